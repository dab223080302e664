package com.calmeto.fronussolar.ui;

import static com.calmeto.fronussolar.ui.HomeTestSupport.item;
import static com.calmeto.fronussolar.ui.HomeTestSupport.list;
import static com.calmeto.fronussolar.ui.HomeTestSupport.openHome;
import static com.calmeto.fronussolar.ui.HomeTestSupport.tab;
import static com.calmeto.fronussolar.ui.HomeTestSupport.text;
import static com.calmeto.fronussolar.ui.HomeTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.huawei.CaptureActivity1;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.fragment.FragmentAlarm;
import com.calmeto.fronussolar.ui.fragment.FragmentCollector;
import com.calmeto.fronussolar.ui.fragment.FragmentDevice;
import com.calmeto.fronussolar.ui.fragment.FragmentMe;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Without this, activities from earlier tests stay alive and still receive the EventBus
        // posts made by later tests.
        HomeTestSupport.closeAll();
    }

    @Test
    public void tabsSwitchWithTheSkinsIconsAndBackTwiceLeaves() {
        // The skin must be saved before the activity opens, because the orangered icon and text
        // colour asserted below depend on it.
        SharedPreferencesUtils.save(RuntimeEnvironment.getApplication(), "skinData", "2");
        MainActivity main = openHome(StandIn.OWNER);
        // Index 1 of getCompoundDrawables is the drawable above the text.
        Drawable icon = ((RadioButton) main.findViewById(R.id.main_rb1)).getCompoundDrawables()[1];
        assertEquals(R.drawable.tab_main_device_orangered, shadowOf(icon).getCreatedFromResId());

        main.findViewById(R.id.main_rb4).performClick();
        // The Me fragment exists only after its first switch, so both its presence and its
        // visibility are awaited.
        StandIn.waitFor(() -> tab(main, FragmentMe.class) != null && tab(main, FragmentMe.class).isVisible());
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(tab(main, FragmentDevice.class).isHidden());
        assertEquals(main.getResources().getColor(R.color.skin_title_lay_light_orangered),
                ((RadioButton) main.findViewById(R.id.main_rb4)).getCurrentTextColor());

        // The first back press only shows the exit tip and keeps the activity; only the second one
        // finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_login_out_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceTabListsThePlantsDevicesAndOpensOne() {
        MainActivity main = openHome(StandIn.OWNER);
        RecyclerView rv = waitForItems(list(main, FragmentDevice.class), 4);
        View first = item(rv, 0);
        assertEquals("Storage inverter", text(first, R.id.item_home_name_tv));

        first.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ESMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ES2301000001", next.getStringExtra("device_sn"));
        assertEquals("20230100000001", next.getStringExtra("device_pn"));
        assertEquals(2343, next.getIntExtra("device_devcode", 0));
        assertEquals(1, next.getIntExtra("device_devaddr", 0));
        assertEquals("Storage inverter", next.getStringExtra("device_name"));
    }

    @Test
    public void collectorTabOpensCollectorsAddsAndReloadsAfterChanges() {
        MainActivity main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb2).performClick();
        RecyclerView rv = waitForItems(list(main, FragmentCollector.class), 2);
        // Row 1 is the collector with pn 20230100000002, which is the pn checked below.
        item(rv, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20230100000002", next.getStringExtra("device_pn"));
        assertEquals("PV2301000003", next.getStringExtra("device_sn"));

        tab(main, FragmentCollector.class).getView().findViewById(R.id.title_right_tv).performClick();
        assertEquals(CaptureActivity1.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The record is removed on the server only, so the drop to one row shows that the
        // add_collector_succ event makes the tab fetch its list again.
        StandIn.server().array("collectors").remove(0);
        EventBus.getDefault().post(new MessageEvent("add_collector_succ"));
        waitForItems(rv, 1);
    }

    @Test
    public void alarmTabShowsEachAlarmWithItsDeviceAndTime() {
        MainActivity main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb3).performClick();
        View first = item(waitForItems(list(main, FragmentAlarm.class), 2), 0);
        assertEquals("Storage inverter", text(first, R.id.item_home_name_tv));
        assertEquals("Battery over temperature", text(first, R.id.item_home_desc_tv));
        assertEquals("2024-06-01 12:30:00", text(first, R.id.item_home_time_tv));
    }

    @Test
    public void alarmTabOfAnAccountWithoutPlantsShowsEmpty() {
        // "leaver" is an account with no plants, so the alarm list stays empty and the empty view
        // is shown.
        MainActivity main = openHome("leaver");
        main.findViewById(R.id.main_rb3).performClick();
        RecyclerView rv = list(main, FragmentAlarm.class);
        View empty = tab(main, FragmentAlarm.class).getView().findViewById(R.id.home_list_empty_tv);
        StandIn.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void scannedCollectorIsAddedOnTheMapScreenAndShowsInTheCollectorTab() {
        MainActivity main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb2).performClick();
        RecyclerView rv = waitForItems(list(main, FragmentCollector.class), 2);

        // This event name, spelled as it stands, makes MainActivity start the scanner.
        EventBus.getDefault().post(new MessageEvent("add_colletor"));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity1.class.getName(), scan.getComponent().getClassName());
        // The code is padded with spaces, and the pn arriving at GMapActivity has none, so the
        // scanned code is trimmed on the way.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", " 20230100000009 "));
        Intent mapIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        assertEquals("20230100000009", mapIntent.getStringExtra("device_pn"));

        // Opening through HomeTestSupport puts the map activity in the list that closeAll tears
        // down.
        GMapActivity map = HomeTestSupport.open(Robolectric.buildActivity(GMapActivity.class, mapIntent));
        ((EditText) map.findViewById(R.id.map_address_et)).setText("2 Moon Road");
        ((EditText) map.findViewById(R.id.map_lon_et)).setText("120.1");
        ((EditText) map.findViewById(R.id.map_lat_et)).setText("30.2");
        map.findViewById(R.id.title_right_tv).performClick();
        StandIn.waitFor(map::isFinishing);
        assertEquals(map.getString(R.string.add_succ), ShadowToast.getTextOfLatestToast());

        // The collector tab, still open behind the map screen, reaches three rows, and the new one
        // comes last, named by its pn.
        waitForItems(rv, 3);
        assertEquals("20230100000009", text(item(rv, 2), R.id.item_home_name_tv));
        assertEquals("2 Moon Road", StandIn.server().array("collectors").get(2).getAsJsonObject().get("address").getAsString());
    }
}
