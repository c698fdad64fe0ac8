/*
 * Builds session objects, each holding an id, a name and a start time, from one JSON object or
 * from an array of them. The array form parses each element and drops those that fail.
 */
package com.bridera.tamugoapp.Json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionJSON implements Serializable {

    private static final long serialVersionUID = -8959832007991513854L;

    public String id;
    private String nama;
    private String waktuMulai;

    /**
     * A missing id, nama or waktuMulai key throws JSONException, and null is returned instead of a
     * partly filled session.
     */
    public static SessionJSON fromJson(JSONObject jsonObject) {

        SessionJSON sessionJSON = new SessionJSON();

        try {

            sessionJSON.id = jsonObject.getString("id");
            sessionJSON.nama = jsonObject.getString("nama");
            sessionJSON.waktuMulai = jsonObject.getString("waktuMulai");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return sessionJSON;
    }

    /**
     * Elements that are not JSON objects, or that fail to parse, are skipped, so the list can be
     * shorter than the array. An empty array yields an empty list.
     */
    public static ArrayList<SessionJSON> fromJson(JSONArray jsonArray) {

        JSONObject sessionJSON;
        ArrayList<SessionJSON> sessionItem = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                sessionJSON = jsonArray.getJSONObject(i);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            SessionJSON items = SessionJSON.fromJson(sessionJSON);

            if (items != null) {
                sessionItem.add(items);
            }
        }

        return sessionItem;
    }

    public String getId()
    {
        return id;
    }

    public String getNama()
    {
        return nama;
    }

    public String getWaktuMulai()
    {
        return waktuMulai;
    }

    /**
     * Returns the same id field as getId.
     */
    public String getIds()
    {
        return id;
    }
}
