/*
 * Checks that ConfigManager loads the bundled demo configuration and that the managers it hands
 * out answer lookups. It also checks that a broken configuration file makes init return false.
 * Each test sets the app status before calling init: DEMO_UNINITIALIZED for the demo, and
 * UNINITIALIZED after writing CONFIG_FILE_NAME into the app files directory for the two broken
 * cases.
 */
package com.galtebex.venue.cabinremote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ContextException;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetGroupListInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

/**
 * ConfigManager loads the bundled demo configuration and the managers answer the
 * lookups the screens make; a malformed configuration makes init fail.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private ConfigManager demoConfig() {
        CabinRemote app = (CabinRemote) RuntimeEnvironment.getApplication();
        // The status is set before the config manager is fetched and init is called.
        app.setAppStatus(AppStatus.DEMO_UNINITIALIZED);
        ConfigManager cm = app.getConfigManager();
        // Every lookup that follows relies on this init succeeding.
        assertTrue(cm.init());
        return cm;
    }

    @Test
    public void demoConfigurationLoadsAndAnswersLookups() throws Exception {
        ConfigManager cm = demoConfig();
        // ZONEIMAGES keeps this app going (no offer of the older app); the prefix names the package
        assertNotNull(cm.getDataMapInfo("ZONEIMAGES"));
        assertEquals("demo", cm.getAppGraphicsPackagePrefix());
        assertNotNull(cm.getGuiPlanManager().getContextSelectionGuiPlan().getMainNode().getSeatSelectionNode());
        assertNotNull(cm.getGuiPlanManager().getGuiPlan("CabinPlan").getMainNode());
        assertNotNull(cm.getLopaManager().getLopa("LOPA_ZONES"));

        // a seat with roles: the first role is active until another is chosen
        ContextInfo seat = cm.getContextInfoManager().getContextInfo("SEAT1A");
        // The seat's first role, VIP, is active until setActiveSubContext picks another.
        assertEquals("VIP", seat.getActiveSubContext().getId());
        seat.setActiveSubContext("Standard");
        assertEquals("GalleyPlan", seat.getActiveSubContext().getGuiPlanRef());
        // An unknown role throws ContextException and leaves the previously chosen role, Standard,
        // active.
        try {
            seat.setActiveSubContext("Pilot");
            assertTrue("unknown role accepted", false);
        } catch (ContextException expected) {
            assertEquals("Standard", seat.getActiveSubContext().getId());
        }

        // widgets by id, by instance key, by type id and type name
        WidgetManager wm = cm.getWidgetManager();
        WidgetInfo monitor = wm.getWidgetInfo("MONITOR.Fwd");
        assertEquals(4, monitor.getTypeIdInt());
        // Looking up by the monitor's instance key must return the same widget as the lookup by
        // id.
        assertEquals(monitor, wm.getWidgetInfoByDevIdInstId(monitor.getWidgetInstanceKey()));
        assertNotNull(wm.getFirstWidget("101"));
        assertFalse(wm.getWidgetListByType("MONITORMAP").isEmpty());
        assertTrue(monitor.isDisabledOnPA());

        // controls resolve their data maps; an AUX widget gets its sub-type from control 314
        DataMapInfo presets = wm.getWidgetInfo("SCENE.Presets").getControlInfo(73).getDataMapInfo();
        assertEquals("Day", presets.getItemValue("1"));
        // The list entry's id is looked up again to get the full WidgetInfo, whose sub-type label
        // must be HDMI.
        WidgetInfo aux = wm.getWidgetListByType("AUX").isEmpty() ? null
                : wm.getWidgetInfo(wm.getWidgetListByType("AUX").get(0).getId());
        assertTrue(aux.hasSubType());
        assertEquals("HDMI", aux.getSubTypeInfo().getLabel());

        WidgetGroupListInfo groups = wm.obtainWidgetGroupListInfoMap().get("SourceGroupList");
        assertFalse(groups.getWidgetGroupInfoList().get(0).getMemberList().isEmpty());
    }

    @Test
    public void malformedConfigurationFailsInit() throws Exception {
        CabinRemote app = (CabinRemote) RuntimeEnvironment.getApplication();
        app.setAppStatus(AppStatus.UNINITIALIZED);
        // The file is written over in the app files directory, where init reads the configuration
        // for a non-demo status.
        File f = new File(CabinRemote.getAppFilesDirPath(), CabinRemote.CONFIG_FILE_NAME);
        try (FileWriter w = new FileWriter(f)) {
            // The XML is cut off with its elements left open, so parsing cannot complete.
            w.write("<RemoteConfiguration><ContextList>");
        }
        // The log is cleared so that the search below sees only this init's messages.
        ShadowLog.clear();
        ConfigManager cm = app.getConfigManager();
        assertFalse(cm.init());
        // After the failed init, a widget the demo configuration has is not found.
        assertNull(cm.getWidgetManager().getWidgetInfo("MONITOR.Fwd"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The |= runs through every log entry and is true if any message holds the text.
            logged |= item.msg != null && item.msg.contains("ConfigException during loading Configuration");
        }
        assertTrue(logged);
    }

    @Test
    public void configurationWithoutContextSelectionPlanFailsInit() throws Exception {
        CabinRemote app = (CabinRemote) RuntimeEnvironment.getApplication();
        app.setAppStatus(AppStatus.UNINITIALIZED);
        File f = new File(CabinRemote.getAppFilesDirPath(), CabinRemote.CONFIG_FILE_NAME);
        try (FileWriter w = new FileWriter(f)) {
            // The XML is well formed and has one context and a plan, but no context selection
            // plan, and init must still return false.
            w.write("<RemoteConfiguration><ContextList><Context id=\"Cabin\" type=\"ZONE\" guiPlanRef=\"P\"/>"
                    + "</ContextList><GuiPlanList><GuiPlan id=\"P\"/></GuiPlanList></RemoteConfiguration>");
        }
        assertFalse(app.getConfigManager().init());
    }
}
