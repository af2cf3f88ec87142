/*
 * Base list adapter whose subclasses share app-wide collaborators and a colour scheme, plus two
 * touch listeners that highlight a pressed row and turn a finger lift into a list item click. The
 * app, resource manager, settings and cabin proxy are fetched once, as each adapter is built, so
 * the app object must exist before any subclass is constructed. The listeners read mColorSetting
 * and mlistView, so a subclass must call setColorSetting before rows are touched and must store
 * the hosting ListView in mlistView for clicks to be forwarded.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;

public abstract class BaseAdapterImpl extends BaseAdapter {
    /**
     * Set by subclasses, for example from the parent passed to getView; while it stays null the
     * touch listeners only recolour the row and never forward a click.
     */
    protected ListView mlistView;
    protected CabinRemote mApp = CabinRemote.getApp();
    protected ResourceManager mResourceManager = CabinRemote.getResourceManager();
    protected AppSettings mAppSettings = CabinRemote.getApp().getAppSettings();
    /**
     * Relies on mApp being assigned by the line above, since field initialisers run in the order
     * they are written.
     */
    protected CabinProxy mCabinProxy = mApp.getCabinProxy();
    protected ColorSetting mColorSetting;

    /**
     * Delegates to the visibility status held by the cabin proxy at the moment of the call.
     */
    public WidgetVisibility getWidgetVisibilty(WidgetInfo widgetInfo) {
        return mCabinProxy.getWidgetVisibilityStatus().getVisibility(widgetInfo);
    }

    public ColorSetting getColorSetting() {
        return mColorSetting;
    }

    public void setColorSetting(ColorSetting colorSetting) {
        mColorSetting = colorSetting;
    }

    /**
     * Returns true for every event, so the row consumes the whole gesture and the ListView raises
     * no click of its own; this listener raises it with performItemClick on ACTION_UP instead.
     */
    protected View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View view, MotionEvent event) {

            // Built on every touch event but started only on ACTION_UP, where it fades the row
            // from the active colour back to the background colour.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(
                    new ArgbEvaluator(),
                    mColorSetting.getMenuActiveColor(),
                    mColorSetting.getMenuBgColor());
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    view.setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.setRepeatCount(0);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundColor(mColorSetting.getMenuActiveColor());
                    break;

                case MotionEvent.ACTION_UP:
                    view.setBackgroundColor(mColorSetting.getMenuBgColor());

                    if (mlistView != null) {
                        final int position = mlistView.getPositionForView(view);
                        // getPositionForView returns -1 when the view is not a child of the list,
                        // for example a row already scrolled away, and then no click is raised.
                        if (position != -1) {
                            mlistView.performItemClick(view, position, getItemId(position));
                        }
                    }

                    colorAnimation.start();
                    colorAnimation.setDuration(700);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(mColorSetting.getMenuBgColor());
                    break;

            }
            return true;
        }
    };

    /**
     * Same pressed highlight and click forwarding as itemTouchListener but with no fade, so the
     * row snaps straight back to the background colour on release.
     */
    protected View.OnTouchListener settingsItemTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundColor(mColorSetting.getMenuActiveColor());
                    break;

                case MotionEvent.ACTION_UP:
                    view.setBackgroundColor(mColorSetting.getMenuBgColor());

                    if (mlistView != null) {
                        final int position = mlistView.getPositionForView(view);
                        if (position != -1) {
                            mlistView.performItemClick(view, position, getItemId(position));
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(mColorSetting.getMenuBgColor());
                    break;

            }
            return true;
        }
    };

    /**
     * Default of 0 for subclasses that do not supply a background per index.
     */
    public int getBackground(int index) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every item reports id 0 unless a subclass overrides this, so the touch listeners pass 0 as
     * the id to performItemClick.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Pairs a normal and an inverted bitmap for one background; both stay null until a subclass
     * fills them.
     */
    protected class BackGroundBitmaps {
        Bitmap bitmapNormal = null;
        Bitmap bitmapInvert = null;
    }



}
