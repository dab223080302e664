package com.calmeto.fronussolar.ui.auth;

import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.login;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        DeveloperSettingActivity a = Robolectric.buildActivity(DeveloperSettingActivity.class).setup().get();
        EditText custom = a.findViewById(R.id.network_custom_et);
        assertEquals(StandIn.url(), custom.getText().toString());

        a.findViewById(R.id.network_rb_test).performClick();
        assertEquals("http://qa.powerlab.example/test/", SharedPreferencesUtils.get(app, "EB_EXTRA_HTTP_URL"));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.network_rb_normal).performClick();
        assertEquals("http://app.gridportal.example/public/", SharedPreferencesUtils.get(app, "EB_EXTRA_HTTP_URL"));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.network_status_tv1).performClick();
        assertEquals(StandIn.url(), SharedPreferencesUtils.get(app, "EB_EXTRA_HTTP_URL"));

        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.log_rb_open).performClick();
        assertTrue(SharedPreferencesUtils.getSplash(app, "EB_EXTRA_CUSTOM_LOG"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "owner", "owner123");
        StandIn.waitFor(() -> MainActivity.class.getName().equals(nextStarted(login)));
    }
}
