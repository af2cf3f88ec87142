/*
 * Shows a water level and a unit for one button, and lets a click ask for the unit to be toggled.
 * Status updates with control id 1 write the unit text and control id 2 the level text. A click
 * sends control 1 with the opposite of the unit currently shown. The view hands in its TextViews
 * through setWaterLevel and then setWaterUnit, and updates that arrive before that are not shown.
 */
package com.galtebex.venue.cabinremote.ui.button.water;

import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.ui.button.AbstractButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_WATER_Handler extends AbstractButtonNodeHandler implements ButtonNodeHandler {
	private TextView waterLevel;
	private TextView waterUnit;

    protected Button_WATER_Handler(GenericPanelNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(final StatusResponse statusResponse) {
    	
		final GenericPanelNode node = getNode();
		if (node != null) {
			switch (statusResponse.getControlIdInt()) {
			case 1:
				if (waterUnit != null) {
					waterUnit.setText( Localization.localize(statusResponse.getValue()));
				}
				break;
			case 2:				
												
				if (waterLevel != null) {
					String value = statusResponse.getValue();
					
					// A value that parses to below zero shows "Unknown": "-3.7" becomes -3 and is
					// replaced. "-0.4" truncates to 0, and text that is not a number counts as 0,
					// so both are shown as received.
					if(getInt(value) < 0){
						waterLevel.setText(Localization.localize("Unknown"));					
					}else{
						waterLevel.setText( Localization.localize(value));
					}									
				}				
				break;
			}
		}
        return true;
    }
    
    @Override
	public boolean onClick(final View v) {
    	unitChange();
		return true;		
	}
    
    //function to convert string getValue to int
    private int getInt(String value){
         int rounded;
    	 
     	try{ 
     		// Parses as a float and truncates toward zero, so "12.9" gives 12.
     		rounded = Float.valueOf(Float.parseFloat(value)).intValue();
                 		
     	}catch(NumberFormatException e)
     	{
     		rounded = 0;
     	}
     	
     	return rounded;
    }
	
    //toggles the unit between litres and gallons
	protected boolean unitChange() {
		final String newVal;
		String originalVal = (String) waterUnit.getText();
		
		// Only the exact texts "L" and "G" are toggled; any other unit text sends nothing. The
		// label is not changed here, only by a later control 1 status update.
		if("L".equals(originalVal))
		{
			newVal = "G";
			mCabinProxy.control(mNode.getWidgetInfo(), 1,newVal,ButtonStatus.PRESSED.getValue());
		}else if("G".equals(originalVal))
		{
			newVal = "L";	
			mCabinProxy.control(mNode.getWidgetInfo(), 1,newVal,ButtonStatus.PRESSED.getValue());
		}	
		return true;
	}
	
	public TextView getWaterLevel() {
		return waterLevel;
	}

	/**
	 * Copies the old view's text into the new one, so a rebuilt view keeps the last level.
	 */
	public void setWaterLevel(TextView lavWaterTankLevel) {
		if (waterLevel != null) {
			lavWaterTankLevel.setText(Localization.localize(waterLevel.getText()));
		}
		waterLevel = lavWaterTankLevel;		
	}
	
	public TextView getWaterUnit() {
		return waterUnit;
	}

	/**
	 * Requires setWaterLevel to have run first. While the level reads "Unknown", the new view is
	 * neither filled nor stored, so the handler keeps its previous unit view.
	 */
	public void setWaterUnit(TextView lavWaterUnit) {
		if(waterLevel.getText().equals("Unknown")){
			//this leaves the text empty and will prevent the units from being displayed 
		}else if (waterUnit != null) {
			lavWaterUnit.setText(Localization.localize(waterUnit.getText()));
		    waterUnit = lavWaterUnit;	
		}else{
			waterUnit = lavWaterUnit;
		}
	}

    protected GenericPanelNode getNode() {
        return (GenericPanelNode) mNode;
    }


}
