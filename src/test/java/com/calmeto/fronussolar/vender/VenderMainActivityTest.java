/*
 * Robolectric tests drive the vendor home screen against the StandIn backend. They cover logging
 * in, switching the bottom tabs, applying a skin, surviving recreation, adding a scanned
 * collector, entering an owner or sub-vendor account, and web login by QR scan. Before each test,
 * setUp starts StandIn, stores the policy flag, grants the camera and primes the fast-click clock;
 * tearDown closes every screen through HomeTestSupport. Tabs are reached with list() or
 * openMeTab(), which click a radio button and wait for the fragment filed under that class name.
 * scan() answers the capture screen a tab started and returns whatever starts next.
 */
package com.calmeto.fronussolar.vender;

import static com.calmeto.fronussolar.ui.HomeTestSupport.item;
import static com.calmeto.fronussolar.ui.HomeTestSupport.open;
import static com.calmeto.fronussolar.ui.HomeTestSupport.text;
import static com.calmeto.fronussolar.ui.HomeTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.ESMainActivity;
import com.calmeto.fronussolar.ui.GMapActivity;
import com.calmeto.fronussolar.ui.HomeTestSupport;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.QRcodeLoginMainActivity;
import com.calmeto.fronussolar.ui.SkinChangeActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.vender.fragment.VenderAccountFragment;
import com.calmeto.fronussolar.vender.fragment.VenderAlarmFragment;
import com.calmeto.fronussolar.vender.fragment.VenderDeviceFragment;
import com.calmeto.fronussolar.vender.fragment.VenderGmapFragment;
import com.calmeto.fronussolar.vender.fragment.VenderMapFragment;
import com.calmeto.fronussolar.vender.fragment.VenderMeFragment;
import com.calmeto.fronussolar.zxing.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VenderMainActivityTest {
    /**
     * Shared application used for preferences, permission grants and resource lookups; every
     * activity built here runs in it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
        // scan() asserts that CaptureActivity is the next activity started for result, so the
        // camera permission is granted up front for every test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the scanner ignores a second request within a second; the clock restarts with each test
        Utils.isFastClick();
        // The call above records a click at the current time; idling one second afterwards puts
        // the first real click in a test outside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        HomeTestSupport.closeAll();
    }

    /**
     * Logs in as the vendor before the activity is built, so the home loads that account; each
     * call returns a new instance, which the skin test uses to check a second home.
     */
    private static VenderMainActivity home() {
        StandIn.loginAs(StandIn.VENDOR);
        return open(Robolectric.buildActivity(VenderMainActivity.class));
    }

    /**
     * Fragments are looked up by the tag the activity gives them, which is the requested class's
     * name; the result may be null before that tab has been shown, which is why callers wait on
     * it.
     */
    private static Fragment tab(FragmentActivity a, Class<?> cls) {
        return a.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /**
     * The click may add the fragment later, so the wait covers both its creation and its becoming
     * visible; a visible fragment has a view, so getView() below is non-null. Callers that only
     * want to switch tabs ignore the returned list.
     */
    private static RecyclerView list(FragmentActivity a, int tabId, Class<?> cls) {
        a.findViewById(tabId).performClick();
        StandIn.waitFor(() -> tab(a, cls) != null && tab(a, cls).isVisible());
        return tab(a, cls).getView().findViewById(R.id.home_list_rv);
    }

    /** Answers the scanner the screen opened with the code; returns the screen opened next. */
    private static Intent scan(Activity a, String code) {
        // Peeking leaves the request queued, so the get below still consumes it; the start may
        // come after the click returns, hence the wait.
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's answer is a RESULT_OK intent whose "code" extra carries the scanned text,
        // delivered as if the capture screen had finished.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", code));
        // The screen the activity starts in response, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void vendorLoginOpensTheVendorHomeOnTheDeviceTab() {
        // Logging in through the real form checks that a vendor account is routed to
        // VenderMainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(StandIn.VENDOR);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("vendor123");
        login.findViewById(R.id.login_login_tv).performClick();
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VenderMainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the started intent keeps whatever extras the login passed along.
        VenderMainActivity home = open(Robolectric.buildActivity(VenderMainActivity.class, next));
        assertTrue(((RadioButton) home.findViewById(R.id.main_rb3)).isChecked());
        // The device tab is expected to list four entries for this account.
        waitForItems(list(home, R.id.main_rb3, VenderDeviceFragment.class), 4);
    }

    @Test
    public void tabsSwitchWithTheVendorSkinAndBackTwiceLeaves() {
        // Stored before the home is built, so the tab icons are chosen at creation; index 1 of the
        // compound drawables (left, top, right, bottom) is the top icon.
        SharedPreferencesUtils.save(app, "venderSkinData", "2");
        VenderMainActivity home = home();
        RadioButton map = home.findViewById(R.id.main_rb1);
        assertEquals(R.drawable.tab_vender_home_orangered, shadowOf(map.getCompoundDrawables()[1]).getCreatedFromResId());

        list(home, R.id.main_rb1, VenderMapFragment.class);
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(tab(home, VenderDeviceFragment.class).isHidden());
        assertEquals(app.getColor(R.color.skin_title_lay_light_orangered), map.getCurrentTextColor());
        assertEquals(app.getColor(R.color.text_color), ((RadioButton) home.findViewById(R.id.main_rb3)).getCurrentTextColor());

        // The first back press only warns with a toast; a second one finishes the activity.
        home.onBackPressed();
        assertEquals(app.getString(R.string.app_login_out_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The skinned title background of a tab's page. */
    private static int titleColour(FragmentActivity a, Class<?> cls) {
        // Throws ClassCastException if the tagged view's background is not a ColorDrawable, and
        // NullPointerException if the tab has no view yet.
        return ((ColorDrawable) tab(a, cls).getView().findViewWithTag("skin:skin_title_lay_light:background").getBackground()).getColor();
    }

    private static void openMeTab(VenderMainActivity home) {
        home.findViewById(R.id.main_rb5).performClick();
        // Waits for the view rather than for visibility, since callers only read views inside the
        // Me page.
        StandIn.waitFor(() -> tab(home, VenderMeFragment.class) != null && tab(home, VenderMeFragment.class).getView() != null);
    }

    @Test
    public void skinPickedOnTheMeTabRecoloursTheOpenHomeAndTheNextOne() {
        VenderMainActivity home = home();
        // Opening the map and device tabs first gives them views, so the checks below cover pages
        // that were already built when the skin changed.
        list(home, R.id.main_rb1, VenderMapFragment.class);
        list(home, R.id.main_rb3, VenderDeviceFragment.class);
        openMeTab(home);
        home.findViewById(R.id.me_skin_tv).performClick();
        SkinChangeActivity skin = open(Robolectric.buildActivity(SkinChangeActivity.class, shadowOf(home).getNextStartedActivity()));
        ((RadioGroup) skin.findViewById(R.id.skin_group)).check(3);
        // Runs the work the skin change posts, so the open home's pages are recoloured before
        // their colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        int orangeRed = app.getColor(R.color.skin_title_lay_light_orangered);
        assertEquals(orangeRed, titleColour(home, VenderMapFragment.class));
        assertEquals(orangeRed, titleColour(home, VenderDeviceFragment.class));
        assertEquals(orangeRed, titleColour(home, VenderMeFragment.class));

        // A fresh home must pick up the same skin, so the choice outlives the open activity.
        VenderMainActivity next = home();
        openMeTab(next);
        assertEquals(orangeRed, titleColour(next, VenderMeFragment.class));
    }

    @Test
    public void aRecreatedHomeShowsOneTabAndItsRestoredMeTabClearsTheCache() {
        // Storage permissions are granted for the cache-clear action at the end.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.loginAs(StandIn.VENDOR);
        ActivityController<VenderMainActivity> controller = Robolectric.buildActivity(VenderMainActivity.class);
        VenderMainActivity first = open(controller);
        openMeTab(first);
        list(first, R.id.main_rb3, VenderDeviceFragment.class);
        // recreate() destroys and rebuilds the activity from its saved state, so the fragment
        // manager restores the Me and device fragments.
        VenderMainActivity home = controller.recreate().get();
        list(home, R.id.main_rb3, VenderDeviceFragment.class);
        // Restored fragments must not show alongside the selected tab: exactly one may be visible.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        openMeTab(home);
        home.findViewById(R.id.clear_cache_layout).performClick();
        // With nothing to clear, the restored Me page reports that no clearing is needed.
        assertEquals(app.getString(R.string.about_me_clear_cache_no_need), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceTabOpensADeviceAndAddsAScannedCollector() {
        VenderMainActivity home = home();
        RecyclerView rv = waitForItems(list(home, R.id.main_rb3, VenderDeviceFragment.class), 4);
        // The first device opens ESMainActivity with its serial number in "device_sn".
        item(rv, 0).performClick();
        Intent device = shadowOf(home).getNextStartedActivity();
        assertEquals(ESMainActivity.class.getName(), device.getComponent().getClassName());
        assertEquals("ES2301000001", device.getStringExtra("device_sn"));

        tab(home, VenderDeviceFragment.class).getView().findViewById(R.id.title_right_tv).performClick();
        // The title's right action starts the scanner; the scanned collector number leads to the
        // map screen for entering its position.
        Intent mapIntent = scan(home, "20230100000009");
        assertEquals(GMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        GMapActivity map = open(Robolectric.buildActivity(GMapActivity.class, mapIntent));
        ((EditText) map.findViewById(R.id.map_address_et)).setText("2 Moon Road");
        map.findViewById(R.id.title_right_tv).performClick();
        // Confirming saves the collector and closes the map screen.
        StandIn.waitFor(map::isFinishing);
        assertEquals(app.getString(R.string.add_succ), ShadowToast.getTextOfLatestToast());
        // StandIn's collector list must now hold an entry with that pn owned by the "vendor"
        // account.
        assertEquals("vendor", StandInServer.find(StandIn.server().array("collectors"), "pn", "20230100000009")
                .get("vendor").getAsString());
    }

    @Test
    public void mapTabListsThePlantPositionsAndItsAddScans() {
        VenderMainActivity home = home();
        View plant = item(waitForItems(list(home, R.id.main_rb1, VenderMapFragment.class), 1), 0);
        // The tag is the requested VenderMapFragment name, but the fragment placed there is the
        // VenderGmapFragment variant.
        assertTrue(tab(home, VenderMapFragment.class) instanceof VenderGmapFragment);
        assertEquals("Roof Plant", text(plant, R.id.item_home_name_tv));
        assertEquals("1 Sun Street", text(plant, R.id.item_home_desc_tv));
        // The third text field shows the plant's latitude and longitude, separated by a comma and
        // a space.
        assertEquals("30.27, 120.15", text(plant, R.id.item_home_time_tv));

        tab(home, VenderMapFragment.class).getView().findViewById(R.id.title_right_tv).performClick();
        // Spaces around the scanned code are trimmed before it is passed on as "device_pn".
        assertEquals("20230100000009", scan(home, " 20230100000009 ").getStringExtra("device_pn"));
    }

    @Test
    public void enteringAnOwnerOpensItsHomeAndBackTwiceReturns() {
        VenderMainActivity home = home();
        RecyclerView rv = waitForItems(list(home, R.id.main_rb2, VenderAccountFragment.class), 2);
        // The second account is shown with the admin user type; the first is the owner entered
        // below.
        assertEquals(app.getString(R.string.user_type_admin), text(item(rv, 1), R.id.item_home_time_tv));
        View owner = item(rv, 0);
        assertEquals("Plant Owner", text(owner, R.id.item_home_name_tv));
        owner.performClick();
        // Entering an owner closes the vendor home and opens the owner's MainActivity.
        StandIn.waitFor(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, next));
        main.findViewById(R.id.main_rb4).performClick();
        StandIn.waitFor(() -> "owner".equals(text(main.getWindow().getDecorView(), R.id.me_username_tv)));
        main.onBackPressed();
        // Two back presses leave the owner home, reopen the vendor home and clear the owner-login
        // flag.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(VenderMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.getSplash(app, "VENDER_LOGIN_OWNER"));
    }

    @Test
    public void enteringASubVendorReopensTheVendorHomeAndBackTwiceReturnsToTheParent() {
        VenderMainActivity home = home();
        // The vendor token is saved here so the end of the test can check it is restored after
        // leaving the sub-vendor.
        String parent = SharedPreferencesUtils.get(app, "ems_vender_token");
        // The second account entry is the sub-vendor; entering it closes this home.
        item(waitForItems(list(home, R.id.main_rb2, VenderAccountFragment.class), 2), 1).performClick();
        StandIn.waitFor(home::isFinishing);

        // The sub-vendor's home is another VenderMainActivity built from the intent the parent
        // started.
        VenderMainActivity sub = open(Robolectric.buildActivity(VenderMainActivity.class, shadowOf(home).getNextStartedActivity()));
        sub.findViewById(R.id.main_rb5).performClick();
        StandIn.waitFor(() -> "subvendor".equals(text(sub.getWindow().getDecorView(), R.id.me_username_tv)));
        sub.onBackPressed();
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
        assertEquals(VenderMainActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
        // Returning to the parent puts the parent vendor token back in preferences.
        assertEquals(parent, SharedPreferencesUtils.get(app, "ems_vender_token"));
    }

    @Test
    public void alarmTabShowsTheAlarmsOfTheVendorsPlants() {
        VenderMainActivity home = home();
        // The first alarm shows the device type in the name field and the alarm text in the
        // description.
        View first = item(waitForItems(list(home, R.id.main_rb4, VenderAlarmFragment.class), 2), 0);
        assertEquals("Storage inverter", text(first, R.id.item_home_name_tv));
        assertEquals("Battery over temperature", text(first, R.id.item_home_desc_tv));
    }

    @Test
    public void meTabShowsTheVendorAndItsScanLogsInOnTheWeb() {
        VenderMainActivity home = home();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.main_rb5).performClick();
        StandIn.waitFor(() -> "vendor".equals(text(root, R.id.me_username_tv)));
        assertEquals(app.getString(R.string.user_type_admin), text(root, R.id.me_user_type_tv));

        home.findViewById(R.id.me_login_scan_tv).performClick();
        // The scanned text is a web login link carrying a key, which the activity routes to
        // QRcodeLoginMainActivity.
        Intent web = scan(home, "https://web.example/login?plat=web&key=0123456789abcdef0123456789abcdef");
        assertEquals(QRcodeLoginMainActivity.class.getName(), web.getComponent().getClassName());
        open(Robolectric.buildActivity(QRcodeLoginMainActivity.class, web));
        // The key entry is read once, right after the login screen opens, so it must already
        // exist, and the wait below only succeeds if that entry is updated in place.
        JsonObject key = StandIn.server().array("qrKeys").get(0).getAsJsonObject();
        StandIn.waitFor(() -> "scanned".equals(key.get("state").getAsString()));
        // The scanned key records the scanning user.
        assertEquals("vendor", key.get("usr").getAsString());
    }
}
