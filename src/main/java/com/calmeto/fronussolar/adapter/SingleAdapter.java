/*
 * Shows each OtherDevParam as one chip: its label with a small square colour marker to the left,
 * built in code as a single TextView. The colour comes from the colors list when the parameter's
 * colorId indexes into it, otherwise from its lineColor. OtherSingleAdapter passes no list, so its
 * chips always use lineColor.
 */
package com.calmeto.fronussolar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.fronussolar.vender.entity.OtherDevParam;

import java.util.List;

/**
 * Chart parameter chips: a coloured marker and the label; the marker is grey while the line is hidden.
 */
public class SingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Protected, so subclasses can read resources through it.
     */
    protected final Context context;
    private final List<OtherDevParam> params;
    private final List<String> colors;

    public SingleAdapter(Context context, List<OtherDevParam> params, List<String> colors) {
        this.context = context;
        this.params = params;
        this.colors = colors;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablePadding(pad / 2);
        tv.setTextSize(12);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OtherDevParam param = params.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(param.desc);
        // Example: colorId 2 with a three-entry list picks colors.get(2), while colorId 3 or -1
        // falls back to lineColor.
        String color = colors != null && param.colorId >= 0 && param.colorId < colors.size() ? colors.get(param.colorId) : param.lineColor;
        int markerColor = Color.LTGRAY;
        if (param.visable && color != null) {
            try {
                // parseColor accepts forms such as #RRGGBB or a colour name. Any other text makes
                // the marker dark grey instead of failing the bind.
                markerColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                markerColor = Color.DKGRAY;
            }
        }
        GradientDrawable marker = new GradientDrawable();
        marker.setColor(markerColor);
        // 10 dp in pixels, 30 at density 3.
        int size = (int) (10 * context.getResources().getDisplayMetrics().density);
        marker.setSize(size, size);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the marker
        // has zero size and does not show.
        marker.setBounds(0, 0, size, size);
        tv.setCompoundDrawables(marker, null, null, null);
        tv.setTextColor(param.visable ? Color.parseColor("#333333") : Color.GRAY);
    }

    @Override
    public int getItemCount() {
        return params == null ? 0 : params.size();
    }
}
