package tasks;

import chain.ChainTask;

/**
 * A chain step that runs one Action and is done when the action returns. It gives no result.
 */
public class ActionTask<T> implements ChainTask<T> {
    private final Action action;

    public ActionTask(Action action) {
        this.action = action;
    }

    @Override
    public void run(Callback<T> onDone, Callback<Exception> onError) {
        action.run(() -> onDone.onResult(null), onError);
    }
}
