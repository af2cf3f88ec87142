package com.galtebex.venue.cabinremote.data.config.definition;

import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

/**
 * Conversions of the ids used in the configuration and the cabin messages.
 */
public final class IdValue {

    private IdValue() {
    }

    /**
     * Decimal string to int; -1 for null or anything that is not an integer.
     */
    public static int toIntValue(String id) {
        if (id == null)
            return -1;
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Decimal string to float; 0 for null or anything that is not a number.
     */
    public static float toFloatValue(String value) {
        if (value == null)
            return 0f;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Key of one widget instance: type id and instance id joined by a dot, e.g. "6.2".
     */
    public static String toWidgetKey(String typeId, String instanceId) {
        return typeId + "." + instanceId;
    }

    /**
     * Key that selects the widget layout view of a widget type shown in its own screen: widget
     * type name and layout ref joined by a dot, e.g. "LIGHT.13".
     */
    public static String toLayoutMappingKey(String layoutRef, String widgetTypeName) {
        return widgetTypeName + "." + layoutRef;
    }

    /**
     * Key that selects the widget layout view of a widget type shown at a view location: the key
     * above followed by a dot and the location, e.g. "LIGHT.13.POPUP".
     */
    public static String toLayoutMappingKey(String layoutRef, ViewLocation location, String widgetTypeName) {
        return toLayoutMappingKey(layoutRef, widgetTypeName) + "." + location.name();
    }

    /**
     * Id of the control that selects the source playing on an output of the given widget type:
     * speakers 10, headsets 322, monitor maps 45, monitors and other outputs 230. The output
     * handlers read the same ids from the status.
     */
    public static int getControlId_MAIN_SOURCE_SELECT(int widgetTypeId) {
        switch (widgetTypeId) {
            case 7:
            case 15:
                return 10;
            case 35:
                return 322;
            case 23:
                return 45;
            default:
                return 230;
        }
    }
}
