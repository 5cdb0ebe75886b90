/*
 * Lets a ViewModelProvider create an EditionViewModel, whose constructor needs the cloud and app
 * state view models. The provider calls create only when it holds no instance for the key, so the
 * two models given here reach only that first instance.
 */
package factories;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.almeto.credit.calculator.lib.viewmodels.AppStateViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.CloudViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;

/**
 * Builds the EditionViewModel with the cloud and app state view models it works with.
 */
public class EditionViewModelFactory implements ViewModelProvider.Factory {
    private final CloudViewModel cloudViewModel;
    private final AppStateViewModel appStateViewModel;

    public EditionViewModelFactory(CloudViewModel cloudViewModel, AppStateViewModel appStateViewModel) {
        this.cloudViewModel = cloudViewModel;
        this.appStateViewModel = appStateViewModel;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself, and
        // any other class throws.
        if (modelClass.isAssignableFrom(EditionViewModel.class))
            return (T) new EditionViewModel(cloudViewModel, appStateViewModel);
        throw new IllegalArgumentException("Unknown view model " + modelClass);
    }
}
