/*
 * Declares the Room database for loans and payments with three data-access getters;
 * LoansDatabase_Impl builds and caches each one on first request.
 */
package ru.almeto.credit.calculator.lib.data;

import androidx.room.RoomDatabase;
import app.loan.db.LoanDao;
import app.loan.db.LoanDaoBase;
import app.loan.db.LoanSaver;

public abstract class LoansDatabase extends RoomDatabase {
    public abstract LoanDaoBase getLoanDao();
    public abstract LoanDao getPaymentDao();
    public abstract LoanSaver getHistoryDao();
}
