/*
 * Each perform method picks a fragment class from the node's data and, where variants exist, from
 * activity.isTablet(). It builds the fragment with newInst, passing the localized node label as
 * title and the context string. It then hands the fragment its node or output node. Every method
 * ends in show, so the fragment is fully configured before it replaces the home container.
 */
package com.galtebex.venue.cabinremote.ui.action;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.SettingsNodeType;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.OutputBaseNode;
import com.galtebex.venue.cabinremote.ui.OutputBaseNodeFactory;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeSettingsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericNodeTypeSettingsFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragment;
import com.galtebex.venue.cabinremote.ui.fragment.GenericScreenFragmentTablet;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodeScreenFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputLopaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.RoomFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SettingsFragmentTablet;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Opens the screen of a main node in the home container: the outputs (or the media screen) of an
 * entertainment node, the screens of a generic node, the settings, a map node or the
 * presets-edit rooms. Phones and tablets get their own variant where there is one. A node opened
 * from the menu (fromNav) slides only when it is left again.
 */
public class MainNodeAction extends ActionImpl {

    public MainNodeAction() {
        super();
    }

    public void performEntAction(BaseActivityImpl activity, EntertainmentNodeType entNode, String context, boolean fromNav) {
        // The node must have at least one entertainment screen, because get(0) throws on an empty
        // list. Only this first screen supplies the title and the skip flag.
        EntertainmentNodeType.EntertainmentScreen screen = entNode.getEntertainmentScreen().get(0);
        String title = Localization.localize(screen.getLabel());
        BaseFragmentImpl fragment;
        // Built on every path, because its LOPA panels come from the same first screen and decide
        // between the two output fragments below.
        OutputBaseNode outputNode = OutputBaseNodeFactory.createOutputBaseNode(entNode);
        // The skip flag is checked first, so a node that skips output selection gets the media
        // screen even if it has LOPA panels.
        if (screen.isSkipOutputSelection()) {
            // No output choice first: the media screen shows the sources and where they play.
            MediaFragment media = MediaFragment.newInst(title, context);
            media.setEntNode(entNode);
            media.setCurrentMode(OutputFragment.LaunchMode.CLICK);
            fragment = media;
        } else if (outputNode.getLopaPanel() != null && outputNode.getLopaPanel().size() > 0) {
            // Reached when the first screen lists at least one LOPA panel, so the outputs are
            // chosen on the cabin plan. All three branches set LaunchMode.CLICK.
            OutputLopaFragment lopa = OutputLopaFragment.newInst(title, context);
            lopa.setOutputNode(outputNode);
            lopa.setCurrentMode(OutputFragment.LaunchMode.CLICK);
            fragment = lopa;
        } else {
            // Fallback when the panel list is null or empty: a plain list of the outputs.
            OutputFragment outputs = OutputFragment.newInst(title, context);
            outputs.setOutputNode(outputNode);
            outputs.setCurrentMode(OutputFragment.LaunchMode.CLICK);
            fragment = outputs;
        }
        show(activity, fragment, fromNav);
    }

    public void performGeneAction(BaseActivityImpl activity, GenericNodeType genericNode, String context, boolean fromNav) {
        String title = Localization.localize(genericNode.getLabel());
        BaseFragmentImpl fragment;
        // A setting panel takes precedence over device form. For example, a tablet with a node
        // that has a panel gets GenericNodeTypeSettingsFragmentTablet, not
        // GenericScreenFragmentTablet.
        if (hasSettingPanel(genericNode)) {
            if (activity.isTablet()) {
                GenericNodeTypeSettingsFragmentTablet settings = GenericNodeTypeSettingsFragmentTablet.newInst(title, context);
                settings.setGenericNode(genericNode);
                fragment = settings;
            } else {
                GenericNodeTypeSettingsFragment settings = GenericNodeTypeSettingsFragment.newInst(title, context);
                settings.setGenericNode(genericNode);
                fragment = settings;
            }
        } else if (activity.isTablet()) {
            GenericScreenFragmentTablet screens = GenericScreenFragmentTablet.newInst(title, context);
            screens.setGenericNode(genericNode);
            fragment = screens;
        } else {
            GenericScreenFragment screens = GenericScreenFragment.newInst(title, context);
            screens.setGenericNode(genericNode);
            fragment = screens;
        }
        show(activity, fragment, fromNav);
    }

    public void performSettingsAction(BaseActivityImpl activity, SettingsNodeType settingsNode, String context, boolean fromNav) {
        String title = Localization.localize(settingsNode.getLabel());
        BaseFragmentImpl fragment;
        // Only the device form decides here; the node is passed through unchanged.
        if (activity.isTablet()) {
            SettingsFragmentTablet settings = SettingsFragmentTablet.newInst(title, context);
            settings.setSettingsNode(settingsNode);
            fragment = settings;
        } else {
            SettingsFragment settings = SettingsFragment.newInst(title, context);
            settings.setSettingsNode(settingsNode);
            fragment = settings;
        }
        show(activity, fragment, fromNav);
    }

    public void performMapAction(BaseActivityImpl activity, MapNodeType mapNode, String context, boolean fromNav) {
        // Map nodes have a single fragment for phones and tablets alike.
        MapNodeScreenFragment fragment = MapNodeScreenFragment.newInst(Localization.localize(mapNode.getLabel()), context);
        fragment.setMapNode(mapNode);
        show(activity, fragment, fromNav);
    }

    public void performPresetsEditAction(BaseActivityImpl activity, PresetsEditNodeType presetsEditNode, String context, boolean fromNav) {
        // A presets-edit node opens the rooms screen, with one fragment for both device forms.
        RoomFragment fragment = RoomFragment.newInst(Localization.localize(presetsEditNode.getLabel()), context);
        fragment.setPresetsEditNodeType(presetsEditNode);
        show(activity, fragment, fromNav);
    }

    private boolean hasSettingPanel(GenericNodeType genericNode) {
        // Stops at the first screen with a non-null setting panel. For example, screens [no panel,
        // panel] give true. A node with no screens gives false.
        for (GenericScreenType screen : genericNode.getScreen()) {
            if (screen.getSettingPanel() != null) {
                return true;
            }
        }
        return false;
    }

    private void show(BaseActivityImpl activity, BaseFragmentImpl fragment, boolean fromNav) {
        // From the menu (fromNav) the replacement uses NAV_ANIM; from anywhere else it slides with
        // LEFT_RIGHT.
        activity.replaceFragment(R.id.home_fragment_container, fragment,
                fromNav ? BaseFragmentImpl.AnimationType.NAV_ANIM : BaseFragmentImpl.AnimationType.LEFT_RIGHT);
    }
}
