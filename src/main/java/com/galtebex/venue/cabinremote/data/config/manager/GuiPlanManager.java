/*
 * Indexes the configuration's GUI plans by id and keeps the context selection plan. Init fails
 * with a ConfigException when there is no selection plan or no main plans at all.
 */
package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.GuiPlanList.GuiPlan;

import java.util.HashMap;
import java.util.Map;

public class GuiPlanManager extends AbstractSubManager {

    // ****************************************
    // Data
    //
    private static final Map<String, GuiPlan> sMap = new HashMap<>();
    private ContextSelectionGuiPlan mSelectionGuiPlan = null;

    // ********************************
    // Implementation
    //
    GuiPlanManager(ConfigManager configMgr) {
        super(configMgr);
    }

    @Override
    void init() throws ConfigException {
        mSelectionGuiPlan = getConfig().getGuiPlanList().getContextSelectionGuiPlan();
        // The check comes before sMap.clear, so a missing selection plan leaves the previous plans
        // in the map.
        if (mSelectionGuiPlan == null)
            throw new ConfigException("No ContextSelection GUI Plan found.");

        sMap.clear();
        for (GuiPlan viewPlan : getConfig().getGuiPlanList().getGuiPlan()) {
            // Plans with the same id keep only the last one read.
            sMap.put(viewPlan.getId(), viewPlan);
        }
        if (sMap.isEmpty()) {
            throw new ConfigException("No Main GUI Plan found.");
        }
    }

    @Override
    void cleanup() {
        mSelectionGuiPlan = null;
        sMap.clear();
    }

    public ContextSelectionGuiPlan getContextSelectionGuiPlan() {
        // Reads from the live config rather than the cached field, and returns null when no config
        // is loaded.
        return (getConfig() == null) ? null : getConfig().getGuiPlanList().getContextSelectionGuiPlan();
    }

    public GuiPlan getGuiPlan(String viewPlanId) {
        return sMap.get(viewPlanId);
    }

}
