/*
 * Extends the platform text field so a screen learns when the user backs out of the soft keyboard,
 * and gets the text typed so far along with it.
 */
package com.galtebex.venue.cabinremote.ui.widget.bescene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener when the back key closes the soft keyboard, passing the text
 * typed so far.
 */
public class RCEditText extends EditText {

    public interface ImeBackListener {
        void onImeBack(RCEditText rcEditText, String value);
    }

    private ImeBackListener mOnImeBackListener;

    public RCEditText(Context context) {
        super(context);
    }

    public RCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP fires the listener once per back press instead of on both key
        // down and key up; with no listener set, the key simply passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mOnImeBackListener != null) {
            mOnImeBackListener.onImeBack(this, getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnImeBackListener(ImeBackListener listener) {
        mOnImeBackListener = listener;
    }
}
