/*
 * Static factory whose methods each return a new, empty container. No state is shared between
 * calls, so every call gives a separate instance for the caller to fill.
 */
package com.galtebex.venue.cabinremote.ui.helper;

import com.galtebex.venue.cabinremote.ui.data.ExtraNodes;
import com.galtebex.venue.cabinremote.ui.data.GenericLopaPanels;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelAreaViews;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelNodes;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByCat;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByScreen;
import com.galtebex.venue.cabinremote.ui.data.GenericPanelsByZones;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenList;
import com.galtebex.venue.cabinremote.ui.data.GenericScreenNodes;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.data.OutputByZone;
import com.galtebex.venue.cabinremote.ui.data.PresetSourceNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetTypeNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetViewNodeList;
import com.galtebex.venue.cabinremote.ui.data.PresetsEditKeyList;
import com.galtebex.venue.cabinremote.ui.data.RoomNodeList;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;

/**
 * Builds the empty lists and maps that CabinDesk fills from the GUI plan.
 */
public class ListFactory {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ListFactory() {
	}

	public static MainNodes buildMainNodes() {
		return new MainNodes();
	}

	public static ExtraNodes buildExtraNodes() {
		return new ExtraNodes();
	}

	public static GenericScreenList buildGenericScreenList() {
		return new GenericScreenList();
	}

	public static GenericScreenNodes buildGenericScreenNodes() {
		return new GenericScreenNodes();
	}

	public static GenericPanelsByScreen buildGenericPanelsByScreen() {
		return new GenericPanelsByScreen();
	}

	public static GenericPanelsByCat buildGenericPanelsByCat() {
		return new GenericPanelsByCat();
	}

	/**
	 * Returns GenericPanelsByZones, although the method name is singular.
	 */
	public static GenericPanelsByZones buildGenericPanelsByZone() {
		return new GenericPanelsByZones();
	}

	public static GenericPanelNodes buildGenericPanelNodes() {
		return new GenericPanelNodes();
	}

	public static GenericLopaPanels buildGenericLopaPanels() {
		return new GenericLopaPanels();
	}

	public static GenericPanelAreaViews buildGenericPanelAreaViews() {
		return new GenericPanelAreaViews();
	}

	/**
	 * Returns an OutputByZone, whatever the method name suggests.
	 */
	public static OutputByZone buildEntsByZone() {
		return new OutputByZone();
	}

	/**
	 * Sources, SourcesByCat and SourcesByOutput nest: SourcesFragment gets a SourcesByCat from a
	 * SourcesByOutput by output widget ref, and a Sources from that SourcesByCat by category.
	 */
	public static Sources buildSources() {
		return new Sources();
	}

	public static SourcesByCat buildSourcesByCat() {
		return new SourcesByCat();
	}

	public static SourcesByOutput buildSourcesByOutput() {
		return new SourcesByOutput();
	}

	public static PresetsEditKeyList buildPresetsEditKeyList() {
		return new PresetsEditKeyList();
	}

	public static RoomNodeList buildRoomNodeList() {
		return new RoomNodeList();
	}

	public static PresetTypeNodeList buildPresetTypeNodeList() {
		return new PresetTypeNodeList();
	}

	public static PresetViewNodeList buildPresetViewNodeList() {
		return new PresetViewNodeList();
	}

	public static PresetSourceNodeList buildPresetSourceNodeList() {
		return new PresetSourceNodeList();
	}
}
