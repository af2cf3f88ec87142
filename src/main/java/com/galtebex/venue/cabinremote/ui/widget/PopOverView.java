/*
 * Wraps an Android PopupWindow in a popover that inflates a layout with a header, a scroller and
 * three pointer arrows, and places it next to an anchor view or a given screen rectangle. A caller
 * sets the content with setView, configures the header with setHeader, and then calls a showView
 * overload. showView picks a side, computes the window position, caps the scroller height to the
 * free space, places a pointer arrow at the anchor, fades in the activity's dim layer and opens
 * the window. popOverVisible then pins the content to its measured size and tells the caller.
 * Dismissal fades the dim layer out and resets a static counter shared by every instance. An
 * ActionAwareWidgetExt can switch the header into an edit mode with swapped colors.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.preset.ButtonPresetHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.util.Localization;

public class PopOverView {

    /**
     * Dim layer taken from the activity's own layout. It is faded in before each show and faded
     * out by mDismissListener.
     */
    private final  View mDimView;
    private final LayoutInflater mInflater;
    /**
     * Caller's dismiss listener. The PopupWindow holds mDismissListener instead, which calls this
     * one last.
     */
    private final PopupWindow.OnDismissListener mUserDismisListener;
    private final View mActivityRootView;
    protected Drawable mBackground = null;
    protected View mRootView;
    protected WindowManager mWindowManager;
    private ImageView mPointerUp;
    private ImageView mPointerDown;
    private ImageView mPointerRightLeft;
    protected boolean isEditMode;
    /**
     * Copied from the ActionAwareWidgetExt in setActionAwareWidget. It is only read by setHeader,
     * so that call has to come first.
     */
    private boolean isEditable;
    private final ColorSetting mColorSetting;
    private RelativeLayout mHeader;
    protected Context mContext;
    /**
     * View last passed to setView. popOverVisible dereferences it, so showing the popover before
     * setView throws a NullPointerException.
     */
    private View popOverContent;
    /**
     * Natural height of the root view, refreshed by every findPopOverPosition call.
     */
    private int rootHeight;
    /**
     * Natural root width. It is measured only while still 0, so every later placement reuses the
     * width from the first measure, even after the content changes.
     */
    private int rootWidth = 0;
    protected PopupWindow mPopupWindow;
    private AppSettings appSettings = null;
    private ImageButton mHeaderIcon;
    private TextView mHeaderText;
    private ImageButton mHeaderRightIcon;

    private Button mEditButton;
    private ActionAwareWidget aWidget;
    private ActionAwareWidgetExt actionAwareExt;
    private boolean mIsSendToVisible = true;

    private SourceNode mCurrentSource;
    private ExtraNodeBase mCurrentNode;

    private ScrollViewExt mScroller;
    /**
     * Extra content height found by the anchor-view showView when the side pointer sits below the
     * content. It is applied only while isIncreasePopUpHeightValue is true.
     */
    private int increasePopUpHeightValue = 0;
    private boolean isIncreasePopUpHeightValue = false;
    private final ResourceManager mResourceManager;


    /**
     * Window position used by showView(View, OnVisibleListener). The rectangle-based overload
     * declares locals with the same names that shadow these fields.
     */
    int xPos;
    int yPos;
    /**
     * Static, so it is shared by every popover. This class only resets it to 0, on dismiss, and
     * exposes a getter and setter.
     */
    private static int mSeatInfoPopOverDisplayCount;

    /**
     * findPopOverPosition only ever returns LEFT, RIGHT, TOP or BOTTOM. CENTERED, FORCED,
     * FULL_SCREEN and AUTOMATIC are only requests for the six-argument showView, where AUTOMATIC
     * adds no override.
     */
    public enum PopOverPosition {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        CENTERED,
        FORCED,
        AUTOMATIC,
        // pop over takes full screen width
        FULL_SCREEN
    }

    /**
     * Runs on every dismissal of the window, whether from dismiss() or from a touch outside it. It
     * resets the shared counter, fades the dim layer from opaque to clear over 200 ms, hides it,
     * and then forwards the event to the caller's listener.
     */
    private final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setmSeatInfoPopOverDisplayCount(0);
            Animation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);
            mDimView.startAnimation(alphaAnimation);
            mDimView.setVisibility(View.GONE);
            if (mUserDismisListener != null) {
                mUserDismisListener.onDismiss();
            }
        }
    };

    /**
     * Does nothing unless the widget is an ActionAwareWidgetExt. Each click flips isEditMode,
     * restyles the header, and then passes the new mode and this listener back to the widget.
     */
    private View.OnClickListener mEditClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (actionAwareExt != null) {
                isEditMode = !isEditMode;
                if(isEditMode) {
                    RelativeLayout header = (RelativeLayout)mRootView.findViewById(R.id.popup_header);
                    // In edit mode the header background takes the foreground color, and the title
                    // and button take the toolbar color, swapping the normal scheme.
                    header.setBackgroundColor(mColorSetting.getFgColor());
                    mEditButton.setText(Localization.localize(mResourceManager.getString("label_done")));
                    // Drops the foreground tint so the icon does not vanish into a background of
                    // the same color.
                    mHeaderIcon.getDrawable().clearColorFilter();
                    mHeaderText.setTextColor(mColorSetting.getTbColor());
                    mEditButton.setTextColor(mColorSetting.getTbColor());
                } else {				
                	mEditButton.setText(Localization.localize(mResourceManager.getString("label_edit")));
                    RelativeLayout header = (RelativeLayout) mRootView.findViewById(R.id.popup_header);
                    header.setBackgroundColor(mColorSetting.getTbColor());
                    // The old filter is cleared before the foreground tint is put back on the
                    // header icon.
                    mHeaderIcon.getDrawable().clearColorFilter();
                    mHeaderIcon.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                    mHeaderText.setTextColor(mColorSetting.getFgColor());
                    mEditButton.setTextColor(mColorSetting.getFgColor());
                }

                actionAwareExt.onEditModeChanged(isEditMode, mEditClickListener);
            }
        }
    };

    /**
     * Constructor.
     *
     * @param colors         color settings.
     * @param context        Context.
     * @param dismissHandler Listener notified when the popup window is dismissed.
     */
    public PopOverView(Activity context, ColorSetting colors, PopupWindow.OnDismissListener dismissHandler) {

        // mInflater must be assigned before populateVeiwObjects runs, because that method inflates
        // the layout with it. mDimView depends on the activity layout containing R.id.dim_layer.
        // Without it, findViewById returns null and both showing and dismissing would throw.
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        mUserDismisListener = dismissHandler;
        // The internal listener is installed, and the caller's listener is kept aside so it runs
        // after the dim layer is handled.
        mPopupWindow.setOnDismissListener(mDismissListener);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivityRootView = context.findViewById(android.R.id.content);
        mDimView = mActivityRootView.findViewById(R.id.dim_layer);

        appSettings = CabinRemote.getApp().getConfigManager().getAppSettings();
        mColorSetting = colors;
        // Builds mRootView and caches the header, pointer and scroller views. preShow therefore
        // only fails if setContentView was later given null.
        populateVeiwObjects(R.layout.popover);
        mResourceManager = CabinRemote.getResourceManager();
    }

    /**
     * Called at the start of each showView to re-apply the window settings and the content view
     * before the position is computed.
     */
    protected void preShow() {
        if (mRootView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");

        // A background is always set; without one from setBackgroundDrawable, an empty
        // BitmapDrawable is used.
        if (mBackground == null)
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        else
            mPopupWindow.setBackgroundDrawable(mBackground);

        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        // The window is focusable and touchable outside, so a touch outside it dismisses it and
        // runs mDismissListener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_anim_style);

        mPopupWindow.setContentView(mRootView);
    }

    /**
     * Set background drawable.
     *
     * @param background Background drawable.
     */

    public void setBackgroundDrawable(Drawable background) {
        mBackground = background;
    }

    /**
     * Set content view.
     *
     * @param root Root view.
     */
    public void setContentView(View root) {
        // Replacing the root does not refresh the cached header, pointer and scroller fields,
        // which still belong to the layout inflated in the constructor. setView does search the
        // new root for popup_layout.
        mRootView = root;

        mPopupWindow.setContentView(root);
    }

    /**
     * Get content view.
     *
     * @return Root view
     */
    public View getContentView() {
        return mRootView;
    }

    /**
     * Set view on top of content view. This is where you normally place the menu items / seat view etc.
     *
     * @param view View.
     */
    public void setView(View view) {
        // The view is appended after the existing children of popup_layout. Calling this twice
        // adds both views, but popOverContent keeps only the last one.
        LinearLayout menu = (LinearLayout) mRootView.findViewById(R.id.popup_layout);
        menu.setBackgroundColor(mColorSetting.getMenuBgColor());
        RelativeLayout header = (RelativeLayout) menu.findViewById(R.id.popup_header);
        header.setBackgroundColor(mColorSetting.getTbColor());
        menu.addView(view);
        popOverContent = view;
    }

    /**
     * Only an ActionAwareWidgetExt enables the edit button. Its isEditable value is read once
     * here, not at display time.
     */
    public void setActionAwareWidget(ActionAwareWidget aWidget) {
        this.aWidget = aWidget;
        if(this.aWidget instanceof ActionAwareWidgetExt) {
            this.actionAwareExt = (ActionAwareWidgetExt)this.aWidget;
            this.isEditable = this.actionAwareExt.isEditable();
        }
    }

    /**
     * Used to dismiss the popover.
     */
    public void dismiss() {
        // The counter is also reset in mDismissListener; resetting it here as well leaves it at 0
        // right after this call.
        mPopupWindow.dismiss();
        setmSeatInfoPopOverDisplayCount(0);
    }

    /**
     * Public, so a subclass or caller can swap in another layout with the same view ids. The
     * header text id comes from a different R class than the other ids.
     */
    public void populateVeiwObjects(int resource) {
        mRootView = (View) mInflater.inflate(resource, null);
        mHeaderIcon = (ImageButton) mRootView
                .findViewById(R.id.icn_header);
        mHeaderText = (TextView) mRootView.findViewById(com.galtebex.venue.cabinremote.cabinremote30.R.id.icn_txt_header);
        mHeader = (RelativeLayout) mRootView.findViewById(R.id.popup_header);
        mHeaderRightIcon = (ImageButton) mRootView.findViewById(R.id.btn_exit);

        mPointerDown = (ImageView) mRootView.findViewById(R.id.pointer_down);
        mEditButton = (Button) mRootView.findViewById(R.id.btn_edit);

        // setting icon colors
        mPointerDown.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP );

        mPointerUp = (ImageView) mRootView.findViewById(R.id.pointer_up);
        mPointerUp.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP );

        mPointerRightLeft = (ImageView) mRootView.findViewById(R.id.pointer_right_left);
        mPointerRightLeft.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP );

        mScroller = (ScrollViewExt) mRootView.findViewById(R.id.scroller);
        // An inflate with a null parent leaves the root without layout params. Setting them here
        // lets popOverVisible find them and pin the root's size.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRootView);

    }

    public void setScrollerEnabled(boolean enabled) {
        mScroller.setEnableScrolling(enabled);
    }

    /**
     * A null headerName leaves the previous title in place. A null icon name hides the icon, but
     * the resource manager is still called with it.
     */
    public void setHeader(String headerIconName, String headerName) {
        // Setting Header Title
        if (headerName != null) {
            mHeaderText.setText(Localization.localize(headerName));
            mHeaderText.setTextColor(mColorSetting.getTfColor());
        }

        if (headerIconName == null) {
            mHeaderIcon.setVisibility(View.GONE);
        } else {
            mHeaderIcon.setVisibility(View.VISIBLE);
        }
        
        // Setting Icon 
        mResourceManager.setImageBitmap(mHeaderIcon, headerIconName, ImageKind.ICON, mColorSetting.getFgColor());

        // The edit button appears only when the widget is editable and the activity's context-name
        // TextView reads exactly "Crew". Scrolling is then turned off; in every other case it
        // stays on. The activity layout must contain that TextView whenever isEditable is true.
        if(this.isEditable){
        	String cont_name = ((TextView)mActivityRootView.findViewById(R.id.tv_contex_name)).getText().toString();
            if(cont_name.equals("Crew")){
            	mEditButton.setVisibility(View.VISIBLE);
                mEditButton.setText(Localization.localize(mResourceManager.getString("label_edit")));
                mEditButton.setTextColor(mColorSetting.getFgColor());
                mEditButton.setOnClickListener(mEditClickListener);
                mScroller.setEnableScrolling(false);
            } else {
            	mEditButton.setVisibility(View.GONE);
                mScroller.setEnableScrolling(true);
            }
        } else {
        	mEditButton.setVisibility(View.GONE);
            mScroller.setEnableScrolling(true);
        }

        // A current source takes priority over an extra node. Either one shows the right header
        // button only while mIsSendToVisible is true. Clicking it asks the node's handler to
        // select outputs.
        if (mCurrentSource != null && mIsSendToVisible) {

	         /* Setting Bitmap */
            if (mColorSetting != null)
                mResourceManager.setImageBitmap(mHeaderRightIcon, "ent_dst_spr_output", ImageKind.BUTTON,mColorSetting.getFgColor());
            else
                mResourceManager.setImageBitmap(mHeaderRightIcon, "ent_dst_spr_output", ImageKind.BUTTON);
            mHeaderRightIcon.setVisibility(View.VISIBLE);

            mHeaderRightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SourceButtonNodeHandler) mCurrentSource.getButtonHandler()).selectOutputs();
                }
            });

        } else if(mCurrentNode != null && mIsSendToVisible) {

            /* Setting Bitmap */
            if (mColorSetting != null)
                mResourceManager.setImageBitmap(mHeaderRightIcon, "ent_dst_spr_output", ImageKind.BUTTON,mColorSetting.getFgColor());
            else
                mResourceManager.setImageBitmap(mHeaderRightIcon, "ent_dst_spr_output", ImageKind.BUTTON);
            mHeaderRightIcon.setVisibility(View.VISIBLE);

            mHeaderRightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An extra node's handler may be a ButtonPresetHandler; any other handler is
                    // cast to SourceButtonNodeHandler.
                    if (mCurrentNode.getButtonHandler() instanceof ButtonPresetHandler)
                        ((ButtonPresetHandler) mCurrentNode.getButtonHandler()).selectOutputs();
                    else
                        ((SourceButtonNodeHandler) mCurrentNode.getButtonHandler()).selectOutputs();
                }
            });
        } else {
            mHeaderRightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Get screen height and width.
     *
     * @return The height and width as an integer array.
     */
    private int[] getScreenDimensions() {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int dimensions[] = new int[2];

        dimensions[0] = screenHeight;
        dimensions[1] = screenWidth;
        return dimensions;
    }
    /**
     * A fresh read of the default display's metrics, used by the show methods to convert dp
     * margins to pixels.
     */
    private DisplayMetrics getDispalyMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Used to find pop over position
     *
     * @param anchor Rect object.
     * @return Corresponding position.
     */

    public PopOverPosition findPopOverPosition(Rect anchor ) {
        // Measuring with 0,0, which is UNSPECIFIED in both dimensions, gives the content's natural
        // size. It also sets the measured sizes of the pointer views that the show methods read
        // later.
        mRootView.measure(0, 0);
        rootHeight = mRootView.getMeasuredHeight();
        if(rootWidth == 0) {
            rootWidth = mRootView.getMeasuredWidth();
        }
        PopOverPosition position;
        if ((anchor.bottom) > rootHeight)
            position = PopOverPosition.BOTTOM;
        else if ((anchor.top) > rootHeight)
            position = PopOverPosition.TOP;
        else if ((anchor.right) > rootWidth)
            position = PopOverPosition.RIGHT;
        else if ((anchor.left) > rootWidth )
            position = PopOverPosition.LEFT;
        else if (anchor.right > anchor.left)
            position = PopOverPosition.RIGHT;
        else
            position = PopOverPosition.LEFT;
        return position;

    }

    /**
     * Returns 0 on tablets, so chosenRect is shifted down by the header height only on other
     * devices.
     */
    private int getHeaderHeight() {
        if (appSettings.getTargetDeviceKind() == TargetDeviceKind.TABLET)
            return 0;
        return CabinRemote.getApp().getResources().getDimensionPixelSize(R.dimen.header_height);
    }

    /**
     * Make popover dim view visible with animation
     */
    private void showDimView() {
        // The layer is made visible before its 0-to-1 fade runs, which mirrors the fade-out in
        // mDismissListener.
        mDimView.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);

        mDimView.startAnimation(alphaAnimation);
    }

    /**
     * Used to show the popover.
     *
     * @param anchor View.
     * @param listener OnVisibleListener.
     */
    public void showView(View anchor, OnVisibleListener listener) {
        preShow();
        int arrowPos;

        int[] location = new int[2];

        // The anchor's screen coordinates turn it into a Rect. The free space below it and to its
        // right then replaces the bottom and right fields before findPopOverPosition reads them.
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        int[] dimensions = getScreenDimensions();
        Rect screenWithoutAnchor = new Rect(anchorRect);
        screenWithoutAnchor.bottom = dimensions[0] - anchorRect.bottom;
        screenWithoutAnchor.right = dimensions[1] - anchorRect.right;
        PopOverPosition position = findPopOverPosition(screenWithoutAnchor);
        if (position == PopOverPosition.RIGHT) {
            xPos = anchorRect.right;
            arrowPos = 0;
        } else if (position == PopOverPosition.LEFT) {
            xPos = (anchorRect.left - rootWidth);
            if(xPos < 0) {
                xPos = 0;
            }
            arrowPos = 0;
        } else {
            // If left-aligning would overflow the screen width, the popup's right edge is aligned
            // with the anchor's right edge instead. Example: screen width 1080, anchor 800..1000
            // and rootWidth 400 give xPos = 800 - (400 - 200) = 600, and an arrow 900 - 600 = 300
            // px in.
            if (((anchorRect.left + rootWidth) > dimensions[1])) {
                xPos = (anchorRect.left - (rootWidth - anchor.getWidth()));
                if (xPos < 0)
                    xPos = 0;
                arrowPos = anchorRect.centerX() - xPos;
                if (arrowPos < 0) {
                    // If the arrow offset turns negative, xPos moves further by that offset minus
                    // the pointer width, and the offset is recomputed against the new xPos.
                    xPos = xPos + (arrowPos - mPointerDown.getMeasuredWidth());
                    arrowPos = anchorRect.centerX() - xPos;
                }
            } else {
                // An anchor wider than the popup centers the popup under it; otherwise the popup's
                // left edge is aligned with the anchor's left edge.
                if(anchor.getWidth() > rootWidth) {
                    xPos = anchorRect.centerX() - (rootWidth/2);
                } else {
                    xPos = anchorRect.left;
                }
                arrowPos = anchorRect.centerX() - xPos;
            }
        }

        if (position == PopOverPosition.RIGHT || position == PopOverPosition.LEFT) {
            // For a side placement that would overflow the bottom, the popup ends at the anchor's
            // center. If that goes above the screen, it starts 10 px below the activity root's Y
            // instead.
            if ((anchorRect.top + rootHeight) > dimensions[0]) {
                yPos = anchorRect.centerY() - rootHeight;
                if(yPos < 0)
                    yPos = (int) mActivityRootView.getY() + 10;
            } else {
                if(anchor.getHeight() > rootHeight) {
                    yPos = anchorRect.centerY()-(rootHeight/2);
                } else {
                    yPos = anchorRect.top;
                }
            }

            // The scroller is capped to the height left below yPos, so the window does not run
            // past the screen's bottom.
            if(rootHeight > dimensions[0] - yPos) {
                mScroller.getLayoutParams().height = dimensions[0] - yPos;
            }
            // For side placements the arrow offset is vertical: the anchor's center minus the
            // popup's top.
            arrowPos = anchorRect.centerY() - yPos;
        } else if (position == PopOverPosition.TOP) {
            // If the popup is taller than the room above the anchor, it is pinned at y 15 and the
            // scroller is capped to the anchor's top. Otherwise the popup's bottom meets the
            // anchor's top.
            if(rootHeight > anchorRect.top) {
                yPos = 15;
                mScroller.getLayoutParams().height = anchorRect.top;
            } else {
                yPos = (anchorRect.top - rootHeight);
            }
        } else {
            // Below the anchor, the scroller is capped to the free space under it.
            yPos = anchorRect.bottom;
            if(rootHeight >  screenWithoutAnchor.bottom) {
                mScroller.getLayoutParams().height = screenWithoutAnchor.bottom;
            }
        }

        DisplayMetrics dispalyMetrics = getDispalyMetrics();
        // Reset on every call, so an extra height from an earlier show is not applied again.
        isIncreasePopUpHeightValue = false;

        // A popup above the anchor uses pointer_down and one below uses pointer_up. The unused one
        // is only made INVISIBLE, so it keeps its space in the layout. The left margin centers the
        // arrow on arrowPos; for example, arrowPos 300 with a 40 px pointer gives a margin of 280.
        if (position != PopOverPosition.RIGHT && position != PopOverPosition.LEFT) {
            mPointerRightLeft.setVisibility(View.GONE);
            int pointerId = (position == PopOverPosition.TOP)
                    ? R.id.pointer_down
                    : R.id.pointer_up;

            View showPointer = (pointerId == R.id.pointer_up)
                    ? mPointerUp
                    : mPointerDown;
            View hidePointer = (pointerId == R.id.pointer_up)
                    ? mPointerDown
                    : mPointerUp;
            int pointerWidth = mPointerUp.getMeasuredWidth();
            showPointer.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showPointer.getLayoutParams();
            param.leftMargin = arrowPos - (pointerWidth / 2) ;
            hidePointer.setVisibility(View.INVISIBLE);
        } else {
            // One pointer view serves both sides. It is rotated -90° when the popup sits right of
            // the anchor and 90° when it sits left, and the scroller's margin makes room for it.
            // The dp offsets go through applyDimension to become pixels.
            mPointerRightLeft.setVisibility(View.VISIBLE);
            int pointarH = mPointerRightLeft.getMeasuredHeight();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPointerRightLeft.getLayoutParams();
            ViewGroup.MarginLayoutParams rootParams = ((ViewGroup.MarginLayoutParams)mScroller.getLayoutParams());
            params.topMargin = arrowPos - (pointarH / 2);
            if(position == PopOverPosition.RIGHT) {
                mPointerRightLeft.setRotation(-90f);
                rootParams.leftMargin =  mPointerRightLeft.getMeasuredWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  dispalyMetrics);
                params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, dispalyMetrics));
            } else {
                mPointerRightLeft.setRotation(90f);
                rootParams.rightMargin =  mPointerRightLeft.getMeasuredWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,  dispalyMetrics);
                params.leftMargin = rootWidth - rootParams.rightMargin - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dispalyMetrics));
            }
            mPointerUp.setVisibility(View.GONE);
            mPointerDown.setVisibility(View.GONE);
            // Height to be increased according to the pointerRightLeft / and its height.
            if((yPos + popOverContent.getMeasuredHeight()) < params.topMargin) {
                isIncreasePopUpHeightValue = true;
                increasePopUpHeightValue = params.topMargin - (yPos + popOverContent.getMeasuredHeight()) ;
            }

        }
        // A negative position shows nothing. The dim layer stays hidden and the listener is not
        // called, although preShow has already configured the window.
        if(xPos < 0 || yPos < 0) {
            return;
        }
        showDimView();
        // With NO_GRAVITY, xPos and yPos are used as absolute screen offsets; the anchor only
        // supplies the window token.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        popOverVisible(listener, isIncreasePopUpHeightValue, increasePopUpHeightValue);
    }

    /**
     * Used to show the popover.
     *
     * @param anchor View.
     * @param chosenRect Rect object specifying popover location.
     * @param listener OnVisibleListener.
     */
    public void showView(View anchor, Rect chosenRect, OnVisibleListener listener) {
        // Automatic placement with the pointer shown.
        showView(anchor, chosenRect, listener, PopOverPosition.AUTOMATIC, false);
    }


    /**
     * Show pop over
     */
    public void showView(View anchor, Rect chosenRect, OnVisibleListener listener, PopOverPosition requestedPosition, boolean doNotShowPointer) {
        // An alpha of 1.0 leaves the window's alpha and dim untouched.
        showView(anchor, chosenRect, listener, requestedPosition, doNotShowPointer, 1.0f );
    }
    /**
     * Show pop over
     */
    public void showView(View anchor, Rect chosenRect, OnVisibleListener listener, PopOverPosition requestedPosition, boolean doNotShowPointer, float alpha) {
        preShow();
        int[] dimensions = getScreenDimensions();
        int xPos, yPos, arrowPos, horizontalMiddle, verticalMiddle;
        // Except for FORCED and FULL_SCREEN, the header height is added to the caller's Rect
        // itself. Passing the same Rect again shifts it down again.
        if(requestedPosition != PopOverPosition.FORCED && requestedPosition != PopOverPosition.FULL_SCREEN) {
            chosenRect.top += getHeaderHeight();
            chosenRect.bottom += getHeaderHeight();
        }
        Rect screenWithoutAnchor = new Rect(chosenRect);
        screenWithoutAnchor.bottom = dimensions[0] - chosenRect.bottom;
        screenWithoutAnchor.right = dimensions[1] - chosenRect.right;
        PopOverPosition position = findPopOverPosition(screenWithoutAnchor);
        if (position == PopOverPosition.RIGHT) {
            xPos = chosenRect.right;
            arrowPos = 0;
        } else if (position == PopOverPosition.LEFT) {
            xPos = chosenRect.left - rootWidth;
            arrowPos = 0;
        } else {
            // The popup is centered on the rectangle, then moved left if it would overflow the
            // right edge, and kept at 0 or more. Example: screen width 1080, rectangle center 1000
            // and rootWidth 400 give 800 + 400 > 1080, so xPos = 680 and the arrow sits 320 px in.
            horizontalMiddle = chosenRect.centerX() - (rootWidth / 2);
            xPos = Math.max(0, (horizontalMiddle + rootWidth > dimensions[1]) ? dimensions[1] - rootWidth : horizontalMiddle);
            arrowPos = chosenRect.centerX() - xPos;
        }
        boolean forceY = false;
        if(requestedPosition == PopOverPosition.FULL_SCREEN) {
            // The popup layout's width is set to the screen width minus twice the full-screen
            // margin. The 0,0 position set here is replaced by chosenRect's corner further down.
            // rootWidth was already measured before this width change.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) mRootView.findViewById(R.id.popup_layout)).getLayoutParams();
            int screenWidth = getDispalyMetrics().widthPixels;
            int appMargin    = CabinRemote.getApp().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.full_screen_popup_horiz_margin);
            layoutParams.width = screenWidth-(2*appMargin);
            xPos = 0;
            yPos = 0;
        } else if (position == PopOverPosition.RIGHT || position == PopOverPosition.LEFT) {
            // On overflow, the popup's bottom is aligned with the rectangle's bottom. If that is
            // negative, the title bar height is used, and forceY keeps FORCED from overriding it.
            if ((chosenRect.top + rootHeight) > dimensions[0]) {
                yPos = chosenRect.top - (rootHeight - chosenRect.height());
                if (yPos < 0) {
                    yPos = getTitleBarHeight();
                    forceY = true;
                }
            } else {
                if (chosenRect.height() > rootHeight) {
                    verticalMiddle = chosenRect.centerY() - (rootHeight / 2);
                    yPos = verticalMiddle;
                } else {
                    // A rectangle no taller than the popup puts the popup's top a quarter of its
                    // height above the rectangle's top. For example, top 600 and rootHeight 400
                    // give yPos 500.
                    yPos = chosenRect.top - (rootHeight / 4);
                }
            }

            if (rootHeight > dimensions[0] - yPos) {
                mScroller.getLayoutParams().height = dimensions[0] - yPos;
            }
            arrowPos = chosenRect.centerY() - yPos;
        } else if (position == PopOverPosition.TOP) {
            if(rootHeight > chosenRect.top) {
                yPos = 15;
                // Above the rectangle, the scroller is capped to the rectangle's top minus the
                // rectangle's own height.
                mScroller.getLayoutParams().height = chosenRect.top - chosenRect.height();
            } else {
                yPos = (chosenRect.top - rootHeight);
            }
        } else {
            yPos = chosenRect.bottom;
            if(rootHeight > screenWithoutAnchor.bottom) {
                mScroller.getLayoutParams().height = screenWithoutAnchor.bottom;
            }
        }
        DisplayMetrics dispalyMetrics = getDispalyMetrics();

        // FULL_SCREEN leaves the pointer visibility as it was. Every other request places one
        // arrow, exactly as the anchor-view overload does.
        if(requestedPosition != PopOverPosition.FULL_SCREEN) {
            if (position == PopOverPosition.RIGHT || position == PopOverPosition.LEFT) {
                mPointerRightLeft.setVisibility(View.VISIBLE);
                int pointarH = mPointerRightLeft.getMeasuredHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPointerRightLeft.getLayoutParams();
                ViewGroup.MarginLayoutParams rootParams = ((ViewGroup.MarginLayoutParams) mScroller.getLayoutParams());
                params.topMargin = arrowPos - (pointarH / 2);
                if (position == PopOverPosition.RIGHT) {
                    mPointerRightLeft.setRotation(-90f);
                    rootParams.leftMargin = mPointerRightLeft.getMeasuredWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dispalyMetrics);
                    params.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, dispalyMetrics));
                } else {
                    mPointerRightLeft.setRotation(90f);
                    rootParams.rightMargin = mPointerRightLeft.getMeasuredWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, dispalyMetrics);
                    params.leftMargin = rootWidth - rootParams.rightMargin - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dispalyMetrics));
                }
                mPointerUp.setVisibility(View.GONE);
                mPointerDown.setVisibility(View.GONE);
            } else {
                mPointerRightLeft.setVisibility(View.GONE);
                int pointerId = (position == PopOverPosition.TOP)
                        ? R.id.pointer_down
                        : R.id.pointer_up;

                View showPointer = (pointerId == R.id.pointer_up)
                        ? mPointerUp
                        : mPointerDown;
                View hidePointer = (pointerId == R.id.pointer_up)
                        ? mPointerDown
                        : mPointerUp;
                int pointerWidth = mPointerUp.getMeasuredWidth();
                showPointer.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showPointer.getLayoutParams();
                param.leftMargin = arrowPos - (pointerWidth / 2);
                hidePointer.setVisibility(View.INVISIBLE);
            }
        }
        // A popup larger than the screen in either dimension is not shown at all. Otherwise it is
        // centered horizontally and vertically within the area below the status bar. Example: a
        // 1920 px screen, a 1000 px popup and a 60 px status bar give (1920 - 1000 - 60) / 2 + 60
        // = 490.
        if(xPos < 0 || yPos < 0 || requestedPosition == PopOverPosition.CENTERED) {

            if(rootHeight > dimensions[0] || rootWidth > dimensions[1]) {
                return;
            }
            xPos = (int) ((dimensions[1] - rootWidth)/2.0f);
            yPos = ((int) ((dimensions[0] - rootHeight - getStatusBarHeight())/2.0f) +getStatusBarHeight());
        }
        // FORCED and FULL_SCREEN place the popup at the Rect's corner, which was not shifted by
        // the header height. This override is applied last, so it also wins over the centering
        // fallback.
        if(requestedPosition == PopOverPosition.FORCED || requestedPosition == PopOverPosition.FULL_SCREEN) {
            xPos = chosenRect.left;
            if(!forceY) {
                yPos = chosenRect.top;
            }
        }
        // The arrows are hidden only after placement, so their margins have still been computed.
        if(doNotShowPointer) {
            mPointerDown.setVisibility(View.GONE);
            mPointerRightLeft.setVisibility(View.GONE);
            mPointerUp.setVisibility(View.GONE);
        }
        showDimView();
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        popOverVisible(listener, false, 0);
        // Only values from 0 up to, but not including, 1 are applied. This happens after
        // showAtLocation, when the window's container exists.
        if(alpha >= 0 && alpha < 1.0f) {
            setAlpha(alpha);
        }
    }

    /**
     * Set alpha
     *
     * @param alpha window alpha
     */
    private void setAlpha(float alpha) {
        WindowManager wm = (WindowManager) CabinRemote.getApp().getSystemService(Context.WINDOW_SERVICE);
        View container;
        if (Build.VERSION.SDK_INT >= 23 ) {
            container = (View) mPopupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) mPopupWindow.getContentView().getParent();
        }
        if(!(container.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        p.alpha = alpha;
        wm.updateViewLayout(container, p);
    }

    private int getTitleBarHeight() {
        // mActivityRootView already is the content view, so this lookup returns it; its top offset
        // inside its parent is used as the title bar height.
        View root = mActivityRootView.findViewById(android.R.id.content);
        if(root != null) {
            return root.getTop();
        }
        return 0;
    }

    private int getStatusBarHeight() {
        Resources resources = CabinRemote.getApp().getApplicationContext().getResources();

        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is missing, which leaves the result at 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Pins the content view's layout params to its measured size and adds any extra pointer
     * height. It then re-measures the root and pins that too, before calling the listener. The
     * content must already be attached through setView for its layout params to exist.
     */
    private void popOverVisible(OnVisibleListener listener, boolean isIncreaseHeight, int increaseHeight) {
        popOverContent.getLayoutParams().height = popOverContent.getMeasuredHeight();
        popOverContent.getLayoutParams().width = popOverContent.getMeasuredWidth();

        if (isIncreaseHeight) {
            popOverContent.getLayoutParams().height = popOverContent.getMeasuredHeight() + increaseHeight;
        }

        if (mRootView != null && mRootView.getLayoutParams() != null) {
            mRootView.measure(0, 0);
            mRootView.getLayoutParams().height = mRootView.getMeasuredHeight();
            mRootView.getLayoutParams().width = mRootView.getMeasuredWidth();
        }

        if (listener != null) {
            listener.onVisible();
        }
    }

    /**
     * Get pop over content.
     *
     * @return The view.
     */
    public View getPopOverContent() {
        return popOverContent;
    }

    /**
     * Interface to be used with OnVisibleListener.
     */
    public interface OnVisibleListener {
        /**
         * The listener for OnVisibleListener.
         */
        void onVisible();
    }

    public void setCurrnetSource(SourceNode node) {
        mCurrentSource = node;
    }

    public void setCurrentExtraNode(ExtraNodeBase node) {
        mCurrentNode = node;
    }

    public SourceNode getCurrentSource() {
        return mCurrentSource;
    }

    /**
     * Defaults to true. setHeader reads it, so it has to be set before that call to take effect.
     */
    public void setIsSendToVisible(boolean status) {
        mIsSendToVisible = status;
    }

    public static int getmSeatInfoPopOverDisplayCount() {
        return mSeatInfoPopOverDisplayCount;
    }

    public static void setmSeatInfoPopOverDisplayCount(int mSeatInfoPopOverDisplayCount) {
        PopOverView.mSeatInfoPopOverDisplayCount = mSeatInfoPopOverDisplayCount;
    }

    public void setScrollHight(int scrollHeight, boolean isIncreaseHeight){
    }

    /**
     * Returns the header cached from the layout inflated by populateVeiwObjects, even if
     * setContentView later replaced the root.
     */
    public View getHeader(){
        return mHeader;
    }


}
