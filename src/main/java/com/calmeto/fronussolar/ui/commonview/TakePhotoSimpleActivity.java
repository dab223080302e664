package com.calmeto.fronussolar.ui.commonview;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Photo picker screen of the profile's older avatar path (AdminInfoActivity.requestAllPermissions,
 * which nothing calls); the avatar is picked through ImagePicker instead.
 */
public class TakePhotoSimpleActivity extends AppCompatActivity {
}
