/*
 * Tests AboutActivity. The version label matches AppUtils' version name and is not empty. Share
 * opens a chooser wrapping an ACTION_SEND with an http link, and the policy link opens
 * PolicyDetailActivity with eb_policy_extra set. Repeated taps on the version label open
 * DeveloperSettingActivity only on the eighth tap.
 */
package com.calmeto.fronussolar.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.ui.AboutActivity;
import com.calmeto.fronussolar.ui.PolicyDetailActivity;
import com.calmeto.fronussolar.ui.test.DeveloperSettingActivity;
import com.calmeto.fronussolar.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionShareAndPolicyAndHiddenDeveloperEntry() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = a.findViewById(R.id.about_ver_txt_tv);
        assertEquals(AppUtils.getVersionName(a), version.getText().toString());
        assertTrue(version.length() > 0);

        a.findViewById(R.id.about_share_tv).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http"));
        // Drains work posted by the share tap before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.policy_tv).performClick();
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(PolicyDetailActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getBooleanExtra("eb_policy_extra", false));

        View tap = version;
        // Runs for i = 1 to 7, so seven taps, and the looper is drained before each one so work
        // posted between taps runs.
        for (int i = 1; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            tap.performClick();
        }
        // Seven taps start nothing, and the eighth tap below opens DeveloperSettingActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        tap.performClick();
        assertEquals(DeveloperSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
