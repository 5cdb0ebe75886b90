package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Prints a document adapter (a WebView's) straight into a PDF file, without the system print
 * dialog. It sits in android.print because the layout and write callbacks can only be built here.
 */
public class PdfPrinter {
    private final PrintAttributes attributes;

    public PdfPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Lays the document out with the attributes, writes all pages into the file and then runs
     * onDone. A failed layout or write leaves onDone unrun.
     */
    public void print(final PrintDocumentAdapter adapter, final File file, final Runnable onDone) {
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor descriptor;
                try {
                    descriptor = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(descriptor);
                                onDone.run();
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                            }
                        });
            }
        }, null);
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
