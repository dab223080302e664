/*
 * Binds a list of protocol parameters to rows of two text views: one shows the localized title and
 * the other shows the parameter's sub-title as its value.
 */
package com.calmeto.wificonfig.Link.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.R;

import java.util.List;
import java.util.Locale;

/**
 * One row per parameter: its title and its value.
 */
public class ParamAdapter extends RecyclerView.Adapter<ParamAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, not copied, so any later change to it needs a notify call before the rows
     * redraw.
     */
    private final List<ProRoot> list;

    public ParamAdapter(Context context, List<ProRoot> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.link_item_param, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProRoot root = list.get(position);
        ProRoot.Title title = root.getTitle();
        // The Chinese title is shown for a Chinese locale, and also as the fallback whenever the
        // English title is missing.
        boolean zh = Locale.getDefault().getLanguage().equals("zh") || title.getEn() == null;
        holder.title.setText(zh ? title.getZh_cn() : title.getEn());
        // The value text is the sub-title, which ProtocolUtil.parseSubModels fills in from the
        // decoded bytes.
        holder.value.setText(root.getSubTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the two text views once at creation, so binding a row needs no further lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.link_item_title_tv);
            value = view.findViewById(R.id.link_item_value_tv);
        }
    }
}
