/*
 * Reads loans and their payments from a Room SQLite database into the bill and ledger model types.
 * The list methods each run one SQL query, bind the same start-date millis to every placeholder,
 * and map the cursor rows to Interval, Bill or Installment objects. The single-loan path begins at
 * getLoan or getDraft here. Each opens a transaction and calls the base class, which calls
 * loadLoan or loadDraft. Those read the Loans row, call attachPayments to fill one LedgerRange
 * list per loan id from Payments, and join the two into a BillingCycle. Two converter fields turn
 * stored millis and doubles into dates and amounts.
 */
package app.loan.db;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.bills.Bill;
import app.bills.BillingCycle;
import app.bills.Installment;
import app.bills.Interval;
import app.ledger.BillInfo;
import app.ledger.LedgerRange;
import app.ledger.LedgerRecord;

import app.loan.db.converters.AmountConverter;
import app.loan.db.converters.DateConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The single-loan methods nest transactions: getLoan or getDraft opens the outer one, and loadLoan
 * or loadDraft opens an inner one. On Android the work commits only when the outer transaction is
 * marked successful and ended.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LoanDaoImpl extends LoanDaoBase {
    // The one database handle that every query and transaction here goes through, set once by the
    // constructor.
    private final RoomDatabase __db;
    // Converts between Calendar and epoch millis: toMillis produces the bound start dates and may
    // return null, and fromMillis turns date columns back into values, with null passed in for
    // NULL columns.
    private final DateConverter __dateConverter = new DateConverter();
    // Turns a stored double, or null for a NULL column, into the amount type that the model
    // setters take.
    private final AmountConverter __amountConverter = new AmountConverter();

    public LoanDaoImpl(RoomDatabase database) {
        __db = database;
    }

    // Lists no converter classes; the two converters are plain fields created along with this
    // object instead.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Processes a map of arrays (Map<Long, ArrayList>) and populates them with query results
     * for Payments items, using pagination by 999 limit.
     */
    private void attachPayments(final LongSparseArray<ArrayList<LedgerRange>> targetMap) {
        // Add safe break if collection are empty
        if (targetMap.isEmpty()) {
            // With no keys there is nothing to query, so the caller's lists stay exactly as they
            // were.
            return;
        }

        // Optimization: If there are too many keys (>999), we split them into chunks (Recursive Chunking)
        if (targetMap.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Each chunk holds at most chunkMax keys, so every recursive call takes the
            // single-query path below. The chunk maps hold the same list objects as targetMap, so
            // rows added during a chunk call land in the caller's lists. Example: with a cap of
            // 999, 2,500 keys run as batches of 999, 999 and 502.
            final var chunkMax = RoomDatabase.MAX_BIND_PARAMETER_CNT;
            var tempMap = new LongSparseArray<ArrayList<LedgerRange>>(chunkMax);
            var tempCnt = 0;

            for (int i = 0, _size = targetMap.size(); i < _size; i++) {
                tempMap.put(targetMap.keyAt(i), targetMap.valueAt(i));
                // A full chunk is queried at once and replaced by a fresh map, so no single query
                // binds more than the cap.
                if (++tempCnt == chunkMax) {
                    attachPayments(tempMap);
                    tempMap = new LongSparseArray<ArrayList<LedgerRange>>(chunkMax);
                    tempCnt = 0;
                }
            }

            // Sends the leftover partial chunk. It is skipped when the key count is an exact
            // multiple of the cap, because the loop has already flushed every key.
            if(tempCnt > 0) {
                attachPayments(tempMap);
            }

            // Returns because the chunks have covered every key. Falling through would build one
            // query with more parameters than the cap allows.
            return;
        }

        final var _sb = StringUtil.newStringBuilder();
        // The column order in this SELECT fixes the positions 0 to 10 that are read below by
        // number. Reordering or adding a column means updating those positional reads.
        _sb.append("SELECT `id`,`loan_id`,`date`,`amount`,`principal`,`interest`,`remaining_loan`,`index`,`is_notified`,`change_amount`,`change_term` FROM `Payments` WHERE `loan_id` IN (");

        final int _inputSize = targetMap.size();
        // Writes one placeholder per key, so three keys give "IN (?,?,?)". acquire receives the
        // same count, so every bound index has a slot.
        StringUtil.appendPlaceholders(_sb, _inputSize);
        _sb.append(")");

        final var _sql = _sb.toString();
        final var _statement = RoomSQLiteQuery.acquire(_sql, (_inputSize + 0));
        // SQLite parameter indices start at 1, so keyAt(i) is bound at index i + 1.
        int _argIndex = 1;

        for (int i = 0; i < targetMap.size(); i++) {
            _statement.bindLong(_argIndex, targetMap.keyAt(i));
            _argIndex++;
        }

        // The cursor is closed in the finally block even when mapping a row throws.
        final var _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndex returns -1 rather than throwing, unlike the OrThrow lookups used in
            // loadDraft and loadLoan.
            final var _cursorIndexOfLoanId = CursorUtil.getColumnIndex(_cursor, "loan_id");
            // If the column `loan_id` wasn't found in the database fast exit.
            if (_cursorIndexOfLoanId == -1) {
                return;
            }

            // Each Payments row is appended to its loan's list in cursor order. A loan with no
            // payments keeps the empty list its caller created.
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                if (_cursor.isNull(_cursorIndexOfLoanId)) {
                    // Rows without a loan id are skipped.
                    continue;
                } else {
                    _tmpKey = _cursor.getLong(_cursorIndexOfLoanId);
                    // A loan_id missing from targetMap yields null and the row is dropped. The IN
                    // filter only returns ids that were bound, so this normally finds a list.
                    final var _tmpList = targetMap.get(_tmpKey);

                    if (_tmpList != null) {
                        // The constructor takes the payment id from position 0 and loan_id from
                        // position 1. The remaining columns are set one by one after it.
                        final var _item = new LedgerRange(_cursor.getLong(0), _cursor.getLong(1));

                        Long _tmp;
                        if (_cursor.isNull(2)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(2);
                        }

                        // The date is stored as epoch millis. A NULL column passes null to
                        // fromMillis rather than 0.
                        _item.setDate(__dateConverter.fromMillis(_tmp));

                        Double _tmp_1;
                        if (_cursor.isNull(3)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getDouble(3);
                        }

                        // amount, principal, interest and remaining_loan each stay null when their
                        // column is NULL.
                        _item.setAmount(__amountConverter.fromDouble(_tmp_1));

                        Double _tmp_2;
                        if (_cursor.isNull(4)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getDouble(4);
                        }

                        _item.setPrincipal(__amountConverter.fromDouble(_tmp_2));

                        Double _tmp_3;
                        if (_cursor.isNull(5)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getDouble(5);
                        }

                        _item.setInterest(__amountConverter.fromDouble(_tmp_3));

                        Double _tmp_4;
                        if (_cursor.isNull(6)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getDouble(6);
                        }

                        _item.setRemainingLoan(__amountConverter.fromDouble(_tmp_4));

                        Integer _tmp_5;
                        if (_cursor.isNull(7)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(7);
                        }

                        // index stays a boxed Integer, so a NULL column remains null instead of
                        // reading as 0.
                        _item.setIndex(_tmp_5);

                        final boolean _tmp_6;
                        // is_notified is read without a NULL check, and any non-zero integer
                        // counts as notified, so 2 also maps to true.
                        final int _tmp_8  = _cursor.getInt(8);

                        _tmp_6 = _tmp_8 != 0;

                        _item.setNotified(_tmp_6);

                        Double _tmp_7;
                        if (_cursor.isNull(9)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getDouble(9);
                        }

                        _item.setChangeAmount(__amountConverter.fromDouble(_tmp_7));

                        Integer _tmp_9;
                        if (_cursor.isNull(10)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getInt(10);
                        }

                        // change_term, like index, keeps NULL as null through the boxed Integer.
                        _item.setChangeTerm(_tmp_9);

                        _tmpList.add(_item);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public BillingCycle getDraft() {
        // Wraps the base getDraft so the draft load and refreshSnapshot run inside one
        // transaction.
        __db.beginTransaction();

        try {
            final var _result = super.getDraft();

            // The transaction is marked successful only after super.getDraft returns. If loading
            // or refreshSnapshot throws, endTransaction runs without this mark and the transaction
            // is rolled back.
            __db.setTransactionSuccessful();

            return _result;
        } finally {
            // Always ends the transaction, balancing beginTransaction even when an exception
            // propagates.
            __db.endTransaction();
        }
    }

    @Override
    public BillingCycle getLoan(long loanId) {
        // Same pattern as getDraft: loadLoan and refreshSnapshot run together, and the transaction
        // commits only if both finish.
        __db.beginTransaction();

        try {
            final var _result = super.getLoan(loanId);

            __db.setTransactionSuccessful();

            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Interval> listLoanSummaries() {
        // Only non-draft loans are listed.
        final var _sql = "SELECT\n\tl.id as id,\n\tl.[timestamp] as [timestamp]\n\tFROM Loans l\nWHERE l.draft = 0\n";
        // The query has no parameters, so the statement is acquired with zero bind slots.
        final var _statement = RoomSQLiteQuery.acquire(_sql, 0);

        // Room's check against running this blocking query inside a suspending transaction. This
        // method opens no transaction of its own.
        __db.assertNotSuspendingTransaction();

        final var _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The cursor's row count sizes the list up front, so it never has to grow.
            final var _result = new ArrayList<Interval>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final var _item = new Interval();

                final long _tmp;
                // id and timestamp are read as primitive longs without a NULL check.
                _tmp = _cursor.getLong(0);

                _item.setId(_tmp);

                final long _tmp_1;
                _tmp_1 = _cursor.getLong(1);

                _item.setTimestamp(_tmp_1);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            // Returns the statement to Room's pool. Closing the cursor alone would not release it.
            _statement.release();
        }
    }

    @Override
    public List<Bill> listLoanInfos(Calendar startDate) {
        // For each non-draft loan, this returns the amount net of down_payment, the total payment
        // count, remaining_loan from the latest payment strictly before the start date, and the
        // date and amount of the earliest payment on or after it. Example: with payments on the
        // 1st and 15th and a start on the 10th, remaining_loan comes from the 1st and the next
        // payment is the 15th. If either amount or down_payment is NULL, the difference is NULL.
        final var _sql = "SELECT\n\tl.id as id,\n\tl.[name] as [name],\n\tl.currency as [currency],\n\tl.amount - l.down_payment as [amount],\n\t(SELECT COUNT(*) FROM Payments p WHERE p.loan_id = l.id) as payments_count,\n\t(SELECT p.remaining_loan FROM Payments p WHERE p.loan_id = l.id and p.[date] < ? ORDER BY p.[date] DESC LIMIT 1) as remaining_loan,\n\t(SELECT p.[date] FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) as next_payment_date,\n\t(SELECT p.amount FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) as next_payment_amount\nFROM\tLoans l WHERE l.draft = 0";
        // Three placeholders, bound in text order: the remaining_loan bound first, then the
        // next-date bound, then the next-amount bound.
        final var _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        Long _tmp;
        // All three slots get the same millis. When toMillis yields null, NULL is bound,
        // comparisons with NULL are never true, and all three dated subqueries return NULL for
        // every loan.
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }

        __db.assertNotSuspendingTransaction();

        final var _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final var _result = new ArrayList<Bill>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final var _item = new Bill();

                final long _tmp_1;
                _tmp_1 = _cursor.getLong(0);

                _item.setId(_tmp_1);

                String _tmp_2;
                if (_cursor.isNull(1)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(1);
                }

                _item.setName(_tmp_2);

                String _tmp_3;
                if (_cursor.isNull(2)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(2);
                }

                _item.setCurrency(_tmp_3);

                Double _tmp_4;
                if (_cursor.isNull(3)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(3);
                }

                _item.setAmount(__amountConverter.fromDouble(_tmp_4));

                final int _tmp_5;
                // payments_count comes from COUNT(*), which gives 0 rather than NULL for a loan
                // without payments, so it is read without a NULL check.
                _tmp_5 = _cursor.getInt(4);

                _item.setPaymentsCount(_tmp_5);

                Double _tmp_6;
                if (_cursor.isNull(5)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getDouble(5);
                }

                _item.setRemainingLoan(__amountConverter.fromDouble(_tmp_6));

                Long _tmp_7;
                if (_cursor.isNull(6)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(6);
                }

                // next_payment_date is NULL when the loan has no payment on or after the start
                // date, and fromMillis then receives null.
                _item.setNextPaymentDate(__dateConverter.fromMillis(_tmp_7));

                Double _tmp_8;
                if (_cursor.isNull(7)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getDouble(7);
                }

                _item.setNextPaymentAmount(__amountConverter.fromDouble(_tmp_8));
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Installment> listTotals(Calendar startDate) {
        // Aggregates every non-draft loan that has at least one payment into one row. The inner
        // query gives each loan a debt, which is the remaining_loan of its latest payment on or
        // before the start date, and a repayment_date, which is its last payment date on or after
        // it. The outer SUM uses debt, falls back to amount, then to 0. Example: loan A at 700
        // remaining plus loan B with no earlier payment and an amount of 1000 give 1700.
        // MAX(currency) reports a single currency for the whole row.
        final var _sql = "SELECT\n\tMAX(lc.currency) as currency,\n\tSUM(CASE WHEN lc.debt IS NULL THEN (CASE WHEN lc.amount IS NULL THEN 0 ELSE lc.amount END) ELSE lc.debt END) AS debt,\n\t(SELECT p.[date] FROM Payments p INNER JOIN Loans l ON p.loan_id = l.id AND l.draft = 0 AND p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) AS next_payment_date,\n\t(SELECT p.amount FROM Payments p INNER JOIN Loans l ON p.loan_id = l.id AND l.draft = 0 AND p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) AS next_payment_amount,\n\tCASE WHEN MAX(CASE WHEN lc.repayment_date IS NULL THEN 0 ELSE lc.repayment_date END) = 0 THEN NULL ELSE MAX(CASE WHEN lc.repayment_date IS NULL THEN 0 ELSE lc.repayment_date END) END AS repayment_date\nFROM\n(\n\tSELECT\n\t\tl.currency as currency,\n\t\tl.amount as amount,\n\t\t(SELECT COUNT(*) FROM Payments p WHERE p.loan_id = l.id) as hasPayments,\n\t\t(SELECT p.remaining_loan FROM Payments p WHERE p.loan_id = l.id and p.[date] <= ? ORDER BY p.[date] DESC LIMIT 1) as debt,\n\t\t(SELECT MAX(p.[date]) FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ?) as repayment_date\n\tFROM Loans l\n\tWHERE l.draft = 0\n) as lc\nWHERE lc.hasPayments > 0";
        // Four placeholders in text order: next_payment_date, next_payment_amount, the debt bound
        // and the repayment bound. Giving one of them a different value would need its index taken
        // from this order.
        final var _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        Long _tmp;
        // A null start date binds NULL everywhere. The next payment and repayment_date then come
        // back NULL, and every loan's debt falls back to its amount.
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 4;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }

        __db.assertNotSuspendingTransaction();

        final var _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final var _result = new ArrayList<Installment>(_cursor.getCount());

            // Without GROUP BY, the aggregate yields one row even when no loan qualifies. In that
            // case currency and debt are NULL, so the list holds a single Installment with null
            // fields.
            while (_cursor.moveToNext()) {
                final var _item = new Installment();

                String _tmp_1;
                if (_cursor.isNull(0)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(0);
                }

                _item.setCurrency(_tmp_1);

                Double _tmp_2;
                if (_cursor.isNull(1)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getDouble(1);
                }

                _item.setDebt(__amountConverter.fromDouble(_tmp_2));

                Long _tmp_3;
                if (_cursor.isNull(2)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(2);
                }

                // The next payment is the earliest payment on or after the start date across all
                // non-draft loans, not per currency.
                _item.setNextPaymentDate(__dateConverter.fromMillis(_tmp_3));

                Double _tmp_4;
                if (_cursor.isNull(3)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(3);
                }

                _item.setNextPaymentAmount(__amountConverter.fromDouble(_tmp_4));

                Long _tmp_5;
                if (_cursor.isNull(4)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(4);
                }

                // repayment_date maps each loan's NULL to 0 before taking MAX, and turns a 0
                // maximum back into NULL. Example: last dates of NULL and T give T, and all NULL
                // gives NULL.
                _item.setRepaymentDate(__dateConverter.fromMillis(_tmp_5));
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Installment> listTotalsByCurrency(Calendar startDate) {
        // Same as listTotals but grouped by currency: one row per currency among non-draft loans
        // with payments, and the next-payment subqueries only consider loans whose currency
        // matches the row. Loans with a NULL currency form their own group. Because l.currency =
        // NULL is never true, that group's next payment date and amount are always NULL.
        final var _sql = "SELECT\n\tlc.currency as currency,\n\tSUM(CASE WHEN lc.debt IS NULL THEN (CASE WHEN lc.amount IS NULL THEN 0 ELSE lc.amount END) ELSE lc.debt END) AS debt,\n\t(SELECT p.[date] FROM Payments p INNER JOIN Loans l ON p.loan_id = l.id AND l.draft = 0 AND l.currency = lc.currency AND p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) AS next_payment_date,\n\t(SELECT p.amount FROM Payments p INNER JOIN Loans l ON p.loan_id = l.id AND l.draft = 0 AND l.currency = lc.currency AND p.[date] >= ? ORDER BY p.[date] ASC LIMIT 1) AS next_payment_amount,\n\tCASE WHEN MAX(CASE WHEN lc.repayment_date IS NULL THEN 0 ELSE lc.repayment_date END) = 0 THEN NULL ELSE MAX(CASE WHEN lc.repayment_date IS NULL THEN 0 ELSE lc.repayment_date END) END AS repayment_date\nFROM\n(\n\tSELECT\n\t\tl.currency as currency,\n\t\tl.amount as amount,\n\t\t(SELECT COUNT(*) FROM Payments p WHERE p.loan_id = l.id) as hasPayments,\n\t\t(SELECT p.remaining_loan FROM Payments p WHERE p.loan_id = l.id and p.[date] <= ? ORDER BY p.[date] DESC LIMIT 1) as debt,\n\t\t(SELECT MAX(p.[date]) FROM Payments p WHERE p.loan_id = l.id and p.[date] >= ?) as repayment_date\n\tFROM Loans l\n\tWHERE l.draft = 0\n) as lc\nWHERE lc.hasPayments > 0\nGROUP BY lc.currency";
        // Bound in the same text order and with the same single value as listTotals.
        final var _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        Long _tmp;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 4;
        _tmp = __dateConverter.toMillis(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }

        __db.assertNotSuspendingTransaction();

        final var _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final var _result = new ArrayList<Installment>(_cursor.getCount());

            // The query has no ORDER BY, so currency order in the list follows whatever order
            // SQLite produces for the groups.
            while (_cursor.moveToNext()) {
                final var _item = new Installment();

                String _tmp_1;
                if (_cursor.isNull(0)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(0);
                }

                _item.setCurrency(_tmp_1);

                Double _tmp_2;
                if (_cursor.isNull(1)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getDouble(1);
                }

                _item.setDebt(__amountConverter.fromDouble(_tmp_2));

                Long _tmp_3;
                if (_cursor.isNull(2)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(2);
                }

                // Each row's next payment is limited to loans in that row's currency, unlike the
                // single row from listTotals.
                _item.setNextPaymentDate(__dateConverter.fromMillis(_tmp_3));

                Double _tmp_4;
                if (_cursor.isNull(3)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(3);
                }

                _item.setNextPaymentAmount(__amountConverter.fromDouble(_tmp_4));

                Long _tmp_5;
                if (_cursor.isNull(4)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(4);
                }

                _item.setRepaymentDate(__dateConverter.fromMillis(_tmp_5));
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected BillingCycle loadDraft() {
        // Selects every row flagged draft = 1. Payments are attached for all of them, but only the
        // first row becomes the returned cycle.
        final var _sql = "SELECT l.*\nFROM Loans l WHERE draft = 1";
        final var _statement = RoomSQLiteQuery.acquire(_sql, 0);

        __db.assertNotSuspendingTransaction();
        // Opens an inner transaction so the Loans read and the Payments read in attachPayments see
        // the same data.
        __db.beginTransaction();

        try {
            // The cursor is walked twice: first to collect ids, then again to build the result.
            final var _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                // OrThrow lookups throw if a column is missing from the result, unlike the -1
                // check in attachPayments.
                final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final var _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final var _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
                final var _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                final var _cursorIndexOfTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "term");
                final var _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interest_rate");
                final var _cursorIndexOfMonthlyPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_payment");
                final var _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final var _cursorIndexOfPayday = CursorUtil.getColumnIndexOrThrow(_cursor, "payday");
                final var _cursorIndexOfOnlyWorkingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "only_working_days");
                final var _cursorIndexOfInterestAccrual = CursorUtil.getColumnIndexOrThrow(_cursor, "interest_accrual");
                final var _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                final var _cursorIndexOfDownPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "down_payment");
                final var _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
                final var _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                final var _cursorIndexOfLastChangeType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_change_type");
                final var _cursorIndexOfLastNextType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_next_type");

                // Mapping container for items
                final var _collection = new LongSparseArray<ArrayList<LedgerRange>>();

                // First pass: creates one empty list per distinct non-null id. A repeated id
                // reuses its existing list, so attachPayments can fill every list with a single
                // query.
                while (_cursor.moveToNext()) {
                    final long _tmpKey;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        // Rows without an id are skipped.
                        continue;
                    } else {
                        _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        final var _tmpValue = _collection.get(_tmpKey);
                        if (_tmpValue == null) {
                            _collection.put(_tmpKey, new ArrayList<LedgerRange>());
                        }
                    }
                }

                // Rewinds before the second pass. attachPayments runs its own query and leaves
                // this cursor's rows unchanged.
                _cursor.moveToPosition(-1);
                attachPayments(_collection);

                final BillingCycle _result;
                // With no draft row the result is null, which the base getDraft returns without
                // refreshing.
                if (_cursor.moveToFirst()) {
                    LedgerRecord _tmpSettings = null;

                    // Settings are built only if at least one of the seventeen columns is
                    // non-NULL. Otherwise the settings stay null while the BillingCycle is still
                    // created.
                    if (!_cursor.isNull(_cursorIndexOfId) ||
                            !_cursor.isNull(_cursorIndexOfName) ||
                            !_cursor.isNull(_cursorIndexOfStartDate) ||
                            !_cursor.isNull(_cursorIndexOfAmount) ||
                            !_cursor.isNull(_cursorIndexOfTerm) ||
                            !_cursor.isNull(_cursorIndexOfInterestRate) ||
                            !_cursor.isNull(_cursorIndexOfMonthlyPayment) ||
                            !_cursor.isNull(_cursorIndexOfType) ||
                            !_cursor.isNull(_cursorIndexOfPayday) ||
                            !_cursor.isNull(_cursorIndexOfOnlyWorkingDays) ||
                            !_cursor.isNull(_cursorIndexOfInterestAccrual) ||
                            !_cursor.isNull(_cursorIndexOfCurrency) ||
                            !_cursor.isNull(_cursorIndexOfDownPayment) ||
                            !_cursor.isNull(_cursorIndexOfDraft) ||
                            !_cursor.isNull(_cursorIndexOfTimestamp) ||
                            !_cursor.isNull(_cursorIndexOfLastChangeType) ||
                            !_cursor.isNull(_cursorIndexOfLastNextType)) {

                        BillInfo _tmp = null;
                        // The two last-type columns together form one BillInfo, created when
                        // either is non-NULL. When both are NULL, setLastTypes receives null.
                        final boolean _tmpHas = !_cursor.isNull(_cursorIndexOfLastChangeType)
                                || !_cursor.isNull(_cursorIndexOfLastNextType);
                        if (_tmpHas) {
                            _tmp = new BillInfo();
                            final int _tmpLastChangeType;
                            // Both values are read with getInt even when only one of the two
                            // columns is non-NULL.
                            _tmpLastChangeType = _cursor.getInt(_cursorIndexOfLastChangeType);
                            _tmp.setLastChangeType(_tmpLastChangeType);
                            final int _tmpLastNextType;
                            _tmpLastNextType = _cursor.getInt(_cursorIndexOfLastNextType);
                            _tmp.setLastNextType(_tmpLastNextType);
                        }

                        _tmpSettings = new LedgerRecord();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _tmpSettings.setId(_tmpId);

                        String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }

                        _tmpSettings.setName(_tmpName);

                        Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfStartDate);
                        }

                        _tmpSettings.setStartDate(__dateConverter.fromMillis(_tmp_1));

                        Double _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfAmount)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getDouble(_cursorIndexOfAmount);
                        }

                        _tmpSettings.setAmount(__amountConverter.fromDouble(_tmp_2));

                        Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfTerm)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfTerm);
                        }

                        _tmpSettings.setTerm(_tmp_3);

                        Double _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfInterestRate)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getDouble(_cursorIndexOfInterestRate);
                        }

                        _tmpSettings.setInterestRate(__amountConverter.fromDouble(_tmp_4));

                        Double _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfMonthlyPayment)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getDouble(_cursorIndexOfMonthlyPayment);
                        }

                        _tmpSettings.setMonthlyPayment(__amountConverter.fromDouble(_tmp_5));

                        final int _tmp_6;
                        // type, interest_accrual and timestamp are read as primitives without NULL
                        // checks, unlike the boxed term and payday.
                        _tmp_6 = _cursor.getInt(_cursorIndexOfType);
                        _tmpSettings.setType(_tmp_6);

                        Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfPayday)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfPayday);
                        }

                        _tmpSettings.setPayday(_tmp_7);

                        final boolean _tmp_8;
                        // Stored as an integer, and any non-zero value means true; draft below
                        // follows the same rule.
                        final int _tmp_10 = _cursor.getInt(_cursorIndexOfOnlyWorkingDays);

                        _tmp_8 = _tmp_10 != 0;

                        _tmpSettings.setOnlyWorkingDays(_tmp_8);

                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfInterestAccrual);
                        _tmpSettings.setInterestAccrual(_tmp_9);

                        String _tmpCurrency;
                        if (_cursor.isNull(_cursorIndexOfCurrency)) {
                            _tmpCurrency = null;
                        } else {
                            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                        }

                        _tmpSettings.setCurrency(_tmpCurrency);

                        Double _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfDownPayment)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getDouble(_cursorIndexOfDownPayment);
                        }

                        _tmpSettings.setDownPayment(__amountConverter.fromDouble(_tmp_11));

                        final boolean _tmpDraft;
                        final int _tmp_13 = _cursor.getInt(_cursorIndexOfDraft);

                        _tmpDraft = _tmp_13 != 0;

                        _tmpSettings.setDraft(_tmpDraft);

                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _tmpSettings.setTimestamp(_tmpTimestamp);

                        _tmpSettings.setLastTypes(_tmp);
                    }

                    // Payments collected for this loan
                    ArrayList<LedgerRange> _collection_1 = null;
                    // Picks the payment list built for this row's id. A NULL id or a missing entry
                    // falls back to a fresh empty list, so setBills never receives null.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        _collection_1 = _collection.get(_tmpKey_1);
                    }

                    if (_collection_1 == null) {
                        _collection_1 = new ArrayList<LedgerRange>();
                    }

                    _result = new BillingCycle();

                    _result.setSettings(_tmpSettings);

                    _result.setBills(_collection_1);
                } else {
                    _result = null;
                }

                // Marked successful only after the result is fully built. An exception ends the
                // transaction without this mark.
                __db.setTransactionSuccessful();

                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Runs after the inner finally has closed the cursor and released the statement.
            __db.endTransaction();
        }
    }

    @Override
    protected BillingCycle loadLoan(long id) {
        // Filters on id. If several rows matched, only the first would become the result, as in
        // loadDraft.
        final var _sql = "SELECT l.*\nFROM Loans l WHERE id = ?";
        final var _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;

        // The id is bound as a long at index 1, the query's only placeholder.
        _statement.bindLong(_argIndex, id);

        __db.assertNotSuspendingTransaction();
        // Nested inside the transaction opened by getLoan, so the loan row and its payments are
        // read together.
        __db.beginTransaction();

        try {
            final var _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final var _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final var _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
                final var _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                final var _cursorIndexOfTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "term");
                final var _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interest_rate");
                final var _cursorIndexOfMonthlyPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_payment");
                final var _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final var _cursorIndexOfPayday = CursorUtil.getColumnIndexOrThrow(_cursor, "payday");
                final var _cursorIndexOfOnlyWorkingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "only_working_days");
                final var _cursorIndexOfInterestAccrual = CursorUtil.getColumnIndexOrThrow(_cursor, "interest_accrual");
                final var _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
                final var _cursorIndexOfDownPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "down_payment");
                final var _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
                final var _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                final var _cursorIndexOfLastChangeType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_change_type");
                final var _cursorIndexOfLastNextType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_next_type");
                final var _collection = new LongSparseArray<ArrayList<LedgerRange>>();

                // The first pass collects ids for attachPayments. With a single matching row, the
                // map holds one key.
                while (_cursor.moveToNext()) {
                    final long _tmpKey;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        // Rows without an id are skipped.
                        continue;
                    } else {
                        _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        final var _tmpValue = _collection.get(_tmpKey);
                        if (_tmpValue == null) {
                            _collection.put(_tmpKey, new ArrayList<LedgerRange>());
                        }
                    }
                }

                // Rewinds so the moveToFirst below starts the second pass on the loan row.
                _cursor.moveToPosition(-1);
                attachPayments(_collection);

                final BillingCycle _result;
                // No row for the id gives null, and the base getLoan then skips refreshSnapshot.
                if (_cursor.moveToFirst()) {
                    LedgerRecord _tmpSettings = null;

                    // The same all-columns check as loadDraft decides whether settings are built
                    // at all.
                    if (!_cursor.isNull(_cursorIndexOfId) ||
                            !_cursor.isNull(_cursorIndexOfName) ||
                            !_cursor.isNull(_cursorIndexOfStartDate) ||
                            !_cursor.isNull(_cursorIndexOfAmount) ||
                            !_cursor.isNull(_cursorIndexOfTerm) ||
                            !_cursor.isNull(_cursorIndexOfInterestRate) ||
                            !_cursor.isNull(_cursorIndexOfMonthlyPayment) ||
                            !_cursor.isNull(_cursorIndexOfType) ||
                            !_cursor.isNull(_cursorIndexOfPayday) ||
                            !_cursor.isNull(_cursorIndexOfOnlyWorkingDays) ||
                            !_cursor.isNull(_cursorIndexOfInterestAccrual) ||
                            !_cursor.isNull(_cursorIndexOfCurrency) ||
                            !_cursor.isNull(_cursorIndexOfDownPayment) ||
                            !_cursor.isNull(_cursorIndexOfDraft) ||
                            !_cursor.isNull(_cursorIndexOfTimestamp) ||
                            !_cursor.isNull(_cursorIndexOfLastChangeType) ||
                            !_cursor.isNull(_cursorIndexOfLastNextType)) {

                        BillInfo _tmp = null;
                        final boolean _tmpHas = !_cursor.isNull(_cursorIndexOfLastChangeType)
                                || !_cursor.isNull(_cursorIndexOfLastNextType);
                        if (_tmpHas) {
                            _tmp = new BillInfo();
                            final int _tmpLastChangeType;
                            _tmpLastChangeType = _cursor.getInt(_cursorIndexOfLastChangeType);
                            _tmp.setLastChangeType(_tmpLastChangeType);
                            final int _tmpLastNextType;
                            _tmpLastNextType = _cursor.getInt(_cursorIndexOfLastNextType);
                            _tmp.setLastNextType(_tmpLastNextType);
                        }

                        _tmpSettings = new LedgerRecord();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _tmpSettings.setId(_tmpId);

                        String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }

                        _tmpSettings.setName(_tmpName);

                        Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfStartDate);
                        }

                        _tmpSettings.setStartDate(__dateConverter.fromMillis(_tmp_1));

                        Double _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfAmount)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getDouble(_cursorIndexOfAmount);
                        }

                        _tmpSettings.setAmount(__amountConverter.fromDouble(_tmp_2));

                        Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfTerm)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfTerm);
                        }

                        _tmpSettings.setTerm(_tmp_3);

                        Double _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfInterestRate)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getDouble(_cursorIndexOfInterestRate);
                        }

                        _tmpSettings.setInterestRate(__amountConverter.fromDouble(_tmp_4));

                        Double _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfMonthlyPayment)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getDouble(_cursorIndexOfMonthlyPayment);
                        }

                        _tmpSettings.setMonthlyPayment(__amountConverter.fromDouble(_tmp_5));

                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfType);
                        _tmpSettings.setType(_tmp_6);

                        Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfPayday)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfPayday);
                        }

                        _tmpSettings.setPayday(_tmp_7);

                        final boolean _tmp_8;
                        final int _tmp_10 = _cursor.getInt(_cursorIndexOfOnlyWorkingDays);

                        _tmp_8 = _tmp_10 != 0;

                        _tmpSettings.setOnlyWorkingDays(_tmp_8);

                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfInterestAccrual);
                        _tmpSettings.setInterestAccrual(_tmp_9);

                        String _tmpCurrency;
                        if (_cursor.isNull(_cursorIndexOfCurrency)) {
                            _tmpCurrency = null;
                        } else {
                            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                        }

                        _tmpSettings.setCurrency(_tmpCurrency);

                        Double _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfDownPayment)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getDouble(_cursorIndexOfDownPayment);
                        }

                        _tmpSettings.setDownPayment(__amountConverter.fromDouble(_tmp_11));

                        final boolean _tmpDraft;
                        final int _tmp_13 = _cursor.getInt(_cursorIndexOfDraft);

                        _tmpDraft = _tmp_13 != 0;

                        _tmpSettings.setDraft(_tmpDraft);

                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _tmpSettings.setTimestamp(_tmpTimestamp);

                        _tmpSettings.setLastTypes(_tmp);
                    }

                    // Same fallback as loadDraft: an empty list when no payments were gathered for
                    // this id.
                    ArrayList<LedgerRange> _collection_1 = null;
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        _collection_1 = _collection.get(_tmpKey_1);
                    }

                    if (_collection_1 == null) {
                        _collection_1 = new ArrayList<LedgerRange>();
                    }

                    _result = new BillingCycle();

                    _result.setSettings(_tmpSettings);

                    _result.setBills(_collection_1);
                } else {
                    _result = null;
                }

                // Marked successful only once the BillingCycle holds both its settings and its
                // bills.
                __db.setTransactionSuccessful();

                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the inner transaction. The outer one opened by getLoan still decides whether
            // anything commits.
            __db.endTransaction();
        }
    }
}
