/*
 * Shows a searchable guest list, one card per TamuJSON, each with a coloured initial tile, the
 * guest id, check-in/check-out buttons and an arrival time. Which attendance flag and time are
 * used depends on whether an "idSession" is stored in "mypref": with none it uses
 * getIsHadir/getJamDatang, otherwise getHadir/getJamDatangSession. Check-in posts the guest id,
 * the logged-in user's uid and any session to Url.setHadirManual. On success it sends guest
 * details to ListTamuActivity's Bluetooth socket, shows a popup and swaps the row's record in both
 * lists. Name filtering replaces filteredList, and tapping a card opens DetailTamuActivity.
 */
package com.bridera.tamugoapp.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bridera.tamugoapp.DetailTamuActivity;
import com.bridera.tamugoapp.Helper.SessionManager;
import com.bridera.tamugoapp.Helper.SqLiteUser;
import com.bridera.tamugoapp.Json.TamuJSON;
import com.bridera.tamugoapp.ListTamuActivity;
import com.bridera.tamugoapp.R;
import com.bridera.tamugoapp.Url;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.RecyclerHolderVisitor> implements Filterable{

    /**
     * itemList is the full source. The constructor makes filteredList the same list object, so
     * clear() before any filtering also empties itemList.
     */
    private ArrayList<TamuJSON> itemList;
    private ArrayList<TamuJSON> filteredList;
    private Context context;
    /**
     * Overwritten on every bind, so click handlers use their own final copy `item` rather than
     * this field.
     */
    private TamuJSON list;
    Date currentDate;
    private Url url;
    /**
     * Reloaded from SQLite on each bind; its "uid" becomes `id`, sent as "pendaftar" on check-in.
     */
    private HashMap<String, String> user;
    private String id;

    String idSession;
    /**
     * Only forwarded to DetailTamuActivity as an extra.
     */
    private String timezone;

    ProgressDialog pDialog;

    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    public VisitorAdapter(Context context, ArrayList<TamuJSON> itemList, String timezone) {
        this.itemList = itemList;
        this.filteredList = itemList;
        this.context = context;
        this.timezone = timezone;
    }

    @Override
    public RecyclerHolderVisitor onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tamu, null);
        return new RecyclerHolderVisitor(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolderVisitor holder, int position) {
        // Positions index the filtered view, not itemList.
        list = filteredList.get(position);
        final TamuJSON item = list;


        sharedpreferences = context.getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        // An empty string, the default when nothing is stored, means no session is selected.
        idSession = sharedpreferences.getString("idSession", "");


        new SessionManager(context);
        SqLiteUser db = new SqLiteUser(context);
        user = db.getUserDetails();
        id = user.get("uid");

        holder.visitor_name.setText( checkIfEmpty(list.getNama_tamu()) );
        holder.visitor_id.setText(list.getId_tamu());

        // Upper-cases the first character for the tile; an empty name gives an empty tile label.
        String firstLetter = list.getNama_tamu().isEmpty() ? "" : String.valueOf(Character.toUpperCase(list.getNama_tamu().charAt(0)));

        // A new random colour is picked on every bind, so a row's tile colour can change when it
        // scrolls back into view.
        int color = ColorGenerator.MATERIAL.getRandomColor();
        TextDrawable myDrawable = TextDrawable.builder().buildRect(firstLetter, color);

        holder.Image.setImageDrawable(myDrawable);


        // With no session selected, the general attendance fields apply; otherwise the per-session
        // ones do.
        if (idSession.equals("")) {
            if (list.getIsHadir()) {

                // Arrival time is parsed as UTC and shown as 24-hour HH:mm in the device's default
                // zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                currentDate = null;
                try {
                    currentDate = simpleDateFormat.parse(list.getJamDatang());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.btnCheckIn.setVisibility(View.GONE);
                holder.btnCheckOut.setVisibility(View.VISIBLE);

                // A parse failure leaves currentDate null, which shows as empty text.
                holder.meeting_time.setText(currentDate == null ? "" : sdf.format(currentDate));
            } else {
                holder.btnCheckIn.setVisibility(View.VISIBLE);

                holder.btnCheckOut.setVisibility(View.GONE);

                holder.meeting_time.setText("");
            }

        } else {
            if (list.getHadir()) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

                currentDate = null;
                try {
                    currentDate = simpleDateFormat.parse(list.getJamDatangSession());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.btnCheckIn.setVisibility(View.GONE);
                holder.btnCheckOut.setVisibility(View.VISIBLE);

                holder.meeting_time.setText(currentDate == null ? "" : sdf.format(currentDate));
            } else {
                holder.btnCheckIn.setVisibility(View.VISIBLE);

                holder.btnCheckOut.setVisibility(View.GONE);

                holder.meeting_time.setText("");
            }

        }

        // Set again on every bind, so the listener always captures the holder and item of the
        // current row.
        holder.btnCheckIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.btnCheckIn.clearAnimation();

                holder.btnCheckIn.setVisibility(View.GONE);
                // The progress bar replaces the button until a success or failure callback
                // restores or swaps the buttons.
                holder.progress.setVisibility(View.VISIBLE);
                url = new Url();

                RequestParams params = new RequestParams();
                // The guest id is taken from the displayed text rather than from `item`.
                params.put("id", holder.visitor_id.getText().toString());
                params.put("pendaftar", id);
                // "session" is only sent when a session is selected, matching the branch used when
                // binding.
                if (!idSession.equals("")) {
                    params.put("session", idSession);
                }
                url.setHadirManual(params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // A response without "tamu" throws here and goes to the catch, which
                            // brings back the check-in button.
                            final JSONObject tamu = response.getJSONObject("tamu");

                            // Printing starts on its own thread before the popup is built and
                            // parses the response separately.
                            PrintCommand(response);
                            // The value is unused, but a missing "isHadir" key still throws and
                            // sends control to the catch.
                            tamu.getString("isHadir");
                            final String namaTamu = tamu.getString("namaLengkap");
                            // optString falls back to "-" for absent keys, unlike getString for
                            // the name.
                            String jumlahOrang = tamu.optString("jumlahOrang", "-");
                            String dari = tamu.optString("dariPihak", "-");
                            String meja = tamu.optString("meja", "-");
                            String kota = tamu.optString("kota", "-");
                            String negara = tamu.optString("negara", "-");
                            // Keeps the displayed id from its twentieth character on; for example,
                            // a 25-character id leaves its last 6 characters.
                            String noTamu = holder.visitor_id.getText().toString().substring(19);

                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.popup_tamu);

                            TextView nama = dialog.findViewById(R.id.namaTamu);
                            TextView namaPihak = dialog.findViewById(R.id.dariPihak);
                            TextView jumlah_orang = dialog.findViewById(R.id.jumlahOrang);
                            TextView table = dialog.findViewById(R.id.table);
                            TextView no_id = dialog.findViewById(R.id.noTamu);
                            TextView nama_kota = dialog.findViewById(R.id.kota);
                            TextView nama_negara = dialog.findViewById(R.id.negara);
                            TextView thank_text = dialog.findViewById(R.id.titlet);

                            nama.setText( checkIfEmpty(namaTamu) );
                            namaPihak.setText(checkIfEmpty(dari));
                            // A value of "0" shows as "-" and "3" shows as "3 People". An absent
                            // key gives "-", which becomes "- People".
                            if (jumlahOrang.equals("0"))
                                jumlah_orang.setText("-");
                            else
                                jumlah_orang.setText(jumlahOrang + " " + "People");
                            table.setText(checkIfEmpty(meja));
                            no_id.setText(checkIfEmpty(noTamu));
                            nama_kota.setText(checkIfEmpty(kota));
                            nama_negara.setText(checkIfEmpty(negara));
                            thank_text.setText(context.getText(R.string.welcome));


                            final Button btnSelfie = (Button) dialog.findViewById(R.id.btnSelfie);
                            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                            final Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

                            // Only the close button stays visible in this popup.
                            btnCancel.setVisibility(View.GONE);
                            btnSelfie.setVisibility(View.GONE);

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The row's guest takes the checked-in record, so a later
                                    // bind shows it present.
                                    TamuJSON checkedIn = TamuJSON.fromJson(tamu);
                                    // replaceAll matches by equals. When fromJson returns null,
                                    // the old record stays. No notify call is made, so only this
                                    // holder's views are changed directly below.
                                    if (checkedIn != null) {
                                        Collections.replaceAll(itemList, item, checkedIn);
                                        Collections.replaceAll(filteredList, item, checkedIn);
                                    }
                                    holder.progress.setVisibility(View.GONE);
                                    holder.btnCheckIn.setVisibility(View.GONE);
                                    holder.btnCheckOut.setVisibility(View.VISIBLE);
                                }
                            });

                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        } catch (JSONException e1) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A malformed response puts the row back into its unchecked
                                    // state so check-in can be retried.
                                    holder.progress.setVisibility(View.GONE);
                                    holder.btnCheckIn.setVisibility(View.VISIBLE);
                                }
                            });
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A request failure restores the check-in button in the same way.
                                holder.progress.setVisibility(View.GONE);
                                holder.btnCheckIn.setVisibility(View.VISIBLE);

                            }
                        });

                    }

                });
            }
        });
    }





    @Override
    public int getItemCount() {
        // The count follows the filtered list, which is the list onBindViewHolder reads.
        return filteredList.size();
    }

    public void clear() {
        filteredList.clear();
    }



    /**
     * Each call returns a new Filter. It matches names case-insensitively by substring against the
     * full itemList.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread.
                String charString = charSequence.toString();
                ArrayList<TamuJSON> shown;
                if (charString.isEmpty()) {
                    // An empty query returns itemList itself, so filteredList becomes an alias of
                    // it again.
                    shown = itemList;

                } else {
                    ArrayList<TamuJSON> filterList = new ArrayList<>();
                    for (TamuJSON tamuJSON : itemList) {
                        if (tamuJSON.getNama_tamu().toLowerCase().contains(charString.toLowerCase())) {
                            filterList.add(tamuJSON);
                        }
                    }

                    shown = filterList;
                }

                FilterResults results = new FilterResults();
                results.values = shown;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list and redraws all rows.
                filteredList = (ArrayList<TamuJSON>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class RecyclerHolderVisitor extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView visitor_name;
        public TextView visitor_id;
        public TextView meeting_time;
        public Switch mySwitch;
        public ImageView Image;
        Button btnCheckIn;
        Button btnCheckOut;
        ProgressBar progress;


        public RecyclerHolderVisitor(View view) {
            super(view);
            view.setOnClickListener(this);
            visitor_name = view.findViewById(R.id.nama_tamu);
            visitor_id = view.findViewById(R.id.id_tamu);
            meeting_time = view.findViewById(R.id.alamat_tamu);
            Image = view.findViewById(R.id.image_tamu);
            btnCheckIn = view.findViewById(R.id.btnCheckin);
            btnCheckOut = view.findViewById(R.id.btnCheckout);
            progress = view.findViewById(R.id.progress1);
        }

        @Override
        public void onClick(View v) {
            // The position indexes filteredList, the same list the card was bound from.
            int pos = getAdapterPosition();

            Context context = itemView.getContext();
            Intent intent = new Intent(context, DetailTamuActivity.class);
            intent.putExtra("idTamu", filteredList.get(pos).getId_tamu());
            intent.putExtra("timezone", timezone);
            context.startActivity(intent);



        }

    }

    /**
     * Only an exact empty string is replaced; a null argument throws NullPointerException from
     * equals.
     */
    public String checkIfEmpty(String str){
        if (str.equals(""))
            str = "information not provided";
        return str;
    }

    /**
     * Waits one second on a background thread, then writes name, party and city, each followed by
     * newlines, to ListTamuActivity's static Bluetooth socket. Any exception is logged and
     * printing is skipped, including a missing key, since getString is used here instead of
     * optString.
     */
    public void PrintCommand(final JSONObject response) {
        new Thread() {
            public void run() {
                try{
                    Thread.sleep(1000);

                    OutputStream os = ListTamuActivity.mBluetoothSocket.getOutputStream();

                    JSONObject tamu = response.getJSONObject("tamu");

                    String visitorname = tamu.getString("namaLengkap");
                    String dari = tamu.getString("dariPihak");
                    String kota = tamu.getString("kota");

                    os.write(new byte[]{});
                    os.write(new byte[]{});
                    // Strings are encoded with the platform default charset.
                    os.write(visitorname.getBytes(), 0, visitorname.getBytes().length);
                    os.write("\n".getBytes());
                    os.write(dari.getBytes(), 0, dari.getBytes().length);
                    os.write("\n".getBytes());

                    os.write(kota.getBytes(), 0, kota.getBytes().length);

                    // Together these add five line feeds after the city.
                    os.write("\n\n".getBytes());
                    os.write("\n\n".getBytes());
                    os.write("\n".getBytes());

                }catch(Exception e){
                    e.printStackTrace();
                    Log.e("MainActivity", "", e);
                }
            }
        }.start();
    }
}
