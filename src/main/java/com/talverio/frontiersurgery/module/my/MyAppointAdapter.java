/*
 * Backs a list of appointment items. It keeps a growing list, inflates or reuses one row layout
 * per entry, and binds each item's fields, payment status and doctor photo into it. Callers pass
 * in pages through replaceItems for a fresh first page and addItems for later pages, and both
 * refresh the list at once. Rows cache their views in an AppointViewHolder stored as the row tag.
 * Photos load asynchronously through the application's shared image loader, with the default
 * doctor image shown while loading, for an empty URI and on failure.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SurgeryApplication;
import com.talverio.frontiersurgery.util.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MyAppointAdapter extends BaseAdapter{

	private final LayoutInflater inflater;
	private final DisplayImageOptions displayOptions;
	private Context context;
	/**
	 * This is a raw list, and getView casts each element to MyAppointItem, so only those objects
	 * may be added.
	 */
	private ArrayList items;
	
	/**
	 * Appends a page and notifies the view. An empty list still triggers a redraw.
	 */
	public void addItems(ArrayList list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void replaceItems(ArrayList list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public MyAppointAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		inflater = LayoutInflater.from(this.context);
		// Built once and shared by every row, so each photo load uses the same memory and disk
		// caching and the same rounded display.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_doctor_default)
				.showImageForEmptyUri(R.mipmap.ic_doctor_default)
				.showImageOnFail(R.mipmap.ic_doctor_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer())
				.build();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// replaced or inserted.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppointViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. Otherwise the holder comes back from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_myappoint, null);
			holder = new AppointViewHolder(this);
			holder.appointTitle = (TextView) convertView.findViewById(R.id.appoint_title);
			holder.patientName = (TextView) convertView.findViewById(R.id.patient_name);
			holder.patientContact = (TextView) convertView.findViewById(R.id.patient_contact);
			holder.doctorLabel = (TextView) convertView.findViewById(R.id.doctor_label);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
			holder.doctorPhoto = (ImageView) convertView.findViewById(R.id.my_appoint_doctorphoto);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.image_doctor_status);
			holder.doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
			holder.priceDate = (TextView) convertView.findViewById(R.id.price_date);
			holder.appointTime = (TextView) convertView.findViewById(R.id.appoint_time);
			holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
			convertView.setTag(holder);
		}else{
			holder = (AppointViewHolder) convertView.getTag();
		}
		MyAppointItem info = (MyAppointItem) items.get(position);
		holder.appointTitle.setText(info.getTitle());
		// Status 3 shows an orange paid label and 1 shows a blue awaiting-payment label. Any other
		// value clears the text and background, so a recycled row does not keep an old label.
		if(info.getStatus() == 3){
			holder.statusText.setText("支付成功");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.ANZHU_ORANGE));
			holder.statusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.myappoint_orange_shape));
		}else if(info.getStatus() == 1){
			holder.statusText.setText("待支付");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.ANZHU_DARKERBLUE));
			holder.statusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.myappoint_blue_shape));
		}else{
			holder.statusText.setText("");
			holder.statusText.setBackgroundDrawable(null);
		}
		SurgeryApplication.getImageLoader().displayImage(info.getDoctorPhoto(),
				holder.doctorPhoto, displayOptions);
		holder.doctorName.setText(info.getDoctorName());
		holder.appointTime.setText(info.getAppointTime());
		holder.priceDate.setText(info.getDate() + "  " + info.getTimeSlot());
		if (info.getStatusType() == 2) {
			holder.statusIcon.setImageResource(R.mipmap.ic_appoint_status_type2);
		} else {
			holder.statusIcon.setImageResource(R.mipmap.ic_appoint_status);
		}
		holder.priceText.setText("实付款：¥" + info.getPrice());
		holder.patientName.setText("患者姓名：" + info.getPatientName());
		holder.patientContact.setText("患者联系方式：" + info.getPatientPhone());
		holder.doctorLabel.setText("预约医生：" + info.getDoctorName());
		
		return convertView;
	}
}
