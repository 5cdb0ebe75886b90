/*
 * Starts AboutActivity and checks that its about text begins with the app name and carries the
 * summary, a tab, version 1.0 and the about text.
 */
package ru.almeto.credit.calculator;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older version's About screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameVersionAndAboutText() {
        // setup() takes the activity through create, start and resume, so its text view is filled
        // before it is read.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class,
                new Intent().setClassName("ru.almeto.credit.calculator", AboutActivity.class.getName()))
                .setup().get();
        String about = ((TextView) a.findViewById(R.id.tvAbout)).getText().toString();
        // The displayed text is the assertion message, so a failure shows what the screen actually
        // held.
        assertTrue(about, about.startsWith(a.getString(R.string.app_name)));
        assertTrue(about, about.contains(a.getString(R.string.AboutSummary) + "\t1.0"));
        assertTrue(about, about.contains(a.getString(R.string.AboutText)));
    }
}
