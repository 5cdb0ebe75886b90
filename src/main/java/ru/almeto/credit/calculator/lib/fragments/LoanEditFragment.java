package ru.almeto.credit.calculator.lib.fragments;

import android.content.DialogInterface;

import androidx.databinding.Observable;

import promises.Promise;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

/**
 * Base for screens that edit the loan in LoanViewModel. It keeps the toolbar title in step with
 * the loan and asks before unsaved changes are lost.
 */
public abstract class LoanEditFragment extends BaseToolbarFragment{

    private LoanViewModel loanViewModel;

    /**
     * Held in a field so that the instance removed in onPause() is the same one added in onResume().
     */
    private final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 0 is reported when all properties have changed
            if (propertyId == 46 || propertyId == 0)
                getToolbarViewModel().setTitle(getToolbarTitle());
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        if (getLoanViewModel() != null)
            getLoanViewModel().removeOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        getLoanViewModel().addOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    protected String getToolbarTitle() {
        if (getContext() == null)
            return null;

        // No view model or a draft shows the app name. A saved loan shows its name once loaded,
        // and a loading label until then.
        if (getLoanViewModel() == null || getLoanViewModel().isDraft()) {
            return getString(R.string.app_name);
        } else {
            if (getLoanViewModel().isLoanLoaded())
                return getLoanViewModel().getName();
            else
                return getString(R.string.loading);
        }
    }

    /**
     * Resolves to true at once when there is nothing to lose: no getContext(), no view model, or no
     * changes. Otherwise it shows a yes/no dialog and resolves later. Yes gives true, No gives
     * false, and dismissing any other way gives false.
     */
    protected Promise<Boolean> confirmUnsavedChanges() {
        if (getContext() == null)
            return Promise.resolved(true);

        if (getLoanViewModel() == null || !getLoanViewModel().isLoanChanged())
            return Promise.resolved(true);

        Promise.Resolver<Boolean> completer = new Promise.Resolver<>();

        new MaterialAlertDialogBuilder(getContext())
                .setTitle(R.string.loan_changed)
                .setMessage(R.string.loan_changed_msg)
                .setPositiveButton(android.R.string.yes, (d, i) -> confirmSave(completer, d, i))
                .setNegativeButton(android.R.string.no, (d, i) -> discardChanges(completer, d, i))
                .setOnDismissListener(d -> onDialogDismissed(completer, d))
                .create()
                .show();

        return completer.getPromise();
    }

    /**
     * The dismiss listener also runs after a button is pressed, so it only sets false when no
     * result has been set yet.
     */
    private static void onDialogDismissed(Promise.Resolver<Boolean> completer, DialogInterface dialogInterface) {
        if (!completer.getPromise().isSettled())
            completer.resolve(false);
    }

    private static void discardChanges(Promise.Resolver<Boolean> c, DialogInterface d, int i) {
        c.resolve(false);
    }

    private void confirmSave(Promise.Resolver<Boolean> c, DialogInterface d, int i) {
        // If getView() is null, the result is left unset here and the dismiss listener later completes
        // it with false.
        if (getView() == null)
            return;

        c.resolve(true);
    }

    /**
     * Looked up on first use and cached for later calls.
     */
    protected LoanViewModel getLoanViewModel() {
        if (loanViewModel == null)
            loanViewModel = getLoanActivity().getAsyncViewModelProvider().get(LoanViewModel.class);

        return loanViewModel;
    }

    @Override
    protected boolean isBackButtonShown() {
        return true;
    }
}
