/*
 * On-screen view for a preset-type button. It inflates the given layout, keeps the back type and
 * forwards each tap on itself to the button's handler. Before that, it gives the handler this
 * view's context so the handler can swap fragments.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;

@SuppressLint("ViewConstructor")
public class Button_PRESETTYPE_View extends NodeBaseView implements View.OnClickListener
{
    private Context mContext;
    private final Button_PRESETTYPE mButton;

    public Button_PRESETTYPE_View(Context context, int layoutId, BackType backType, Button_PRESETTYPE button)
    {
        super(context, layoutId);
        mContext = context;
        mBacktype = backType;
        mButton = button;
        // Set at construction so the handler has a context even before the first click.
        mButton.getButtonHandler().setContext(mContext);

        this.setOnClickListener(this);
    }

    public Button_PRESETTYPE getButton() {
        return mButton;
    }

    @Override
    public void onClick(View v) {
        // Set again before each click, because the handler belongs to the node and can be shared
        // by several views that buildNodeView created. The handler therefore always uses the
        // context of the view that was tapped.
        mButton.getButtonHandler().setContext(mContext);
        mButton.getButtonHandler().onClick(v);
    }

    @Override
    public void updateView(AbstractNode node)
    {
        super.updateView(node);
        TextView name = (TextView) mView.findViewById(R.id.tv_grid_item);
        name.setTextColor(mColorSetting.getBgColor());
    }

}
