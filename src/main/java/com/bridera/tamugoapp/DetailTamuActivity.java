/*
 * Fetches one guest by the id in extra "idTamu" and fills the detail screen's text views from the
 * answer's "tamu" object. Optional fields that are missing and fields that are empty strings both
 * show as "-". The arrival time is converted from a UTC timestamp into the zone named by extra
 * "timezone". A malformed answer or a failed request shows a Snackbar instead.
 */
package com.bridera.tamugoapp;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One guest's details, with the arrival time shown in the event's IANA time zone (extra
 * "timezone").
 */
public class DetailTamuActivity extends AppCompatActivity {

    Url url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_tamu);

        // This value is read once and captured by the handler below. An ID that TimeZone does not
        // know makes the output fall back to GMT.
        final String timezone = getIntent().getStringExtra("timezone");
        url = new Url();
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra("idTamu"));
        url.getDetailTamu(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject tamu = response.getJSONObject("tamu");
                    // namaLengkap is required: if it is missing, getString throws, control jumps
                    // to the error Snackbar, and every later field stays unset.
                    show(R.id.namaTamu, tamu.getString("namaLengkap"));
                    show(R.id.dariPihak, tamu.optString("dariPihak", "-"));
                    show(R.id.jumlahOrang, tamu.optString("jumlahOrang", "-"));
                    show(R.id.table, tamu.optString("meja", "-"));
                    show(R.id.kota, tamu.optString("kota", "-"));
                    show(R.id.negara, tamu.optString("negara", "-"));

                    String jamDatang = "-";
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // keeps the "-" default.
                    if (!tamu.isNull("jamDatang")) {
                        // The 'Z' is matched as a literal, not read as an offset, hence the
                        // explicit UTC zone. For example, "2026-12-20T12:30:00.000Z" with timezone
                        // "Asia/Jakarta" (UTC+7) prints "Sun, 20 Dec 2026 19:30". Locale.ENGLISH
                        // keeps the day and month names English on any device.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", Locale.ENGLISH);
                        outputFormat.setTimeZone(TimeZone.getTimeZone(timezone));
                        jamDatang = outputFormat.format(inputFormat.parse(tamu.getString("jamDatang")));
                    }
                    show(R.id.jamDatang, jamDatang);
                } catch (JSONException | ParseException e) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.errorServer, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                Snackbar.make(findViewById(android.R.id.content), R.string.no_connection, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empty text is shown as "-" too, so a field the server sends as "" looks the same as one it
     * leaves out.
     */
    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text.equals("") ? "-" : text);
    }
}
