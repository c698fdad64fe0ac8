/*
 * Shows the guest list of one event, checks guests in by scanning their QR codes, and lets the
 * operator capture a selfie photo or video of each guest and write the guest's details to a
 * connected Bluetooth device. onCreate reads the event and session settings from the "mypref"
 * preferences and calls fetch, which loads the list from the server into one of two adapters,
 * chosen by whether a session id is stored. A scan result goes to loadData, which asks the server
 * about the code, fills a popup dialog created just before the request, and starts PrintCommand on
 * the shared Bluetooth socket. The stored scan method decides what the popup offers next: nothing
 * extra, a countdown selfie through the legacy Camera API saved by mPicture, or a video through
 * the Annca library that is handled in onActivityResult. The flag cameraStatus, the camera objects
 * and the static guest id and name link these steps, so each must be set before the step that
 * reads it.
 */
package com.bridera.tamugoapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridera.tamugoapp.Adapter.VisitorAdapter;
import com.bridera.tamugoapp.Adapter.VisitorNoSessionAdapter;
import com.bridera.tamugoapp.Helper.SessionManager;
import com.bridera.tamugoapp.Helper.SqLiteUser;
import com.bridera.tamugoapp.Json.TamuJSON;
import com.bridera.tamugoapp.Json.TamuNoSessionJSON;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.vision.barcode.Barcode;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.github.memfis19.annca.Annca;
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the Runnable handed to a worker thread in onActivityResult, so the blocking
 * Bluetooth connect in run() stays off the UI thread.
 */
public class ListTamuActivity extends AppCompatActivity implements  Runnable  {

    protected static final String TAG = "TAG";

    Button captureButton, tryagain;
    RelativeLayout noconnection, noguest, camera, search;
    private ProgressDialog pDialog;
    SqLiteUser dbUser;
    SessionManager session;
    Toolbar toolbar;
    String fb, namaEvent, kodeAkses, id, status, idSession;
    RecyclerView rView;
    ImageView img;
    FrameLayout preview;
    TextView count;
    String urlGambar;
    Button submit, tryconnection;
    /**
     * Holds "1" to "4" as written by changeScan, and onCreate replaces this default with the
     * stored value. "1" makes the fab use the back camera, "2" hides the popup's follow-up button,
     * "3" offers a selfie photo and "4" offers a video.
     */
    String scanMethod = "1";
    Url url;
    private ShimmerFrameLayout mShimmerViewContainer;
    FloatingActionButton fab;
    LinearLayoutManager lLayout;
    VisitorAdapter adapter;
    VisitorNoSessionAdapter adapter2;
    /**
     * Data backs VisitorAdapter when a session id is stored and data2 backs
     * VisitorNoSessionAdapter otherwise. Only one pair is used during an activity's life, because
     * idSession is read once in onCreate. fetch appends to these lists, so a list must be emptied
     * before a refetch or its rows appear twice.
     */
    ArrayList<TamuJSON> Data;
    ArrayList<TamuNoSessionJSON> data2;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the private preferences file that holds the event code, event name, image URL,
     * status, session id and scan method; the language setting goes to the default preferences
     * instead.
     */
    public static final String mypreference = "mypref";

    /**
     * Static so the static getOutputMediaFile can build file names from them. A successful scan in
     * loadData sets them, and they are read later when a selfie is saved or a video is moved, so a
     * scan must succeed before either is stored.
     */
    static String idTamu, namaTamu;
    Button mDisc,mPrint,mScan;

    /**
     * Request codes told apart in onActivityResult; CAPTURE_MEDIA below uses 3, so all three
     * results stay distinct.
     */
    private final static int REQUEST_CONNECT_DEVICE = 1;
    private final static int REQUEST_ENABLE_BT = 2;
    private ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Static, so a connection made here outlives this activity instance, for example across the
     * recreate done by a language change. run() replaces it, and PrintCommand writes to it.
     */
    public static BluetoothSocket mBluetoothSocket;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;

    /**
     * Set from the server's package flag in fetch; it chooses which options menu is inflated and
     * which camera the fab starts.
     */
    Boolean selfie = false;
    String chooseSelfie="";

    /**
     * True only while the selfie camera screen is up; the lifecycle methods and onBackPressed
     * release the camera and restore the list only when it is set.
     */
    Boolean cameraStatus = false;
    /**
     * Index of the camera opened for selfies, set by getCameraInstance and read by mPicture to
     * learn how that camera is mounted.
     */
    private int cameraId = 0;

    LinearLayout layoutDariPihak,layoutTable,layoutPeople,layoutKota,layoutNegara,layoutTitle2;
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    public static final int CAPTURE_MEDIA = 3;
    Locale locale;
    /**
     * Row from the local user table; onCreate takes its "fb" and "uid" entries.
     */
    HashMap<String,String> user;

    Dialog dialog;
    /**
     * Runs after takePicture with JPEG bytes. It decodes them, rotates them by the front camera's
     * mounting orientation and mirrors them through rotate, re-encodes at JPEG quality 90, writes
     * the result to the file from getOutputMediaFile and shows it in img. If no file can be made,
     * nothing is saved or shown, and write errors are only logged.
     */
    Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                return;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(cameraId, camInfo);
                // rotate also flips the image horizontally, so the stored picture is the mirror
                // image of the rotated frame.
                Bitmap bitmap2 = rotate(bitmap,camInfo.orientation);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                byte[] byteArray = bytes.toByteArray();
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(byteArray);
                }
                img.setVisibility(View.VISIBLE);
                img.setImageBitmap(bitmap2);

            } catch (FileNotFoundException e) {
                Log.e("error1",e.getMessage());
            } catch (IOException e) {
                Log.e("error2",e.getMessage());
            }
        }
    };

    private Camera mCamera;
    private CameraPreview mCameraPreview;

    /**
     * Created on the UI thread along with the activity, so handleMessage runs there; the worker in
     * run() sends an empty message after a successful connect so the progress dialog is dismissed
     * from the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mBluetoothConnectProgressDialog.dismiss();
            Toast.makeText(ListTamuActivity.this, "Device Connected", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when connecting to the
     * chosen device.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Reads the stored settings, wires the toolbar, fab and search box, and starts the first fetch
     * sorted by "namaDepan"; the list, the adapters and the menu all depend on that response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_tamu);

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = new SessionManager(getApplicationContext());
        dbUser = new SqLiteUser(getApplicationContext());
        user = dbUser.getUserDetails();
        fb = user.get("fb");
        id = user.get("uid");

        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        editor = sharedpreferences.edit();

        // Missing keys read as ""; an empty idSession selects the no-session list and request form
        // throughout the class.
        scanMethod = sharedpreferences.getString("scanMethod","");
        kodeAkses = sharedpreferences.getString("kodeAkses","");
        namaEvent = sharedpreferences.getString("namaAcara","");
        urlGambar = sharedpreferences.getString("urlImage","");
        status = sharedpreferences.getString("status","");
        chooseSelfie = sharedpreferences.getString("chooseSelfie","");
        idSession = sharedpreferences.getString("idSession","");
        // Ensures a scan method is stored: when it is absent, "1" is written and read back. apply
        // updates the in-memory preferences at once, so the read sees "1" even before the disk
        // write finishes.
        if(sharedpreferences.contains("scanMethod")){
            Log.e("1","masukkan scan method");
            scanMethod = sharedpreferences.getString("scanMethod","");

        }else{
            editor.putString("scanMethod", "1");
            editor.apply();
            scanMethod = sharedpreferences.getString("scanMethod","");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        toolbar.setOverflowIcon(drawable);
        Drawable backButton = getResources().getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(backButton);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's back arrow opens TamuHadirActivity and finishes this one, as onBackPressed
        // does outside camera mode.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(), TamuHadirActivity.class);
                startActivity(intent);
                finish();
            }
        });
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(namaEvent);
        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        noconnection = (RelativeLayout) findViewById(R.id.noconnection);
        noguest = (RelativeLayout) findViewById(R.id.noguest);
        camera = (RelativeLayout) findViewById(R.id.camera);
        search = (RelativeLayout) findViewById(R.id.search_layout);

        // Asks for camera permission up front without waiting for the answer; the scanner and the
        // selfie camera start later, from user actions.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);

        Data = new ArrayList<TamuJSON>();
        data2 = new ArrayList<TamuNoSessionJSON>();

        lLayout = new LinearLayoutManager(this);
        rView = (RecyclerView)findViewById(R.id.my_recycler_view);
        rView.setLayoutManager(lLayout);
        rView.setItemAnimator(new DefaultItemAnimator());
        fetch("namaDepan");

        fab = (FloatingActionButton)findViewById(R.id.fab);
        // With the selfie package, method "1" scans with the back camera and any other method with
        // the front camera; without the package, the back camera is used every time.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selfie){
                    if(scanMethod.equals("1")){
                        startScanWithBackCamera();
                    }else {
                        startScan();
                    }
                }else {
                    startScanWithBackCamera();
                }
            }
        });

        EditText txtSearch = (EditText)findViewById(R.id.search_box);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters whichever adapter matches the session mode; until the first fetch
                // succeeds that adapter is null, and typing has no effect.
                if(!idSession.equals("")){
                    if(adapter!=null){
                        adapter.getFilter().filter(s.toString());
                    }
                }else if(adapter2!=null){
                    adapter2.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Sends the event code and sort key, plus the session id when one is stored, to getSemuaTamu.
     * On success it appends the parsed guests to Data or data2, builds a new adapter with the
     * event's IANA time zone, and replaces the shimmer placeholder with the list or the no-guest
     * panel. On failure it shows the no-connection panel with a retry button. Results are
     * appended, so callers empty the current list before fetching again.
     */
    private void fetch(String sort) {
        url=new Url();

        RequestParams params=new RequestParams();
        params.put("kodeAkses",kodeAkses);
        params.put("sort",sort);
        if(!idSession.equals("")){
            params.put("session",idSession);
        }

        url.getSemuaTamu(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    Log.d("1", response.toString());

                    // The response must hold a "package" object with a boolean "selfie", a
                    // "timezone" object with a string "IANA" and a "tamu" array; a missing key
                    // throws JSONException, which ends in the server-error Snackbar.
                    JSONObject packagesDetail = response.getJSONObject("package");
                    // The new value is used the next time onPrepareOptionsMenu runs and on the
                    // next fab tap.
                    selfie = packagesDetail.getBoolean("selfie");
                    JSONObject timezoneDetail = response.getJSONObject("timezone");

                    JSONArray jsonArry;
                    if(idSession.equals("")){
                        jsonArry=response.getJSONArray("tamu");
                        ArrayList<TamuNoSessionJSON> data= TamuNoSessionJSON.fromJson(jsonArry);
                        data2.addAll(data);
                        adapter2= new VisitorNoSessionAdapter(ListTamuActivity.this, data2, timezoneDetail.getString("IANA"));
                        rView.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                    }else {
                        jsonArry=response.getJSONArray("tamu");
                        ArrayList<TamuJSON> data=TamuJSON.fromJson(jsonArry);
                        Data.addAll(data);
                        adapter= new VisitorAdapter(ListTamuActivity.this, Data, timezoneDetail.getString("IANA"));
                        rView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // An empty "tamu" array (length 0) shows the no-guest panel; any other length
                    // hides it. The shimmer stops in both cases.
                    if(jsonArry.length() <= 0){
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        noguest.setVisibility(View.VISIBLE);
                    }else {
                        noguest.setVisibility(View.GONE);
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.errorServer, Snackbar.LENGTH_LONG)
                            .show();
                }

            }
            @Override
            public void onFailure(Throwable e, String s) {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                noguest.setVisibility(View.GONE);
                noconnection.setVisibility(View.VISIBLE);
                tryconnection = (Button)findViewById(R.id.btnTryAgain);
                // Each failure sets a new listener on the retry button, replacing the one before,
                // so one tap starts one retry.
                tryconnection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        runOnUiThread(new Runnable() {
                            public void run()
                            {
                                noconnection.setVisibility(View.GONE);
                                noguest.setVisibility(View.GONE);
                                mShimmerViewContainer.setVisibility(View.VISIBLE);
                                mShimmerViewContainer.startShimmerAnimation();
                                // The backing list is emptied first because onSuccess adds to it
                                // with addAll; without this the retried rows would follow the old
                                // ones.
                                if(!idSession.equals("")){
                                    if(adapter!=null){
                                        Data.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }else {
                                    if(adapter2!=null){
                                        data2.clear();
                                        adapter2.notifyDataSetChanged();
                                    }
                                }
                                fetch("namaDepan");
                            }
                        });
                    }
                });

            }

        });
    }

    /**
     * If the activity returns while the selfie screen was up, the flag is cleared, any camera is
     * released, and the list with its toolbar, fab and search bar comes back, so returning always
     * leaves selfie mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(cameraStatus == true){
            cameraStatus = false;
            // mCamera is normally already null here because onPause released it; the catch absorbs
            // the exception from calling stopPreview on null.
            try{
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                preview.removeView(mCameraPreview);
            }catch(Exception e){
                e.printStackTrace();
            }
            fab.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
            camera.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while paused but leaves cameraStatus set, so onResume knows to restore
        // the list view.
        if(cameraStatus == true && mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            preview.removeView(mCameraPreview);
        }

    }
    /**
     * Same release as onPause, also done in onDestroy; by then mCamera is usually null, and the
     * resulting exception is caught and printed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(cameraStatus == true){
            try{
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                preview.removeView(mCameraPreview);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(cameraStatus == true){
            try{
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                preview.removeView(mCameraPreview);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In camera mode, back leaves the selfie screen, restores the list controls and opens a
        // new front-camera scan; otherwise it leaves for TamuHadirActivity. showCameraSelfie also
        // calls this when no camera opens, which relies on cameraStatus already being true.
        if(cameraStatus == true){
            cameraStatus = false;
            try{
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                preview.removeView(mCameraPreview);
            }catch(Exception e){
                e.printStackTrace();
            }
            fab.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
            camera.setVisibility(View.GONE);
            startScan();
        }else{
            Intent intent=new Intent(getApplicationContext(), TamuHadirActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (selfie) {
            getMenuInflater().inflate(R.menu.list_scan_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.list_tamu_menu, menu);
        }
        return true;
    }

    /**
     * The menu is cleared and inflated again each time it is prepared because selfie can change
     * after fetch returns; onCreateOptionsMenu alone would keep the menu built before the
     * response.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (selfie) {
            getMenuInflater().inflate(R.menu.list_scan_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.list_tamu_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Logout marks the session logged out, ends the Facebook login when the user signed in
        // that way ("fb" equals "1") and a token exists, deletes the local user rows and opens
        // LoginActivity. fb must be non-null for the equals call.
        if (id == R.id.action_settings) {
            session.setLogin(false);
            if (fb.equals("1")){
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }

            dbUser.deleteUsers();

            Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        // Refresh shows the shimmer, clears the current adapter and fetches again by "namaDepan";
        // if no adapter exists yet, only the fetch happens.
        if (id == R.id.action_refresh){
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mShimmerViewContainer.startShimmerAnimation();
            if(!idSession.equals("")){
                if(adapter!=null){
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            }else {
                if(adapter2!=null){
                    adapter2.clear();
                    adapter2.notifyDataSetChanged();
                }
            }

            fetch("namaDepan");
        }
        if(id == R.id.actionlanguage){
           showChangeLangDialog();
        }
        if(id == R.id.actionSort){
            showSortByDialog();
        }
        // The scan-method dialog is offered whenever status is "example"; for any other status it
        // needs the selfie package.
        if(!status.equals("example")) {
            if(selfie){
                if (id == R.id.actionScan) {
                    showScanDialog();
                }
            }
        }else {
            if (id == R.id.actionScan) {
                showScanDialog();
            }
        }

        // With no Bluetooth adapter a toast is shown. With Bluetooth off, the user is asked to
        // enable it and onActivityResult continues from there. When it is on, the device picker
        // opens at once, and its result arrives as REQUEST_CONNECT_DEVICE.
        if(id == R.id.actionBluetooth){
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, "Message1", Toast.LENGTH_SHORT).show();

            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent,
                            REQUEST_ENABLE_BT);
                } else {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(this,
                            DeviceListActivity.class);
                    startActivityForResult(connectIntent,
                            REQUEST_CONNECT_DEVICE);
                }
            }

            }
        return super.onOptionsItemSelected(item);
    }


    /**
     * On "Change" the spinner's selected position goes to changeScan; Cancel leaves the method as
     * it was.
     */
    private void showScanDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.scan_dialog, null);
        alert.setView(mView);

        final Spinner spinner1 = (Spinner) mView.findViewById(R.id.spinner2);

        alert.setTitle(getResources().getString(R.string.scanMethod));

        alert.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                int pos = spinner1.getSelectedItemPosition();
                changeScan(pos);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.create().show();
    }


    /**
     * Maps spinner positions 0, 1, 2 and 3 to the stored methods "1", "2", "3" and "4", and any
     * other position falls back to "1". Example: the third entry (position 2) stores "3", so the
     * next successful scan offers "Take Selfie".
     */
    void changeScan(int pos) {
        switch (pos) {
            case 0:
                editor.putString("scanMethod", "1");
                editor.apply();
                scanMethod = sharedpreferences.getString("scanMethod", "");
                break;
            case 1:
                editor.putString("scanMethod", "2");
                editor.apply();
                scanMethod = sharedpreferences.getString("scanMethod", "");
                break;
            case 2:
                editor.putString("scanMethod", "3");
                editor.apply();
                scanMethod = sharedpreferences.getString("scanMethod", "");
                break;
            case 3:
                editor.putString("scanMethod", "4");
                editor.apply();
                scanMethod = sharedpreferences.getString("scanMethod", "");
                break;
            default:
                editor.putString("scanMethod", "1");
                editor.apply();
                scanMethod = sharedpreferences.getString("scanMethod", "");
        }
    }

    /**
     * Opens the front-camera QR scanner. On a result it builds a new guest popup, stores its
     * optional rows in fields for loadData, and asks the server about the scanned value with the
     * logged-in user's id. The dialog must exist before loadData's response arrives, because that
     * response fills and shows it. Cancel, back, Submit and a finished video all return here, so
     * those flows resume on the front camera.
     */
    public void startScan(){
        // Cleared so the lifecycle callbacks stop treating the screen as the selfie camera while
        // the scanner runs.
        cameraStatus=false;

        MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withFrontfacingCamera()
                .withCenterTracker()
                .withText("Please scan QRCode to camera")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(final Barcode barcode) {
                        Toast.makeText(getApplicationContext(),
                                "QRcode scanned successfully",
                                Toast.LENGTH_LONG).show();

                        dialog = new Dialog(ListTamuActivity.this);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.popup_tamu);

                       layoutDariPihak = (LinearLayout)dialog.findViewById(R.id.layoutDariPihak);
                       layoutTable = (LinearLayout)dialog.findViewById(R.id.layoutTable);
                       layoutPeople = (LinearLayout)dialog.findViewById(R.id.layoutPeople);
                       layoutKota = (LinearLayout)dialog.findViewById(R.id.layoutKota);
                       layoutNegara = (LinearLayout)dialog.findViewById(R.id.layoutNegara);
                       layoutTitle2 = (LinearLayout)dialog.findViewById(R.id.layoutTitle2);

                        loadData(barcode.rawValue,id);

                    }
                }).build();
        materialBarcodeScanner.startScan();
    }

    /**
     * Same flow as startScan but with the back camera; the fab is what starts it.
     */
    public void startScanWithBackCamera(){
        cameraStatus=false;

        MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Please scan QRCode to camera")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(final Barcode barcode) {
                        Toast.makeText(getApplicationContext(),
                                "QRcode scanned successfully",
                                Toast.LENGTH_LONG).show();

                        dialog = new Dialog(ListTamuActivity.this);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.popup_tamu);

                        layoutDariPihak = (LinearLayout)dialog.findViewById(R.id.layoutDariPihak);
                        layoutTable = (LinearLayout)dialog.findViewById(R.id.layoutTable);
                        layoutPeople = (LinearLayout)dialog.findViewById(R.id.layoutPeople);
                        layoutKota = (LinearLayout)dialog.findViewById(R.id.layoutKota);
                        layoutNegara = (LinearLayout)dialog.findViewById(R.id.layoutNegara);
                        layoutTitle2 = (LinearLayout)dialog.findViewById(R.id.layoutTitle2);

                        loadData(barcode.rawValue,id);

                    }
                }).build();
        materialBarcodeScanner.startScan();
    }

    /**
     * Posts the scanned value, event code, user id and, when stored, the session id to
     * scanBarcode. A flash code of "200" fills the popup with the guest's details and sets up the
     * follow-up button for the current scan method; any other code turns the popup into an error
     * with its detail rows hidden. Parse errors show the server-error Snackbar, and network
     * failures the no-connection Snackbar.
     */
    private void loadData(final String barcodeValue, String idPendaftar) {
        url = new Url();
        RequestParams params = new RequestParams();
        params.put("id", barcodeValue);
        params.put("kodeAkses", kodeAkses);
        params.put("pendaftar", idPendaftar);
        if(!idSession.equals("")){
            params.put("session",idSession);
        }
        url.scanBarcode(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject flash = response.getJSONObject("flash");

                    // Printing starts before the code check and runs on its own thread; if no
                    // device is connected or the response lacks guest fields, that thread only
                    // logs the exception.
                    PrintCommand(response);

                    if (flash.getString("code").equals("200")) {
                        JSONObject tamuDetail = response.getJSONObject("tamu");
                        String isHadir = response.getString("isHadir");

                        // Stored in the static fields that later name the selfie or video file.
                        idTamu = barcodeValue;
                        namaTamu = tamuDetail.getString("namaLengkap");
                        // optString gives "-" only when the key is absent; a key that is present
                        // but empty comes back as "", and checkIfEmpty turns that into "-" for
                        // display.
                        String jumlahOrang = tamuDetail.optString("jumlahOrang","-");
                        String dariPihak = tamuDetail.optString("dariPihak","-");
                        String table = tamuDetail.optString("meja","-");
                        String kota = tamuDetail.optString("kota","-");
                        String negara = tamuDetail.optString("negara","-");
                        // The guest number shown is the scanned value from index 19 on, so a
                        // 25-character value shows its last 6 characters. The value needs at least
                        // 19 characters for substring to succeed.
                        String noTamu = barcodeValue.substring(19);

                        layoutDariPihak.setVisibility(View.VISIBLE);
                        layoutPeople.setVisibility(View.VISIBLE);
                        layoutTable.setVisibility(View.VISIBLE);
                        layoutKota.setVisibility(View.VISIBLE);
                        layoutNegara.setVisibility(View.VISIBLE);
                        layoutTitle2.setVisibility(View.VISIBLE);

                        TextView nama = (TextView) dialog.findViewById(R.id.namaTamu);
                        TextView dariPihak2 = (TextView)dialog.findViewById(R.id.dariPihak);
                        TextView jumlah = (TextView)dialog.findViewById(R.id.jumlahOrang);
                        TextView table2 = (TextView)dialog.findViewById(R.id.table);
                        TextView notamu = (TextView)dialog.findViewById(R.id.noTamu);
                        TextView title = (TextView)dialog.findViewById(R.id.titlet);
                        TextView kota2 = (TextView)dialog.findViewById(R.id.kota);
                        TextView negara2 = (TextView)dialog.findViewById(R.id.negara);
                        final TextView error = (TextView) dialog.findViewById(R.id.err);

                        // The server sends isHadir as a string, so it is compared with "true"
                        // rather than read as a boolean.
                        if(isHadir.equals("true")){
                            error.setVisibility(View.VISIBLE);
                        }else {
                            error.setVisibility(View.GONE);
                        }
                        nama.setText(checkIfEmpty(namaTamu));
                        dariPihak2.setText(checkIfEmpty(dariPihak));
                        // A count of "0" shows "-", and "3" shows "3 People".
                        if(jumlahOrang.equals("0")){
                            jumlah.setText("-");
                        }else {
                            jumlah.setText(jumlahOrang + " " + "People");
                        }
                        table2.setText(checkIfEmpty(table));
                        notamu.setText(checkIfEmpty(noTamu));
                        kota2.setText(checkIfEmpty(kota));
                        negara2.setText(checkIfEmpty(negara));

                        title.setText(getText(R.string.welcome));

                        Button btnSelfie = (Button) dialog.findViewById(R.id.btnSelfie);
                        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                        Button btnClose = (Button)dialog.findViewById(R.id.btnClose);

                        // Method "2" hides the follow-up button. "3" turns it into a selfie button
                        // that sets cameraStatus before the camera screen opens, so back and
                        // lifecycle handling treat that screen as active. "4" turns it into a
                        // video button. For "1" the button keeps the state set by the layout.
                        if(scanMethod.equals("2")){
                            btnSelfie.setVisibility(View.GONE);

                        }
                        if(scanMethod.equals("3")){
                            btnSelfie.setVisibility(View.VISIBLE);
                            btnSelfie.setText("Take Selfie");
                            btnSelfie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    cameraStatus = true;
                                    getSupportActionBar().hide();
                                    camera.setVisibility(View.VISIBLE);
                                    showCameraSelfie();
                                }
                            });
                        }
                        if(scanMethod.equals("4")){
                            btnSelfie.setVisibility(View.VISIBLE);
                            btnSelfie.setText("Take Video");
                            btnSelfie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    showVideoRecording();
                                }
                            });
                        }

                        // Cancel opens the next front-camera scan; Close only dismisses the popup
                        // and leaves the list showing.
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startScan();
                            }
                        });

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    } else {
                        // In the error popup the detail rows are made INVISIBLE rather than GONE,
                        // so they keep their space, and no follow-up button is offered.
                        TextView nama = (TextView) dialog.findViewById(R.id.namaTamu);
                        TextView notamu = (TextView)dialog.findViewById(R.id.noTamu);
                        TextView title = (TextView)dialog.findViewById(R.id.titlet);

                        Button btnSelfie = (Button) dialog.findViewById(R.id.btnSelfie);
                        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                        btnSelfie.setVisibility(View.GONE);
                        layoutDariPihak.setVisibility(View.INVISIBLE);
                        layoutPeople.setVisibility(View.INVISIBLE);
                        layoutTable.setVisibility(View.INVISIBLE);
                        layoutKota.setVisibility(View.INVISIBLE);
                        layoutNegara.setVisibility(View.INVISIBLE);
                        layoutTitle2.setVisibility(View.INVISIBLE);

                        nama.setText(getText(R.string.errorSalahEvent));
                        title.setText("Error");
                        notamu.setText("");
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startScan();
                            }
                        });

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                } catch (JSONException e) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.errorServer, Snackbar.LENGTH_LONG)
                            .show();
                    e.printStackTrace();
                }
            }

            // After a network failure the popup built for this scan is never shown.
            @Override
            public void onFailure(Throwable e, String s) {
                Snackbar.make(findViewById(android.R.id.content), R.string.no_connection, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


    }
    /**
     * Returns "-" for an empty string and the input otherwise; the argument must be non-null
     * because equals is called on it.
     */
    public String checkIfEmpty(String string) {
        if (string.equals("")) {
            return "-";
        } else {
            return string;
        }
    }

    public void showChangeLangDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View mView = getLayoutInflater().inflate(R.layout.language_dialog, null);
        alert.setView(mView);
        final Spinner spinner1 = (Spinner) mView.findViewById(R.id.spinner1);

        alert.setTitle(getResources().getString(R.string.lang_dialog_title));

        alert.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                int pos = spinner1.getSelectedItemPosition();
                changeLang(pos);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.create().show();
    }

    /**
     * Position 1 stores "in" and any other position stores "en" under "LANG" in the default
     * preferences, then applies that language.
     */
    void changeLang(int pos) {
        switch (pos) {
            case 1:
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "in").apply();
                setLangRecreate("in");
                break;
            default:
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "en").apply();
                setLangRecreate("en");
        }
    }

    /**
     * Sets the default locale and the resources' configuration, then recreate rebuilds the
     * activity, which runs onCreate again and with it a fresh fetch shown with the new strings.
     */
    public void setLangRecreate(String language) {
        Configuration config = getBaseContext().getResources().getConfiguration();
        locale = new Locale(language);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        recreate();
    }

    public void showSortByDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View mView = getLayoutInflater().inflate(R.layout.sortby_dialog, null);
        alert.setView(mView);
        final Spinner spinner1 = (Spinner) mView.findViewById(R.id.spinner2);

        alert.setTitle("Sort By");

        alert.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                int pos = spinner1.getSelectedItemPosition();
                changeSort(pos);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.create().show();
    }

    /**
     * Position 0 fetches again sorted by "jamDatang", and any other position by "namaDepan"; both
     * clear the current adapter first because fetch appends.
     */
    void changeSort(int pos) {
        switch (pos) {
            case 0:
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmerAnimation();
                if(!idSession.equals("")){
                    if(adapter!=null){
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if(adapter2!=null){
                        adapter2.clear();
                        adapter2.notifyDataSetChanged();
                    }
                }

                fetch("jamDatang");
                break;
            default:
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmerAnimation();
                if(!idSession.equals("")){
                    if(adapter!=null){
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if(adapter2!=null){
                        adapter2.clear();
                        adapter2.notifyDataSetChanged();
                    }
                }
                fetch("namaDepan");
        }
    }

    /**
     * Opens the front camera into the preview frame, hides the fab and search bar, and resets the
     * capture controls. Capture runs a 5-second countdown and then takePicture with mPicture.
     * Submit releases the camera, restores the list and starts the next front-camera scan, while
     * Try Again only resets the controls. The caller must set cameraStatus and show the camera
     * layout first.
     */
    public void showCameraSelfie(){
        mCamera = getCameraInstance();
        // With no camera, onBackPressed undoes the camera mode set by the caller and returns to
        // scanning.
        if (mCamera == null) {
            onBackPressed();
            return;
        }
        // Turns the preview by 90 degrees for portrait display.
        mCamera.setDisplayOrientation(90);
        mCameraPreview = new CameraPreview(this, mCamera);
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mCameraPreview);

        // Returning true consumes every touch on the preview, so taps do not reach the views
        // beneath it.
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        //Imageview
        img = (ImageView)findViewById(R.id.imageView);

        //Textview
        count = (TextView)findViewById(R.id.textView4);

        //Buttons
        submit = (Button) findViewById(R.id.btnSubmitPhoto);
        tryagain = (Button) findViewById(R.id.btnTry);
        captureButton = (Button) findViewById(R.id.button_capture);


        fab.setVisibility(View.GONE);
        search.setVisibility(View.GONE);

        img.setVisibility(View.GONE);
        img.setImageDrawable(null);
        submit.setVisibility(View.GONE);
        tryagain.setVisibility(View.GONE);
        captureButton.setVisibility(View.VISIBLE);
        captureButton.setEnabled(true);
        count.setVisibility(View.VISIBLE);
        count.setText("SMILE!");
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A 5000 ms countdown that ticks every 1000 ms; the capture button stays
                        // disabled while it runs, so a second tap cannot start another timer.
                        new CountDownTimer(5000, 1000) {
                            @Override

                            public void onFinish() {
                                // A pause during the countdown has released the camera.
                                if (mCamera == null) {
                                    return;
                                }
                                img.setVisibility(View.VISIBLE);
                                count.setVisibility(View.INVISIBLE);
                                shootSound();
                                // takePicture hands the JPEG to mPicture later; the controls below
                                // switch to Submit and Try Again without waiting for it.
                                mCamera.takePicture(null, null, null, mPicture);

                                captureButton.setEnabled(true);
                                captureButton.setVisibility(View.INVISIBLE);
                                submit.setVisibility(View.VISIBLE);
                                tryagain.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onTick(long l) {
                                // Integer division drops the fraction, so 3400 ms left shows 3.
                                long timeRemaining = l / 1000;
                                count.setVisibility(View.VISIBLE);
                                count.setText("" + timeRemaining);
                                captureButton.setEnabled(false);

                            }
                        }.start();
                    }
                }
        );
        // Releases the camera before restoring the list screen; the photo was already written by
        // mPicture.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    preview.removeView(mCameraPreview);
                }catch(Exception e){
                    e.printStackTrace();
                }
                getSupportActionBar().show();
                search.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                camera.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                img.setImageDrawable(null);
                startScan();
            }
        });
        // Returns to the countdown state with the same camera and preview still open.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count.setVisibility(View.VISIBLE);
                count.setText("SMILE!");
                captureButton.setEnabled(true);
                captureButton.setVisibility(View.VISIBLE);

                img.setVisibility(View.GONE);
                img.setImageDrawable(null);
                submit.setVisibility(View.GONE);
                tryagain.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Configures the Annca recorder with request code CAPTURE_MEDIA, a file limit of 5 * 1024 *
     * 1024 = 5,242,880 bytes and a minimum length of 30 * 1000 = 30,000 ms, that is 30 seconds,
     * then launches it; the recording comes back through onActivityResult.
     */
    public void showVideoRecording(){
        AnncaConfiguration.Builder videoOnly = new AnncaConfiguration.Builder(this,
                CAPTURE_MEDIA);
        videoOnly.setCameraFace(6);
        videoOnly.setMediaAction(100);
        videoOnly.setMediaQuality(10);
        videoOnly.setVideoFileSize(5 * 1024 * 1024);
        videoOnly.setMinimumVideoDuration(30 * 1000);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        new Annca(videoOnly.build())
                .launchCamera();

    }
    /**
     * Returns the index of the first front-facing camera, or -1 when there is none.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                Log.d("1","Camera found");
                break;
            }
        }
        return cameraId;
    }

    /**
     * Stores the front camera index for mPicture and tries to open that camera into the mCamera
     * field. If opening fails, the error is logged and the field is returned as it stood, which is
     * null after an earlier release.
     */
    private Camera getCameraInstance(){
        cameraId = findFrontFacingCamera();
        try {
            mCamera = Camera.open(cameraId); // attempt to get a Camera instance

        }
        catch (Exception e){
            Log.e("camera",e.getMessage());
        }
        return mCamera;
    }

    /**
     * Builds Pictures/Tamugo/IMG_<id>_<name>.jpg on public external storage from the static guest
     * id and name, creating the folder when needed. It returns null when the folder cannot be made
     * or when the name resolves outside it. Example: id "A1" and name "Guest One" give
     * IMG_A1_Guest-One.jpg.
     */
    private static File getOutputMediaFile(){
        // replaceAll treats its first argument as a regex; a single space matches each space, so
        // "Guest One" becomes "Guest-One".
        String namaTamuT=namaTamu.replaceAll(" ","-");
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tamugo");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String fileName = "IMG_" + idTamu + "_" + namaTamuT;
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName + ".jpg");

        // The id and name come from the server and the scanned code, so a value such as "../x"
        // would point outside the folder; in that case this check makes the method return null.
        if (!isInsideDir(mediaStorageDir, mediaFile)) {
            Log.d("MyCameraApp", "invalid file name");
            return null;
        }

        return mediaFile;
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and links. The separator is appended to
     * the base so that a sibling folder such as "Tamugo2" does not pass as starting with "Tamugo".
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rotates by degree and then mirrors left to right by scaling x by -1; createBitmap applies
     * the matrix to the whole image with filtering, so width and height swap for 90 or 270
     * degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree){
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        mtx.postScale(-1, 1);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
    /**
     * Plays the shutter click only in normal ringer mode; the second test implies the first, so
     * silent and vibrate modes stay quiet.
     */
    public void shootSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            MediaActionSound sound = new MediaActionSound();
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
    }

    /**
     * Handles three results: the Annca recording, the device picker and the prompt to enable
     * Bluetooth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAPTURE_MEDIA:
                if (resultCode == RESULT_OK) {
                    // Key under which Annca returns the path of the recorded file.
                    String path = data.getStringExtra("io.memfis19.annca.camera_video_file_path");
                    Log.e("path",path);
                    String namaTamuT=namaTamu.replaceAll(" ","-");
                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tamugo");

                    if (!mediaStorageDir.exists()){
                        if (!mediaStorageDir.mkdirs()){
                            Log.d("MyCameraApp", "failed to create directory");
                        }
                    }
                    // The moved video is named <id>_<name> with no extension, for example
                    // "A1_Guest-One", in the same Pictures/Tamugo folder as the selfies.
                    String fileName = "" + idTamu + "_" + namaTamuT;
                    File inSD = new File(path);
                    File outSD = new File(mediaStorageDir.getPath() + File.separator + fileName + "");

                    // Same containment check as getOutputMediaFile; a name that resolves outside
                    // the folder leaves the video where Annca saved it.
                    if (isInsideDir(mediaStorageDir, outSD)) {
                        inSD.renameTo(outSD);
                    } else {
                        Log.d("MyCameraApp", "invalid file name");
                    }

                    // After each finished recording, scanning resumes with the front camera.
                    startScan();

                }
                break;
            case REQUEST_CONNECT_DEVICE: {
                // When DeviceListActivity return with device to connect
                if (resultCode != RESULT_OK) {
                    break;
                }
                // DeviceListActivity returns the chosen device's address under "DeviceAddress".
                String address = data.getExtras().getString("DeviceAddress");
                Log.v(TAG, "Coming incoming address " + address);
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
                // An indeterminate, non-cancelable dialog that stays up until mHandler dismisses
                // it after a successful connect.
                mBluetoothConnectProgressDialog = ProgressDialog.show(this,"Connecting...", mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, false);
                // Runs this activity's run() on a new thread because connect blocks until it
                // succeeds or fails.
                new Thread(this).start();
                break;
            }
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Once Bluetooth is on, this takes the same path as the already-enabled case:
                    // log the bonded devices and open the picker.
                    ListPairedDevices();
                    Intent connectIntent = new Intent(this, DeviceListActivity.class);
                    startActivityForResult(connectIntent,
                            REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(this, "Message", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Only logs the name and address of each bonded device; the choice itself is made in
     * DeviceListActivity.
     */
    private void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                Log.v(TAG, "PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
            }
        }
    }

    /**
     * Body of the worker thread. It closes any earlier socket, opens an RFCOMM socket to the
     * chosen device, stops discovery, connects, and then notifies mHandler. On IOException the new
     * socket is closed and the failure is logged.
     */
    @Override
    public void run() {
        try {
            if (mBluetoothSocket != null) {
                closeSocket(mBluetoothSocket);
            }
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            // Discovery is cancelled before connect because a running device scan slows a
            // Bluetooth connection.
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket.connect();
            mHandler.sendEmptyMessage(0);
        } catch (IOException eConnectException) {
            Log.d(TAG, "CouldNotConnectToSocket", eConnectException);
            closeSocket(mBluetoothSocket);
            return;
        }
    }

    /**
     * Failures to close are only logged, so the caller goes on either way.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            Log.d(TAG, "SocketClosed");
        } catch (IOException ex) {
            Log.d(TAG, "CouldNotCloseSocket");
        }
    }

    public static byte intToByteArray(int a) {
        byte[] ret = ByteBuffer.allocate(4).putInt(a).array();

        for (int i = 0; i < ret.length; i++) {
            System.out.println("Selva  [" + i + "" +UnicodeFormatter.byteToHex(ret[i]));
        }

        return ret[3];
    }

    public  byte[] sel(int val) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(val);
        buffer.flip();
        return buffer.array();
    }

    /**
     * Runs on a new thread so the socket writes stay off the UI thread. It writes the full name,
     * the "dariPihak" value and the city, each followed by a line break, then five more line
     * breaks, encoded with the platform's default charset. It uses getString, so all three fields
     * must exist, unlike the popup's optString reads. A missing socket, a missing field or a
     * failed write is only logged.
     */
    public void PrintCommand(final JSONObject response) {
            new Thread() {
                public void run() {
                    try {

                        String noline = "\n";
                        OutputStream os = mBluetoothSocket
                                .getOutputStream();
                        byte[] setBoldb = new byte[]{};
                        byte[] center = new byte[]{};

                        JSONObject tamuDetail = response.getJSONObject("tamu");
                        String namaLengkap = tamuDetail.getString("namaLengkap");
                        String dari = tamuDetail.getString("dariPihak");
                        String kota = tamuDetail.getString("kota");
                        os.write(setBoldb);
                        os.write(center);
                        os.write(namaLengkap.getBytes(), 0, namaLengkap.getBytes().length);
                        os.write(noline.getBytes());
                        os.write(dari.getBytes(), 0, dari.getBytes().length);
                        os.write(noline.getBytes());
                        os.write(kota.getBytes(),0,kota.getBytes().length);

                        os.write(noline.getBytes());
                        os.write(noline.getBytes());
                        os.write(noline.getBytes());
                        os.write(noline.getBytes());
                        os.write(noline.getBytes());


                    } catch (Exception e) {
                        Log.e("MainActivity", "", e);
                    }
                }

            }.start();
    }
}
