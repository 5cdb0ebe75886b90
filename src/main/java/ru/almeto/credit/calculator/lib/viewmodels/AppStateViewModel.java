/*
 * Holds app-wide busy state. A counter of running tasks drives the loading LiveData, alongside a
 * loading message, a sync flag and a list of listeners that receive user messages. Other view
 * models call beginTask and endTask in pairs and call showMessage to reach the listeners. All
 * LiveData updates use postValue, so these methods may be called from any thread. The constructor
 * also creates the AsyncTasksFactory, passing itself.
 */
package ru.almeto.credit.calculator.lib.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import asynctasks.AsyncTasksFactory;

import java.util.ArrayList;

public class AppStateViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Integer> loadingMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> synchronizing = new MutableLiveData<>();
    private int loadingCount = 0;
    /**
     * Guards loadingCount so begin and end calls from different threads keep an accurate count.
     */
    private final Object syncRoot =new Object();
    private final ArrayList<OnAppStateEventsListener> appStateEventsListeners = new ArrayList<>();

    private final AsyncTasksFactory asyncTasksFactory;
    public AsyncTasksFactory getAsyncTasksFactory() {
        return asyncTasksFactory;
    }


    public interface OnAppStateEventsListener{
        void onMessage(int messageId);
        void onMessage(String message);
    }

    public AppStateViewModel(){
        loading.postValue(false);
        asyncTasksFactory = new AsyncTasksFactory(this);
    }

    public void addOnAppStateEventsListener(OnAppStateEventsListener listener){
        appStateEventsListeners.add(listener);
    }

    public void removeOnAppStateEventsListener(OnAppStateEventsListener listener){
        appStateEventsListeners.remove(listener);
    }

    void setLoadingMessage(Integer message){
        loadingMessage.postValue(message);
    }

    void showMessage(int messageId){
        // Messages reach only listeners registered at the time of the call. With none registered,
        // the message is dropped.
        if(appStateEventsListeners == null || appStateEventsListeners.size() <= 0){
            return;
        }
        for (OnAppStateEventsListener listener : appStateEventsListeners){
            listener.onMessage(messageId);
        }
    }

    void showMessage(String message){
        if(appStateEventsListeners == null || appStateEventsListeners.size() <= 0){
            return;
        }
        for (OnAppStateEventsListener listener : appStateEventsListeners){
            listener.onMessage(message);
        }
    }

    public MutableLiveData<Boolean> isLoading() {
        return loading;
    }

    public MutableLiveData<Integer> getLoadingMessage() {
        return loadingMessage;
    }

    public MutableLiveData<Boolean> isSynchronizing() {
        return synchronizing;
    }

    /**
     * Each call must be matched by one endTask. The loading flag is posted true on every call, not
     * only the first.
     */
    void beginTask(){
        synchronized (syncRoot) {
            loadingCount++;
            loading.postValue(true);
        }
    }

    /**
     * Example: two beginTask calls and one endTask leave the count at 1 and loading true. The
     * second endTask reaches 0, clears the message and posts false. An extra endTask would take
     * the count to -1, which is reset to 0 without posting anything.
     */
    void endTask(){
        synchronized (syncRoot) {
            loadingCount--;
            if(loadingCount == 0){
                loadingMessage.postValue(null);
                loading.postValue(false);
            }
            if(loadingCount < 0){
                loadingCount = 0;
            }
        }
    }

    void beginSync(){
        synchronizing.postValue(true);
    }
    void endSync(){
        synchronizing.postValue(false);
    }
}
