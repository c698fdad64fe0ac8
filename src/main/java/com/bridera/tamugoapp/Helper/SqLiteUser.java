/*
 * Keeps the signed-in user's profile in a local SQLite table, so other code can read the uid and
 * contact details without a network call. addUser inserts a row, getUserDetails reads the first
 * row into a map keyed name, email, image, fb and uid, and deleteUsers empties the table. Each
 * method opens its own database handle and closes it before returning.
 */
package com.bridera.tamugoapp.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class SqLiteUser extends SQLiteOpenHelper {

    private static final String TAG = SqLiteUser.class.getSimpleName();

    /**
     * Raising this number makes onUpgrade run, which drops the table and any stored user with it.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "tamugo";

    private static final String TABLE_USER = "user";

    /**
     * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so it is assigned automatically
     * because addUser never sets it.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_Image = "image";
    private static final String KEY_FB = "fb";
    private static final String KEY_UID = "uid";

    public SqLiteUser(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order id, name, email, image, fb, uid must stay as written, because
        // getUserDetails reads columns 1 to 5 by index.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_EMAIL + " TEXT,"  + KEY_Image + " TEXT," + KEY_FB + " TEXT,"
                + KEY_UID + " TEXT " + ")";
        db.execSQL(CREATE_LOGIN_TABLE);

        Log.d(TAG, "Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        onCreate(db);
    }

    /**
     * Storing user details in database
     * */
    public void addUser(String name, String email, String image, String fb, String uid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_EMAIL, email);
        values.put(KEY_Image, image);
        values.put(KEY_FB, fb);
        values.put(KEY_UID, uid);

        long id = db.insert(TABLE_USER, null, values);
        db.close();

        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // With no rows the map stays empty, so a caller's get("uid") returns null.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            user.put("name", cursor.getString(1));
            user.put("email", cursor.getString(2));
            user.put("image", cursor.getString(3));
            user.put("fb", cursor.getString(4));
            user.put("uid", cursor.getString(5));
        }
        cursor.close();
        db.close();

        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

        return user;
    }

    /**
     * Delete all rows from the user table
     * */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where-clause removes every row, which makes getUserDetails return an empty map
        // afterwards.
        db.delete(TABLE_USER, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }

}
