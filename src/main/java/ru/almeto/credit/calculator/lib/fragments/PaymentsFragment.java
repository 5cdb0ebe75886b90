/*
 * Shows a loan's payment schedule in a list and handles the options menu, toolbar buttons and
 * navigation around it. All data comes from the LoanViewModel that the base class supplies.
 * onCreateView loads the loan named in the arguments, observes the model's payments and registers
 * this fragment for the model's events. onChanged rebuilds the list, and the event callbacks
 * refresh the menu or navigate. A tag of "1" selects calculator mode, which changes the navigation
 * targets and hides the delete, rollback and edit actions. The toolbar's add and edit listeners
 * are attached in onResume and detached in onPause.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.app.NotificationManager;
import android.content.Context;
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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

import adapters.ItemsAdapter;
import adapters.PaymentsAdapter;
import app.velderio.ui.PaymentsTopView;
import app.velderio.ui.ViewFactory;

import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

/**
 * One instance serves as the payments observer, the loan event listener and the toolbar add and
 * edit listener, so every callback below reaches the same model and view.
 */
public class PaymentsFragment extends LoanEditFragment
        implements Observer<List<PaymentViewModel>>, LoanViewModel.OnLoanViewModelEvents, ToolbarViewModel.OnAddListener, ToolbarViewModel.OnEditListener
{
    /**
     * Assigned in onCreateView before the payments observer is registered, so onChanged always
     * finds it set.
     */
    private RecyclerView paymentsList;

    /**
     * True only when getTag() equals "1" in any case; a null from getTag() is checked first and counts as
     * loan mode.
     */
    private boolean isCalculatorMode()
    {
        return getTag() != null && ("1".equalsIgnoreCase(getTag()));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // With getContext() or getActivity() null or getActivity() finishing, no item is handled and no dialog is built.
        if(getContext()==null || getActivity() ==null || getActivity().isFinishing()) return false;
        // Delete only opens a confirmation; the loan is deleted from the positive button alone.
        if(item.getItemId() == R.id.action_delete)
        {
            new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext())
                    .setTitle(R.string.delete_loan)
                    .setMessage(R.string.delete_loan_question)
                    .setPositiveButton(android.R.string.yes, this::onDeleteLoanConfirmed)
                    .setNegativeButton(android.R.string.no, PaymentsFragment::onDeleteLoanCancelled)
                    .create()
                    .show();
            // Only this branch reports the item as handled.
            return true;
        }else if(item.getItemId() == R.id.action_save)
            getLoanViewModel().saveLoan(getView());
        else if(item.getItemId() == R.id.action_rollback)
        {
            // Rollback reloads the loan by the model's current id; in calculator mode the item
            // does nothing.
            if(!isCalculatorMode())
                getLoanViewModel().loadLoan(getLoanViewModel().getLoanId());
        }else if(item.getItemId() == R.id.action_csv)
            getLoanViewModel().sendCsv();
        else if(item.getItemId() == R.id.action_pdf)
            getLoanViewModel().sendPdf();

        // Save, rollback, CSV and PDF also end here with false, even after their action has run.
        return false;
    }

    private void onDeleteLoanConfirmed(DialogInterface dlg, int res)
    {
        // The dialog and button arguments are unused; the current view is passed to the model.
        getLoanViewModel().deleteLoan(getView());
    }

    /**
     * Empty, since the dialog closes itself when a button is pressed.
     */
    private static void onDeleteLoanCancelled(DialogInterface dlg, int res)
    {

    }

    @Override
    protected ViewFactory getToolbarContent()
    {
        // Without a context or model no toolbar content is built and null is returned.
        if(getContext()==null || getLoanViewModel()==null) return null;

        return new PaymentsTopView(getLoanViewModel(), getContext());
    }

    @Override
    protected boolean isAddTopFabShown() {return true;}

    @Override
    protected boolean isAddBottomFabShown()
    {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With no activity nothing is inflated and none of the setup below runs.
        if(getActivity() == null) return null;

        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);
        Context context = view.getContext();
        paymentsList = view.findViewById(R.id.rv_payments_list);
        paymentsList.setLayoutManager(new LinearLayoutManager(context));

        // If the model already holds a loaded loan, onLoanLoaded is called directly, because the
        // listener is only registered afterwards and would miss a load that finished before it.
        loadLoanFromArguments();

        if(getLoanViewModel().isLoanLoaded())
        {
            onLoanLoaded();
        }

        // Bound to the view's lifecycle, so updates stop when the view is destroyed.
        getLoanViewModel().getPayments().observe(getViewLifecycleOwner(), this);
        getLoanViewModel().setOnLoanViewModelEventsListener(this);

        return view;
    }

    private void loadLoanFromArguments()
    {
        if(getActivity()==null || getArguments() == null)
            return;

        // -1 marks a missing LoanId; then nothing loads and no notification is cancelled.
        long loanId = getArguments().getLong("LoanId", -1);
        if (loanId == -1)
            return;

        getLoanViewModel().loadLoan(loanId);

        // The notification is cancelled only when both a loan id and a notification id were
        // passed.
        int notificationId = getArguments().getInt("NotificationId", -1);
        if (notificationId == -1)
            return;

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void onChanged(List<PaymentViewModel> payments)
    {
        if(getLoanActivity()==null) return;

        if(payments!=null)
        {
            // A new adapter is built for each change, so the list then scrolls again to the first
            // payment that is not past.
            ItemsAdapter<PaymentsAdapter.ViewHolder, PaymentViewModel> adapter =
                    new PaymentsAdapter(payments, getLoanViewModel(), getActivity());
            paymentsList.setAdapter(adapter);
            // The list scrolls to the first payment that is not past, stepping back one row from
            // the third row on so a past payment stays visible above it; with past, past, past,
            // future, i is 3, index is 2, and index is converted to an adapter position. With i of
            // 0 or 1 the index is unchanged, and if every payment is past no scroll happens.
            for(int i=0; i< payments.size(); i++)
            {
                if(!payments.get(i).isPast())
                {
                    int index=i;
                    if(i>1) index--;
                    paymentsList.scrollToPosition(adapter.toAdapterPosition(index));
                    break;
                }
            }
        }else
            paymentsList.setAdapter(null);
    }

    @Override
    public void onLoanLoaded()
    {
        if(getActivity()==null) return;

        // The menu is rebuilt so that onPrepareOptionsMenu sees the loaded state.
        getActivity().invalidateOptionsMenu();

        // A loan without payments sends the user to the rollback destination instead of an empty
        // list.
        if(!getLoanViewModel().isPaymentsExist())
        {
            if(getView()==null) return;
            Navigation.findNavController(getView()).navigate(PaymentsFragmentDirections.toPaymentsRollback());
        }
    }

    @Override
    public void onScheduleRefreshNeeded(Runnable runnable)
    {

    }

    @Override
    public void onSaveState()
    {

    }

    @Override
    public void onLoanSaved()
    {
        if(getActivity()==null || getView()==null) return;

        getActivity().invalidateOptionsMenu();
        // After saving, only calculator mode moves on, to the save-schedule destination.
        if(isCalculatorMode())
            Navigation.findNavController(getView()).navigate(CalculatorScheduleDirections.toSaveSchedule());
    }

    @Override
    public void onLoanRemoved()
    {
        if(getView()==null) return;
        Navigation.findNavController(getView()).popBackStack();
    }

    @Override
    public void onAdd()
    {
        if(getView()==null) return;

        // Add navigates only while the current destination matches this mode's payments screen, so
        // a tap while another destination is current does nothing.
        NavDestination destination = Navigation.findNavController(getView()).getCurrentDestination();

        if(!isCalculatorMode())
        {
            if(destination != null && destination.getId() == R.id.nav_loan_payments)
            {
                PaymentsFragmentDirections.EarlyRepaymentAction action =
                        PaymentsFragmentDirections.toEarlyRepayment();

                // The early repayment screen opens with the current time as its payment date.
                action.setPaymentDate(Calendar.getInstance().getTimeInMillis());
                Navigation.findNavController(getView()).navigate(action);
            }
        }else
        {
            if(destination != null && destination.getId() == R.id.nav_loan_calculator_payments)
            {
                CalculatorScheduleDirections.EarlyRepaymentCalcAction action =
                        CalculatorScheduleDirections.toEarlyRepaymentCalc();

                action.setPaymentDate(Calendar.getInstance().getTimeInMillis());
                Navigation.findNavController(getView()).navigate(action);
            }
        }
    }

    @Override
    protected boolean isEditTopFabShown()
    {
        if(getLoanViewModel() == null) return false;

        // The edit button is hidden in calculator mode and whenever there is no model.
        return !isCalculatorMode();
    }

    @Override
    public void onEdit()
    {
        if(getView()==null) return;

        Navigation.findNavController(getView()).navigate(PaymentsFragmentDirections.toPaymentsEdit());
    }

    @Override
    public Task<Boolean> isMonthlyPaymentRecalculate()
    {
        // Resolves at once with false.
        return Tasks.forResult(Boolean.FALSE);
    }

    @Override
    public void onNavigate(int action)
    {
        if(getView()==null) return;

        // Back and deleted share one action, full version opens subscriptions, and any other value is ignored.
        switch (action)
        {
            case LoanViewModel.NAV_BACK:
            case LoanViewModel.NAV_DELETED:
                Navigation.findNavController(getView()).popBackStack();
                break;
            case LoanViewModel.NAV_FULL_VERSION:
                Navigation.findNavController(getView()).navigate(R.id.nav_subscriptions);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_payments_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        if (getView() == null) return;

        MenuItem csvItem = menu.findItem(R.id.action_csv);
        MenuItem pdfItem = menu.findItem(R.id.action_pdf);
        // When exports are disabled both export items are hidden; otherwise they keep the
        // visibility set in the menu resource.
        boolean hideExports = LoansApplication.getAppComponent().getAdGate().isExportDisabled();
        if(hideExports)
        {
            csvItem.setVisible(false);
            pdfItem.setVisible(false);
        }

        if(!isCalculatorMode())
        {
            boolean showRollback = false;
            // Rollback is shown for a changed loan that is not a draft, or for a draft that is not
            // new; a draft that is not new shows it whether or not it changed.
            if(getLoanViewModel() != null && getLoanViewModel().isLoanLoaded())
                showRollback = (getLoanViewModel().isLoanChanged() && !getLoanViewModel().isDraft()) |
                        (getLoanViewModel().isDraft() && getLoanViewModel().isNotNew());

            menu.findItem(R.id.action_rollback).setVisible(showRollback);
        }

        // Delete exists only in loan mode.
        menu.findItem(R.id.action_delete).setVisible(!isCalculatorMode());

        // Save is shown only for a loaded loan that has changes or is a draft.
        if(getLoanViewModel() != null && getLoanViewModel().isLoanLoaded())
            menu.findItem(R.id.action_save).setVisible(getLoanViewModel().isLoanChanged() || getLoanViewModel().isDraft());
        else
            menu.findItem(R.id.action_save).setVisible(false);
    }

    @Override
    public void onResume()
    {
        // Listeners set here are cleared in onPause under the same condition, so a paused fragment
        // gets no add or edit calls; the edit listener is used only in loan mode.
        if(getToolbarViewModel() != null)
        {
            getToolbarViewModel().setOnAddListener(this);
            if(!isCalculatorMode())
                getToolbarViewModel().setOnEditListener(this);
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        if(getToolbarViewModel() != null)
        {
            getToolbarViewModel().setOnAddListener(null);
            if(!isCalculatorMode())
                getToolbarViewModel().setOnEditListener(null);
        }
        super.onPause();
    }

    @Override
    public promises.Promise<Boolean> canLeave(int target)
    {
        // Without a context or a live activity, leaving is allowed at once.
        if(getContext()==null || getActivity() ==null || getActivity().isFinishing()) return promises.Promise.resolved(true);

        // In calculator mode, and when moving to the loan or extra payment screens, the base class
        // decides; every other target asks about unsaved changes.
        if(isCalculatorMode() || target == R.id.nav_loan
                || target == R.id.nav_extra_payment)
            return super.canLeave(target);

        return confirmUnsavedChanges();
    }
}
