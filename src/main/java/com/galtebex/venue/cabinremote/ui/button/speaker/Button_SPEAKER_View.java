/*
 * Inflates a speaker button, hands its source image and two text views to the button's handler,
 * and forwards taps to that handler.
 */
package com.galtebex.venue.cabinremote.ui.button.speaker;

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
public class Button_SPEAKER_View extends NodeBaseView implements View.OnClickListener {

    private final Button_SPEAKER mButton;

    /**
     * The handler's setters run before its getters, so setSelected acts on the views just found;
     * setSelected(true) lets a marquee-ellipsized TextView scroll.
     */
    public Button_SPEAKER_View(Context context, int layoutId, BackType backtype, Button_SPEAKER button) {
        super(context, layoutId);
        mBacktype = backtype;
        mButton = button;
        this.mButton.getButtonHandler().setSource((ImageView)mView.findViewById(R.id.iv_grid_item_source));
        this.mButton.getButtonHandler().setNowPlayingText((TextView)mView.findViewById(R.id.tv_now_playing_string));
        this.mButton.getButtonHandler().setSourceText((TextView)mView.findViewById(R.id.tv_source_string));
        this.mButton.getButtonHandler().getNowPlayingText().setSelected(true);
        this.mButton.getButtonHandler().getSourceText().setSelected(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mButton.getButtonHandler().onClick(view); // Dispatch to Button handler
    }

    /**
     * After the base update, both text views are recolored with the current foreground color.
     */
    @Override
    public void updateView(AbstractNode node) {
        super.updateView(node);
        ((TextView) mView.findViewById(R.id.tv_now_playing_string)).setTextColor(mColorSetting.getFgColor());
        ((TextView) mView.findViewById(R.id.tv_source_string)).setTextColor(mColorSetting.getFgColor());
    }
}
