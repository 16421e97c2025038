/*
 * Doctor record filled from one JSON object in the doctor list response and read through getters
 * by DoctorListAdapter.
 */
package com.talverio.frontiersurgery.module.home;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市医生列表中的一位医生
 */
public class CityDoc {
    private int id;
    private String name;
    private String avatar;
    private String hospital;
    private String depart;
    private String level;

    /**
     * Uses the strict getInt and getString, so any missing key throws JSONException, and fields
     * assigned before the failing key keep their new values. The id comes from the doctorid key.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.id = json.getInt("doctorid");
        this.name = json.getString("name");
        this.avatar = json.getString("avatar");
        this.hospital = json.getString("hospital");
        this.depart = json.getString("depart");
        this.level = json.getString("level");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepart() {
        return depart;
    }

    public String getLevel() {
        return level;
    }
}
