package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;

public class UrlTest extends AppTestBase {

    @Test
    public void setTidakHadirCancelsTheGuestsAttendance() throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        RequestParams params = new RequestParams();
        params.put("id", ListTamuActivityTest.ANDI);
        new Url().setTidakHadir(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                answer[0] = response;
            }
        });
        waitUntil(() -> answer[0] != null);
        assertFalse(answer[0].getJSONObject("tamu").getBoolean("isHadir"));

        answer[0] = null;
        new Url().getDetailTamu(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                answer[0] = response;
            }
        });
        waitUntil(() -> answer[0] != null);
        assertTrue(answer[0].getJSONObject("tamu").isNull("jamDatang"));
        assertEquals("Andi Wijaya", answer[0].getJSONObject("tamu").getString("namaLengkap"));
    }
}
