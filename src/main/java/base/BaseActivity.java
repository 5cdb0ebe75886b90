package base;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. While a help overlay covers the screen the back key is ignored:
 * a tap on the overlay closes it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected boolean isHelpShowing() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isHelpShowing()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
