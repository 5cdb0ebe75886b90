/*
 * Stores loans and their payment schedules in SQLite through Room. It fills in the row-level
 * abstract methods of LoanSaver with adapters and shared statements, and it wraps LoanSaver's
 * multi-step operations in transactions. LedgerRecord objects become Loans rows and LedgerRange
 * objects become Payments rows, linked through Payments.loan_id; dates pass through DateConverter
 * as Long values and amounts through AmountConverter as Double values. A composite call such as
 * saveLoan or deleteDrafts opens an outer transaction and runs the LoanSaver logic, and that logic
 * calls back into the row methods here, which open nested brackets inside it.
 */
package app.loan.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.bills.BillingCycle;
import app.ledger.BillInfo;
import app.ledger.LedgerRange;
import app.ledger.LedgerRecord;
import app.loan.db.converters.AmountConverter;
import app.loan.db.converters.DateConverter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoanDao_Impl extends LoanSaver {
    // Database that every adapter and shared statement is built against; its begin, success and
    // end calls bracket each write in this class.
    private final RoomDatabase __db;

    // Writes one LedgerRange as a Payments row; its bind fills all 11 placeholders in the column
    // order of createQuery.
    private final EntityInsertionAdapter<LedgerRange> __insertionAdapterOfLedgerRange;

    // Writes one LedgerRecord as a Loans row with 17 placeholders.
    private final EntityInsertionAdapter<LedgerRecord> __insertionAdapterOfLedgerRecord;

    // Removes a Loans row by matching only its id.
    private final EntityDeletionOrUpdateAdapter<LedgerRecord> __deletionAdapterOfLedgerRecord;

    // Rewrites every Loans column of the row whose id equals the entity's id.
    private final EntityDeletionOrUpdateAdapter<LedgerRecord> __updateAdapterOfLedgerRecord;

    // Converts date values to Long for binding; a null result is stored as SQL NULL.
    private final DateConverter __dateConverter = new DateConverter();

    // Converts amount values to Double for the numeric columns; a null result is stored as SQL
    // NULL.
    private final AmountConverter __decimalConverter = new AmountConverter();

    // Deletes every payment of one loan id; each call must pair acquire with release.
    private final SharedSQLiteStatement __preparedStmtOfDeletePaymentsFromLoan;

    // Deletes the payments of loans flagged as drafts; it takes no parameters.
    private final SharedSQLiteStatement __preparedStmtOfDeleteDraftPayments;

    // Deletes one Loans row by id.
    private final SharedSQLiteStatement __preparedStmtOfDeleteLoanRow;

    // Deletes every Loans row flagged as draft.
    private final SharedSQLiteStatement __preparedStmtOfDeleteDraftLoans;

    // Only creates the adapter and statement objects; no SQL runs here.
    public LoanDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLedgerRange = new EntityInsertionAdapter<LedgerRange>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a payment whose id already exists makes the statement fail with a
                // constraint error instead of replacing the stored row.
                return "INSERT OR ABORT INTO `Payments` (`id`,`loan_id`,`date`,`amount`,`principal`,`interest`,`remaining_loan`,`index`,`is_notified`,`change_amount`,`change_term`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LedgerRange entity) {
                // Column 1 (id) comes from getId and column 2 (loan_id) from
                // getLoanId. LoanSaver stores the row id and the owning loan id in these two
                // fields.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLoanId());
                // A null from the converter is stored as SQL NULL rather than failing; the same
                // pattern repeats for each nullable column below.
                final Long _tmp = __dateConverter.toMillis(entity.getDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                // Amount comes from getAmount, principal from getPrincipal, interest from
                // getInterest, and remaining_loan from getRemainingLoan.
                final Double _tmp_1 = __decimalConverter.toDouble(entity.getAmount());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, _tmp_1);
                }
                final Double _tmp_2 = __decimalConverter.toDouble(entity.getPrincipal());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, _tmp_2);
                }
                final Double _tmp_3 = __decimalConverter.toDouble(entity.getInterest());
                if (_tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, _tmp_3);
                }
                final Double _tmp_4 = __decimalConverter.toDouble(entity.getRemainingLoan());
                if (_tmp_4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, _tmp_4);
                }
                // The index column comes from getIndex.
                if (entity.getIndex() == null) {
                    statement.bindNull(8);
                } else {
                    // This line is reached only for a non-null boxed index, because unboxing null
                    // inside bindLong would throw NullPointerException; the same check guards
                    // change_term.
                    statement.bindLong(8, entity.getIndex());
                }
                final int _tmp_5;
                // is_notified is stored as 1 or 0 from isNotified, and the notification query reads
                // any non-zero value as notified.
                _tmp_5 = entity.isNotified() ? 1 : 0;
                statement.bindLong(9, _tmp_5);
                // change_amount comes from getChangeAmount and change_term from getChangeTerm.
                final Double _tmp_6 = __decimalConverter.toDouble(entity.getChangeAmount());
                if (_tmp_6 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, _tmp_6);
                }
                if (entity.getChangeTerm() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getChangeTerm());
                }
            }
        };
        this.__insertionAdapterOfLedgerRecord = new EntityInsertionAdapter<LedgerRecord>(__db) {
            @Override
            public String createQuery() {
                // The id is taken from the entity as given, so a second insert with an id that is
                // already stored aborts with a constraint error.
                return "INSERT OR ABORT INTO `Loans` (`id`,`name`,`start_date`,`amount`,`term`,`interest_rate`,`monthly_payment`,`type`,`payday`,`only_working_days`,`interest_accrual`,`currency`,`down_payment`,`draft`,`timestamp`,`last_change_type`,`last_next_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // The bind positions must follow the column list in createQuery one for one; a column
            // added there needs a matching bind here and in the update adapter.
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LedgerRecord entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                // start_date comes from getStartDate.
                final Long _tmp = __dateConverter.toMillis(entity.getStartDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Double _tmp_1 = __decimalConverter.toDouble(entity.getAmount());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, _tmp_1);
                }
                // term comes from getTerm, interest_rate from getInterestRate, and monthly_payment
                // from getMonthlyPayment.
                if (entity.getTerm() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getTerm());
                }
                final Double _tmp_2 = __decimalConverter.toDouble(entity.getInterestRate());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, _tmp_2);
                }
                final Double _tmp_3 = __decimalConverter.toDouble(entity.getMonthlyPayment());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, _tmp_3);
                }
                // type comes from getType and payday from getPayday.
                statement.bindLong(8, entity.getType());
                if (entity.getPayday() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getPayday());
                }
                final int _tmp_4;
                // only_working_days is stored as 1 or 0 from isOnlyWorkingDays.
                _tmp_4 = entity.isOnlyWorkingDays() ? 1 : 0;
                statement.bindLong(10, _tmp_4);
                // interest_accrual comes from getInterestAccrual, currency from getCurrency, and
                // down_payment from getDownPayment.
                statement.bindLong(11, entity.getInterestAccrual());
                if (entity.getCurrency() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCurrency());
                }
                final Double _tmp_5 = __decimalConverter.toDouble(entity.getDownPayment());
                if (_tmp_5 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, _tmp_5);
                }
                final int _tmp_6;
                // draft is 1 when isDraft. The draft deletes and the notification query filter
                // on this column.
                _tmp_6 = entity.isDraft() ? 1 : 0;
                statement.bindLong(14, _tmp_6);
                statement.bindLong(15, entity.getTimestamp());
                final BillInfo _tmpLastTypes = entity.getLastTypes();
                // last_change_type and last_next_type both come from the owner object. Without
                // one, both columns take the bindNull branch together.
                if (_tmpLastTypes != null) {
                    statement.bindLong(16, _tmpLastTypes.getChangeType());
                    statement.bindLong(17, _tmpLastTypes.getNextType());
                } else {
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
            }
        };
        this.__deletionAdapterOfLedgerRecord = new EntityDeletionOrUpdateAdapter<LedgerRecord>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so the other fields of the passed entity have no effect on
                // which row is removed.
                return "DELETE FROM `Loans` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LedgerRecord entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfLedgerRecord = new EntityDeletionOrUpdateAdapter<LedgerRecord>(__db) {
            @Override
            public String createQuery() {
                // The id appears twice: parameter 1 rewrites the id column and parameter 18 in the
                // WHERE clause picks the row. Both get the same value, so the key stays unchanged.
                // If no row has that id, nothing is updated and no error is raised.
                return "UPDATE OR ABORT `Loans` SET `id` = ?,`name` = ?,`start_date` = ?,`amount` = ?,`term` = ?,`interest_rate` = ?,`monthly_payment` = ?,`type` = ?,`payday` = ?,`only_working_days` = ?,`interest_accrual` = ?,`currency` = ?,`down_payment` = ?,`draft` = ?,`timestamp` = ?,`last_change_type` = ?,`last_next_type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final LedgerRecord entity) {
                // Positions 1 to 17 mirror the insert adapter exactly, so a change to one column
                // mapping must be made in both.
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                final Long _tmp = __dateConverter.toMillis(entity.getStartDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Double _tmp_1 = __decimalConverter.toDouble(entity.getAmount());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, _tmp_1);
                }
                if (entity.getTerm() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getTerm());
                }
                final Double _tmp_2 = __decimalConverter.toDouble(entity.getInterestRate());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, _tmp_2);
                }
                final Double _tmp_3 = __decimalConverter.toDouble(entity.getMonthlyPayment());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, _tmp_3);
                }
                statement.bindLong(8, entity.getType());
                if (entity.getPayday() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getPayday());
                }
                final int _tmp_4;
                _tmp_4 = entity.isOnlyWorkingDays() ? 1 : 0;
                statement.bindLong(10, _tmp_4);
                statement.bindLong(11, entity.getInterestAccrual());
                if (entity.getCurrency() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCurrency());
                }
                final Double _tmp_5 = __decimalConverter.toDouble(entity.getDownPayment());
                if (_tmp_5 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, _tmp_5);
                }
                final int _tmp_6;
                _tmp_6 = entity.isDraft() ? 1 : 0;
                statement.bindLong(14, _tmp_6);
                statement.bindLong(15, entity.getTimestamp());
                final BillInfo _tmpLastTypes = entity.getLastTypes();
                if (_tmpLastTypes != null) {
                    statement.bindLong(16, _tmpLastTypes.getChangeType());
                    statement.bindLong(17, _tmpLastTypes.getNextType());
                } else {
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
                // Feeds the WHERE clause, selecting the stored row that has this entity's id.
                statement.bindLong(18, entity.getId());
            }
        };
        this.__preparedStmtOfDeletePaymentsFromLoan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Bound with one loan id per call; it removes every payment of that loan and
                // touches no other loan.
                return "DELETE FROM Payments WHERE loan_id = ?";
            }
        };
        this.__preparedStmtOfDeleteDraftPayments = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Finds the payments through their loan's draft flag, so it matches only while the
                // draft Loans rows still exist. For this reason deleteDrafts removes payments
                // before loans.
                return "DELETE FROM Payments WHERE loan_id IN (SELECT id FROM Loans WHERE draft = 1)";
            }
        };
        this.__preparedStmtOfDeleteLoanRow = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Loans WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteDraftLoans = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // It has no parameters, so the same statement runs unchanged on every call.
                return "DELETE FROM Loans WHERE draft = 1";
            }
        };
    }

    @Override
    protected void insertLoan(final BillingCycle l) {
        // All of super.insertLoan runs inside one outer begin/success/end bracket. Success is reached only
        // when every step returns, and an exception goes straight to endTransaction. The inner methods open
        // their own brackets inside this one.
        __db.beginTransaction();
        try {
            super.insertLoan(l);
            __db.setTransactionSuccessful();
        } finally {
            // Without the success mark, ending here rolls back everything super.insertLoan did.
            // For example, if the payment insert throws after the loan row was written, that loan
            // row is undone as well.
            __db.endTransaction();
        }
    }

    @Override
    protected long insertLoanRow(final LedgerRecord l) {
        // Room guard that runs before each statement; it rejects the call while a suspending
        // transaction is active.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the new Loans row; LoanSaver.insertLoan stores it on the loan
            // with setId before the payments get their loan ids.
            final long _result = __insertionAdapterOfLedgerRecord.insertAndReturnId(l);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected long[] insertPaymentRows(final List<LedgerRange> payments) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The ids come back in list order, so entry i of the array belongs to payments.get(i);
            // an empty list yields an empty array.
            final long[] _result = __insertionAdapterOfLedgerRange.insertAndReturnIdsArray(payments);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteLoan(final long id) {
        // The payment delete and the loan-row delete commit together; if the second fails, the
        // first is undone too.
        __db.beginTransaction();
        try {
            super.deleteLoan(id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected void deleteDraftLoans() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released after it ends, in
        // finally, so it goes back for reuse even when executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraftLoans.acquire();
        __db.beginTransaction();
        try {
            // The returned count of removed rows is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDraftLoans.release(_stmt);
        }
    }

    @Override
    public void deleteDrafts() {
        // Both draft deletes commit together; LoanSaver runs the payment delete first because that
        // delete finds its rows through Loans.draft.
        __db.beginTransaction();
        try {
            super.deleteDrafts();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected void deleteLoanRow(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoanRow.acquire();
        int _argIndex = 1;
        // Bound before the transaction opens; an id with no matching row deletes zero rows without
        // raising an error.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteLoanRow.release(_stmt);
        }
    }

    @Override
    protected void deletePaymentRows(final long id) {
        __db.assertNotSuspendingTransaction();
        // Reached through clearPayments from deleteLoan and updateLoan, both of which already hold
        // an outer transaction here.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePaymentsFromLoan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePaymentsFromLoan.release(_stmt);
        }
    }

    @Override
    protected void deleteDraftPayments() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraftPayments.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDraftPayments.release(_stmt);
        }
    }

    @Override
    public boolean loanExists(final long id) {
        // Query taken from Room's pool with one bind slot; the release in finally returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Loans WHERE id = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // COUNT(*) always yields one row. For an id stored once it reads 1 and returns true,
            // and for an absent id it reads 0 and returns false.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                // Fallback for a cursor with no row, reported as not existing.
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void saveDraft(final BillingCycle loan) {
        // The delete of the old drafts and the insert of the new one commit as one unit, so a
        // failed insert leaves the earlier draft in place.
        __db.beginTransaction();
        try {
            super.saveDraft(loan);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveLoan(final BillingCycle loan) {
        // The existence check runs inside the same transaction as the insert or update it selects.
        __db.beginTransaction();
        try {
            super.saveLoan(loan);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected void updateLoan(final BillingCycle loan) {
        // The row update, the payment delete and the payment reinsert commit together; a failure
        // midway rolls back to the old loan and its old payments.
        __db.beginTransaction();
        try {
            super.updateLoan(loan);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected void updateLoanRow(final LedgerRecord loan) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the affected row count, which is ignored here, so updating zero rows
            // is not treated as an error.
            __updateAdapterOfLedgerRecord.handle(loan);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns an empty list because both converters this class uses are created as its own fields.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
