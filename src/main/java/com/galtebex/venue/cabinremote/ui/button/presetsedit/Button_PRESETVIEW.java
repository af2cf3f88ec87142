/*
 * Builds a preset-view button node. Its click either shows the single preset source directly or
 * moves on to the preset-source screen. The constructor stores the layout id and back type and
 * creates a Button_PRESETVIEW_Handler. buildNodeView creates a Button_PRESETVIEW_View whose back
 * type follows the layout id.
 */
package com.galtebex.venue.cabinremote.ui.button.presetsedit;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;

public class Button_PRESETVIEW extends PresetViewNode
{
    public Button_PRESETVIEW(WidgetInfo widgetInfo, int layoutId, BackType backType)
    {
        super(widgetInfo);

        setLayoutIdInt(layoutId);

        setBackType(backType);

        // All three branches create the same handler type, so the layout id does not change click
        // or status handling.
        switch (mLayoutId)
        {
            case 1:
                mHandler = new Button_PRESETVIEW_Handler(this);
                break;
            case 2:
                mHandler = new Button_PRESETVIEW_Handler(this);
                break;
            default:
                mHandler = new Button_PRESETVIEW_Handler(this);
                break;
        }
    }

    @Override
    public Button_PRESETVIEW_Handler getButtonHandler()
    {
        return (Button_PRESETVIEW_Handler) mHandler;
    }

    @Override
    public NodeBaseView buildNodeView(Context context)
    {
        // Layout 2 gives a SLIDE back view; layout 1 and every other id give SIMPLE, e.g. layout 7
        // gives SIMPLE. The back type stored by the constructor does not decide this.
        switch (mLayoutId) {
            case 1:
                mNodeView = new Button_PRESETVIEW_View(context, R.layout.button_output_layout, BackType.SIMPLE, this);
                break;
            case 2:
                mNodeView = new Button_PRESETVIEW_View(context, R.layout.button_output_layout, BackType.SLIDE, this);
                break;
            default:
                mNodeView = new Button_PRESETVIEW_View(context, R.layout.button_output_layout, BackType.SIMPLE, this);
                break;
        }

        return mNodeView;
    }

}
