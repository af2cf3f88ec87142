/*
 * Plain holder that pairs a card's bitmap with the fragment shown for that card.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

public class CrewCardListElement {
    public Bitmap cardImage;
    public Fragment cardWidget;

    /**
     * Both values are stored as given, and null is accepted for either.
     */
    public CrewCardListElement(Bitmap mCardImage, Fragment mCardWidget) {
        this.cardImage = mCardImage;
        this.cardWidget = mCardWidget;

    }

    public Bitmap getCardImage() {
        return cardImage;
    }

    public void setCardImage(int mCardImage) {
        this.cardImage = cardImage;
    }

    public Fragment getCardWidget() {
        return cardWidget;
    }

    public void setCardWidget(Fragment mCardWidget) {
        this.cardWidget = mCardWidget;
    }

}
