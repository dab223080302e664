/*
 * Shows a list in a PopupWindow: a ListView whose adapter reads the given list on each call, shows
 * one padded TextView per item and forwards item clicks to the supplied listener. The window sizes
 * to its content and closes on outside touches. After changing the list, callers call update so
 * the adapter refreshes before the window lays out again.
 */
package com.calmeto.fronussolar.custom.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.fronussolar.bean.Popbean;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow {

    protected final Context context;
    private final List<T> list;
    private final BaseAdapter adapter;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.list = list;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list shows as empty instead of failing.
                return list == null ? 0 : list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row only when it is a TextView; padding, colour and text are
                // applied again on every call because a reused row keeps its old values.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(Color.parseColor("#333333"));
                T item = list.get(position);
                // Popbean items show getName; any other item shows String.valueOf, so a null item
                // shows "null".
                tv.setText(item instanceof Popbean ? ((Popbean) item).getName() : String.valueOf(item));
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so the focusable, outside-touchable window closes on a
        // touch outside it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void update() {
        // Refreshes the rows from the list first, so the relayout in super.update measures the new
        // content.
        adapter.notifyDataSetChanged();
        super.update();
    }
}
