/*
 * Handles taps on the make-schedule control. If payments already exist, the user must confirm in a
 * yes/no dialog before the schedule is rebuilt. Otherwise the schedule is built at once. In both
 * cases the tapped view is passed to the view model.
 */
package app.velderio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import ru.almeto.credit.calculator.R;
import ru.almeto.credit.calculator.lib.viewmodels.LoanViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ScheduleClickListener implements View.OnClickListener {
    private Context context;
    private LoanViewModel viewModel;

    public ScheduleClickListener(LoanViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Confirmation is asked for only when existing payments would be affected. Answering no
        // just closes the dialog.
        if (viewModel.isPaymentsExist()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.recalculate_schedule)
                    .setMessage(R.string.schedule_exists_msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The view captured from the original tap is passed on when the user
                            // confirms.
                            viewModel.makeSchedule(view);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .create().show();
        } else {
            viewModel.makeSchedule(view);
        }
    }
}
