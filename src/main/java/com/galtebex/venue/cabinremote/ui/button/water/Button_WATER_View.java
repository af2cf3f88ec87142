/*
 * Shows the level and unit texts of the basic water button and passes clicks to its handler. The
 * constructor finds both TextViews, gives them the foreground colour and hands them to the
 * Button_WATER_Handler, which then writes status text into them.
 */
package com.galtebex.venue.cabinremote.ui.button.water;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_WATER_View extends NodeBaseView implements View.OnClickListener {

    private final Button_WATER mButton;
    private TextView mWaterLevel;
    private TextView mWaterUnit;
    
    /**
     * The cast requires the node to hold a Button_WATER_Handler, which Button_WATER picks for
     * layouts 0, 1 and unlisted ids.
     */
    public Button_WATER_View(final Context context, final int resource, final BackType backType, final Button_WATER button) {
        super(context, resource);
        mBacktype = backType;
        mButton = button;
        final Button_WATER_Handler handler = (Button_WATER_Handler) mButton.getButtonHandler();
        mWaterLevel = (TextView) mView.findViewById(R.id.tv_button_water);
        mWaterUnit = (TextView) mView.findViewById(R.id.tv_button_water_unit);
        
        if (mWaterLevel != null) { mWaterLevel.setTextColor(mButton.getMessageSender().getColorSettings().getFgColor()); }
        if (mWaterUnit != null) { mWaterUnit.setTextColor(mButton.getMessageSender().getColorSettings().getFgColor()); }
        
        // The level must be handed over before the unit, because setWaterUnit reads the level
        // text.
        handler.setWaterLevel(mWaterLevel);
        handler.setWaterUnit(mWaterUnit);
        
        setOnClickListener(this);
    }
    
    @Override
    public void onClick(final View view) {
    	mButton.getButtonHandler().onClick(view);
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides both texts with GONE, so they take up no space.
        if (enabled) {
            mWaterLevel.setVisibility(View.VISIBLE);
            mWaterUnit.setVisibility(View.VISIBLE);

        } else {
            mWaterLevel.setVisibility(View.GONE);
            mWaterUnit.setVisibility(View.GONE);
        }
    }
    
    /**
     * Update the WaterLevel and WaterUnit TextViews
     */
    @Override
    public void updateAdditionalViewItems() {                            
    	// Refills both texts from the views the handler currently holds, so the handler must have
    	// both views set.
    	mWaterLevel.setText(Localization.localize(((Button_WATER_Handler)mButton.getButtonHandler()).getWaterLevel().getText()));   	
    	mWaterUnit.setText(Localization.localize(((Button_WATER_Handler)mButton.getButtonHandler()).getWaterUnit().getText()));

    }
}
