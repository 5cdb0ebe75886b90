package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of work to run later, such as "re-check the drawer item" once help is closed. With
 * mainThread set it always runs on the main thread: at once when already there, else posted.
 */
public final class Action {
    private final boolean mainThread;
    private final Runnable body;

    private Action(boolean mainThread, Runnable body) {
        this.mainThread = mainThread;
        this.body = body;
    }

    public static Action of(boolean mainThread, Runnable body) {
        return new Action(mainThread, body);
    }

    public void run() {
        run(null, null);
    }

    /**
     * Runs the body, then after (when given); an exception thrown by the body goes to onError
     * when given and is rethrown otherwise.
     */
    void run(Runnable after, Callback<Exception> onError) {
        Runnable work = () -> {
            try {
                body.run();
            } catch (RuntimeException e) {
                if (onError == null) throw e;
                onError.onResult(e);
                return;
            }
            if (after != null) after.run();
        };
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(work);
        } else {
            work.run();
        }
    }
}
