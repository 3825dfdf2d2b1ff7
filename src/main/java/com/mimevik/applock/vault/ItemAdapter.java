/*
 * Base adapter over a list that subclasses fill with setItems. The count and the items come from
 * that list, and each row's id is its position.
 */
package com.mimevik.applock.vault;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; subclasses draw the rows.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        // The caller's list is stored as given, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
