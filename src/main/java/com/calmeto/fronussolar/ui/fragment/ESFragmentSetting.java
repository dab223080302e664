package com.calmeto.fronussolar.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The settings page slot of ESMainActivity (index 4, which no tab selects); the device settings open in ESSettingActivity.
 */
public class ESFragmentSetting extends Fragment {
}
