/*
 * Base for temperature widgets that turns incoming status events into calls on overridable hooks.
 * onControlMessageReceived, an Otto subscriber, keeps only events for widget type "9" whose
 * instance id matches this widget's info. It then routes each control id to one hook. Every hook
 * here is empty, so a subclass overrides just the controls it shows, and the rest are ignored. The
 * constructor tags the fragment with the "TEMPERATURE" widget type.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.Temperature;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.squareup.otto.Subscribe;

public class widgetTemperatureBase extends baseWidgetFragment {

    /**
     * Sets the inherited WIDGET_TYPE, which every subclass gets through its implicit call to this
     * constructor.
     */
    public widgetTemperatureBase()
    {
        WIDGET_TYPE = "TEMPERATURE";
    }
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent statusEvent) {

        // Checked first so that the instance comparison below never reads missing widget info;
        // events that arrive before the info is set are dropped.
        if(mWidgetInfo == null) return;
        // Comparing against the literal means a null type id is simply rejected, not dereferenced.
        if(!"9".equals(statusEvent.response.getWidgetTypeId())) return;

        // Events for other instances of the same widget type are dropped here.
        if(mWidgetInfo.getInstanceIdInt() !=  statusEvent.response.getInstanceIdInt()) return;

        // For example, a matching event with control 48 goes to controlRequestTemp and one with
        // 241 goes to controlTempRangeSlider. Ids with no case, and ids whose hook a subclass does
        // not override, have no effect.
        switch ( statusEvent.response.getControlIdInt() ) {

            case 40:
                controlOn( statusEvent );
                break;
            case 41:
                controlOff( statusEvent );
                break;
            case 191:
                controlUIMode( statusEvent );
                break;
            case 100:
                controlMode( statusEvent );
                break;
            case 190:
                controlActive( statusEvent );
                break;
            case 48:
                controlRequestTemp( statusEvent );
                break;
            case 250:
                controlTempUnit( statusEvent );
                break;
            case 43:
                controlIncrement( statusEvent );
                break;
            case 44:
                controlDecrement( statusEvent );
                break;
            case 6:
                controlDataMapBadge( statusEvent );
                break;
            case 259:
                controlIncrementColor( statusEvent );
                break;
            case 260:
                controlDecrementColor( statusEvent );
                break;
            case 258:
                controlColorTemperature( statusEvent );
                break;
            case 238:
                controlDisabled( statusEvent );
                break;
            case 234:
                controlSetTempPercent( statusEvent );
                break;
            case 62:
                controlSetTempInt( statusEvent );
                break;
            case 261:
                controlHeaterAvailable( statusEvent );
                break;
            case 262:
                controlHeatingStatus( statusEvent );
                break;
            case 328:
                controlTSPOffsetValue( statusEvent );
                break;
            case 325:
                controlTempMasterZone( statusEvent );
                break;
            case 901:
                controlHidden( statusEvent );
                break;
            case 241:
                controlTempRangeSlider( statusEvent );
                break;
            case 365:
                controlHeaterCycleStatus( statusEvent );
                break;
            case 366:
                controlCabinFanStatus( statusEvent );
                break;
            case 379:
                controlCabinHeaterDisable( statusEvent );
                break;
            case 364:
                controlAirHeaterMode( statusEvent );
                break;
            default:
                break;
        }

    }

    /**
     * Every hook from here on does nothing in this class; an override receives the whole event and
     * reads its value from statusEvent.response.
     */
    protected void controlDisabled( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlHidden( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlOn( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlOff( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlUIMode( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlMode( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlActive( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlRequestTemp( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlTempUnit( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlIncrement( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlDecrement( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlDataMapBadge( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlIncrementColor( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlDecrementColor( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlColorTemperature( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlSetTempPercent( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlSetTempInt( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlHeaterAvailable( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlHeatingStatus( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlTSPOffsetValue( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlTempMasterZone( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlCabinFanStatus( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlTempRangeSlider( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlAirHeaterMode( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlHeaterCycleStatus( ReceivedStatusEvent statusEvent )
    {
    }

    protected void controlCabinHeaterDisable( ReceivedStatusEvent statusEvent )
    {
    }
}
