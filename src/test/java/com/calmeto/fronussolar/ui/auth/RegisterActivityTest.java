/*
 * Covers registration. A full path registers an account with a scanned collector serial and then
 * logs in as the new user. A table-driven test checks that each bad field gives its own toast, and
 * that a failed connection keeps the form open. setUp grants the camera permission so the scan
 * screen can be opened without a permission prompt.
 */
package com.calmeto.fronussolar.ui.auth;

import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.login;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.nextStarted;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.PolicyDialog;
import com.calmeto.fronussolar.huawei.DefinedActivity;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Sets the text of one EditText in the given activity by id.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerWithScannedPnThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.click(login, R.id.login_register_tv);
        Intent open = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        set(reg, R.id.reg_username_et, "newuser");
        set(reg, R.id.reg_pwd_et, "secret12");
        set(reg, R.id.reg_pwd_confirm_et, "secret13");
        set(reg, R.id.reg_email_et, "new@example.com");
        set(reg, R.id.reg_phone_et, "13900000000");
        // All fields are filled but the confirmation differs, so the mismatch toast is expected
        // before any other check or request.
        reg.registerBtn.performClick();
        assertEquals(app.getString(R.string.reg_pwd_inconstent_tip), ShadowToast.getTextOfLatestToast());
        set(reg, R.id.reg_pwd_confirm_et, "secret12");

        EditText pn = reg.findViewById(R.id.reg_pn_et);
        // An up event at the right edge of the serial field starts the scanner for a result
        // instead of focusing the field.
        pn.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pn.getWidth() - 1, 1, 0));
        Intent scan = shadowOf(reg).getNextStartedActivityForResult().intent;
        DefinedActivity scanner = Robolectric.buildActivity(DefinedActivity.class, scan).setup().get();
        set(scanner, R.id.scan_code_et, " 20230100000099 ");
        scanner.findViewById(R.id.scan_sure_tv).performClick();
        assertTrue(scanner.isFinishing());
        // The scanner's result code and data are handed back to the register activity by hand,
        // acting as the framework's result delivery.
        shadowOf(reg).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("20230100000099", pn.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        reg.policyTv.performClick();
        // The policy dialog appears after a delay, so the test waits for it and then dismisses it.
        // Dismissing it does not tick the agree box.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PolicyDialog);
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(Looper.getMainLooper()).idle();
        reg.registerBtn.performClick();
        // With every field valid but the agree box unticked, registration stops with the agree
        // tip.
        assertEquals(app.getString(R.string.register_policy_agree_tips), ShadowToast.getTextOfLatestToast());
        reg.policyCb.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        reg.registerBtn.performClick();
        waitForToast(app.getString(R.string.reg_success));
        assertTrue(reg.isFinishing());
        assertNotNull(StandIn.server().account("newuser"));
        // The server must hold both the new account and a collector whose pn equals the scanned
        // serial, so the serial is sent with the registration.
        assertNotNull(StandInServer.find(StandIn.server().array("collectors"), "pn", "20230100000099"));

        login(login, "newuser", "secret12");
        StandIn.waitFor(() -> MainActivity.class.getName().equals(nextStarted(login)));
    }

    @Test
    public void formChecksReportTheFirstProblem() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // ids holds the field order that every row of forms follows. The forms rows and tips line
        // up one to one: each row breaks exactly one field and expects the matching tip.
        int[] ids = {R.id.reg_username_et, R.id.reg_pwd_et, R.id.reg_pwd_confirm_et, R.id.reg_email_et, R.id.reg_phone_et, R.id.reg_pn_et};
        String[][] forms = {
                {"n", "secret12", "secret12", "a@b.cn", "13900000000", "20230100000099"},
                {"newuser", "short", "short", "a@b.cn", "13900000000", "20230100000099"},
                {"newuser", "secret12", "secret12", "", "13900000000", "20230100000099"},
                {"newuser", "secret12", "secret12", "a.b.cn", "13900000000", "20230100000099"},
                {"newuser", "secret12", "secret12", "a@b.cn", "139", "20230100000099"},
                {"newuser", "secret12", "secret12", "a@b.cn", "13900000000", ""},
                {"newuser", "secret12", "secret12", "a@b.cn", "13900000000", "2023-01"}};
        int[] tips = {R.string.reg_name_tip, R.string.reg_pwd_length_tip, R.string.reg_email_length_tip, R.string.reg_email_format_tip,
                R.string.reg_phone_length_tip, R.string.reg_datalogger_pn_tip, R.string.regpage_collector_pn_tip};
        for (int i = 0; i < forms.length; i++) {
            // Every field is rewritten on each pass, so a field broken in an earlier row does not
            // leak into later rows.
            for (int f = 0; f < ids.length; f++) set(reg, ids[f], forms[i][f]);
            shadowOf(Looper.getMainLooper()).idle();
            reg.registerBtn.performClick();
            assertEquals(app.getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }

        set(reg, R.id.reg_pn_et, "20230100000099");
        reg.policyCb.setChecked(true);
        // Pooled connections are evicted so the next request has to open a new connection, which
        // then goes through the proxy setting changed on the next line.
        OkHttpUtils.getClient().connectionPool().evictAll();
        // With the proxy port set to 1, the test expects the new connection to fail, the
        // network-anomaly toast to appear and the form to stay open.
        System.setProperty("http.proxyPort", "1");
        shadowOf(Looper.getMainLooper()).idle();
        reg.registerBtn.performClick();
        waitForToast(app.getString(R.string.network_anomaly));
        assertFalse(reg.isFinishing());
    }
}
