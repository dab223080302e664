/*
 * Starts the launcher activity from the manifest's launch intent and checks both ways to leave it.
 * One path lets the countdown run out, the other presses skip. Both must start LoginActivity. The
 * looper clock is moved forward by hand, so the countdown moves only when idleFor is called.
 */
package com.calmeto.fronussolar.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calmeto.fronussolar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownThenSkipOpenLoginForm() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity as the manifest names it.
        Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // After 1.5 s of looper time, the label reads "6 s " or "7 s ". Both are allowed because
        // the exact tick depends on when the first update was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((TextView) welcome.findViewById(R.id.time_tv)).getText().toString().matches("[67] s "));
        // Seven more seconds runs the countdown out, which starts the login screen and finishes
        // the welcome screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // A new instance is built so the skip button is tested before any countdown time has
        // passed.
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        skipped.findViewById(R.id.jump_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }
}
