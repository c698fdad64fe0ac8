/*
 * Fills a RecyclerView with one card per SessionJSON, showing the session name followed by its
 * start time, reformatted from a UTC timestamp into a readable local date and time. Tapping a card
 * writes that session's id and name into the "mypref" shared preferences and then opens
 * TamuHadirActivity; the intent itself carries no extras.
 */
package com.bridera.tamugoapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridera.tamugoapp.Json.SessionJSON;
import com.bridera.tamugoapp.R;
import com.bridera.tamugoapp.TamuHadirActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.RecyclerHolderEvent> {

    private ArrayList<SessionJSON> itemList;
    ArrayList<SessionJSON> filteredList;
    private Context context;

    /**
     * VisitorAdapter reads "idSession" back from this same preferences file.
     */
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;

    public SessionAdapter(Context context, ArrayList<SessionJSON> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerHolderEvent onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        int viewid = R.layout.card_session;
        if(getItemCount() >= 1){
            // Both branches inflate the same card layout, so the item count does not change which
            // view is built.
            view = LayoutInflater.from(parent.getContext()).inflate(viewid, null);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(viewid, null);
        }

        return new RecyclerHolderEvent(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolderEvent holder, int position) {
        SessionJSON list = itemList.get(position);

        // The start time must match this pattern exactly, with milliseconds and literal 'T' and
        // 'Z', and it is read as UTC. The output pattern has no zone set, so it prints in the
        // device's default zone with a 12-hour clock and AM/PM.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.ENGLISH);
        Date currentDate = null;
        try {
            currentDate = simpleDateFormat.parse(list.getWaktuMulai());
            holder.nama.setText( list.getNama()+", "+ sdf.format(currentDate) );
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class RecyclerHolderEvent extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nama;

        RecyclerHolderEvent(View view) {
            super(view);
            view.setOnClickListener(this);

            nama = (TextView)view.findViewById(R.id.txtSession);

        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();

            Context context = itemView.getContext();
            Intent intent = new Intent(context, TamuHadirActivity.class);

            sharedpreferences = context.getSharedPreferences(mypreference,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("idSession", itemList.get(pos).getIds());
            editor.putString("namaSession", itemList.get(pos).getNama());
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // activity started next already sees both values.
            editor.apply();

            context.startActivity(intent);
        }
    }

}
