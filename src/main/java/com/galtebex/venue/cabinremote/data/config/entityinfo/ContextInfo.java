package com.galtebex.venue.cabinremote.data.config.entityinfo;

import com.galtebex.venue.cabinremote.core.exception.ContextException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.ContextList.Context;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.ContextList.Context.SubContextList.SubContext;

import java.util.List;

/**
 * One context (zone or seat) of the configuration and its active sub-context (role). The first
 * sub-context is active until another is set.
 */
public class ContextInfo extends AbstractEntityInfo {

    private final Context mContext;
    private SubContext mActiveSubContext = null;

    public ContextInfo(Context ctx) {
        mContext = ctx;
        List<SubContext> subs = getSubContextList();
        if (subs != null && !subs.isEmpty())
            mActiveSubContext = subs.get(0);
    }

    public Context obtainContext() {
        return mContext;
    }

    @Override
    public String getId() {
        return mContext.getId();
    }

    public String getLabel() {
        return mContext.getLabel();
    }

    public String getType() {
        return mContext.getType();
    }

    public String getImg() {
        return mContext.getImg();
    }

    public String getGuiPlanRef() {
        return mContext.getGuiPlanRef();
    }

    /**
     * Null when the context has no sub-context list.
     */
    public List<SubContext> getSubContextList() {
        return (mContext.getSubContextList() == null) ? null : mContext.getSubContextList().getSubContext();
    }

    public SubContext getActiveSubContext() {
        return mActiveSubContext;
    }

    /**
     * Activates the sub-context with that id (or label, as the cabin reports it).
     */
    public void setActiveSubContext(String subContextId) throws ContextException {
        List<SubContext> subs = getSubContextList();
        if (subs != null) {
            for (SubContext sc : subs) {
                if (sc.getId().equals(subContextId) || subContextId.equals(sc.getLabel())) {
                    mActiveSubContext = sc;
                    return;
                }
            }
        }
        throw new ContextException("Unknown sub-context " + subContextId + " of context " + getId());
    }
}
