package app.loan.db;

import android.database.Cursor;

import androidx.room.h0_2;

import b1.c_2;

import c1.k_2;

import java.util.Collections;
import java.util.List;

import app.bills.BillingCycle;
import app.ledger.BillInfo;
import app.ledger.LedgerRange;
import app.ledger.LedgerRecord;
import app.loan.db.converters.AmountConverter;
import app.loan.db.converters.DateConverter;
import z0.f_2;
import z0.g_2;
import z0.l_2;
import z0.m_2;

/**
 * Statement-level implementation of LoanSaver for the Loans and Payments tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LoanDao_Impl extends LoanSaver {
    private final h0_2 __db;

    private final g_2<LedgerRange> __insertionAdapterOfLedgerRange;

    private final g_2<LedgerRecord> __insertionAdapterOfLedgerRecord;

    private final f_2<LedgerRecord> __deletionAdapterOfLedgerRecord;

    private final f_2<LedgerRecord> __updateAdapterOfLedgerRecord;

    private final DateConverter __dateConverter = new DateConverter();

    private final AmountConverter __decimalConverter = new AmountConverter();

    private final m_2 __preparedStmtOfDeletePaymentsFromLoan;

    private final m_2 __preparedStmtOfDeleteDraftPayments;

    private final m_2 __preparedStmtOfDeleteLoanRow;

    private final m_2 __preparedStmtOfDeleteDraftLoans;

    public LoanDao_Impl(final h0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfLedgerRange = new g_2<LedgerRange>(__db) {
            @Override
            public String d() {
                // Placeholder positions follow this column list, and the binder below fills them 1
                // to 11 in the same order.
                return "INSERT OR ABORT INTO `Payments` (`id`,`loan_id`,`date`,`amount`,`principal`,`interest`,`remaining_loan`,`index`,`is_notified`,`change_amount`,`change_term`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(final k_2 statement,
                    final LedgerRange entity) {
                // Column 1 (id) comes from getStartMillis and column 2 (loan_id) from
                // getEndMillis. LoanSaver stores the row id and the owning loan id in these two
                // fields.
                statement.N(1, entity.getStartMillis());
                statement.N(2, entity.getEndMillis());
                final Long _tmp = __dateConverter.toMillis(entity.getAnchor());
                if (_tmp == null) {
                    statement.i0(3);
                } else {
                    statement.N(3, _tmp);
                }
                // Amount comes from getLowerBound, principal from getScale, interest from
                // getOffset, and remaining_loan from getRatio.
                final Double _tmp_1 = __decimalConverter.toDouble(entity.getLowerBound());
                if (_tmp_1 == null) {
                    statement.i0(4);
                } else {
                    statement.E(4, _tmp_1);
                }
                final Double _tmp_2 = __decimalConverter.toDouble(entity.getScale());
                if (_tmp_2 == null) {
                    statement.i0(5);
                } else {
                    statement.E(5, _tmp_2);
                }
                final Double _tmp_3 = __decimalConverter.toDouble(entity.getOffset());
                if (_tmp_3 == null) {
                    statement.i0(6);
                } else {
                    statement.E(6, _tmp_3);
                }
                final Double _tmp_4 = __decimalConverter.toDouble(entity.getRatio());
                if (_tmp_4 == null) {
                    statement.i0(7);
                } else {
                    statement.E(7, _tmp_4);
                }
                // The index column comes from getCount.
                if (entity.getCount() == null) {
                    statement.i0(8);
                } else {
                    statement.N(8, entity.getCount());
                }
                final int _tmp_5;
                // is_notified is stored as 1 or 0 from isEnabled, and the notification query reads
                // any non-zero value as notified.
                _tmp_5 = entity.isEnabled() ? 1 : 0;
                statement.N(9, _tmp_5);
                // change_amount comes from getMaximum and change_term from getLimit.
                final Double _tmp_6 = __decimalConverter.toDouble(entity.getMaximum());
                if (_tmp_6 == null) {
                    statement.i0(10);
                } else {
                    statement.E(10, _tmp_6);
                }
                if (entity.getLimit() == null) {
                    statement.i0(11);
                } else {
                    statement.N(11, entity.getLimit());
                }
            }
        };
        this.__insertionAdapterOfLedgerRecord = new g_2<LedgerRecord>(__db) {
            @Override
            public String d() {
                // Placeholder positions follow this 17-column list in order.
                return "INSERT OR ABORT INTO `Loans` (`id`,`name`,`start_date`,`amount`,`term`,`interest_rate`,`monthly_payment`,`type`,`payday`,`only_working_days`,`interest_accrual`,`currency`,`down_payment`,`draft`,`timestamp`,`last_change_type`,`last_next_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(final k_2 statement,
                    final LedgerRecord entity) {
                statement.N(1, entity.getId());
                if (entity.getLabel() == null) {
                    statement.i0(2);
                } else {
                    statement.r(2, entity.getLabel());
                }
                // start_date comes from getCalendar.
                final Long _tmp = __dateConverter.toMillis(entity.getCalendar());
                if (_tmp == null) {
                    statement.i0(3);
                } else {
                    statement.N(3, _tmp);
                }
                final Double _tmp_1 = __decimalConverter.toDouble(entity.getAmount());
                if (_tmp_1 == null) {
                    statement.i0(4);
                } else {
                    statement.E(4, _tmp_1);
                }
                // term comes from getRank, interest_rate from getRate, and monthly_payment from
                // getBalance.
                if (entity.getRank() == null) {
                    statement.i0(5);
                } else {
                    statement.N(5, entity.getRank());
                }
                final Double _tmp_2 = __decimalConverter.toDouble(entity.getRate());
                if (_tmp_2 == null) {
                    statement.i0(6);
                } else {
                    statement.E(6, _tmp_2);
                }
                final Double _tmp_3 = __decimalConverter.toDouble(entity.getBalance());
                if (_tmp_3 == null) {
                    statement.i0(7);
                } else {
                    statement.E(7, _tmp_3);
                }
                // type comes from getIndex and payday from getDayLimit.
                statement.N(8, entity.getIndex());
                if (entity.getDayLimit() == null) {
                    statement.i0(9);
                } else {
                    statement.N(9, entity.getDayLimit());
                }
                final int _tmp_4;
                // only_working_days is stored as 1 or 0 from isActive.
                _tmp_4 = entity.isActive() ? 1 : 0;
                statement.N(10, _tmp_4);
                // interest_accrual comes from getKind, currency from getCode, and down_payment
                // from getTotal.
                statement.N(11, entity.getKind());
                if (entity.getCode() == null) {
                    statement.i0(12);
                } else {
                    statement.r(12, entity.getCode());
                }
                final Double _tmp_5 = __decimalConverter.toDouble(entity.getTotal());
                if (_tmp_5 == null) {
                    statement.i0(13);
                } else {
                    statement.E(13, _tmp_5);
                }
                final int _tmp_6;
                // draft is 1 when isFlagged. The draft deletes and the notification query filter
                // on this column.
                _tmp_6 = entity.isFlagged() ? 1 : 0;
                statement.N(14, _tmp_6);
                statement.N(15, entity.getUpdatedAt());
                final BillInfo _tmpGamification = entity.getOwner();
                // last_change_type and last_next_type both come from the owner object. Without
                // one, both columns take the i0 branch together.
                if (_tmpGamification != null) {
                    statement.N(16, _tmpGamification.getChangeType());
                    statement.N(17, _tmpGamification.getNextType());
                } else {
                    statement.i0(16);
                    statement.i0(17);
                }
            }
        };
        this.__deletionAdapterOfLedgerRecord = new f_2<LedgerRecord>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `Loans` WHERE `id` = ?";
            }

            @Override
            public void g(final k_2 statement,
                    final LedgerRecord entity) {
                statement.N(1, entity.getId());
            }
        };
        this.__updateAdapterOfLedgerRecord = new f_2<LedgerRecord>(__db) {
            @Override
            public String d() {
                // Uses the same 17 columns as the insert, plus an 18th placeholder for the WHERE
                // id.
                return "UPDATE OR ABORT `Loans` SET `id` = ?,`name` = ?,`start_date` = ?,`amount` = ?,`term` = ?,`interest_rate` = ?,`monthly_payment` = ?,`type` = ?,`payday` = ?,`only_working_days` = ?,`interest_accrual` = ?,`currency` = ?,`down_payment` = ?,`draft` = ?,`timestamp` = ?,`last_change_type` = ?,`last_next_type` = ? WHERE `id` = ?";
            }

            @Override
            public void g(final k_2 statement,
                    final LedgerRecord entity) {
                // Positions 1 to 17 repeat the insert mapping, so both binders must change
                // together with their column lists.
                statement.N(1, entity.getId());
                if (entity.getLabel() == null) {
                    statement.i0(2);
                } else {
                    statement.r(2, entity.getLabel());
                }
                final Long _tmp = __dateConverter.toMillis(entity.getCalendar());
                if (_tmp == null) {
                    statement.i0(3);
                } else {
                    statement.N(3, _tmp);
                }
                final Double _tmp_1 = __decimalConverter.toDouble(entity.getAmount());
                if (_tmp_1 == null) {
                    statement.i0(4);
                } else {
                    statement.E(4, _tmp_1);
                }
                if (entity.getRank() == null) {
                    statement.i0(5);
                } else {
                    statement.N(5, entity.getRank());
                }
                final Double _tmp_2 = __decimalConverter.toDouble(entity.getRate());
                if (_tmp_2 == null) {
                    statement.i0(6);
                } else {
                    statement.E(6, _tmp_2);
                }
                final Double _tmp_3 = __decimalConverter.toDouble(entity.getBalance());
                if (_tmp_3 == null) {
                    statement.i0(7);
                } else {
                    statement.E(7, _tmp_3);
                }
                statement.N(8, entity.getIndex());
                if (entity.getDayLimit() == null) {
                    statement.i0(9);
                } else {
                    statement.N(9, entity.getDayLimit());
                }
                final int _tmp_4;
                _tmp_4 = entity.isActive() ? 1 : 0;
                statement.N(10, _tmp_4);
                statement.N(11, entity.getKind());
                if (entity.getCode() == null) {
                    statement.i0(12);
                } else {
                    statement.r(12, entity.getCode());
                }
                final Double _tmp_5 = __decimalConverter.toDouble(entity.getTotal());
                if (_tmp_5 == null) {
                    statement.i0(13);
                } else {
                    statement.E(13, _tmp_5);
                }
                final int _tmp_6;
                _tmp_6 = entity.isFlagged() ? 1 : 0;
                statement.N(14, _tmp_6);
                statement.N(15, entity.getUpdatedAt());
                final BillInfo _tmpGamification = entity.getOwner();
                if (_tmpGamification != null) {
                    statement.N(16, _tmpGamification.getChangeType());
                    statement.N(17, _tmpGamification.getNextType());
                } else {
                    statement.i0(16);
                    statement.i0(17);
                }
                // The WHERE key is the id bound at position 1, so the row keeps its key. An id
                // with no row leaves the table unchanged.
                statement.N(18, entity.getId());
            }
        };
        this.__preparedStmtOfDeletePaymentsFromLoan = new m_2(__db) {
            @Override
            public String d() {
                return "DELETE FROM Payments WHERE loan_id = ?";
            }
        };
        this.__preparedStmtOfDeleteDraftPayments = new m_2(__db) {
            @Override
            public String d() {
                // Finds draft payments through Loans, so it must run while the draft loan rows
                // still exist.
                return "DELETE FROM Payments WHERE loan_id IN (SELECT id FROM Loans WHERE draft = 1)";
            }
        };
        this.__preparedStmtOfDeleteLoanRow = new m_2(__db) {
            @Override
            public String d() {
                return "DELETE FROM Loans WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteDraftLoans = new m_2(__db) {
            @Override
            public String d() {
                return "DELETE FROM Loans WHERE draft = 1";
            }
        };
    }

    @Override
    protected void insertLoan(final BillingCycle l) {
        // All of super.insertLoan runs inside one outer e()/A()/i() bracket. A() is reached only
        // when every step returns, and an exception goes straight to i(). The inner methods open
        // their own brackets inside this one.
        __db.e();
        try {
            super.insertLoan(l);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    protected long insertLoanRow(final LedgerRecord l) {
        __db.d();
        __db.e();
        try {
            final long _result = __insertionAdapterOfLedgerRecord.i(l);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    protected long[] insertPaymentRows(final List<LedgerRange> payments) {
        __db.d();
        __db.e();
        try {
            // Returns the ids that LoanSaver copies back into the payments by list position.
            final long[] _result = __insertionAdapterOfLedgerRange.j(payments);
            __db.A();
            return _result;
        } finally {
            __db.i();
        }
    }

    @Override
    public void deleteLoan(final long id) {
        __db.e();
        try {
            // Deleting the payment rows and then the loan row share this outer bracket.
            super.deleteLoan(id);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    protected void deleteDraftLoans() {
        __db.d();
        final k_2 _stmt = __preparedStmtOfDeleteDraftLoans.a();
        __db.e();
        try {
            _stmt.z();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDeleteDraftLoans.f(_stmt);
        }
    }

    @Override
    public void deleteDrafts() {
        __db.e();
        try {
            // Both draft deletes share this outer bracket.
            super.deleteDrafts();
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    protected void deleteLoanRow(final long id) {
        __db.d();
        final k_2 _stmt = __preparedStmtOfDeleteLoanRow.a();
        int _argIndex = 1;
        _stmt.N(_argIndex, id);
        __db.e();
        try {
            _stmt.z();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDeleteLoanRow.f(_stmt);
        }
    }

    @Override
    protected void deletePaymentRows(final long id) {
        __db.d();
        final k_2 _stmt = __preparedStmtOfDeletePaymentsFromLoan.a();
        int _argIndex = 1;
        _stmt.N(_argIndex, id);
        __db.e();
        try {
            _stmt.z();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDeletePaymentsFromLoan.f(_stmt);
        }
    }

    @Override
    protected void deleteDraftPayments() {
        __db.d();
        final k_2 _stmt = __preparedStmtOfDeleteDraftPayments.a();
        __db.e();
        try {
            _stmt.z();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDeleteDraftPayments.f(_stmt);
        }
    }

    @Override
    public boolean loanExists(final long id) {
        // COUNT(*) always yields one row, so the else branch only covers a cursor with none.
        final l_2 _statement = l_2.c("SELECT COUNT(*) FROM Loans WHERE id = ?", 1);
        int _argIndex = 1;
        _statement.N(_argIndex, id);
        __db.d();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // Any count above zero means the loan exists.
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    @Override
    public void saveDraft(final BillingCycle loan) {
        __db.e();
        try {
            // Deleting old drafts and inserting the new one share this outer bracket.
            super.saveDraft(loan);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public void saveLoan(final BillingCycle loan) {
        // The existence check and the insert or update that follows share this bracket.
        __db.e();
        try {
            super.saveLoan(loan);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    protected void updateLoan(final BillingCycle loan) {
        __db.e();
        try {
            // The row update, the payment delete and the re-insert share this bracket.
            super.updateLoan(loan);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    protected void updateLoanRow(final LedgerRecord loan) {
        __db.d();
        __db.e();
        try {
            __updateAdapterOfLedgerRecord.h(loan);
            __db.A();
        } finally {
            __db.i();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
