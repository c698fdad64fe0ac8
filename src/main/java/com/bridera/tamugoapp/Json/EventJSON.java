/*
 * Builds event objects from parsed JSON, either from one JSON object or from an array of them. The
 * array form calls the single-object form on each element and keeps only those that parse, so one
 * bad record does not fail the whole list.
 */
package com.bridera.tamugoapp.Json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJSON implements Serializable {

    private static final long serialVersionUID = -8959832007991513854L;

    public String id;
    private String nama_acara;
    private String jenis_acara;
    private String waktu_mulai;
    private String url_gambar;
    private String kode_akses;
    private String status;
    private String jumlahTamu;
    private String jumlahHadir;
    private String kategori;
    private Boolean session;
    private Boolean demo;

    /**
     * Reads all twelve fields with strict getters, so a missing key, or a sessionStatus or
     * demoStatus that is not a boolean, throws JSONException. The half-filled object is then
     * dropped and null is returned rather than a partial event.
     */
    public static EventJSON fromJson(JSONObject jsonObject) {

        EventJSON eventJSON = new EventJSON();

        try {

            eventJSON.id = jsonObject.getString("id");
            eventJSON.nama_acara = jsonObject.getString("nama");
            eventJSON.jenis_acara = jsonObject.getString("jenisAcara");
            eventJSON.waktu_mulai = jsonObject.getString("waktuMulai");
            eventJSON.url_gambar = jsonObject.getString("urlGambar");
            eventJSON.kode_akses = jsonObject.getString("kodeAkses");
            eventJSON.status = jsonObject.getString("status");
            // The invited and attended counts come from jumlahUndangan and jumlahTamuHadir and are
            // kept as strings, so callers must convert them before doing arithmetic.
            eventJSON.jumlahTamu = jsonObject.getString("jumlahUndangan");
            eventJSON.jumlahHadir = jsonObject.getString("jumlahTamuHadir");
            // kategori reads the same jenisAcara key as jenis_acara, so both getters return the
            // same text.
            eventJSON.kategori = jsonObject.getString("jenisAcara");
            eventJSON.session = jsonObject.getBoolean("sessionStatus");
            eventJSON.demo = jsonObject.getBoolean("demoStatus");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return eventJSON;
    }

    /**
     * The list is presized for every element but holds only the ones that parse, and an empty
     * array gives an empty list. For a three-element array whose second element is a plain string,
     * getJSONObject throws, that index is skipped, and two events are returned.
     */
    public static ArrayList<EventJSON> fromJson(JSONArray jsonArray) {

        JSONObject eventJSON;
        ArrayList<EventJSON> eventItem = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                eventJSON = jsonArray.getJSONObject(i);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            EventJSON items = EventJSON.fromJson(eventJSON);

            // A null here means the single-object parse failed, so that element is left out rather
            // than added as null.
            if (items != null) {
                eventItem.add(items);
            }
        }

        return eventItem;
    }

    public String getId() {
        return id;
    }

    public String getNama_acara() {
        return nama_acara;
    }

    public String getJenis_acara() {
        return jenis_acara;
    }

    public String getWaktu_mulai() {
        return waktu_mulai;
    }

    public String getUrl_gambar() {
        return url_gambar;
    }

    public String getKode_akses() {
        return kode_akses;
    }

    public String getStatus() {
        return status;
    }

    public String getJumlahTamu() {
        return jumlahTamu;
    }

    public String getJumlahHadir() {
        return jumlahHadir;
    }

    public String getKategori() {
        return kategori;
    }

    public Boolean getSessionStatus() {
        return session;
    }

    public Boolean getDemo() {
        return demo;
    }
}
