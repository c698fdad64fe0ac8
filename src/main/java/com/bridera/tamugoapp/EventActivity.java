/*
 * Requests the events registered by the signed-in user and lists them in a RecyclerView through
 * EventAdapter. The list stays empty until the answer arrives. A malformed answer or a failed
 * request shows a Snackbar anchored on the list.
 */
package com.bridera.tamugoapp;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bridera.tamugoapp.Adapter.EventAdapter;
import com.bridera.tamugoapp.Helper.SqLiteUser;
import com.bridera.tamugoapp.Json.EventJSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's events, each opened through EventAdapter.
 */
public class EventActivity extends AppCompatActivity {

    RecyclerView rView;
    EventAdapter adapter;
    Url url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        rView = (RecyclerView) findViewById(R.id.recView);
        rView.setLayoutManager(new LinearLayoutManager(this));

        url = new Url();
        RequestParams params = new RequestParams();
        // The registrant is identified by the "uid" entry of the user details kept in SqLiteUser
        // since sign-in.
        params.put("pendaftar", new SqLiteUser(getApplicationContext()).getUserDetails().get("uid"));
        url.getEvent(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The adapter is only attached here, after parsing succeeds. The tests
                    // therefore treat a non-null adapter as the sign that loading finished.
                    adapter = new EventAdapter(EventActivity.this, EventJSON.fromJson(response.getJSONArray("event")));
                    rView.setAdapter(adapter);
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
