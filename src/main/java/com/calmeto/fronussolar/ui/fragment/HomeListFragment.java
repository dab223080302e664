/*
 * Base for the list tabs. initData gives the RecyclerView a vertical linear layout and registers
 * on the event bus, then lets the subclass set up its list and load its data. An
 * "add_collector_succ" message loads the data again. Subclasses show or hide the empty text
 * through showEmpty and can override onAddClick for the title's right button.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.ui.base.BaseFragment;

import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Common shape of the owner's device, collector and alarm tabs: a title, a list loaded from the
 * server and an empty text. The list loads again after "add_collector_succ".
 */
public abstract class HomeListFragment extends BaseFragment {

    @BindView(R.id.title_center_title_tv)
    protected TextView titleTv;
    @BindView(R.id.title_right_tv)
    protected TextView addTv;
    @BindView(R.id.home_list_rv)
    protected RecyclerView recyclerView;
    @BindView(R.id.home_list_empty_tv)
    TextView emptyTv;

    @Override
    protected int initLayout() {
        return R.layout.fragment_home_list_layout;
    }

    @Override
    protected void initData() {
        // The layout manager is set before initList, so a subclass can attach its adapter to a
        // list that is already set up.
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initList();
        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().injectSkin(view);
    }

    protected abstract void initList();

    protected abstract void loadData();

    /**
     * Only toggles the empty text; the list itself stays visible either way.
     */
    protected void showEmpty(boolean empty) {
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing by default; the generated binding wires it to the title's right text.
     */
    public void onAddClick(View view) {
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Any event with exactly this message reloads the list, whichever tab is showing.
        if ("add_collector_succ".equals(event.getMessage())) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
