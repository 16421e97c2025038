/*
 * Holds one appointment from the server's list and fills itself from a JSON object; the other
 * methods each return one field. Several fields read differently named keys: status from exchange,
 * price from value, appointTime from createtime, doctorName from doctor and patientName from name.
 */
package com.talverio.frontiersurgery.module.my;

import org.json.JSONException;
import org.json.JSONObject;

// An appointment in the list of my appointments

public class MyAppointItem {

	private int surgeryId;
	private String title;
	private int status;
	private int statusType;
	private String doctorPhoto;
	private String doctorName;
	private String appointTime;
	private String date;
	private String timeSlot;
	private String price;
	private String patientName;
	private String patientPhone;

	public void parseJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves every field at 0 or null and throws nothing.
		if (jsonObject != null) {
			// getInt and getString throw JSONException for a missing key. The fields read before
			// that key are already set, and the rest keep their old values.
			surgeryId = jsonObject.getInt("surgeryid");
			title = jsonObject.getString("title");
			status = jsonObject.getInt("exchange");
			statusType = jsonObject.getInt("statustype");
			doctorPhoto = jsonObject.getString("doctorphoto");
			doctorName = jsonObject.getString("doctor");
			appointTime = jsonObject.getString("createtime");
			date = jsonObject.getString("date");
			timeSlot = jsonObject.getString("timeslot");
			price = jsonObject.getString("value");
			patientName = jsonObject.getString("name");
			patientPhone = jsonObject.getString("phone");
		}
	}

	public int getSurgeryId() {
		return surgeryId;
	}

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public int getStatusType() {
		return statusType;
	}

	public String getDoctorPhoto() {
		return doctorPhoto;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public String getDate() {
		return date;
	}

	public String getTimeSlot() {
		return timeSlot;
	}

	public String getPrice() {
		return price;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientPhone() {
		return patientPhone;
	}
}
