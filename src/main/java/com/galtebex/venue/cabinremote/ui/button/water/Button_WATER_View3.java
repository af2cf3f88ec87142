/*
 * Builds a water button tile and hands its status text and badge image views to a
 * Button_WATER_Handler3. The handler gets the widgets at construction. updateAdditionalViewItems
 * reads the handler's info text and badge back, localizing the text and copying the badge drawable
 * into this view. No water level icon is wired up here, and clicks pass directly to the handler.
 */
package com.galtebex.venue.cabinremote.ui.button.water;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * The view of Button_WATER
 * 
 */
@SuppressLint("ViewConstructor")
public class Button_WATER_View3 extends NodeBaseView implements View.OnClickListener
{
	protected TextView mStatusText;

	protected final Button_WATER mButton;
	
	private ImageView mBadge;

	public Button_WATER_View3(final Context context, final int layoutId, final BackType backtype, final Button_WATER button)
	{
		super(context, layoutId);
		this.mBacktype = backtype;
		this.mButton = button;
		
		WidgetHelper.updateBackground(mButton);
		
		
		
		final Button_WATER_Handler3 handler = (Button_WATER_Handler3) mButton.getButtonHandler();
		this.mStatusText = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
		
		// The colour comes from the message sender's colour settings. If the layout lacks this
		// view, the handler receives null.
		if (this.mStatusText != null)
			this.mStatusText.setTextColor(this.mButton.getMessageSender().getColorSettings().getFgColor());
		handler.setInfoText(this.mStatusText);

		
		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		handler.setBadge(mBadge);
		
		setOnClickListener(this);
	}

	@Override
	public void onClick(final View view)
	{
		this.mButton.getButtonHandler().onClick(view);
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		showBadge(enabled);
		showStatusText(enabled);
	}

	protected void showBadge(final boolean enabled)
	{
	}

	protected void showStatusText(final boolean enabled)
	{
	}

	@Override
	public void updateAdditionalViewItems()
	{
		if (mStatusText != null)
			mStatusText.setText(Localization.localize(((Button_WATER_Handler3) this.mButton.getButtonHandler()).getInfoText().getText()));
		
		// The badge view is used without a null check, so the layout must contain
		// iv_grid_item_badge.
		mBadge.setImageDrawable(((Button_WATER_Handler3) this.mButton.getButtonHandler()).getBadge().getDrawable());
		
	}
}
