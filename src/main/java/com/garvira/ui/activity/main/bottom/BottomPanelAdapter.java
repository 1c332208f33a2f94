/*
 * Binds a list of PanelItem values to tiles that are single TextViews, with the icon drawn above
 * the text as a compound drawable. Each bind sets a fresh click listener that captures the item at
 * that position, so a recycled tile reports the item it now shows. PanelItem carries the function
 * type and entry id that the listener reads back.
 */
package com.garvira.ui.activity.main.bottom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cleanmaster.speedclean.R;

import java.util.List;

/**
 * Shows the bottom panel's function tiles, each its icon above its title, and hands a tapped
 * tile's item to the listener.
 */
public class BottomPanelAdapter extends RecyclerView.Adapter<BottomPanelAdapter.Holder> {

    private final List<PanelItem> items;
    private final OnPanelItemClickListener listener;

    public BottomPanelAdapter(List<PanelItem> items, OnPanelItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, or this cast fails.
        return new Holder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bottom_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PanelItem item = items.get(position);
        holder.title.setText(item.title);
        // A 0 in the left, right and bottom slots means no drawable there; iconRes goes in the top
        // slot.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    public interface OnPanelItemClickListener {
        void onItemClick(PanelItem item);
    }

    /**
     * title and iconRes have no getters; only the enclosing adapter reads them, through its access
     * to private members.
     */
    public static class PanelItem {
        private final String title;
        private final int iconRes;
        private final int functionType;
        private final int entryId;

        public PanelItem(String title, int iconRes, int functionType, int entryId) {
            this.title = title;
            this.iconRes = iconRes;
            this.functionType = functionType;
            this.entryId = entryId;
        }

        public int getFunctionType() {
            return functionType;
        }

        public int getEntryId() {
            return entryId;
        }
    }
}
