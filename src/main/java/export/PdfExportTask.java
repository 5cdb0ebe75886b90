/*
 * The background step of the export builds the HTML and the cache file, then fixes the print
 * attributes: A4 in color with no margins at 72 dpi. It then hands everything to HtmlLoadTask on
 * the UI thread. The completer is the one exportPdf returned, so a failure here ends that task
 * with an exception.
 */
package export;

import android.os.Build;
import android.print.PrintAttributes;

import app.bills.BillingCycle;

import java.io.File;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.velderio.ui.ThreadUtils;

class PdfExportTask implements Runnable {

    final LoanPdfExporter exporter;

    final BillingCycle cycle;

    final TaskCompletionSource<Integer> completer;

    PdfExportTask(LoanPdfExporter exporter, BillingCycle cycle, TaskCompletionSource<Integer> completer) {
        this.exporter = exporter;
        this.cycle = cycle;
        this.completer = completer;
    }

    @Override
    public void run() {
        String html = exporter.buildHtml(cycle);

        File file;
        // Only a failure to create the file is reported here; its stack trace is printed, and
        // nothing is posted to the UI thread.
        try {
            file = exporter.createPdfFile(cycle);
        } catch (Exception e) {
            completer.setException(e);
            e.printStackTrace();
            return;
        }
        PrintAttributes.Builder builder = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 72, 72));
        // setDuplexMode exists only from API 23 (M), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setDuplexMode(PrintAttributes.DUPLEX_MODE_LONG_EDGE);
        }
        PrintAttributes attrs = builder.build();
        // The WebView that renders the page has to be created on the UI thread.
        ThreadUtils.runOnUiThread(new HtmlLoadTask(this, html, attrs, file));
    }

}
