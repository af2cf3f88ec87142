/*
 * Acts as the app's single gateway to the cabin link. It owns the comm, context, status and
 * widget-health managers and forwards widget register, unregister, control and query requests
 * through whichever comm manager is current. Registrations are reference-counted per widget key,
 * so only the last unregister of a key reaches the link. init and reinitCommManager both clear
 * counters and health state first, then register a fixed first widget set once the link is up.
 * initForDemo does the same setup but starts no link and registers nothing.
 */
package com.galtebex.venue.cabinremote.core.cabin;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.base.AbstractManager;
import com.galtebex.venue.cabinremote.comm.CommManager;
import com.galtebex.venue.cabinremote.comm.diagnostics.WidgetHealthManager;
import com.galtebex.venue.cabinremote.comm.message.request.ControlRequest;
import com.galtebex.venue.cabinremote.comm.message.request.QueryRequest;
import com.galtebex.venue.cabinremote.comm.message.request.RequestFactory;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.context.ContextManager;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CabinProxy extends AbstractManager {

    /**
     * Counts outstanding registrations per widget key, so several holders of one widget share a
     * single registration on the link; an entry exists only while its count is at least 1.
     */
    private final Map<String, Integer> mRegisterCounter = new HashMap<String, Integer>();
    private final String TAG = CabinProxy.class.getSimpleName();
    private CommManager mCommMgr;
    /**
     * Holds "typeId.instanceId" strings for widgets registered and not yet unregistered; being a
     * set, repeated registrations of one widget leave a single entry.
     */
    private Set<String> activeWidgets = new HashSet<String>();
    private final ContextManager mContextMgr;
    private final CabinStatusManager mStatusMgr;
    private final WidgetHealthManager mWidgetHealthMgr;
    private final WidgetManager mWidgetMgr;

    public CabinProxy(CabinRemote app) {
        super(app);
        // Not final, because reinitCommManager swaps in a replacement.
        mCommMgr = new CommManager(mApp, this);
        mContextMgr = new ContextManager(mApp, this);
        mStatusMgr = new CabinStatusManager(this);
        mWidgetHealthMgr = new WidgetHealthManager();
        mWidgetMgr = mApp.getConfigManager().getWidgetManager();
    }

    /**
     * Builds a fresh comm manager and swaps it in only when its init succeeds. On failure the old
     * manager stays and false is returned, but counters and health state have already been
     * cleared.
     */
    public boolean reinitCommManager() {
        mRegisterCounter.clear();
        mWidgetHealthMgr.reset();

        CommManager newCommManager = new CommManager(mApp, this);
        if (newCommManager.init()) {
            mCommMgr = newCommManager;
            // Counters were cleared above, so each of these registrations starts its key at 1 on
            // the new link.
            registerFirstWidgetSet();
            return true;
        }
        return false;
    }


    @Override
    public boolean init() {
        mRegisterCounter.clear();
        mWidgetHealthMgr.reset();
        mContextMgr.init();
        mStatusMgr.init();
        // Context and status managers are initialised even when the link then fails; the first
        // widget set is registered only after a successful init.
        if (!mCommMgr.init()) {
            return false;
        }
        registerFirstWidgetSet();
        return true;
    }

    public boolean initForDemo() {
        mRegisterCounter.clear();
        mWidgetHealthMgr.reset();
        mContextMgr.init();
        mStatusMgr.init();
        return true;
    }

    private void registerFirstWidgetSet() {
        registerFirstWidget("100");
        registerFirstWidget("110");
        registerFirstWidget("28");
        registerFirstWidget("27");
    }

    @Override
    public void cleanup() {
        mRegisterCounter.clear();
        mWidgetHealthMgr.reset();
        mContextMgr.cleanup();
        mCommMgr.cleanup();
    }

    public WidgetHealthManager getWidgetHealthManager() {
        return mWidgetHealthMgr;
    }

    public CommManager getCommManager() {
        return mCommMgr;
    }

    public ContextManager getContextManager() {
        return mContextMgr;
    }

    public CabinStatus getCabinStatus() {
        return mStatusMgr.getCabinStatus();
    }

    public SatTvStatus getSatTvStatus() {
        return mStatusMgr.getSatTvStatus();
    }

    public WidgetManager getWidgetManager() {
        return mWidgetMgr;
    }

    public WidgetVisibilityStatus getWidgetVisibilityStatus() {
        return mStatusMgr.getWidgetVisibilityStatus();
    }

    public boolean handleStatusResponse(StatusResponse status) {
        return mStatusMgr.handle(status);
    }

    public void postDisabledList(String jsonDisabledList) { mStatusMgr.postDisabledList(jsonDisabledList); }

    public void postHiddenList(String jsonHiddenList) { mStatusMgr.postHiddenList(jsonHiddenList); }

    /**
     * Uses the first configured widget of the type, or instance "1" when none is configured.
     */
    private boolean registerFirstWidget(String typeId) {
        WidgetInfo widget = mWidgetMgr.getFirstWidget(typeId);
        String instanceId = (widget != null ? widget.getInstanceId() : "1");
        return register(typeId, instanceId, null);
    }

    /**
     * Re-sends register for every entry in activeWidgets, splitting on a literal dot (escaped
     * because split takes a regex). Once a register returns false, the remaining entries are
     * skipped and false is returned. Each call here also raises that key's count.
     */
    public boolean registerActiveWidgetsAgain() {
        boolean retVal = true;
        for (String activeWidget : activeWidgets) {
            String[] ids = activeWidget.split("\\.");
            if (retVal) {
                retVal = register(ids[0], ids[1], null);
            }
        }
        return retVal;
    }

    public boolean register(WidgetInfo widget) {
        return register(widget, null);
    }

    public boolean register(WidgetInfo widget, String options) {
        // if re-registering, clear any stored status data for new status
        mStatusMgr.resetStoredStatus(widget.getTypeIdInt());
        return register(widget.getTypeId(), widget.getInstanceId(), options);
    }



    /**
     * Sends a register request on every call, even for a key that is already registered, then
     * raises the count. Example: the first call for a key stores 1 and a second stores 2. Health
     * tracking and activeWidgets are updated either way.
     */
    private boolean register(String typeId, String instanceId, String options) {
        String widgetKey = IdValue.toWidgetKey(typeId, instanceId);
        Log.debug(TAG, "register sent: " + widgetKey);
        Integer registerCount = mRegisterCounter.get(widgetKey);
        mCommMgr.sendRequest(RequestFactory.newRegisterRequest(typeId, instanceId, options));
        if (registerCount == null) {
            mRegisterCounter.put(widgetKey, 1);
        } else {
            mRegisterCounter.put(widgetKey, ++registerCount);
        }
        mWidgetHealthMgr.registerWidget(typeId, widgetKey);
        activeWidgets.add(typeId + "." + instanceId);
        return true;
    }

    public boolean unregister(WidgetInfo widget) {
        return unregister(widget.getTypeId(), widget.getInstanceId());
    }

    /**
     * Sends unregister only for the last holder. A count of 2 drops to 1 and nothing is sent; a
     * count of 1 removes the entry and sends the request. A key with no count at all still sends
     * it.
     */
    private boolean unregister(String typeId, String instanceId) {
        String widgetKey = IdValue.toWidgetKey(typeId, instanceId);
        Log.debug(TAG, "unregister sent: " + widgetKey);
        Integer registerCount = mRegisterCounter.get(widgetKey);
        if (registerCount == null || registerCount <= 1) {
            if (registerCount != null) {
                mRegisterCounter.remove(widgetKey);
            }
            mCommMgr.sendRequest(RequestFactory.newUnregisterRequest(typeId, instanceId));
        } else {
            mRegisterCounter.put(widgetKey, --registerCount);
        }
        // Health tracking and activeWidgets are updated even when the count only dropped and no
        // request went out.
        mWidgetHealthMgr.unRegisterWidget(typeId, widgetKey);
        activeWidgets.remove(typeId + "." + instanceId);
        return true;
    }

    /**
     * Returns false with nothing sent for a null widget or when the factory builds no request. The
     * control id goes on the wire as a decimal string.
     */
    public boolean control(WidgetInfo w, int ctrlId, String value, String options) {
        if (w == null) {
            return false;
        }
        Log.debug(TAG, "control msg sent: " + w.getWidgetInstanceKey() + ":" + ctrlId
                + ", " + value + ", " + options);
        ControlRequest ctrlMsg = RequestFactory.newControlRequest(
                w.getTypeId(), w.getInstanceId(), Integer.toString(ctrlId), value, options);
        if (ctrlMsg != null) {
            mCommMgr.sendRequest(ctrlMsg);
            return true;
        }
        return false;
    }

    /**
     * Same null and factory rules as control, without logging; the query id is sent as a decimal
     * string.
     */
    public boolean query(WidgetInfo w, int queryId) {
        if (w == null)
            return false;
        QueryRequest qMsg = RequestFactory.newQueryRequest(w.getTypeId(), w.getInstanceId(), Integer.toString(queryId));
        if (qMsg != null) {
            mCommMgr.sendRequest(qMsg);
            return true;
        }
        return false;
    }

    public boolean sendPAStatusRequest() {
        // Fixed type, instance and query ids; succeeds only if the factory builds a request.
        QueryRequest qMsg = RequestFactory.newQueryRequest("100", "1", "71");
        if (qMsg != null) {
            mCommMgr.sendRequest(qMsg);
            return true;
        }
        return false;
    }

}
