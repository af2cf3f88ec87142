/*
 * Builds a water button tile and shares its status text, badge and water level image views with
 * the button's handler. The handler receives these widgets at construction. Later,
 * updateAdditionalViewItems copies the handler's text and drawables back into this view. A second
 * plain icon serves as a fallback and is visible only while the water level image has no drawable.
 * Clicks go straight to the handler.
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
public class Button_WATER_View2 extends NodeBaseView implements View.OnClickListener
{
	protected TextView mStatusText;

	protected final Button_WATER mButton;
	
	private ImageView mBadge;

	private ImageView mIcon;

	private ImageView mIvIcon;

	public Button_WATER_View2(final Context context, final int layoutId, final BackType backtype, final Button_WATER button)
	{
		super(context, layoutId);
		this.mBacktype = backtype;
		this.mButton = button;
		WidgetHelper.updateBackground(mButton);
		
		// The cast requires the button's handler to be a Button_WATER_Handler2; any other handler
		// type throws ClassCastException here.
		final Button_WATER_Handler2 handler = (Button_WATER_Handler2) mButton.getButtonHandler();
		this.mStatusText = (TextView) mView.findViewById(R.id.tv_button_aux_ex_status);
		

		// The layout may lack this view; the handler still receives the possibly null reference in
		// the next call.
		if (this.mStatusText != null)
			this.mStatusText.setTextColor(this.mButton.getMessageSender().getColorSettings().getFgColor());
		handler.setInfoText(this.mStatusText);

		
		mBadge = (ImageView) mView.findViewById(R.id.iv_grid_item_badge);
		handler.setBadge(mBadge);
		mIcon = (ImageView) mView.findViewById(R.id.iv_grid_item_water_level2);  
		mIvIcon = (ImageView) mView.findViewById(R.id.iv_grid_item);  
		// Hidden by default. The layout must contain both this view and the water level image,
		// because the constructor uses them without null checks.
		mIvIcon.setVisibility(View.GONE);
		// The fallback check below runs after this call, so any drawable the handler puts on the
		// icon during setIcon is taken into account.
		handler.setIcon(mIcon);
	
		// Fall back to the plain icon when no water level image is set
		if ( mIcon.getDrawable() == null ) {
			mIvIcon.setVisibility(View.VISIBLE);
		}
		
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
			mStatusText.setText(Localization.localize(((Button_WATER_Handler2) this.mButton.getButtonHandler()).getInfoText().getText()));
		
		mBadge.setImageDrawable(((Button_WATER_Handler2) this.mButton.getButtonHandler()).getBadge().getDrawable());
		mIcon.setImageDrawable(((Button_WATER_Handler2) this.mButton.getButtonHandler()).getIcon().getDrawable());
		// Once the handler's images have been copied in, the plain fallback icon is shown only when no water level image is set.
		if ( null != mIvIcon) mIvIcon.setVisibility(mIcon.getDrawable() == null ? View.VISIBLE : View.GONE);
	}
}
