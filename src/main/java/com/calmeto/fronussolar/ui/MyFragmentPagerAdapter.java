/*
 * Supplies four fixed fragments to a ViewPager in the order flow graph, chart, chart parameters,
 * data. All four are built at construction; getItem only picks one by position and returns null
 * for any other position. The instantiate and destroy overrides only call the parent.
 */
package com.calmeto.fronussolar.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calmeto.fronussolar.ui.fragment.ESFragmentChart;
import com.calmeto.fronussolar.ui.fragment.ESFragmentChartParam;
import com.calmeto.fronussolar.ui.fragment.ESFragmentData;
import com.calmeto.fronussolar.ui.fragment.ESFragmentFlowGraph;

/**
 * 实况数据绘图滑动
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * 总的页数
     */
    private final int PAGER_COUNT = 4;
    private ESFragmentData fragmentData;
    private ESFragmentChart fragmentChart;
    private ESFragmentChartParam fragmentChartParam;
    private ESFragmentFlowGraph fragmentFlowGraph;

    /**
     * FragmentPagerAdapter calls getItem only for positions whose fragment it has not already
     * stored in the manager.
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentFlowGraph = new ESFragmentFlowGraph();
        fragmentChart = new ESFragmentChart();
        fragmentData = new ESFragmentData();
        fragmentChartParam = new ESFragmentChartParam();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = fragmentFlowGraph;
                break;
            case 1:
                fragment = fragmentChart;
                break;

            case 2:
                fragment = fragmentChartParam;
                break;
            case 3:
                fragment = fragmentData;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at four; must stay in step with the cases in getItem.
        return PAGER_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
