package com.galtebex.venue.cabinremote.ui.widget;

/**
 * State of the button that caused a control message. Its value goes out as the options of the
 * control request: "0" when pressed, "1" while pressed and held, "2" when released, and none for
 * a plain value change.
 */
public enum ButtonStatus {
	NONE(null),
	PRESSED("0"),
	PRESSEDANDHELD("1"),
	RELEASED("2");

	private final String value;

	ButtonStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
