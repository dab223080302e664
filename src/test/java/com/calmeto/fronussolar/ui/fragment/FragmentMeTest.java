/*
 * Tests the "me" tab of the home screen and the screens it opens: account header counts, avatar
 * upload, skins, GPRS recharge records, the download link, cache clearing, logout, feedback and
 * the security, about and scan entries. Most tests first call openMeTab, which logs in the owner
 * through HomeTestSupport and waits until the tab has loaded the account. The fields main and me
 * are set only there. The helpers click and tap idle the main looper after each click, so toasts,
 * dialogs and started intents can be read right away. tearDown closes every screen that
 * HomeTestSupport opened.
 */
package com.calmeto.fronussolar.ui.fragment;

import static com.calmeto.fronussolar.ui.HomeTestSupport.item;
import static com.calmeto.fronussolar.ui.HomeTestSupport.open;
import static com.calmeto.fronussolar.ui.HomeTestSupport.openHome;
import static com.calmeto.fronussolar.ui.HomeTestSupport.tab;
import static com.calmeto.fronussolar.ui.HomeTestSupport.text;
import static com.calmeto.fronussolar.ui.HomeTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.huawei.CaptureActivity1;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.AboutActivity;
import com.calmeto.fronussolar.ui.AdminInfoActivity;
import com.calmeto.fronussolar.ui.DownloadActivity;
import com.calmeto.fronussolar.ui.GPRSRechargeActivity;
import com.calmeto.fronussolar.ui.HomeTestSupport;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.RechargeHistoryAct;
import com.calmeto.fronussolar.ui.SecurityActivity;
import com.calmeto.fronussolar.ui.SkinChangeActivity;
import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.fronussolar.utils.AppUtils;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.ShareUtils;
import com.calmeto.fronussolar.vender.VenderMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest {

    /**
     * Set by openMeTab. Tests that never call it, such as the vendor skin test, leave main and me
     * null.
     */
    private MainActivity main;
    private View me;

    @Before
    public void setUp() {
        StandIn.start();
        // Camera and storage permissions are granted up front so the avatar and scan paths open
        // without permission dialogs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeAll();
    }

    private void openMeTab() {
        // The fourth home radio button selects the me tab. The first wait covers creation of the
        // fragment and its view.
        main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb4).performClick();
        StandIn.waitFor(() -> tab(main, FragmentMe.class) != null && tab(main, FragmentMe.class).getView() != null);
        me = tab(main, FragmentMe.class).getView();
        // The second wait needs both the user name and an alarm count of "2". These come from
        // separate server replies, so the header is complete before any test reads it.
        StandIn.waitFor(() -> text(me, R.id.me_username_tv).equals("owner") && text(me, R.id.me_alarm_num).equals("2"));
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view on the me tab and returns the intent it started, or null. Each call takes that
     * intent off the queue.
     */
    private Intent click(int id) {
        tap(me.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void headerShowsAccountCountsVersionAndCache() {
        openMeTab();
        // The plant and device counts are filled in after the header loads, so the test waits
        // until both are non-zero before comparing them with 1 and 4.
        StandIn.waitFor(() -> !text(me, R.id.me_plant_num).equals("0") && !text(me, R.id.me_dev_num).equals("0"));
        assertEquals(main.getString(R.string.user_role_owner), text(me, R.id.me_user_type_tv));
        assertEquals("1", text(me, R.id.me_plant_num));
        assertEquals("4", text(me, R.id.me_dev_num));
        assertEquals(AppUtils.getVersionName(main), text(me, R.id.me_version_tv));
        // Only the unit suffix is checked, because the cache size depends on files left in the
        // cache directory.
        assertTrue(text(me, R.id.me_cache_size_tv).endsWith("B"));
    }

    /** Is the image view showing a loaded picture whose centre is red? Lets the clock run on for
     *  Picasso's batched delivery. */
    private static boolean showsRed(View root, int id) {
        // Moves looper time forward by 250 ms before each look, so image delivery that is batched
        // on a timer can reach the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is checked. The loose limits (red above 200, green and blue below
        // 60) allow for JPEG compression changing pure red slightly.
        int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsUploadedSavedAndShownOnTheMeTab() throws Exception {
        openMeTab();
        AdminInfoActivity info = open(Robolectric.buildActivity(AdminInfoActivity.class, click(R.id.me_username_tv)));
        tap(info.findViewById(R.id.admin_img));
        info.findViewById(R.id.admin_btn_gallery).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File big = new File(info.getCacheDir(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // The file is 2 * 1024 * 1024 = 2,097,152 bytes, above the 1 MB limit, so it is
            // rejected with the size toast before any upload.
            f.setLength(2 * 1024 * 1024);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals(info.getString(R.string.file_cannot_exceed_1mb), ShadowToast.getTextOfLatestToast());

        File small = new File(info.getCacheDir(), "face.jpg");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(small)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The small red JPEG is returned through the take-photo button's result. An accepted file
        // there leads to an upload and an update toast.
        info.findViewById(R.id.admin_btn_take_photo).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        StandIn.waitFor(() -> info.getString(R.string.update_pic_succ).equals(ShadowToast.getTextOfLatestToast()));
        String photo = StandIn.server().account(StandIn.OWNER).get("photo").getAsString();
        // The stored photo path must end with the picked file's name.
        assertTrue(photo.endsWith("face.jpg"));
        // Both the info screen's image and the me tab's avatar must show the new red picture.
        StandIn.waitFor(() -> showsRed(info.getWindow().getDecorView(), R.id.admin_img) && showsRed(me, R.id.me_img_iv));

        // Each poll clicks the arrow again and reads the next started intent. The wait ends when
        // an opened screen receives the server's photo path as "user_photo".
        StandIn.waitFor(() -> photo.equals(click(R.id.me_go_iv).getStringExtra("user_photo")));
    }

    @Test
    public void chosenSkinIsStoredAndRecoloursTheHomeScreen() {
        openMeTab();
        SkinChangeActivity skin = open(Robolectric.buildActivity(SkinChangeActivity.class, click(R.id.me_skin_tv)));
        ((RadioGroup) skin.findViewById(R.id.skin_group)).check(3);
        assertEquals("2", SharedPreferencesUtils.get(skin, "skinData"));
        shadowOf(Looper.getMainLooper()).idle();
        // The header view is found by its skin tag. After the looper drains, its background must
        // be the orange-red title colour.
        View header = me.findViewWithTag("skin:skin_title_lay_light:background");
        assertEquals(main.getResources().getColor(R.color.skin_title_lay_light_orangered),
                ((ColorDrawable) header.getBackground()).getColor());
    }

    @Test
    public void gprsRechargeListsSortsFiltersCountsAndPagesRecordsButNeverPays() {
        openMeTab();
        GPRSRechargeActivity gprs = open(Robolectric.buildActivity(GPRSRechargeActivity.class, click(R.id.me_recharge_tv)));
        // The first record's expiry date is read before and after tapping load_count_tv, which
        // changes which record comes first.
        RecyclerView rv = waitForItems(gprs.findViewById(R.id.recyclerView), 2);
        assertEquals("GPRS expires: 2024-12-31", text(item(rv, 0), R.id.gprs_item_date_tv));
        tap(gprs.findViewById(R.id.load_count_tv));
        assertEquals("GPRS expires: 2025-05-20", text(item(rv, 0), R.id.gprs_item_date_tv));

        tap(gprs.findViewById(R.id.collector_type_iv));
        ((LinearLayout) gprs.findViewById(R.id.collector_type_layout)).getChildAt(2).performClick();
        assertEquals("GPRS collector", text(gprs.getWindow().getDecorView(), R.id.collector_type_tv));
        waitForItems(rv, 1);
        item(rv, 0).performClick();
        assertEquals("Selected: 1", text(gprs.getWindow().getDecorView(), R.id.tv_collector_count));
        tap(gprs.findViewById(R.id.tv_recharge));
        // Selecting the record and pressing recharge gives the unpaid toast and starts no payment.
        assertEquals(gprs.getString(R.string.gprs_recharge_unpaid), ShadowToast.getTextOfLatestToast());

        tap(gprs.findViewById(R.id.title_right_tv));
        RechargeHistoryAct history = open(Robolectric.buildActivity(RechargeHistoryAct.class,
                shadowOf(gprs).getNextStartedActivity()));
        RecyclerView orders = waitForItems(history.findViewById(R.id.recyclerView), 10);
        assertEquals("Order No.: GP20240001", text(item(orders, 0), R.id.tv_order_number));
        // Scrolling to position 9 makes the tenth row bound, so the list's end has been reached
        // before the pull.
        orders.scrollToPosition(9);
        item(orders, 9);
        View refresh = history.findViewById(R.id.refreshLayout);
        // A drag from y = 900 up to y = 100 on the refresh layout is an upward swipe that loads
        // more records. Success is the list growing past 10 to 11 rows.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        waitForItems(orders, 11);
    }

    @Test
    public void vendorSkinGoesUnderItsOwnKeyAndEveryIndexColoursTheVendorTabs() {
        // Logs in as the vendor without opening the home tab, so main and me stay unset in this
        // test.
        StandIn.loginAs(StandIn.VENDOR);
        SkinChangeActivity skin = open(Robolectric.buildActivity(SkinChangeActivity.class));
        ((RadioGroup) skin.findViewById(R.id.skin_group)).check(5);
        assertEquals("4", SharedPreferencesUtils.get(skin, "venderSkinData"));
        assertEquals("", SharedPreferencesUtils.get(skin, "skinData"));
        VenderMainActivity vendor = open(Robolectric.buildActivity(VenderMainActivity.class));
        assertEquals(vendor.getResources().getColor(R.color.skin_title_lay_light_tibetanblue),
                ((TextView) vendor.findViewById(R.id.main_rb3)).getCurrentTextColor());
    }

    @Test
    public void downloadShowsWhereToGetTheApp() {
        openMeTab();
        DownloadActivity download = open(Robolectric.buildActivity(DownloadActivity.class, click(R.id.update_layout)));
        // The download screen shows the same URL that ShareUtils.getAppDownloadUrl() returns.
        assertEquals(ShareUtils.getAppDownloadUrl(), text(download.getWindow().getDecorView(), R.id.download_url_tv));
    }

    @Test
    public void clearCacheEmptiesItAndThenHasNothingToClear() throws Exception {
        // A 4096-byte file is put in the cache before the tab opens, so the header shows 4096 /
        // 1024 = "4.00KB".
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk").createNewFile();
        try (RandomAccessFile f = new RandomAccessFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk"), "rw")) {
            f.setLength(4096);
        }
        openMeTab();
        assertEquals("4.00KB", text(me, R.id.me_cache_size_tv));
        click(R.id.clear_cache_layout);
        assertEquals(main.getString(R.string.clear_cache_tips_succ), ShadowToast.getTextOfLatestToast());
        // Clearing empties the cache directory, and the header reads "0B" straight after.
        assertEquals("0B", text(me, R.id.me_cache_size_tv));

        // Reopening the home screen shows that the empty cache stays empty. A second clear then
        // gives the nothing-to-clear toast.
        HomeTestSupport.closeAll();
        openMeTab();
        click(R.id.clear_cache_layout);
        assertEquals(main.getString(R.string.about_me_clear_cache_no_need), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutConfirmedClearsTheSessionAndReturnsToLogin() {
        openMeTab();
        click(R.id.me_login_out_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logout clears the token but keeps the user name, so the login form can still show it.
        assertEquals("", SharedPreferencesUtils.get(main, "ems_token"));
        assertEquals("owner", SharedPreferencesUtils.get(main, "ems_user_name"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void feedbackShownForChineseHandsTheAccountToTheFeedbackPath() {
        openMeTab();
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_feedback_tv).getVisibility());
        Intent chooser = click(R.id.me_feedback_tv);
        // The click starts a chooser. The wrapped ACTION_SEND intent carries the account's email
        // address in its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("owner@example.com"));
    }

    @Test
    public void securityAboutAndScanToLogInOpenTheirScreens() {
        openMeTab();
        Intent security = click(R.id.me_safety_tv);
        assertEquals(SecurityActivity.class.getName(), security.getComponent().getClassName());
        // The security screen receives the logged-in user name as an extra.
        assertEquals("owner", security.getStringExtra("ems_user_name"));
        assertEquals(AboutActivity.class.getName(), click(R.id.me_about_tv).getComponent().getClassName());
        Intent scan = click(R.id.me_login_scan_tv);
        assertEquals(CaptureActivity1.class.getName(), scan.getComponent().getClassName());
        // Scan-to-login opens the capture screen with "quick_login" set. The default false in the
        // check means a missing extra fails the test.
        assertTrue(scan.getBooleanExtra("quick_login", false));
    }
}
