/*
 * Upgrades the app's Room database step by step from version 1 to 5. Each Migration object covers
 * one version step, and Room calls its migrate method when it opens an older database. Steps 1→2
 * and 2→3 add columns to the existing loan and savedSchedule tables. Step 3→4 rebuilds that data
 * into new Loans and Payments tables through chained SQL copy statements, and step 4→5 adds an
 * index. The 3→4 SQL strings are built when the Migrations class is initialized, so the currency
 * they embed comes from the default locale at that moment, not when the migration runs.
 */
package app.database.migration;

import androidx.room.migration.Migration;

import android.os.Build;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Currency;
import java.util.Locale;

import ru.almeto.credit.calculator.lib.LoansApplication;

public class Migrations {
    /**
     * Existing savedSchedule rows take the default 0, so every schedule entry starts out as not
     * notified.
     */
    public static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("alter table savedSchedule add column notified integer default 0");
        }
    };

    public static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The three columns are added without a declared type or default, so existing loans
            // would hold NULL in them; the update below sets them to 0 for every row.
            database.execSQL("alter table loan add column loanType");
            database.execSQL("alter table loan add column interestType");
            database.execSQL("alter table loan add column lastTermType");

            database.execSQL("update loan set loanType = 0,interestType = 0,lastTermType = 0");
        }
    };

    public static Migration MIGRATION_3_4 = new Migration(3, 4) {
        // Returns the currency code of the default locale, which becomes the currency of every
        // migrated loan. A locale with only a language is first passed to
        // LoansApplication.findLocale, because Currency.getInstance needs a locale with a country.
        // Any exception, such as one from a locale that Currency cannot map, is caught here, and
        // "USD" is returned.
        private String resolveCurrencyCode() {
            try {
                Locale locale = Locale.getDefault();

                if (locale.getCountry().isEmpty()) {
                    locale = LoansApplication.findLocale(locale.getLanguage());
                }

                Currency currency = Currency.getInstance(locale);
                String code = currency.getCurrencyCode();

                if (code != null) {
                    return code;
                }
            } catch (Exception e) {
                // Ignore
            }

            return "USD";
        }

        // Copies each old loan into Loans. The start date is rebuilt from the year, the zero-based
        // month and the day: 2020, 0, 5 becomes "2020-01-05". strftime('%s') turns that into epoch
        // seconds, and the * 1000 turns those into milliseconds. interestType 0 maps to
        // interest_accrual 1, and any other value maps to 0. Fields with no old source get
        // constants.
        final String loansCopyModernSql =
                "INSERT INTO Loans (id, name, start_date, amount, term, interest_rate, monthly_payment, type, payday, only_working_days, interest_accrual, currency, down_payment, last_change_type, last_next_type, draft, [timestamp])\n" +
                        "\tSELECT\n" +
                        "\t\tid as id,\n" +
                        "\t\tname as name,\n" +
                        "\t\tstrftime( \"%s\", printf(\"%.4i\", [year]) || \"-\" || printf(\"%.2i\", [month] + 1) || \"-\" || printf(\"%.2i\", [day])) * 1000 as start_date,\n" +
                        "\t\toverallSum as amount,\n" +
                        "\t\tterm as term,\n" +
                        "\t\tpercent as interest_rate,\n" +
                        "\t\tpay as monthly_payment,\n" +
                        "\t\tloanType as type,\n" +
                        "\t\t[day] as payday,\n" +
                        "\t\t0 as only_working_days,\n" +
                        "\t\tCASE WHEN interestType = 0 THEN 1 ELSE 0 END as interest_accrual,\n" +
                        "\t\t\"" + resolveCurrencyCode() + "\" as currency,\n" +
                        "\t\t0 as down_payment,\n" +
                        "\t\tlastTermType as last_change_type,\n" +
                        "\t\t1 as last_next_type,\n" +
                        "\t\t0 as draft,\n" +
                        "\t\t0 as [timestamp]\n" +
                        "\tFROM loan";

        // Same copy as loansCopyModernSql, but it zero-pads with substr instead of printf. For
        // example, substr("00" || (0 + 1), -2, 2) takes the last two characters of "001", giving
        // "01". This form is used before Lollipop.
        final String loansCopyLegacySql =
                "INSERT INTO Loans (id, name, start_date, amount, term, interest_rate, monthly_payment, type, payday, only_working_days, interest_accrual, currency, down_payment, last_change_type, last_next_type, draft, [timestamp])\n" +
                        "\tSELECT\n" +
                        "\t\tid as id,\n" +
                        "\t\tname as name,\n" +
                        "\t\tstrftime( \"%s\", substr(\"0000\" || [year], -4, 4) || \"-\" || substr(\"00\" || ([month] + 1), -2, 2) || \"-\" || substr(\"00\" || [day], -2, 2)) * 1000 as start_date,\n" +
                        "\t\toverallSum as amount,\n" +
                        "\t\tterm as term,\n" +
                        "\t\tpercent as interest_rate,\n" +
                        "\t\tpay as monthly_payment,\n" +
                        "\t\tloanType as type,\n" +
                        "\t\t[day] as payday,\n" +
                        "\t\t0 as only_working_days,\n" +
                        "\t\tCASE WHEN interestType = 0 THEN 1 ELSE 0 END as interest_accrual,\n" +
                        "\t\t\"" + resolveCurrencyCode() + "\" as currency,\n" +
                        "\t\t0 as down_payment,\n" +
                        "\t\tlastTermType as last_change_type,\n" +
                        "\t\t1 as last_next_type,\n" +
                        "\t\t0 as draft,\n" +
                        "\t\t0 as [timestamp]\n" +
                        "\tFROM loan";

        // Stages savedSchedule rows, converting their dates the same way as loan start dates. A
        // row counts as planned when its day of month equals its loan's payday, which is read from
        // Loans, so Loans must already be filled when this runs.
        final String paymentsTempCopyModernSql =
                "INSERT INTO Payments_Temp (loan_id, [date], amount, principal, interest, remaining_loan, is_planned, is_notified, change_amount, change_term)\n" +
                        "\tSELECT\n" +
                        "\t\tloanId as loan_id,\n" +
                        "\t\tstrftime( \"%s\", printf(\"%.4i\", dateYear) || \"-\" || printf(\"%.2i\", dateMonth + 1) || \"-\" || printf(\"%.2i\", dateDay)) * 1000 as [date],\n" +
                        "\t\tpay as amount,\n" +
                        "\t\tpartDebt as principal,\n" +
                        "\t\tpartPercent as interest,\n" +
                        "\t\tdebt as remaining_loan,\n" +
                        "\t\tCASE WHEN dateDay = (SELECT payday FROM Loans WHERE id = loanId)\n" +
                        "\t\tTHEN 1\n" +
                        "\t\tELSE 0\n" +
                        "\t\tEND AS is_planned,\n" +
                        "\t\tnotified as is_notified,\n" +
                        "\t\tNULL as change_amount,\n" +
                        "\t\tNULL as change_term\n" +
                        "\tFROM savedSchedule";

        // Variant of paymentsTempCopyModernSql for platforms before Lollipop, padding the date
        // parts with substr as loansCopyLegacySql does.
        final String paymentsTempCopyLegacySql =
                "INSERT INTO Payments_Temp (loan_id, [date], amount, principal, interest, remaining_loan, is_planned, is_notified, change_amount, change_term)\n" +
                        "\tSELECT\n" +
                        "\t\tloanId as loan_id,\n" +
                        "\t\tstrftime( \"%s\", substr(\"0000\" || dateYear, -4, 4) || \"-\" || substr(\"00\" || (dateMonth + 1), -2, 2) || \"-\" || substr(\"00\" || dateDay, -2, 2)) * 1000 as [date],\n" +
                        "\t\tpay as amount,\n" +
                        "\t\tpartDebt as principal,\n" +
                        "\t\tpartPercent as interest,\n" +
                        "\t\tdebt as remaining_loan,\n" +
                        "\t\tCASE WHEN dateDay = (SELECT payday FROM Loans WHERE id = loanId)\n" +
                        "\t\tTHEN 1\n" +
                        "\t\tELSE 0\n" +
                        "\t\tEND AS is_planned,\n" +
                        "\t\tnotified as is_notified,\n" +
                        "\t\tNULL as change_amount,\n" +
                        "\t\tNULL as change_term\n" +
                        "\tFROM savedSchedule";

        // Moves the staged rows into Payments and numbers them per loan. id counts the loan's
        // staged rows dated on or before this one, so dates d1 < d2 < d3 get ids 1, 2 and 3. index
        // counts only planned rows the same way, minus one: the sequence planned, unplanned,
        // planned gives 0, NULL, 1, because NULL - 1 stays NULL for unplanned rows.
        final String paymentsCopySql =
                "INSERT INTO Payments(id, loan_id, [date], amount, principal, interest, remaining_loan, is_notified, change_amount, change_term, [index])\n" +
                        "\tSELECT\n" +
                        "\t\t(\n" +
                        "\t\t\tSELECT \n" +
                        "\t\t\t\tCOUNT(*)\n" +
                        "\t\t\tFROM Payments_Temp p3\n" +
                        "\t\t\tWHERE p1.loan_id = p3.loan_id AND p3.[date] <= p1.[date]\n" +
                        "\t\t) as id,\n" +
                        "\t\tloan_id as loan_id,\n" +
                        "\t\t[date] as [date],\n" +
                        "\t\tamount as amount,\n" +
                        "\t\tprincipal as principal,\n" +
                        "\t\tinterest as interest,\n" +
                        "\t\tremaining_loan as remaining_loan,\n" +
                        "\t\tis_notified as is_notified,\n" +
                        "\t\tchange_amount as change_amount,\n" +
                        "\t\tchange_term as change_term,\n" +
                        "\t\tCASE WHEN p1.is_planned = 1\n" +
                        "\t\t\tTHEN\n" +
                        "\t\t\t(\n" +
                        "\t\t\t\tSELECT\n" +
                        "\t\t\t\t\tCOUNT(*)\n" +
                        "\t\t\t\tFROM Payments_Temp p2\n" +
                        "\t\t\t\tWHERE p1.loan_id = p2.loan_id AND p2.is_planned = 1 AND p2.[date] <= p1.[date]\n" +
                        "\t\t\t)\n" +
                        "\t\t\tELSE NULL \n" +
                        "\t\t\tEND - 1 AS [index]\n" +
                        "\t\tFROM Payments_Temp p1";

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Room checks the resulting tables against its entity definitions after migrate, so
            // these column types, nullability and keys must mirror them.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Loans` (`id` INTEGER NOT NULL, `name` TEXT, `start_date` INTEGER, `amount` REAL, `term` INTEGER, `interest_rate` REAL, `monthly_payment` REAL, `type` INTEGER NOT NULL, `payday` INTEGER, `only_working_days` INTEGER NOT NULL, `interest_accrual` INTEGER NOT NULL, `currency` TEXT, `down_payment` REAL, `draft` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `last_change_type` INTEGER, `last_next_type` INTEGER, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Payments` (`id` INTEGER NOT NULL, `loan_id` INTEGER NOT NULL, `date` INTEGER, `amount` REAL, `principal` REAL, `interest` REAL, `remaining_loan` REAL, `index` INTEGER, `is_notified` INTEGER NOT NULL, `change_amount` REAL, `change_term` INTEGER, PRIMARY KEY(`id`, `loan_id`), FOREIGN KEY(`loan_id`) REFERENCES `Loans`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Payments_id_loan_id` ON `Payments` (`id`, `loan_id`)");

            // Loans is filled before Payments_Temp because the staging query looks up each loan's
            // payday in it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                database.execSQL(loansCopyLegacySql);
            } else {
                database.execSQL(loansCopyModernSql);
            }

            // Payments_Temp holds is_planned, which Payments lacks, so ids and indexes can be
            // computed over the whole staged set before the final copy.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Payments_Temp` (`loan_id` INTEGER NOT NULL, `date` INTEGER, `amount` REAL, `principal` REAL, `interest` REAL, `remaining_loan` REAL, `is_planned` INTEGER NOT NULL, `is_notified` INTEGER NOT NULL, `change_amount` REAL, `change_term` INTEGER)");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                database.execSQL(paymentsTempCopyLegacySql);
            } else {
                database.execSQL(paymentsTempCopyModernSql);
            }

            database.execSQL(paymentsCopySql);

            // The staging table is dropped once Payments holds the numbered rows.
            database.execSQL("DROP TABLE 'Payments_Temp'");
        }
    };

    public static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The composite index on (id, loan_id) leads with id, so this separate index serves
            // lookups and cascading deletes by loan_id alone.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_Payments_loan_id` ON `Payments` (`loan_id`)");
        }
    };
}
