/*
 * Edits a single extra payment of a loan. onCreateView inflates the data-bound layout and gets an
 * ExtraPaymentViewModel scoped to this fragment, built through the async-task factory of
 * AppStateViewModel, plus an EditionViewModel scoped to the activity. It initialises the payment
 * from navigation arguments, either an existing payment id or a start date, and wires the date
 * pickers and dropdowns. Field enablement is recomputed by updateFieldsEnabled whenever one of the
 * property callbacks fires; those callbacks and the repeat-days adapter subscription exist only
 * between onResume and onPause. canLeave chains a "payment changed" dialog with the inherited
 * unsaved-changes confirmation before navigation is allowed.
 */
package ru.almeto.credit.calculator.lib.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProvider;

import adapters.PaymentListAdapter;
import adapters.RepeatDaysAdapter;
import adapters.StringArrayAdapter;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.databinding.ExtraPaymentEditionBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Calendar;
import java.util.TimeZone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import navargs.ExtraPaymentArgs;
import navargs.ExtraPaymentDirections;

import androidx.navigation.Navigation;

import promises.Promise;
import promises.PromiseListener;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.ARMultiAutoCompleteTextView;
import ru.almeto.credit.calculator.lib.DateRangeValidator;
import ru.almeto.credit.calculator.lib.viewmodels.AppStateViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.EditionViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.ExtraPaymentViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;
import ru.almeto.credit.calculator.lib.viewmodels.PaymentViewModel;

/**
 * Acts as the events listener of both its own payment view model and the shared loan view model.
 * Only onPaymentSaved and onLoanRemoved react; the other loan callbacks are empty.
 */
public class ExtraPaymentFragment extends LoanEditFragment implements ExtraPaymentViewModel.OnExtraPaymentEvents, LoanViewModel.OnLoanViewModelEvents {

    /**
     * Assigned in onCreateView; every findViewById below goes through its root view.
     */
    private ExtraPaymentEditionBinding binding;
    private ExtraPaymentViewModel paymentViewModel;
    private EditionViewModel editionViewModel;
    /**
     * The four layouts are looked up once in onCreateView and toggled by updateFieldsEnabled. They
     * are null before the view exists, which is why each use is null-checked.
     */
    private TextInputLayout repeatModeLayout;
    private TextInputLayout repeatDaysLayout;
    private TextInputLayout endDateLayout;
    private TextInputLayout repetitionTermLayout;
    /**
     * Created in setupSpinners, subscribed in onResume and unsubscribed in onPause, so it only
     * listens while the fragment is visible.
     */
    private RepeatDaysAdapter repeatDaysAdapter;
    /**
     * Defaults to true and is overwritten only when navigation arguments are present; while true,
     * canLeave skips the change dialogs and defers to the base class.
     */
    private boolean isNewPayment = true;

    // Идентификаторы свойств привязки, от которых зависит доступность полей
    private final Observable.OnPropertyChangedCallback editionCallback = new Observable.OnPropertyChangedCallback() {
        // Registered on the edition view model in onResume; any property id other than the two
        // checked here is ignored.
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // These two ids are the only edition-model properties that re-run updateFieldsEnabled.
            if (propertyId == 22 || propertyId == 37) {
                updateFieldsEnabled();
            }
        }
    };

    /**
     * Registered on the payment view model in onResume; only the one property id checked below
     * triggers re-evaluation.
     */
    private final Observable.OnPropertyChangedCallback paymentCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            if (propertyId == 77) {
                updateFieldsEnabled();
            }
        }
    };

    /**
     * Fills three dropdowns from fixed arrays of localized strings, so each item's position
     * follows the array order, then sets up the repeat-days field.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSpinners() {
        //region Заполнение ComboBox из различных строк
        if (getContext() == null) return;
        {
            final String[] ary = new String[] {
                    requireContext().getString(R.string.reducing_loan_term),
                    requireContext().getString(R.string.reducing_monthly_payment)
            };
            final StringArrayAdapter<String> adapter = new StringArrayAdapter<>(getContext(), R.layout.material_spinner_item, ary);
            final AutoCompleteTextView spinner = binding.getRoot().findViewById(R.id.s_LoanChangeType);
            spinner.setAdapter(adapter);
        }

        {
            final String[] ary = new String[] {
                    requireContext().getString(R.string.only_interest),
                    requireContext().getString(R.string.full_payment)
            };
            final StringArrayAdapter<String> adapter = new StringArrayAdapter<>(getContext(), R.layout.material_spinner_item, ary);
            final AutoCompleteTextView spinner = binding.getRoot().findViewById(R.id.s_NextPaymentType);
            spinner.setAdapter(adapter);
        }

        {
            final String[] ary = new String[] {
                    requireContext().getString(R.string.no_repeat),
                    requireContext().getString(R.string.every_week),
                    requireContext().getString(R.string.every_month)
            };
            final StringArrayAdapter<String> adapter = new StringArrayAdapter<>(getContext(), R.layout.material_spinner_item, ary);
            final AutoCompleteTextView spinner = binding.getRoot().findViewById(R.id.s_RepeatMode);
            spinner.setAdapter(adapter);
        }

        // Unlike the static arrays, the repeat-days adapter is built from the payment view model.
        // The comma tokenizer lets several days be picked in one field.
        repeatDaysAdapter = new RepeatDaysAdapter(getContext(), this.paymentViewModel);
        final ARMultiAutoCompleteTextView spinner = binding.getRoot().findViewById(R.id.s_RepeatDays);
        spinner.setAdapter(repeatDaysAdapter);
        spinner.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    /**
     * Вызывается, когда пользователь делает выбор в диалоге с предложением
     * каких-либо платежей графика платежей на дату добавления дополнительного платежа.
     *
     * @param adapter Адаптер списка платежей
     * @param dialog  Диалог
     * @param which   Индекс выбранного платежа
     */
    private void onPaymentItemSelected(PaymentListAdapter adapter, DialogInterface dialog, int which) {
        // The date of the schedule payment the user chose becomes the extra payment date; the
        // dialog and index are not used beyond fetching the item.
        final PaymentViewModel payment = adapter.getItem(which);
        paymentViewModel.setDate(payment.getDateCalendar());

    }

    /**
     * Converts the picker's UTC-midnight millis into local midnight of the same calendar day
     * before storing it on the payment.
     */
    private void setPaymentDate(Long dateMillis) {
        final Calendar date = Calendar.getInstance();
        // The picker's selection is UTC midnight of the picked day, so that day is read in UTC.
        final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(dateMillis);
        // clear() zeroes the hour, minute, second and millisecond fields, so setting only year,
        // month and day yields local midnight. Example: in UTC-5, UTC midnight is 19:00 of the
        // previous local day; reading the fields in the local zone would give the wrong day.
        date.clear();
        date.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        paymentViewModel.setDate(date);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void onPaymentDateIconClick(View v) {
        // Showing a dialog or picker needs a live activity; a missing or finishing one makes the
        // click a no-op.
        if (this.getActivity() == null || this.getContext() == null) return;
        if (this.getActivity().isFinishing()) return;

        // With no payment date yet, today is used as the picker's initial selection.
        Calendar date = paymentViewModel.getDate();
        if (date == null) {
            date = Calendar.getInstance();
        }
        // Monthly-interest loans may only take an extra payment on a scheduled payment date, so a
        // list is offered instead of a free calendar.
        if (!this.getLoanViewModel().isDailyInterest()) {

            // Для ежемесячных процентов покажем диалог с предложением
            // на основании графика платежей.
            final PaymentListAdapter adapter = new PaymentListAdapter(this.getActivity(), this.getLoanViewModel());

            new MaterialAlertDialogBuilder(this.getActivity())
                    .setTitle(R.string.select_payment_date)
                    .setAdapter(
                            adapter,
                            (dialog, which) ->
                                onPaymentItemSelected(adapter, dialog, which)
                    )
                    .create().show();
        }
        else {
            // Для ежедневных процентов покажем календарь.
            final Calendar payFrom = this.getLoanViewModel().getStartDateClone();
            // Moves the lower bound one day past the loan start.
            payFrom.add(Calendar.DAY_OF_YEAR, 1);

            // The payoff date is cloned before add so the view model's own Calendar is not
            // shifted; the upper bound becomes the day before payoff.
            final Calendar payTo = ((Calendar) this.getLoanViewModel().getPayOffDate().clone());
            payTo.add(Calendar.DAY_OF_YEAR, -1);

            final CalendarConstraints constraints = new CalendarConstraints.Builder()
                    .setValidator(new DateRangeValidator(payFrom, payTo))
                    .build();
            // Example for the selection below: in UTC+3, local midnight is 21:00 UTC of the
            // previous day. Adding the 3-hour offset gives UTC midnight of the same calendar day,
            // which is the day the picker highlights.
            final MaterialDatePicker<Long> picker = MaterialDatePicker
                    .Builder
                    .datePicker()
                    .setCalendarConstraints(constraints)
                    // The picker takes the day in UTC: the local date's wall-clock time as UTC.
                    .setSelection(date.getTimeInMillis() + TimeZone.getDefault().getOffset(date.getTimeInMillis()))
                    .build();
            // The picker returns the selection as a boxed Long of UTC-midnight millis;
            // setPaymentDate converts it back.
            picker.addOnPositiveButtonClickListener(selection -> setPaymentDate(selection));
            picker.show(this.getParentFragmentManager(), "payDate");
        }
    }

    /**
     * Установка даты завершения серии платежей.
     *
     * @param dateMillis Количество милисекунд, прошедшее с 1.01.1970.
     */
    private void setEndDate(Long dateMillis) {
        // Same UTC-to-local-midnight conversion as setPaymentDate, but the result goes to the
        // series end date.
        Calendar date = Calendar.getInstance();
        // UTC midnight of the picked day: the day is read in UTC.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(dateMillis);
        date.clear();
        date.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        paymentViewModel.setEndDate(date);
    }

    /**
     * Вызывается по нажатию кнопки для выбора календарной даты окончания серии платежей.
     *
     * @param v Не используется
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void onEndDateIconClick(View v) {
        if (this.getActivity() == null || this.getContext() == null) return;
        // Without repetition there is no series end, so the picker is not shown even when the icon
        // is clicked.
        if (!this.paymentViewModel.isRepeatEnabled()) return;
        if (this.getActivity().isFinishing()) return;

        // With no end date set yet, today is the initial selection.
        Calendar endDate = this.paymentViewModel.getEndDate();
        if (endDate == null) {
            endDate = Calendar.getInstance();
        }

        // The end-date range runs from the payment date to the payoff date, without the one-day
        // shift used by the payment-date picker.
        final CalendarConstraints constraints = new CalendarConstraints.Builder()
                .setValidator(new DateRangeValidator(this.paymentViewModel.getDate(),
                        this.getLoanViewModel().getPayOffDate()))
                .build();
        // The initial selection is shifted by the local offset in the same way as in the
        // payment-date picker.
        final MaterialDatePicker<Long> picker =
                MaterialDatePicker
                        .Builder
                        .datePicker()
                        .setCalendarConstraints(constraints)
                        // The picker takes the day in UTC: the local date's wall-clock time as UTC.
                        .setSelection(endDate.getTimeInMillis() + TimeZone.getDefault().getOffset(endDate.getTimeInMillis()))
                        .build();
        // setEndDate converts the chosen UTC-midnight millis back to local midnight.
        picker.addOnPositiveButtonClickListener(selection -> setEndDate(selection));
        picker.show(this.getParentFragmentManager(), "endDate");
    }

    /**
     * Выполняется после подтверждения о необходимости сохранении дополнительного платежа.
     *
     * @param promise Резолвер результата диалога
     * @param dialog  Подтверждающий диалог
     * @param which   Результат диалога
     */
    private void onSaveConfirmed(
            @NonNull Promise.Resolver<Boolean> promise,
            DialogInterface dialog,
            int which) {

        // Without a view the promise is left unsettled here. The dismiss handler then
        // settles it as false.
        if (this.getView() == null) return;
        // A yes answer settles the promise as true, which canLeave then turns into the
        // unsaved-changes confirmation for most destinations.
        promise.resolve(true);
    }

    /**
     * Выполняется после отклонения о необходимости сохранении дополнительного платежа.
     *
     * @param promise Резолвер результата диалога
     * @param dialog  Подтверждающий диалог
     * @param which   Результат диалога
     */
    private static void onSaveDeclined(
            @NonNull Promise.Resolver<Boolean> promise,
            DialogInterface dialog,
            int which) {

        // A no answer settles as false, and canLeave then resolves to false for destinations that
        // chain it.
        promise.resolve(false);
    }

    /**
     * Выполняется после закрытия диалога подтверждения о необходимости сохранении
     * дополнительного платежа.
     * (Отсутствие решения рассматривается как отказ)
     *
     * @param promise Резолвер результата диалога
     * @param dialog  Подтверждающий диалог
     */
    private static void onSaveDialogDismissed(
            @NonNull Promise.Resolver<Boolean> promise,
            DialogInterface dialog) {
        // The dismiss listener also fires after a button click, so the settled check keeps the
        // promise from being resolved twice. It turns a back press, an outside tap or an unsettled
        // confirm into false.
        if (!promise.getPromise().isSettled()) {
            promise.resolve(false);
        }
    }

    /**
     * Repeat mode is editable in full or limited edition; days, end date and term also need
     * repetition on. Example: limited edition with repetition off enables only the repeat-mode
     * field.
     */
    private void updateFieldsEnabled() {
        // Before onCreateView has fetched the edition view model there is nothing to base the
        // state on.
        if (this.editionViewModel == null) return;
        if (this.repeatModeLayout != null) {
            this.repeatModeLayout.setEnabled(this.editionViewModel.isFullEdition() || this.editionViewModel.isLimitedEdition());
        }
        if (this.repeatDaysLayout != null) {
            this.repeatDaysLayout.setEnabled((this.editionViewModel.isFullEdition() || this.editionViewModel.isLimitedEdition()) && this.paymentViewModel.isRepeatEnabled());
        }
        if (this.endDateLayout != null) {
            this.endDateLayout.setEnabled((this.editionViewModel.isFullEdition() || this.editionViewModel.isLimitedEdition()) && this.paymentViewModel.isRepeatEnabled());
        }
        if (this.repetitionTermLayout != null) {
            this.repetitionTermLayout.setEnabled(
                    (this.editionViewModel.isFullEdition() || this.editionViewModel.isLimitedEdition()) &&
                            this.paymentViewModel.isRepeatEnabled()
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu that holds the save action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.fragment_early_repayment_menu, menu);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an activity no view is created, so binding and the view models stay unset.
        if (this.getActivity() == null) return null;

        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_extra_payment, container, false);

        AppStateViewModel appState = this.getLoanActivity().getViewModelProvider().get(AppStateViewModel.class);
        // The payment view model is scoped to this fragment and built by the app state's
        // async-task factory.
        paymentViewModel = new ViewModelProvider(this, appState.getAsyncTasksFactory()).get(ExtraPaymentViewModel.class);
        paymentViewModel.setEventsListener(this);
        // The edition view model is scoped to the activity, so its edition flags are shared with
        // other fragments of that activity.
        editionViewModel = new ViewModelProvider(this.getActivity()).get(EditionViewModel.class);

        repeatModeLayout = binding.getRoot().findViewById(R.id.l_RepeatMode);
        repeatDaysLayout = binding.getRoot().findViewById(R.id.l_RepeatDays);
        endDateLayout = binding.getRoot().findViewById(R.id.l_EndDate);
        repetitionTermLayout = binding.getRoot().findViewById(R.id.l_RepetitionTerm);

        // Registers this fragment for loan events, so onLoanRemoved can navigate away from a
        // deleted loan.
        this.getLoanViewModel().setOnLoanViewModelEventsListener(this);

        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            final ExtraPaymentArgs pArgs = ExtraPaymentArgs.fromBundle(arguments);
            final long pId = pArgs.getPaymentId();

            // A non-negative id loads an existing payment; otherwise a new payment is initialised
            // at the date given in the arguments' millis.
            if (pId >= 0) {
                this.paymentViewModel.initialize(this.getLoanViewModel(), pId);
            } else {
                final Calendar paymentDate = Calendar.getInstance();
                paymentDate.setTimeInMillis(pArgs.getPaymentDate());
                this.paymentViewModel.initialize(this.getLoanViewModel(), paymentDate);
            }
            // Decides whether canLeave runs its change dialogs.
            this.isNewPayment = pArgs.getIsNewPayment();
        }

        // The view models are bound only after initialize, so the layout first renders the
        // initialised payment.
        binding.setExtraPaymentViewModel(paymentViewModel);
        binding.setEditionViewModel(editionViewModel);
        final TextInputEditText paymentDateEdit = binding.getRoot().findViewById(R.id.et_PaymentDate);
        final TextInputEditText endDateEdit = binding.getRoot().findViewById(R.id.et_EndDate);
        // A null key listener stops typing in the date fields; dates are set only through the
        // end-icon pickers.
        paymentDateEdit.setKeyListener(null);
        endDateEdit.setKeyListener(null);

        ((TextInputLayout) binding.getRoot().findViewById(R.id.l_PaymentDate)).setEndIconOnClickListener(this::onPaymentDateIconClick);
        this.endDateLayout.setEndIconOnClickListener(this::onEndDateIconClick);

        setupSpinners();
        // Sets the initial enabled state, since the property callbacks are not attached until
        // onResume.
        updateFieldsEnabled();

        // Without this the options menu and its save action would not be shown.
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Saving is delegated to the view model with the current view; navigation follows in
            // onPaymentSaved.
            paymentViewModel.savePayment(getView());
        }

        // Returning false leaves the item unconsumed, even for the save action.
        return false;
    }

    @Override
    public void onPause() {
        // Detaching here mirrors onResume, so no callbacks reach the fragment while it is paused.
        this.repeatDaysAdapter.unsubscribe();
        if (editionViewModel != null) {
            editionViewModel.removeOnPropertyChangedCallback(editionCallback);
        }
        if (paymentViewModel != null) {
            paymentViewModel.removeOnPropertyChangedCallback(paymentCallback);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-attaches everything detached in onPause.
        this.repeatDaysAdapter.subscribe();
        if (editionViewModel != null) {
            editionViewModel.addOnPropertyChangedCallback(editionCallback);
        }
        if (paymentViewModel != null) {
            paymentViewModel.addOnPropertyChangedCallback(paymentCallback);
        }
        super.onResume();
    }

    /**
     * Промис проверки необходимости подтверждения выхода,
     * если внесены изменения.
     *
     * @param navId Идентификатор фрагмента для перехода
     * @return Промис
     */
    @Override
    public @NonNull Promise<Boolean> canLeave(int navId) {

        // Without a usable context or activity no dialog can be shown, so leaving is allowed at
        // once.
        if (this.getContext() == null || this.getActivity() == null || this.getActivity().isFinishing()) {
            return Promise.resolved(true);
        }

        // New payments skip both dialogs and fall through to the base class check.
        if (!this.isNewPayment) {
            @Nullable Promise<Boolean> leavePromise = null;
            if (this.paymentViewModel != null) {
                // An unchanged payment leaves leavePromise null, so no dialog is shown.
                if (this.paymentViewModel.isPaymentChanged()) {
                    final Promise.Resolver<Boolean> promise = new Promise.Resolver<>();
                    new MaterialAlertDialogBuilder(this.getContext())
                            .setTitle(R.string.extra_payment_changed)
                            .setMessage(R.string.extra_payment_changed_question)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> onSaveConfirmed(promise, dialog, which))
                            .setNegativeButton(android.R.string.no, (dialog, which) -> onSaveDeclined(promise, dialog, which))
                            .setOnDismissListener(dialog -> onSaveDialogDismissed(promise, dialog))
                            .create().show();
                    leavePromise = promise.getPromise();
                }
            }

            // For the loan, loan-payments and -1000000 targets only the changed-payment dialog
            // result is used. Any other target also passes through confirmUnsavedChanges.
            switch (navId) {
                case R.id.nav_loan_payments:
                case R.id.nav_loan:
                case -1000000:
                    break;
                default:
                    if (leavePromise != null) {
                        final Promise.Resolver<Boolean> result = new Promise.Resolver<>();
                        // Chains the two confirmations: a rejection is passed on, a no gives
                        // false, and a yes yields whatever confirmUnsavedChanges resolves to.
                        // Example: yes and then a confirmation of true lets the navigation
                        // proceed.
                        leavePromise.addListener(new PromiseListener<Boolean>() {
                            @Override
                            public void onSettled(Promise<Boolean> dialogResult) {
                                if (dialogResult.isRejected()) {
                                    result.reject(dialogResult.getError());
                                    return;
                                }
                                if (dialogResult.getResult()) {
                                    confirmUnsavedChanges().addListener(new PromiseListener<Boolean>() {
                                        @Override
                                        public void onSettled(Promise<Boolean> confirmation) {
                                            if (confirmation.isRejected()) {
                                                result.reject(confirmation.getError());
                                                return;
                                            }
                                            result.resolve(confirmation.getResult());
                                        }
                                    });
                                } else {
                                    result.resolve(false);
                                }
                            }
                        });
                        leavePromise = result.getPromise();
                    } else {
                        // An unchanged payment heading elsewhere still needs the unsaved-changes
                        // confirmation.
                        leavePromise = confirmUnsavedChanges();
                    }
            }
            // Null here only for an unchanged payment going to one of the three listed targets;
            // that case is left to the base class.
            if (leavePromise != null) return leavePromise;
        }

        return super.canLeave(navId);
    }

    @Override
    public void onLoanLoaded() {

    }

    /**
     * Returns Tasks.forResult(false); nothing in this fragment depends on the value.
     */
    @Override
    public Task<Boolean> isMonthlyPaymentRecalculate() {
        return Tasks.forResult(false);
    }

    @Override
    public void onScheduleRefreshNeeded(Runnable method) {

    }

    @Override
    public void onPaymentSaved() {
        // Without a view there is no navigation controller to find.
        if (this.getView() == null) return;
        // After a successful save the editor returns to the previous screen.
        Navigation.findNavController(this.getView()).navigateUp();
    }

    @Override
    public void onLoanSaved() {

    }

    @Override
    public void onNavigate(int action) {

    }

    @Override
    public void onLoanRemoved() {
        if (this.getView() == null) return;
        // A removed loan cannot keep an open payment editor, so the removal action is followed.
        Navigation.findNavController(this.getView()).navigate(ExtraPaymentDirections.actionLoanRemoved());
    }

    @Override
    public void onSaveState() {

    }
}
