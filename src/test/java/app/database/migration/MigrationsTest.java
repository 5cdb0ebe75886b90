/*
 * Builds a version-1 database through PlanDBHelper with one loan and three schedule rows, then
 * applies each migration in turn to the same connection and checks the tables after every step.
 */
package app.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Currency;
import java.util.Locale;

import ru.almeto.credit.calculator.PlanDBHelper;

/** Each step of the upgrade from the version 1 "PlanDB" of PlanDBHelper to the Room schema 5. */
@RunWith(RobolectricTestRunner.class)
public class MigrationsTest {

    /**
     * Flattens a query result: columns joined by ",", each row ended by ";", a NULL column written
     * as "null", and no rows giving "".
     */
    private static String row(SupportSQLiteDatabase db, String sql) {
        try (Cursor c = db.query(sql)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++)
                    sb.append(i == 0 ? "" : ",").append(c.getString(i));
                sb.append(";");
            }
            return sb.toString();
        }
    }

    @Test
    public void eachStepMovesTheOldLoanForward() {
        SQLiteDatabase raw = new PlanDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        raw.execSQL("insert into loan (id, name, percent, term, pay, overallSum, percentSum, year, month, day)"
                + " values (7, 'Car', 12, 3, 88.85, 1000, 20, 2015, 0, 5)");
        // Two payments on the payday (the 5th) and one extra payment on the 20th, stored out of order.
        raw.execSQL("insert into savedSchedule (loanId, dateYear, dateMonth, dateDay, pay, debt, partPercent, partDebt)"
                + " values (7, 2015, 2, 5, 340, 0, 3, 337), (7, 2015, 1, 5, 350, 600, 10, 340), (7, 2015, 1, 20, 60, 337, 0, 60)");
        // Wraps the same raw connection for the Support API, so the migrations see the rows
        // inserted above.
        SupportSQLiteDatabase db = new FrameworkSQLiteDatabase(raw);

        Migrations.MIGRATION_1_2.migrate(db);
        // One 0 per schedule row: the new column is filled in for existing rows.
        assertEquals("0;0;0;", row(db, "select notified from savedSchedule"));

        Migrations.MIGRATION_2_3.migrate(db);
        assertEquals("0,0,0;", row(db, "select loanType, interestType, lastTermType from loan"));

        // Old loan columns map to Loans as overallSum to amount, percent to interest_rate, pay to
        // monthly_payment and day to payday; schedule rows map pay to amount, partDebt to
        // principal, partPercent to interest and debt to remaining_loan, with stored month 1, day
        // 20 becoming 2015-02-20.
        Migrations.MIGRATION_3_4.migrate(db);
        // The expected currency comes from the default locale, just as the migration fills it in.
        String currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        // 2015-01-05 00:00 UTC: the stored month is zero-based.
        assertEquals("7,Car,1420416000000,1000,3,12,88.85,0,5,0,1," + currency + ",0,0,0,0,1;",
                row(db, "select id, name, start_date, amount, term, interest_rate, monthly_payment, type, payday,"
                        + " only_working_days, interest_accrual, currency, down_payment, draft, timestamp,"
                        + " last_change_type, last_next_type from Loans"));
        // Ids follow the dates; the index counts planned payments only and stays NULL for the extra one.
        assertEquals("1,1423094400000,350,340,10,600,0;"
                        + "2,1424390400000,60,60,0,337,null;"
                        + "3,1425513600000,340,337,3,0,1;",
                row(db, "select id, date, amount, principal, interest, remaining_loan, [index] from Payments"
                        + " where loan_id = 7 order by date"));
        assertEquals("0;", row(db, "select count(*) from sqlite_master where name = 'Payments_Temp'"));

        Migrations.MIGRATION_4_5.migrate(db);
        // The index is found by name among the Payments indexes in sqlite_master.
        assertTrue(row(db, "select name from sqlite_master where type = 'index' and tbl_name = 'Payments'")
                .contains("index_Payments_loan_id"));
        // Closing the raw database also closes the connection the wrapper shares.
        raw.close();
    }
}
