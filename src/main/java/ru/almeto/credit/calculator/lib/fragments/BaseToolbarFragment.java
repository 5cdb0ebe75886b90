/*
 * Pushes toolbar settings into a ToolbarViewModel taken from the host activity's view model
 * provider each time the fragment's view is created. Subclasses change the title, scroll flags,
 * floating button visibility, custom toolbar content and back button by overriding small hook
 * methods. updateToolbar reads each hook once and writes the answers into the view model, which is
 * fetched lazily and cached. A subclass can call updateToolbar again when a hook's answer changes.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

import app.velderio.ui.ViewFactory;

public abstract class BaseToolbarFragment extends BaseLoanFragment {

    private ToolbarViewModel toolbarViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs each time a view is created, so a fragment whose view is rebuilt from the back
        // stack applies its settings again.
        updateToolbar();
    }

    protected void updateToolbar() {
        // This comes before the null check, so the options menu follows the back-button hook even
        // when no view model is available.
        setHasOptionsMenu(isBackButtonShown());

        // If no view model is returned, the remaining settings are not written.
        if (getToolbarViewModel() == null)
            return;

        getToolbarViewModel().setTitle(getToolbarTitle());

        getToolbarViewModel().setScrollFlags(getScrollFlags());
        getToolbarViewModel().setAddTopFabShown(isAddTopFabShown());
        getToolbarViewModel().setAddBottomFabShown(isAddBottomFabShown());
        getToolbarViewModel().setEditTopFabShown(isEditTopFabShown());

        getToolbarViewModel().setToolbarContent(getToolbarContent());
    }

    protected String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    protected boolean isAddTopFabShown() {
        return false;
    }

    protected boolean isEditTopFabShown() {
        return false;
    }

    protected boolean isAddBottomFabShown() {
        return false;
    }

    /**
     * Scroll flags for the toolbar.
     * Override this method to specify your preferred scroll flags.
     *
     * @return Scroll flags for the toolbar
     */
    protected int getScrollFlags() {
        return 0;
    }

    protected ViewFactory getToolbarContent() {
        // Null means no custom toolbar content by default.
        return null;
    }

    protected ToolbarViewModel getToolbarViewModel() {
        // The view model is fetched on first use and then reused. The first call needs
        // getLoanActivity() to return the host, so it must happen while the fragment is attached.
        if (toolbarViewModel == null)
            toolbarViewModel = getLoanActivity().getViewModelProvider().get(ToolbarViewModel.class);

        return toolbarViewModel;
    }

    /**
     * Override to display or not "back button" in toolbar
     *
     * @return True for show "back button" in toolbar.
     */
    protected boolean isBackButtonShown() {
        return false;
    }
}
