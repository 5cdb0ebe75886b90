package base;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ru.almeto.credit.calculator.R;

/**
 * Base of the app's activities. While a help overlay covers the screen the back key closes it,
 * as a tap on the overlay (cl_Help) does, and does nothing else.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isHelpShowing() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isHelpShowing()) {
            View help = findViewById(R.id.cl_Help);
            if (event.getAction() == KeyEvent.ACTION_UP && help != null) help.performClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
