package chain;

import java.util.ArrayList;
import java.util.List;

import tasks.Callback;

/**
 * Runs its steps one after another: each starts when the one before reports done. A failing step
 * stops the chain and its error goes to the onError callback. isRunning is true from start until
 * the last step is done or a step fails.
 */
public class TaskChain {
    private final List<ChainTask<?>> tasks = new ArrayList<>();
    private Callback<Exception> errorCallback;
    private volatile boolean running;

    public TaskChain add(ChainTask<?> task) {
        tasks.add(task);
        return this;
    }

    public TaskChain onError(Callback<Exception> callback) {
        this.errorCallback = callback;
        return this;
    }

    public void start() {
        running = true;
        runFrom(0);
    }

    public boolean isRunning() {
        return running;
    }

    private void runFrom(int index) {
        if (index >= tasks.size()) {
            running = false;
            return;
        }
        try {
            runStep(tasks.get(index), index);
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    private <T> void runStep(ChainTask<T> task, int index) {
        task.run(result -> runFrom(index + 1), this::fail);
    }

    private void fail(Exception e) {
        running = false;
        if (errorCallback != null) errorCallback.onResult(e);
    }
}
