/*
 * Base for lopa screens: it keeps area views and areas keyed by magnification level and rebuilds
 * the list of AreaInfo records the LopaBaseView draws whenever the magnification crosses to
 * another configured level. When an area is touched or an output view is selected, it opens a
 * PopOverView holding a widget view from ActionViewFactory. The widget is registered with
 * mCabinProxy only once the popup is visible, and unregistered on dismiss. onCreate must run
 * first, because it creates the handlers, listener and maps the other methods use. Nothing shown
 * here fills mAreaViewMap or mAreaMap.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType.EntertainmentScreen.OutputView;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType.AreaView;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.LopaMap.LopaList.Lopa;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2.LopaMap.LopaList.Lopa.Area;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.ContextInfoManager;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.data.AreaInfo;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ActionViewFactory;
import com.galtebex.venue.cabinremote.ui.widget.AreaTouchListener;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView;
import com.galtebex.venue.cabinremote.ui.widget.LopaBaseView.OnMagnificationChangedListener;
import com.galtebex.venue.cabinremote.ui.widget.PopOverView;
import com.galtebex.venue.cabinremote.ui.widget.TabControl;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class LopaBaseFragment extends BaseFragmentImpl implements ActionMessageSender, OnMagnificationChangedListener {

    protected LopaBaseView mView;
    protected WidgetInfo mWidgetInfo;
    protected Lopa mLopa;

    /*
     * Lopa Container Pops Over
     */
    protected PopOverView mLopaPopOverView;
    protected View mLopaContainer;

    protected ImageView rotateImage;

    /**
     * Starts at 0 and is the key for both mAreaViewMap and mAreaMap, so both need an entry for the
     * current value before refreshAreaView or findAreaInfobyAreaRef runs; otherwise get returns
     * null and the for-each loop throws.
     */
    protected int mCurrentMagnification = 0;
    protected TabControl mTabControl = null;

    protected ArrayList<AreaInfo> mAreaInfoList;
    /**
     * A TreeMap, so OnMagnificationChanged can use floorKey to snap any magnification down to the
     * nearest configured level.
     */
    protected TreeMap<Integer, List<AreaView>> mAreaViewMap;
    protected SparseArray<List<Area>> mAreaMap;
    protected List<Area> mArea;

    protected PopUpVisibleHandler mPopUpVisibleHandler;
    protected PopUpDismissHandler mPopUpDismissHandler;
    protected AreaInfoTouchListener mAreaTouchListener;

    protected WidgetManager mWidgetManager;

    protected ActionAwareWidget mActionAwareView;

    private boolean mIsChildFragment;
    protected GenericScreenFragmentTablet mParentFragment;
    protected View mRootView;

    /**
     * The level the rotate button resets the view to before rotating.
     */
    protected int mSmallestMagnificationVal;

    protected ContextInfoManager mContextInfoManager;

    protected LinearLayout mTabContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These objects are created once and reused for every popup; each new popup only swaps the
        // WidgetInfo they hold.
        mPopUpVisibleHandler = new PopUpVisibleHandler();
        mPopUpDismissHandler = new PopUpDismissHandler();
        mAreaTouchListener = new AreaInfoTouchListener();
        // Read after super.onCreate, which is where the base class has its config manager
        // available.
        mWidgetManager = mConfigManager.getWidgetManager();
        mAreaInfoList = new ArrayList<AreaInfo>();
        mAreaViewMap = new TreeMap<Integer, List<AreaView>>();
        mAreaMap = new SparseArray<List<Area>>();
    }

    protected abstract void initializeColorSetting(ColorSetting colorSetting);

    @Override
    public abstract void onReceive(WidgetInfo widgetInfo, Integer controlId, String value, ButtonStatus status);

    @Override
    public abstract void prepareView(View view);

    @Override
    protected void updateFragmentView(View rootView) {
        super.updateFragmentView(rootView);
    }

    public void updateFooterRight(View view, String label, OnClickListener listener) {
        // Always passes false for the base method's boolean argument.
        super.updateFooterRight(view, label, false, listener);
    }

    protected void rotateLopa(final LopaBaseView controller) {
        // mRootView must be set before this is called, or findViewById fails on null.
        rotateImage = (ImageView) mRootView.findViewById(R.id.iv_lopa_rotate);
        rotateImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The magnification drops to the smallest level first, so rotation always starts
                // from the zoomed-out state.
                controller.setCurrentMagnification(mSmallestMagnificationVal);
                controller.performLopaRotate();
            }
        });
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent e) {
        super.onCabinStatusEvent(e);
    }

    @Subscribe
    public void onCommandEvent(CommandEvent e) {
        // Only the lost-Wi-Fi command is handled: it closes any popup that is open.
        switch (e.cmd) {
            case SHOW_WIFI_LOST_SCREEN:
	        if (mLopaPopOverView != null)
		        mLopaPopOverView.dismiss();
	        break;
            default:
                break;
        }
    }

    /**
     * Handle to do action when outputview selected
     */
    protected void handlePopOver(View view, String layoutRef, WidgetInfo widget, SourceNode currentSource) {
        // The layout key combines the layout reference, the POPUP location and the widget's type
        // name.
        final String widgetTypeName = widget.getTypeInfo().getName();
        final String layoutMappingKey = IdValue.toLayoutMappingKey(layoutRef, ViewLocation.POPUP, widgetTypeName);

        // Each call builds a new popover and overwrites the earlier reference; the earlier one is
        // not dismissed here.
        mLopaPopOverView = new PopOverView(getBaseActivity(), mColorSetting, mPopUpDismissHandler);
	    mActionAwareView = ActionViewFactory.newInstance(getBaseActivity(), layoutMappingKey);

        // When the factory has no view for the key, nothing is configured or shown.
        if (mActionAwareView != null) {
            mActionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
            mActionAwareView.setControlMessageSender(this);

            // The dismiss handler needs the widget so that closing the popup unregisters it.
            mPopUpDismissHandler.setWidgetInfo(widget);

            // The source is null when the call comes from the OutputView overload.
            if (currentSource != null) {
                currentSource.setPopoverView(mLopaPopOverView);
            }

            mLopaPopOverView.setCurrnetSource(currentSource);
            mLopaPopOverView.setHeader(widget.getImg(), widget.getLabel());
            mLopaPopOverView.setView(mActionAwareView.getWidgetView());

            mActionAwareView.attachWidgetInfo(widget);

            // Register the widget once the popup becomes visible
            mPopUpVisibleHandler.setWidgetInfo(widget);
            // The visible handler registers the widget only after the popup is on screen.
            mLopaPopOverView.showView(view, mPopUpVisibleHandler);
        }
    }

    public void handlePopOver(View view, OutputView output) {
        String layoutRef = output.getLayoutRef();
        String widgetRef = output.getWidgetRef();

        // no source present
        handlePopOver(view, layoutRef, mWidgetManager.getWidgetInfo(widgetRef), null);
    }

    public boolean isChildFragment() {
        return mIsChildFragment;
    }

    public void setChildFragment(boolean isChildFragment) {
        this.mIsChildFragment = isChildFragment;
    }

    public void setParentFragment(GenericScreenFragmentTablet parentFragment) {
        mParentFragment = parentFragment;
    }

    /**
     * Searches the areas of the current magnification in order and returns the first one whose id
     * matches, or null if none does.
     */
    private Area findAreaInfobyAreaRef(String areaRef) {
        Area ret = null;
        for (Area area : mAreaMap.get(mCurrentMagnification)) {
            if (area.getId().equals(areaRef)) {
                ret = area;
                break;
            }
        }
        return ret;
    }

    /**
     * Example: with levels {0, 2, 4} and current 0, a value of 3 snaps to 2 and triggers a
     * refresh; 2.x values after that return early; a value of -1 has no floor key and is ignored.
     */
    @Override
    public void OnMagnificationChanged(LopaBaseView view, int newMagnification) {
        // Newer magnification value lies b/w the keys
        if (mAreaViewMap.floorKey(newMagnification) == null)
            return;
        newMagnification = mAreaViewMap.floorKey(newMagnification);
        if (mCurrentMagnification == newMagnification)
            return;

        mCurrentMagnification = newMagnification;
        // The list must be rebuilt before it is handed to the view; otherwise the view would draw
        // the old level's areas.
        refreshAreaView();

        view.updateAreaInfo(mAreaInfoList);
        view.invalidate();
    }

    protected void refreshAreaView() {
        // The same list object is cleared and refilled rather than replaced.
        mAreaInfoList.clear();
        for (AreaView areaView : mAreaViewMap.get(mCurrentMagnification)) {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.mWidgetInfo = mWidgetManager.getWidgetInfo(areaView.getWidgetRef());
            areaInfo.mAreaView = areaView;
            areaInfo.mArea = findAreaInfobyAreaRef(areaView.getAreaRef());
            // The filter multiplies each pixel by the foreground colour; its add term of 1 raises
            // only the blue channel, by one step.
            areaInfo.mColorFilter = new LightingColorFilter(mColorSetting.getFgColor(), 1);
            areaInfo.img = areaView.getImg();
            mAreaInfoList.add(areaInfo);
        }
    }

    protected BitmapDrawable[] getImagesForTabControl(String contextName) {
        // Slots that are not filled stay null: all three when contextName is null, and the third
        // in every case except ContextFragment.
        BitmapDrawable[] imgList = new BitmapDrawable[3];// fixed-size array, out of 3 images
        BitmapDrawable cabinImg = new BitmapDrawable(getResources(),
                mResourceManager.getImageBitmap("mag_cabin", ImageKind.BADGE));
        BitmapDrawable seatImg = new BitmapDrawable(getResources(), mResourceManager.getImageBitmap("mag_seat",
                ImageKind.BADGE));

        if (contextName != null) {
            // The context is matched by case-insensitive comparison against fragment simple class
            // names; only ContextFragment adds the room image between cabin and seat.
            if (contextName.equalsIgnoreCase(ContextFragment.class.getSimpleName())) {
                BitmapDrawable roomImg = new BitmapDrawable(getResources(), mResourceManager.getImageBitmap(
                        "mag_room", ImageKind.BADGE));
                imgList[0] = cabinImg;
                imgList[1] = roomImg;
                imgList[2] = seatImg;
            } else if (contextName.equalsIgnoreCase(GenericLopaFragment.class.getSimpleName())) {
                imgList[0] = cabinImg;
                imgList[1] = seatImg;
            } else {
                imgList[0] = cabinImg;
                imgList[1] = seatImg;
            }
        }
        return imgList;
    }

    /**
     * On visibility, it whitens the popup widget's background, sets this fragment as the sender
     * again and registers the widget. It acts on the fragment's current mActionAwareView, not on a
     * copy taken when the popup was built.
     */
    class PopUpVisibleHandler implements PopOverView.OnVisibleListener {
        private WidgetInfo widgetInfo;

        public void setWidgetInfo(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
        }

        PopUpVisibleHandler() {

        }

        PopUpVisibleHandler(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
        }

        @Override
        public void onVisible() {
            if (mActionAwareView != null) {
                if (widgetInfo != null) {
                    mActionAwareView.getWidgetView().setBackgroundColor(
                            getActivity().getResources().getColor(android.R.color.background_light));
                    mActionAwareView.setControlMessageSender(LopaBaseFragment.this);
                    mCabinProxy.register(widgetInfo);
                }

            }
        }

    }

    /**
     * Unregisters whichever widget was last stored, and does nothing if none was set.
     */
    class PopUpDismissHandler implements OnDismissListener {
        private WidgetInfo widgetInfo;

        public void setWidgetInfo(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
        }

        public PopUpDismissHandler() {

        }

        PopUpDismissHandler(WidgetInfo widgetInfo) {

            this.widgetInfo = widgetInfo;
        }

        @Override
        public void onDismiss() {
            if (widgetInfo != null) {
                mCabinProxy.unregister(widgetInfo);// Unregister the popup
            }
        }

    }

    /**
     * Its own mLopaContainer hides the fragment's field of the same name, so setLopaContainer must
     * be called before a touch arrives, or the popup has a null anchor.
     */
    class AreaInfoTouchListener implements AreaTouchListener {
        private View mLopaContainer; // this will be used for Popup Window

        public void setLopaContainer(View lopaContainer) {
            this.mLopaContainer = lopaContainer;
        }

        @Override
        public void onTouch(AreaInfo areaInfo, Rect touchRect) {
            WidgetInfo widgetInfo = areaInfo.mWidgetInfo;
            final String widgetTypeName = widgetInfo.getTypeInfo().getName();
            final String layoutMappingKey = IdValue.toLayoutMappingKey(areaInfo.mAreaView.getLayoutRef(),
                    ViewLocation.POPUP, widgetTypeName);

            mLopaPopOverView = new PopOverView(getBaseActivity(), mColorSetting, mPopUpDismissHandler);
            mActionAwareView = ActionViewFactory.newInstance(getActivity(), layoutMappingKey);

            if (mActionAwareView != null) {
                mActionAwareView.setColorSetting(mColorSetting, ViewLocation.POPUP);
                mActionAwareView.setControlMessageSender(LopaBaseFragment.this);

                mPopUpDismissHandler.setWidgetInfo(widgetInfo);

                // Unlike handlePopOver, this path sets no current source on the popover.
                mActionAwareView.attachWidgetInfo(widgetInfo);

                mLopaPopOverView.setHeader(widgetInfo.getImg(), widgetInfo.getLabel());
                mLopaPopOverView.setView(mActionAwareView.getWidgetView());

                mPopUpVisibleHandler.setWidgetInfo(widgetInfo);
                // Show the popup at the touched area
                mLopaPopOverView.showView(mLopaContainer, touchRect, mPopUpVisibleHandler);
            }

        }

    }
}
