/*
 * Robolectric tests run the local datalogger monitor screens against a StandInDatalogger that
 * answers Modbus reads from a register map on a local port. setUp loads two register blocks,
 * stores the device's port and a read timeout in the ModbusTCPService preferences, and registers a
 * created service's binder for bindService. It then reports the datalogger Wi-Fi as connected.
 * Screens are opened from LinkMainActivity through the login's local monitor button, and rows()
 * reads their lists back as title=value lines. Tests cover the Wi-Fi scan and its permissions,
 * decoded values, timed refreshes, retries, error and bad-CRC replies, passed rows, and leaving
 * the datalogger Wi-Fi.
 */
package com.calmeto.wificonfig.Link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.ui.auth.LoginActivity;
import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.Link.bean.WifiListBean;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.LinkESFlowMsgActivity;
import com.calmeto.wificonfig.Link.ui.LinkMainActivity;
import com.calmeto.wificonfig.Link.ui.LinkParamMsgDetailActivity;
import com.calmeto.wificonfig.Link.ui.WifiScanActivity;
import com.calmeto.wificonfig.Link.util.GpsSettingsDialog;
import com.calmeto.wificonfig.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import datalogger.StandInDatalogger;

@RunWith(RobolectricTestRunner.class)
public class LinkMonitorTest {
    /**
     * Register values loaded at addresses 0 upward in setUp; tests overwrite single entries to
     * change one shown value.
     */
    private static final int[] BLOCK_0 = {2305, 0xFF83, 1, 1, 90, 1387, 0x534E, 0x3132, 0x3334, 0x3536, 0x7631, 0x3233, 0x1203, 0x0930};
    /**
     * Register values loaded at addresses 100 upward; address 114 is the one the refresh tests
     * change.
     */
    private static final int[] BLOCK_100 = {0xE240, 0x0001, 0x1A0C, 0x1108, 0x1E00, 0x081E, 0x07EA, 0x0C11, 0x0800, 0x111E,
            0x081E, 0x0F00, 0x0A1B, 0x2C3D, 0x0208, 0x005F, 0x0001};
    /**
     * The rows both reading screens show for the two blocks, in list order, each as title=value
     * and a newline.
     */
    private static final String VALUES = "Grid voltage=230.5V\nBattery current=-12.5A\nRun mode=Running\nGrid state=On-grid\n"
            + "Battery level=Full\nInner temperature=38.7°C\nSerial number=SN123456\nSoftware version=V12.3\n"
            + "Firmware version=1.2.0.3\nStart time=09:30\nTotal energy=12345.6kWh\nSystem date and time=2026-12-17 08:30:00\n"
            + "Charge time=08:30\nProduction date=2026-12-17\nPeak rate period=08:00-17:30\nClock=08:30:15\nFault code=0A1B2C3D\n";
    /**
     * The battery pack rows that close both screens; the system screen puts an empty "Battery
     * pack=" row before them.
     */
    private static final String PACK = "Pack voltage=52.0V\nPack SOC=95%\nPack state=Running\n";

    private Application app;
    /**
     * The datalogger most tests read; setUp builds a new one each time, so register edits do not
     * carry across tests.
     */
    private StandInDatalogger device;
    /**
     * Kept so tearDown can destroy the service whose binder the screens receive.
     */
    private ServiceController<ModbusTCPService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device = new StandInDatalogger(1);
        for (int i = 0; i < BLOCK_0.length; i++) device.registers.put(i, BLOCK_0[i]);
        for (int i = 0; i < BLOCK_100.length; i++) device.registers.put(100 + i, BLOCK_100[i]);
        // A 3000 ms timeout is stored with the device's port before any screen reads the
        // preferences.
        pointAt(device, 3000);
        service = Robolectric.buildService(ModbusTCPService.class).create();
        // Any bindService call for ModbusTCPService now receives this created instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModbusTCPService.class), service.get().onBind(null));
        // "Datalogger-1" is the SSID the tests treat as the datalogger's network;
        // leavingTheDataloggerWifiShowsTheDialog switches away from it.
        connectTo("Datalogger-1");
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        device.stop();
    }

    private void pointAt(StandInDatalogger logger, int timeoutMs) {
        // commit() writes synchronously, so the next read already sees host, port and timeout; the
        // host is the loopback address and the port is the one the given datalogger reports.
        app.getSharedPreferences(ModbusTCPService.PREFS, 0).edit().putString(ModbusTCPService.KEY_HOST, "127.0.0.1")
                .putInt(ModbusTCPService.KEY_PORT, logger.port()).putInt(ModbusTCPService.KEY_TIMEOUT, timeoutMs).commit();
    }

    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // The broadcast tells registered receivers the network changed; idling the main looper
        // delivers it before returning.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LinkMainActivity openMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The local monitor button starts LinkMainActivity; building from that intent keeps any
        // extras the login set.
        login.findViewById(R.id.login_local_monitor_tv).performClick();
        return Robolectric.buildActivity(LinkMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private Intent intentFrom(int button) {
        // Each call builds a fresh main screen, so bothScreensShow opens its two screens from
        // separate main instances.
        LinkMainActivity main = openMain();
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends Activity> T openFromMain(int button, Class<T> screen) {
        // setup() runs create, start and resume, so the screen starts reading before the test
        // continues.
        return Robolectric.buildActivity(screen, intentFrom(button)).setup().get();
    }

    private static String rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.link_recyclerView);
        // An exact 1080 by 20000 pixel layout is tall enough for the RecyclerView to lay out every
        // row, since only laid-out children are counted; with no rows the result is an empty
        // string.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.link_item_title_tv)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.link_item_value_tv)).getText()).append('\n');
        }
        return sb.toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls in real time for up to 10 seconds, sleeping 20 ms between checks; the condition is
        // tested first, so one already met returns without idling.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
            // Replies read on other threads reach the screen through the main looper, so it is
            // drained on each pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ScanResult network(String ssid, int level) {
        // Only SSID and signal level are set; these are the two values the main screen prints per
        // network.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }

    private WifiScanActivity openScan(LinkMainActivity main) {
        main.findViewById(R.id.link_main_scan_btn).performClick();
        // Only create() runs, so the scan screen must finish or request permissions during
        // creation.
        return Robolectric.buildActivity(WifiScanActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).create().get();
    }

    @Test
    public void wifiScanReturnsTheNetworksAround() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // The two results are returned in this order: the datalogger at -40 dBm, then "Home" at
        // -70 dBm.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(network("Datalogger-1", -40), network("Home", -70)));
        LinkMainActivity main = openMain();
        assertEquals("Current Wi-Fi: Datalogger-1", ((TextView) main.findViewById(R.id.link_main_ssid_tv)).getText().toString());
        WifiScanActivity scan = openScan(main);

        ShadowActivity shadowScan = shadowOf(scan);
        // With permissions and location on, the scan completes inside create() and finishes with
        // RESULT_OK.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowScan.getResultCode());
        List<WifiListBean> list = shadowScan.getResultIntent().getParcelableArrayListExtra("WIFI_LIST");
        assertEquals("Home", list.get(1).wifiName);
        shadowOf(main).receiveResult(scan.getIntent(), shadowScan.getResultCode(), shadowScan.getResultIntent());
        // Each network becomes one line of name, two spaces and its level in dBm, in scan order.
        assertEquals("Datalogger-1  -40 dBm\nHome  -70 dBm", ((TextView) main.findViewById(R.id.link_main_wifi_list_tv)).getText().toString());
    }

    @Test
    public void wifiScanAsksForLocationOrReportsTheRefusedPermission() {
        // Location is off and no permissions are granted, so the screen first asks for
        // permissions.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        WifiScanActivity refused = openScan(openMain());
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, which must show the location toast and
        // close the screen.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(app.getString(R.string.link_permission_location_no_open), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permissions granted but location still off, the screen shows GpsSettingsDialog
        // instead of scanning.
        WifiScanActivity scan = openScan(openMain());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GpsSettingsDialog && dialog.isShowing());
        dialog.findViewById(R.id.link_gps_open_tv).performClick();
        // The dialog's open action starts the location source settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void systemInformationShowsDecodedValuesAndRefreshes() throws Exception {
        LinkParamMsgDetailActivity screen = openFromMain(R.id.link_main_system_btn, LinkParamMsgDetailActivity.class);
        assertEquals("System information", ((TextView) screen.findViewById(R.id.tv_main_title)).getText().toString());
        // "Pack state=" is the last row, so its presence means the whole list has loaded.
        waitFor(() -> rows(screen).contains("Pack state="));
        // On this screen an empty "Battery pack=" row separates the block values from the pack
        // rows.
        assertEquals(VALUES + "Battery pack=\n" + PACK, rows(screen));

        // Register 0 holds the grid voltage: 2311 is expected to show as 231.1V after the next
        // refresh.
        device.registers.put(0, 2311);
        // Advancing the looper clock 25 seconds fires the screen's refresh timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        waitFor(() -> rows(screen).startsWith("Grid voltage=231.1V\n"));
    }

    @Test
    public void silentDeviceIsRetriedThenReported() throws Exception {
        StandInDatalogger other = new StandInDatalogger(7);
        // The service is pointed at a second datalogger with a 300 ms timeout, so each unanswered
        // read gives up quickly.
        pointAt(other, 300);
        openFromMain(R.id.link_main_system_btn, LinkParamMsgDetailActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.link_collector_result_tip_error_status), ShadowToast.getTextOfLatestToast());
        // At least four requests reach it before the error toast, so a read that gets no reply is
        // retried.
        assertTrue(other.requests.get() >= 4);
        other.stop();
    }

    @Test
    public void energyStorageReadingsExpandSubModelRows() throws Exception {
        LinkESFlowMsgActivity screen = openFromMain(R.id.link_main_es_btn, LinkESFlowMsgActivity.class);
        assertEquals("Energy storage", ((TextView) screen.findViewById(R.id.tv_main_title)).getText().toString());
        waitFor(() -> rows(screen).contains("Pack state="));
        // Unlike the system screen, the energy storage list has no "Battery pack=" separator row.
        assertEquals(VALUES + PACK, rows(screen));

        // Register 114 is shown as pack voltage: 530 is expected as 53.0V after the 10 second
        // refresh.
        device.registers.put(114, 530);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only the voltage row changes; the rows from "Pack SOC" on stay as in PACK.
        waitFor(() -> rows(screen).endsWith("Pack voltage=53.0V\n" + PACK.substring(PACK.indexOf("Pack SOC"))));
    }

    private void keepsRefreshing(int button, Class<? extends Activity> screen, int seconds) throws Exception {
        StandInDatalogger silent = new StandInDatalogger(7);
        pointAt(silent, 500);
        // The controller is kept so the loop can pause, stop, restart and resume the same screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intentFrom(button)).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(seconds)); // the first tick comes while the first read waits for its reply
        // Repointing to the answering datalogger lets the reads that follow succeed.
        pointAt(device, 3000);
        for (int voltage : new int[] {530, 540}) { // a tick after a busy tick, then one after stop and start
            waitFor(() -> rows(controller.get()).contains("Pack state="));
            device.registers.put(114, voltage);
            looper.idleFor(Duration.ofSeconds(seconds));
            // The expected text follows from integer division: 530 / 10 gives "Pack
            // voltage=53.0V", and 540 / 10 gives "54.0V".
            waitFor(() -> rows(controller.get()).contains("Pack voltage=" + voltage / 10 + ".0V"));
            // Cycling the lifecycle checks that refreshing resumes after the screen has been
            // stopped and started again.
            controller.pause().stop().restart().resume();
        }
        silent.stop();
    }

    @Test
    public void energyStorageKeepsRefreshing() throws Exception {
        // 10 and 25 seconds are the periods each screen is advanced by in its own refresh test.
        keepsRefreshing(R.id.link_main_es_btn, LinkESFlowMsgActivity.class, 10);
    }

    @Test
    public void systemInformationKeepsRefreshing() throws Exception {
        keepsRefreshing(R.id.link_main_system_btn, LinkParamMsgDetailActivity.class, 25);
    }

    private void bothScreensShow(String row) throws Exception {
        Activity storage = openFromMain(R.id.link_main_es_btn, LinkESFlowMsgActivity.class);
        // Each screen may take up to 10 seconds to show the row before the wait fails.
        waitFor(() -> rows(storage).contains(row));
        Activity system = openFromMain(R.id.link_main_system_btn, LinkParamMsgDetailActivity.class);
        waitFor(() -> rows(system).contains(row));
    }

    @Test
    public void replyFailingItsCrcIsStillParsed() throws Exception {
        // Every reply from the device carries a wrong CRC; both screens must still show the
        // values.
        device.corruptCrc = true;
        bothScreensShow("Pack state=");
    }

    @Test
    public void startTimeBeforeOneIsShown() throws Exception {
        // With register 13 at 0x0030, the start time row must show a zero hour as "00".
        device.registers.put(13, 0x0030);
        bothScreensShow("Start time=00:30\n");
    }

    @Test
    public void energyStorageWithoutBlocksShowsNoRows() {
        Intent intent = intentFrom(R.id.link_main_es_btn);
        // Without the "param" extra the screen has no blocks to read, so the list stays empty.
        intent.removeExtra("param");
        // rows() is taken right after setup, with no waiting.
        assertEquals("", rows(Robolectric.buildActivity(LinkESFlowMsgActivity.class, intent).setup().get()));
    }

    @Test
    public void systemInformationKeepsThePassedRows() throws Exception {
        // Gson parses the lenient JSON into one row with the English title "Site" and "Roof" as
        // its value.
        ArrayList<ProRoot> passed = new ArrayList<>(Arrays.asList(new Gson().fromJson("{title:{en:'Site'},subTitle:'Roof'}", ProRoot.class)));
        Activity screen = Robolectric.buildActivity(LinkParamMsgDetailActivity.class, intentFrom(R.id.link_main_system_btn).putExtra("param", passed)).setup().get();
        waitFor(() -> rows(screen).contains("Pack state="));
        // The passed row is kept after the rows that were read.
        assertEquals(VALUES + "Battery pack=\n" + PACK + "Site=Roof\n", rows(screen));
    }

    @Test
    public void errorReplyIsReportedWithoutRetry() throws Exception {
        // With register 13 missing from the map, the device's answer to that read is treated as an
        // error reply.
        device.registers.remove(13);
        LinkESFlowMsgActivity screen = openFromMain(R.id.link_main_es_btn, LinkESFlowMsgActivity.class);
        waitFor(() -> rows(screen).contains("Pack state=Running"));
        assertEquals(app.getString(R.string.link_collector_result_tip_error_status), ShadowToast.getTextOfLatestToast());
        // Exactly two requests arrive, so the failed read is not repeated the way an unanswered
        // one is.
        assertEquals(2, device.requests.get());
        // The grid voltage row stays empty, while the pack rows still fill in.
        assertTrue(rows(screen).startsWith("Grid voltage=\n"));
    }

    @Test
    public void leavingTheDataloggerWifiShowsTheDialog() {
        openFromMain(R.id.link_main_system_btn, LinkParamMsgDetailActivity.class);
        // Switching to another SSID while a screen is open must show the Wi-Fi changed alert.
        connectTo("Home");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.link_wifi_changed_tip), shadowOf(dialog).getMessage().toString());
        // Reconnecting to the datalogger network dismisses the alert again.
        connectTo("Datalogger-1");
        assertTrue(!dialog.isShowing());
    }
}
