/*
 * Runs a single owner login through the StandIn server and checks what it leaves behind: a start
 * of MainActivity, a stored token and a stored role.
 */
package com.calmeto.fronussolar.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginStandInTest {

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(RuntimeEnvironment.getApplication(), "POLICY_AGREE_FLAG", true);
    }

    @Test
    public void ownerLogsInThroughStandInAndReachesHome() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username_et)).setText(StandIn.OWNER);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText("owner123");
        activity.findViewById(R.id.login_login_tv).performClick();

        // peekNextStartedActivity leaves the intent queued, so polling with it does not use up the
        // intent that getNextStartedActivity reads next.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.get(activity, "ems_token").isEmpty());
        // The role stored for the owner account is read as a number and expected to be 0.
        assertEquals(0, SharedPreferencesUtils.getsum(activity, "ems_role"));
    }
}
