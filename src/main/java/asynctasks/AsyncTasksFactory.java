/*
 * Lets a ViewModelProvider build models by reflection, handing each one the single
 * AppStateViewModel given at construction, so every model from this factory shares that state.
 */
package asynctasks;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.almeto.credit.calculator.lib.viewmodels.AppStateViewModel;

/**
 * Builds view models that take the shared AppStateViewModel, through their public
 * (AppStateViewModel) constructor.
 */
public class AsyncTasksFactory implements ViewModelProvider.Factory {
    private final AppStateViewModel appStateViewModel;

    public AsyncTasksFactory(AppStateViewModel appStateViewModel) {
        this.appStateViewModel = appStateViewModel;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            return modelClass.getConstructor(AppStateViewModel.class).newInstance(appStateViewModel);
        } catch (ReflectiveOperationException e) {
            // Reached when the class has no public constructor taking just an AppStateViewModel,
            // or when that constructor throws; the failure surfaces unchecked.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
