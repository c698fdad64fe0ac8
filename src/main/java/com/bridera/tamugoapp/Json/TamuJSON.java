/*
 * Builds guest objects from JSON, including an attended flag and an arrival time derived from the
 * guest's attendance array. The array form parses each element with the single-object form and
 * keeps only the ones that succeed.
 */
package com.bridera.tamugoapp.Json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamuJSON implements Serializable {

    private static final long serialVersionUID = -8959832007991513854L;

    private String jamDatang;
    private String id_tamu;
    private String nama_tamu;
    private String alamat_tamu;
    private Boolean isHadir;
    private String email;
    private String jumlahOrang;
    private Boolean hadir;
    private String jamDatangSession;

    /**
     * Returns null when a required key is missing or malformed, discarding any fields already set.
     */
    public static TamuJSON fromJson(JSONObject jsonObject) {

        TamuJSON tamuJSON = new TamuJSON();

        try {

            // attendance is read before any other field, so a record without that array fails at
            // once.
            JSONArray attendance = jsonObject.getJSONArray("attendance");

            tamuJSON.id_tamu = jsonObject.getString("id");
            tamuJSON.nama_tamu = jsonObject.getString("namaLengkap");
            tamuJSON.alamat_tamu = jsonObject.getString("alamat");
            tamuJSON.isHadir = jsonObject.getBoolean("isHadir");

            // Each pass overwrites jamDatangSession, so only the last attendance entry's jamDatang
            // is kept: with entries holding "a" then "b", the result is "b". An empty array leaves
            // it null.
            for (int i = 0; i < attendance.length(); i++) {
                JSONObject data = attendance.getJSONObject(i);
                tamuJSON.jamDatangSession = data.getString("jamDatang");
            }

            // hadir is true exactly when the attendance array has at least one entry, independent
            // of the isHadir value read from the JSON, so the two can differ.
            if (attendance.length() > 0) {
                tamuJSON.hadir = true;
            } else {
                tamuJSON.hadir = false;
            }

            // isNull is true both for an absent key and for JSON null, so in either case jamDatang
            // stays null instead of throwing.
            if(!jsonObject.isNull("jamDatang")) {
                tamuJSON.jamDatang = jsonObject.getString("jamDatang");
            }

            tamuJSON.jumlahOrang = jsonObject.getString("jumlahOrang");



        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return tamuJSON;
    }

    /**
     * Non-object elements and failed parses are left out, so the returned list may be shorter than
     * the array.
     */
    public static ArrayList<TamuJSON> fromJson(JSONArray jsonArray) {

        JSONObject tamuJSON;
        ArrayList<TamuJSON> tamuItem = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                tamuJSON = jsonArray.getJSONObject(i);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            TamuJSON items = TamuJSON.fromJson(tamuJSON);

            if (items != null) {
                tamuItem.add(items);
            }
        }

        return tamuItem;
    }

    public String getId_tamu() {
        return id_tamu;
    }

    public String getNama_tamu() {
        return nama_tamu;
    }

    public String getAlamat_tamu() {
        return alamat_tamu;
    }

    public Boolean getIsHadir() {
        return isHadir;
    }

    public String getEmail() {
        return email;
    }

    public String getJamDatang(){
        return jamDatang;
    }

    public String getJumlahOrang(){
        return jumlahOrang;
    }

    public Boolean getHadir() {
        return hadir;
    }

    public String getJamDatangSession() {
        return jamDatangSession;
    }
}
