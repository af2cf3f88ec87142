/*
 * Backs a list of scenes that has a normal mode and an edit mode. The rows are first built from
 * the item list of the widget's first control, and setListItem can later replace them; rows 0–3
 * are fixed and only rows after them can be renamed. In normal mode, tapping a row sends code 321
 * with the row id and moves the selection icon to that row. In edit mode, tapping an editable row
 * turns it into an edit field, and the typed text is held in tempText until the save button sends
 * code 327 with "id:name". setColorSetting must be called before getView, because building a row
 * reads mColorSetting without a null check.
 */
package com.galtebex.venue.cabinremote.ui.widget.bescene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.SceneViewHolder;
import com.galtebex.venue.cabinremote.ui.adapter.BaseAdapterImpl;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends BaseAdapterImpl implements AdapterView.OnItemClickListener, View.OnClickListener,TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        RCEditText.ImeBackListener{
	
	/**
	 * Marks that no row is being edited; saveData and reSetList skip their row work while the
	 * position holds this value.
	 */
	private static final int UNSELECTED_POSITION = -1;
	/**
	 * Rows with an index below this are created non-editable, and in edit mode they are drawn in
	 * the active menu color without the pencil badge.
	 */
	private static final int DEFAULT_SETTING_COUNT=4;
	
	private List<SceneListItem> listItems;
	private List<DataMapType.ItemList.Item> items;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * In normal mode each row id is compared to this with equals to decide where the selection
	 * icon shows; it stays empty until a selection is set.
	 */
	private String currentSelectedId = "";
	private int currentSelectedPosition = UNSELECTED_POSITION;
	private boolean editmode = false;
	private ColorSetting mColorSetting;
	private int mControlId;
	/**
	 * Working copy of the name being edited: seeded from the row when editing starts, replaced on
	 * every keystroke, and written back to the row only by saveData.
	 */
	private String tempText;
	private InputMethodManager imm;
	private View.OnClickListener mEditClickListener;
	private Drawable editTextImage;
	private WidgetInfo mWidgetInfo;
	
	public SceneListAdapter(Context context,ActionMessageSender messageSender,WidgetInfo widgetInfo) {
		this.mContext = context;
		this.mWidgetInfo = widgetInfo;
		mLayoutInflater = LayoutInflater.from(context);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		initAdapter();
	}

    /**
     * When the widget has no controls, mControlId keeps its default of 0 and that id is looked up;
     * a control id that is not numeric makes parseInt throw NumberFormatException.
     */
    private void initAdapter(){
    	editmode = false;
		List<Remoteconfiguration2.WidgetList.Widget.Control> controls = mWidgetInfo.obtainWidget().getControl();
		if(null != controls && controls.size() > 0){
			mControlId = Integer.parseInt(controls.get(0).getId());
		}  
    	items = mWidgetInfo.getControlInfo(mControlId).getDataMapInfo().getItemList();
        this.listItems = new ArrayList<SceneListItem>();  
        // Each data-map item becomes a row with its key as id and its value as name; for example,
        // six items give fixed rows 0–3 and editable rows 4–5, and all of them start with editing
        // off.
        for (int i = 0; i < items.size(); i ++) {
        	SceneListItem item;
        	if(i < DEFAULT_SETTING_COUNT){
        		item = new SceneListItem(items.get(i).getKey(),items.get(i).getValue(),false,false);
        	}else{
        		item = new SceneListItem(items.get(i).getKey(),items.get(i).getValue(),true,false);
        	}
            this.listItems.add(item);
        }
        // Pencil badge for editable rows in edit mode; it is built once and the same drawable is
        // shared by every such row.
        editTextImage = new BitmapDrawable(mContext.getResources(), mResourceManager.getImageBitmap("sts_edit", ImageKind.BADGE));
    }

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneViewHolder viewHolder = null;
		// The views of a new row are cached in a SceneViewHolder tag; its background and icon tint
		// are set only here, so a later color change does not reach rows that were already
		// inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.list_scene_row, null);
			convertView.setBackgroundColor(mColorSetting.getMenuBgColor());
			viewHolder = new SceneViewHolder();
			viewHolder.setEditText((RCEditText)convertView.findViewById(R.id.et_scene_title));
			viewHolder.setTextView((TextView)convertView.findViewById(R.id.tv_scene_title));
			viewHolder.setButton((Button)convertView.findViewById(R.id.bt_scene_save));
			viewHolder.setIcon((ImageView) convertView.findViewById(R.id.iv_right_selection));
			viewHolder.getIcon().getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SceneViewHolder) convertView.getTag();
		}
		
		// Visibility is set again on every bind because a recycled row may come from the other
		// mode or from a different row state.
		if(editmode){
			//Edit mode
			viewHolder.getIcon().setVisibility(View.GONE);
			if(listItems.get(position).isEditEnabled()){
				viewHolder.getEditText().setVisibility(View.VISIBLE);
				viewHolder.getTextView().setVisibility(View.GONE);
				viewHolder.getButton().setVisibility(View.VISIBLE);
				viewHolder.getButton().setOnClickListener(this);
				viewHolder.getButton().setBackgroundColor(mColorSetting.getFgColor());
				viewHolder.getButton().setTextColor(Color.WHITE);
				// Preferring tempText means a redraw during editing shows what the user has typed
				// so far rather than the saved name.
				if(tempText != null){
					viewHolder.getEditText().setText(Localization.localize(tempText));
				}else{
					viewHolder.getEditText().setText(Localization.localize(listItems.get(position).getName()));
				}
				viewHolder.getEditText().setTextColor(mColorSetting.getFgColor());
				viewHolder.getEditText().setSelection(viewHolder.getEditText().getText().length());
				// The adapter itself handles text changes, focus, the Done action and the IME back
				// key for the edit field; requestFocus then opens the keyboard through
				// onFocusChange.
				viewHolder.getEditText().addTextChangedListener(this);
				viewHolder.getEditText().setOnFocusChangeListener(this);
				viewHolder.getEditText().setOnEditorActionListener(this);
				viewHolder.getEditText().setOnImeBackListener(this);
				viewHolder.getEditText().requestFocus();
			}else{
				viewHolder.getEditText().setVisibility(View.GONE);
				viewHolder.getTextView().setVisibility(View.VISIBLE);
				// Fixed rows have any compound drawables removed, while editable rows get the
				// pencil as their right drawable (index 2) tinted to the foreground color.
				if(position < DEFAULT_SETTING_COUNT){
					viewHolder.getTextView().setTextColor(mColorSetting.getMenuActiveColor());
					viewHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}else{
					viewHolder.getTextView().setTextColor(mColorSetting.getFgColor());
					viewHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, editTextImage, null);
					viewHolder.getTextView().getCompoundDrawables()[2].setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
				}	
				viewHolder.getTextView().setClickable(false);
				viewHolder.getButton().setVisibility(View.GONE);
				viewHolder.getTextView().setText(Localization.localize(listItems.get(position).getName()));
			}
		}else{
			//Normal mode 
			viewHolder.getEditText().setVisibility(View.GONE);
			viewHolder.getTextView().setVisibility(View.VISIBLE);
			viewHolder.getButton().setVisibility(View.GONE);		
			viewHolder.getTextView().setTextColor(mColorSetting.getFgColor());
			viewHolder.getTextView().setText(Localization.localize(listItems.get(position).getName()));
			viewHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// Only the row whose id matches currentSelectedId shows the icon; INVISIBLE keeps the
			// icon's space so the text stays in place.
			if (listItems.get(position).getId().equals(currentSelectedId)) {

				viewHolder.getIcon().setVisibility(View.VISIBLE);

			} else {

				viewHolder.getIcon().setVisibility(View.INVISIBLE);

			}
			viewHolder.getTextView().setClickable(false);
		}
		return convertView;
	}
	
	/**
	 * In edit mode the redraw is skipped here, and onItemClick redraws afterwards anyway.
	 */
	public void setCurrentSelectedId(String id) {
		currentSelectedId = id;
		if(!editmode){
		    notifyDataSetChanged();
		}
	}
	
	/**
	 * Uses the same fixed/editable split as initAdapter, taking each SceneItem's ID and NAME;
	 * every new row starts with editing off.
	 */
	public void setListItem(List<SceneItem> sceneItems){
		listItems.clear();
		for (int i = 0; i < sceneItems.size(); i ++) {
			SceneListItem item;
			if(i < DEFAULT_SETTING_COUNT){
				item = new SceneListItem(sceneItems.get(i).getID(), sceneItems.get(i).getNAME(),false,false);
			}else{
				item = new SceneListItem(sceneItems.get(i).getID(), sceneItems.get(i).getNAME(),true,false);
			}
			this.listItems.add(item);
		}
		if(!editmode){
			notifyDataSetChanged();			
		}
	}
	
    @Override
    public void setColorSetting(ColorSetting settings) {
        mColorSetting = settings;
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bt_scene_save){
			saveData();
		}
	}

	/**
	 * In edit mode this selects the tapped row and switches editing off on all rows, then switches
	 * it on only for the tapped row if that row is editable, seeding tempText with its name. In
	 * normal mode it sends code 321 with the row id and marks the row selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(editmode){
			setCurrentSelectedId(listItems.get(position).getId());
			tempText = null;
			for(int i = 0; i < listItems.size(); i ++){
				listItems.get(i).setEditEnabled(false);
			}
			if(editmode && listItems.get(position).isEditable()){
				listItems.get(position).setEditEnabled(true);
				tempText = listItems.get(position).getName();
				setCurrentSelectedPosition(position);
			}else{
				setCurrentSelectedPosition(UNSELECTED_POSITION);
			}
		}else{
			mCabinProxy.control(mWidgetInfo, 321, listItems.get(position).getId(),null);
			setCurrentSelectedId(listItems.get(position).getId());
		}
		notifyDataSetChanged();
	}
	
	public int getCurrentSelectedPosition(){
		return currentSelectedPosition;
	}
	
	public void setCurrentSelectedPosition(int select){
		currentSelectedPosition = select;
	}
	
	public void setEditMode(boolean edit){
		editmode = edit;
		reSetList();
	}
	
	/**
	 * Also keeps the listener that onEditorAction calls when the Done key is pressed.
	 */
	public void setEditMode(boolean edit,View.OnClickListener editClickListener){
		editmode = edit;
		mEditClickListener = editClickListener;
		reSetList();
	}
	
	/**
	 * Switching mode drops any unsaved text and closes the row being edited.
	 */
	private void reSetList(){
		tempText = null;
		if(getCurrentSelectedPosition() != UNSELECTED_POSITION){
			listItems.get(getCurrentSelectedPosition()).setEditEnabled(false);
		    setCurrentSelectedPosition(UNSELECTED_POSITION);
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies tempText into the row and sends it before closing editing; for example, row id "5"
	 * renamed "Dinner" sends "5:Dinner". When no row is being edited, this only redraws.
	 */
	private void saveData(){
		if(getCurrentSelectedPosition() != UNSELECTED_POSITION){
			listItems.get(getCurrentSelectedPosition()).setName(tempText);
			sendRequestToSave(listItems.get(getCurrentSelectedPosition()).getId(),tempText);
			tempText = null;
			listItems.get(getCurrentSelectedPosition()).setEditEnabled(false);
			setCurrentSelectedPosition(UNSELECTED_POSITION);
		}
		notifyDataSetChanged();
	}
	
	private void sendRequestToSave(String key,String value){
		mCabinProxy.control(mWidgetInfo, 327, key+":"+value,null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The only place that updates tempText while the user types.
		tempText = s.toString();
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Shows the soft keyboard when the edit field gains focus and hides it when the field loses
	 * focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT); // show
		}else{
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // hide
		}
		
	}

	/**
	 * The Done key calls the stored listener with a null view; returning false leaves TextView's
	 * own handling of the action in place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(mEditClickListener != null){
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				mEditClickListener.onClick(null);
			}
		}
		return false;
	}

	@Override
	public void onImeBack(RCEditText rcEditText, String value) {
		// Clearing focus fires onFocusChange, which hides the keyboard.
		rcEditText.clearFocus();
	}
}
