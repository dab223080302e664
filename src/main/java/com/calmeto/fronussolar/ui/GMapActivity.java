package com.calmeto.fronussolar.ui;

/**
 * The same location screen under the name the non-Chinese callers start.
 */
public class GMapActivity extends MapActivity {
}
