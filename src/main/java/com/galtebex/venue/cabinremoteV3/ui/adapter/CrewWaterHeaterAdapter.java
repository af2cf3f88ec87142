/*
 * RecyclerView adapter that shows a grid of water heater buttons, one per
 * CrewWaterHeaterListElement. onCreateViewHolder inflates the button cell and builds a ViewHolder
 * that looks up the image and text views once. onBindViewHolder passes the element at that
 * position to the holder, which copies its bitmap and label into the views. The adapter reads from
 * whichever list it currently holds, and setItems swaps that list.
 */
package com.galtebex.venue.cabinremoteV3.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;

import java.util.List;

public class CrewWaterHeaterAdapter extends RecyclerView.Adapter<CrewWaterHeaterAdapter.ViewHolder> {
    private List<CrewWaterHeaterListElement> mData;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Holds only the most recently inflated cell, overwritten on each onCreateViewHolder call.
     */
    View view;


    public CrewWaterHeaterAdapter(List<CrewWaterHeaterListElement> data, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list is currently held, so the list must not be null.
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself, while the
        // parent still supplies layout params.
        view = mInflater.inflate(R.layout.grid_crew_water_heater_system_btn, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CrewWaterHeaterListElement recyclerViewItem = mData.get(position);
        holder.bindData(recyclerViewItem);
    }
    /**
     * Only replaces the list reference and notifies nothing, so the grid keeps its old cells until
     * a notify method is called.
     */
    public void setItems(List<CrewWaterHeaterListElement> items) {
        mData = items;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView btnImage;
        TextView btnText;
        ViewHolder(View itemView) {
            super(itemView);
            btnImage = itemView.findViewById(R.id.grid_crew_heater_system_btn_image);
            btnText = itemView.findViewById(R.id.grid_crew_heater_system_btn_text);
        }
        /**
         * Both views are set on every bind, so a recycled holder never keeps the previous
         * element's image or text.
         */
        void bindData(CrewWaterHeaterListElement item) {

            btnImage.setImageBitmap(item.getBtnImage());
            btnText.setText(item.getBtnTxt());
        }
    }
}
