package ru.almeto.credit.calculator.lib.viewmodels;

import app.velderio.ui.ThreadUtils;

import m4.d_2;
import m4.i_2;

/**
 * Base for view models that run work in the background while counting it in the shared loading
 * state.
 */
public abstract class AsyncTasksViewModel extends ObservableViewModel{
    private AppStateViewModel appStateViewModel;

    public AppStateViewModel getAppStateViewModel() {
        return appStateViewModel;
    }

    public AsyncTasksViewModel(AppStateViewModel appStateViewModel){
        this.appStateViewModel = appStateViewModel;
    }

    private void beginTask(Integer messageResId){
        // Without a shared state, tasks still run but are not counted as loading.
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
     * Callbacks for asyncTask; both result callbacks run on the UI thread.
     */
    abstract class OnAsyncTask<T>{
        public OnAsyncTask(){ }
        public void onErrorInMainThread(Exception error){
            // asyncTask passes null in one of its branches, and the default handler ignores it.
            if(error == null){
                return;
            }
            error.printStackTrace();
        }
        public abstract void onSuccessInMainThread(T result);
        public abstract i_2<T> onTaskExecute();
    }

    /**
     * messageId becomes the loading message. endTask runs on the UI thread before either callback,
     * so the count drops even if a callback throws.
     */
    void asyncTask(Integer messageId, OnAsyncTask onAsyncTask){
        beginTask(messageId);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                i_2 task = onAsyncTask.onTaskExecute();
                task.c(new d_2() {
                    @Override
                    public void onComplete(final i_2 task1) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                endTask();
                                if(task1.l() != null) {
                                    onAsyncTask.onErrorInMainThread(task1.l());
                                }
                                else if(task1.n()) {
                                    onAsyncTask.onErrorInMainThread(null);
                                }
                                else{
                                    onAsyncTask.onSuccessInMainThread(task1.m());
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
