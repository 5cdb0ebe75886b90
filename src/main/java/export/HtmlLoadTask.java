/*
 * Runs on the UI thread, where it renders the schedule HTML in a new WebView and attaches a
 * PrintPageClient that prints the loaded page into the task's file.
 */
package export;

import android.print.PrintAttributes;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;

class HtmlLoadTask implements Runnable {

    final PdfExportTask task;

    final String html;

    final PrintAttributes attributes;

    final File file;

    HtmlLoadTask(PdfExportTask task, String html, PrintAttributes attributes, File file) {
        this.task = task;
        this.html = html;
        this.attributes = attributes;
        this.file = file;
    }

    @Override
    public void run() {
        // The page goes in as base64 data, so characters such as '#' in the template's colors
        // reach WebView unaltered.
        final String base64String = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
        WebView webView = new WebView(task.exporter.context);
        webView.loadData(base64String, "text/html; charset=UTF-8", "base64");
        webView.setWebViewClient(new PrintPageClient(this, webView));
    }

}
