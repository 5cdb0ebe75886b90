package help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velderio.ui.AppSettings;
import ru.almeto.credit.calculator.R;
import tasks.Action;

/**
 * Shows a plain overlay explaining the current screen in the activity's help container (cl_Help).
 * A tap closes it and runs the action given to whenDone. showDestinationHelp shows each screen's
 * help once; AppSettings' coach marks record which were shown (by the screen's row below).
 */
public class HelpManager {
    /** Destination id and its help text; the row index is the coach mark id. */
    private static final int[][] HELP_TEXTS = {
            {R.id.nav_loan_calculator, R.string.help_loan_calculator},
            {R.id.nav_my_loans, R.string.help_my_loans},
            {R.id.nav_loan_payments, R.string.help_loan_payments},
            {R.id.nav_settings, R.string.help_settings},
            {R.id.nav_themes, R.string.help_themes},
            {R.id.nav_subscriptions, R.string.help_subscriptions},
    };

    private final AppSettings settings;
    private ViewGroup overlay;
    private Action onDone;

    public HelpManager(Context context) {
        settings = new AppSettings(context);
    }

    public HelpManager showHelp(int destinationId, Activity activity, View helpContainer) {
        if (overlay != null) hide();
        int row = findRow(destinationId);
        ViewGroup container = (ViewGroup) helpContainer;
        container.removeAllViews();

        TextView text = new TextView(activity);
        text.setText(row < 0 ? R.string.help_general : HELP_TEXTS[row][1]);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        container.addView(text, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        container.setBackgroundColor(0xCC000000);
        container.setOnClickListener(v -> hide());
        container.setVisibility(View.VISIBLE);
        overlay = container;
        return this;
    }

    /**
     * The action runs when the overlay is closed, or at once when none is showing.
     */
    public HelpManager whenDone(Action action) {
        if (overlay == null) {
            action.run();
        } else {
            onDone = action;
        }
        return this;
    }

    /**
     * Shows the screen's help the first time the screen is reached; screens without a help text
     * show nothing.
     */
    public void showDestinationHelp(int destinationId, Activity activity, View helpContainer) {
        int row = findRow(destinationId);
        if (row < 0 || settings.isCoachMarkShown(row)) return;
        settings.setCoachMarkShown(row);
        showHelp(destinationId, activity, helpContainer);
    }

    public boolean isShowing() {
        return overlay != null;
    }

    private void hide() {
        overlay.setOnClickListener(null);
        overlay.setVisibility(View.GONE);
        overlay.removeAllViews();
        overlay = null;
        Action action = onDone;
        onDone = null;
        if (action != null) action.run();
    }

    private static int findRow(int destinationId) {
        for (int i = 0; i < HELP_TEXTS.length; i++) {
            if (HELP_TEXTS[i][0] == destinationId) return i;
        }
        return -1;
    }
}
