/*
 * Drives the add-collector form end to end against the StandIn server, then checks the record the
 * server stored. Each test presses done while fields are still missing or malformed and checks the
 * message that names the next problem. It then fills those fields by typing, through the scan, map
 * and time-zone screens, or from drop-downs. Child screens are run by building the activity from
 * the intent the form started and passing its result back with receiveResult. The add field holds
 * the form under test and is used by every helper, so each test must assign it first. setUp starts
 * the server, or resets it and reloads its data, before every test.
 */
package com.calmeto.fronussolar.ui;

import static com.calmeto.fronussolar.ui.HomeTestSupport.list;
import static com.calmeto.fronussolar.ui.HomeTestSupport.open;
import static com.calmeto.fronussolar.ui.HomeTestSupport.openHome;
import static com.calmeto.fronussolar.ui.HomeTestSupport.text;
import static com.calmeto.fronussolar.ui.HomeTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.huawei.DefinedActivity;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.fragment.FragmentCollector;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddCollectorActivityTest {

    private AddCollectorActivity add;

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeAll();
    }

    private void set(int id, String value) {
        ((TextView) add.findViewById(id)).setText(value);
    }

    /** Clicks once the previous click's debounce has passed. */
    private void click(int id) {
        // Runs the queued main-looper tasks first, so whatever the previous action posted is
        // applied before this click.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(id).performClick();
    }

    /** Presses "done" and checks the message it shows. */
    private void done(int message) {
        click(R.id.title_right_tv);
        // Each done call shows only the next problem, so the sequence of done calls in a test pins
        // the order in which the form checks its fields.
        assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void finishAdding() {
        click(R.id.title_right_tv);
        // The form finishes itself only after the add succeeds, so the wait comes before the
        // success toast is checked.
        StandIn.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.add_succ), ShadowToast.getTextOfLatestToast());
    }

    private static void tapRightDrawable(TextView v) {
        // Sends a lone ACTION_UP at x = width - 1, y = 1, the right edge where a right drawable
        // sits; no ACTION_DOWN is sent, so the field reacts to UP alone.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() - 1, 1, 0));
    }

    /** Picks a row of a province / city / county drop-down. */
    private void pick(int id, int row) {
        click(id);
        // The drop-down is a PopupWindow whose content view is the ListView itself, and the latest
        // popup is the one the click just opened.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null view is passed; the list listener gets only the position and id.
        rows.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject collector(String pn) {
        // Reads the collector from the server's stored data by its pn, so the asserts check what
        // was saved, not what the screen shows.
        return StandInServer.find(StandIn.server().array("collectors"), "pn", pn);
    }

    @Test
    public void formWithScannedPnMapAddressAndTimeZoneAddsTheCollectorToTheList() {
        MainActivity main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb2).performClick();
        // Two collectors must be listed before the add, so the later wait for three proves the
        // list reloaded.
        RecyclerView rv = waitForItems(list(main, FragmentCollector.class), 2);
        // CAMERA is granted before the scan tap below, which expects the scan activity to be the
        // next one started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add = open(Robolectric.buildActivity(AddCollectorActivity.class));
        // Outside a Chinese locale the province row stays hidden; the zh-rCN test below covers the
        // other case.
        assertEquals(View.GONE, add.findViewById(R.id.province_tv).getVisibility());
        done(R.string.add_collector_pn);

        tapRightDrawable(add.findViewById(R.id.add_co_pn_et));
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(DefinedActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned value has spaces on both sides, and the next check shows the form trims
        // them.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", " 20230100000077 "));
        assertEquals("20230100000077", text(add.getWindow().getDecorView(), R.id.add_co_pn_et));
        done(R.string.msg_coll_address_hint);

        tapRightDrawable(add.findViewById(R.id.add_co_addr_tv));
        Intent mapIntent = shadowOf(add).getNextStartedActivity();
        MapActivity map = open(Robolectric.buildActivity(GMapActivity.class, mapIntent));
        ((EditText) map.findViewById(R.id.map_address_et)).setText("3 Star Lane");
        ((EditText) map.findViewById(R.id.map_lon_et)).setText("121.5");
        ((EditText) map.findViewById(R.id.map_lat_et)).setText("31.2");
        map.findViewById(R.id.title_right_tv).performClick();
        // Activities built separately do not pass results to each other, so the map's result code
        // and intent are handed back with receiveResult.
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("3 Star Lane", text(add.getWindow().getDecorView(), R.id.add_co_addr_tv));

        click(R.id.timezone_tv);
        Intent zoneIntent = shadowOf(add).getNextStartedActivity();
        EditTimeZoneActivity zone = open(Robolectric.buildActivity(EditTimeZoneActivity.class, zoneIntent));
        // The row is found by its label, not by a fixed index, so the test does not depend on the
        // order of the timezone1 array.
        int row = Arrays.asList(zone.getResources().getStringArray(R.array.timezone1)).indexOf("(GMT +5:30) New Delhi");
        ((ListView) zone.findViewById(R.id.timezone_listview)).performItemClick(null, row, row);
        zone.findViewById(R.id.title_right_tv).performClick();
        shadowOf(add).receiveResult(zoneIntent, shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
        // The label (GMT +5:30) New Delhi is shown as GMT +5:30 and stored as 19800 seconds, that
        // is 5.5 × 3600.
        assertEquals("GMT +5:30", text(add.getWindow().getDecorView(), R.id.timezone_tv));

        done(R.string.design_power_hint);
        set(R.id.add_co_design_power_tv, "5");
        set(R.id.add_co_elec_price_tv, "0.6");
        set(R.id.add_co_elec_buy_price_tv, "0.5");
        set(R.id.add_co_elec_sell_price_tv, "cheap");
        // A sell price that is not a number gives number_hint; replacing it with 0.4 lets the form
        // submit.
        done(R.string.number_hint);
        set(R.id.add_co_elec_sell_price_tv, "0.4");
        finishAdding();

        waitForItems(rv, 3);
        JsonObject c = collector("20230100000077");
        // The timezone field is stored in seconds, matching the 19800 traced at the picker step.
        assertEquals(19800, c.get("timezone").getAsInt());
        assertEquals(121.5, c.get("lon").getAsDouble(), 0);
        assertEquals(0.4, c.get("sellProfit").getAsDouble(), 0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseFormNeedsProvinceCityAndCountyFromCityJson() {
        StandIn.loginAs(StandIn.OWNER);
        add = open(Robolectric.buildActivity(AddCollectorActivity.class));
        set(R.id.add_co_pn_et, "20230100000078");
        set(R.id.add_co_addr_tv, "西湖路1号");
        set(R.id.add_co_design_power_tv, "1500");
        set(R.id.add_co_elec_price_tv, "0.6");
        set(R.id.add_co_elec_buy_price_tv, "0.5");
        set(R.id.add_co_elec_sell_price_tv, "0.4");
        // Row 0 of the power-unit drop-down: the 1500 typed here is stored as nominalPower 1.5, a
        // factor of 1/1000, while row 2 in the vendor test turns 1.5 into 1500.
        click(R.id.tv_power_unit_select);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        // Every other field is filled, so done now stops at the empty province.
        done(R.string.add_coll_provice_empty);

        // Picking province row 1 fills the city with 广州市 at once; the city and county rows are
        // then picked in turn, and the saved province is 广东省.
        pick(R.id.province_tv, 1);
        assertEquals("广州市", text(add.getWindow().getDecorView(), R.id.city_tv));
        pick(R.id.city_tv, 1);
        pick(R.id.count_tv, 1);
        assertEquals("南山区", text(add.getWindow().getDecorView(), R.id.count_tv));
        finishAdding();

        JsonObject c = collector("20230100000078");
        assertEquals("广东省", c.get("province").getAsString());
        assertEquals("深圳市", c.get("city").getAsString());
        assertEquals("南山区", c.get("county").getAsString());
        assertEquals(1.5, c.get("nominalPower").getAsDouble(), 0);
        // In this locale the stored currency is the yuan sign, although no currency was picked.
        assertEquals("￥", c.get("currency").getAsString());
    }

    @Test
    public void pnFormatIsCheckedAndAVendorAddsToItsOwnStockInMegawatts() {
        StandIn.loginAs(StandIn.VENDOR);
        add = open(Robolectric.buildActivity(AddCollectorActivity.class));
        set(R.id.add_co_pn_et, "2023-01");
        done(R.string.pn_format_error);
        set(R.id.add_co_pn_et, "20230100000079");
        set(R.id.add_co_addr_tv, "Depot");
        set(R.id.add_co_design_power_tv, "1.5");
        set(R.id.add_co_elec_price_tv, "1");
        set(R.id.add_co_elec_buy_price_tv, "1");
        set(R.id.add_co_elec_sell_price_tv, "1");
        click(R.id.tv_power_unit_select);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 2, 2);
        finishAdding();
        // A vendor login writes that account into the saved collector's vendor field.
        assertEquals(StandIn.VENDOR, collector("20230100000079").get("vendor").getAsString());
        assertEquals(1500, collector("20230100000079").get("nominalPower").getAsDouble(), 0);
    }

    @Test
    public void timeZoneScreenReturnsThePreCheckedLocalZoneWhenNoRowIsTapped() {
        TimeZone before = TimeZone.getDefault();
        // A fixed JVM default zone makes the form's default time-zone label predictable; the
        // finally block restores the old zone so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            StandIn.loginAs(StandIn.OWNER);
            add = open(Robolectric.buildActivity(AddCollectorActivity.class));
            // The form's own default label has no space (GMT+5:30), while a zone returned by the
            // picker is shown with one (GMT +5:30), as the last check shows.
            assertEquals("GMT+5:30", text(add.getWindow().getDecorView(), R.id.timezone_tv));
            click(R.id.timezone_tv);
            Intent zoneIntent = shadowOf(add).getNextStartedActivity();
            EditTimeZoneActivity zone = open(Robolectric.buildActivity(EditTimeZoneActivity.class, zoneIntent));
            // The picker announces the local zone with a toast as it opens.
            assertEquals(zone.getString(R.string.local_time_zone), ShadowToast.getTextOfLatestToast());
            // Confirming without tapping any row still returns a result: the pre-checked local
            // zone.
            zone.findViewById(R.id.title_right_tv).performClick();
            shadowOf(add).receiveResult(zoneIntent, shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
            assertEquals("GMT +5:30", text(add.getWindow().getDecorView(), R.id.timezone_tv));
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
