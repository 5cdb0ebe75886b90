/*
 * Builds a CSV report of a BillingCycle in the app cache and returns a FileProvider content URI
 * for it, which openOrShareCsv then opens or shares. exportLoan resets the writer and its five
 * columns through initCsvWriter, then writes summary rows and one data row per LedgerRange. Both
 * public methods act only for the premium tier; otherwise exportLoan returns null and
 * openOrShareCsv does nothing, so callers must handle a null URI.
 */
package export;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import app.bills.BillingCycle;
import app.ledger.LedgerRange;

import csv.CsvWriter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class LoanCsvExporter {
    private Context context;
    private CsvWriter csvWriter;
    /**
     * Header texts are kept in fields because setValue later finds each column by the same string
     * that was passed to addColumn.
     */
    private String dateHeader;
    private String paymentHeader;
    private String principalHeader;
    private String interestHeader;
    private String remainingHeader;

    public LoanCsvExporter(Context context) {
        this.context = context;
    }

    /**
     * Creates a new writer on every export, so rows from an earlier call never carry over. The
     * separator flag comes from the csvColonKey preference and defaults to false.
     */
    private void initCsvWriter() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        csvWriter = new CsvWriter(context, sp.getBoolean(context.getString(R.string.csvColonKey), false));
        dateHeader = context.getString(R.string.date);
        paymentHeader = context.getString(R.string.payment);
        principalHeader = context.getString(R.string.principal);
        interestHeader = context.getString(R.string.interest);
        remainingHeader = context.getString(R.string.remaining_amount_label);
        csvWriter.addColumn(dateHeader);
        csvWriter.addColumn(paymentHeader);
        csvWriter.addColumn(principalHeader);
        csvWriter.addColumn(interestHeader);
        csvWriter.addColumn(remainingHeader);
    }

    public Uri exportLoan(BillingCycle billingCycle) throws IOException {
        if (!LoansApplication.getAppComponent().getAdGate().isPremiumTier()) {
            return null;
        }
        initCsvWriter();

        csvWriter
                .addRow(2)
                .setCell(1, billingCycle.getName());

        csvWriter
                .addRow(3)
                .setCell(1, context.getString(R.string.amount))
                .setCell(2, billingCycle.getAmount());

        // A down payment row is written only for a non-null down payment above zero; zero or
        // negative ones are left out.
        if (billingCycle.getDownPayment() != null && BigDecimal.ZERO.compareTo(billingCycle.getDownPayment()) < 0) {
            csvWriter
                    .addRow(3)
                    .setCell(1, context.getString(R.string.down_payment))
                    .setCell(2, billingCycle.getDownPayment());
        }

        // The % pattern multiplies by 100 and keeps at most four fraction digits: 0.0725 gives
        // 7.25% and 0.12345678 gives 12.3457%.
        csvWriter
                .addRow(3)
                .setCell(1, context.getString(R.string.interest_rate))
                .setCell(2, new DecimalFormat("##.####%").format(billingCycle.getInterestRate()));

        csvWriter
                .addRow(3)
                .setCell(1, context.getString(R.string.loan_term_months))
                .setCell(2, billingCycle.getTerm());

        // Data rows follow the list's order, and an empty list leaves only the summary rows.
        for (LedgerRange ledgerRange : billingCycle.getBills()) {
            csvWriter.addDataRow()
                    .setValue(dateHeader, ledgerRange.getDate())
                    .setValue(paymentHeader, ledgerRange.getAmount())
                    .setValue(principalHeader, ledgerRange.getPrincipal())
                    .setValue(interestHeader, ledgerRange.getInterest())
                    .setValue(remainingHeader, ledgerRange.getRemainingLoan());
        }

        // The name is fixed, so each export replaces the previous file. If the old file can't be
        // deleted or a new one can't be created, the method returns null.
        File cache = new File(LoansApplication.getInstance().getCacheDir(), "loan.csv");
        if (cache.exists() && !cache.delete()) {
            return null;
        }
        if (!cache.createNewFile()) {
            return null;
        }

        // A false result from writeTo also gives null. On success the URI uses the authority
        // stored in the file_provider_name string.
        if (csvWriter.writeTo(cache)) {
            return FileProvider.getUriForFile(LoansApplication.getInstance(),
                    context.getString(R.string.file_provider_name),
                    cache);
        }
        return null;
    }

    public void openOrShareCsv(Uri uri) throws ActivityNotFoundException {
        if (!LoansApplication.getAppComponent().getAdGate().isPremiumTier()) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from the application
        // context, not from an Activity. The read grant lets the viewer open the content URI.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "text/csv");
            LoansApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No viewer for CSV, fall back to sharing the file
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // This second start is outside the try, so if no app accepts ACTION_SEND either, the
            // ActivityNotFoundException reaches the caller.
            LoansApplication.getInstance().startActivity(intent);
        }
    }
}
