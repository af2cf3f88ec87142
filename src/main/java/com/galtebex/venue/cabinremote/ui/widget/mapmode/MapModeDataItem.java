package com.galtebex.venue.cabinremote.ui.widget.mapmode;

/**
 * One map mode as the moving-map system lists it: a JSON object {"name": ..., "id": ...} that Gson
 * fills. Items are equal when both name and id are equal, so a mode sent again is found in a list.
 */
public class MapModeDataItem {

	public String name;
	public String id;

	public MapModeDataItem(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof MapModeDataItem))
			return false;
		MapModeDataItem item = (MapModeDataItem) other;
		return (name == null ? item.name == null : name.equals(item.name))
				&& (id == null ? item.id == null : id.equals(item.id));
	}

	@Override
	public int hashCode() {
		return 31 * (name == null ? 0 : name.hashCode()) + (id == null ? 0 : id.hashCode());
	}
}
