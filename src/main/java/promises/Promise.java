package promises;

import java.util.ArrayList;
import java.util.List;

import tasks.Callback;

/**
 * A result that arrives later, such as a dialog's answer. It settles once, resolved with a value or
 * rejected with an error; later attempts to settle it are ignored. Listeners run on the thread that
 * settles it, or at once when it is already settled.
 */
public class Promise<T> {
    private final List<PromiseListener<T>> listeners = new ArrayList<>();
    private boolean settled;
    private T result;
    private Exception error;

    public static <T> Promise<T> resolved(T value) {
        Resolver<T> resolver = new Resolver<>();
        resolver.resolve(value);
        return resolver.getPromise();
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized boolean isRejected() {
        return settled && error != null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getError() {
        return error;
    }

    public Promise<T> addListener(PromiseListener<T> listener) {
        synchronized (this) {
            if (!settled) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onSettled(this);
        return this;
    }

    /**
     * The callback gets the value once the promise is resolved; a rejection does not reach it.
     */
    public Promise<T> then(Callback<T> callback) {
        return addListener(promise -> {
            if (!promise.isRejected())
                callback.onResult(promise.getResult());
        });
    }

    private void settle(T value, Exception e) {
        List<PromiseListener<T>> toCall;
        synchronized (this) {
            if (settled)
                return;
            settled = true;
            result = value;
            error = e;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (PromiseListener<T> listener : toCall)
            listener.onSettled(this);
    }

    /**
     * The side that settles the promise it holds.
     */
    public static class Resolver<T> {
        private final Promise<T> promise = new Promise<>();

        public Promise<T> getPromise() {
            return promise;
        }

        public void resolve(T value) {
            promise.settle(value, null);
        }

        public void reject(Exception error) {
            promise.settle(null, error);
        }
    }
}
