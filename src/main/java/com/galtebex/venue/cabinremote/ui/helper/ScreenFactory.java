/*
 * Builds a fragment for a ScreenType, but the switch holds only a default branch, so every
 * non-null screenType yields null; a null screenType throws NullPointerException.
 */
package com.galtebex.venue.cabinremote.ui.helper;

import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.core.ScreenType;

public class ScreenFactory implements IScreenFactory {

    @Override
    public BaseFragmentImpl buildScreen(ScreenType screenType) {
        BaseFragmentImpl newScreen;
        switch (screenType) {
            default:
                newScreen = null;
                break;
        }
        return newScreen;
    }
}
