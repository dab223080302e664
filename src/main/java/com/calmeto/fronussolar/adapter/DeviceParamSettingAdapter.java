/*
 * Shows a list of DeviceParamSettingBean as rows and writes check-box changes straight back into
 * those beans, so the caller's list holds the current choice with no further call.
 * onCreateViewHolder builds each row in code. onBindViewHolder fills it and wires the check box
 * and the row click to an optional OnItemClickListener. The list is kept by reference, so a change
 * to it needs a notify call from its owner.
 */
package com.calmeto.fronussolar.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.bean.DeviceParamSettingBean;

import java.util.List;

/**
 * One row per chart parameter: its label and a check box for whether it is shown.
 */
public class DeviceParamSettingAdapter extends RecyclerView.Adapter<DeviceParamSettingAdapter.Holder> {

    /**
     * Shared with the caller; the beans' visable flags are changed here when a box is ticked.
     */
    private final List<DeviceParamSettingBean> list;
    private OnItemClickListener onItemClickListener;

    public DeviceParamSettingAdapter(List<DeviceParamSettingBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // 14 dp in pixels, truncated. At density 3 this is 42, giving 42 px left and right and 21
        // px top and bottom.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        // Width 0 with weight 1 lets the label take all the space the check box leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        CheckBox checkBox = new CheckBox(context);
        row.addView(checkBox);
        return new Holder(row, name, checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeviceParamSettingBean bean = list.get(position);
        // Falls back to the optional key when a parameter has no label.
        holder.name.setText(bean.desc != null ? bean.desc : bean.optional);
        // A recycled holder still carries the previous row's listener. Clearing it first stops the
        // next setChecked from writing the old bean and calling itemChecked for it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(bean.visable);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Read at click time rather than taken from the bound position, which may be stale
            // after inserts or removals. It is RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            int index = holder.getAdapterPosition();
            // The bean captured at bind time is updated even when no listener is set.
            bean.visable = isChecked;
            if (onItemClickListener != null) {
                onItemClickListener.itemChecked(bean, isChecked, index);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox checkBox;

        Holder(View itemView, TextView name, CheckBox checkBox) {
            super(itemView);
            this.name = name;
            this.checkBox = checkBox;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void itemChecked(DeviceParamSettingBean paramSettingBean, boolean isChecked, int index);
    }
}
