/*
 * Checks that setTidakHadir answers with the guest no longer present, and that a separate
 * getDetailTamu afterwards reports a null jamDatang while the guest's full name is unchanged.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class UrlTest extends AppTestBase {

    @Test
    public void setTidakHadirCancelsTheGuestsAttendance() throws Exception {
        assertFalse(call(new Url()::setTidakHadir, ListTamuActivityTest.ANDI).getJSONObject("tamu").getBoolean("isHadir"));

        // A second Url asks again rather than reusing the first answer, so this assertion only
        // passes if the cancellation was kept and not just echoed back.
        JSONObject tamu = call(new Url()::getDetailTamu, ListTamuActivityTest.ANDI).getJSONObject("tamu");
        assertTrue(tamu.isNull("jamDatang"));
        assertEquals("Andi Wijaya", tamu.getString("namaLengkap"));
    }
}
