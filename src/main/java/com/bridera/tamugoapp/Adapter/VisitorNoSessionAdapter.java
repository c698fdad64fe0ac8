/*
 * Shows a visitor list in a RecyclerView, lets the user narrow it by name, opens a visitor's
 * detail screen on a row tap, and checks a visitor in over the network from the row's button.
 * itemList holds every visitor and filteredList holds the rows on screen; they start as the same
 * list object, and only the filter's publishResults swaps in another one. Each bind reads the
 * stored session id and the local user's uid into fields that the check-in listener sends later. A
 * successful check-in shows a popup and replaces the item in both lists with the server's record
 * so later binds draw it as attended.
 */
package com.bridera.tamugoapp.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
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
import com.bridera.tamugoapp.Json.TamuNoSessionJSON;
import com.bridera.tamugoapp.R;
import com.bridera.tamugoapp.Url;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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

public class VisitorNoSessionAdapter extends RecyclerView.Adapter<VisitorNoSessionAdapter.RecyclerHolderVisitor> implements Filterable{

    /**
     * Full, unfiltered list that the filter searches; shared with the constructor's caller.
     */
    private ArrayList<TamuNoSessionJSON> itemList;
    /**
     * Rows currently displayed; positions from the RecyclerView index this list, not itemList.
     */
    private ArrayList<TamuNoSessionJSON> filteredList;
    private Context context;
    private TamuNoSessionJSON list;
    /**
     * Passed through to the detail screen only; the arrival time on the card is formatted without
     * it.
     */
    private String timezone;

    private Url url;
    Date currentDate;
    /**
     * Reloaded from preferences on every bind and read by the check-in listener when it fires.
     */
    String idSession;
    /**
     * The local user's uid, refreshed on each bind and sent as "pendaftar"; null when the user
     * table is empty.
     */
    private String id;
    ProgressDialog pDialog;

    private HashMap<String, String> user;

    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file that holds "idSession".
     */
    public static final String mypreference = "mypref";

    SharedPreferences.Editor editor;

    public VisitorNoSessionAdapter(Context context, ArrayList<TamuNoSessionJSON> itemList, String timezone) {
        this.itemList = itemList;
        this.filteredList = itemList;
        this.context = context;
        this.timezone = timezone;
    }

    class RecyclerHolderVisitor extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView visitor_name;
        public TextView visitor_id;
        public Switch mySwitch;
        public TextView meeting_time;
        public ImageView Image;
        Button btnCheckIn;
        Button btnCheckOut;
        ProgressBar progress;

        public RecyclerHolderVisitor(View view) {
            super(view);

            view.setOnClickListener(this);

            visitor_name=(TextView) view.findViewById(R.id.nama_tamu);
            visitor_id=(TextView) view.findViewById(R.id.id_tamu);
            meeting_time=(TextView) view.findViewById(R.id.alamat_tamu);
            Image = (ImageView) view.findViewById(R.id.image_tamu);
            btnCheckIn = (Button)view.findViewById(R.id.btnCheckin);
            btnCheckOut = (Button) view.findViewById(R.id.btnCheckout);
            progress = (ProgressBar) view.findViewById(R.id.progress1);
        }

        @Override
        public void onClick(View view) {
            // The position indexes filteredList, so the id sent matches the row shown under the
            // current filter.
            int pos = getAdapterPosition();
            Context context = itemView.getContext();
            Intent intent = new Intent(context, DetailTamuActivity.class);
            intent.putExtra("idTamu", filteredList.get(pos).getId_tamu());
            intent.putExtra("timezone", timezone);
            context.startActivity(intent);
        }
    }

    @Override
    public VisitorNoSessionAdapter.RecyclerHolderVisitor onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tamu, null);
        return new VisitorNoSessionAdapter.RecyclerHolderVisitor(view);
    }

    @Override
    public void onBindViewHolder(final VisitorNoSessionAdapter.RecyclerHolderVisitor holder, int position) {

        // This field is reassigned on every bind, so the check-in listener reads the visitor id
        // from the holder's TextView, and the item from the local below, instead of from here.
        list = filteredList.get(position);
        final TamuNoSessionJSON item = list;

        // Preferences and the local database are read on every bind, so a changed session id or
        // user is picked up the next time a row is bound.
        sharedpreferences = context.getSharedPreferences(mypreference, context.MODE_PRIVATE);
        idSession = sharedpreferences.getString("idSession", "");

        new SessionManager(context);
        SqLiteUser db = new SqLiteUser(context);
        user = db.getUserDetails();
        id = user.get("uid");

        holder.visitor_name.setText(checkIfEmpty(list.getNama_tamu()));
        holder.visitor_id.setText(list.getId_tamu());

        // A blank name gives a blank tile; the name must not be null, since isEmpty and
        // checkIfEmpty are called on it.
        String letter = list.getNama_tamu().isEmpty() ? "" : String.valueOf(Character.toUpperCase(list.getNama_tamu().charAt(0)));

        // The colour is drawn at random on each bind, so the same visitor's tile can change colour
        // when its row is rebound.
        int color = ColorGenerator.MATERIAL.getRandomColor();
        TextDrawable drawable = TextDrawable.builder().buildRect(letter, color);

        holder.Image.setImageDrawable(drawable);

        // Attended rows show the check-out button and the arrival time; the stamp is parsed as UTC
        // and printed as HH:mm in the device's default zone, so a stamp ending in T08:30:00.000Z
        // shows 08:30 only when that zone is UTC.
        if(list.getIsHadir()) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat requiredFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

            currentDate = null;
            try {
                // A stamp that does not match the pattern leaves currentDate null, and the time
                // text is then blank.
                currentDate = format.parse(list.getJamDatang());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.btnCheckIn.setVisibility(View.GONE);
            holder.btnCheckOut.setVisibility(View.VISIBLE);

            holder.meeting_time.setText(currentDate == null ? "" : requiredFormat.format(currentDate));

        } else {

            // Rows not yet attended show only the check-in button and no time.
            holder.btnCheckIn.setVisibility(View.VISIBLE);
            holder.btnCheckOut.setVisibility(View.GONE);

            holder.meeting_time.setText("");

        }

        // A new listener is set on each bind, replacing the one from the row's previous item.
        holder.btnCheckIn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                holder.btnCheckIn.clearAnimation();

                // Hiding the button while the spinner shows keeps a second tap from sending
                // another request before this one ends.
                holder.btnCheckIn.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);

                url = new Url();
                RequestParams params = new RequestParams();
                // The id is read from the row's TextView, which holds the id set at bind time.
                params.put("id", holder.visitor_id.getText().toString());
                params.put("pendaftar", id);

                // The session parameter is sent only when a session id has been stored.
                if(!idSession.equals("")) {
                    params.put("session", idSession);
                }

                url.setHadirManual(params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // A response without a "tamu" object, or without "isHadir" or
                            // "namaLengkap" in it, throws JSONException and sends control to the
                            // catch below, which restores the check-in button.
                            final JSONObject tamuObject = response.getJSONObject("tamu");

                            // The value is discarded; the call only makes the key mandatory.
                            tamuObject.getString("isHadir");
                            String namaTamu = tamuObject.getString("namaLengkap");
                            // Optional fields fall back to "-", which checkIfEmpty leaves
                            // unchanged because it only replaces the empty string.
                            String jumlah = tamuObject.optString("jumlahOrang", "-");
                            String dari = tamuObject.optString("dariPihak", "-");
                            String meja = tamuObject.optString("meja", "-");
                            String kota = tamuObject.optString("kota", "-");
                            String negara = tamuObject.optString("negara", "-");
                            // Drops the first 19 characters of the id text, so the text must be at
                            // least 19 characters long; exactly 19 gives an empty string, shown as
                            // the placeholder.
                            String noTamu = holder.visitor_id.getText().toString().substring(19);

                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.popup_tamu);

                            TextView nama = (TextView) dialog.findViewById(R.id.namaTamu);
                            TextView namaPihak = (TextView) dialog.findViewById(R.id.dariPihak);
                            TextView jumlah_orang = (TextView) dialog.findViewById(R.id.jumlahOrang);
                            TextView table = (TextView) dialog.findViewById(R.id.table);
                            TextView no_id = (TextView) dialog.findViewById(R.id.noTamu);
                            TextView nama_kota = (TextView) dialog.findViewById(R.id.kota);
                            TextView nama_negara = (TextView) dialog.findViewById(R.id.negara);
                            TextView thank_text = (TextView) dialog.findViewById(R.id.titlet);

                            nama.setText(checkIfEmpty(namaTamu));
                            namaPihak.setText(checkIfEmpty(dari));

                            // A count of "0" is shown as "-"; any other value gets a suffix, so
                            // "3" shows "3 People" and a missing count shows "- People".
                            if(jumlah.equals("0"))
                                jumlah_orang.setText("-");
                            else
                                jumlah_orang.setText(jumlah + " People");

                            table.setText(checkIfEmpty(meja));
                            no_id.setText(checkIfEmpty(noTamu));
                            nama_kota.setText(checkIfEmpty(kota));
                            nama_negara.setText(checkIfEmpty(negara));
                            thank_text.setText(context.getText(R.string.welcome));

                            Button btnSelfie = (Button) dialog.findViewById(R.id.btnSelfie);
                            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

                            // Only the close button stays visible in this popup.
                            btnCancel.setVisibility(View.GONE);
                            btnSelfie.setVisibility(View.GONE);

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The row's views switch to the attended state, and the item
                                    // is replaced by the checked-in record, so a later bind draws
                                    // it as attended too.
                                    TamuNoSessionJSON checkedIn = TamuNoSessionJSON.fromJson(tamuObject);
                                    if (checkedIn != null) {
                                        // replaceAll matches by equals; while both fields hold the
                                        // same list object, the first call already swaps the item
                                        // and the second finds nothing left to replace.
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
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                        } catch (JSONException e) {

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    holder.progress.setVisibility(View.GONE);
                                    holder.btnCheckIn.setVisibility(View.VISIBLE);

                                }
                            });

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String s) {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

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
        // The count follows filteredList, so a filtered view reports only its matches.
        return filteredList.size();
    }

    /**
     * While filteredList is still the same object as itemList, this also empties the full list
     * that later filtering searches.
     */
    public void clear() {
        filteredList.clear();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A query of "ab" keeps "Abdul" and "Nabila", since both sides are lowercased
                // before the substring test.
                String charString = charSequence.toString();
                ArrayList<TamuNoSessionJSON> shown;
                // An empty query restores the full list by handing back itemList itself, not a
                // copy.
                if (charString.isEmpty()) {
                    shown = itemList;
                } else {
                    ArrayList<TamuNoSessionJSON> filtered = new ArrayList<>();
                    for (TamuNoSessionJSON row : itemList) {

                        // This is a case-insensitive substring match on the name, and getNama_tamu
                        // must not return null. Filter runs performFiltering on a worker thread,
                        // so only publishResults, on the UI thread, assigns filteredList.
                        if (row.getNama_tamu().toLowerCase().contains(charString.toLowerCase())) {
                            filtered.add(row);
                        }
                    }

                    shown = filtered;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; the unchecked cast holds because performFiltering only
                // stores ArrayList values, and the whole list is then redrawn.
                filteredList = (ArrayList<TamuNoSessionJSON>) filterResults.values;
                notifyDataSetChanged();
            }

        };
    }
    /**
     * Maps the empty string to a placeholder and returns any other text unchanged; a null argument
     * throws NullPointerException.
     */
    public String checkIfEmpty(String param){
        if (param.equals(""))
            param="information not provided";
        return param;
    }
}
