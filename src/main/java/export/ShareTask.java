/*
 * The last step of the export chain shares the written PDF through a FileProvider content URI and
 * settles the completer that exportPdf returned.
 */
package export;

import androidx.core.content.FileProvider;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;

class ShareTask implements Runnable {

    final PrintPageClient client;

    ShareTask(PrintPageClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Other apps can't open a path in the private cache, so the file is exposed as a content
        // URI. A null result marks success, and any exception from the URI or the share intent
        // marks failure.
        try {
            client.loadTask.task.exporter.sharePdf(
                    FileProvider.getUriForFile(LoansApplication.getInstance(),
                            client.loadTask.task.exporter.context.getString(R.string.file_provider_name), client.loadTask.file));
            client.loadTask.task.completer.setResult(null);
        } catch (Exception e) {
            e.printStackTrace();
            client.loadTask.task.completer.setException(e);
        }
    }
}
