/*
 * Shows the subscriptions screen under the common toolbar. It binds a data-bound layout to
 * EditionViewModel, which comes from the host's app-level view model provider. Clicks on the
 * subscribe button, cancel text and the yearly and monthly views all go through one onClick, which
 * forwards them to the view model. Details are requested from the view model whenever the view is
 * created.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.EditionBinding;


import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;

public class SubscriptionsFragment extends BaseToolbarFragment  implements View.OnClickListener {

    private EditionViewModel editionViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditionBinding editionBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscriptions, container, false);

        // Taken from getAppViewModelProvider, a different provider from the async one that the
        // loan screens use.
        editionViewModel = getLoanActivity().getAppViewModelProvider().get(EditionViewModel.class);
        editionBinding.setViewModel(editionViewModel);

        Button bSubscribe = editionBinding.getRoot().findViewById(R.id.b_Subscribe);
        TextView tvCancelSubscription = editionBinding.getRoot().findViewById(R.id.tv_CancelSubscription);
        View cYearly = editionBinding.getRoot().findViewById(R.id.c_Yearly);
        View cMonthly = editionBinding.getRoot().findViewById(R.id.c_Monthly);

        bSubscribe.setOnClickListener(this);
        tvCancelSubscription.setOnClickListener(this);
        cYearly.setOnClickListener(this);
        cMonthly.setOnClickListener(this);

        // The request runs on every view creation and is given the host activity.
        editionViewModel.getDetails(getLoanActivity());

        return editionBinding.getRoot();
    }

    @Override
    protected String getToolbarTitle() {
        // Returns null without a context; otherwise the toolbar title is the subscriptions string
        // instead of the app name.
        if (getContext() == null)
            return null;

        return getString(R.string.subscriptions);
    }

    @Override
    public void onClick(View v) {
        // One listener serves four views and dispatches by id, and a click from any other view
        // does nothing. Subscribe receives the activity, cancellation only the context, and the
        // two plan views mark their own plan as selected.
        if (v.getId() == R.id.b_Subscribe)
            editionViewModel.subscribe(getActivity());
        else if (v.getId() == R.id.tv_CancelSubscription)
            editionViewModel.cancelSubscription(getContext());
        else if (v.getId() == R.id.c_Yearly)
            editionViewModel.setYearlySubsSelected(true);
        else if (v.getId() == R.id.c_Monthly)
            editionViewModel.setMonthlySubsSelected(true);
    }
}
