/*
 * Builds guest objects from JSON records that carry no attendance array, one at a time or for a
 * whole array. The array form runs the single-object form on each element and keeps only
 * successful results.
 */
package com.bridera.tamugoapp.Json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamuNoSessionJSON implements Serializable {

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
     * id, namaLengkap, alamat, isHadir and jumlahOrang are required. A missing one, or an isHadir
     * that is neither a boolean nor a true/false string, throws JSONException, and null is
     * returned.
     */
    public static TamuNoSessionJSON fromJson(JSONObject jsonObject) {

        TamuNoSessionJSON tamuJSON = new TamuNoSessionJSON();

        try {

            tamuJSON.id_tamu = jsonObject.getString("id");
            tamuJSON.nama_tamu = jsonObject.getString("namaLengkap");
            tamuJSON.alamat_tamu = jsonObject.getString("alamat");
            tamuJSON.isHadir = jsonObject.getBoolean("isHadir");

            // A missing or JSON null jamDatang is allowed and leaves the field null, unlike the
            // other keys.
            if(!jsonObject.isNull("jamDatang")) {
                tamuJSON.jamDatang = jsonObject.getString("jamDatang");
            }

            // jumlahOrang is read after jamDatang, so a record lacking it still fails as a whole
            // even though the earlier fields were already set.
            tamuJSON.jumlahOrang = jsonObject.getString("jumlahOrang");



        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return tamuJSON;
    }

    /**
     * Elements that are not JSON objects are skipped with a stack trace, and records that parse to
     * null are left out. An array of four with one bad record therefore returns three guests.
     */
    public static ArrayList<TamuNoSessionJSON> fromJson(JSONArray jsonArray) {

        JSONObject tamuJSON;
        ArrayList<TamuNoSessionJSON> tamuItem = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                tamuJSON = jsonArray.getJSONObject(i);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            TamuNoSessionJSON items = TamuNoSessionJSON.fromJson(tamuJSON);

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
