/*
 * Holds one appointment's details read from the JSON "data" object of the detail response.
 * parseJson uses the strict getters, so a missing key or a wrong type throws JSONException and
 * stops partway, leaving the fields read before it set. A null object leaves every field at its
 * default, with pictures null.
 */
package com.talverio.frontiersurgery.module.my;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointInfo {

	private String createTime;
	private int surgeryId;
	private int duration;
	private String sound;
	private ArrayList pictures;
	private String doctor;
	private String phone;
	private String patientName;
	/**
	 * Kept as the server's string from the "value" key and shown or passed on without conversion.
	 */
	private String price;
	/**
	 * AppointDetailActivity treats 3 as paid and 1 as awaiting payment.
	 */
	private int exchange;
	private String content;

	public int getSurgeryId() {
		return surgeryId;
	}

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			createTime = jsonObject.getString("createtime");
			content = jsonObject.getString("content");
			surgeryId = jsonObject.getInt("surgeryid");
			// Each array entry is read as a string; an empty array gives an empty list, not null.
			JSONArray array = jsonObject.getJSONArray("picture");
			pictures = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				pictures.add(array.getString(i));
			}
			duration = jsonObject.getInt("duration");
			phone = jsonObject.getString("phone");
			sound = jsonObject.getString("sound");
			patientName = jsonObject.getString("name");
			price = jsonObject.getString("value");
			exchange = jsonObject.getInt("exchange");
			doctor = jsonObject.getString("doctor");
		}
	}

	public ArrayList getPictures() {
		return pictures;
	}

	public String getCreateContent() {
		return content;
	}

	public int getDuration() {
		return duration;
	}

	public String getSound() {
		return sound;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPrice() {
		return price;
	}

	public int getExchange() {
		return exchange;
	}

	public String getPhone() {
		return phone;
	}

	public String getDoctor() {
		return doctor;
	}
}
