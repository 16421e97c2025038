/*
 * Holds the row views that MyAppointAdapter looks up once per inflated row and keeps as the row's
 * tag, so recycled rows skip findViewById.
 */
package com.talverio.frontiersurgery.module.my;

import android.widget.ImageView;
import android.widget.TextView;

class AppointViewHolder{

	final MyAppointAdapter adapter;	
		ImageView doctorPhoto;
		ImageView statusIcon;
		TextView doctorName;
		TextView priceDate;
		TextView appointTime;
		TextView appointTitle;
		TextView priceText;
	
	    TextView patientName;
		TextView patientContact;
		TextView doctorLabel;
		TextView statusText;
	
	AppointViewHolder(MyAppointAdapter adapter) {
		this.adapter = adapter;
	}
	}
