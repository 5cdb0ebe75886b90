/*
 * Abstract base for a theme row binding: it holds the name TextView supplied by the subclass
 * constructor and the current ThemeDefinitionViewModel, which a subclass stores in setViewModel
 * and getViewModel returns.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import ru.almeto.credit.calculator.lib.viewmodels.ThemeDefinitionViewModel;

public abstract class ThemeBinding extends ViewDataBinding {

    public final TextView nameText;
    protected ThemeDefinitionViewModel themeViewModel;

    protected ThemeBinding(Object bindingComponent, View root, int localFieldCount, TextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
    }

    public abstract void setViewModel(ThemeDefinitionViewModel ThemeDefinitionViewModel);

    public ThemeDefinitionViewModel getViewModel() {
        return this.themeViewModel;
    }

}
