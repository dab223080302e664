/*
 * Tests SecurityActivity's password change and account binding, and provides the set, click and
 * waitForToast helpers that the other account tests import. Password change is checked in order:
 * local rules first, then the server's check of the old password, then the relogin dialog leading
 * to LoginActivity. Afterwards the server holds the new password's SHA-1 and a login with it
 * proceeds. The binding test reads the email and phone status, binds an email, and sees the status
 * change after a pause and resume.
 */
package com.calmeto.fronussolar.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.auth.LoginActivityTest;
import com.calmeto.fronussolar.ui.AccountBindingActivity;
import com.calmeto.fronussolar.ui.SecurityActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
    }

    /**
     * The view under id must be an EditText, or the cast throws.
     */
    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Runs the main looper's pending work before the click, so earlier server replies and view
        // updates have landed when the view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    static void waitForToast(String text) {
        // Only the most recent toast is compared, so a later toast with other text keeps this
        // waiting.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private SecurityActivity open(String usr) {
        StandIn.loginAs(usr);
        // Passes the user name as an extra as well as logging in.
        Intent intent = new Intent(app, SecurityActivity.class).putExtra("ems_user_name", usr);
        return Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
    }

    private void change(SecurityActivity s, String old, String pwd, String again) {
        set(s, R.id.update_pwd_old_txt, old);
        set(s, R.id.update_pwd_new_txt, pwd);
        set(s, R.id.update_pwd_new_repeat_txt, again);
        click(s, R.id.update_sure);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordChecksThenReLogin() {
        SecurityActivity s = open("owner");
        click(s, R.id.sec_change_pwd_rl);
        assertEquals(View.VISIBLE, s.findViewById(R.id.sec_change_pwd_layout).getVisibility());
        // The local rules produce their toasts synchronously, so they are read without waiting: an
        // empty old password, then a new one that is too short, then a repeat that does not match.
        change(s, "", "newpass1", "newpass1");
        assertEquals(app.getString(R.string.update_pwd_hint), ShadowToast.getTextOfLatestToast());
        change(s, "owner123", "abc", "abc");
        assertEquals(app.getString(R.string.update_pwd_new_length_hint), ShadowToast.getTextOfLatestToast());
        change(s, "owner123", "newpass1", "newpass2");
        assertEquals(app.getString(R.string.update_pwd_not_equal), ShadowToast.getTextOfLatestToast());
        change(s, "guess123", "newpass1", "newpass1");
        // A wrong old password is refused by the server, so that toast is awaited.
        waitForToast(app.getString(R.string.update_pwd_old_pwd_error));

        change(s, "owner123", "newpass1", "newpass1");
        // Waits for a showing dialog that has okbtn, which is the relogin dialog asserted next.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okbtn) != null);
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.relogin), ((TextView) relogin.findViewById(R.id.tv2)).getText().toString());
        relogin.findViewById(R.id.okbtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The server stores the password as a SHA-1, so the check compares hashes.
        assertEquals(StandInServer.sha1("newpass1"), StandInServer.pwdSha1(StandIn.server().account("owner")));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(login, R.id.login_username_et, "owner");
        set(login, R.id.login_password_et, "newpass1");
        click(login, R.id.login_login_tv);
        // With the changed password, login goes on to start a next activity.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void bindingStatusAndBindEmail() {
        StandIn.loginAs("leaver");
        ActivityController<SecurityActivity> c = Robolectric.buildActivity(SecurityActivity.class);
        SecurityActivity s = c.setup().get();
        TextView email = s.findViewById(R.id.bind_email_status_tv);
        TextView phone = s.findViewById(R.id.bind_phont_status_tv);
        String notBound = app.getString(R.string.no_bind);
        String bound = app.getString(R.string.bind_status_success);
        StandIn.waitFor(() -> notBound.equals(email.getText().toString()) && bound.equals(phone.getText().toString()));

        click(s, R.id.bind_email_rl);
        Intent bind = shadowOf(s).getNextStartedActivity();
        assertEquals(AccountBindingActivity.class.getName(), bind.getComponent().getClassName());
        // Type 1 opens the binding screen for email.
        assertEquals(1, bind.getIntExtra("ebBindTypeParam", -1));
        AccountBindingActivity b = Robolectric.buildActivity(AccountBindingActivity.class, bind).setup().get();
        set(b, R.id.binding_account_et, "sales@example.com");
        click(b, R.id.binding_sure_tv);
        waitForToast(app.getString(R.string.bind_success));
        assertEquals("sales@example.com", StandIn.server().account("leaver").get("email").getAsString());

        // In this test, cycling pause and resume is what brings the new email status onto the
        // screen.
        c.pause().resume();
        StandIn.waitFor(() -> bound.equals(email.getText().toString()));
    }
}
