/*
 * Stores one row per stopped measurement in the SQLite file "history.db" and reads them back as
 * MeasurementRecord objects. addRecord and getAllRecords each open the database, do one statement
 * and close it again through try-with-resources. The helper reopens the database on the next call.
 * The schema is created once, in onCreate, the first time the file is opened.
 */
package com.aldator.Noisesoundmeter.Decibelmeter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldator.Noisesoundmeter.Decibelmeter.model.MeasurementRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of stopped measurements, one row a record, oldest first.
 */
public class MeasurementDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "history.db";
    /**
     * onUpgrade does nothing, so raising this number keeps the existing table exactly as it is.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "records";

    public MeasurementDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids grow with each insert, which getAllRecords relies on to return rows
        // oldest first. min, avg and max are stored as REAL and read back as float.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT,"
                + " time TEXT, duration TEXT, label TEXT, min REAL, avg REAL, max REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only the first version.
    }

    public void addRecord(MeasurementRecord record) {
        ContentValues values = new ContentValues();
        values.put("date", record.date);
        values.put("time", record.time);
        values.put("duration", record.duration);
        values.put("label", record.label);
        values.put("min", record.min);
        values.put("avg", record.avg);
        values.put("max", record.max);
        // The database is closed after each insert, so each call pays for its own open.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values);
        }
    }

    public List<MeasurementRecord> getAllRecords() {
        List<MeasurementRecord> records = new ArrayList<>();
        // The selected column order fixes the indexes 0 to 6 used below. Reordering either list
        // swaps fields silently.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{"date", "time", "duration", "label", "min", "avg", "max"},
                     null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                records.add(new MeasurementRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getFloat(4), cursor.getFloat(5), cursor.getFloat(6)));
            }
        }
        return records;
    }
}
