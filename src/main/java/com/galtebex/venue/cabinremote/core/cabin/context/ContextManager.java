package com.galtebex.venue.cabinremote.core.cabin.context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.base.AbstractManager;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.core.event.ContextStatusEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context (seat or zone) access: keeps the active context, sends access requests through the
 * context access widget (type 28) and reads the access control list (ACL) the cabin server sends
 * as that widget's control 1 status. The ACL tells, per context, the client addresses granted and
 * denied; this app is the client with the address CommManager names in its connect request.
 */
public class ContextManager extends AbstractManager {

    private static final String TAG = ContextManager.class.getSimpleName();

    /** context access widget type and its controls */
    private static final String CONTEXT_ACCESS_TYPE_ID = "28";
    private static final int CTRL_REQUEST_ACCESS = 2;
    private static final int CTRL_CANCEL_REQUEST = 3;

    /**
     * One context of the ACL status value, e.g.
     * [{"Context.ID":"Z1","granted":["10.0.0.5"],"denied":[]}]
     */
    static class AclEntry {
        @SerializedName("Context.ID")
        String contextId;
        @SerializedName("granted")
        List<String> granted;
        @SerializedName("denied")
        List<String> denied;
    }

    private static final Type ACL_TYPE = new TypeToken<List<AclEntry>>() {
    }.getType();

    private final CabinProxy mCabinProxy;
    private final Gson mGson = JsonTool.newGson();

    private Map<String, AclEntry> mAcl = new HashMap<>();
    private boolean mAclReceived = false;
    /** "" while no context is active: the context view compares it with each area. */
    private String mActiveContext = "";
    private String mPendingContext = null;
    private boolean mGrantAccess = false;

    public ContextManager(CabinRemote app, CabinProxy proxy) {
        super(app);
        mCabinProxy = proxy;
    }

    @Override
    public boolean init() {
        mAcl = new HashMap<>();
        mAclReceived = false;
        mPendingContext = null;
        return true;
    }

    @Override
    public void cleanup() {
        mAcl = new HashMap<>();
        mAclReceived = false;
        mPendingContext = null;
        mActiveContext = "";
    }

    // ******************************** active context ********************************

    public String getActiveContext() {
        return mActiveContext;
    }

    public void setActiveContext(String context) {
        mActiveContext = context;
    }

    public boolean isActiveContext(String context) {
        return context != null && context.equals(mActiveContext);
    }

    public ContextInfo getActiveContextInfo() {
        if (mActiveContext == null) {
            return null;
        }
        return mApp.getConfigManager().getContextInfoManager().getContextInfo(mActiveContext);
    }

    public String getActiveContextName() {
        ContextInfo info = getActiveContextInfo();
        return info == null ? null : info.getLabel();
    }

    /**
     * @return the GUI plan of the active sub-context (role) if one is active, else the one of the
     * active context
     */
    public Remoteconfiguration2.GuiPlanList.GuiPlan getActiveGuiPlan() {
        ContextInfo info = getActiveContextInfo();
        if (info == null) {
            return null;
        }
        String planRef = (info.getActiveSubContext() != null)
                ? info.getActiveSubContext().getGuiPlanRef() : info.getGuiPlanRef();
        return mApp.getConfigManager().getGuiPlanManager().getGuiPlan(planRef);
    }

    // ******************************** access control ********************************

    public boolean hasACLBeenReceived() {
        return mAclReceived;
    }

    public boolean isGranted(String context) {
        AclEntry entry = mAcl.get(context);
        return entry != null && entry.granted != null && entry.granted.contains(getClientId());
    }

    /**
     * @return true when any client has access to the context
     */
    public boolean isInUse(String context) {
        AclEntry entry = mAcl.get(context);
        return entry != null && entry.granted != null && !entry.granted.isEmpty();
    }

    /**
     * @return the clients that have access to the context, for the verbose request screen
     */
    public String getClientMsg(String context) {
        AclEntry entry = mAcl.get(context);
        List<String> clients = (entry == null || entry.granted == null) ? new ArrayList<String>() : entry.granted;
        return "Client: " + getClientId() + "\nIn use by: " + clients + "\n";
    }

    /**
     * Whether the next request waits for a grant by the crew; the outcome is then posted as a
     * ContextStatusEvent.
     */
    public void setGrantAccess(boolean grantAccess) {
        mGrantAccess = grantAccess;
    }

    public boolean requestAccess(String context) {
        return requestAccess(context, null);
    }

    /**
     * Sends an access request for the context, with the password if it is protected. A request
     * waiting for the crew's grant, or a password request for a context not yet granted, is kept
     * pending: the next ACL tells whether it was granted or denied.
     *
     * @return true if the request was sent
     */
    public boolean requestAccess(String context, String password) {
        WidgetInfo accessWidget = getAccessWidget();
        if (context == null || accessWidget == null) {
            return false;
        }
        if (mGrantAccess || (!StringTool.isEmpty(password) && !isGranted(context))) {
            mPendingContext = context;
        }
        return mCabinProxy.control(accessWidget, CTRL_REQUEST_ACCESS, context, password);
    }

    public void cancelRequest(String context) {
        if (context != null && context.equals(mPendingContext)) {
            mPendingContext = null;
        }
        WidgetInfo accessWidget = getAccessWidget();
        if (accessWidget != null) {
            mCabinProxy.control(accessWidget, CTRL_CANCEL_REQUEST, context, null);
        }
    }

    /**
     * Takes a new ACL (control 1 of the context access widget) and posts the outcome of the
     * pending request once the ACL shows it.
     */
    public void handleContextAclUpdate(String aclValue) {
        List<AclEntry> entries;
        try {
            entries = mGson.fromJson(aclValue, ACL_TYPE);
        } catch (JsonSyntaxException e) {
            Log.warn(TAG, "ACL Json Parsing Exception: " + e.getMessage(), e);
            return;
        }
        Map<String, AclEntry> acl = new HashMap<>();
        if (entries != null) {
            for (AclEntry entry : entries) {
                if (entry != null && entry.contextId != null) {
                    acl.put(entry.contextId, entry);
                }
            }
        }
        mAcl = acl;
        mAclReceived = true;

        String pending = mPendingContext;
        if (pending != null) {
            AclEntry entry = acl.get(pending);
            if (isGranted(pending)) {
                mPendingContext = null;
                EventBus.post(new ContextStatusEvent(ContextStatusEvent.RequestResult.GRANTED, pending));
            } else if (entry != null && entry.denied != null && entry.denied.contains(getClientId())) {
                mPendingContext = null;
                EventBus.post(new ContextStatusEvent(ContextStatusEvent.RequestResult.DENIED, pending));
            }
        }
    }

    private WidgetInfo getAccessWidget() {
        return mCabinProxy.getWidgetManager() == null ? null
                : mCabinProxy.getWidgetManager().getFirstWidget(CONTEXT_ACCESS_TYPE_ID);
    }

    /**
     * @return this app's address as named in its connect request
     */
    private String getClientId() {
        return mCabinProxy.getCommManager().getIpAddress();
    }
}
