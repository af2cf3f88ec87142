/*
 * Inflates the monitor button's layout, gives the button's handler the source image and the two
 * text views, and forwards clicks to that handler.
 */
package com.galtebex.venue.cabinremote.ui.button.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

/**
 * The lint check for the standard view constructors is suppressed, since this constructor takes
 * extra arguments.
 */
@SuppressLint("ViewConstructor")
public class Button_MONITOR_View extends NodeBaseView implements View.OnClickListener
{
	private final Button_MONITOR mButton;

	public Button_MONITOR_View(Context context, int layoutId, BackType backtype, Button_MONITOR button)
	{
		super(context, layoutId);
		mBacktype = backtype;
		mButton = button;
		// The views must be handed over first: the setSelected calls below read them back, and
		// setSelected lets marquee-ellipsized text scroll.
		mButton.getButtonHandler()
				.setSource((ImageView) mView.findViewById(R.id.iv_grid_item_source));
		mButton.getButtonHandler().setNowPlayingText((TextView) mView.findViewById(R.id.tv_now_playing_string));
		mButton.getButtonHandler().setSourceText((TextView) mView.findViewById(R.id.tv_source_string));
		mButton.getButtonHandler().getNowPlayingText().setSelected(true);
		mButton.getButtonHandler().getSourceText().setSelected(true);
		setOnClickListener(this);
	}

	/**
	 * After the base update, both labels are recoloured with the current foreground colour.
	 */
	@Override
	public void updateView(AbstractNode node)
	{
		super.updateView(node);

		((TextView) mView.findViewById(R.id.tv_now_playing_string)).setTextColor(mColorSetting.getFgColor());
		((TextView) mView.findViewById(R.id.tv_source_string)).setTextColor(mColorSetting.getFgColor());
	}

	@Override
	public void onClick(View v)
	{
		mButton.getButtonHandler().onClick(v);
	}
}
