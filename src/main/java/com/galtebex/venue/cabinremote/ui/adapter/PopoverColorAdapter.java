/*
 * Fills a colour-picker drop-down from a JSON array response. Each element holds a "name" label
 * and a "value" colour. Items exist only after setResponseValue has parsed the text. getView shows
 * the label, a check mark for the current 1-based index and, when enabled, a filled circle of the
 * parsed colour. getView also records the parent ListView, because every row's touch listener
 * needs it to find the row's position. The listener handles press, release and cancel itself: it
 * draws the circle as a ring while the row is held, and fires performItemClick on release.
 * onItemClick then sends the 1-based index as a message for type-19 widgets.
 */
package com.galtebex.venue.cabinremote.ui.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.ColorValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.ViewHolder;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter class to populate drop down lists for Color selection
 * 
 */
public class PopoverColorAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener {

    /**
     * Null after a failed parse, and also before setResponseValue is first called. getCount then
     * reports 0.
     */
    private List<JSONObject> items;
    private WidgetInfo mWidgetInfo;
    private ActionMessageSender mMessageSender;
    /**
     * JSON array text whose elements are themselves JSON object strings.
     */
    private String resValue;
    private ColorSetting mColorSetting;
    private String currentColorId = "";
    private LayoutInflater mLayoutInflater;
    private final String TAG = this.getClass().getName().toString();
    private Context mContext;
    private boolean enableColorCircle; // Control circle on or off
    private final String VALUE = "value";//Color value
    private final String NAME = "name";//Color name
    /**
     * Captured from getView's parent. The touch listener depends on it being set before a row can
     * be touched.
     */
    private ListView mlistView;

    public PopoverColorAdapter(Context context, ActionMessageSender messageSender,
            WidgetInfo info) {
        mContext = context;
        this.mMessageSender = messageSender;
        this.mWidgetInfo = info;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private void initAdapter() {
        try {
            // Any JSONException throws away every item parsed so far, so the list is either
            // complete or null.
            items = new ArrayList<JSONObject>();
            JSONArray vstate = new JSONArray(resValue);
            JSONObject state;
            for (int i = 0; i < vstate.length(); i++) {
                // Each element is read as a string and parsed again. For example,
                // ["{\"name\":\"Red\",\"value\":\"...\"}"] yields one object.
                state = new JSONObject(vstate.getString(i));
                items.add(state);
            }
        } catch (JSONException e) {
            items = null;
        }
        // Refreshes the attached list on both success and failure.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return 0;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView) {
            mlistView = ((ListView) parent);
        }
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            row = mLayoutInflater.inflate(R.layout.list_colors_row, null);
            row.setBackgroundColor(mColorSetting.getMenuBgColor());
            // The touch listener is attached once per inflated row and stays with the row when it
            // is recycled.
            row.setOnTouchListener(itemTouchListener);
            holder = new ViewHolder();
            holder.setTextView((TextView) row.findViewById(R.id.tv_list_title));
            holder.setIconBackground((ImageView) row.findViewById(R.id.iv_color));
            holder.setIcon((ImageView) row.findViewById(R.id.iv_right_selection));
            holder.getIcon().getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
            holder.getTextView().setTextColor(mColorSetting.getFgColor());
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        try {
            holder.getTextView().setText(Localization.localize(items.get(position).getString(NAME)));
        } catch(JSONException json) {
            Log.debug(TAG, "JSON Exception :" + json.getMessage());
        }
        // currentColorId is a 1-based index, so "3" marks the row at position 2. This matches the
        // index that onItemClick sends.
        if (currentColorId != null && currentColorId.equals(String.valueOf(position + 1))) {
            holder.getIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getIcon().setVisibility(View.INVISIBLE);
        }

        // getColor returns -1 when the value cannot be parsed. When isColorValid fails, the label
        // becomes the invalid-colour string and the circle is hidden.
        if (enableColorCircle) {
            row.findViewById(R.id.iv_color).setVisibility(View.VISIBLE);
            try {
                // The colour value is parsed here and again in isColorValid, which decides whether
                // the circle is drawn.
                int color = getColor(items.get(position).getString(VALUE));
                if(isColorValid(items.get(position).getString(VALUE))){                	
                	setCircleColor((ImageView) row.findViewById(R.id.iv_color),
                        color, false);
                	((ImageView) row.findViewById(R.id.iv_color)).setVisibility(View.VISIBLE);
                }else{
                	((TextView) row.findViewById(R.id.tv_list_title)).setText(CabinRemote.getStringRes(R.string.color_string_invalid));
                	((ImageView) row.findViewById(R.id.iv_color)).setVisibility(View.INVISIBLE);
                }
            } catch (JSONException json) {
                json.printStackTrace();
            }
        }

        return row;
    }

    private int getColor(String color) {
    	try{
    		// Any exception from the parse is caught and turned into the -1 return below.
    		return ColorValue.parseValue2(color);
    	}catch(Exception ex){
    		
    	}
    	return -1;
    }

    private boolean isColorValid(String color) {
        try {
            // Valid means only that ColorValue.parseValue2 returns without throwing. The parsed
            // result is discarded.
            ColorValue.parseValue2(color);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public void setCurrentColorId(String colorId) {
        this.currentColorId = colorId;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting) {
        this.mColorSetting = colorSetting;
    }

    /** 
     * Set Response value 
     */
    public void setResponseValue(String responseValue) {
        // This is the only path that fills items. Each call replaces the whole list with the newly
        // parsed response.
        this.resValue = responseValue;
        initAdapter();
    }

  
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Only type-19 widgets react. The index is 1-based, so a tap at position 0 sends "1" with
        // the fixed control id 305.
        if (mWidgetInfo != null && mWidgetInfo.getTypeIdInt() == 19) {
            mMessageSender.onReceive(mWidgetInfo, 305, String
                    .valueOf(position + 1), ButtonStatus.NONE);
        } 
    }

    /** 
     *  Get List height of dropDown 
     */
    public int getListViewHeight(ListView listView) {
        int totalHeight = 0;
        int itemHeight = 0;
        // Like the plain popover's height, each row is built fresh and measured unconstrained,
        // then the heights are summed. Passing listView also sets mlistView.
        for (int size = 0; size < getCount(); size++) {
            View row = getView(size, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
            totalHeight += itemHeight;
        }
        return totalHeight;
    }

    private void setCircleColor(ImageView img, int color, boolean isTouched) {
        // 60 dp is converted for the screen density. For example, at a density of 2.0 it gives a
        // 120-pixel square.
        int diameter = (int) dipToPixels(60);
        Bitmap traget = Bitmap.createBitmap(diameter, diameter,
                Bitmap.Config.ARGB_8888);
        // This square is filled with the chosen colour. It is then clipped to the rounded shape
        // drawn below.
        traget.eraseColor(color);

        Bitmap result = Bitmap.createBitmap(traget.getWidth(),
                traget.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, traget.getWidth(), traget.getHeight());
        RectF rectF = new RectF(rect);
        float cutRadius = diameter;
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // When touched, the shape is drawn as an outline only, so after clipping the colour shows
        // as a ring instead of a filled disc.
        if (isTouched) {
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawRoundRect(rectF, cutRadius, cutRadius, paint);
        // SRC_IN keeps the colour bitmap only where the shape above was drawn, and leaves the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(traget, rect, rect, paint);
        img.setImageBitmap(result);
    }

    private float dipToPixels(float dipValue) {

        // Needs the context passed to the constructor, to read the display metrics.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Enable color ball for color selection
     */
    public void enableColorCircle(boolean enableColorCircle) {
        this.enableColorCircle = enableColorCircle;
    }	
    
  
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // An unknown position makes the item lookup throw. valid then stays false, and the event
            // is swallowed with no highlight and no click, as for a row whose colour is invalid.
            final int position = mlistView.getPositionForView(v);
            boolean valid = false;
            try {
                valid = isColorValid(items.get(position).getString(VALUE));
            } catch (Exception exception) {
            }
            // Returning true still consumes the event. This stops the ListView's own click
            // handling for rows whose colour is invalid.
            if (!valid) {
                return true;
            }
            // The animation fades the row background from the menu's active colour back to its
            // background colour. It runs once when the finger is lifted.
            ValueAnimator textColorAnim = ValueAnimator.ofObject(
                    new ArgbEvaluator(), mColorSetting.getMenuActiveColor(),
                    mColorSetting.getMenuBgColor());
            textColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    v.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            textColorAnim.setRepeatCount(0);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getPositionForView returns -1 when the view is not in the list. The ring is
                    // then skipped, but the row is still highlighted.
                    if (mlistView != null && position != -1) {
                        try {
                            setCircleColor((ImageView) v.findViewById(R.id.iv_color),
                                            getColor(items.get(position).getString(VALUE)), true);
                        } catch (JSONException json) {

                            json.printStackTrace();
                        }
                    }
                    v.setBackgroundColor(mColorSetting.getMenuActiveColor());
                    break;
                // On release, the highlight and the filled circle are restored before the click is
                // fired.
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(mColorSetting.getMenuBgColor());
                    try {
                        setCircleColor((ImageView) v.findViewById(R.id.iv_color),
                                        getColor(items.get(position).getString(VALUE)), false);
                    } catch (JSONException json) {
                        json.printStackTrace();
                    }

                    if (mlistView != null && position != -1) {
                        // Because this listener consumes every event, the click reaches the
                        // ListView only through this call.
                        mlistView.performItemClick(v, position, getItemId(position));
                    }
                    textColorAnim.start();
                    textColorAnim.setDuration(700);
                    break;
                // A cancelled gesture restores the row without firing a click. Events other than
                // down, up and cancel change nothing, but they are still consumed.
                case MotionEvent.ACTION_CANCEL:
                    try {
                        setCircleColor((ImageView) v.findViewById(R.id.iv_color),
                                        getColor(items.get(position).getString(VALUE)), false);
                    } catch (JSONException json) {
                        json.printStackTrace();
                    }
                    v.setBackgroundColor(mColorSetting.getMenuBgColor());
                    break;
            }
            return true;
        }
    };

}
