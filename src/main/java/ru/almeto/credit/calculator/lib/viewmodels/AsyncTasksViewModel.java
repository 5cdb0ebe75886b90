/*
 * Base for view models that run Task-returning work while updating the shared AppStateViewModel.
 * asyncTask raises the busy count and calls onTaskExecute inside ThreadUtils.runInBackground. On
 * completion it hands control to ThreadUtils.runOnUiThread, where the count is lowered and one of
 * the success or error callbacks runs. When the AppStateViewModel is null, busy tracking and
 * messages do nothing.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import app.velderio.ui.ThreadUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public abstract class AsyncTasksViewModel extends ObservableViewModel{
    private AppStateViewModel appStateViewModel;

    public AppStateViewModel getAppStateViewModel() {
        return appStateViewModel;
    }

    public AsyncTasksViewModel(AppStateViewModel appStateViewModel){
        this.appStateViewModel = appStateViewModel;
    }

    private void beginTask(Integer messageResId){
        if(appStateViewModel == null){
            return;
        }
        appStateViewModel.setLoadingMessage(messageResId);
        appStateViewModel.beginTask();
    }

    private void endTask(){
        if(appStateViewModel == null){
            return;
        }
        appStateViewModel.endTask();
    }

    /**
     * Subclasses supply the Task and the success handling. The default error handling prints the
     * stack trace and ignores null, which is what a cancelled task passes.
     */
    abstract class OnAsyncTask<T>{
        public OnAsyncTask(){ }
        public void onErrorInMainThread(Exception error){
            if(error == null){
                return;
            }
            error.printStackTrace();
        }
        public abstract void onSuccessInMainThread(T result);
        public abstract Task<T> onTaskExecute();
    }

    void asyncTask(Integer messageId, OnAsyncTask onAsyncTask){
        beginTask(messageId);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // onTaskExecute must return a non-null Task, since a listener is attached to it at
                // once.
                Task task = onAsyncTask.onTaskExecute();
                task.addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(final Task completedTask) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // endTask runs before the callbacks, so the loading state is
                                // already cleared even if a callback throws.
                                endTask();
                                // An exception takes precedence over cancellation. Only a task
                                // with neither reaches getResult, which throws for a failed Task.
                                if(completedTask.getException() != null) {
                                    onAsyncTask.onErrorInMainThread(completedTask.getException());
                                }
                                else if(completedTask.isCanceled()) {
                                    onAsyncTask.onErrorInMainThread(null);
                                }
                                else{
                                    onAsyncTask.onSuccessInMainThread(completedTask.getResult());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    protected void onMessage(int messageId){
        if(getAppStateViewModel() == null){
            return;
        }
        getAppStateViewModel().showMessage(messageId);
    }

    protected void onMessage(String message){
        if(getAppStateViewModel() == null){
            return;
        }
        getAppStateViewModel().showMessage(message);
    }

}
