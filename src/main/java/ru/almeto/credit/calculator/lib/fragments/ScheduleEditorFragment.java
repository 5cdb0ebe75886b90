/*
 * Builds the loan schedule editor. It inflates a data-bound layout bound to LoanViewModel, fills
 * the interest accrual dropdown and the currency dropdown, wires the start date field's end icon
 * to a date picker, and gives the make-schedule button a ScheduleClickListener. The date round
 * trip converts between the view model's Calendar in the default time zone and the UTC-midnight
 * millis that MaterialDatePicker works in. That way the picked day is shown and stored as the same
 * calendar day whatever the device time zone.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.LoanEditBinding;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.TimeZone;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.LoansApplication;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

import app.velderio.ui.ScheduleClickListener;

import adapters.StringArrayAdapter;

public class ScheduleEditorFragment extends BaseLoanFragment {

    private LoanViewModel loanViewModel;

    static ScheduleEditorFragment newInstance() {
        return new ScheduleEditorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context, no view is built.
        if (getContext() == null)
            return null;

        loanViewModel = getLoanActivity().getAsyncViewModelProvider().get(LoanViewModel.class);

        LoanEditBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_schedule_editor, container, false);

        binding.setModel(loanViewModel);

        // The order sets the dropdown order: daily first, monthly second.
        String [] interestAccrualVariants = new String[] {getResources().getString(R.string.daily), getResources().getString(R.string.monthly)};
        StringArrayAdapter interestAccrualAdapter = new StringArrayAdapter<String>(getContext(), R.layout.material_spinner_item, interestAccrualVariants);
        AutoCompleteTextView interestAccrual = binding.getRoot().findViewById(R.id.s_interest_accrual);
        interestAccrual.setAdapter(interestAccrualAdapter);

        // Currency choices come from the currency manager in the app component, so the list can
        // differ from build to build of the labels.
        String [] currenciesVariants = LoansApplication.getAppComponent().getCurrencyManager().getCurrencyLabels();
        StringArrayAdapter currencyAdapter = new StringArrayAdapter<String>(getContext(), R.layout.material_spinner_item, currenciesVariants);
        AutoCompleteTextView currency = binding.getRoot().findViewById(R.id.s_currency);
        currency.setAdapter(currencyAdapter);

        TextInputLayout startDate = binding.getRoot().findViewById(R.id.l_start_date);
        // Only a click on the end icon opens the picker.
        startDate.setEndIconOnClickListener(v -> showStartDatePicker(v));

        View bMakeSchedule = binding.getRoot().findViewById(R.id.b_make_schedule);
        bMakeSchedule.setOnClickListener(new ScheduleClickListener(loanViewModel, getContext()));

        return binding.getRoot();
    }

    private void showStartDatePicker(View v) {
        if (getContext() == null)
            return;

        // If no start date is set, the picker opens on the current moment.
        Calendar d = loanViewModel.getStartDate();

        if (d == null)
            d = Calendar.getInstance();

        // Example: at UTC+3, local midnight of day D is 21:00 UTC on the previous day. Adding the
        // 3-hour offset moves it to 00:00 UTC on D, so D is the day highlighted.
        MaterialDatePicker<Long> datePicker =
                MaterialDatePicker.Builder.datePicker()
                        // The picker takes the day in UTC: the local date's wall-clock time as UTC.
                        .setSelection(d.getTimeInMillis() + TimeZone.getDefault().getOffset(d.getTimeInMillis()))
                        .build();

        // Only the positive button applies a date; any other way of closing leaves the start date
        // unchanged.
        datePicker.addOnPositiveButtonClickListener(selection -> applyStartDate(selection));

        datePicker.show(getParentFragmentManager(), "selectStartDate");
    }

    private void applyStartDate(Long selection) {
        // The selection is UTC midnight of the picked day: that day is read in UTC and stored as
        // the same date in a Calendar of the default time zone.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(selection);
        Calendar d = Calendar.getInstance();
        // clear() zeroes the time fields, so the stored start date is midnight in the default time
        // zone. Without it, the current time of day would remain in the Calendar.
        d.clear();
        d.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));

        loanViewModel.setStartDate(d);
    }
}
