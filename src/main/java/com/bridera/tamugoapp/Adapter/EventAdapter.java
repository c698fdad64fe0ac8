/*
 * Shows one card per event in a RecyclerView and decides what a tap on a card opens. Binding turns
 * the event's UTC start time into a readable English string and picks a status label and colour
 * from the demo flag and the status string. A tap on an open event first writes the event's
 * details into the "mypref" shared preferences. If the event has sessions, a dialog loads them
 * through Url.getSession into a SessionAdapter; if not, the session keys are cleared and
 * TamuHadirActivity starts. Events with other statuses only get an alert dialog.
 */
package com.bridera.tamugoapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridera.tamugoapp.Json.EventJSON;
import com.bridera.tamugoapp.Json.SessionJSON;
import com.bridera.tamugoapp.R;
import com.bridera.tamugoapp.TamuHadirActivity;
import com.bridera.tamugoapp.Url;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder is an inner class so its click handler can read itemList, write the shared
 * preferences fields and replace the session adapter.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.RecyclerHolderEvent>{

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show after a notify
     * call.
     */
    private ArrayList<EventJSON> itemList;
    private Context context;
    ArrayList<EventJSON> filteredList;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file that each click writes the chosen event's details into.
     */
    public static final String mypreference = "mypref";
    Url url;
    /**
     * Holds the session adapter built for the most recent successful session lookup.
     */
    private SessionAdapter adapter;

    public EventAdapter(Context context, ArrayList<EventJSON> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerHolderEvent onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;

        // Either branch inflates card_event, so every item uses the same layout.
        if (getItemCount() >= 1){
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_event, null);
        }
        else{
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_event, null);
        }

        return new RecyclerHolderEvent(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolderEvent holder, int position) {
        EventJSON itemEvent = itemList.get(position);

        // Both formatters are built on each bind; the output has no time zone set, so it uses the
        // device default.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.ENGLISH);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

        // The input ends in a literal 'Z', which the pattern does not treat as a zone, so UTC must
        // be set here or the time would be read as local.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String data = itemEvent.getWaktu_mulai();

        try {
            // For example, a value ending "T13:30:00.000Z" shows a time of 01:30 PM on a device
            // set to UTC and 08:30 PM on one at UTC+7.
            Date date = inputFormat.parse(data);
            holder.waktu_event.setText(outputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.nama_acara.setText(itemEvent.getNama_acara());
        holder.jenis_acara.setText(itemEvent.getJenis_acara());
        // The guest count is followed by a space and the localized "invitations" string from
        // resources.
        holder.jumlah_tamu.setText(itemEvent.getJumlahTamu() + " " + context.getText(R.string.jmlUndangan));
        // The demo flag wins over the status string, so a demo event always shows DEMO whatever
        // its status.
        if (itemEvent.getDemo()) {
            holder.status.setText("DEMO");
            holder.status.setTextColor(Color.parseColor("#ddba76"));
            holder.line1.setBackgroundColor(Color.parseColor("#ddba76"));
            holder.dot.setBackgroundColor(Color.parseColor("#ddba76"));
        }
        else {
            // Only "upgraded" and "example" get their own labels; any other status, including
            // "pending" or "paid", is shown as FREE in orange.
            if (itemEvent.getStatus().equals("upgraded")) {
                holder.status.setText("PREMIUM");
                holder.status.setTextColor(Color.parseColor("#00B873"));
                holder.line1.setBackgroundColor(Color.parseColor("#00B873"));
                holder.dot.setBackgroundColor(Color.parseColor("#00B873"));
            }
            else if (itemEvent.getStatus().equals("example")) {
                holder.status.setText("EXAMPLE");
                holder.status.setTextColor(Color.parseColor("#ddba76"));
                holder.line1.setBackgroundColor(Color.parseColor("#ddba76"));
                holder.dot.setBackgroundColor(Color.parseColor("#ddba76"));
            }
            else {
                holder.status.setText("FREE");
                holder.status.setTextColor(Color.parseColor("#F68159"));
                holder.line1.setBackgroundColor(Color.parseColor("#F68159"));
                holder.dot.setBackgroundColor(Color.parseColor("#F68159"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Swaps in a placeholder only for an exactly empty string; whitespace passes through
     * unchanged, and a null argument throws a NullPointerException.
     */
    public String checkIfEmpty(String text) {
        if(text.equals("")) {
            return "information not provided";
        } else {
            return text;
        }
    }

    class RecyclerHolderEvent extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nama_acara, jenis_acara, waktu_event, jumlah_tamu, status;
        View line1, dot;
        ArrayList<SessionJSON> itemSession;
        LinearLayoutManager lLayout ;
        RecyclerView rv;
        ProgressBar pg;

        RecyclerHolderEvent(View itemView) {
            super(itemView);
            // The whole card is the click target, so a tap anywhere on it runs onClick below.
            itemView.setOnClickListener(this);

            nama_acara = (TextView)itemView.findViewById(R.id.text_event_name);
            jenis_acara = (TextView)itemView.findViewById(R.id.text_jenis_acara);
            waktu_event = (TextView)itemView.findViewById(R.id.text_waktu_mulai);
            jumlah_tamu = (TextView)itemView.findViewById(R.id.text_jumlah_undangan);
            line1 = itemView.findViewById(R.id.line1);
            dot = itemView.findViewById(R.id.dotStatus);
            status = (TextView)itemView.findViewById(R.id.txtStatus);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time so it matches the list as it is now, not as it
            // was when the card was bound.
            final int position = getAdapterPosition();
            final Context context = itemView.getContext();

            // Opens the same events that are bound as DEMO, PREMIUM or EXAMPLE; a card labelled
            // FREE always falls through to the alert.
            if(itemList.get(position).getStatus().equals("upgraded") || itemList.get(position).getStatus().equals("example") || itemList.get(position).getDemo()) {
                //allowed: choose a session or go to the guest list page
                if(itemList.get(position).getSessionStatus()) {
                    // The event details are saved before the session dialog opens, so whatever the
                    // dialog leads to can read them from preferences.
                    sharedpreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("namaAcara", itemList.get(position).getNama_acara());
                    editor.putString("urlImage", itemList.get(position).getUrl_gambar());
                    editor.putString("kodeAkses", itemList.get(position).getKode_akses());
                    editor.putString("kategori", itemList.get(position).getKategori());
                    editor.putString("status", itemList.get(position).getStatus());
                    // Clears any selfie choice left over from an earlier event.
                    editor.putString("chooseSelfie","");
                    editor.apply();

                    // The dialog is shown before the request goes out, so its progress bar stays
                    // visible while the sessions load.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_session);
                    dialog.show();
                    pg = (ProgressBar) dialog.findViewById(R.id.progressBar2);
                    lLayout = new LinearLayoutManager(context);
                    // A new list is created on each click, so sessions from an earlier tap are
                    // never mixed into this dialog.
                    itemSession = new ArrayList<>();
                    rv = (RecyclerView) dialog.findViewById(R.id.recView);
                    rv.setLayoutManager(lLayout);
                    rv.setItemAnimator(new DefaultItemAnimator());
                    url = new Url();

                    RequestParams params = new RequestParams();
                    // The server picks the sessions by this event id.
                    params.put("event", itemList.get(position).getId());

                    // Completes asynchronously; the dialog stays on screen with the spinner until
                    // one of the two callbacks runs.
                    url.getSession(params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                Log.e("1", response.toString());
                                // The spinner is hidden before parsing, so a malformed body still
                                // clears it but leaves the list empty.
                                pg.setVisibility(View.GONE);
                                // The body must hold a JSON array under "session"; if it doesn't,
                                // the JSONException is caught and nothing is shown.
                                ArrayList<SessionJSON> sessions = SessionJSON.fromJson(response.getJSONArray("session"));
                                itemSession.addAll(sessions);
                                adapter = new SessionAdapter(context, itemSession);
                                rv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String response) {
                            // Any failure, whatever its cause, is reported as no connection.
                            pg.setVisibility(View.GONE);
                            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    // No sessions: go straight to the guest attendance screen.
                    Intent intent = new Intent(context, TamuHadirActivity.class);
                    sharedpreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("namaAcara", itemList.get(position).getNama_acara());
                    editor.putString("urlImage", itemList.get(position).getUrl_gambar());
                    editor.putString("kodeAkses", itemList.get(position).getKode_akses());
                    editor.putString("kategori", itemList.get(position).getKategori());
                    editor.putString("status", itemList.get(position).getStatus());
                    editor.putString("chooseSelfie", "");
                    // Empty session id and name overwrite any session chosen for an earlier event,
                    // so TamuHadirActivity starts with no session selected.
                    editor.putString("idSession", "");
                    editor.putString("namaSession", "");
                    editor.apply();

                    context.startActivity(intent);
                }
            } else {
               //not allowed page

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                // Only pending, paid and free get a title and message; any other status shows a
                // dialog with just the OK button.
                if(itemList.get(position).getStatus().equals("pending")) {
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage(R.string.errorPending);
                } else if (itemList.get(position).getStatus().equals("paid")) {
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage(R.string.errorPayment);
                } else if (itemList.get(position).getStatus().equals("free")) {
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage(R.string.errorFree);
                }
                // The dialog cannot be dismissed by back or by touching outside; OK is the only
                // way to close it.
                alertDialog.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.create().show();
            }
        }
    }
}
