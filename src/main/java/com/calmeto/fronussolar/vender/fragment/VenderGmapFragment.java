/*
 * Adds nothing to VenderMapFragment and behaves exactly like it.
 */
package com.calmeto.fronussolar.vender.fragment;

public class VenderGmapFragment extends VenderMapFragment {
}
