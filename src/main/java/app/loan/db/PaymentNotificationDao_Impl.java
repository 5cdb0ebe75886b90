/*
 * Reads the next upcoming payment of each saved loan and flags payments as notified. listPayments
 * returns one Transaction per non-draft loan that has a payment on or after the given date,
 * carrying that earliest payment along with the loan's currency and name. markPaymentNotified sets
 * is_notified for one payment of one loan, so a later listing reports that payment as notified.
 * Both methods run against the Room database passed to the constructor.
 */
package app.loan.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.bills.Transaction;
import app.loan.db.converters.AmountConverter;
import app.loan.db.converters.DateConverter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentNotificationDao_Impl implements LoanDao {
    private final RoomDatabase __db;

    private final DateConverter __dateConverter = new DateConverter();

    private final AmountConverter __decimalConverter = new AmountConverter();

    // UPDATE keyed on both the payment id and the loan id; a pair that matches no row updates
    // nothing.
    private final SharedSQLiteStatement __preparedStmtOfMarkPaymentNotified;

    public PaymentNotificationDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__preparedStmtOfMarkPaymentNotified = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE Payments SET is_notified = 1 WHERE [id]=? AND loan_id = ?";
            }
        };
    }

    @Override
    public List<Transaction> listPayments(final Calendar dateOffset) {
        // Each of the four subqueries picks, for the same loan, the earliest payment dated on or
        // after the offset, and EXISTS drops loans with no such payment. Example: payments dated
        // Jan 10, Feb 10 and Mar 10 with an offset of Feb 1 return the Feb 10 payment's id, date,
        // amount and flag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT\n\tl.[id] as loan_id,\n\t(SELECT p.[id] FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) as [id],\n\t(SELECT p.[date] FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) as [date],\n\t(SELECT p.amount FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) as amount,\n\t(SELECT p.is_notified FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) as is_notified,\n\tl.currency as currency\n,\tl.[name] as loan_name\nFROM Loans l\nWHERE l.draft = 0 AND EXISTS(SELECT * FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ?)", 5);
        // All five placeholders get the same converted offset. If the converter returns null,
        // every date comparison is unknown in SQL, EXISTS is false for every loan and the list
        // comes back empty.
        int _argIndex = 1;
        final Long _tmp = __dateConverter.toMillis(dateOffset);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = __dateConverter.toMillis(dateOffset);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        final Long _tmp_2 = __dateConverter.toMillis(dateOffset);
        if (_tmp_2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_2);
        }
        _argIndex = 4;
        final Long _tmp_3 = __dateConverter.toMillis(dateOffset);
        if (_tmp_3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_3);
        }
        _argIndex = 5;
        final Long _tmp_4 = __dateConverter.toMillis(dateOffset);
        if (_tmp_4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_4);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized to the cursor's row count, one Transaction per qualifying loan.
            final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Transaction _item;
                _item = new Transaction();
                final long _tmpLoanId;
                // Indexes 0 to 6 follow the SELECT list: loan_id, id, date, amount, is_notified,
                // currency and loan_name.
                _tmpLoanId = _cursor.getLong(0);
                _item.setLoanId(_tmpLoanId);
                final long _tmpId;
                // The EXISTS filter means the id subquery has a payment row to return, and the
                // value is read without a null check.
                _tmpId = _cursor.getLong(1);
                _item.setId(_tmpId);
                final Long _tmp_5;
                if (_cursor.isNull(2)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(2);
                }
                final java.util.Calendar _tmpDate;
                // A null date column passes null to the converter.
                _tmpDate = __dateConverter.fromMillis(_tmp_5);
                _item.setDate(_tmpDate);
                final Double _tmp_6;
                if (_cursor.isNull(3)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getDouble(3);
                }
                final BigDecimal _tmpAmount;
                // The amount is read as Double and handed to the converter; a null column passes
                // null.
                _tmpAmount = __decimalConverter.fromDouble(_tmp_6);
                _item.setAmount(_tmpAmount);
                final boolean _tmpNotified;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(4);
                // Any non-zero is_notified counts as true.
                _tmpNotified = _tmp_7 != 0;
                _item.setNotified(_tmpNotified);
                final String _tmpCurrency;
                if (_cursor.isNull(5)) {
                    _tmpCurrency = null;
                } else {
                    _tmpCurrency = _cursor.getString(5);
                }
                _item.setCurrency(_tmpCurrency);
                final String _tmpLoanName;
                if (_cursor.isNull(6)) {
                    _tmpLoanName = null;
                } else {
                    _tmpLoanName = _cursor.getString(6);
                }
                _item.setLoanName(_tmpLoanName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void markPaymentNotified(final long paymentId, final long loanId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkPaymentNotified.acquire();
        int _argIndex = 1;
        // Parameter 1 is the payment id and parameter 2 the loan id, in the order of the WHERE
        // clause.
        _stmt.bindLong(_argIndex, paymentId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, loanId);
        __db.beginTransaction();
        try {
            // Running it again on a payment that is already notified leaves the flag at 1.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Sits in finally so it runs even when executeUpdateDelete() throws.
            __preparedStmtOfMarkPaymentNotified.release(_stmt);
        }
    }

    // Returns an empty list because both converters this class uses are created as its own fields.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
