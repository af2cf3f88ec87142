/*
 * Two-button dining-table pad widget: it inflates a layout holding a TablePad, takes the pad's top
 * and bottom controls and its idle background, and tags the two controls with control codes 1 and
 * 2. Press and release callbacks from the pad arrive in onPressAndRelease and go to the
 * ActionMessageSender set by setControlMessageSender, with the view's tag as the code.
 */
package com.galtebex.venue.cabinremote.ui.widget.dinningtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener;
import com.galtebex.venue.cabinremote.ui.widget.component.TablePad;

public class DinningTableLayout1 extends LinearLayout implements ActionAwareWidget, PressAndReleaseListener {

	private ImageView mIdleBackground;
	private ImageView mDownImageView;
	private ImageView mTopImageView;
	private WidgetInfo mWidgetInfo;
	private ResourceManager mResourceManager;
	private ActionMessageSender mActionMessageSender;
	private ColorSetting mColorSetting;
	private TablePad mTablePad;

	public DinningTableLayout1(Context context) {
		super(context);
		init(null);
	}

	public DinningTableLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public DinningTableLayout1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs) {
		this.init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
		// which the findViewById and pad lookups below depend on.
		LayoutInflater.from(getContext()).inflate(R.layout.view_table_layout1, this, true);
		CabinRemote.getApp();
		this.mResourceManager = CabinRemote.getResourceManager();

		mTablePad = (TablePad) this.findViewById(R.id.table_pad);
		mTablePad.setPressAndReleaseListener(this);
		// Pad key 0 is the top control and key 1 the bottom one; their tags, read back in
		// sendAction, become the codes sent, so top sends 1 and bottom sends 2.
		mTopImageView = mTablePad.findPadControlByKey(0);
		mDownImageView = mTablePad.findPadControlByKey(1);
		mIdleBackground = mTablePad.getIdleBackground();
		mTopImageView.setTag(1);
		mDownImageView.setTag(2);
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent controlStatusEvent) {
	}

	public void setControlMessageSender(ActionMessageSender controlMessageSender) {
		this.mActionMessageSender = controlMessageSender;
	}

	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		this.mWidgetInfo = widgetInfo;
		// Image names are fixed here rather than taken from the widget info, so every instance
		// shows the same three pad images.
		mResourceManager.setImageBitmap(mTopImageView, "one_diningTable_uTop", ImageKind.PAD);
		mResourceManager.setImageBitmap(mDownImageView, "one_diningTable_uBottom", ImageKind.PAD);
		mResourceManager.setImageBitmap(mIdleBackground, "one_diningTable_uIdle", ImageKind.PAD);
	}

	public WidgetInfo getWidgetInfo() {
		return this.mWidgetInfo;
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
		this.mColorSetting = colorSetting;
		// colorSetting must be non-null; its menu background colour fills the pad before the pad
		// receives the whole setting.
		this.mTablePad.setBackgroundColor(colorSetting.getMenuBgColor());
		this.mTablePad.setColorSetting(mColorSetting);

	}

	public void sendAction(ButtonStatus actionStatus, ImageView view) {
		// The tag set in init is the control code, so a press on the bottom control sends code 2
		// with an empty seek string. Until a sender is set the action is dropped, and before
		// attachWidgetInfo the widget info passed along is null.
		Integer controlCode = (Integer) view.getTag();
		if (this.mActionMessageSender != null) {
			this.mActionMessageSender.onReceive(this.mWidgetInfo, controlCode, "", actionStatus);
		}
	}

	@Override
	public void onPressAndRelease(ButtonStatus actionStatus, ImageView view) {
		sendAction(actionStatus, view);

	}
}
