package com.calmeto.fronussolar.ui;

import static com.calmeto.fronussolar.ui.HomeTestSupport.item;
import static com.calmeto.fronussolar.ui.HomeTestSupport.list;
import static com.calmeto.fronussolar.ui.HomeTestSupport.open;
import static com.calmeto.fronussolar.ui.HomeTestSupport.openHome;
import static com.calmeto.fronussolar.ui.HomeTestSupport.text;
import static com.calmeto.fronussolar.ui.HomeTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.testutil.StandIn;
import com.calmeto.fronussolar.ui.fragment.FragmentCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** Opens the first collector from the owner's collector tab and waits for its three replies. */
    private CollectorActivity openCollector() {
        main = openHome(StandIn.OWNER);
        main.findViewById(R.id.main_rb2).performClick();
        item(waitForItems(list(main, FragmentCollector.class), 2), 0).performClick();
        CollectorActivity ca = open(Robolectric.buildActivity(CollectorActivity.class, shadowOf(main).getNextStartedActivity()));
        StandIn.waitFor(() -> !text(ca, R.id.coll_base_param_status_tv).isEmpty()
                && !text(ca, R.id.coll_base_param_dev_online_num_tv).isEmpty()
                && !text(ca, R.id.coll_msg_money_unit_tv).isEmpty());
        return ca;
    }

    private static String text(Activity a, int id) {
        return HomeTestSupport.text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void detailsShowInfoOnlineCountAndAddress() {
        CollectorActivity ca = openCollector();
        assertEquals("Roof logger", text(ca, R.id.title_center_title_tv));
        assertEquals("20230100000001", text(ca, R.id.coll_base_param_pn_tv));
        assertEquals("WiFi collector", text(ca, R.id.coll_base_param_type_tv));
        assertEquals("2", text(ca, R.id.coll_base_param_dev_num_tv));
        assertEquals("1", text(ca, R.id.coll_base_param_dev_online_num_tv));
        assertEquals("GMT +8", text(ca, R.id.coll_base_msg_timezone_tv));
        assertEquals("V2.1.0", text(ca, R.id.coll_base_param_ver_tv));
        assertEquals("Online", text(ca, R.id.coll_base_param_status_tv));
        assertEquals("Sun Installers", text(ca, R.id.coll_base_msg_installer_tv));
        assertEquals("2023-05-20", text(ca, R.id.coll_base_msg_install_date_tv));
        assertEquals("西湖区", text(ca, R.id.coll_base_msg_area_tv));
        assertEquals("1 Sun Street", text(ca, R.id.coll_base_msg_address_tv));
        assertEquals("10.00", text(ca, R.id.coll_base_msg_design_power_tv));
        assertEquals("0.55", text(ca, R.id.coll_msg_elec_price_buy_tv));
        assertEquals("Euro(EUR)", text(ca, R.id.coll_msg_money_unit_tv));
    }
}
