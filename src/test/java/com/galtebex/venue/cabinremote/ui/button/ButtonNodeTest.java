package com.galtebex.venue.cabinremote.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.button.auxex.Button_AUX_EX;
import com.galtebex.venue.cabinremote.ui.button.auxex.heater.Button_WaterHeater;
import com.galtebex.venue.cabinremote.ui.button.auxex.slidingdoor.Button_SlidingDoor;
import com.galtebex.venue.cabinremote.ui.button.auxex.status.Button_SystemStatus;
import com.galtebex.venue.cabinremote.ui.button.auxx.Button_AUX;
import com.galtebex.venue.cabinremote.ui.button.avod.Button_AVOD;
import com.galtebex.venue.cabinremote.ui.button.bescene.Button_BE_SCENE;
import com.galtebex.venue.cabinremote.ui.button.cabincolor.Button_CABINCOLOR;
import com.galtebex.venue.cabinremote.ui.button.dvd.Button_DVD;
import com.galtebex.venue.cabinremote.ui.button.light.Button_LIGHT;
import com.galtebex.venue.cabinremote.ui.button.light.Button_LIGHT_HandlerLayout19;
import com.galtebex.venue.cabinremote.ui.button.light.Button_LIGHT_HandlerLayout4;
import com.galtebex.venue.cabinremote.ui.button.monitor.Button_MONITOR;
import com.galtebex.venue.cabinremote.ui.button.osd_monitor.Button_OSD_MONITOR;
import com.galtebex.venue.cabinremote.ui.button.temperature.Button_TEMPERATURE;
import com.galtebex.venue.cabinremote.ui.button.temperature.Button_TEMPERATURE_Handler;
import com.galtebex.venue.cabinremote.ui.button.temperature.Button_TEMPERATURE_Handler4;
import com.galtebex.venue.cabinremote.ui.button.temperature.Button_TEMPERATURE_Handler7;
import com.galtebex.venue.cabinremote.ui.button.temperature.masterslave.Button_MSTEMPERATURE;
import com.galtebex.venue.cabinremote.ui.button.temperature.masterslave.Button_MSTEMPERATURE_Handler;
import com.galtebex.venue.cabinremote.ui.button.wap.Button_WAP;
import com.galtebex.venue.cabinremote.ui.core.UserPrefs;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.NodeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules the button nodes rest on. NodeFactory maps a widget's type id (and the layout
 * id given as main id) to a node and its handler; handlers switch the node on and off from status
 * and send their control on a click. Widgets come from the bundled demo configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonNodeTest {

    private WidgetManager mWidgets;

    @Before
    public void loadDemoConfiguration() {
        CabinRemote app = (CabinRemote) RuntimeEnvironment.getApplication();
        app.setAppStatus(AppStatus.DEMO_UNINITIALIZED);
        assertTrue(app.getConfigManager().init());
        mWidgets = app.getConfigManager().getWidgetManager();
    }

    private WidgetInfo widget(String typeId) {
        WidgetInfo info = mWidgets.getFirstWidget(typeId);
        assertNotNull("demo configuration has a widget of type " + typeId, info);
        return info;
    }

    private static StatusResponse status(final WidgetInfo w, final int controlId, final String value) {
        return new StatusResponse() {
            public String getControlId() { return Integer.toString(controlId); }
            public int getControlIdInt() { return controlId; }
            public String getValue() { return value; }
            public String getWidgetTypeId() { return w.getTypeId(); }
            public int getWidgetTypeIdInt() { return w.getTypeIdInt(); }
            public String getInstanceId() { return w.getInstanceId(); }
            public int getInstanceIdInt() { return w.getInstanceIdInt(); }
            public String getWidgetInstanceKey() { return w.getWidgetInstanceKey(); }
        };
    }

    /** True when CabinProxy logged a control of the widget with this id and value. */
    private static boolean controlSent(WidgetInfo w, int controlId, String value) {
        String sent = "control msg sent: " + w.getWidgetInstanceKey() + ":" + controlId + ", " + value + ",";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(sent)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void nodeFactoryMapsTypeIdsAndLayoutsToNodesAndHandlers() {
        // panels: type id picks the node, the layout (main id) picks the handler
        assertTrue(NodeFactory.buildGenericPanelNode(widget("6"), "24").getButtonHandler() instanceof Button_LIGHT_HandlerLayout4);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("6"), "42").getButtonHandler() instanceof Button_LIGHT_HandlerLayout19);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("9"), "16").getButtonHandler() instanceof Button_TEMPERATURE_Handler4);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("9"), "7").getButtonHandler() instanceof Button_TEMPERATURE_Handler7);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("4"), "1") instanceof Button_OSD_MONITOR);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("118"), "1") instanceof Button_WAP);
        // AUX EX splits by main id; an unlisted one is the plain AUX EX button
        assertTrue(NodeFactory.buildGenericPanelNode(widget("36"), "4") instanceof Button_SlidingDoor);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("36"), "7") instanceof Button_WaterHeater);
        assertTrue(NodeFactory.buildGenericPanelNode(widget("36"), "15") instanceof Button_SystemStatus);
        assertSame(Button_AUX_EX.class, NodeFactory.buildGenericPanelNode(widget("36"), "2").getClass());
        // a type with no button gets the plain node
        assertSame(GenericPanelNode.class, NodeFactory.buildGenericPanelNode(widget("110"), "1").getClass());

        // sources: type 21 is AUX for main id 0 and AVOD otherwise
        assertTrue(NodeFactory.buildSourceNode(widget("21"), "0") instanceof Button_AUX);
        assertTrue(NodeFactory.buildSourceNode(widget("21"), "3") instanceof Button_AVOD);
        assertTrue(NodeFactory.buildSourceNode(widget("1"), "1") instanceof Button_DVD);
        // outputs: the same type id 4 is a monitor output here
        AbstractNode monitor = NodeFactory.buildEntNode(widget("4"), "1", BackType.POPOVER);
        assertTrue(monitor instanceof Button_MONITOR);
        assertEquals(BackType.POPOVER, monitor.getBackType());
    }

    @Test
    public void lightStatusSwitchesTheNodeOnAndOff() {
        WidgetInfo light = widget("6");
        // layout 1: 253 "true" is on, 254 "true" (all off) is off
        Button_LIGHT node = new Button_LIGHT(light, 1);
        node.onStatusUpdate(status(light, 253, "true"));
        node.onStatusUpdate(status(light, 254, "true"));
        assertFalse(node.isActive());

        // layout 2: 40/41 "true" is on, anything else off; 97 Off/OFF/Mixed/"" off, other text on
        node = new Button_LIGHT(light, 2);
        node.onStatusUpdate(status(light, 40, "true"));
        assertTrue(node.isActive());
        node.onStatusUpdate(status(light, 97, "Mixed"));
        assertFalse(node.isActive());
        node.onStatusUpdate(status(light, 97, "On"));
        assertTrue(node.isActive());
        node.onStatusUpdate(status(light, 41, "false"));
        assertFalse(node.isActive());
        node.onStatusUpdate(status(light, 97, "On"));
        node.onStatusUpdate(status(light, 97, "OFF"));
        assertFalse(node.isActive());

        // layout 17: control 40 can only switch on, 41 only off
        node = new Button_LIGHT(light, 17);
        node.onStatusUpdate(status(light, 40, "true"));
        node.onStatusUpdate(status(light, 40, "false"));
        assertTrue(node.isActive());
        node.onStatusUpdate(status(light, 41, "true"));
        assertTrue(node.isActive());
        node.onStatusUpdate(status(light, 41, "false"));
        assertFalse(node.isActive());

        // layout 10 (all on/off): 253 follows the value, 254 is inverted
        node = new Button_LIGHT(light, 10);
        node.onStatusUpdate(status(light, 253, "true"));
        assertTrue(node.isActive());
        node.onStatusUpdate(status(light, 254, "true"));
        assertFalse(node.isActive());
        node.onStatusUpdate(status(light, 254, "false"));
        assertTrue(node.isActive());

        // layout 28 (momentary button): on while control 40 reads "pressed"
        node = new Button_LIGHT(light, 28);
        node.onStatusUpdate(status(light, 40, "pressed"));
        assertTrue(node.isActive());
        node.onStatusUpdate(status(light, 40, "released"));
        assertFalse(node.isActive());
    }

    @Test
    public void simpleLightButtonClickTogglesByItsState() {
        WidgetInfo light = widget("6");
        Button_LIGHT node = new Button_LIGHT(light, 6);
        ShadowLog.clear();
        node.getButtonHandler().onClick(null);
        assertTrue("off light sends 40 true", controlSent(light, 40, "true"));

        node.onStatusUpdate(status(light, 40, "true"));
        ShadowLog.clear();
        node.getButtonHandler().onClick(null);
        assertTrue("on light sends 41 false", controlSent(light, 41, "false"));
        assertFalse(controlSent(light, 40, "true"));
    }

    @Test
    public void auxExButtonsSendAndFollowTheirOnOffControl() {
        WidgetInfo auxEx = widget("36");
        // the sliding door always sends control 1 "true"
        GenericPanelNode door = NodeFactory.buildGenericPanelNode(auxEx, "4");
        ShadowLog.clear();
        door.getButtonHandler().onClick(null);
        assertTrue(controlSent(auxEx, 1, "true"));

        // the water heater follows control 1; other values leave it as it is
        GenericPanelNode heater = NodeFactory.buildGenericPanelNode(auxEx, "7");
        heater.onStatusUpdate(status(auxEx, 1, "true"));
        assertTrue(heater.isActive());
        heater.onStatusUpdate(status(auxEx, 1, "unknown"));
        assertTrue(heater.isActive());
        heater.onStatusUpdate(status(auxEx, 1, "false"));
        assertFalse(heater.isActive());

        // WAP: on while the Wi-Fi (control 1) is "true"
        WidgetInfo wap = widget("118");
        GenericPanelNode wapNode = NodeFactory.buildGenericPanelNode(wap, "1");
        wapNode.onStatusUpdate(status(wap, 1, "true"));
        assertTrue(wapNode.isActive());
        wapNode.onStatusUpdate(status(wap, 1, "false"));
        assertFalse(wapNode.isActive());
    }

    @Test
    public void temperatureButtonsShowTheirLayoutsControl() {
        CabinRemote app = (CabinRemote) RuntimeEnvironment.getApplication();
        String unit = UserPrefs.getTemperaturePref(widget("9").getWidgetInstanceKey()).getLabel();

        // layout 3 shows the current temperature (48) rounded, and ignores 234
        WidgetInfo temp = widget("9");
        Button_TEMPERATURE node = new Button_TEMPERATURE(temp, 3);
        node.setLayoutRef("3");
        TextView text = new TextView(app);
        ((Button_TEMPERATURE_Handler) node.getButtonHandler()).setTemperature(text);
        node.onStatusUpdate(status(temp, 48, "21.4"));
        String shown = text.getText().toString();
        node.onStatusUpdate(status(temp, 234, "30"));
        assertEquals(shown, text.getText().toString());
        assertTrue(shown.startsWith(unit.equals("°C") ? "21" : "71"));

        // master/slave layout 2 shows the actual temperature (2) until control 9 asks for the set one (1)
        WidgetInfo ms = widget("78");
        Button_MSTEMPERATURE msNode = new Button_MSTEMPERATURE(ms, 2);
        TextView msText = new TextView(app);
        ((Button_MSTEMPERATURE_Handler) msNode.getButtonHandler()).setTemperature(msText);
        msNode.onStatusUpdate(status(ms, 2, "20"));
        msNode.onStatusUpdate(status(ms, 1, "18"));
        String actual = msText.getText().toString();
        msNode.onStatusUpdate(status(ms, 9, "true"));
        assertFalse(actual.equals(msText.getText().toString()));

        // a status is shown in Fahrenheit converted once: after a change of unit made before any
        // view is attached, and on a view attached after the status
        UserPrefs.setTemperaturePref(ms.getWidgetInstanceKey(), UserPrefs.TempUnit.C);
        msNode = new Button_MSTEMPERATURE(ms, 2);
        Button_MSTEMPERATURE_Handler msHandler = (Button_MSTEMPERATURE_Handler) msNode.getButtonHandler();
        msNode.onStatusUpdate(status(ms, 2, "20"));
        UserPrefs.setTemperaturePref(ms.getWidgetInstanceKey(), UserPrefs.TempUnit.F);
        msHandler.setTemperature(msText);
        assertEquals("68°F", msText.getText().toString());
        msNode.onStatusUpdate(status(ms, 2, "20"));
        msHandler.setTemperature(new TextView(app));
        assertEquals("68°F", msHandler.getTemperature().getText().toString());
    }

    @Test
    public void cabinColorLayout4KeepsTheCustomColourName() {
        WidgetInfo color = widget("19");
        Button_CABINCOLOR node = new Button_CABINCOLOR(color, 4);
        // 303 lists the custom colours, 305 picks one by its 1-based index before any view is attached
        node.onStatusUpdate(status(color, 303, "[\"{\\\"name\\\":\\\"Sunset\\\"}\"]"));
        node.onStatusUpdate(status(color, 305, "1"));
        node.getButtonHandler().setColorText(new TextView(RuntimeEnvironment.getApplication()));
        assertEquals("Sunset", node.getButtonHandler().getColorText().getText().toString());
    }

    @Test
    public void sceneButtonShowsTheSelectedSceneOfTheLastList() {
        WidgetInfo scene = widget("37");
        Button_BE_SCENE node = new Button_BE_SCENE(scene, 1);
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        node.getButtonHandler().setBELightSceneTitle(title);
        // the 1-based index of 316 points into the list sorted by id
        node.onStatusUpdate(status(scene, 320, "[{\"ID\":\"2\",\"NAME\":\"Dinner\"},{\"ID\":\"1\",\"NAME\":\"Takeoff\"}]"));
        node.onStatusUpdate(status(scene, 316, "2"));
        assertEquals("Dinner", title.getText().toString());
        // an empty list value keeps the list received before
        node.onStatusUpdate(status(scene, 320, null));
        node.onStatusUpdate(status(scene, 320, ""));
        node.onStatusUpdate(status(scene, 316, "1"));
        assertEquals("Takeoff", title.getText().toString());
    }
}
