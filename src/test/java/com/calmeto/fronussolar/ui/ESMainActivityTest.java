/*
 * Drives ESMainActivity under Robolectric against a local server that each test starts and logs
 * into as the owner, and checks its tabs, energy-flow view, charts, data tab, title menu and the
 * screens it opens. Every test opens the screen through open(), which runs the lifecycle, attaches
 * the window by hand and lays it out at 1080×1920. It then waits through waitFor and step, which
 * run main-looper tasks one at a time while keeping the looper clock in step with wall time.
 * Assertions compare views, often read by reflection, with JSON fetched from or stored in the
 * server. Some tests change server data mid-test to check refreshes. setUp must run before any
 * step, because step reads the two clock samples it stores.
 */
package com.calmeto.fronussolar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.DeviceBean;
import com.calmeto.fronussolar.custom.EnergyFlowView;
import com.calmeto.fronussolar.custom.chart.MoreLineBean;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.fragment.FragmentDevice;
import com.calmeto.fronussolar.ui.test.ESSettingActivity;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The energy-storage device screen as the device tab opens it. The flow tab's animation loop keeps the main looper
 * busy, so these tests run its due tasks one by one instead of idling it, and attach and lay out the screen themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class ESMainActivityTest {
    private static final String PN = "20230100000001";
    private static final String SN = "ES2301000001";
    /**
     * Query fragment naming the same device that open(SN, 1, 2343) passes as extras, appended to
     * an action so that call() asks the server what the screen should be showing.
     */
    private static final String DEV = "&pn=" + PN + "&sn=" + SN + "&devaddr=1&devcode=2343";

    /**
     * Wall-clock and looper-clock readings taken in setUp. They are static because the static
     * step() compares their difference with the current looper time to tell how far the fake clock
     * lags real time.
     */
    private static long realStart;
    private static long fakeStart;
    private StandInServer server;
    /**
     * Kept so tests can pause the screen before starting another activity, or save its state for
     * recreation.
     */
    private ActivityController<ESMainActivity> controller;

    @Before
    public void setUp() {
        // The clocks are sampled after the server starts, so the time it takes to start is not
        // counted as lag in step().
        server = StandIn.start();
        realStart = System.currentTimeMillis();
        fakeStart = SystemClock.uptimeMillis();
        StandIn.loginAs(StandIn.OWNER);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeAll();
    }

    /**
     * Only serial, address and code vary between tests; PN and the name are fixed. For example,
     * open(SN, 1, 2343) is the storage device, and open("PV2301000002", 2, 512) is one whose tabs
     * the server hides.
     */
    private ESMainActivity open(String sn, int devaddr, int devcode) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ESMainActivity.class)
                .putExtra("device_sn", sn).putExtra("device_pn", PN).putExtra("device_devcode", devcode)
                .putExtra("device_devaddr", devaddr).putExtra("device_name", "Storage inverter"));
    }

    private ESMainActivity open(Intent intent) {
        // postCreate(null) runs after start and before resume, matching the real order in which
        // the activity is brought up.
        controller = Robolectric.buildActivity(ESMainActivity.class, intent).create().start().postCreate(null).resume();
        ESMainActivity a = controller.get();
        // makeVisible reads mDecor, so the field is set first. The window is attached here by hand
        // rather than by idling the looper, which the flow animations keep busy.
        ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(a, "makeVisible");
        // Runs one traversal of the view root by hand, so views get attached and receive their
        // first pass without draining the looper.
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "doTraversal");
        layout(a);
        return a;
    }

    /**
     * For the other screens under test. It only runs the lifecycle and lays out the decor; it does
     * not attach a window the way open() does.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
        layout(a);
        return a;
    }

    /**
     * Exact 1080×1920 specs give every screen the same fixed size. Tests call this again after a
     * list fills, because RecyclerView only creates child views during a layout pass.
     */
    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper's due tasks one at a time until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The limit is in real time. Each pass runs at most one due task, so the condition is
        // rechecked after every task.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            step(1);
        }
    }

    /** Runs one due task of the main looper, keeping its clock in step with the real time that has passed. */
    private static void step(int tasks) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < tasks; i++) {
            // Lag is fakeStart plus the elapsed real time, minus the current looper time. Example:
            // with setUp at real 1000 and fake 100, and now real 1500 and fake 300, lag = 100 +
            // 500 − 300 = 300. SystemClock.sleep under Robolectric then moves the fake clock
            // forward by 300 ms.
            long behind = fakeStart + System.currentTimeMillis() - realStart - SystemClock.uptimeMillis();
            if (behind > 0) SystemClock.sleep(behind);
            // A next time of 0 means no task is queued. A task is run only once it is due, so
            // delayed posts fire at their real delay.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next != 0 && next <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
            } else {
                try {
                    // Nothing is due yet, so the loop lets real time pass; the next pass then
                    // moves the fake clock forward to match. The count passed in is a number of
                    // passes, not of tasks run.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Page indexes used in these tests: 0 is the flow tab, 1 the charts, 2 the parameter chart and
     * 3 the data tab. The lookup needs getItem to return the fragment already shown and its view
     * to exist.
     */
    private static <T extends View> T view(ESMainActivity a, int page, int id) {
        ViewPager pager = a.findViewById(R.id.vpager);
        Fragment f = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(id);
    }

    private static void click(View v) {
        // Butter Knife's debouncer turns clicks off until a reset it posts to the main looper has
        // run. These tests don't idle the looper, so the flag is turned back on before every
        // click; otherwise a second click would be dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
    }

    /**
     * Re-measures the view at its current size and lays it out in place. A RecyclerView then binds
     * children for changed data without relaying the whole window.
     */
    private static void relayout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /**
     * Sends a real down and up pair 5 px inside the child, 10 ms apart, so the list's touch
     * handling sees a short tap. The position is a child index, so the row must already be laid
     * out.
     */
    private static void tap(RecyclerView list, int position) {
        relayout(list);
        View child = list.getChildAt(position);
        float x = child.getX() + 5;
        float y = child.getY() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The chart keeps its lines in a private field named series.
     */
    @SuppressWarnings("unchecked")
    private static List<MoreLineBean> series(View chart) {
        return (List<MoreLineBean>) ReflectionHelpers.getField(chart, "series");
    }

    /**
     * Returns the point count only while exactly one series with data is shown, and −1 otherwise.
     * A waitFor on a count therefore stays false while two lines are drawn or data is still null.
     */
    private static int points(View chart) {
        List<MoreLineBean> s = series(chart);
        return s.size() == 1 && s.get(0).kv != null ? s.get(0).kv.size() : -1;
    }

    private static String text(ESMainActivity a, int page, int id) {
        return text(view(a, page, id), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the URL with the same helper the app uses and skips any proxy. The "\\A" delimiter
     * makes Scanner return the whole body as one token, which is parsed as the expected values.
     */
    private static JsonObject call(String params) throws Exception {
        String url = VertifyUtils.getHttpUrl(RuntimeEnvironment.getApplication(), params);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /**
     * Walks every collector's device list for SN. It returns null once the device has been deleted
     * on the server.
     */
    private JsonObject device() {
        for (JsonElement c : server.array("collectors")) {
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("devices")) {
                if (SN.equals(d.getAsJsonObject().get("sn").getAsString())) return d.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first EditText found, or null when there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Fills the newest AlertDialog's field and presses its positive button, as a user would.
     */
    private static void enter(String value) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(d.getWindow().getDecorView()).setText(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sets the date picker that the view opens to the given day and confirms it. */
    private static void pickDate(View opener, LocalDate day) {
        click(opener);
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        collect(d.getWindow().getDecorView(), pickers, buttons);
        // Assumes the picker order year, month, day. LocalDate months run from 1, and the last
        // button collected is taken to be the confirm button.
        pickers.get(0).setValue(day.getYear());
        pickers.get(1).setValue(day.getMonthValue());
        pickers.get(2).setValue(day.getDayOfMonth());
        buttons.get(buttons.size() - 1).performClick();
    }

    private static void collect(View v, List<NumberPicker> pickers, List<Button> buttons) {
        // A NumberPicker is itself a ViewGroup. Matching it first stops the search from descending
        // into it, so its inner buttons never enter the buttons list.
        if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
        else if (v instanceof Button) buttons.add((Button) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), pickers, buttons);
        }
    }

    /** Whether n is the number of points of today so far at the given step (or one less, if a step just began). */
    private static boolean today(int n, int minutes) {
        LocalTime now = LocalTime.now();
        // Counts samples from 00:00 through the current step. At 10:07 with a 15-minute step: (600
        // + 7) / 15 = 40, plus 1 = 41, so 41 or 40 is accepted.
        int points = (now.getHour() * 60 + now.getMinute()) / minutes + 1;
        return n == points || n == points - 1;
    }

    @Test
    public void deviceScreenShowsDeviceSwitchesTabsOpensCollectorAndCloses() {
        ESMainActivity a = open(SN, 1, 2343);
        // The title shows the device's PN rather than the name passed in the intent.
        assertEquals(PN, text(a.getWindow().getDecorView(), R.id.title_center_title_tv));
        View rb5 = a.findViewById(R.id.es_main_rb5);
        // rb5 only appears after the server answers, so the wait comes before any tab is checked.
        waitFor(() -> rb5.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.es_main_rb2).getVisibility());
        ViewPager pager = a.findViewById(R.id.vpager);
        a.findViewById(R.id.es_main_rb2).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The pager scrolls smoothly. computeScroll moves its scroller on each pass until the
        // pager reports idle, and only then is the next page set.
        waitFor(() -> {
            pager.computeScroll();
            return (int) ReflectionHelpers.getField(pager, "mScrollState") == ViewPager.SCROLL_STATE_IDLE;
        });
        pager.setCurrentItem(3, true);
        // Swiping to page 3 must check rb3, so selection stays in sync in both directions.
        assertTrue(((RadioButton) a.findViewById(R.id.es_main_rb3)).isChecked());

        // Tapping the device PN opens the collector screen for the same device, with serial and
        // code passed on.
        click(a.findViewById(R.id.flow_dev_pn));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("device_sn"));
        assertEquals(2343, next.getIntExtra("device_devcode", 0));

        click(a.findViewById(R.id.title_left_iv));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabsHiddenByTheServerStayHidden() {
        ESMainActivity a = open("PV2301000002", 2, 512);
        // The server hides tabs for this device. After rb2 disappears, the test runs the looper
        // for another 1.5 s of real time so that a late response would have had time to reveal
        // rb5.
        waitFor(() -> a.findViewById(R.id.es_main_rb2).getVisibility() == View.GONE);
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, a.findViewById(R.id.es_main_rb5).getVisibility());
    }

    @Test
    public void energyFlowShowsValuesDirectionsAndTableAndRefreshes() throws Exception {
        ESMainActivity a = open(SN, 1, 2343);
        PowerView pv = view(a, 0, R.id.pv_flow);
        EnergyFlowView loadFlow = view(a, 0, R.id.right_bottom_flow_view);
        // Waits until the battery text is filled and the load line is flowing, which happens once
        // the flow data has been applied.
        waitFor(() -> !pv.text2.isEmpty() && (boolean) ReflectionHelpers.getField(loadFlow, "isFlowFlag"));
        JsonObject dat = call("&action=webQueryDeviceEnergyFlowEs" + DEV).getAsJsonObject("dat");
        JsonObject pvs = first(dat, "pv_status");
        JsonObject grid = first(dat, "gd_status");
        JsonObject bat = first(dat, "bt_status");
        // Each value is the first entry of its status array, rounded by decimalDeal to 2 places,
        // followed by its unit.
        assertEquals(Utils.decimalDeal(pvs.get("val").getAsString(), 2) + "kW", pv.text0);
        assertEquals(Utils.decimalDeal(grid.get("val").getAsString(), 2) + "kW", pv.text1);
        assertEquals(Utils.decimalDeal(first(dat, "bc_status").get("val").getAsString(), 2) + "kW", pv.text2);
        assertEquals(Utils.decimalDeal(bat.get("val").getAsString(), 2) + "%", pv.text3);
        // The battery arc spans 270°. SOC 55.4 rounds to 55, and 55 × 270 / 100 = 148 in integer
        // division.
        assertEquals(Math.round(bat.get("val").getAsDouble()) * 270 / 100, pv.sweepAngle3);
        // The PV line flows only on status 1, while the grid and battery lines flow on any nonzero
        // status.
        assertEquals(pvs.get("status").getAsInt() == 1, flowing(a, R.id.left_top_flow_view));
        assertEquals(grid.get("status").getAsInt() != 0, flowing(a, R.id.right_top_flow_view));
        assertEquals(bat.get("status").getAsInt() != 0, flowing(a, R.id.left_bottom_flow_view));

        RecyclerView table = view(a, 0, R.id.flow_recyclerview);
        // The table lists the important parameters marked visable. Three are set that way for this
        // device code.
        waitFor(() -> table.getAdapter().getItemCount() == 3);
        layout(a);
        assertEquals("PV power", text(table.getChildAt(0), R.id.title_tv));

        // Marks a fourth parameter visable on the server, then pulls to refresh. Both the table
        // and the flow texts must reload.
        server.data().getAsJsonObject("parameters").getAsJsonObject("2343").getAsJsonArray("important")
                .get(3).getAsJsonObject().addProperty("visable", true);
        pull(view(a, 0, R.id.refreshLayout));
        waitFor(() -> table.getAdapter().getItemCount() == 4 && !pv.text0.isEmpty());
    }

    /** Pulls the view down as a finger does: down, small moves, up, sent to the window. */
    private static void pull(View v) {
        // Coordinates are taken in window space because the events go to the root view, so parent
        // layouts can intercept the drag.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + 20;
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // 80 moves of 5 px, one every 4 ms, drag 400 px in 320 ms. The up event lands at that spot
        // 10 ms later.
        for (int i = 1; i <= 80; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 4, MotionEvent.ACTION_MOVE, x, y + i * 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 330, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    private static JsonObject first(JsonObject dat, String key) {
        return dat.getAsJsonArray(key).get(0).getAsJsonObject();
    }

    private static boolean flowing(ESMainActivity a, int id) {
        return (boolean) ReflectionHelpers.getField(view(a, 0, id), "isFlowFlag");
    }

    @Test
    public void recreatedScreenReusesItsTabFragments() {
        ESMainActivity a = open(SN, 1, 2343);
        a.findViewById(R.id.es_main_rb2).performClick();
        Bundle state = new Bundle();
        // State is saved after pause and stop, as the platform does before it destroys an
        // activity.
        controller.pause().stop().saveInstanceState(state);
        ESMainActivity b = Robolectric.buildActivity(ESMainActivity.class, a.getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().get();
        List<Fragment> tabs = new ArrayList<>();
        // Counts the fragments hosted in main_framelayout. A recreation that added fresh tab
        // fragments next to the restored ones would make this more than two.
        for (Fragment f : b.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_framelayout) tabs.add(f);
        }
        assertEquals(2, tabs.size());
        // rb2 was chosen before saving, so the restored first tab is hidden and the second is
        // shown.
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());
    }

    @Test
    public void titleMenuRenamesAndDeletesTheDevice() {
        ESMainActivity a = open(SN, 1, 2343);
        View menu = view(a, 0, R.id.title_right_iv);
        click(menu);
        // The title menu is a popup window; its update entry opens the rename dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_update).performClick();
        enter("Home battery");
        TextView title = view(a, 0, R.id.title_center_title_tv);
        waitFor(() -> "Home battery".equals(title.getText().toString()));
        // The new alias must reach the server as well as the title.
        assertEquals("Home battery", device().get("devalias").getAsString());
        assertEquals("Modified", ShadowToast.getTextOfLatestToast());

        click(menu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_delete).performClick();
        // Delete asks for confirmation. After confirming, the screen closes and the device
        // disappears from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        waitFor(a::isFinishing);
        assertNull(device());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedComponentOpensItsDetails() {
        ESMainActivity a = open(SN, 1, 2343);
        PowerView pv = view(a, 0, R.id.pv_flow);
        // Draws once into a bitmap so the view's own drawing runs; the text size checked next is
        // expected to be 10 sp.
        pv.draw(new Canvas(Bitmap.createBitmap(pv.getWidth(), pv.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(10 * pv.getResources().getDisplayMetrics().scaledDensity,
                ((Paint) ReflectionHelpers.getField(pv, "mPaint")).getTextSize(), 0.5f);
        int w = pv.getWidth();
        // An up event near the bottom-right of the view's width-sized square opens the detail
        // screen with device type 2.
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w - 5, w - 5, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ESDeviceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("device_type", -1));
        click(view(a, 0, R.id.flow_dev_load_tv));
        Intent load = shadowOf(a).getNextStartedActivity();
        assertEquals(0, load.getIntExtra("device_type", -1));
        assertEquals("Load", load.getStringExtra("device_name"));
        // Pauses the device screen so that only the detail screen is resumed from here on.
        controller.pause();

        ESDeviceDetailActivity d = start(ESDeviceDetailActivity.class, next);
        // Device type 2 is titled Battery; its detail list has five rows, starting with SOC.
        assertEquals("Battery", text(d.getWindow().getDecorView(), R.id.title_center_title_tv));
        RecyclerView list = d.findViewById(R.id.es_detail_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        layout(d);
        assertEquals("Battery SOC", text(list.getChildAt(0), R.id.title_tv));
    }

    @Test
    public void chartTabDrawsDayCurvesAndEnergyBars() {
        ESMainActivity a = open(SN, 1, 2343);
        a.findViewById(R.id.es_main_rb2).performClick();
        View line = view(a, 1, R.id.es_data_linechart);
        View bars = view(a, 1, R.id.es_data_barchart);
        // The day curve has one point per 15 minutes up to now.
        waitFor(() -> today(points(line), 15));
        assertEquals("#F5B82E", series(line).get(0).color);

        layout(a);
        RecyclerView keys = view(a, 1, R.id.chart_dev_list);
        // Tapping a key adds its line, and tapping the first key removes the original line,
        // leaving the other in its own color.
        tap(keys, 2);
        waitFor(() -> series(line).size() == 2);
        tap(keys, 0);
        waitFor(() -> series(line).size() == 1);
        assertEquals("#00AFAA", series(line).get(0).color);
        // The last selected key can't be turned off; the tap only shows the toast.
        tap(keys, 2);
        assertEquals("Keep at least one parameter selected", ShadowToast.getTextOfLatestToast());

        LocalDate today = LocalDate.now();
        click(view(a, 1, R.id.date_month_tv));
        // Month bars run from day 1 to today, and the previous month shows all of its days.
        waitFor(() -> bars.getVisibility() == View.VISIBLE && points(bars) == today.getDayOfMonth());
        click(view(a, 1, R.id.chart_time_last_iv));
        waitFor(() -> points(bars) == today.minusMonths(1).lengthOfMonth());
        // Two taps on next after going back one month must end on the current month, so the second
        // tap does not move past it. The label shows the year-month part of the ISO date.
        click(view(a, 1, R.id.chart_time_next_iv));
        click(view(a, 1, R.id.chart_time_next_iv));
        assertEquals(today.toString().substring(0, 7), text(a, 1, R.id.chart_local_time_tv));
        waitFor(() -> points(bars) == today.getDayOfMonth());
        click(view(a, 1, R.id.date_year_tv));
        // The year view has one bar per month so far, and the total view has six yearly bars
        // ending with the current year.
        waitFor(() -> points(bars) == today.getMonthValue());
        click(view(a, 1, R.id.date_total_tv));
        waitFor(() -> points(bars) == 6);
        assertEquals(String.valueOf(today.getYear()), series(bars).get(0).kv.get(5).key);

        click(view(a, 1, R.id.date_day_tv));
        waitFor(() -> today(points(line), 15));
        // A past day is complete: 24 × 4 = 96 points.
        pickDate(view(a, 1, R.id.chart_local_time_tv), today.minusDays(2));
        waitFor(() -> points(line) == 96);
        assertEquals(today.minusDays(2).toString(), text(a, 1, R.id.chart_local_time_tv));
        // Moves the server's sample start date a year ahead. The total view must still show six
        // bars ending with the current year.
        server.data().getAsJsonObject("chartSamples").getAsJsonObject(SN).addProperty("since", today.plusYears(1).toString());
        click(view(a, 1, R.id.date_total_tv));
        waitFor(() -> points(bars) == 6);
        assertEquals(String.valueOf(today.getYear()), series(bars).get(0).kv.get(5).key);
    }

    @Test
    public void chartOfADeviceWithSomeFieldsDrawsEachTappedQuantity() {
        // Reaches the device from the home list rather than from a built intent, taking the third
        // of four items and the intent its click started.
        MainActivity main = HomeTestSupport.openHome(StandIn.OWNER);
        HomeTestSupport.item(HomeTestSupport.waitForItems(HomeTestSupport.list(main, FragmentDevice.class), 4), 2).performClick();
        ESMainActivity a = open(shadowOf(main).getNextStartedActivity());
        a.findViewById(R.id.es_main_rb2).performClick();
        View line = view(a, 1, R.id.es_data_linechart);
        waitFor(() -> today(points(line), 15));

        layout(a);
        RecyclerView keys = view(a, 1, R.id.chart_dev_list);
        assertEquals("Load power", ((TextView) keys.getChildAt(1)).getText().toString());
        // Adding Load power gives a second line, colored #00AFAA. The next tap leaves a single
        // line drawn in #1E88E5.
        tap(keys, 1);
        waitFor(() -> series(line).size() == 2);
        assertEquals("#00AFAA", series(line).get(1).color);
        tap(keys, 2);
        waitFor(() -> series(line).size() == 1 && "#1E88E5".equals(series(line).get(0).color));
    }

    @Test
    public void parameterChartDrawsThePickedFieldDayByDay() {
        ESMainActivity a = open(SN, 1, 2343);
        View rb5 = a.findViewById(R.id.es_main_rb5);
        waitFor(() -> rb5.getVisibility() == View.VISIBLE);
        // rb5 shows the parameter chart on page 2. It starts with PV power over today.
        rb5.performClick();
        View line = view(a, 2, R.id.chart_param_linechart);
        waitFor(() -> "PV power".equals(text(a, 2, R.id.dynamic_param_tv))
                && today(points(line), 15));

        click(view(a, 2, R.id.dynamic_param_tv));
        // The parameter chooser is a popup whose content is a ListView. Position 1 is Battery SOC,
        // which switches the y unit to %.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, 1, 1);
        waitFor(() -> "%".equals(text(a, 2, R.id.chart_unit_y)));
        assertEquals("Battery SOC", text(a, 2, R.id.dynamic_param_tv));

        LocalDate today = LocalDate.now();
        // Going back one day gives 96 points. Two taps on next return to today and go no further.
        click(view(a, 2, R.id.chart_param_last_iv));
        waitFor(() -> points(line) == 96);
        assertEquals(today.minusDays(1).toString(), text(a, 2, R.id.chart_param_time_tv));
        click(view(a, 2, R.id.chart_param_next_iv));
        click(view(a, 2, R.id.chart_param_next_iv));
        waitFor(() -> today(points(line), 15));
        assertEquals(today.toString(), text(a, 2, R.id.chart_param_time_tv));
        pickDate(view(a, 2, R.id.chart_param_time_tv), today.minusDays(3));
        waitFor(() -> points(line) == 96);
        assertEquals(today.minusDays(3).toString(), text(a, 2, R.id.chart_param_time_tv));
    }

    @Test
    public void dataTabListsTheValuesOfTheChosenTimePoint() throws Exception {
        ESMainActivity a = open(SN, 1, 2343);
        a.findViewById(R.id.es_main_rb3).performClick();
        SeekBar seek = view(a, 3, R.id.es_data_seekbar);
        // The seek bar has one stop per 30-minute sample, so today's stop count is max + 1.
        waitFor(() -> today(seek.getMax() + 1, 30));
        click(view(a, 3, R.id.es_date_left_tv));
        // Yesterday has 48 samples, so max is 47. The thumb starts on the last one, 23:30.
        waitFor(() -> seek.getMax() == 47 && seek.getProgress() == 47);
        assertEquals("23:30", text(a, 3, R.id.seek_text_tv));
        // One step left moves to sample 46, 23:00. The list shows that sample's seven values.
        click(view(a, 3, R.id.es_data_left_iv));
        assertEquals("23:00", text(a, 3, R.id.seek_text_tv));
        RecyclerView list = view(a, 3, R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        layout(a);
        String day = LocalDate.now().minusDays(1).toString();
        // Row 46's second parameter is the expected battery SOC, which the list shows with a %
        // sign.
        JsonObject row = call("&action=queryDeviceDataOneDayEs" + DEV + "&date=" + day).getAsJsonObject("dat")
                .getAsJsonArray("row").get(46).getAsJsonObject().getAsJsonArray("parameter").get(1).getAsJsonObject();
        assertEquals("Battery SOC", text(list.getChildAt(1), R.id.title_tv));
        assertEquals(row.get("val").getAsString() + "%", text(list.getChildAt(1), R.id.key_tv));
        assertEquals(day, text(a, 3, R.id.es_date_text_tv));
    }

    @Test
    public void settingsIconOpensControlFieldsThatAreSetThroughTheServer() {
        ESMainActivity a = open(SN, 1, 2343);
        click(a.findViewById(R.id.title_right_setting));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ESSettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen receives the whole device bean, not separate extras.
        assertEquals(SN, ((DeviceBean) next.getSerializableExtra(ESMainActivity.EXTRA_DEVICE_BEAN)).getSn());
        controller.pause();

        ESSettingActivity s = start(ESSettingActivity.class, next);
        RecyclerView list = s.findViewById(R.id.es_setting_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(s);
        // Entering 4 in the first control row is saved on the server, and the row shows it with kW
        // once it is laid out again.
        list.getChildAt(0).performClick();
        enter("4");
        waitFor(() -> "Setting saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", device().getAsJsonObject("ctrl").get("max_charge_power").getAsString());
        waitFor(() -> {
            layout(s);
            return "4kW".equals(text(list.getChildAt(0), R.id.key_tv));
        });

        list.getChildAt(0).performClick();
        // The server rejects 9. The toast reports failure and the stored value stays 4.
        enter("9");
        waitFor(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", device().getAsJsonObject("ctrl").get("max_charge_power").getAsString());
    }

    /**
     * Toggles the row's checkbox, the second child of the row, then waits for the progress dialog
     * that the toggle opens to close.
     */
    private static void check(RecyclerView list, int row) {
        relayout(list);
        ((CheckBox) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void keyParametersAreChosenBetweenOneAndFiveAndBackRefreshesTheTable() {
        ESMainActivity a = open(SN, 1, 2343);
        RecyclerView table = view(a, 0, R.id.flow_recyclerview);
        waitFor(() -> table.getAdapter().getItemCount() == 3);
        // The table's settings link opens the key-parameter screen. The device screen stays paused
        // behind it and keeps its table, which is checked after back.
        click(view(a, 0, R.id.flow_data_setting_tv1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceParamSettingActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();

        DeviceParamSettingActivity c = start(DeviceParamSettingActivity.class, next);
        RecyclerView list = c.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        layout(c);
        JsonArray important = server.data().getAsJsonObject("parameters").getAsJsonObject("2343").getAsJsonArray("important");
        // Three parameters start visible. Turning on 3 and 4 reaches five, so 5 is refused and
        // stays off on the server.
        for (int i = 3; i <= 5; i++) {
            check(list, i);
        }
        assertEquals("At most 5 parameters", ShadowToast.getTextOfLatestToast());
        assertTrue(important.get(4).getAsJsonObject().get("visable").getAsBoolean());
        assertFalse(important.get(5).getAsJsonObject().get("visable").getAsBoolean());

        // After the title action, parameter 3 is off on the server.
        c.findViewById(R.id.title_right_tv).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(important.get(3).getAsJsonObject().get("visable").getAsBoolean());
        // These toggles turn 6 on and 0, 1 and 2 off, leaving 6 alone. Unchecking it is then
        // refused, and it stays visible.
        for (int i : new int[]{6, 0, 1, 2}) {
            check(list, i);
        }
        assertTrue(important.get(6).getAsJsonObject().get("visable").getAsBoolean());
        check(list, 6);
        assertEquals("Keep at least 1 parameter", ShadowToast.getTextOfLatestToast());
        assertTrue(important.get(6).getAsJsonObject().get("visable").getAsBoolean());
        // Back returns to the device screen, whose table reloads to the single chosen row.
        c.onBackPressed();
        waitFor(() -> table.getAdapter().getItemCount() == 1);
    }

    @Test
    public void paramScreenRollsBackAToggleAndEmptiesOnARefreshWhenTheServerIsUnreachable() {
        // Opened with only the device code, directly rather than from the device screen.
        DeviceParamSettingActivity c = start(DeviceParamSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceParamSettingActivity.class).putExtra("device_devcode", 2343));
        RecyclerView list = c.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        layout(c);
        // Port 1 on localhost refuses connections, so every later request fails.
        VertifyUtils.customUrl = "http://127.0.0.1:1/public/";
        check(list, 3);
        assertEquals(c.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
        relayout(list);
        // A failed save reverts the checkbox it toggled.
        assertFalse(((CheckBox) ((ViewGroup) list.getChildAt(3)).getChildAt(1)).isChecked());

        View refresh = c.findViewById(R.id.refreshLayout);
        // A short drag is enough to start the refresh. The list is emptied at once, before the
        // failed request ends, and remains empty once the dialog closes.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        relayout(list);
        assertEquals(0, list.getChildCount());
    }
}
