/*
 * Click and status handler for a satellite-TV source button. Registering with the event bus at
 * construction lets each SatTvStatusEvent refresh the badge, and setBadge paints the current
 * status from the cabin proxy at once. A short tap on a media node outside the standard role opens
 * panels; otherwise it selects the source and shows its view. A long press selects outputs.
 */
package com.galtebex.venue.cabinremote.ui.button.sattv;

import android.view.View;
import android.widget.ImageView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.SatTvStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;
import com.squareup.otto.Subscribe;

public class Button_SATTV_Handler extends SourceButtonNodeHandler implements ButtonNodeHandler {
    private ImageView mBadge;

    protected Button_SATTV_Handler(SourceNode node) {
        super(node);
        EventBus.register(this);
    }

    @Subscribe
    public void onSatTvStatusEvent(SatTvStatusEvent event) {
        // The status is checked against this node's widget info, so the badge reflects only this
        // button's own widget.
        updateStatus(event.status.isActive(getNode().getWidgetInfo()));
    }

    @Override
    public boolean onClick(View view) {
        if (!isLongPress()) {
            if (CabinDesk.isMediaNode && (!CabinDesk.isStdRole)) {
                launchPanelsForMediaNode(view);
            } else {
                selectMainSource(getNode());
                ((SourceShowView) getNode().getMessageSender()).showView(view, (SourceNode)mNode);
            }
        } else if (getNode().isActive())
            selectMainSource(getNode());

        return true;
    }

    private void updateStatus(boolean status) {
        // Until setBadge has run there is no badge, so status changes are dropped. An inactive
        // status clears the image instead of hiding the view.
        if (mBadge != null) {
            if (status) {
                mResourceManager.setImageBitmap(mBadge, "sts_available", ImageKind.BADGE, -1);
            } else {
                mBadge.setImageDrawable(null);
            }
        }
    }

    @Override
    public boolean onStatusUpdate(StatusResponse response) {
        return true;
    }

    public ImageView getBadge() {
        return mBadge;
    }

    public void setBadge(ImageView badge) {
        this.mBadge = badge;
        updateStatus(CabinRemote.getApp().getCabinProxy().getSatTvStatus().
                isActive(getNode().getWidgetInfo()));
    }

    @Override
    public boolean onLongClick() {
        // The flag is set before outputs are selected, so onClick takes its long-press branch
        // afterwards.
        setLongPress(true);
        return selectOutputs();
    }

}
