/*
 * Opens the guest detail screen for two seeded guests, with the Asia/Jakarta zone, and checks the
 * fields it shows.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailTamuActivityTest extends AppTestBase {

    private static DetailTamuActivity detail(String id) throws Exception {
        Intent intent = new Intent().putExtra("idTamu", id).putExtra("timezone", "Asia/Jakarta");
        final DetailTamuActivity activity = Robolectric.buildActivity(DetailTamuActivity.class, intent).setup().get();
        // namaTamu is the first view set on success, and the rest follow in the same callback. Its
        // text being non-empty therefore means every field is filled.
        waitUntil(() -> !text(activity.getWindow().getDecorView(), R.id.namaTamu).isEmpty());
        return activity;
    }

    @Test
    public void showsTheGuestWithTheArrivalTimeInTheEventsTimeZone() throws Exception {
        DetailTamuActivity andi = detail(ListTamuActivityTest.ANDI);

        assertEquals("Andi Wijaya", text(andi.getWindow().getDecorView(), R.id.namaTamu));
        assertEquals("Groom", text(andi.getWindow().getDecorView(), R.id.dariPihak));
        assertEquals("B2", text(andi.getWindow().getDecorView(), R.id.table));
        assertEquals("Bandung", text(andi.getWindow().getDecorView(), R.id.kota));
        // The stored UTC time is shown seven hours later, in Jakarta time.
        assertEquals("Sun, 20 Dec 2026 19:30", text(andi.getWindow().getDecorView(), R.id.jamDatang));

        // Citra's record yields no arrival time, so the screen shows "-".
        assertEquals("-", text(detail(ListTamuActivityTest.CITRA).getWindow().getDecorView(), R.id.jamDatang));
    }
}
