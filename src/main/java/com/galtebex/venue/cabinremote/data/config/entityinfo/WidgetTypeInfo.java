/*
 * Wraps one widget type bean. It checks that the type id parses to an int, indexes its controls by
 * integer id, and indexes its system event rules by event id. While constructing, it also works
 * out whether the type is disabled while PA or briefer is active, by checking whether that event's
 * action is "DISABLE". WidgetInfo builds its per-widget controls from getControlInfoList and falls
 * back to this type's image and label. A first widget reference can be attached after
 * construction.
 */
package com.galtebex.venue.cabinremote.data.config.entityinfo;

import android.annotation.SuppressLint;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetTypeList.WidgetType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetTypeList.WidgetType.ControlList.Control;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.WidgetTypeList.WidgetType.SystemEventRule.SystemEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetTypeInfo extends AbstractEntityInfo {

    public final static String SYS_EVENT_ID_PA_ACTIVE = "PA";
    public final static String SYS_EVENT_ID_BRIEFER_ACTIVE = "BRIEFER";
    public final static String SYS_EVENT_ID_SYSTEM_LOAD_STATUS = "SYSTEM_LOAD_STATUS";
    public final static String SYS_EVENT_ACTION_DISABLE = "DISABLE";

    private final WidgetType mType;
    private final int mIdInt;
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, ControlInfo> mControlInfoMap = new HashMap<>();
    private final Map<String, SystemEvent> mSysEventMap = new HashMap<>();

    private WidgetInfo mFirstWidget  = null ;
    public WidgetInfo getFirstWidget() {
        return mFirstWidget ;
    }
    /**
     * Null is refused with false and leaves any earlier widget in place; a non-null widget always
     * replaces the stored one.
     */
    public boolean setFirstWidget(WidgetInfo w) {
        if ( w == null ) {
            return false ;
        }
        mFirstWidget = w ;
        return true ;
    }

    // *********************************
    // To determine this widget type should be Disabled when PA was active
    private final boolean mIsDisabledOnPA ;
    public boolean isDisabledOnPA() {
        return mIsDisabledOnPA ;
    }

    // *********************************
    // To determine this widget type should be Disabled when Briefer was active
    private final boolean mIsDisabledOnBriefer;
    public boolean isDisabledOnBriefer() {
        return mIsDisabledOnBriefer ;
    }

    /**
     * Steps run in order: validate id, index controls, index events, then derive the two flags,
     * which read the event map and so must come last.
     */
    public WidgetTypeInfo(WidgetType wt) throws ConfigException {
        mType = wt;
        if (mType == null) {
            throw new ConfigException("Failed to create WidgetTypeInfo - Null underlying WidgetType object");
        }

        mIdInt = IdValue.toIntValue(mType.getId());
        // IdValue.toIntValue reports an unusable id as -1, which is rejected here.
        if (mIdInt == -1) {
            throw new ConfigException("Failed to create WidgetTypeInfo - Invalid Id value");
        }

        mControlInfoMap.clear();
        for (Control c : mType.getControlList().getControl()) {
            ControlInfo ci = new ControlInfo(c);
            // Keyed by integer id; controls sharing an id keep only the last one read.
            mControlInfoMap.put(ci.getIdInt(), ci);
        }

        // Without a SystemEventRule the event map stays empty, so hasSystemEventRule is false and
        // both disable flags end up false.
        if (mType.getSystemEventRule() != null) {
            mSysEventMap.clear();
            for (SystemEvent se : mType.getSystemEventRule().getSystemEvent()) {
                mSysEventMap.put(se.getId(), se);
            }
        }

        String action = getSystemEventAction( SYS_EVENT_ID_PA_ACTIVE ) ;
        // Exact, case-sensitive comparison: an action of "disable" does not disable the type.
        mIsDisabledOnPA  = ( action != null ) && action.equals(SYS_EVENT_ACTION_DISABLE) ;

        action = getSystemEventAction( SYS_EVENT_ID_BRIEFER_ACTIVE ) ;
        mIsDisabledOnBriefer = ( action != null ) && action.equals(SYS_EVENT_ACTION_DISABLE) ;
    }

    public WidgetType obtainWidgetType() {
        return mType;
    }

    public List<Control> obtainControlList() {
        // Returns the raw bean controls, not the ControlInfo wrappers held in mControlInfoMap.
        return mType.getControlList().getControl();
    }

    public Collection<ControlInfo> getControlInfoList() {
        // A live view over the HashMap values, in no fixed order. WidgetInfo reuses these
        // instances for controls a widget does not override.
        return mControlInfoMap.values();
    }

    @Override
    public String getId() {
        return mType.getId();
    }

    public int getIdInt() {
        return mIdInt;
    }

    public String getName() {
        return mType.getName();
    }

    public String getImg() {
        return mType.getImg();
    }

    public String getLabel() {
        return mType.getLabel();
    }

    public void setLabel(String label) {
        // Changes the bean itself, so WidgetInfo.getLabel fallbacks see the new label too.
        mType.setLabel(label);
    }

    public String getLabelPlural() {
        return mType.getLabelPlural();
    }

    public ControlInfo getControlInfo(int controlId) {
        return mControlInfoMap.get(controlId);
    }

    public boolean hasSystemEventRule() {
        return !mSysEventMap.isEmpty();
    }

    public SystemEvent getSystemEvent(String eventId) {
        return mSysEventMap.get(eventId);
    }

    public String getSystemEventAction(String eventId) {
        SystemEvent e = mSysEventMap.get(eventId);
        return (e == null) ? null : e.getAction();
    }

}
