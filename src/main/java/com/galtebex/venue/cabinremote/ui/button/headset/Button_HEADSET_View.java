/*
 * Inflates the headset button layout, hands its source image and two text views to the button's
 * handler, and forwards clicks to that handler. On each refresh it recolours both text views with
 * the foreground colour.
 */
package com.galtebex.venue.cabinremote.ui.button.headset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_HEADSET_View extends NodeBaseView implements View.OnClickListener {
    private final Button_HEADSET mButton;
    public Button_HEADSET_View(Context context ,  int layoutId , BackType backtype , Button_HEADSET button) {
        super(context, layoutId);
        mBacktype = backtype;
        mButton = button;
        // The views are wired during construction, so the handler has no views until buildNodeView
        // runs.
        mButton.getButtonHandler().setSource((ImageView) mView.findViewById(R.id.iv_grid_item_source));
        mButton.getButtonHandler().setNowPlayingText((TextView) mView.findViewById(R.id.tv_now_playing_string));
        mButton.getButtonHandler().setSourceText((TextView) mView.findViewById(R.id.tv_source_string));
        // Selecting the text views lets them scroll if the layout gives them marquee ellipsizing.
        mButton.getButtonHandler().getNowPlayingText().setSelected(true);
        mButton.getButtonHandler().getSourceText().setSelected(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mButton.getButtonHandler().onClick(view);
    }

    @Override
    public void updateView(AbstractNode node) {
        // The base update runs first, then the current foreground colour is applied to both text
        // views.
        super.updateView(node);
        TextView nowPlaying = (TextView) mView.findViewById(R.id.tv_now_playing_string);
        nowPlaying.setTextColor(mColorSetting.getFgColor());
        TextView sourceString = (TextView) mView.findViewById(R.id.tv_source_string);
        sourceString.setTextColor(mColorSetting.getFgColor());
    }
}
