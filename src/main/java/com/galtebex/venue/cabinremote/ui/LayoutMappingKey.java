package com.galtebex.venue.cabinremote.ui;

import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

/**
 * This class used to contains the uniuque id information which uniquely
 * identify the layout,widget.
 */
public class LayoutMappingKey {
	/**
	 * Layout ref relative to that layout. type- String.
	 */
	private String layoutRef;
	/**
	 * Widget name of that layout. type- String.
	 */
	private String widgetName;
	/**
	 * ViewLocation of that layout, it can be next, prev or current. type-
	 * ViewLocation.
	 */
	private ViewLocation location = ViewLocation.NEXT;

	/**
	 * Constuctor to initialize the value in object.
	 * 
	 * @param layoutRef
	 *            Layout reference id of the layout from which it triggered.
	 *            type-String
	 * @param location
	 *            current, prev or next location. type- ViewLocation
	 * @param widgetName
	 *            widget from which it is triggered. type-String
	 */
	private LayoutMappingKey(String layoutRef, ViewLocation location,
			String widgetName) {
		super();
		this.layoutRef = layoutRef;
		this.widgetName = widgetName;
		this.location = location;
	}

	/**
	 * Constuctor to initialize the value in object.
	 * 
	 * @param layoutRef
	 *            Layout reference id of the layout from which it triggered.
	 *            type-String
	 * @param widgetName
	 *            widget from which it is triggered. type-String
	 */
	private LayoutMappingKey(String layoutRef, String widgetName) {
		// Location keeps its NEXT default, so this key equals one built with NEXT explicitly.
		super();
		this.layoutRef = layoutRef;
		this.widgetName = widgetName;
	}

	/**
	 * Return instance of LayoutMappingKey object with the default layout
	 * location.
	 * 
	 * @param layoutRef
	 *            Layout reference id of the layout from which it triggered.
	 *            type-String
	 * @param widgetName
	 *            widget from which it is triggered. type-String
	 */
	public static LayoutMappingKey newInstance(String layoutRef,
			String widgetName) {
		return new LayoutMappingKey(layoutRef, widgetName);
	}

	/**
	 * Return instance of LayoutMappingKey object with the given layout
	 * location set.
	 * 
	 * @param layoutRef
	 *            Layout reference id of the layout from which it triggered.
	 *            type-String
	 * @param location
	 *            current, prev or next location. type- ViewLocation
	 * @param widgetName
	 *            widget from which it is triggered. type-String
	 */
	public static LayoutMappingKey newInstance(String layoutRef,
			ViewLocation location, String widgetName) {
		// location may be null; equals and hashCode both treat null as a distinct value.
		return new LayoutMappingKey(layoutRef, location, widgetName);
	}

	public String getLayoutRef() {
		return layoutRef;
	}

	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public int hashCode() {
		// Combines the same three fields equals compares, so equal keys hash alike. The fields
		// have no setters, which keeps hashes stable inside maps.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((layoutRef == null) ? 0 : layoutRef.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((widgetName == null) ? 0 : widgetName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so instances of a subclass never equal this class.
		if (getClass() != obj.getClass())
			return false;
		LayoutMappingKey other = (LayoutMappingKey) obj;
		if (layoutRef == null) {
			if (other.layoutRef != null)
				return false;
		} else if (!layoutRef.equals(other.layoutRef))
			return false;
		// Enum constants are compared by identity.
		if (location != other.location)
			return false;
		if (widgetName == null) {
			if (other.widgetName != null)
				return false;
		} else if (!widgetName.equals(other.widgetName))
			return false;
		return true;
	}

}
