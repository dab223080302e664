/*
 * Drives the developer settings screen and checks that each server-address choice and log-switch
 * choice is written to shared preferences at once. It then checks that login still reaches the
 * home screen with the restored address. setUp marks the policy as agreed so no consent dialog
 * covers the activity, and tearDown drains the main looper so work posted by the test does not run
 * late.
 */
package com.calmeto.fronussolar.ui.auth;

import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.login;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.test.DeveloperSettingActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeveloperSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverAddressAndLogSwitchAreStoredAndUsed() {
        // The custom-address field starts out holding the same URL that StandIn.url() returns, so
        // the later reset can be compared with that value.
        DeveloperSettingActivity a = Robolectric.buildActivity(DeveloperSettingActivity.class).setup().get();
        EditText custom = a.findViewById(R.id.network_custom_et);
        assertEquals(StandIn.url(), custom.getText().toString());

        // Picking normal, test, normal means the last pick overwrites a different stored value.
        // The check at each step cannot pass just because an earlier write left the value in
        // place.
        String[] picks = {"normal", "test", "normal"};
        for (String pick : picks) {
            a.findViewById(pick.equals("test") ? R.id.network_rb_test : R.id.network_rb_normal).performClick();
            // The expected address follows the radio button: only "test" maps to the test address,
            // and both "normal" picks map to the other one.
            assertEquals(pick.equals("test") ? "http://qa.powerlab.example/test/" : "http://app.gridportal.example/public/",
                    SharedPreferencesUtils.get(app, "EB_EXTRA_HTTP_URL"));
            assertEquals("切换 域名 成功，请重新启动APP", ShadowToast.getTextOfLatestToast());
            // Idling runs the tasks posted by the click before the next radio button is clicked,
            // so the next click is handled as a fresh one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This view puts the stored address back to the StandIn URL. The login at the end depends
        // on that.
        a.findViewById(R.id.network_status_tv1).performClick();
        assertEquals(StandIn.url(), SharedPreferencesUtils.get(app, "EB_EXTRA_HTTP_URL"));

        for (boolean on : new boolean[]{true, false, true}) {
            // The looper is idled before each click, not after, so each log click also follows a
            // drained queue.
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(on ? R.id.log_rb_open : R.id.log_rb_close).performClick();
            assertEquals(on, SharedPreferencesUtils.getSplash(app, "EB_EXTRA_CUSTOM_LOG"));
        }

        // Logging in with the owner's password only reaches MainActivity if the address stored
        // above still points at the server StandIn started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "owner", "owner123");
        StandIn.waitFor(() -> MainActivity.class.getName().equals(nextStarted(login)));
    }
}
