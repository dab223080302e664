/*
 * Tests the collector detail screen against the StandIn server's data: the fields it shows,
 * editing them through child screens, restart and delete, and the data-debug screen it opens.
 * openCollector logs in as the owner and opens the collector tab. It taps a row, builds the
 * CollectorActivity that was started, and waits until the fields loaded from the server are
 * filled. Edits follow one pattern: the detail screen starts EditAliasActivity for a result with
 * an editParamKey, the test builds that screen from the peeked intent and saves, then takes the
 * request and returns the result by hand. The main field keeps the home screen so the delete test
 * can check its list afterwards.
 */
package com.calmeto.fronussolar.ui;

import static com.calmeto.fronussolar.ui.HomeTestSupport.item;
import static com.calmeto.fronussolar.ui.HomeTestSupport.list;
import static com.calmeto.fronussolar.ui.HomeTestSupport.open;
import static com.calmeto.fronussolar.ui.HomeTestSupport.openHome;
import static com.calmeto.fronussolar.ui.HomeTestSupport.text;
import static com.calmeto.fronussolar.ui.HomeTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.fragment.FragmentCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectorActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeAll();
    }

    /** Opens a collector from the owner's collector tab and waits for its replies. */
    private CollectorActivity openCollector() {
        return openCollector(0);
    }

    private CollectorActivity openCollector(int position) {
        main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb2).performClick();
        // The wait for both collectors comes before the tap, so position 0 or 1 is a valid row.
        item(waitForItems(list(main, FragmentCollector.class), 2), position).performClick();
        CollectorActivity ca = open(Robolectric.buildActivity(CollectorActivity.class, shadowOf(main).getNextStartedActivity()));
        // The details fill in after the server replies, so status and online count must both be
        // non-empty. For position 0 the currency label must be filled too, since the detail test
        // reads it; position 1 skips that condition.
        StandIn.waitFor(() -> !text(ca, R.id.coll_base_param_status_tv).isEmpty()
                && !text(ca, R.id.coll_base_param_dev_online_num_tv).isEmpty()
                && (position != 0 || !text(ca, R.id.coll_msg_money_unit_tv).isEmpty()));
        return ca;
    }

    /**
     * This method hides the statically imported text, so a call that needs the View form must name
     * HomeTestSupport explicitly, as the price test does.
     */
    private static String text(Activity a, int id) {
        return HomeTestSupport.text(a.getWindow().getDecorView(), id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the edit screen that the collector screen just started, checking its key. */
    private static EditAliasActivity edit(CollectorActivity ca, int key) {
        // Peeking leaves the request queued so saved can still take it. The key tells which field
        // is being edited, e.g. 1 for the installer, 13 for the alias, 9 for the time zone and 10
        // for the electricity price.
        Intent intent = shadowOf(ca).peekNextStartedActivityForResult().intent;
        assertEquals(key, intent.getIntExtra("editParamKey", -1));
        return open(Robolectric.buildActivity(EditAliasActivity.class, intent));
    }

    /** Waits for the edit screen to finish and hands its result back to the collector screen. */
    private static void saved(CollectorActivity ca, EditAliasActivity ea) {
        // This dequeues the same request that edit peeked, before waiting on the edit screen.
        ShadowActivity.IntentForResult request = shadowOf(ca).getNextStartedActivityForResult();
        // The edit screen finishes only after its save completes, so its result is read once
        // isFinishing is true.
        StandIn.waitFor(ea::isFinishing);
        shadowOf(ca).receiveResult(request.intent, shadowOf(ea).getResultCode(), shadowOf(ea).getResultIntent());
    }

    private static void save(EditAliasActivity ea, String value) {
        ((EditText) ea.findViewById(R.id.edit_param_et)).setText(value);
        ea.findViewById(R.id.title_right_tv).performClick();
        // Running the click's posted work means a validation toast is already showing when the
        // caller checks it.
        idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void confirm() {
        // Takes the newest dialog; restart and delete run only after this confirm click.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
    }

    private static void toast(int res) {
        // The toast appears only after the server answers, so this polls for it instead of
        // asserting once.
        StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Collects every view of the given type depth first, a parent before its children and children
     * in order; the date test relies on this order to get the year, month and day pickers at
     * indexes 0, 1 and 2.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void detailsShowInfoOnlineCountAndAddress() {
        CollectorActivity ca = openCollector();
        assertEquals("Roof logger", text(ca, R.id.title_center_title_tv));
        assertEquals("20230100000001", text(ca, R.id.coll_base_param_pn_tv));
        assertEquals("WiFi collector", text(ca, R.id.coll_base_param_type_tv));
        assertEquals("3", text(ca, R.id.coll_base_param_dev_num_tv));
        assertEquals("1", text(ca, R.id.coll_base_param_dev_online_num_tv));
        assertEquals("GMT +8", text(ca, R.id.coll_base_msg_timezone_tv));
        assertEquals("V2.1.0", text(ca, R.id.coll_base_param_ver_tv));
        assertEquals("Online", text(ca, R.id.coll_base_param_status_tv));
        assertEquals("Sun Installers", text(ca, R.id.coll_base_msg_installer_tv));
        assertEquals("2023-05-20", text(ca, R.id.coll_base_msg_install_date_tv));
        assertEquals("西湖区", text(ca, R.id.coll_base_msg_area_tv));
        assertEquals("1 Sun Street", text(ca, R.id.coll_base_msg_address_tv));
        // Design power and prices are shown with two decimals, e.g. 10.00 here and 0.70 below for
        // a typed 0.7.
        assertEquals("10.00", text(ca, R.id.coll_base_msg_design_power_tv));
        assertEquals("0.55", text(ca, R.id.coll_msg_elec_price_buy_tv));
        assertEquals("Euro(EUR)", text(ca, R.id.coll_msg_money_unit_tv));
    }

    @Test
    public void editedFieldAndAliasShowInTheDetailsAndAnEmptyAliasIsRefused() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.installer_layout).performClick();
        EditAliasActivity ea = edit(ca, 1);
        assertEquals("Sun Installers", ((EditText) ea.findViewById(R.id.edit_param_et)).getText().toString());
        save(ea, "Moon Installers");
        saved(ca, ea);
        StandIn.waitFor(() -> "Moon Installers".equals(text(ca, R.id.coll_base_msg_installer_tv)));

        ca.findViewById(R.id.title_right_iv2).performClick();
        // The alias is edited from the popup opened by the title's second right icon, which starts
        // the same edit screen with key 13.
        popup().getContentView().findViewById(R.id.setting_update).performClick();
        EditAliasActivity alias = edit(ca, 13);
        // An empty alias is refused with a toast and the screen stays open, so the same screen is
        // used again for a valid name.
        save(alias, "");
        assertEquals(alias.getString(R.string.edit_alias_hint_tips), ShadowToast.getTextOfLatestToast());
        save(alias, "Attic logger");
        saved(ca, alias);
        StandIn.waitFor(() -> "Attic logger".equals(text(ca, R.id.title_center_title_tv)));
    }

    @Test
    public void timeZoneIsPickedFromTheListAndShown() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.timezone_layout).performClick();
        EditAliasActivity ea = edit(ca, 9);
        // The time-zone editor has no confirm button; tapping a row saves the zone and finishes
        // the screen, so saved can follow the row click directly.
        assertEquals(View.GONE, ea.findViewById(R.id.title_right_tv).getVisibility());
        ListView zones = ea.findViewById(R.id.timezone_listview);
        int pos = Arrays.asList(ea.getResources().getStringArray(R.array.timezone1)).indexOf("(GMT +5:30) New Delhi");
        zones.performItemClick(null, pos, pos);
        saved(ca, ea);
        StandIn.waitFor(() -> "GMT +5:30".equals(text(ca, R.id.coll_base_msg_timezone_tv)));
    }

    @Test
    public void installDateAndCurrencyPickersSave() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.install_date_layout).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> ymd = views(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        ymd.get(0).setValue(2024);
        ymd.get(1).setValue(3);
        ymd.get(2).setValue(15);
        // The dialog's buttons are matched by the platform OK label, not by app ids.
        for (Button b : views(picker.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals(ca.getString(android.R.string.ok))) b.performClick();
        }
        StandIn.waitFor(() -> "2024-03-15".equals(text(ca, R.id.coll_base_msg_install_date_tv)));
        // A date change reports edit_succ once the new date is shown.
        assertEquals(ca.getString(R.string.edit_succ), ShadowToast.getTextOfLatestToast());

        ca.findViewById(R.id.coll_msg_money_unit_tv).performClick();
        View wheel = popup().getContentView().findViewById(R.id.pickerScrollView);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag upward by a fifth of the wheel's height, at least 1 pixel, moves the selection
        // from Euro(EUR) to British Pound(GBP), as the wait below checks.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 - Math.max(wheel.getHeight() / 5f, 1f), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        popup().getContentView().findViewById(R.id.sure).performClick();
        StandIn.waitFor(() -> "British Pound(GBP)".equals(text(ca, R.id.coll_msg_money_unit_tv)));
    }

    @Test
    public void addressIsSavedOnTheMapScreenAndTheDetailsReload() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.msg_address_layout).performClick();
        // The address row starts the map screen without asking for a result; the map screen saves
        // the address itself, and no result is passed back here before the details show it.
        Intent next = shadowOf(ca).getNextStartedActivity();
        assertEquals(GMapActivity.class.getName(), next.getComponent().getClassName());
        MapActivity map = open(Robolectric.buildActivity(GMapActivity.class, next));
        ((EditText) map.findViewById(R.id.map_address_et)).setText("2 Moon Road");
        ((EditText) map.findViewById(R.id.map_lon_et)).setText("120.1");
        ((EditText) map.findViewById(R.id.map_lat_et)).setText("30.2");
        map.findViewById(R.id.title_right_tv).performClick();
        StandIn.waitFor(() -> map.isFinishing() && "2 Moon Road".equals(text(ca, R.id.coll_base_msg_address_tv)));
    }

    @Test
    public void restartAndDeleteRunAfterTheirConfirmDialogs() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.restart).performClick();
        confirm();
        // An online collector reports that the restart was sent; the offline test below expects
        // reset_collector_failed instead.
        toast(R.string.reset_order_send_success);

        // The restart's pending work is run out before the delete click.
        idle();
        ca.findViewById(R.id.delete_collectorbtn).performClick();
        confirm();
        StandIn.waitFor(ca::isFinishing);
        assertEquals(ca.getString(R.string.delete_succ), ShadowToast.getTextOfLatestToast());
        // After the delete the home list kept in main drops from two rows to one.
        waitForItems(list(main, FragmentCollector.class), 1);
    }

    @Test
    public void dataDebugSendsACommandAndShowsTheReply() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.debugging).performClick();
        DataDebugActivity dd = open(Robolectric.buildActivity(DataDebugActivity.class, shadowOf(ca).getNextStartedActivity()));
        EditText addr = dd.findViewById(R.id.debug_dev_addr);
        EditText cmd = dd.findViewById(R.id.debug_data_et);
        // The device address starts as 1 for this collector.
        assertEquals("1", addr.getText().toString());
        dd.findViewById(R.id.debug_send_tv).performClick();
        // A command is required even when an address is present.
        assertEquals(dd.getString(R.string.debug_order_empty_tips), ShadowToast.getTextOfLatestToast());

        idle();
        addr.setText("");
        cmd.setText("010300000002C40B");
        dd.findViewById(R.id.debug_send_tv).performClick();
        assertEquals(dd.getString(R.string.debug_device_address_empty_tips), ShadowToast.getTextOfLatestToast());

        idle();
        addr.setText("1");
        dd.findViewById(R.id.debug_send_tv).performClick();
        // Address 1 gets a reply string and address 2 gets the offline message, so the server
        // answers per child address.
        StandIn.waitFor(() -> "010304090101F2287A".equals(text(dd, R.id.debug_result_et)));

        idle();
        addr.setText("2");
        dd.findViewById(R.id.debug_send_tv).performClick();
        StandIn.waitFor(() -> dd.getString(R.string.debug_tips_dev_offline).equals(text(dd, R.id.debug_result_et)));
    }

    @Test
    public void dataDebugOpensFromAMessageWithAPnAndAnSnOnly() {
        StandIn.loginAs(StandIn.OWNER);
        DataDebugActivity dd = open(Robolectric.buildActivity(DataDebugActivity.class,
                new Intent().putExtra("message", "20230100000001#ES2301000001")));
        // Opened from a message extra that holds a pn and an sn joined by #, not from a collector
        // screen, the address field stays empty.
        assertEquals("", text(dd, R.id.debug_dev_addr));
    }

    @Test
    public void dataDebugPicksOneOfSeveralChildAddressesFromTheDropDown() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.debugging).performClick();
        DataDebugActivity dd = open(Robolectric.buildActivity(DataDebugActivity.class, shadowOf(ca).getNextStartedActivity()));
        EditText addr = dd.findViewById(R.id.debug_dev_addr);
        assertEquals("1", addr.getText().toString());
        // The address cannot be typed; it is picked from a drop-down of the collector's child
        // addresses, three of them here.
        assertFalse(addr.isFocusable());
        addr.performClick();
        ListView choices = (ListView) popup().getContentView();
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        // Row 1 of the drop-down sets the address to 2.
        assertEquals("2", addr.getText().toString());
    }

    @Test
    public void pricesMustBeNumbersAndABadCommandIsAParameterError() {
        CollectorActivity ca = openCollector();
        ca.findViewById(R.id.elec_price_layout).performClick();
        EditAliasActivity ea = edit(ca, 10);
        // The price title shows this collector's currency code, EUR.
        assertEquals("Electricity price(EUR):", HomeTestSupport.text(ea.getWindow().getDecorView(), R.id.edit_param_title_tv));
        save(ea, "cheap");
        assertEquals(ea.getString(R.string.number_hint), ShadowToast.getTextOfLatestToast());
        save(ea, "0.7");
        saved(ca, ea);
        StandIn.waitFor(() -> "0.70".equals(text(ca, R.id.coll_msg_elec_price_tv)));

        idle();
        ca.findViewById(R.id.debugging).performClick();
        DataDebugActivity dd = open(Robolectric.buildActivity(DataDebugActivity.class, shadowOf(ca).getNextStartedActivity()));
        ((EditText) dd.findViewById(R.id.debug_data_et)).setText("read all");
        dd.findViewById(R.id.debug_send_tv).performClick();
        StandIn.waitFor(() -> dd.getString(R.string.debug_tips_param_error).equals(text(dd, R.id.debug_result_et)));
    }

    @Test
    public void offlineCollectorShowsOfflineAndItsRestartFails() {
        // Position 1 is the second collector, which is offline; openCollector does not wait for
        // its currency label.
        CollectorActivity ca = openCollector(1);
        assertEquals("Offline", text(ca, R.id.coll_base_param_status_tv));
        assertEquals("1", text(ca, R.id.coll_base_param_dev_online_num_tv));
        ca.findViewById(R.id.restart).performClick();
        confirm();
        toast(R.string.reset_collector_failed);
    }
}
