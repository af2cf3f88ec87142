package com.galtebex.venue.cabinremote.ui.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;

/**
 * Roller adapter that shows a list of strings, either as plain TextViews it creates itself or
 * through a layout resource.
 */
public class RollerTextAdapter extends RollerAdapter {

    /**
     * Special item resource identifier indicating that a {@link android.widget.TextView} should be
     * dynamically inflated.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** Constant used to indicate that no resource should be inflated. */
    protected static final int NO_RESOURCE = 0;

    /** Context used for inflating resources. */
    protected Context context;

    /** Resource identifier of item views. */
    protected int itemResourceId;

    /** Resource identifier of the TextView contained within the item resource. */
    protected int itemTextResourceId;
    
    /** Resource identifier of the empty item resource. */
    protected int emptyItemResourceId;

    /** Inflater used to create new views. */
    protected LayoutInflater inflater;
    
    /**
     * The caller's list is kept as given. Later changes to it change the item count and the texts,
     * and a null list fails on the first count.
     */
    private ArrayList<String> items;
    
    private int textColor;
    


    /**
     * Constructor. Sets item resources to {@link RollerTextAdapter#TEXT_VIEW_ITEM_RESOURCE}.
     * 
     * @param context the current context
     */
    public RollerTextAdapter(Context context, ArrayList<String> items) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, items);
        
    }

    /**
     * Constructor. Treats itemTextResource as {@link RollerTextAdapter#NO_RESOURCE}.
     * 
     * @param context the current context.
     * @param itemResource resource ID for item views.
     */
    protected RollerTextAdapter(Context context, int itemResource, ArrayList<String> items) {
        this(context, itemResource, NO_RESOURCE, items);
    }

    /**
     * Constructor.
     * 
     * @param context the current context
     * @param itemResource resource ID of item views
     * @param itemTextResource resource ID of the TextView contained within the itemResource
     */
    protected RollerTextAdapter(Context context, int itemResource, int itemTextResource, ArrayList<String> items) {
        // emptyItemResourceId stays NO_RESOURCE until it is set, so getEmptyItem returns null for
        // a new view until then.
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items;
    }

    public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
       

    /**
     * Returns the resource ID of item views.
     * 
     * @return item resource ID
     */
    public int getItemResource() {
        return itemResourceId;
    }

    

	/**
     * Sets the resource ID of item views.
     * 
     * @param itemResource item resource ID
     */
    public void setItemResource(int itemResource) {
        this.itemResourceId = itemResource;
    }

    /**
     * Returns the resource ID of text views contained within {@link RollerTextAdapter#itemResourceId}.
     * 
     * @return item text resource ID
     */
    public int getItemTextResource() {
        return itemTextResourceId;
    }

    /**
     * Sets the resource ID of text views contained within {@link RollerTextAdapter#itemResourceId}.
     * 
     * @param itemTextResource item text resource ID
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResourceId = itemTextResource;
    }
    
    /**
     * Returns the resource ID of the empty item.
     * 
     * @return empty item resource ID
     */
    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    /**
     * Sets the resource ID empty item.
     * 
     * @param emptyItemResource empty item resource ID
     */
    public void setEmptyItemResource(int emptyItemResource) {
        this.emptyItemResourceId = emptyItemResource;
    }

    /**
     * Returns the text of the item at the given index.
     * 
     * @param index item index
     * @return item text
     */
    protected String getItemText(int index) {
    	return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItem(int index, View view, ViewGroup parent) {
    	// Out-of-range indexes return null instead of throwing.
    	if (index < 0 || index >= getItemsCount())
    		return null;
    	
        // Inflate a new view or use a suitable one.
        if (view == null) {
            // A recycled view is reused as is, with no check that it came from the current item
            // resource.
            view = getView(itemResourceId, parent);
        }

        /*
         * If itemTextResourceId is NO_RESOURCE, the item view itself is used when it is a
         * TextView; otherwise the TextView is looked up inside the item view.
         */
        TextView textView = getTextView(view, itemTextResourceId);

        // There is no TextView when itemTextResourceId is NO_RESOURCE and the view is not a
        // TextView, or when the id is not found. In that case the view is returned without any
        // text.
        if (textView != null) {
            CharSequence text = getItemText(index);
            if (text == null) {
                // A null item is shown as an empty line.
                text = "";
            }
            text = Localization.localize(text); 
            textView.setText(text);
            // Every item gets size 20 sp, which overrides any size set in an inflated layout.
            textView.setTextSize(20);
            
            // Color, centering and the single line are applied only to TextViews created here.
            // Inflated layouts keep their own styling.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }

        return view;
    }


    @Override
    public View getEmptyItem(View view, ViewGroup parent) {

        if (view == null) {
            view = getView(emptyItemResourceId, parent);
        }
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && view instanceof TextView) {
            configureTextView((TextView)view);
        }        
        return view;
    }
    
    /**
     * Modify TextView parameter.
     * 
     * @param textView textView to be modified.
     */
    protected void configureTextView(TextView textView) {
        // The color is 0, which is fully transparent, until setTextColor is called.
        textView.setTextColor(getTextColor());
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
    }

    /**
     * Returns the TextView specified by the current resource ID.
     */
    private TextView getTextView(View view, int resource) {
        try {
            if (resource == NO_RESOURCE && view instanceof TextView) {
                return (TextView)view;
            } else if (resource != NO_RESOURCE) {
                return (TextView)view.findViewById(resource);
            } else {
                return null;
            }
        } catch (ClassCastException e) {
            // A resource that is not a TextView is reported as a state error instead of a cast
            // error.
            throw new IllegalStateException("Requires the resource ID to be a TextView", e);
        }
    }

    /**
     * Returns a new view using the current resource ID.
     */
    private View getView(int resource, ViewGroup parent) {

        switch (resource) {
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            case NO_RESOURCE:
                return null;
            default:
                // attachToRoot is false, so the roller decides where the view goes while the
                // parent's layout params are still used.
                return inflater.inflate(resource, parent, false);
        }
    }

}
