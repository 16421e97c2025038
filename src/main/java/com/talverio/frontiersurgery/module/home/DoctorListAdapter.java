/*
 * Binds CityDoc records to city doctor rows and loads each avatar through the app's shared
 * Universal Image Loader, using one set of options built in the constructor. Rows are recycled
 * through a ViewHolder kept in the view's tag, so findViewById runs only when a row is first
 * inflated. setItems replaces the list and addItems extends it; both refresh the view.
 */
package com.talverio.frontiersurgery.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SurgeryApplication;
import com.talverio.frontiersurgery.util.AvatarDisplayer;

import java.util.List;

/**
 * 城市医生列表的适配器
 */
public class DoctorListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final DisplayImageOptions avatarOptions;
    private List<CityDoc> items;

    public DoctorListAdapter(Context context, List<CityDoc> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // The same placeholder drawable is shown while loading, for an empty uri and on failure.
        // Loaded images are cached in memory and on disk.
        this.avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.doc0_clear)
                .showImageForEmptyUri(R.drawable.doc0_clear)
                .showImageOnFail(R.drawable.doc0_clear)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new AvatarDisplayer())
                .build();
    }

    public void setItems(List<CityDoc> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object currently held, which is the caller's own list from the
     * constructor or setItems. That list must be mutable and non-null.
     */
    public void addItems(List<CityDoc> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public CityDoc getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_doctor, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.city_doctor_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.city_doctor_name);
            holder.level = (TextView) convertView.findViewById(R.id.city_doctor_level);
            holder.hospital = (TextView) convertView.findViewById(R.id.city_doctor_hospital);
            holder.depart = (TextView) convertView.findViewById(R.id.city_doctor_depart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityDoc doc = items.get(position);
        // Runs on every bind, including recycled rows, so a reused row is given the new doctor's
        // avatar request.
        SurgeryApplication.getImageLoader().displayImage(doc.getAvatar(), holder.avatar, avatarOptions);
        holder.name.setText(doc.getName());
        holder.level.setText(doc.getLevel());
        holder.hospital.setText(doc.getHospital());
        holder.depart.setText(doc.getDepart());
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView level;
        TextView hospital;
        TextView depart;
    }
}
