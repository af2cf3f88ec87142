/*
 * Declares a getter and setter pair for a Fragment reference.
 */
package com.galtebex.venue.cabinremote.ui.button;

import android.support.v4.app.Fragment;

public interface MessageSender {
    Fragment getMessageSender();
    void setMessageSender(Fragment fragment);
}
