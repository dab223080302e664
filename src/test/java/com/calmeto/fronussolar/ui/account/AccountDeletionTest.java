package com.calmeto.fronussolar.ui.account;

import static com.calmeto.fronussolar.ui.account.SecurityActivityTest.click;
import static com.calmeto.fronussolar.ui.account.SecurityActivityTest.set;
import static com.calmeto.fronussolar.ui.account.SecurityActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.auth.LoginActivityTest;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.SecurityActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.ui.commonview.LogoutCommonDialog;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        // Stores the policy as agreed before any screen is built, so every screen built afterwards
        // reads it that way.
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
    }

    /**
     * Logs usr in, opens SecurityActivity and taps the deletion row. It then builds the apply
     * activity from the intent that tap started and confirms, returning the apply activity so the
     * test can check what happens next.
     */
    private LogoutAccountApplyActivity applyFromSecurity(String usr) {
        StandIn.loginAs(usr);
        SecurityActivity s = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        click(s, R.id.bind_logout_account_rl);
        Intent open = shadowOf(s).getNextStartedActivity();
        LogoutAccountApplyActivity apply = Robolectric.buildActivity(LogoutAccountApplyActivity.class, open).setup().get();
        click(apply, R.id.tv_confirm_logout);
        return apply;
    }

    private static String nextStarted(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, which lets waitFor poll it until an activity
        // appears.
        return next == null ? null : next.getComponent().getClassName();
    }

    @After
    public void tearDown() {
        // Activities here are built directly rather than through HomeTestSupport, so teardown only
        // runs the main looper's pending work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remainingDevicesAreListed() {
        applyFromSecurity("owner");
        // The owner still has devices, so the refusal comes as a toast with a custom view whose
        // first line is "1." followed by the still-exists text.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView line = ShadowToast.getLatestToast().getView().findViewById(R.id.content1);
        assertEquals("1." + app.getString(R.string.account_still_exists_device), line.getText().toString());
    }

    @Test
    public void deletionConfirmedWithPassword() {
        LogoutAccountApplyActivity apply = applyFromSecurity("leaver");
        // The confirmation dialog shows only after the server has answered, so it is awaited.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutCommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_affirm_tv).performClick();
        Intent auth = shadowOf(apply).getNextStartedActivity();
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, auth).setup().get();
        set(a, R.id.et_password, "guess123");
        click(a, R.id.tv_sure);
        waitForToast("wrong password");
        set(a, R.id.et_password, "leaver123");
        click(a, R.id.tv_sure);
        StandIn.waitFor(() -> ApplicationResultActivity.class.getName().equals(nextStarted(a)));
        assertTrue(StandIn.server().account("leaver").get("logoutPending").getAsBoolean());
    }

    @Test
    public void pendingAccountLandsOnResultAndWithdrawsOrLogsOut() {
        // This is the live server record, so the flag set here is what login sees, and the
        // assertion after withdrawing reads the change from the same object.
        JsonObject leaver = StandIn.server().account("leaver");
        leaver.addProperty("logoutPending", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(login, R.id.login_username_et, "leaver");
        set(login, R.id.login_password_et, "leaver123");
        click(login, R.id.login_login_tv);
        // peek waits without consuming the intent, which the next line then takes.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent pending = shadowOf(login).getNextStartedActivity();
        assertEquals(ApplicationResultActivity.class.getName(), pending.getComponent().getClassName());

        ApplicationResultActivity r = Robolectric.buildActivity(ApplicationResultActivity.class, pending).setup().get();
        click(r, R.id.tv_withdrawal_application);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_affirm_tv).performClick();
        waitForToast(app.getString(R.string.revoking_logout_succeeded));
        assertEquals(MainActivity.class.getName(), nextStarted(r));
        assertFalse(leaver.get("logoutPending").getAsBoolean());

        // A second result screen built without extras still offers logout, and confirming it goes
        // to login with ems_token stored as an empty string.
        ApplicationResultActivity out = Robolectric.buildActivity(ApplicationResultActivity.class).setup().get();
        click(out, R.id.tv_login_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_confirm_tv).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(out));
        assertEquals("", SharedPreferencesUtils.get(app, "ems_token"));
    }
}
