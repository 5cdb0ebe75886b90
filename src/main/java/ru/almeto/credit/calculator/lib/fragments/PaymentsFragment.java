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

import m4.i_2;
import m4.l_2;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

import adapters.ItemsAdapter;
import adapters.PaymentsAdapter;
import app.velderio.ui.PaymentsTopView;
import app.velderio.ui.ViewFactory;

import u0.n_2;
import u0.y_2;

public class PaymentsFragment extends BaseFragment
        implements Observer<List<PaymentViewModel>>, LoanViewModel.OnLoanViewModelEvents, ToolbarViewModel.OnAddListener, ToolbarViewModel.OnEditListener
{
    private RecyclerView paymentsList;

    /**
     * True only when k0() equals "1" in any case; a null from k0() is checked first and counts as
     * loan mode.
     */
    private boolean isCalculatorMode()
    {
        return k0() != null && ("1".equalsIgnoreCase(k0()));
    }

    @Override
    public boolean X0(@NonNull MenuItem item)
    {
        // With H() or B() null or B() finishing, no item is handled and no dialog is built.
        if(H()==null || B() ==null || B().isFinishing()) return false;
        if(item.getItemId() == R.id.action_delete)
        {
            // Deleting asks first: only the yes button deletes, and the no button does nothing.
            new t4.b_2(H())
                    .M(R.string.delete_loan)
                    .B(R.string.delete_loan_question)
                    .I(android.R.string.yes, this::onDeleteLoanConfirmed)
                    .E(android.R.string.no, PaymentsFragment::onDeleteLoanCancelled)
                    .a()
                    .show();
            // Only the delete branch reports the item as handled; save, rollback and the exports
            // all fall through to false.
            return true;
        }else if(item.getItemId() == R.id.action_save)
            getLoanViewModel().saveLoan(n0());
        else if(item.getItemId() == R.id.action_rollback)
        {
            // Rollback reloads the current loan id, dropping edits made since the last load. It is
            // a no-op in calculator mode, where the item's visibility is also left alone.
            if(!isCalculatorMode())
                getLoanViewModel().loadLoan(getLoanViewModel().getLoanId());
        }else if(item.getItemId() == R.id.action_csv)
            getLoanViewModel().sendCsv();
        else if(item.getItemId() == R.id.action_pdf)
            getLoanViewModel().sendPdf();

        return false;
    }

    private void onDeleteLoanConfirmed(DialogInterface dlg, int res)
    {
        getLoanViewModel().deleteLoan(n0());
    }

    private static void onDeleteLoanCancelled(DialogInterface dlg, int res)
    {

    }

    @Override
    protected ViewFactory getToolbarContent()
    {
        if(H()==null || getLoanViewModel()==null) return null;

        return new PaymentsTopView(getLoanViewModel(), H());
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
    public View N0(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if(B() == null) return null;

        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);
        Context context = view.getContext();
        paymentsList = view.findViewById(R.id.rv_payments_list);
        paymentsList.setLayoutManager(new LinearLayoutManager(context));

        // The loan is requested before the loaded check below, so a loan already held by the view
        // model is handled at once. Later loads reach onLoanLoaded through the listener set after
        // observing.
        loadLoanFromArguments();

        if(getLoanViewModel().isLoanLoaded())
        {
            onLoanLoaded();
        }

        getLoanViewModel().getPayments().observe(o0(), this);
        getLoanViewModel().setOnLoanViewModelEventsListener(this);

        return view;
    }

    private void loadLoanFromArguments()
    {
        if(B()==null || F() == null)
            return;

        // -1 means the argument is absent: without a loan id, nothing is loaded and no
        // notification is touched.
        long loanId = F().getLong("LoanId", -1);
        if (loanId == -1)
            return;

        getLoanViewModel().loadLoan(loanId);

        // A notification id is looked at only after a loan id was found. When present, that
        // notification is cancelled.
        int noticationId = F().getInt("NotificationId", -1);
        if (noticationId == -1)
            return;

        NotificationManager notificationManager = (NotificationManager) B().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(noticationId);
    }

    @Override
    public void onChanged(List<PaymentViewModel> payments)
    {
        if(getLoanActivity()==null) return;

        if(payments!=null)
        {
            ItemsAdapter<PaymentsAdapter.ViewHolder, PaymentViewModel> adapter =
                    new PaymentsAdapter(payments, getLoanViewModel(), B());
            // Each update gets a fresh adapter rather than refreshing the previous one.
            paymentsList.setAdapter(adapter);
            // Scrolls to the first payment that is not past, one row earlier from the third item
            // on, so the last past payment stays visible. First upcoming at 4 shows 3; at 1 shows
            // 1. If every payment is past, the list is not scrolled. Indexes are mapped with
            // toAdapterPosition before scrolling.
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
        if(B()==null) return;

        B().invalidateOptionsMenu();

        // A loaded loan with no payments is redirected to the rollback destination instead of
        // showing an empty list.
        if(!getLoanViewModel().isPaymentsExist())
        {
            if(n0()==null) return;
            y_2.c(n0()).Q(PaymentsFragmentDirections.toPaymentsRollback());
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
        if(B()==null || n0()==null) return;

        B().invalidateOptionsMenu();
        // In calculator mode a save moves on to the save-schedule screen; in loan mode only the
        // menu is refreshed.
        if(isCalculatorMode())
            y_2.c(n0()).Q(CalculatorScheduleDirections.toSaveSchedule());
    }

    @Override
    public void onLoanRemoved()
    {
        if(n0()==null) return;
        y_2.c(n0()).S();
    }

    @Override
    public void onAdd()
    {
        if(n0()==null) return;

        n_2 destination = y_2.c(n0()).B();

        if(!isCalculatorMode())
        {
            // Navigation fires only while the current destination is this payments screen, so a
            // tap arriving after the destination changed does nothing. The early repayment date
            // defaults to now, in milliseconds.
            if(destination != null && destination.q() == R.id.nav_loan_payments)
            {
                PaymentsFragmentDirections.EarlyRepaymentAction action =
                        PaymentsFragmentDirections.toEarlyRepayment();

                action.setDate(Calendar.getInstance().getTimeInMillis());
                y_2.c(n0()).Q(action);
            }
        }else
        {
            if(destination != null && destination.q() == R.id.nav_loan_calculator_payments)
            {
                CalculatorScheduleDirections.EarlyRepaymentCalcAction action =
                        CalculatorScheduleDirections.toEarlyRepaymentCalc();

                action.setDate(Calendar.getInstance().getTimeInMillis());
                y_2.c(n0()).Q(action);
            }
        }
    }

    @Override
    protected boolean isEditTopFabShown()
    {
        if(getLoanViewModel() == null) return false;

        return !isCalculatorMode();
    }

    @Override
    public void onEdit()
    {
        if(n0()==null) return;

        y_2.c(n0()).Q(PaymentsFragmentDirections.toPaymentsEdit());
    }

    @Override
    public i_2<Boolean> isMonthlyPaymentRecalculate()
    {
        // Always reports false here.
        return l_2.f(Boolean.FALSE);
    }

    @Override
    public void onNavigate(int target)
    {
        if(n0()==null) return;

        // Targets 0 and 3 share one action, 2 opens subscriptions, and any other value is ignored.
        switch (target)
        {
            case 0:
            case 3:
                y_2.c(n0()).S();
                break;
            case 2:
                y_2.c(n0()).L(R.id.nav_subscriptions);
                break;
        }
    }

    @Override
    public void M0(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_payments_menu, menu);
    }

    @Override
    public void b1(@NonNull Menu menu)
    {
        super.b1(menu);
        if (n0() == null) return;

        MenuItem csvItem = menu.findItem(R.id.action_csv);
        MenuItem pdfItem = menu.findItem(R.id.action_pdf);
        boolean hideExports = LoansApplication.getAppComponent().getFeatures().isExportDisabled();
        // Export items are hidden only when the feature is disabled; otherwise they keep their
        // inflated visibility.
        if(hideExports)
        {
            csvItem.setVisible(false);
            pdfItem.setVisible(false);
        }

        if(!isCalculatorMode())
        {
            boolean showRollback = false;
            // Rollback shows for a changed loan that is not a draft, or a draft that is not new.
            // The non-short-circuit | evaluates both sides but gives the same result as ||.
            if(getLoanViewModel() != null && getLoanViewModel().isLoanLoaded())
                showRollback = (getLoanViewModel().isLoanChanged() && !getLoanViewModel().isDraft()) |
                        (getLoanViewModel().isDraft() && getLoanViewModel().isNotNew());

            menu.findItem(R.id.action_rollback).setVisible(showRollback);
        }

        menu.findItem(R.id.action_delete).setVisible(!isCalculatorMode());

        // Save shows only for a loaded loan that is changed or a draft, and stays hidden until a
        // loan is loaded.
        if(getLoanViewModel() != null && getLoanViewModel().isLoanLoaded())
            menu.findItem(R.id.action_save).setVisible(getLoanViewModel().isLoanChanged() || getLoanViewModel().isDraft());
        else
            menu.findItem(R.id.action_save).setVisible(false);
    }

    @Override
    public void e1()
    {
        // Registration here and clearing in Z0 must stay paired. The edit listener exists only
        // outside calculator mode, matching isEditTopFabShown.
        if(getToolbarViewModel() != null)
        {
            getToolbarViewModel().setOnAddListener(this);
            if(!isCalculatorMode())
                getToolbarViewModel().setOnEditListener(this);
        }
        super.e1();
    }

    @Override
    public void Z0()
    {
        if(getToolbarViewModel() != null)
        {
            getToolbarViewModel().setOnAddListener(null);
            if(!isCalculatorMode())
                getToolbarViewModel().setOnEditListener(null);
        }
        super.Z0();
    }

    @Override
    public z8.d_2<Boolean> canLeave(int target)
    {
        // With no host, leaving is always allowed. Calculator mode and moves to nav_loan or
        // nav_extra_payment defer to the base rule; any other target asks to confirm unsaved
        // changes.
        if(H()==null || B() ==null || B().isFinishing()) return z8.d_2.h(true);

        if(isCalculatorMode() || target == R.id.nav_loan
                || target == R.id.nav_extra_payment)
            return super.canLeave(target);

        return confirmUnsavedChanges();
    }
}
