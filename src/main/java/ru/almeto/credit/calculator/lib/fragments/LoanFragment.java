/*
 * Hosts a two-tab pager (calculator first, payment schedule second) for editing one loan held by
 * the loan view model, and turns that model's events into dialogs, menu visibility and navigation.
 * The fragment tag decides the mode: a tag of "1" means draft mode, which loads a draft on
 * creation, hides delete and routes saves and forward moves through the edit directions.
 * onCreateView makes this fragment the model's event listener and adds a property callback that
 * switches to the tab holding a failed field; onDestroyView removes that callback. Questions the
 * model asks, such as whether to recalculate the monthly payment or clear the schedule, are
 * answered through dialogs whose buttons complete a task or decide whether a continuation runs.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ea.LoanDirections;
import ea.LoanEditDirections;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import u9.FragmentTabsAdapter;

import tasks.Callback;
import promises.Promise;

public class LoanFragment
        extends LoanEditFragment
        implements ViewPager.OnPageChangeListener, LoanViewModel.OnLoanViewModelEvents
{

    /**
     * Set by setupTabs and read by the property callback when it switches tabs.
     */
    private ViewPager            viewPager;
    private LoanPropertyCallback loanPropertyCallback;
    /**
     * Holds the two pages in the order calculator, then schedule editor; the callback asks it for
     * page positions by fragment class.
     */
    private FragmentTabsAdapter  pagerAdapter;
    /**
     * Set when the user confirms clearing the schedule so that the dismiss handler which follows
     * skips the pending continuation; each dismissal resets it to false.
     */
    private boolean              scheduleCleared = false;

    /**
     * Builds a new adapter, attaches it to the pager and the tab strip, and registers this
     * fragment for page changes; it runs from initView and again from onViewStateRestored, each
     * time with a fresh adapter.
     */
    private void setupTabs(View rootView)
    {

        // With no host activity no pages are built, so viewPager and pagerAdapter keep their
        // previous values, which are null on the first run.
        if (getActivity() == null)
        {
            return;
        }

        TabLayout tabLayout = rootView.findViewById(R.id.tl_loan_calculator);
        viewPager = rootView.findViewById(R.id.vp_loan_calculator);
        pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(CalculatorFragment.newInstance(), getString(R.string.calculator));
        pagerAdapter.addFragment(ScheduleEditorFragment.newInstance(), getString(R.string.payments_schedule));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(this);
    }

    private boolean isDraftRequested()
    {
        // A null tag or any tag other than "1" (compared ignoring case) means a regular saved
        // loan.
        return getTag() != null && "1".equalsIgnoreCase(getTag());
    }

    @Override
    protected boolean isBackButtonShown()
    {
        return true;
    }

    private void initView(View rootView)
    {
        // A draft is loaded only in draft mode and only when no load is in flight; it is skipped
        // when a draft is already loaded, while a loaded non-draft loan is replaced by the draft.
        if (isDraftRequested() && !getLoanViewModel().isLoanLoading())
        {
            if (!getLoanViewModel().isLoanLoaded() || !getLoanViewModel().isDraft())
            {
                getLoanViewModel().loadDraftLoan();
            }
        }
        setupTabs(rootView);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_loan_menu, menu);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_loan, container, false);

        // The same instance is kept across view recreations so that onDestroyView removes exactly
        // the callback that was added.
        if (loanPropertyCallback == null)
        {
            loanPropertyCallback = new LoanPropertyCallback();
        }

        // Routes the model's events to the overrides below (onLoanLoaded, onLoanSaved, onNavigate
        // and the others).
        getLoanViewModel().setOnLoanViewModelEventsListener(this);
        getLoanViewModel().addOnPropertyChangedCallback(loanPropertyCallback);

        initView(rootView);

        return rootView;
    }

    @SuppressWarnings("WeakerAccess")
    private void deleteLoanConfirmed(DialogInterface dialog, int which)
    {
        getLoanViewModel().deleteLoan(getView());
    }

    private void createNewLoan()
    {
        getLoanViewModel().newLoan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Without an attached activity and context no dialog can be built, so the item is reported
        // as not handled.
        if (getActivity() == null || getContext() == null)
        {
            return false;
        }

        if (getActivity().isFinishing())
        {
            return false;
        }

        if (item.getItemId() == R.id.action_delete)
        {

            // Yes deletes the loan; no calls a handler that does nothing, so the dialog simply
            // closes.
            new MaterialAlertDialogBuilder(getContext())
                    .setTitle(R.string.delete_loan)
                    .setMessage(R.string.delete_loan_question)
                    .setPositiveButton(android.R.string.yes, (d, w) -> deleteLoanConfirmed(d, w))
                    .setNegativeButton(android.R.string.no, (d, w) -> ignoreChoice(d, w))
                    .create()
                    .show();

            return true;
        }
        else if (item.getItemId() == R.id.action_rollback)
        {
            // Rollback depends on the case: a draft is deleted and a blank loan is created in the
            // deletion callback, a stored loan is reloaded by its id so edits are dropped, and an
            // unsaved regular loan is replaced by a new one.
            if (isDraftRequested())
            {
                getLoanViewModel().deleteDraft(() -> createNewLoan());
            }
            else if (getLoanViewModel().isLoanExistsInDB())
            {
                getLoanViewModel().loadLoan(getLoanViewModel().getLoanId());
            }
            else
            {
                getLoanViewModel().newLoan();
            }
        }
        else if (item.getItemId() == R.id.action_save)
        {
            getLoanViewModel().saveLoan(getView());
        }
        // Rollback and save also reach this line, so only delete reports the item as consumed.
        return false;
    }

    @Override
    public void onDestroyView()
    {
        // Removes the same instance added in onCreateView so the model stops calling into the
        // pager of a destroyed layout.
        getLoanViewModel().removeOnPropertyChangedCallback(loanPropertyCallback);
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        boolean isRollbackEnabled = false;

        // With no loaded loan rollback stays hidden; otherwise it shows for an edited non-draft
        // loan or for a draft that is not new, e.g. a draft with isNotNew true shows it even
        // without changes.
        if (getLoanViewModel() != null && getLoanViewModel().isLoanLoaded())
        {
            // The single | evaluates both operands; the boolean result is the same as with ||.
            isRollbackEnabled = (getLoanViewModel().isLoanChanged() && !getLoanViewModel().isDraft())
                    | (getLoanViewModel().isDraft() && getLoanViewModel().isNotNew());
        }

        menu.findItem(R.id.action_rollback).setVisible(isRollbackEnabled);

        // Save is offered for every draft, even an unchanged one, and for every changed loan.
        menu.findItem(R.id.action_save)
            .setVisible(getLoanViewModel().isDraft() || getLoanViewModel().isLoanChanged());

        // Delete is shown only in regular mode and only for a loan already stored in the database;
        // draft mode always hides it.
        if (!isDraftRequested())
        {
            menu.findItem(R.id.action_delete)
                .setVisible(getLoanViewModel().isLoanExistsInDB());
        }
        else
        {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
    }

    @Override
    public Promise<Boolean> canLeave(int action)
    {

        // With no activity, or while it is finishing, leaving is allowed without asking.
        if (getActivity() == null || getContext() == null)
        {
            return Promise.resolved(true);
        }

        if (getActivity().isFinishing())
        {
            return Promise.resolved(true);
        }

        // Draft mode, moves to the payments or extra-payment screens, and action -1000000 when
        // payments exist skip the unsaved-changes prompt and leave the decision to the base class.
        if (isDraftRequested()
                || action == R.id.nav_loan_payments
                || action == R.id.nav_extra_payment
                || (action == -1000000 && getLoanViewModel().isPaymentsExist()))
        {
            return super.canLeave(action);
        }

        // In every other case the user is asked about unsaved changes, and the same promise is
        // returned to the caller.
        Promise<Boolean> task = confirmUnsavedChanges();

        task.then(new Callback<Boolean>()
        {
            @Override
            public void onResult(Boolean result)
            {
                // On a true answer a loan that is a draft in the model is reset; this can happen
                // in regular mode too, since isDraft comes from the model and not from the tag.
                if (result)
                {
                    if (getLoanViewModel() != null && getLoanViewModel().isDraft())
                    {
                        getLoanViewModel().resetLoan();
                    }
                }
            }
        });

        return task;
    }

    @Override
    public Task<Boolean> isMonthlyPaymentRecalculate()
    {

        // With no context, or while the activity finishes, the answer is false at once, so the
        // caller never waits on a dialog.
        if (getContext() == null || getActivity() == null)
        {
            return Tasks.forResult(false);
        }

        if (getActivity().isFinishing())
        {
            return Tasks.forResult(false);
        }

        // The task completes only through the dialog: yes gives true, no gives false, and any
        // other dismissal, such as a back press or a tap outside, gives false.
        TaskCompletionSource<Boolean> completer = new TaskCompletionSource<>();

        new MaterialAlertDialogBuilder(getContext())
                .setTitle(R.string.parameters_were_changed)
                .setMessage(R.string.question_recalculate_monthly_payment)
                .setPositiveButton(R.string.answer_yes, (d, w) -> resolveTrue(completer, d, w))
                .setNegativeButton(R.string.answer_no, (d, w) -> resolveFalse(completer, d, w))
                .setOnDismissListener(d -> resolveOnDismiss(completer, d))
                .create()
                .show();

        return completer.getTask();
    }

    private static void resolveTrue(@NonNull TaskCompletionSource<Boolean> completer,
                                    @SuppressWarnings("unused") DialogInterface dialog,
                                    @SuppressWarnings("unused") int which)
    {
        completer.setResult(true);
    }

    private static void resolveFalse(@NonNull TaskCompletionSource<Boolean> completer,
                                     @SuppressWarnings("unused") DialogInterface dialog,
                                     @SuppressWarnings("unused") int which)
    {
        completer.setResult(false);
    }

    private static void resolveOnDismiss(@NonNull TaskCompletionSource<Boolean> completer,
                                         @SuppressWarnings("unused") DialogInterface dialog)
    {
        // A dismissal also follows every button press, after the result is already set;
        // TaskCompletionSource.setResult throws if called twice, so the completed task is left
        // alone.
        if (completer.getTask().isComplete())
        {
            return;
        }
        completer.setResult(false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        // Tabs are rebuilt after a state restore, but only once a view exists.
        if (getView() == null)
        {
            return;
        }

        setupTabs(getView());
    }

    @Override
    public void onLoanLoaded()
    {
        // A load event with nothing loaded falls back to a new blank loan in draft mode; in
        // regular mode it records a non-fatal report to Crashlytics and leaves the toolbar
        // unchanged.
        if (!getLoanViewModel().isLoanLoaded())
        {
            if (isDraftRequested())
            {
                getLoanViewModel().newLoan();
            }
            else
            {
                FirebaseCrashlytics.getInstance()
                                   .recordException(new Exception("Saved loan isn't loaded back"));
            }
            return;
        }
        updateToolbar();
    }

    @Override
    public void onLoanRemoved()
    {
        if (getView() == null)
        {
            return;
        }

        // Only regular mode returns to the loans list after removal; draft mode stays on this
        // screen.
        if (!isDraftRequested())
        {
            NavController navController = Navigation.findNavController(getView());
            navController.navigate(LoanDirections.toMyLoans());
        }
    }

    @Override
    public void onLoanSaved()
    {
        if (getActivity() == null || getView() == null)
        {
            return;
        }

        // A saved draft moves to the saved-loan screen, but only from the calculator destination,
        // since the directions belong to that destination.
        if (isDraftRequested())
        {
            NavController navController = Navigation.findNavController(getView());
            NavDestination current = navController.getCurrentDestination();

            if (current != null && current.getId() == R.id.nav_loan_calculator)
            {
                navController.navigate(LoanEditDirections.toSavedLoan());
            }
        }
        else
        {
            // A saved regular loan with payments opens its payments list; without payments the
            // screen stays and the menu is rebuilt, so save, rollback and delete visibility is
            // recomputed.
            if (getLoanViewModel().isPaymentsExist())
            {
                Navigation.findNavController(getView()).navigate(LoanDirections.toLoanPayments());
            }
            else
            {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * The page-change callbacks are required by the listener interface; none of them acts.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onSaveState()
    {
    }

    @Override
    public void onNavigate(int action)
    {

        // A view is needed to find the navigation controller.
        if (getView() == null)
        {
            return;
        }

        NavController controller = Navigation.findNavController(getView());
        NavDestination current = controller.getCurrentDestination();

        // Codes: 0 goes up, 1 goes forward (schedule for a draft, payments for a regular
        // loan), 2 opens subscriptions, 3 acts as removal. Other values do nothing.
        if (action == LoanViewModel.NAV_BACK)
        {
            controller.navigateUp();
        }
        else if (action == LoanViewModel.NAV_SCHEDULE)
        {
            if (isDraftRequested())
            {
                // NavController throws when the current destination lacks the action, so each
                // forward move is tried only from the destination that defines it.
                if (current != null && current.getId() == R.id.nav_loan_calculator)
                {
                    controller.navigate(LoanEditDirections.toSchedule());
                }
            }
            else
            {
                if (current != null && current.getId() == R.id.nav_loan)
                {
                    controller.navigate(LoanDirections.toLoanPayments());
                }
            }
        }
        else if (action == LoanViewModel.NAV_FULL_VERSION)
        {
            controller.navigate(R.id.nav_subscriptions);
        }
        else if (action == LoanViewModel.NAV_DELETED)
        {
            // Handled like the model's removal event, so the same draft-mode rule applies.
            onLoanRemoved();
        }
    }

    @SuppressWarnings("WeakerAccess")
    private void confirmClearSchedule(DialogInterface dialog, int which)
    {
        // The button click comes before the dismissal, so setting the flag here is what makes the
        // dismiss handler skip runAfter.
        this.scheduleCleared = true;
        getLoanViewModel().cleanSchedule();
    }

    @SuppressWarnings("WeakerAccess")
    private void cancelClearSchedule(DialogInterface dialog, int which)
    {
        this.scheduleCleared = false;
    }

    @SuppressWarnings("WeakerAccess")
    private void onScheduleDialogDismissed(@NonNull Runnable runAfter, DialogInterface dialog)
    {
        // Example: yes sets the flag and cleans the schedule, so runAfter is skipped; no clears
        // the flag, so runAfter runs; either way the flag ends false for the next dialog.
        if (!scheduleCleared)
        {
            runAfter.run();
        }
        this.scheduleCleared = false;
    }

    @Override
    public void onScheduleRefreshNeeded(@NonNull Runnable runAfter)
    {
        // With no UI to ask through, the continuation runs at once unless a schedule clear is
        // still flagged.
        if (getActivity() == null || getContext() == null)
        {
            if (!scheduleCleared)
            {
                runAfter.run();
            }
            return;
        }

        if (getActivity().isFinishing())
        {
            if (!scheduleCleared)
            {
                runAfter.run();
            }
            return;
        }

        new MaterialAlertDialogBuilder(getContext())
                .setTitle(R.string.clear_schedule)
                .setMessage(R.string.clear_schedule_msg)
                .setPositiveButton(android.R.string.yes, (d, w) -> confirmClearSchedule(d, w))
                .setNegativeButton(android.R.string.no, (d, w) -> cancelClearSchedule(d, w))
                .setOnDismissListener((d) -> onScheduleDialogDismissed(runAfter, d))
                .create()
                .show();
    }

    @SuppressWarnings("EmptyMethod")
    private static void ignoreChoice(DialogInterface dialog, int which)
    {
    }

    /**
     * Moves the pager to the tab holding a field with an error. It is registered in onCreateView
     * and removed in onDestroyView.
     */
    class LoanPropertyCallback extends Observable.OnPropertyChangedCallback
    {

        // Switches to the tab that shows the failed input
        @Override
        public void onPropertyChanged(Observable sender, int propertyId)
        {
            // For property ids 6, 87, 35 and 42 an amount, term, rate or monthly-payment error
            // switches to the calculator tab; for id 83 a start-date error switches to the
            // schedule tab; all other ids are ignored.
            if (propertyId == 6
                    || propertyId == 87
                    || propertyId == 35
                    || propertyId == 42)
            {
                if (getLoanViewModel() == null)
                {
                    return;
                }

                if (getLoanViewModel().getAmountError() != null
                        || getLoanViewModel().getTermError() != null
                        || getLoanViewModel().getInterestRateError() != null
                        || getLoanViewModel().getMonthlyPaymentError() != null)
                {
                    // The position is taken from the adapter by page class and not by a fixed
                    // index.
                    viewPager.setCurrentItem(pagerAdapter.getPositionOf(CalculatorFragment.class));
                }
            }
            else if (propertyId == 83)
            {
                if (getLoanViewModel() == null)
                {
                    return;
                }

                if (getLoanViewModel().getStartDateError() != null)
                {
                    viewPager.setCurrentItem(pagerAdapter.getPositionOf(ScheduleEditorFragment.class));
                }
            }
        }
    }
}
