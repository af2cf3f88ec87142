package com.galtebex.venue.cabinremote.ui.datatypes;

/**
 * How a node button opens its widget, which also picks its background: SIMPLE acts in place,
 * POPOVER opens a pop over, SLIDE slides in a new screen, STACK and LOPA_STACK open the stacked
 * sources (LOPA_STACK on the cabin plan), the SINGLE_STACK types a stack with one visible child
 * that opens like the child, and NO_BACK has no background.
 */
public enum BackType {
	SIMPLE,
	POPOVER,
	SLIDE,
	STACK,
	LOPA_STACK,
	SINGLE_STACK_SIMPLE,
	SINGLE_STACK_POPOVER,
	SINGLE_STACK_SLIDE,
	NO_BACK;

	public static boolean isSingleStack(BackType backType) {
		return backType == SINGLE_STACK_SIMPLE || backType == SINGLE_STACK_POPOVER
				|| backType == SINGLE_STACK_SLIDE;
	}
}
