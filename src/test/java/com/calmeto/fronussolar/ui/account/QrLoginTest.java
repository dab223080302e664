/*
 * Tests web QR login from the Me tab. The scan opens CaptureActivity1 for a result. The typed code
 * is fed back to MainActivity, which opens QRcodeLoginMainActivity with the key and platform as
 * extras. Opening that screen moves the server's qrKeys record to scanned, and confirming moves it
 * to confirmed and finishes the screen. After that, the same key fails, and a code with an unknown
 * key is refused right after the scan.
 */
package com.calmeto.fronussolar.ui.account;

import static com.calmeto.fronussolar.ui.account.SecurityActivityTest.click;
import static com.calmeto.fronussolar.ui.account.SecurityActivityTest.set;
import static com.calmeto.fronussolar.ui.account.SecurityActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.huawei.CaptureActivity1;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.auth.LoginActivityTest;
import com.calmeto.fronussolar.ui.HomeTestSupport;
import com.calmeto.fronussolar.ui.MainActivity;
import com.calmeto.fronussolar.ui.QRcodeLoginMainActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
        SharedPreferencesUtils.setSplash(app, "POLICY_AGREE_FLAG", true);
        // Grants the camera permission up front, so the scan tap goes straight to starting
        // CaptureActivity1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Switches to the Me tab and taps scan. It types code into the capture screen's manual field
     * and confirms, then hands that screen's result code and intent back to MainActivity as if the
     * capture activity had returned.
     */
    private void scan(MainActivity main, String code) {
        click(main, R.id.main_rb4);
        click(main, R.id.me_login_scan_tv);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity1.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity1 camera = Robolectric.buildActivity(CaptureActivity1.class, scan.intent).setup().get();
        set(camera, R.id.scan_code_et, code);
        click(camera, R.id.scan_sure_tv);
        shadowOf(main).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void scannedWebCodeIsConfirmed() {
        MainActivity main = HomeTestSupport.openHome(StandIn.OWNER);
        scan(main, "https://web.example/login?plat=web&key=" + KEY);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(KEY, open.getStringExtra("key"));
        // The plat value from the URL travels under the extra name "plant".
        assertEquals("web", open.getStringExtra("plant"));

        QRcodeLoginMainActivity q = Robolectric.buildActivity(QRcodeLoginMainActivity.class, open).setup().get();
        // Just opening the confirm screen changes the server state to scanned, before any tap.
        StandIn.waitFor(() -> "scanned".equals(key().get("state").getAsString()));
        click(q, R.id.btn_login);
        waitForToast(app.getString(R.string.success));
        assertTrue(q.isFinishing());
        assertEquals("confirmed", key().get("state").getAsString());
        // Opening the screen again with the same intent after confirming fails with
        // quick_login_failed.
        Robolectric.buildActivity(QRcodeLoginMainActivity.class, open).setup();
        waitForToast(app.getString(R.string.quick_login_failed));

        // A code with key 123 is refused right after the scan with login_scan_failed, and no
        // confirm screen is involved.
        scan(main, "https://web.example/login?plat=web&key=123");
        waitForToast(app.getString(R.string.login_scan_failed));
    }

    /**
     * Looks the record up anew on each call, so polling waits see the latest state.
     */
    private static com.google.gson.JsonObject key() {
        return StandInServer.find(StandIn.server().array("qrKeys"), "key", KEY);
    }
}
