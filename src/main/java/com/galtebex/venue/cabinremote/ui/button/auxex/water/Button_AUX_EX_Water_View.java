package com.galtebex.venue.cabinremote.ui.button.auxex.water;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Button view of the AUX/EX "Water"-Button
 *
 */
@SuppressLint("ViewConstructor")
public class Button_AUX_EX_Water_View extends NodeBaseView implements View.OnClickListener {
	
	/**
	 * The AUX/EX button
	 */
	final protected Button_AUX_EX_Water mButton;
	
    /**
     * The status text view
     */
    protected TextView mStatusTextView;

    /**
     * The logo image of the button
     */
    protected ImageView mIcon;  
    
    /**
     * The badge image of the button
     */
    protected ImageView mBadge;     
 
	/**
	 * Constructor
	 * @param context The context
	 * @param layoutId The layout ID
	 * @param backType The back ground type
	 * @param button The "Water" button
	 */
	public Button_AUX_EX_Water_View(Context context, int layoutId, BackType backType, Button_AUX_EX_Water button) {
		// The fields are assigned before the handler registrations below, because those calls go
		// through mButton.
		super(context, layoutId);
		
		mBacktype = backType;
		mButton = button;
        
        WidgetHelper.updateBackground(mButton);
        
        // The status text view
        mStatusTextView = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
        // The text colour comes from the button's colour settings, not from the layout.
        mStatusTextView.setTextColor(mButton.getMessageSender().getColorSettings().getFgColor());
        // Registering with the handler writes the stored status text into this view at once.
        mButton.getButtonHandler().setInfoText(mStatusTextView);
            
        // The badge view
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        mButton.getButtonHandler().setBadge(mBadge);
        
        // The icon view
        mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item_water_level2);        
        // The handler copies the previous icon's drawable into this view, so a recreated view
        // shows the last icon immediately.
        mButton.getButtonHandler().setIcon(mIcon);
        
        // Listen to click events
        setOnClickListener(this);
	}
	
    @Override
	public void onClick(View view) 
	{
		mButton.getButtonHandler().onClick(view);
	}
	
    /**
     * {@inheritDoc}
     * 
     * If the data map of control 6 maps "true" to "true", the badge and
     * status text are left as they are; otherwise they are shown or hidden
     * depending on the enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) 
    {
        super.setEnabled(enabled);
        
        // A missing control 6, or a control 6 without a data map, falls through to the normal
        // show/hide below.
        ControlInfo controlInfo = mButton.getWidgetInfo().getControlInfo(6);
        
        DataMapInfo dataMapInfo =controlInfo!=null?controlInfo.getDataMapInfo():null;
        
        if(dataMapInfo!=null)
        {
            for (DataMapType.ItemList.Item item : dataMapInfo.getItemList()) 
            {
                // Both the key and the value must equal "true", ignoring case. One matching entry
                // is enough to skip the updates.
                if("true".equalsIgnoreCase(item.getKey()) && "true".equalsIgnoreCase(item.getValue()))
                    return;
            }
        }

        // Display the badge
        showBadge(enabled);
        
        // Show the status text, if any
        showStatusText(enabled);
    }
    
    /**
     * Shows or hides the badge
     * @param showBadge Indicates whether to show or hide
     */
    protected void showBadge(boolean showBadge) {

        if (showBadge) {
            mBadge.setVisibility(VISIBLE);
        }
        else {
            mBadge.setVisibility(GONE);
        }
    }
    
    /**
     * Shows or hides of the status text
     * @param showStatusText Indicates whether to show or hide
     */
    protected void showStatusText(boolean showStatusText) 
    {

    }

    @Override
    public void updateAdditionalViewItems() {
        // The text and icon are read back from the views registered with the handler. The text is
        // localized again on every refresh.
        if(mButton!=null)
        {
            // Set the status text
            if (mStatusTextView != null) 
            {
                mStatusTextView.setText(Localization.localize(mButton.getButtonHandler().getInfoText().getText()));
            }

            if(mIcon!=null)
            {
                mIcon.setImageDrawable(mButton.getButtonHandler().getIcon().getDrawable());
            }
        }

    }



}
