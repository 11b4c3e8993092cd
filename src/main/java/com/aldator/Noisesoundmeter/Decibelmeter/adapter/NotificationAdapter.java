/*
 * Binds a list of MeterItem to RecyclerView rows inflated from item_notification. The list is kept
 * by reference, not copied. The row count and each bound row come from it directly, so a caller
 * that changes the list must also notify the adapter. ViewHolder looks up the two text views once
 * per inflated row, and each bind only sets their text.
 */
package com.aldator.Noisesoundmeter.Decibelmeter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.Noisesoundmeter.Decibelmeter.R;
import com.aldator.Noisesoundmeter.Decibelmeter.model.MeterItem;

import java.util.ArrayList;

/**
 * Rows of the reference levels: each level with its unit, and its example sound.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private final ArrayList<MeterItem> items;
    private final Context context;

    public NotificationAdapter(ArrayList<MeterItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The false argument lets RecyclerView attach the row itself. The parent is passed only so
        // the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MeterItem item = items.get(position);
        // Joins level and unit with one space: level 120 and unit "DB" show as "120 DB".
        holder.levelText.setText(item.level + " " + item.unit);
        holder.titleText.setText(item.title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps both TextView lookups from inflation, so rebinding a recycled row does no
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView levelText;
        final TextView titleText;

        ViewHolder(View view) {
            super(view);
            levelText = view.findViewById(R.id.txtLevel);
            titleText = view.findViewById(R.id.txtTitle);
        }
    }
}
