/*
 * A LinearLayout that inflates a button layout, finds its icon, icon background and label views,
 * and draws itself from an AbstractNode. updateView chooses the icon and label from the node
 * itself, from its widget type or subtype for stack back types, or from a LOPA panel label of the
 * first stacked source. It then loads the icon, localizes the label, shrinks the text size when
 * the label is ellipsized, and colors it. onTouch swaps the icon background between the inverted
 * and normal bitmaps from WidgetHelper and performs a click when the finger is released inside the
 * bounds. setColorSettings must be called before updateView or onTouch, because both read
 * mColorSetting.
 */
package com.galtebex.venue.cabinremote.ui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.BackGroundBitmaps;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.button.ipod.Button_IPOD;
import com.galtebex.venue.cabinremote.ui.button.stack.Button_Stack;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

@SuppressLint("ViewConstructor")
public class NodeBaseView extends LinearLayout implements View.OnTouchListener, NodeSupplementItemsUpdatable {
    protected View mView;
    protected Context mContext;
    private final ResourceManager mResourceManager;
    private ImageView mIcon;
    private ImageView mIconBack;
    protected Fragment mMessageSender;
    private TextView mText;
    /**
     * Set only by updateView for stack back types; otherwise it keeps its previous value, which
     * may be null. onTouch uses it to pick the background bitmaps.
     */
    protected BackType mBacktype;
    private TextView presetNodeLabelTv;
    protected GestureDetector mGestureDetector;
    /**
     * Bounds in parent coordinates, recorded on ACTION_DOWN and read by ACTION_UP and ACTION_MOVE.
     */
    private RectF rect;
    /**
     * The icon background shown before the press, restored on drag-out or cancel.
     */
    private Bitmap currentBackground;
    protected ColorSetting mColorSetting;

    public NodeBaseView(Context context, int layoutId) {
        super(context);

        mContext = context;

        // A layoutId of -1 selects the default button layout.
        if (layoutId == -1) {
            mView = LayoutInflater.from(context).inflate(R.layout.button_base_view, this, true);
        } else {
            mView = LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();

        presetNodeLabelTv = (TextView) mView.findViewById(R.id.tv_preset_label);

        // When a preset label view exists it becomes the text view, and updateView later colors it
        // with the TF color instead of the foreground color.
        if (presetNodeLabelTv != null) {
            setText(presetNodeLabelTv);
        }
        else  {
            setText((TextView) mView.findViewById(R.id.tv_grid_item));
        }

        setIcon((ImageView) mView.findViewById(R.id.iv_grid_item));
        setIconBackground((ImageView) mView.findViewById(R.id.iv_grid_item_back));
        // The view handles its own touches, so onTouch receives every event on it.
        setOnTouchListener(this);
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public void setIconBackground(ImageView iconBack) {
        mIconBack = iconBack;
    }

    public ImageView getIconBackground() {
        return mIconBack;
    }

    public void setIcon(ImageView icon) {
        this.mIcon = icon;
    }

    public TextView getText() {
        return mText;
    }

    public void setText(TextView text) {
        this.mText = text;
    }

    public void setColorSettings(ColorSetting colorSetting, ViewLocation location) {
        this.mColorSetting = colorSetting;
    }

    public void setColorSettings(ColorSetting colorSetting) {
        this.mColorSetting = colorSetting;
    }

    public ColorSetting getColorSettings() {
        return mColorSetting;
    }

    /**
     * Empty here; updateView calls it on the node's view as its last step.
     */
    @Override
    public void updateAdditionalViewItems() {

    }

    public void updateView (AbstractNode node) {
        String icon = node.getImgId();
        String txt = node.getText();

        // Replaces the two characters backslash and n, not a real newline, with a space, so
        // Movie\nList becomes "Movie List".
        if( txt != null && txt.contains("\\n")){
            txt = txt.replace("\\n", " ");
        }

        // Plain and LOPA stacks show the subtype label if a subtype exists, else the plural type
        // label, together with the matching image.
        if (node.getBackType() == BackType.STACK || node.getBackType() == BackType.LOPA_STACK){
            mBacktype = node.getBackType();
            if(node.getWidgetInfo().hasSubType()){
                icon = node.getWidgetInfo().getSubTypeInfo().getImg();
                txt = node.getWidgetInfo().getSubTypeInfo().getLabel();
            } else {
                icon = node.getWidgetInfo().getTypeInfo().getImg();
                txt = node.getWidgetInfo().getTypeInfo().getLabelPlural();
            }
        }

        // Runs after the block above, so for a single stack the singular type label and image
        // always win.
        if(BackType.isSingleStack(node.getBackType())){
            mBacktype = node.getBackType();
            icon = node.getWidgetInfo().getTypeInfo().getImg();
            txt = node.getWidgetInfo().getTypeInfo().getLabel();
        }

        OutputViewType.SourceList sourceInfoList = null;
        // For LOPA stacks the label can come from the output view of the first stacked source.
        if (node.getBackType() == BackType.LOPA_STACK && node instanceof Button_Stack) {
            Button_Stack button_stack = (Button_Stack) node;
            if (button_stack.getStackedList() != null && button_stack.getStackedList().size() > 0) {
                SourceNode sourceNode = button_stack.getStackedList().get(0);
                if(sourceNode != null && sourceNode.getOutputView() != null) {
                    sourceInfoList = sourceNode.getOutputView().getSourceList();
                }
            }
        }

        String stackedtxt = null;
        if (sourceInfoList != null) {
            for (OutputViewType.SourceList.Source source: sourceInfoList.getSource()) {
                // The first source that has a LOPA panel and whose widget reference equals this
                // node's widget id supplies the label.
                if (source.getLopaPanel() != null && source.getWidgetRef().equals(node.getWidgetInfo().getId())) {
                    stackedtxt = source.getLopaPanel().getLabel();
                    break;
                }
            }
        }
        // Without a LOPA panel label the existing text is kept
        if (stackedtxt != null) {
            txt = stackedtxt;
        }

        mResourceManager.setImageBitmap(getIcon(), icon, ImageKind.BUTTON, mColorSetting.getFgColor());

        // An iPod button keeps its current text once it reports isTextUpdated.
        if (node instanceof Button_IPOD) {
            Button_IPOD button_ipod = (Button_IPOD) node;
            if (!button_ipod.isTextUpdated()) {
                getText().setText(Localization.localize(txt));
            }
        } else {
            getText().setText(Localization.localize(txt));
        }

        // getLayout is null before the first layout pass, so text fitting is skipped until the
        // view has been measured.
        final Layout layout = getText().getLayout();
        if (layout != null) {
            // A nonzero ellipsis count on the last line means the label was truncated.
            if (layout.getEllipsisCount(getText().getLineCount() - 1) > 0) {
                float layoutWidth = layout.getWidth();
        		float layoutHeight = layout.getHeight();
        		float bts = getResources().getDimension(R.dimen.button_text_size);
        		Paint paint = new Paint();
                paint.setTextSize(bts);
                Rect bounds = new Rect();

                txt = getText().getText().toString();
                paint.getTextBounds(txt, 0, txt.length(), bounds);
                float textW = bounds.width();
                float textH = bounds.height();

                // calculate the optimum text size to fit the layout;
                if (layout.getLineCount() == 1) {// 1 Line
        			// Lowers the size one pixel at a time until the measured single-line width is
        			// below the layout width.
        			while (textW >= layoutWidth) {
        				bts = bts - 1.0f;
        				paint.setTextSize(bts);
        				bounds = new Rect();
        				paint.getTextBounds(txt, 0, txt.length(), bounds);
        				textW = bounds.width();
        			}
        		} else if (layout.getLineCount() >= 2) {// 2 Lines
        			// For wrapped text, width is divided by 1.6 and height is multiplied by 2.3.
        			// For a 200×60 layout the loop stops once the text is narrower than 320 px and
        			// shorter than about 26 px.
        			while ((textW / 1.6) >= layoutWidth || (textH * 2.3) >= layoutHeight) {
          				bts = bts - 1.0f;
         				paint.setTextSize(bts);
         				bounds = new Rect();
     					paint.getTextBounds(txt, 0, txt.length(), bounds);
    					textW = bounds.width();
            			textH = bounds.height();
        			}
        		}

                // getDimension returns pixels, so the size is applied in pixels.
                getText().setTextSize(TypedValue.COMPLEX_UNIT_PX, bts);
            }
        }

        if (presetNodeLabelTv != null) {
            getText().setTextColor(mColorSetting.getTfColor());
        }
        else {
            getText().setTextColor(mColorSetting.getFgColor());
        }

        // The hook is called on the node's own view, which is not necessarily this instance.
        node.getNodeView().updateAdditionalViewItems();
    }

    public void updateStatus(AbstractNode node) {
        // Uses this view's background, active and disabled colors.
        WidgetHelper.updateBackground(node, mColorSetting.getBgColor(),
                mColorSetting.getMenuActiveColor(), mColorSetting.getMenuDisabledColor());
    }

    public void updateStatus(AbstractNode node, int bgColor, int activeColor, int disableColor) {
        WidgetHelper.updateBackground(node, bgColor, activeColor, disableColor);
     }

    public BackType getBackType(){
    	return mBacktype;
    }

    /**
     * This function acts as on touch listener for grid item
     * When the item is selected, the background image of the Icon
     * is changed to BitMapInvert
     * else the BitMap is changed as per BackType(Stacked or Normal or Multi-Stacked)
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {

        // The gesture detector sees every event first, and its result does not change what this
        // method returns.
        if (mGestureDetector != null) {
             mGestureDetector.onTouchEvent(motionEvent);
        }

        // A new holder is filled on every event from the current mBacktype.
        BackGroundBitmaps bitmapholder = new BackGroundBitmaps();

        //Changing the background for Stacked Items
        WidgetHelper.setBackgroundBitmaps(mBacktype, bitmapholder);

        boolean colorFilter = false;
        // A Boolean tag on the icon background decides whether down, move and cancel apply a color
        // filter.
        if (getIconBackground().getTag() != null) {
            colorFilter = (Boolean) getIconBackground().getTag();
        }

        boolean applyFilter = false;
        boolean ret = true;

        int color = -1;
        if (view != null)
        {
            switch (motionEvent.getAction())
            {
               case MotionEvent.ACTION_DOWN:

            	   // Expects the icon background to hold a BitmapDrawable or no drawable.
            	   BitmapDrawable bitmapDrawable = (BitmapDrawable)getIconBackground().getDrawable();
                   Bitmap bitmap = null;
                   if(bitmapDrawable != null) {
                       bitmap = bitmapDrawable.getBitmap();

                       currentBackground = bitmap;
                   }

                   // Event coordinates are local to the view, so getLeft() and getTop() are added
                   // to compare them with these parent-based bounds. For a view with left 100 and
                   // a touch at x 20, the tested x is 120.
                   rect = new RectF(getLeft(), getTop(), getRight(), getBottom());

                   //Changing the background on touch for Stacked items
                   getIconBackground().setImageBitmap(bitmapholder.bitmapInvert);

                   color = mColorSetting.getFgColor();
                   applyFilter = colorFilter;

                   break;
               case MotionEvent.ACTION_UP:
                   // A release inside the bounds shows the normal bitmap tinted with the active
                   // color and clicks. A release outside changes nothing.
                   if(rect.contains(getLeft() + (int) motionEvent.getX(), getTop() + (int) motionEvent.getY())) {
                       getIconBackground().setImageBitmap(bitmapholder.bitmapNormal);

                       color = mColorSetting.getMenuActiveColor();

                       getIconBackground().getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                       view.performClick();
                   }
                   break;
               case MotionEvent.ACTION_MOVE:
                   // Dragging outside restores the pre-press bitmap and returns false for that
                   // event.
                   if(!rect.contains(getLeft() + (int) motionEvent.getX(), getTop() + (int) motionEvent.getY())) {
                       getIconBackground().setImageBitmap(currentBackground);

                       color = mColorSetting.getMenuActiveColor();
                       applyFilter = colorFilter;
                       ret = false;
                   }
                   break;
               case MotionEvent.ACTION_CANCEL:
                   getIconBackground().setImageBitmap(currentBackground);

                   color = mColorSetting.getMenuActiveColor();
                   applyFilter = colorFilter;
                   break;
            }

             // Filters the bitmaps set by down, by a move outside and by cancel, but only when the
             // tag is true. The release branch always tints its own bitmap.
             if(applyFilter) {
                getIconBackground().getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        return ret;
    }

    public void setLongTouchListener(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    /**
     * The helper function for updating the widget visibilty
     * @param abstractNode object the will be updated
     */
    public void updateWidgetVisibilty(AbstractNode abstractNode) {
        // Unlike the colored overload, this one updates without checking isUpdateVisibility.
        WidgetHelper.updateBackground(abstractNode);
    }

    public void updateWidgetVisibilty(AbstractNode suppNode,
                                      int bgColor, int activeColor, int disableColor) {
        if (suppNode.isUpdateVisibility()) {
            WidgetHelper.updateBackground(suppNode, bgColor, activeColor, disableColor);
        }
    }
    
    /**
     * Returns the inflated view of the node, giving access to its internal views
     */
    public View getView()
    {
    	// inflate with attachToRoot true returns the root, so this is this layout itself.
    	return mView;
    }

}
