/*
 * Turns a billing cycle into a loan summary with a payment schedule, renders it to PDF and shares
 * it. exportPdf is the entry point. For premium users it starts a PdfExportTask in the background,
 * which calls buildHtml and createPdfFile here. HtmlLoadTask, PrintPageClient and ShareTask then
 * carry the page through a WebView, a print adapter and a share intent. buildHtml fills two string
 * templates whose markers come from wrapPlaceholder, and fileName names both the cache file and
 * the print job.
 */
package export;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.bills.BillingCycle;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.ledger.LedgerRange;
import app.velderio.ui.DateFormats;
import app.velderio.ui.ThreadUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

public class LoanPdfExporter {

    /**
     * Source of every label, plural form and the file provider authority. It is package-visible
     * because HtmlLoadTask and ShareTask read it, for example to create the WebView.
     */
    Context context;

    public LoanPdfExporter(Context context) {
        this.context = context;
    }

    /**
     * Keys for the markers in the templates. Each key must appear both in a template and in a
     * replace call of buildHtml, or its marker is left in the output.
     */
    private final String loanNameKey = "loan_name";
    private final String amountLabelKey = "amount_l";
    private final String amountValueKey = "amount_v";
    private final String currencyLabelKey = "currency_l";
    private final String currencyValueKey = "currency_v";
    private final String receiptDateLabelKey = "receipt_date_l";
    private final String receiptDateValueKey = "receipt_date_v";
    private final String interestRateLabelKey = "irate_la";
    private final String interestRateValueKey = "irate_v";
    private final String downPaymentLabelKey = "down_p_l";
    private final String downPaymentValueKey = "down_p_v";
    private final String termLabelKey = "term_l";
    private final String termValueKey = "term_v";
    private final String paymentScheduleKey = "p_schedule";
    private final String dateColumnKey = "date_col";
    private final String principalColumnKey = "principal_col";
    private final String interestColumnKey = "interest_col";
    private final String amountColumnKey = "amount_col";
    private final String remainingAmountColumnKey = "rem_amount_col";
    private final String dateColumnValueKey = "date_col_v";
    private final String principalColumnValueKey = "principal_col_v";
    private final String interestColumnValueKey = "interest_col_v";
    private final String amountColumnValueKey = "amount_col_v";
    private final String remainingAmountColumnValueKey = "rem_amount_col_v";
    private final String paymentsListKey = "payments_list";
    /**
     * A page with a centered loan name, a three-row table of label/value pairs and the schedule
     * table, whose five header widths add up to 15+17+21+21+26 = 100%. The key fields are declared
     * above, so they are already set when this initializer calls wrapPlaceholder. The whole
     * schedule body is a single marker, which is replaced by the concatenated rows.
     */
    private String htmlTemplate = "<html>\n" +
            "<head>\n" +
            "</head>\n" +
            "<body style=\"width:700px; font-family: 'Times New Roman', Times, serif\">\n" +
            "    <div style=\"text-align: center; border-bottom: 2px solid #999999; font-size: 2rem;\">\n" +
            "        " + wrapPlaceholder(loanNameKey) + "\n" +
            "    </div>\n" +
            "    <table style=\"width:100%\">\n" +
            "        <tr>\n" +
            "            <td style=\"width:50%\"><span style=\"font-weight: 700; margin-right: 10px;\">" + wrapPlaceholder(currencyLabelKey) + "</span>" + wrapPlaceholder(currencyValueKey) + "</td>\n" +
            "            <td style=\"width:50%\"><span style=\"font-weight: 700; margin-right: 10px;\">" + wrapPlaceholder(receiptDateLabelKey) + "</span>" + wrapPlaceholder(receiptDateValueKey) + "</td>\n" +
            "        </tr>\n" +
            "        <tr>\n" +
            "            <td style=\"width:50%\"><span style=\"font-weight: 700; margin-right: 10px;\">" + wrapPlaceholder(amountLabelKey) + "</span>" + wrapPlaceholder(amountValueKey) + "</td>\n" +
            "            <td style=\"width:50%\"><span style=\"font-weight: 700; margin-right: 10px;\">" + wrapPlaceholder(downPaymentLabelKey) + "</span>" + wrapPlaceholder(downPaymentValueKey) + "</td>\n" +
            "        </tr>\n" +
            "        <tr>\n" +
            "            <td style=\"width:50%\"><span style=\"font-weight: 700; margin-right: 10px;\">" + wrapPlaceholder(interestRateLabelKey) + "</span>" + wrapPlaceholder(interestRateValueKey) + "</td>\n" +
            "            <td style=\"width:50%\"><span style=\"font-weight: 700; margin-right: 10px;\">" + wrapPlaceholder(termLabelKey) + "</span>" + wrapPlaceholder(termValueKey) + "</td>\n" +
            "        </tr>\n" +
            "    </table>\n" +
            "    <table style=\"width:100%; border-collapse: collapse; font-size: 0.8rem\">\n" +
            "        <caption style=\"font-size: large; font-weight: 700; border-top:2px solid #999999; padding:5px 0px\">" + wrapPlaceholder(paymentScheduleKey) + "</caption>\n" +
            "        <thead>\n" +
            "           <tr>\n" +
            "               <th style=\"width:15%; text-align: left; padding-left:5px; border-bottom: 1px solid white; background-color: black; color: white;\">" + wrapPlaceholder(dateColumnKey) + "</th>\n" +
            "               <th style=\"width:17%; text-align: right; border-bottom: 1px solid white; background-color: black; color: white;\">" + wrapPlaceholder(amountColumnKey) + "</th>\n" +
            "               <th style=\"width:21%; text-align: right; border-bottom: 1px solid white; background-color: black; color: white;\">" + wrapPlaceholder(principalColumnKey) + "</th>\n" +
            "               <th style=\"width:21%; text-align: right; border-bottom: 1px solid white; background-color: black; color: white;\">" + wrapPlaceholder(interestColumnKey) + "</th>\n" +
            "               <th style=\"width:26%; text-align: right; padding-right:5px; border-bottom: 1px solid white; background-color: black; color: white;\">" + wrapPlaceholder(remainingAmountColumnKey) + "</th>\n" +
            "           </tr>\n" +
            "        </thead>\n" +
            "        <tbody>\n" +
            wrapPlaceholder(paymentsListKey) +
            "        </tbody>\n" +
            "    </table>\n" +
            "</body>\n" +
            "</html>";

    /**
     * One schedule row; its five cells follow the header order: date, payment, principal, interest
     * and remaining amount.
     */
    private String rowTemplate = "          <tr>\n" +
            "               <td style=\"text-align: left; padding-left:5px; border-bottom: 1px solid black;\">" + wrapPlaceholder(dateColumnValueKey) + "</td>\n" +
            "               <td style=\"text-align: right; border-bottom: 1px solid black;\">" + wrapPlaceholder(amountColumnValueKey) + "</td>\n" +
            "               <td style=\"text-align: right; border-bottom: 1px solid black;\">" + wrapPlaceholder(principalColumnValueKey) + "</td>\n" +
            "               <td style=\"text-align: right; border-bottom: 1px solid black;\">" + wrapPlaceholder(interestColumnValueKey) + "</td>\n" +
            "               <td style=\"text-align: right; padding-right:5px; border-bottom: 1px solid black;\">" + wrapPlaceholder(remainingAmountColumnValueKey) + "</td>\n" +
            "           </tr>\n";

    /**
     * Makes an empty file in the application cache directory, named by fileName, so exporting a
     * loan with the same name again replaces the earlier PDF. Returns null when an existing file
     * can't be deleted or a new one can't be created; an IOException from createNewFile propagates
     * to PdfExportTask.
     */
    final File createPdfFile(BillingCycle cycle) throws IOException {
        File file = new File(LoansApplication.getInstance().getCacheDir(), fileName(cycle));
        if (file.exists() && !file.delete()) {
            return null;
        }
        if (!file.createNewFile()) {
            return null;
        }

        return file;
    }

    /**
     * Rows follow the bill order. Each bill's date fills the date column, and its amount,
     * principal, interest and remaining loan fill the payment, principal, interest and remaining
     * columns. An empty bill list leaves the table body empty.
     */
    final String buildHtml(BillingCycle cycle) {
        // Each row comes from a fresh copy of rowTemplate, because String.replace returns a new
        // string and leaves the template's markers in place for the next bill.
        StringBuilder billsBuilder = new StringBuilder();
        for (LedgerRange bill : cycle.getBills()) {
            billsBuilder.append(rowTemplate
                    .replace(wrapPlaceholder(dateColumnValueKey), DateFormats.getNumericDateFormat().format(bill.getDate().getTime()))
                    .replace(wrapPlaceholder(amountColumnValueKey), numberFormat(cycle).format(bill.getAmount()))
                    .replace(wrapPlaceholder(principalColumnValueKey), numberFormat(cycle).format(bill.getPrincipal()))
                    .replace(wrapPlaceholder(interestColumnValueKey), numberFormat(cycle).format(bill.getInterest()))
                    .replace(wrapPlaceholder(remainingAmountColumnValueKey), numberFormat(cycle).format(bill.getRemainingLoan())));
        }

        // The percent pattern multiplies by 100 and drops trailing zeros: 0.125 becomes 12.5% and
        // 0.1 becomes 10%.
        final DecimalFormat rateFormat = new DecimalFormat("##.##%");

        // Labels get a trailing colon, and a null loan name becomes an empty heading. The schedule
        // body is replaced last, so none of the header replacements scan the inserted rows.
        return htmlTemplate
                .replace(wrapPlaceholder(loanNameKey), cycle.getName() != null ? cycle.getName() : "")
                .replace(wrapPlaceholder(currencyLabelKey), context.getString(R.string.currency) + ":")
                .replace(wrapPlaceholder(currencyValueKey), currencyName(cycle))
                .replace(wrapPlaceholder(receiptDateLabelKey), context.getString(R.string.date_of_receipt) + ":")
                .replace(wrapPlaceholder(receiptDateValueKey), DateFormats.getNumericDateFormat().format(cycle.getStartDate().getTime()))
                .replace(wrapPlaceholder(amountLabelKey), context.getString(R.string.amount) + ":")
                .replace(wrapPlaceholder(amountValueKey), numberFormat(cycle).format(cycle.getAmount()))
                .replace(wrapPlaceholder(interestRateLabelKey), context.getString(R.string.interest_rate) + ":")
                .replace(wrapPlaceholder(interestRateValueKey), rateFormat.format(cycle.getInterestRate()))
                .replace(wrapPlaceholder(downPaymentLabelKey), context.getString(R.string.down_payment) + ":")
                .replace(wrapPlaceholder(downPaymentValueKey), numberFormat(cycle).format(cycle.getDownPayment()))
                .replace(wrapPlaceholder(termLabelKey), context.getString(R.string.loan_term) + ":")
                .replace(wrapPlaceholder(termValueKey), formatTerm(cycle))
                .replace(wrapPlaceholder(paymentScheduleKey), context.getString(R.string.payments_schedule))
                .replace(wrapPlaceholder(dateColumnKey), context.getString(R.string.date))
                .replace(wrapPlaceholder(amountColumnKey), context.getString(R.string.payment))
                .replace(wrapPlaceholder(principalColumnKey), context.getString(R.string.principal))
                .replace(wrapPlaceholder(interestColumnKey), context.getString(R.string.interest))
                .replace(wrapPlaceholder(remainingAmountColumnKey), context.getString(R.string.remaining_amount_label))
                .replace(wrapPlaceholder(paymentsListKey), billsBuilder);
    }

    /**
     * Shows the currency label only when the settings mark currencies as visible; otherwise the
     * value cell stays empty while its label remains.
     */
    private String currencyName(BillingCycle cycle) {
        if (LoansApplication.getAppComponent().getSettings().isCurrencyVisible()) {
            return LoansApplication.getAppComponent().getCurrencyManager().getCurrencyLabel(cycle.getCurrency());
        } else {
            return "";
        }
    }

    /**
     * A null or empty name falls back to loan.pdf, and a loan named Car gives Car.pdf. The same
     * name serves as the cache file name and as the print job name in PrintPageClient.
     */
    final String fileName(BillingCycle cycle) {
        return (cycle.getName() == null || "".equalsIgnoreCase(cycle.getName())) ?
                "loan.pdf" : (cycle.getName() + ".pdf");
    }

    /**
     * Each call asks the currency manager for the format tied to the cycle's currency; buildHtml
     * uses it for every money value on the page.
     */
    private NumberFormat numberFormat(BillingCycle cycle) {
        return LoansApplication.getAppComponent().getCurrencyManager().getDecimalFormat(cycle.getCurrency());
    }

    // Marker that the templates carry in place of a value until buildHtml fills it in.
    private String wrapPlaceholder(String key) {
        // For example, the key loan_name yields @**_loan_name_**@.
        return "@**_" + key + "_**@";
    }

    /**
     * Splits a term in months into years and months: 30 gives 2 years and 6 months, 24 gives only
     * the years part, and 7 stays in months. The plural form is picked with the absolute value,
     * while the signed count is printed.
     */
    private String formatTerm(BillingCycle cycle) {
        if (cycle.getTerm() >= 12) {
            int years = cycle.getTerm() / 12;
            int months = cycle.getTerm() % 12;
            if (months == 0) {
                return context.getResources().getQuantityString(R.plurals.n_years, Math.abs(years), years);
            } else {
                return context.getResources().getQuantityString(R.plurals.n_years, Math.abs(years), years)
                        + " "
                        + context.getResources().getQuantityString(R.plurals.n_months, Math.abs(months), months);
            }
        } else {
            return context.getResources().getQuantityString(R.plurals.n_months, Math.abs(cycle.getTerm()), cycle.getTerm());
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application context,
     * not from an Activity. If no app accepts a PDF, the ActivityNotFoundException reaches
     * ShareTask.
     */
    final void sharePdf(Uri pdfFile) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, pdfFile);

        LoansApplication.getInstance().startActivity(intent);
    }

    /**
     * Non-premium users get a task that is already completed with
     * R.string.available_in_full_edition as its result. Premium exports complete later: with a
     * null result after sharing, or with an exception from file creation or sharing. Callers
     * therefore have to tell that integer result apart from the null of success.
     */
    public Task<Integer> exportPdf(BillingCycle cycle) {
        final TaskCompletionSource<Integer> completer = new TaskCompletionSource<>();
        if (LoansApplication.getAppComponent().getAdGate().isPremiumTier()) {
            ThreadUtils.runInBackground(new PdfExportTask(this, cycle, completer));
            return completer.getTask();
        } else {
            completer.setResult(R.string.available_in_full_edition);
            return completer.getTask();
        }
    }
}
