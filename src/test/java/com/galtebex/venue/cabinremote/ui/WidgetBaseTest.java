/*
 * Each test first resets the app to its uninitialised demo state and runs the demo start step,
 * which loads the demo widget configuration, and then builds a bare Robolectric activity to host
 * views. The tests check five things: which class a place-specific mapping key yields, how
 * CabinSeekBar and CabinSwitch separate user input from status, how ColorSetting parses colour
 * strings and survives a Parcel round trip, how WidgetHelper colours or hides a node button from
 * its active, disabled and hidden flags, and the value strings of ButtonStatus. widgetOfType picks
 * a demo widget by numeric type id and fails the test if the configuration lacks that type.
 */
package com.galtebex.venue.cabinremote.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.init.StepDemo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout1;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout36Pop;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout6;
import com.galtebex.venue.cabinremote.ui.widget.lights.LightLayout6QuickAccess;
import com.galtebex.venue.cabinremote.ui.widget.temperature.TemperatureLayout1QuickAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the widget layouts rest on: which layout a mapping key builds, what the sliders and
 * switches report (user changes only, throttled), the colours of a screen and of a node button,
 * and the options a button status gives a control.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetBaseTest {

    /**
     * A fresh activity is built before every test and serves as the Context for each view created
     * here.
     */
    private Activity activity;

    @Before
    public void startDemo() {
        // StepDemo is run from this status; widgetOfType then reads the widgets that step loaded
        // into the config manager.
        CabinRemote.getApp().setAppStatus(AppStatus.DEMO_UNINITIALIZED);
        new StepDemo().run();
        // setup() takes the activity through create, start and resume, so views built on it have a
        // live host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the first match in the widget map's iteration order, so with several widgets of one
     * type the choice is not tied to any particular instance.
     */
    private static WidgetInfo widgetOfType(int typeId) {
        for (WidgetInfo w : CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgets().values()) {
            if (w.getTypeIdInt() == typeId) {
                return w;
            }
        }
        // Failing here names the missing type instead of handing a null to the test, which would
        // fail later with a bare NullPointerException.
        throw new AssertionError("demo configuration has no widget of type " + typeId);
    }

    @Test
    public void factoryBuildsTheLayoutMadeForThePlace() {
        // Keys read type, layout and place; the same type and layout can map to different classes
        // per place, as LIGHT.6 does for POPUP and QUICK_ACCESS.
        assertTrue(ActionViewFactory.newInstance(activity, "LIGHT.1.POPUP") instanceof LightLayout1);
        assertTrue(ActionViewFactory.newInstance(activity, "LIGHT.36.POPUP") instanceof LightLayout36Pop);
        assertTrue(ActionViewFactory.newInstance(activity, "LIGHT.6.QUICK_ACCESS") instanceof LightLayout6QuickAccess);
        assertTrue(ActionViewFactory.newInstance(activity, "LIGHT.6.POPUP") instanceof LightLayout6);
        assertTrue(ActionViewFactory.newInstance(activity, "TEMPERATURE.1.QUICK_ACCESS") instanceof TemperatureLayout1QuickAccess);
        assertNull(ActionViewFactory.newInstance(activity, "LIGHT.1.QUICK_ACCESS"));  // none made for the bar
        // An unknown layout number or type yields null rather than a fallback layout.
        assertNull(ActionViewFactory.newInstance(activity, "LIGHT.999.POPUP"));
        assertNull(ActionViewFactory.newInstance(activity, "NO_SUCH_TYPE.1.POPUP"));
    }

    @Test
    public void seekBarReportsUserChangesNotFasterThanItsThreshold() {
        final List<Integer> reported = new ArrayList<>();
        CabinSeekBar bar = new CabinSeekBar(activity);
        bar.setMax(100);
        // The 500 ms idle below is chosen to exceed this 400 ms window.
        bar.setThresholdInMillis(400);
        bar.setCabinSeekBarChangeLister(new CabinSeekBar.OnCabinSeekBarChangeLister() {
            public void onProgressChanged(CabinSeekBar s, int progress, boolean fromUser) { reported.add(progress); }
            public void onStartTrackingTouch(CabinSeekBar s) { }
            public void onStopTrackingTouch(CabinSeekBar s) { }
        });

        // Only onProgressChanged with fromUser true is reported; moving the bar from code alone
        // reports nothing.
        bar.setProgress(30);                       // status shown on the bar is not sent back
        bar.onProgressChanged(bar, 40, true);      // first drag step goes out at once
        bar.setProgress(45);
        // Trace: 40 went out at once; 45 and 50 arrive inside the 400 ms window, so only the last
        // one, 50, is kept for later.
        bar.onProgressChanged(bar, 45, true);      // within the threshold: held
        bar.setProgress(50);
        bar.onProgressChanged(bar, 50, true);
        assertEquals("[40]", reported.toString());

        // Advancing the main looper's clock by 500 ms runs the held report, which carries 50, not
        // 45.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[40, 50]", reported.toString());  // the latest value after the threshold

        bar.onStartTrackingTouch(bar);
        bar.setProgress(60);
        bar.onProgressChanged(bar, 60, true);
        // Letting go reports 60 straight away, even though it falls within the window opened by
        // the report of 50.
        bar.onStopTrackingTouch(bar);              // the value let go at is never lost
        assertEquals("[40, 50, 60]", reported.toString());
    }

    @Test
    public void switchReportsTheUsersTapButNotStatus() {
        final List<Boolean> reported = new ArrayList<>();
        CabinSwitch cabinSwitch = new CabinSwitch(activity);
        cabinSwitch.setCabinSwitchClickListener(new CabinSwitch.OnSwitchClickListener() {
            public void onClick(CabinSwitch s) { reported.add(s.isChecked()); }
        });

        // Setting the state from code, as a status update would, calls no listener.
        cabinSwitch.setChecked(true);
        assertTrue(reported.isEmpty());
        // The click toggles true to false before the listener runs, so the listener reads the new
        // state.
        cabinSwitch.performClick();
        assertEquals("[false]", reported.toString());
    }

    @Test
    public void colorSettingTakesConfigColoursAndKeepsThemOnBadValues() {
        ColorSetting colors = ColorSetting.newIntance();
        colors.setFgColor("#FF0000");
        // An unparsable string leaves the red set just before in place.
        colors.setFgColor("not a colour");
        colors.setBgColor("#00FF00");
        assertEquals(Color.RED, colors.getFgColor());
        // The background with alpha is the green RGB under a 0x80 alpha byte, that is 0x80
        // followed by 00FF00.
        assertEquals(0x8000FF00, colors.getBgColorWithAlpha());

        Parcel parcel = Parcel.obtain();
        colors.writeToParcel(parcel, 0);
        // Rewinding to the start is needed because writing leaves the position at the end, where
        // reading would find no data.
        parcel.setDataPosition(0);
        ColorSetting copy = ColorSetting.CREATOR.createFromParcel(parcel);
        assertEquals(Color.RED, copy.getFgColor());
        assertEquals(Color.GREEN, copy.getBgColor());
    }

    @Test
    public void nodeButtonIsColouredByItsState() {
        ColorSetting colors = ColorSetting.newIntance();
        // Three distinct dark colours make clear which one each state picks; the filters expected
        // below are these values with a full 0xFF alpha.
        colors.setBgColor("#000010");
        colors.setMenuActiveColor("#000020");
        colors.setMenuDisabledColor("#000030");
        GenericPanelNode node = new GenericPanelNode(widgetOfType(6));
        // The node view must exist before colour settings can be attached and before getNodeView
        // returns it.
        node.buildNodeView(activity).setColorSettings(colors);

        node.setActive(true);
        // Changing the flags alone does not repaint; updateBackground reads them and sets the icon
        // background's SRC_IN filter.
        WidgetHelper.updateBackground(node);
        assertEquals(new PorterDuffColorFilter(0xFF000020, PorterDuff.Mode.SRC_IN),
                node.getNodeView().getIconBackground().getColorFilter());

        // Active is still true here, so this proves the order of precedence, not just the disabled
        // colour.
        node.setDisable(true);                     // disabled wins over active
        WidgetHelper.updateBackground(node);
        assertEquals(new PorterDuffColorFilter(0xFF000030, PorterDuff.Mode.SRC_IN),
                node.getNodeView().getIconBackground().getColorFilter());

        node.setHidden(true);
        WidgetHelper.updateBackground(node);
        // Hidden removes the whole node view from layout (GONE) rather than recolouring it.
        assertEquals(View.GONE, node.getNodeView().getVisibility());
    }

    @Test
    public void buttonStatusGivesTheControlOptions() {
        // NONE carries no value at all; the three real statuses send the digits 0, 1 and 2.
        assertNull(ButtonStatus.NONE.getValue());
        assertEquals("0", ButtonStatus.PRESSED.getValue());
        assertEquals("1", ButtonStatus.PRESSEDANDHELD.getValue());
        assertEquals("2", ButtonStatus.RELEASED.getValue());
    }
}
