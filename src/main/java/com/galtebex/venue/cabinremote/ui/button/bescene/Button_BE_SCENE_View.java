/*
 * Shows the scene button with a title TextView that the handler fills from status responses. The
 * view tints the title with the foreground color, hands it to the handler, and forwards taps to
 * the handler's onClick.
 */
package com.galtebex.venue.cabinremote.ui.button.bescene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_BE_SCENE_View extends NodeBaseView implements View.OnClickListener {

    private final TextView mBESceneTextView;
    private Button_BE_SCENE mButton;

    /**
     * Constructor for the 'BE_SCENE' button view
     */
    public Button_BE_SCENE_View(final Context context, final int layoutId, final BackType backType, final Button_BE_SCENE button) {
        super(context, layoutId);

        // back
        mBacktype = backType;

        // node
        mButton = button;

        mBESceneTextView = (TextView) mView.findViewById(R.id.tv_text_bescene_title);
        final int fgColor = mButton.getMessageSender().getColorSettings().getFgColor();
        mBESceneTextView.setTextColor(fgColor);

        // Until this registration runs, the handler drops control 316 responses and cannot set the
        // title.
        mButton.getButtonHandler().setBELightSceneTitle(mBESceneTextView);
        // A TextView has to be in the selected state to marquee when its layout asks for it.
        mButton.getButtonHandler().getBESceneTextView().setSelected(true);

        // click
        setOnClickListener(this);
    }

    /**
     * Click
     */
    @Override
    public void onClick(final View view) {
        mButton.getButtonHandler().onClick(view);
    }
}
