/*
 * Fills a RecyclerView with one text row per string in a fixed array and reports a tapped row's
 * string to a listener supplied by the caller. Along with the string, the listener gets the
 * TextView given at construction, so the caller can update the button that opened the picker. The
 * click handler is attached once per view holder, not on each bind. It reads the holder's current
 * adapter position at tap time.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;

public class BlurayPickerAdapter extends RecyclerView.Adapter<BlurayPickerAdapter.ViewHolder> {
    private final static String TAG = BlurayPickerAdapter.class.getCanonicalName();
    private String[] items;
    TextView btnShowPicker;
    RecyclerViewItemClickListener recyclerViewItemClickListener;
    private final Dialog picker;

    public interface RecyclerViewItemClickListener {
        /**
         * Receives the tapped row's string and the TextView that was given to the adapter's
         * constructor.
         */
        void clickOnItem(String data, TextView btnShowPicker);
    }

    public BlurayPickerAdapter(RecyclerViewItemClickListener recyclerViewItemClickListener, String[] items, Dialog picker, TextView btnShowPicker) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        this.items = items;
        this.picker = picker;
        this.btnShowPicker = btnShowPicker;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_picker_layout, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.tvValue.setText(items[i]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);

            tvValue = itemView.findViewById(R.id.tvValue);

            tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, so a recycled holder
                    // reports the row it shows now. The tapped row gets the round1 background
                    // before the listener runs.
                    tvValue.setBackgroundResource(R.drawable.round1);
                    recyclerViewItemClickListener.clickOnItem(items[getAdapterPosition()], btnShowPicker);
                }
            });
        }
    }
}
