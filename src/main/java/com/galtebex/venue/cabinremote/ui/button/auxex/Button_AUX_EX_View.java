package com.galtebex.venue.cabinremote.ui.button.auxex;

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

/**
 * Button AUX_EX View class
 */
@SuppressLint("ViewConstructor")
public class Button_AUX_EX_View extends NodeBaseView implements View.OnClickListener {

	protected final Button_AUX_EX mButton;

    protected ImageView mBadge;
    protected TextView mStatusTextView;

	/**
	 * Button View constructor
	 *
	 * @param context   The application context
	 * @param layoutId The layout ID as integer
	 * @param backType  The type of the view as BackType
	 * @param button  The button for the view as Button_AUX_EX
	 */
	public Button_AUX_EX_View(Context context,
							 int layoutId,
							 BackType backType,
							 Button_AUX_EX button) {
		super(context, layoutId);
		mBacktype = backType;
		mButton = button;

        WidgetHelper.updateBackground(mButton);

        // Bound to the handler before the badge; the handler copies any earlier text into this
        // view and then sets its stored status.
        mStatusTextView = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
        // Status text takes the foreground color from the message sender's color settings.
        mStatusTextView.setTextColor(mButton.getMessageSender().getColorSettings().getFgColor());

        mButton.getButtonHandler().setInfoText(mStatusTextView);
        mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
        mButton.getButtonHandler().setBadge(mBadge);
        setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		mButton.getButtonHandler().onClick(view);
	}

    /**
     * show or hide the badge and StatusText depending on the state,<br>
     * unless the data map of control 6 holds a true/true item<br>
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // If control 6 has a data map item whose key and value are both "true" (ignoring case),
        // badge and status text keep their current visibility; super.setEnabled still runs.
        ControlInfo ci = mButton.getWidgetInfo().getControlInfo(6);
        DataMapInfo dataMapInfo = null;
        if (ci != null){
            dataMapInfo = ci.getDataMapInfo();
        }

        if (dataMapInfo != null){
            for(DataMapType.ItemList.Item item: dataMapInfo.getItemList()){
                if ("true".equalsIgnoreCase(item.getKey()) && "true".equalsIgnoreCase(item.getValue())){
                    return;
                }
            }
        }

        showBadge(enabled);
        showStatusText(enabled);
    }
    protected void showBadge(boolean show){
        if(show){
            mBadge.setVisibility(VISIBLE);
        }
        else{
            mBadge.setVisibility(GONE);
        }
    }
    /**
     * Does nothing here, so only the badge follows the enabled state;
     * Button_AircraftCommunicationView overrides it.
     */
    protected void showStatusText(boolean show){

    }
}
