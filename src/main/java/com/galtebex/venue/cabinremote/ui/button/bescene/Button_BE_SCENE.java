/*
 * Builds the scene button node for a panel. The constructor attaches a Button_BE_SCENE_Handler,
 * buildNodeView inflates button_bescene_layout into a Button_BE_SCENE_View, and the back type is
 * picked from the target device kind in the app settings. The handler has to exist before the view
 * is built, because the view's constructor registers its title TextView with it.
 */
package com.galtebex.venue.cabinremote.ui.button.bescene;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

/**
 * Concrete implementation of the 'BE_SCENE' button.
 */
public class Button_BE_SCENE extends GenericPanelNode {

    public Button_BE_SCENE(final WidgetInfo widgetInfo, final int layoutId) {
        super(widgetInfo);

        setLayoutIdInt(layoutId);

        // Layout ids 1, 2 and any other value all get the same handler type.
        switch (mLayoutId) {

            case 1:
            case 2:
                mHandler = new Button_BE_SCENE_Handler(this);
                break;

            default:
                mHandler = new Button_BE_SCENE_Handler(this);
                break;
        }
    }

    @Override
    public NodeBaseView buildNodeView(final Context context) {
        switch (mLayoutId) {

            case 1:
            case 2:
                // The back type is read from the app settings each time a view is built, so a
                // change in the target device kind takes effect on the next build.
                mNodeView = new Button_BE_SCENE_View(context, R.layout.button_bescene_layout, getViewBackType(mLayoutId), this);
                break;

            default:
                mNodeView = new Button_BE_SCENE_View(context, R.layout.button_bescene_layout, getViewBackType(mLayoutId), this);
                break;
        }

        return mNodeView;
    }

    /**
     * Method that gets the expected view back type depending on the currently set target device kind.
     * Phone: SLIDE
     * Phablet or Tablet: POPOVER
     *
     * @param layoutId
     * @return the BackType
     */
    private BackType getViewBackType(final int layoutId) {
        final TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();
        BackType backType = null;

        // The layout id does not change the result. On a phone any id, say 2, gives SLIDE, and on
        // a tablet or phablet it gives POPOVER. Any other device kind leaves backType null.
        if (targetDeviceKind == TargetDeviceKind.PHONE) {
            switch (layoutId) {
                case 1:
                case 2:
                default:
                    backType = BackType.SLIDE;
                    break;
            }
        } else if (targetDeviceKind == TargetDeviceKind.TABLET || targetDeviceKind == TargetDeviceKind.PHABLET) {
            switch (layoutId) {
                case 1:
                case 2:
                default:
                    backType = BackType.POPOVER;
                    break;
            }
        }

        return backType;
    }

    /**
     * @return the button handler
     */
    @Override
    public Button_BE_SCENE_Handler getButtonHandler() {
        return (Button_BE_SCENE_Handler) mHandler;
    }
}
