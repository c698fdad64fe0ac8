/*
 * Reads the chosen event's access code, optional session and display names from the "mypref"
 * preferences. It then requests the guests already present and lists them. An empty idSession
 * means no session was chosen: the request leaves out "session" and the rows use
 * VisitorNoSessionAdapter, otherwise VisitorAdapter. Both adapters get the event's IANA time zone
 * from the answer. The guest list button opens ListTamuActivity and finishes this screen.
 */
package com.bridera.tamugoapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridera.tamugoapp.Adapter.VisitorAdapter;
import com.bridera.tamugoapp.Adapter.VisitorNoSessionAdapter;
import com.bridera.tamugoapp.Json.TamuJSON;
import com.bridera.tamugoapp.Json.TamuNoSessionJSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen event's attendance page: the guests present (in the chosen session, if any) and the
 * way on to the guest list.
 */
public class TamuHadirActivity extends AppCompatActivity {

    /**
     * The same file name holds the scan method that ListTamuActivity stores, as the tests read it
     * from "mypref".
     */
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    String kodeAkses, idSession;
    RecyclerView rView;
    Url url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamu_hadir);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Missing keys default to "", so an absent access code is still sent, as an empty value,
        // rather than failing here.
        kodeAkses = sharedpreferences.getString("kodeAkses", "");
        idSession = sharedpreferences.getString("idSession", "");

        ((TextView) findViewById(R.id.txtNamaAcara)).setText(sharedpreferences.getString("namaAcara", ""));
        ((TextView) findViewById(R.id.txtSession)).setText(sharedpreferences.getString("namaSession", ""));

        rView = (RecyclerView) findViewById(R.id.recView);
        rView.setLayoutManager(new LinearLayoutManager(this));

        Button btnGuestList = (Button) findViewById(R.id.btnGuestList);
        btnGuestList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ListTamuActivity.class));
                // This screen is finished, so Back from the guest list does not return to it.
                finish();
            }
        });

        url = new Url();
        RequestParams params = new RequestParams();
        params.put("kodeAkses", kodeAkses);
        // For an event without a chosen session, the key is left out entirely rather than sent
        // empty.
        if (!idSession.equals("")) {
            params.put("session", idSession);
        }
        url.getTamuHadir(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // timezone.IANA is required: if it is missing, the call throws and shows the
                    // server error instead of a list.
                    String timezone = response.getJSONObject("timezone").getString("IANA");
                    JSONArray tamu = response.getJSONArray("tamu");
                    // The same idSession test as the request picks the adapter, so the row type
                    // always matches the kind of list that was asked for.
                    if (idSession.equals("")) {
                        rView.setAdapter(new VisitorNoSessionAdapter(TamuHadirActivity.this, TamuNoSessionJSON.fromJson(tamu), timezone));
                    } else {
                        rView.setAdapter(new VisitorAdapter(TamuHadirActivity.this, TamuJSON.fromJson(tamu), timezone));
                    }
                } catch (JSONException e) {
                    Snackbar.make(rView, R.string.errorServer, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                Snackbar.make(rView, R.string.no_connection, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
