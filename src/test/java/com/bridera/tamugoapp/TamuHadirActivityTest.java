/*
 * Goes from the event list to the attendance page of "Gala Dinner" and checks that it lists only
 * the guests already present, with their arrival times. It then checks that the guest-list button
 * starts the list screen and finishes this page.
 */
package com.bridera.tamugoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TamuHadirActivityTest extends AppTestBase {

    @Test
    public void listsThePresentGuestsAndOpensTheGuestList() throws Exception {
        signIn();
        tapEvent("Gala Dinner");
        // The page is built from the intent that the event tap started, so it receives the same
        // extras the app sent.
        TamuHadirActivity page = Robolectric.buildActivity(TamuHadirActivity.class, nextStarted()).setup().get();
        final RecyclerView list = page.findViewById(R.id.recView);
        waitUntil(() -> list.getAdapter() != null);

        assertEquals("Gala Dinner", ((TextView) page.findViewById(R.id.txtNamaAcara)).getText().toString());
        // Only Budi and Andi, who have arrival times, appear; they are ordered by arrival, 12:10
        // before 12:30, unlike the name order of the guest list.
        assertEquals(Arrays.asList("Budi Santoso", "Andi Wijaya"), texts(list, R.id.nama_tamu));
        assertEquals(Arrays.asList("12:10", "12:30"), texts(list, R.id.alamat_tamu));

        page.findViewById(R.id.btnGuestList).performClick();
        assertEquals(ListTamuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
