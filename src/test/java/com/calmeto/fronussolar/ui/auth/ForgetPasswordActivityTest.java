/*
 * Walks the forgotten-password path end to end: login link, identity and code form, reset form,
 * then a login with the new password. A verification code is planted on the StandIn server first,
 * so the code typed into the form matches a stored code for the same user. Each screen is built
 * from the intent the previous one started, so the extras travel the same way they do in the app.
 */
package com.calmeto.fronussolar.ui.auth;

import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.click;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.login;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.nextStarted;
import static com.calmeto.fronussolar.ui.auth.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.ForgetPasswordActivity;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.ResetPasswordActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
    }

    /**
     * Fills one text field of any activity. Field ids must belong to an EditText, or the cast
     * fails.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetByEmailCodeChangesThePassword() {
        JsonObject code = new JsonObject();
        code.addProperty("usr", "owner");
        code.addProperty("code", "246810");
        // The entry pairs user "owner" with code "246810". The form below sends that same pair, so
        // the server-side code check can pass.
        StandIn.server().array("verifyCodes").add(code);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forget_pwd_tv);
        // getNextStartedActivity removes the intent from the queue. This intent is read once and
        // then reused to build the next screen.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), open.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, open).setup().get();
        set(forget, R.id.forget_user_et, "owner");
        set(forget, R.id.forget_account_et, "owner@example.com");
        set(forget, R.id.forget_code_et, "246810");
        forget.findViewById(R.id.forget_next_tv).performClick();
        Intent reset = shadowOf(forget).getNextStartedActivity();
        // The email typed on the forget screen must reach the reset screen as an extra. The reset
        // request is made for that address.
        assertEquals("owner@example.com", reset.getStringExtra(ResetPasswordActivity.RESET_PARAM_EMAIL));

        ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        set(r, R.id.reset_password_et, "fresh123");
        set(r, R.id.reset_password_again_et, "fresh124");
        // The two password fields differ ("fresh123" against "fresh124"), so the first confirm
        // gives the mismatch toast and sends no request.
        r.findViewById(R.id.reset_password_sure_btn).performClick();
        assertEquals(app.getString(R.string.confirm_password_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        set(r, R.id.reset_password_again_et, "fresh123");
        // Draining the main looper runs anything the first click posted. A click handler that
        // re-enables itself through a posted task then accepts the second click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        r.findViewById(R.id.reset_password_sure_btn).performClick();
        // The reset is answered over the network, so the test waits for the success toast instead
        // of reading it right away.
        waitForToast(app.getString(R.string.reset_pwd_success));
        assertEquals(View.VISIBLE, r.findViewById(R.id.yesLiner).getVisibility());

        // Logging in with the new password proves the server stored it, not only that the screen
        // showed success.
        login(login, "owner", "fresh123");
        StandIn.waitFor(() -> MainActivity.class.getName().equals(nextStarted(login)));
    }
}
