/*
 * Doctor profile model, filled from one JSON object by parseJson and then read through getters.
 * Every field except the reason list is required: getString and getInt throw JSONException when a
 * key is missing. When that happens, the fields read before it stay set and the rest keep their
 * defaults.
 */
package com.talverio.frontiersurgery.module.appoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfo {
    private String achievement;
    private int doctorId;
    private String level;
    private String depart;
    private List reasons;
    private String name;
    private int userId;
    private int gender;
    private String capacity;
    private String avatar;
    private String hospital;

    public String getAchievement() {
        return this.achievement;
    }

    public void parseJson(JSONObject json) throws JSONException {
        // A null object is ignored, and every field keeps its default: null strings, zero ints and
        // a null reason list.
        if (json != null) {
            this.achievement = json.getString("achievement");
            // Read from the lowercase key doctorid; userid below is read the same way.
            this.doctorId = json.getInt("doctorid");
            this.level = json.getString("level");
            this.depart = json.getString("depart");
            // reason is optional: a missing or non-array value gives an empty list rather than
            // null, as long as parsing reaches this point.
            JSONArray jsonArray = json.optJSONArray("reason");
            this.reasons = new ArrayList();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.reasons.add(jsonArray.getString(i));
                }
            }
            this.name = json.getString("name");
            this.userId = json.getInt("userid");
            this.gender = json.getInt("gender");
            this.capacity = json.getString("capacity");
            this.avatar = json.getString("avatar");
            this.hospital = json.getString("hospital");
        }
    }

    public String getLevel() {
        return this.level;
    }

    public String getDepart() {
        return this.depart;
    }

    public List getReasons() {
        return this.reasons;
    }

    public String getName() {
        return this.name;
    }

    public int getGender() {
        return this.gender;
    }

    public String getCapacity() {
        return this.capacity;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getHospital() {
        return this.hospital;
    }
}
