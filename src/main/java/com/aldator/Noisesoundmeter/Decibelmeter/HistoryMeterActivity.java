/*
 * Shows the measurement history as a plain list. Each time the screen is created it loads every
 * record from MeasurementDatabase. It turns each record into one three-line text row and hands the
 * rows to an ArrayAdapter, so a record saved later shows only after the screen is created again.
 */
package com.aldator.Noisesoundmeter.Decibelmeter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldator.Noisesoundmeter.Decibelmeter.database.MeasurementDatabase;
import com.aldator.Noisesoundmeter.Decibelmeter.model.MeasurementRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every saved measurement with its date, time, duration, level label and figures.
 */
public class HistoryMeterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Always prints one decimal, and numbers only round at display time: 79.96 shows as "80.0"
        // and 60 shows as "60.0".
        DecimalFormat df = new DecimalFormat("####0.0");
        List<String> rows = new ArrayList<>();
        // getAllRecords sorts by id, so row 0 is the oldest stopped measurement. An empty table
        // gives an empty list.
        for (MeasurementRecord record : new MeasurementDatabase(this).getAllRecords()) {
            rows.add(record.date + "  " + record.time + "  " + record.duration + "\n" + record.label + "\n"
                    + getString(R.string.min) + " " + df.format(record.min) + "  "
                    + getString(R.string.avg) + " " + df.format(record.avg) + "  "
                    + getString(R.string.max) + " " + df.format(record.max));
        }
        ListView list = findViewById(R.id.lvHistory);
        // This ArrayAdapter constructor needs item_history to have a TextView as its root, because
        // it puts each row's string into that view.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_history, rows));
    }
}
