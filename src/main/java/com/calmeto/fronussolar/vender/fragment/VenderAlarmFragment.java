package com.calmeto.fronussolar.vender.fragment;

import com.calmeto.fronussolar.ui.fragment.FragmentAlarm;

/**
 * Vendor's alarm tab: the alarms of the vendor's plants, as on the owner's tab.
 */
public class VenderAlarmFragment extends FragmentAlarm {
}
