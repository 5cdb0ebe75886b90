/*
 * Waits for the WebView to finish loading the generated page, then builds a print adapter for it
 * and has PdfPrinter write it to the task's file, passing a ShareTask for the share step.
 */
package export;

import android.os.Build;
import android.print.PrintDocumentAdapter;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.print.PdfPrinter;

class PrintPageClient extends WebViewClient {

    final HtmlLoadTask loadTask;

    final WebView view;

    PrintPageClient(HtmlLoadTask loadTask, WebView view) {
        this.loadTask = loadTask;
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        final PrintDocumentAdapter printAdapter;
        // The overload that takes a job name exists from API 21; there the job is named like the
        // PDF, for example loan.pdf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = view.createPrintDocumentAdapter(loadTask.task.exporter.fileName(loadTask.task.cycle));
        } else {
            printAdapter = view.createPrintDocumentAdapter();
        }
        PdfPrinter printer = new PdfPrinter(loadTask.attributes);
        printer.print(printAdapter, loadTask.file, new ShareTask(this));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load any navigated URL itself instead of handing it to
        // another app.
        return false;
    }
}
