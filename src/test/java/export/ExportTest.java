/*
 * Each test starts LoanCalculatorActivity with the full edition paid, fills the calculator form,
 * makes the schedule, then clicks an export menu item and waits for the intent that opens or
 * shares the file written to the cache directory. Expected file contents are rebuilt from the
 * LoanViewModel's bills, so they follow the schedule the screen computed. PDFs come from the
 * PrintingWebView shadow, which turns the loaded HTML into a small text PDF.
 */
package export;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.almeto.credit.calculator.lib.MainLooper.idle;
import static ru.almeto.credit.calculator.lib.MainLooper.waitFor;
import static ru.almeto.credit.calculator.lib.fragments.StartScreen.calculatePayment;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Base64;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingTestAccess;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ledger.LedgerRange;
import app.velderio.ui.DateFormats;
import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoanCalculatorActivity;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

/** CSV and PDF exports of the schedule from the payments menu, in the full edition. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExportTest.PrintingWebView.class)
public class ExportTest {
    /**
     * Set by startWithSchedule, which every test calls first.
     */
    private LoanCalculatorActivity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps the roots it read in a static map; each test here has another cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // BillingClient keeps purchases in a static list, so the paid state is set for each test
        // and cleared in tearDown; otherwise it would carry over into other tests.
        BillingTestAccess.setPaid("full_version_monthly");
        LoansApplication.getAppComponent().getSettings().setThemesAsked();
    }

    @After
    public void tearDown() {
        BillingTestAccess.clear();
    }

    @Test
    public void csvHoldsTheSummaryAndOneRowPerPaymentAndIsOpened() throws IOException {
        startWithSchedule("100000", null);
        shadowOf(activity).clickMenuItem(R.id.action_csv);
        // The export completes asynchronously, so the test polls until an activity start is
        // recorded; peek leaves that start in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/csv", view.getType());
        // The file is handed out through the app's FileProvider, whose authority is this string
        // resource.
        assertEquals(activity.getString(R.string.file_provider_name), view.getData().getAuthority());
        List<String> lines = Files.readAllLines(new File(activity.getCacheDir(), "loan.csv").toPath(), UTF_8);
        // Summary rows begin with an empty first column, so their labels sit in the second column;
        // with the default setting the separator is a comma.
        List<String> expected = new ArrayList<>(List.of(",My loan", ",Amount,100000.00", ",Interest rate,12%", ",Loan term (months),12",
                "Date,Payment,Principal,Interest,Remaining"));
        List<LedgerRange> bills = loanViewModel().getLoan().getBills();
        for (LedgerRange bill : bills)
            expected.add(String.join(",", DateFormats.getNumericDateFormat().format(bill.getDate().getTime()),
                    money(bill.getAmount()), money(bill.getPrincipal()), money(bill.getInterest()), money(bill.getRemainingLoan())));
        // 100000 at 12% over 12 months gives twelve rows, and the last one leaves nothing owed.
        assertEquals(12, bills.size());
        assertEquals(expected, lines);
        assertEquals("0.00", money(bills.get(11).getRemainingLoan()));
    }

    @Test
    public void csvTakesTheSeparatorSettingAndTheDownPaymentAndIsSharedWhenNothingOpensIt() throws IOException {
        // commit writes synchronously, so the setting is in place before the activity is built;
        // with it on, every field is split by ';' instead of ','.
        PreferenceManager.getDefaultSharedPreferences(LoansApplication.getInstance()).edit()
                .putBoolean(LoansApplication.getInstance().getString(R.string.csvColonKey), true).commit();
        startWithSchedule("100000", "20000");
        // no app views CSV; one takes it as a share
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // nothing resolves, so the view intent fails and only this registered sender can take the
        // file.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/csv");
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new android.content.pm.ActivityInfo();
        sharer.activityInfo.packageName = "some.mail";
        sharer.activityInfo.name = "some.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sharer);

        shadowOf(activity).clickMenuItem(R.id.action_csv);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);

        Intent shared = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The share passes the file as a content URI in EXTRA_STREAM, still named loan.csv.
        assertEquals("loan.csv", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        List<String> lines = Files.readAllLines(new File(activity.getCacheDir(), "loan.csv").toPath(), UTF_8);
        assertEquals(List.of(";My loan", ";Amount;100000.00", ";Down payment;20000.00", ";Interest rate;12%", ";Loan term (months);12",
                "Date;Payment;Principal;Interest;Remaining"), lines.subList(0, 6));
        // There are now six lines before the payments, because the down payment adds a summary
        // row.
        assertEquals(6 + 12, lines.size());
        // The first payment row's last field is the balance left after that payment.
        assertTrue(lines.get(6).endsWith(";" + money(loanViewModel().getLoan().getBills().get(0).getRemainingLoan())));
    }

    @Test
    public void pdfIsPrintedFromTheScheduleHtmlAndShared() throws IOException {
        startWithSchedule("100000", null);
        shadowOf(activity).clickMenuItem(R.id.action_pdf);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.file_provider_name), uri.getAuthority());
        // The PDF file is named after the loan.
        assertEquals("My loan.pdf", uri.getLastPathSegment());
        File pdf = new File(activity.getCacheDir(), "My loan.pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF's ASCII structure can be searched as
        // text.
        String text = new String(Files.readAllBytes(pdf.toPath()), ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        // A4 from the program's print attributes, and the schedule's rows from its HTML
        assertTrue(text.contains("/MediaBox [0 0 595 841]"));
        // The writer wraps each text line in parentheses, so a match means a whole line of the
        // page's text.
        assertTrue(text.contains("(My loan)"));
        for (LedgerRange bill : loanViewModel().getLoan().getBills())
            assertTrue(text.contains("(" + DateFormats.getNumericDateFormat().format(bill.getDate().getTime()) + ")"));
    }

    @Test
    public void pdfOfALoanWithoutANameIsLoanPdf() {
        startWithSchedule("100000", null);
        // Clearing the name on the model before exporting makes the file name fall back to
        // "loan.pdf".
        loanViewModel().setName(null);
        shadowOf(activity).clickMenuItem(R.id.action_pdf);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Uri uri = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("loan.pdf", uri.getLastPathSegment());
    }

    private void startWithSchedule(String amount, String downPayment) {
        activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        // idle runs the pending main-looper tasks, so the start screen is in place before its
        // fields are filled.
        idle();
        if (downPayment != null)
            ((TextInputLayout) activity.findViewById(R.id.l_down_payment)).getEditText().setText(downPayment);
        // Fills the form with this amount and 12 for both the rate and the term, as the CSV
        // summaries expect.
        calculatePayment(activity.getWindow().getDecorView(), amount, "12", "12");
        ((TabLayout) activity.findViewById(R.id.tl_loan_calculator)).getTabAt(1).select();
        idle();
        activity.findViewById(R.id.b_make_schedule).performClick();
        // Waits until navigation reaches the payments screen, where the export menu items are then
        // clicked.
        waitFor(() -> Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId()
                == R.id.nav_loan_calculator_payments);
    }

    private LoanViewModel loanViewModel() {
        return activity.getAsyncViewModelProvider().get(LoanViewModel.class);
    }

    private static String money(BigDecimal value) {
        // Two decimals, rounded half up and without an exponent, as the exports print money:
        // 88.845 gives 88.85, and 0 gives 0.00.
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Robolectric's WebView neither finishes loading a page nor gives a print adapter. This one
     * reports the page loaded and gives a print adapter that writes the loaded page's text as a
     * one-page PDF of the size asked for.
     */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        @Implementation
        protected void loadData(String data, String mimeType, String encoding) {
            // Fires the page-finished callbacks before delegating, since Robolectric never
            // finishes a load on its own; super still records the data that getLastLoadData
            // returns.
            performSuccessfulPageLoadClientCallbacks();
            super.loadData(data, mimeType, encoding);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // The page data is read as Base64, the form the program passes to loadData; every tag
            // then becomes a line break, so each cell's text lands on its own line.
            String html = new String(Base64.decode(getLastLoadData().data, Base64.DEFAULT), UTF_8);
            return new TextPdfAdapter(html.replaceAll("<[^>]*>", "\n"));
        }
    }

    /**
     * A one-page PDF written by hand: catalog, page tree, page, Helvetica font and content stream
     * as objects 1 to 5, followed by a cross-reference table.
     */
    private static class TextPdfAdapter extends PrintDocumentAdapter {
        private final String text;
        private PrintAttributes attributes;

        TextPdfAdapter(String text) {
            this.text = text;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            // Kept for onWrite, which sizes the page from the media size asked for here.
            attributes = newAttributes;
            // Reports one page and sets changed to true, so the printing side goes on to request a
            // write.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder("loan")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            // Mils are thousandths of an inch and PDF points are 1/72 inch; the integer division
            // truncates, so A4's 8270 by 11690 mils gives 595 by 841.
            int width = attributes.getMediaSize().getWidthMils() * 72 / 1000;
            int height = attributes.getMediaSize().getHeightMils() * 72 / 1000;
            // Helvetica at 8 pt with 10 pt leading; the first line starts 30 pt in from the left
            // edge and 30 pt below the top.
            StringBuilder content = new StringBuilder("BT /F1 8 Tf 10 TL 30 " + (height - 30) + " Td\n");
            // Blank lines are dropped; backslashes are escaped before parentheses so the added
            // escapes aren't doubled, then Tj shows the line and T* moves down one leading.
            for (String line : text.split("\n"))
                if (!line.trim().isEmpty())
                    content.append('(').append(line.trim().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            content.append("ET");
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                    "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                // Each entry holds the offset where its object starts and is exactly 20 bytes
                // long, as the xref format requires.
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            // startxref must point at the xref keyword, which begins right after the last object.
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            try {
                FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                // ISO-8859-1 writes one byte per char, so the char counts used for /Length and for
                // the offsets are also byte counts.
                out.write(pdf.toString().getBytes(ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                // A write error is reported to the printing side instead of being thrown.
                callback.onWriteFailed(e.getMessage());
                return;
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        }
    }
}
