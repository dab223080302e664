package com.calmeto.fronussolar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.AddressBean;
import com.calmeto.fronussolar.testutil.StandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        // Every test runs as the owner account, whose collectors include pn 20230100000002 and
        // 20230100000001.
        StandIn.loginAs(StandIn.OWNER);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeAll();
    }

    private MapActivity openMap(Intent intent, String address) {
        // setClass overrides whatever component the intent had, so callers pass only extras.
        MapActivity map = HomeTestSupport.open(Robolectric.buildActivity(MapActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MapActivity.class)));
        ((EditText) map.findViewById(R.id.map_address_et)).setText(address);
        ((EditText) map.findViewById(R.id.map_lon_et)).setText("-0.5");
        ((EditText) map.findViewById(R.id.map_lat_et)).setText("51.5");
        map.findViewById(R.id.title_right_tv).performClick();
        // Draining the looper makes local checks and returned results visible immediately; server
        // replies may come later, so tests still wait for them.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    @Test
    public void returnsThePlaceToTheAddScreenThatAskedForIt() {
        // ActionTypeMapEditAddress selects the mode where the place comes back as a result: an
        // AddressBean stored under map_address_bean inside the ActionTypeMapEAParam bundle.
        MapActivity map = openMap(new Intent().putExtra("ActionTypeMapEditAddress", 1), "3 Star Lane");
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        AddressBean bean = shadowOf(map).getResultIntent().getBundleExtra("ActionTypeMapEAParam").getParcelable("map_address_bean");
        assertEquals("3 Star Lane", bean.getAddress());
        assertEquals(-0.5, bean.getLongitude(), 0);
        assertEquals(51.5, bean.getLatitude(), 0);
    }

    @Test
    public void savesTheEditedAddressOfTheCollector() {
        MapActivity map = openMap(new Intent().putExtra("device_pn", "20230100000002")
                .putExtra("editCollectorAddress", true), "4 Garage Way");
        StandIn.waitFor(map::isFinishing);
        assertEquals(map.getString(R.string.edit_succ), ShadowToast.getTextOfLatestToast());
        // Index 1 of the server's collectors is the one with pn 20230100000002, so this reads the
        // record that was edited.
        JsonObject c = StandIn.server().array("collectors").get(1).getAsJsonObject();
        assertEquals("4 Garage Way", c.get("address").getAsString());
        assertEquals(51.5, c.get("lat").getAsDouble(), 0);
    }

    @Test
    public void refusesAnEmptyAddressAndACollectorAlreadyAdded() {
        // A whitespace-only address counts as empty and is refused locally, with a hint toast and
        // no finish.
        MapActivity empty = openMap(new Intent().putExtra("device_pn", "20230100000009"), " ");
        assertEquals(empty.getString(R.string.msg_coll_address_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        MapActivity known = openMap(new Intent().putExtra("device_pn", "20230100000001"), "1 Sun Street");
        // The refusal for a known pn comes back from the server, so its toast is awaited instead
        // of read at once.
        StandIn.waitFor(() -> "collector already added".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(known.isFinishing());
    }
}
