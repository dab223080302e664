/*
 * Base for simple adapters: a subclass names a layout for each view type and fills each row in
 * convert. This class inflates the layout and looks up the item by position. VH keeps found child
 * views by id, so repeated binds of a recycled row skip findViewById.
 */
package com.calmeto.fronussolar.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    private final List<T> data;

    public QuickAdapter(List<T> data) {
        this.data = data;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T data, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; RecyclerView attaches it itself.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public void setText(int id, String text) {
            TextView view = getView(id);
            view.setText(text);
        }
    }
}
