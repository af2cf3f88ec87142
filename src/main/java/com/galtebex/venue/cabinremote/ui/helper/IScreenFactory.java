package com.galtebex.venue.cabinremote.ui.helper;

import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.core.ScreenType;

/**
 * Builds the fragment of a screen type.
 */
public interface IScreenFactory {

	BaseFragmentImpl buildScreen(ScreenType screenType);
}
