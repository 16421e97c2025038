/*
 * List adapter that shows Department names. setItems copies a new list into the adapter's own
 * backing list and refreshes the view. getView inflates item_department only for new rows and
 * caches the name TextView in a holder stored as the view's tag.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;

import java.util.ArrayList;

public class DepartmentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;

    public DepartmentAdapter(Context context) {
        this.items = new ArrayList();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Department getDepartment(int position) {
        return (Department) this.items.get(position);
    }

    public void setItems(ArrayList items) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not show until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getDepartment(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable across setItems calls.
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Only a new view is inflated and given a holder; a recycled view reuses the holder in its
        // tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_department, null);
            DepartmentViewHolder holder = new DepartmentViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.department_name);
            view.setTag(holder);
        }
        ((DepartmentViewHolder) view.getTag()).nameView.setText(((Department) this.items.get(index)).getName());
        return view;
    }
}
