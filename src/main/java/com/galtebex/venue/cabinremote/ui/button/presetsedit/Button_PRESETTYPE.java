/*
 * Builds a preset-type button node whose click opens the preset view screen for that type. The
 * constructor stores the layout id and back type and creates the handler. buildNodeView creates a
 * Button_PRESETTYPE_View whose back type comes from the layout id. That view's constructor gives
 * its context to this same handler.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetTypeNode;

public class Button_PRESETTYPE extends PresetTypeNode
{
    public Button_PRESETTYPE(WidgetInfo widgetInfo, int layoutId, BackType backType)
    {
        super(widgetInfo);

        setLayoutIdInt(layoutId);

        setBackType(backType);

        // Every case creates the same handler, so the layout id has no effect on click or status
        // behaviour.
        switch (mLayoutId)
        {
            case 1:
            case 2:
                mHandler = new Button_PRESETTYPE_Handler(this);
                break;
            default:
                mHandler = new Button_PRESETTYPE_Handler(this);
                break;
        }
    }

    @Override
    public Button_PRESETTYPE_Handler getButtonHandler()
    {
        return (Button_PRESETTYPE_Handler) mHandler;
    }

    @Override
    public NodeBaseView buildNodeView(Context context)
    {
        // Only layout 2 gives a SLIDE back view; layout 1 and any other id give SIMPLE, e.g.
        // layout 5 gives SIMPLE. The back type stored by the constructor is not what decides the
        // view's back type here.
        switch (mLayoutId) {
            case 1:
                mNodeView = new Button_PRESETTYPE_View(context, R.layout.button_output_layout, BackType.SIMPLE, this);
                break;
            case 2:
                mNodeView = new Button_PRESETTYPE_View(context, R.layout.button_output_layout, BackType.SLIDE, this);
                break;
            default:
                mNodeView = new Button_PRESETTYPE_View(context, R.layout.button_output_layout, BackType.SIMPLE, this);
                break;
        }

        return mNodeView;
    }

}
