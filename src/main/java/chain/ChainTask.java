package chain;

import tasks.Callback;

/**
 * One step of a TaskChain. A step reports exactly once: onDone when it has finished (on any
 * thread), or onError when it failed.
 */
public interface ChainTask<T> {
    void run(Callback<T> onDone, Callback<Exception> onError);
}
