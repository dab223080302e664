/*
 * Tests the login screen: the consent dialog, input checks, the remember-me option, the password
 * visibility toggle and the visitor-code entry. It also holds the package-private helpers that the
 * other auth tests import (click, login, nextStarted, waitForToast). Each test starts StandIn and
 * marks the policy as agreed. A test that needs the dialog removes that flag itself.
 */
package com.calmeto.fronussolar.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.custom.AgreementAndPolicyDialog;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.PolicyDetailActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;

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
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
    }

    /**
     * Clicks a view, then drains the main looper so that toasts, dialogs and activity starts
     * caused by the click can be seen when the method returns.
     */
    static void click(LoginActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types both credentials and presses the login button. Empty strings are passed through as
     * they are, which lets callers trigger the empty-field checks.
     */
    static void login(LoginActivity a, String usr, String pwd) {
        ((EditText) a.findViewById(R.id.login_username_et)).setText(usr);
        ((EditText) a.findViewById(R.id.login_password_et)).setText(pwd);
        click(a, R.id.login_login_tv);
    }

    /**
     * Returns the class name of the next started activity, or null if none has started. Each call
     * takes the intent off the queue. A waitFor loop around this method therefore succeeds only on
     * the poll that first sees the start.
     */
    static String nextStarted(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Toasts caused by server replies come after a network round trip, so this waits for the
     * expected text instead of checking once.
     */
    static void waitForToast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentShowsUntilAgreedAndLinksOpenTexts() {
        // Without the agreed flag, creating the login activity shows the consent dialog.
        SharedPreferencesUtils.removeData(app, "POLICY_AGREE_FLAG");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementAndPolicyDialog && dialog.isShowing());

        dialog.findViewById(R.id.agreement_user_tv).performClick();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        // Each getBooleanExtra default is the opposite of the expected value. A missing extra
        // therefore fails the assertion: the agreement link must send false and the policy link
        // true.
        assertFalse(agreement.getBooleanExtra("eb_policy_extra", true));
        dialog.findViewById(R.id.agreement_policy_tv).performClick();
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertTrue(policy.getBooleanExtra("eb_policy_extra", false));
        PolicyDetailActivity detail = Robolectric.buildActivity(PolicyDetailActivity.class, policy).setup().get();
        TextView text = detail.findViewById(R.id.policy_detail_tv);
        // The policy text loads asynchronously, so the test waits until the view's text starts
        // with the policy heading.
        StandIn.waitFor(() -> text.getText().toString().startsWith("Privacy Policy"));

        dialog.findViewById(R.id.agreement_positive_tv).performClick();
        // Agreeing both closes the dialog and stores the flag that setUp sets in the other tests.
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesUtils.getSplash(app, "POLICY_AGREE_FLAG"));
    }

    @Test
    public void loginChecksRemembersAndTogglesPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in field order. With both fields empty, the user-name hint appears. With
        // a user name but no password, the password hint appears.
        click(a, R.id.login_login_tv);
        assertEquals(app.getString(R.string.login_hint_user_name), ShadowToast.getTextOfLatestToast());
        login(a, "owner", "");
        assertEquals(app.getString(R.string.login_hint_password), ShadowToast.getTextOfLatestToast());
        login(a, "owner", "wrong1");
        // A wrong password passes the local checks and is rejected by the server. Its message
        // arrives as a toast after the request.
        waitForToast("wrong user name or password");

        ((CheckBox) a.findViewById(R.id.login_remember_cb)).setChecked(true);
        login(a, "owner", "owner123");
        StandIn.waitFor(() -> MainActivity.class.getName().equals(nextStarted(a)));
        // A successful login leaves a non-empty token in preferences.
        assertFalse(SharedPreferencesUtils.get(app, "ems_token").isEmpty());

        // A second login screen built after the remembered login shows the saved user name and
        // password already filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = again.findViewById(R.id.login_password_et);
        assertEquals("owner", ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
        assertEquals("owner123", pwd.getText().toString());
        // An ACTION_UP at the field's right edge (x = width - 1) is the touch that toggles
        // visibility. The same event is sent twice, so the password goes from hidden to shown and
        // back to hidden.
        MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pwd.getWidth() - 1, 1, 0);
        pwd.dispatchTouchEvent(up);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        pwd.dispatchTouchEvent(up);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void visitorCodeIsCheckedThenOpensHome() {
        // The visitor button opens a code dialog. Four submissions cover empty input, a code the
        // server treats as not usable, an unknown code and a valid code. Each gives its own toast,
        // and the valid code opens the home screen.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.login_demo_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.visitor_code_et);
        // An empty code is rejected on the device, so its toast can be read at once. The later
        // three go through the server and are waited for.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.visitor_code_enpty_tips), ShadowToast.getTextOfLatestToast());
        code.setText("OFF2024");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast(app.getString(R.string.visitor_no_use));
        code.setText("NOSUCHCODE");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast(app.getString(R.string.visitor_code_invalid));
        code.setText("DEMO2024");
        dialog.findViewById(R.id.submit).performClick();
        StandIn.waitFor(() -> MainActivity.class.getName().equals(nextStarted(a)));
        // A valid visitor code marks the session as a demo plant and stores 1 under the visitor
        // account key.
        assertEquals("true", SharedPreferencesUtils.get(app, "isDemoPlant"));
        assertEquals(1, SharedPreferencesUtils.getsum(app, "ems_account_visitor"));
    }
}
