/*
 * Shows the saved loans in a RecyclerView backed by a list view model and offers a delete mode for
 * removing checked loans. onCreateView obtains that model from a fragment-scoped provider built
 * with the app state's async factory, binds it to the layout and observes its loaded list; each
 * new list replaces the adapter. The property callback and the toolbar add listener are attached
 * in onResume and detached in onPause, so menu refreshes and add clicks reach this fragment only
 * while it is resumed. Adding resets the activity-level loan model to a blank loan and navigates
 * to the new-loan screen.
 */
package ru.almeto.credit.calculator.lib.fragments;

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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.MyLoansListBinding;

import ea.MyLoansDirections;

import java.util.List;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.AppStateViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanInfoViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.MyLoansViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ToolbarViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.velderio.ui.MyLoansTopView;
import app.velderio.ui.ViewFactory;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import u9.LoansAdapter;

import promises.Promise;

public class MyLoansFragment
        extends BaseToolbarFragment
        implements Observer<List<LoanInfoViewModel>>, ToolbarViewModel.OnAddListener
{

    /**
     * Assigned in onCreateView; onPause and onResume check it for null because it is unset until
     * the view is created.
     */
    private MyLoansViewModel loansViewModel;
    private RecyclerView     loansList;

    /**
     * Final so that onResume and onPause add and remove one and the same instance.
     */
    private final Observable.OnPropertyChangedCallback propertyCallback
            = new Observable.OnPropertyChangedCallback()
    {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId)
        {
            // Only property id 15 rebuilds the options menu, which recomputes the delete item in
            // onPrepareOptionsMenu; all other ids are ignored.
            if (propertyId == 15)
            {
                if (getActivity() == null)
                {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    @SuppressWarnings("WeakerAccess")
    private void deleteCheckedConfirmed(DialogInterface dialog, int which)
    {
        loansViewModel.deleteCheckedLoans();
    }

    @SuppressWarnings("WeakerAccess")
    private void cancelDeleteMode(DialogInterface dialog)
    {
        // Runs on every dismissal, whether or not deletion was confirmed, so delete mode always
        // ends when the dialog closes.
        loansViewModel.setDeleteMode(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_myloans_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {

        if (getActivity() == null)
        {
            return null;
        }

        MyLoansListBinding dataBinding =
                DataBindingUtil.inflate(inflater,
                                        R.layout.fragment_myloans_list,
                                        container,
                                        false);

        AppStateViewModel  stateViewModel = getLoanActivity().getViewModelProvider()
                                                             .get(AppStateViewModel.class);
        // Scoped to this fragment, so the list model outlives view recreation but not the
        // fragment, and is built by the async factory.
        ViewModelProvider  provider       = new ViewModelProvider(this, stateViewModel.getAsyncTasksFactory());
        loansViewModel = provider.get(MyLoansViewModel.class);

        dataBinding.setMyLoansViewModel(loansViewModel);

        Context context = dataBinding.getRoot().getContext();
        loansList = dataBinding.getRoot().findViewById(R.id.rv_loans_list);
        loansList.setLayoutManager(new LinearLayoutManager(context));

        LiveData<List<LoanInfoViewModel>> data = loansViewModel.load();

        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so onChanged does not reach a loansList from an old view.
        data.observe(getViewLifecycleOwner(), this);

        return dataBinding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return false;
        }

        if (item.getItemId() == R.id.action_delete)
        {
            // Confirmation is asked only in delete mode with at least one loan checked; in every
            // other case the press just leaves delete mode.
            if (loansViewModel.isDeleteMode()
                    && loansViewModel.isLoansChecked())
            {
                new MaterialAlertDialogBuilder(getActivity())
                        .setTitle(R.string.delete)
                        .setMessage(R.string.delete_loans_question)
                        .setPositiveButton(android.R.string.yes,
                                           (d, w) -> deleteCheckedConfirmed(d, w))
                        .setNegativeButton(android.R.string.no, null)
                        .setOnDismissListener((d) -> cancelDeleteMode(d))
                        .create()
                        .show();
                return true;
            }
            else
            {
                // Falls through to return false, so the press is not reported as consumed.
                loansViewModel.setDeleteMode(false);
            }
        }
        return false;
    }

    @Override
    public void onPause()
    {

        // Delete-mode menu refreshes and add clicks stop while paused.
        if (loansViewModel != null)
        {
            loansViewModel.onPause();
            loansViewModel.removeOnPropertyChangedCallback(propertyCallback);
        }

        if (getToolbarViewModel() != null)
        {
            getToolbarViewModel().setOnAddListener(null);
        }

        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The delete item is visible only while delete mode is on.
        menu.findItem(R.id.action_delete).setVisible(loansViewModel.isDeleteMode());
    }

    @Override
    public void onResume()
    {
        if (loansViewModel != null)
        {
            loansViewModel.onResume();
            loansViewModel.addOnPropertyChangedCallback(propertyCallback);
        }

        if (getToolbarViewModel() != null)
        {
            getToolbarViewModel().setOnAddListener(this);
        }

        super.onResume();
    }

    @Override
    public Promise<Boolean> canLeave(int action)
    {
        // Back while in delete mode only leaves delete mode: resolving false cancels the
        // navigation.
        if (loansViewModel.isDeleteMode())
        {
            loansViewModel.setDeleteMode(false);
            return Promise.resolved(false);
        }
        return super.canLeave(action);
    }

    @Override
    protected boolean isBackButtonShown()
    {
        return true;
    }

    @Override
    protected boolean isAddBottomFabShown()
    {
        return true;
    }

    @Override
    protected ViewFactory getToolbarContent()
    {
        // With no context no toolbar content is supplied.
        if (getContext() == null)
        {
            return null;
        }
        return new MyLoansTopView(loansViewModel, getContext());
    }

    @Override
    public void onAdd()
    {
        if (getView() == null)
        {
            return;
        }
        // The loan model comes from the activity's async provider and is reset to a blank loan
        // before the new-loan screen opens.
        LoanViewModel viewModel = getLoanActivity().getAsyncViewModelProvider()
                                                   .get(LoanViewModel.class);
        viewModel.newLoan();

        NavController navController = Navigation.findNavController(getView());
        navController.navigate(MyLoansDirections.toNewLoan());
    }

    @Override
    public void onChanged(List<LoanInfoViewModel> loanInfoViewModels)
    {
        // Each emission gets a new adapter instead of an update of the old one, and then the model
        // recomputes its list state.
        LoansAdapter     adapter          =
                new LoansAdapter(loanInfoViewModels, loansViewModel, getLoanActivity());

        loansList.setAdapter(adapter);

        loansViewModel.updateListState();
    }
}
