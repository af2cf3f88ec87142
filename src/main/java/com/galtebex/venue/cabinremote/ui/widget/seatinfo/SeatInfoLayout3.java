/*
 * Shows the sub-contexts of a context as a tappable list and keeps its checkmark in step with
 * status replies. attachWidgetInfo wraps each sub-context in an unselected SubContextSelection and
 * gives that list to the inner adapter. setColorSetting must run before rows are drawn, because
 * getView and the touch listener read mColorSetting. A tap on an unselected row disables the
 * panel, highlights the row and sends action 1 with the row's label. A matching control-1 reply
 * then marks that label, clears the highlight and re-enables the panel, while control 999 switches
 * the panel on or off by busy state.
 */
package com.galtebex.venue.cabinremote.ui.widget.seatinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ContextInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class SeatInfoLayout3 extends LinearLayout implements ActionAwareWidget, AdapterView.OnItemClickListener {
    private List<Remoteconfiguration2.ContextList.Context.SubContextList.SubContext> subContextList;
    private ColorSetting mColorSetting;
    private WidgetInfo mWidgetInfo;
    private ContextInfo mContextInfo;
    private ActionMessageSender mActionMessageSender;
    private ListView subContextListView;
    /**
     * One entry per sub-context, in config order. The same list object is handed to listAdapter,
     * so selection changes show after notifyDataSetChanged.
     */
    private List<SubContextSelection> subContextSelections;
    private SubContextOrRolesListAdapter listAdapter;
    /**
     * The row tapped last. It stays in the active colour from onItemClick until a control-1 reply
     * resets it to transparent, and it is null until the first tap.
     */
    private View mClickedView;

    public SeatInfoLayout3(Context context) {
        super(context);
        init(null);
    }

    public SeatInfoLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SeatInfoLayout3(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(attrs, defStyleAttrs);
    }

    private void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflates the layout into this view itself, so findViewById here and in enable and
        // setColorSetting searches inside it. The list must be found here before any other method
        // uses subContextListView.
        inflate(getContext(), R.layout.view_seat_info_layout3, this);
        subContextListView = (ListView) findViewById(R.id.seatInfo_subcontext_list);
        subContextListView.setOnItemClickListener(this);
    }

    /**
     * Measures every row the adapter can build, each freshly created and with no size limit, then
     * adds 10 pixels. With three rows of 48 px the result is 3 × 48 + 10 = 154. It reads the
     * adapter, so it relies on attachWidgetInfo having set one.
     */
    private int getTotalHeightOfListView() {
        ListAdapter adapter = subContextListView.getAdapter();
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, subContextListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += 10;
        return totalHeight;
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        this.mActionMessageSender = sender;
    }

    /**
     * Sets the enabled flag only on the direct children of the seatInfo_layout3 container; views
     * nested deeper are not reached by this loop.
     */
    private void enable(boolean enable) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.seatInfo_layout3);

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            child.setEnabled(enable);
        }
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        {
            // Only replies for widget type "26" with the same instance id as this widget are
            // handled, so mWidgetInfo must already be attached. Any other control id falls through
            // the switch with no effect.
            if ("26".equals(event.response.getWidgetTypeId()) &&
                    mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                int command = event.response.getControlIdInt();
                switch (command) {
                    // Control 1 reports the role that is now active. The code marks it, re-enables
                    // the panel that onItemClick disabled, drops the tap highlight and redraws the
                    // rows so the checkmark moves.
                    case 1:
                        String role = event.response.getValue();
                        updateActiveRole(role);
                        enable(true);
                        if (mClickedView != null)
                            mClickedView.setBackgroundColor(Color.TRANSPARENT);
                        listAdapter.notifyDataSetChanged();
                        break;

                    case 999:
                        String crtBusyState = event.response.getValue();
                        // Only the exact value "1" means busy; null or any other value re-enables
                        // the panel.
                        if (crtBusyState != null && crtBusyState.equals("1")) {
                            enable(false);
                        } else // >>> Free state
                        {
                            enable(true);
                        }
                        break;


                }

            }
        }

    }

    /**
     * Selects each entry whose label equals value and clears the rest. A null or unknown value
     * leaves nothing selected, and duplicate labels are all selected. The caller must refresh the
     * adapter for the change to show.
     */
    private void updateActiveRole(String value) {
        // Update active subcontext role
        if (subContextSelections != null) {
            for (SubContextSelection r : subContextSelections) {
                if (r.subContext.getLabel().equals(value)) {
                    r.setSelected(true);
                } else {
                    r.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Send action for item
        if (subContextSelections != null) {
            SubContextSelection subContextSelection = subContextSelections.get(position);
            // Tapping the row that is already selected does nothing. Otherwise the panel stays
            // disabled and the row stays highlighted until a control-1 reply arrives.
            if (!subContextSelection.isSelected()) {
                enable(false);
                mClickedView = view;
                mClickedView.setBackgroundColor(mColorSetting.getMenuActiveColor());
                // Action 1 with the label is the request whose answer comes back as control 1 in
                // onControlMessageReceived.
                sendAction(1, subContextSelection.getSubContext().getLabel(), ButtonStatus.NONE);

            }
        }
    }

    private void sendAction(Integer action, String param, ButtonStatus binaryStatus) {
        // With no sender attached, the action is dropped without notice.
        if (null != mActionMessageSender) {
            mActionMessageSender.onReceive(mWidgetInfo, action, param, binaryStatus);
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {


        mWidgetInfo = widgetInfo;
        int listContainerHeight = subContextListView.getHeight();
        // Add context list to list
        mContextInfo = (ContextInfo) mWidgetInfo.getExtraData();
        subContextList = mContextInfo.getSubContextList();
        // Every sub-context starts unselected, so no checkmark shows until the first control-1
        // reply names the active one.
        subContextSelections = new ArrayList<SubContextSelection>(subContextList.size());
        for (Remoteconfiguration2.ContextList.Context.SubContextList.SubContext subContext : subContextList) {
            SubContextSelection subContextSelection = new SubContextSelection(subContext, false);
            subContextSelections.add(subContextSelection);
        }
        // Add adapter
        listAdapter = new SubContextOrRolesListAdapter(getContext(), subContextSelections);
        subContextListView.setAdapter(listAdapter);
        // Add divider
        subContextListView.setDividerHeight(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first. The size it records is then replaced by
        // setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int finalWidth = width;

        if (subContextListView != null) {
            ViewGroup.LayoutParams listParams = subContextListView.getLayoutParams();
            // Width comes from the list's layout params, so the list's declared width takes the
            // place of the width the parent offered. The offered width is kept only when the list
            // is null.
            finalWidth = listParams.width;
        }

        // Height ignores heightMeasureSpec and is the full height of all rows, so the list never
        // has to scroll.
        int height = getTotalHeightOfListView();
        setMeasuredDimension(finalWidth, height);
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        mColorSetting = colorSetting;
        View layout = findViewById(R.id.seatInfo_layout3);
        // mColorSetting is kept because rows and the touch listener read it later.
        layout.setBackgroundColor(mColorSetting.getMenuBgColor());
    }

    @Override
    public View getWidgetView() {
        return this;
    }



    /**
     * Pairs a fixed sub-context with a flag telling whether the latest status reply named it
     * active; only updateActiveRole changes the flag.
     */
    static class SubContextSelection {
        private final Remoteconfiguration2.ContextList.Context.SubContextList.SubContext subContext;
        private boolean selected;

        public SubContextSelection(Remoteconfiguration2.ContextList.Context.SubContextList.SubContext role, boolean selected) {
            this.subContext = role;
            this.selected = selected;
        }

        public Remoteconfiguration2.ContextList.Context.SubContextList.SubContext getSubContext() {
            return subContext;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    class SubContextOrRolesListAdapter extends ArrayAdapter<SubContextSelection> {
        private final Context context;
        private final List<SubContextSelection> roles;
        /**
         * One listener is shared by every row built in getView. onTouch returns true for every
         * event, so the row consumes the whole gesture. The click reaches onItemClick only through
         * performItemClick on ACTION_UP.
         */
        private View.OnTouchListener itemTouchListener = new OnTouchListener() {

            /**
             * Method to implement the following behaviour:
             * On touch down - add selector to the view.
             * On touch cancel or touch up - remove the selector from the view;
             * 								on touch up also perform the click on item
             */
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Add selection
                        v.setBackgroundColor(mColorSetting.getMenuActiveColor());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Remove active selection
                        v.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Perform the click on item, remove selection
                        v.setBackgroundColor(Color.TRANSPARENT);
                        // The row is set transparent first, then performItemClick runs
                        // onItemClick, which sets the active colour again on an unselected row. As
                        // a result the highlight lasts until the reply.
                        if (subContextListView != null) {
                            int clickedPosition = subContextListView.getPositionForView(v);
                            // No click is sent when the view is not currently a row of this list.
                            if (clickedPosition != AdapterView.INVALID_POSITION) {
                                subContextListView.performItemClick(v, clickedPosition, getItemId(clickedPosition));
                            }
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        };

        public SubContextOrRolesListAdapter(Context context, List<SubContextSelection> subContexts) {
            super(context, R.layout.component_role_row, subContexts);
            this.context = context;
            this.roles = subContexts;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflate or reuse view only if not already in view
            if (convertView == null) {
                // The context must be an Activity to supply its inflater; the cast fails for any
                // other Context.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Because the parent is null, layout params declared on the row's root element are
                // not applied.
                convertView = inflater.inflate(R.layout.component_role_row, null);
                // Create view holder and set attributes
                viewHolder = new ViewHolder();

                viewHolder.text = (TextView) convertView
                        .findViewById(R.id.role_name);
                // Text, checkmark and spinner are tinted with the foreground colour once, when a
                // row is created; reused rows keep that tint.
                viewHolder.text.setTextColor(mColorSetting.getFgColor());
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.role_selected);
                viewHolder.image.setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                viewHolder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.role_clicked);
                // mutate gives this spinner its own drawable state, so the colour filter does not
                // spread to other drawables loaded from the same resource.
                viewHolder.progressBar.getIndeterminateDrawable().mutate()
                        .setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);

                // Set holder in view tag
                convertView.setTag(viewHolder);
                // Attach listener for handling the selector over the view
                convertView.setOnTouchListener(itemTouchListener);
            } else {
                // A reused row carries its ViewHolder in its tag, so no findViewById is needed.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // roles is the same list as subContextSelections, so flags changed in updateActiveRole
            // appear here.
            SubContextSelection subContextSelection = roles.get(position);

            if (subContextSelection != null) {
                String context = subContextSelection.getSubContext()
                        .getLabel();
                viewHolder.text.setText(Localization.localize(context));
                // Set selected image
                boolean selected = subContextSelection.isSelected();
                if (selected) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the checkmark's space, so labels line up
                    // whether or not a row is selected.
                    viewHolder.image.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Cached child views of one row, stored in the row's tag.
         */
        class ViewHolder {
            public TextView text;
            public ImageView image;
            public ProgressBar progressBar;
        }

    }


}
