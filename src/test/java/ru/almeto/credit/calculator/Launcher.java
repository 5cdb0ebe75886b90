package ru.almeto.credit.calculator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the application and an Activity under Robolectric, the host here,
 * and saves a picture of its screen. Not a test: surefire runs it only when asked by name.
 * -Dlaunch.activity=class name (default: the launcher Activity), -Dlaunch.png=path (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "ru.almeto.credit.calculator.lib.LoanCalculatorActivity");
        String png = System.getProperty("launch.png", "target/screen.png");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup().visible()) {
            ShadowLooper.idleMainLooper();
            View root = controller.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + name + "; screen saved to " + png);
        }
    }
}
