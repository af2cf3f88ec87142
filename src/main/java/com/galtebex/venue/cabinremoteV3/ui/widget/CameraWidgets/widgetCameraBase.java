/*
 * Base fragment for camera widgets. It tags itself as a "CAMERA" widget and gives every camera
 * function an empty hook method. onControlMessageReceived keeps only status events whose widget
 * type id is "15" and whose instance id matches this widget's. It then routes each event by
 * control id to one of eight hooks: camera select, zoom in/out, focus in/out, auto-focus on/off
 * and infinity focus. Subclasses override only the hooks they care about. Hooks that are not
 * overridden ignore the event, and the remaining hooks run only if a subclass calls them itself.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CameraWidgets;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;

public class widgetCameraBase extends baseWidgetFragment {

    public widgetCameraBase(){
        super();
        // WIDGET_TYPE is an inherited field, set here so that every camera layout carries the same
        // type.
        WIDGET_TYPE = "CAMERA";
    }

    /**
     * Each hook does nothing by default, so a subclass only has to override the statuses it
     * displays.
     */
    protected void zoomDecrement(ReceivedStatusEvent status) {}

    protected void camRecordText(ReceivedStatusEvent status) {}

    protected void rewCam(ReceivedStatusEvent status) {}

    protected void cameraPanDown(ReceivedStatusEvent status) {}

    protected void cameraPadRight(ReceivedStatusEvent status) {}

    protected void cameraPanUp(ReceivedStatusEvent status) {}

    protected void infinityFocus(ReceivedStatusEvent status) {}

    protected void autoFocusOneWay(ReceivedStatusEvent status) {}

    protected void focusDecrement(ReceivedStatusEvent status) {}

    protected void zoomSpeed(ReceivedStatusEvent status) {}

    protected void hidden(ReceivedStatusEvent status) {}

    protected void autoFocusOff(ReceivedStatusEvent status) {}

    protected void zoomIncrement(ReceivedStatusEvent status) {}

    protected void cameraWIde(ReceivedStatusEvent status) {}

    protected void cameraSource(ReceivedStatusEvent status) {}

    protected void imageFreeze(ReceivedStatusEvent status) {}

    protected void stopCam(ReceivedStatusEvent status) {}

    protected void ffwdCam(ReceivedStatusEvent status) {}

    protected void camerNight(ReceivedStatusEvent status) {}

    protected void cameraSelect(ReceivedStatusEvent status) {}

    protected void pauseCam(ReceivedStatusEvent status) {}

    protected void cameraInhibit(ReceivedStatusEvent status) {}

    protected void osdMenu(ReceivedStatusEvent status) {}

    protected void home(ReceivedStatusEvent status) {}

    protected void autoFocusOn(ReceivedStatusEvent status) {}

    protected void disabled(ReceivedStatusEvent status) {}

    protected void cameraPanLeft(ReceivedStatusEvent status) {}

    protected void camRecord(ReceivedStatusEvent status) {}

    protected void cameraTele(ReceivedStatusEvent status) {}

    protected void focusIncrement(ReceivedStatusEvent status) {}

    protected void playCam(ReceivedStatusEvent status) {}

    /***
     * Dispatches a camera widget status to the handler for its control id.
     * @param incomingStatusEvent the received status
     */
    public void onControlMessageReceived(ReceivedStatusEvent incomingStatusEvent){

        // Events that arrive before widget info has been assigned are dropped, since the instance
        // id can't be compared without it.
        if (mWidgetInfo == null){
            return;
        }

        // Calling equals on the literal returns false instead of throwing when the type id is
        // null.
        if ("15".equals(incomingStatusEvent.response.getWidgetTypeId()) &&
                (mWidgetInfo.getInstanceIdInt() == incomingStatusEvent.response.getInstanceIdInt())) {

            // Each of the widgetCameraLayout-* classes can override the handlers below to
            // react to the statuses they support
            switch (incomingStatusEvent.response.getControlIdInt()) {
                // Both control ids 124 and 487 count as a camera selection.
                case 124:
                case 487:
                    cameraSelect(incomingStatusEvent);
                    break;
                case 125:
                    zoomIncrement(incomingStatusEvent);
                    break;
                case 128:
                    focusDecrement(incomingStatusEvent);
                    break;
                case 129:
                    autoFocusOn(incomingStatusEvent);
                    break;
                case 130:
                    autoFocusOff(incomingStatusEvent);
                    break;
                case 131:
                    infinityFocus(incomingStatusEvent);
                    break;
                case 235:
                    zoomDecrement(incomingStatusEvent);
                    break;
                case 236:
                    focusIncrement(incomingStatusEvent);
                    break;
                // Any other control id is ignored, even if a hook exists for it.
                default:
                    break;
            }
        }
    }

}
