/*
 * Shows a pop-up list of control commands and turns a tapped row into a button message for the
 * owning widget. Construction inflates the layout, makes this view the list's click listener and
 * reads the device kind. setColorSetting must run before attachWidgetInfo, because the latter
 * paints the background and divider from mColorSetting. When rows come from ListAdapter, its touch
 * listener colours the touched row and turns a release into a list click. onItemClick then maps
 * the row position to a fixed button id and label and passes them to mActionMessageSender, and on
 * tablets onMeasure pins the pop-up to a fixed size.
 */
package com.galtebex.venue.cabinremote.ui.widget.sattv;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class SattvLayoutPopUpControlsBase extends RelativeLayout
        implements ActionAwareWidget, AdapterView.OnItemClickListener {

    /**
     * Set by attachWidgetInfo and passed back unchanged with every button message.
     */
    protected WidgetInfo mWidgetInfo;
    /**
     * Optional receiver of button messages; onItemClick sends nothing while it is null.
     */
    protected ActionMessageSender mActionMessageSender;

    protected ResourceManager mResourceManager;

    protected ColorSetting mColorSetting;
    protected ListView mSattvControlsListView;
    protected ListAdapter mControlListAdapter;
    /**
     * Read once in init; only TABLET changes the measured size in onMeasure.
     */
    private TargetDeviceKind deviceType;
    /**
     * The ListView that last asked ListAdapter for a row, kept so a touch release can look up the
     * row's position; null until the first row is built.
     */
    private ListView mlistView;

    public SattvLayoutPopUpControlsBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SattvLayoutPopUpControlsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SattvLayoutPopUpControlsBase(Context context) {
        super(context);
        init(null);
    }

    /**
     * Routes the two shorter constructors to init(attrs, defStyle) with -1 as the style, which
     * init does not read.
     */
    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    protected void init(AttributeSet attrs, int defStyle) {

        // Passing true attaches the inflated views as children of this layout, so the findViewById
        // calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_sattv_sub_control_popup, this, true);

        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        mSattvControlsListView = findViewById(R.id.listView_sattv_tablet_control);
        // Row clicks come back to this view's onItemClick.
        mSattvControlsListView.setOnItemClickListener(this);

        deviceType = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

    }

    @Override
    public void setControlMessageSender(ActionMessageSender actionMessageSender) {
        this.mActionMessageSender = actionMessageSender;
    }

    /**
     * Status events are ignored; this pop-up only sends messages.
     */
    @Override public void onControlMessageReceived(ReceivedStatusEvent event) {
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        this.mWidgetInfo = widgetInfo;

        // Reads mColorSetting, so setColorSetting must already have been called.
        findViewById(R.id.sattv_popup_container).setBackgroundColor(mColorSetting.getMenuBgColor());

        mSattvControlsListView.setDivider(new ColorDrawable(mColorSetting.getFgColor()));
        // The divider is 0.25 dp converted to pixels; the int cast drops the fraction, so at
        // density 4.0 it is 1 px.
        mSattvControlsListView.setDividerHeight((int)dipToPixels(getContext(), 0.25f));

    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
    }

    /**
     * The default measure runs first so the children are measured. On tablets this view's own size
     * is then overridden to 300 × 400 dp whatever the parent allowed, for example 600 × 800 px at
     * density 2.0.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        if(deviceType == TargetDeviceKind.TABLET){
            setMeasuredDimension(getTotalWidthOfListView(), getTotalHeightOfListView());
        }
    }
    private int getTotalHeightOfListView(){
        return (int) dipToPixels(getContext(), 400f);
    }
    private int getTotalWidthOfListView(){
        return (int) dipToPixels(getContext(), 300f);
    }
    /**
     * Converts density-independent pixels to pixels by multiplying dipValue by the screen density
     * from the display metrics.
     */
    private float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds rows from component_sattv_listitem showing localized text in the foreground colour;
     * the context must be an Activity because getView casts it to get its inflater.
     */
    class ListAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] values;

        public ListAdapter(Context context, String[] values) {
            super(context, R.layout.component_sattv_listitem, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Remembers the hosting list for itemTouchListener.
            if (parent instanceof ListView) {
                (mlistView) = ((ListView) parent);
            }
            if(convertView == null){
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.component_sattv_listitem, null);
            }
            TextView textView = (TextView)convertView.findViewById(R.id.sattv_listitem_txt);
            textView.setText(Localization.localize(values[position]));
            textView.setTextColor(mColorSetting.getFgColor());
            // One listener instance serves every row; it finds the row from the touched view.
            convertView.setOnTouchListener(itemTouchListener);
            return convertView;
        }
        /**
         * Returns true for every touch event, so the ListView never detects clicks by itself, and
         * a release is turned into a click through performItemClick instead. A colour animation
         * from the active menu colour back to the menu background is built on each event but
         * started only on ACTION_UP. When that animation ends, the row turns transparent.
         */
        private OnTouchListener itemTouchListener = new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mColorSetting.getMenuActiveColor(), mColorSetting.getMenuBgColor());
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        view.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                colorAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                colorAnimation.setRepeatCount(0);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(mColorSetting.getMenuActiveColor());
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(mColorSetting.getMenuBgColor());
                        if(mlistView!=null){
                            // Returns INVALID_POSITION when the view is no longer a child of the
                            // list; no click is sent then.
                            int position = mlistView.getPositionForView(view);
                            if (position != AdapterView.INVALID_POSITION) {
                                // Going through the ListView makes its OnItemClickListener, this
                                // widget's onItemClick, receive the row.
                                mlistView.performItemClick(view, position, getItemId(position));
                            }
                        }
                        colorAnimation.start();
                        colorAnimation.setDuration(500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setBackgroundColor(mColorSetting.getMenuBgColor());
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Positions 0 to 8 each have a fixed button id and label, for example position 3 sends 216
     * with "TV". Any other position sends id 0 with an empty label, and the status is always NONE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int buttonId = 0;
        String labelName = "";
        switch (position) {
            case 0:buttonId = 	202;labelName = "INFO";break;
            case 1:buttonId = 	203;labelName = "LANGSEL";break;
            case 2:buttonId = 	221;labelName = "TRANSINFO";break;
            case 3:buttonId = 	216;labelName = "TV";break;
            case 4:buttonId = 	217;labelName = "RADIO";break;
            case 5:buttonId = 	156;labelName = "DISP";break;
            case 6:buttonId = 	220;labelName = "DEL";break;
            case 7:buttonId = 	263;labelName = "MOSAIC";break;
            case 8:buttonId = 	264;labelName = "ASPECTRATIO";break;
        }
        if(mActionMessageSender!=null){
            mActionMessageSender.onReceive(mWidgetInfo,buttonId,labelName, ButtonStatus.NONE);
        }


    }

    @Override public View getWidgetView() {
        return this;
    }
}
