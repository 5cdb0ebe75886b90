package ru.almeto.credit.calculator.lib.viewmodels;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

/**
 * A ViewModel that data binding can observe. The constructor is package-private, so only classes
 * in this package can subclass it.
 */
public abstract class ObservableViewModel extends ViewModel implements Observable {
    /**
     * Callbacks are stored per instance, and the registry invokes them synchronously on the thread
     * that sends the notification.
     */
    private PropertyChangeRegistry callbacks = new PropertyChangeRegistry();

    ObservableViewModel() {
    }

    /**
     * Notifies observers that all properties of this instance have changed.
     */
    void notifyChange() {
        callbacks.notifyCallbacks(this, 0, null);
    }

    /**
     * Notifies observers that a specific property has changed. The getter for the property
     * that changes should be marked with {@link Bindable} to generate a field in
     * <code>BR</code> to be used as <code>fieldId</code>.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    void notifyPropertyChanged(int fieldId) {
        callbacks.notifyCallbacks(this, fieldId, null);
    }


    @Override
    public void addOnPropertyChangedCallback(@NonNull Observable.OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(@NonNull Observable.OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
