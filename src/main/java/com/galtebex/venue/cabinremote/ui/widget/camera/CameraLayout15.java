/*
 * Shows a panel of eight camera buttons (focus modes, zoom, night mode and freeze) inside a
 * LinearLayout and keeps each one in step with reported status. Touches reach the buttons through
 * a shared OnTouchEventsState, which calls back onTouchPressed and onTouchReleased. Those
 * callbacks send a control id and action text through the ActionMessageSender and then redraw the
 * touched button. Status events coming back are filtered by widget type and instance, and then set
 * a button's checked state and colours by control id. setColorSetting has to run before
 * attachWidgetInfo, status events or touches, since all of them read mColorSetting, and
 * attachWidgetInfo has to run before any status event.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener;
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState;

/**
 * NewApi is suppressed for the whole class. onClick and onTouchMove are left empty, so only the
 * press, release and cancel callbacks act on touches.
 */
@SuppressLint("NewApi")
public class CameraLayout15 extends LinearLayout implements ActionAwareWidget, View.OnClickListener, OnTouchEventsListener {

	/**
	 * Receives outgoing actions. It stays null until setControlMessageSender is called, and until
	 * then both sendAction methods send nothing.
	 */
	private ActionMessageSender mActionMessageSender;
	/**
	 * Supplies the foreground and Tb colours. It is set only by setColorSetting and is read by
	 * every other method that recolours a button.
	 */
	private ColorSetting mColorSetting;

	/**
	 * Set by attachWidgetInfo. It gives the instance id matched against status events and is
	 * passed along with every outgoing action.
	 */
	private WidgetInfo mWidgetInfo;

	/**
	 * The eight buttons found in the inflated layout. Their view ids pick the control id in the
	 * touch handlers.
	 */
	private RadioButton autoFocus, infinityFocus, nearFocus, farFocus, zoomWide, zoomTele, nightMode, freeze;

	/**
	 * Routes touches on the eight buttons back to this widget's OnTouchEventsListener methods.
	 */
	private OnTouchEventsState mOnTouchEventsState;

	public CameraLayout15(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public CameraLayout15(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CameraLayout15(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Used by the two shorter constructors, which have no default style, so it passes -1 as the
	 * style.
	 */
	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflating into this view must come first, because the findViewById calls below search
		// the inflated children.
		inflate(getContext(), R.layout.view_camera_layout15, this);
		autoFocus = (RadioButton) findViewById(R.id.autoFocus);
		infinityFocus = (RadioButton) findViewById(R.id.infinityFocus);
		nearFocus = (RadioButton) findViewById(R.id.nearFocus);
		farFocus = (RadioButton) findViewById(R.id.farFocus);
		zoomWide = (RadioButton) findViewById(R.id.zoomWide);
		zoomTele = (RadioButton) findViewById(R.id.zoomTele);
		nightMode = (RadioButton) findViewById(R.id.nightMode);
		freeze = (RadioButton) findViewById(R.id.freeze);

		// The template state is set up once here. This widget receives every callback, and each
		// button registered below feeds its touches into it.
		mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate();
		mOnTouchEventsState.setTouchListener(this);
		mOnTouchEventsState.setOnTouchEventsListener(autoFocus);
		mOnTouchEventsState.setOnTouchEventsListener(infinityFocus);
		mOnTouchEventsState.setOnTouchEventsListener(nearFocus);
		mOnTouchEventsState.setOnTouchEventsListener(farFocus);
		mOnTouchEventsState.setOnTouchEventsListener(zoomWide);
		mOnTouchEventsState.setOnTouchEventsListener(zoomTele);
		mOnTouchEventsState.setOnTouchEventsListener(nightMode);
		mOnTouchEventsState.setOnTouchEventsListener(freeze);

		// Forces all eight buttons visible, whatever the layout file sets.
		autoFocus.setVisibility(ImageView.VISIBLE);
		infinityFocus.setVisibility(ImageView.VISIBLE);
		nearFocus.setVisibility(ImageView.VISIBLE);
		farFocus.setVisibility(ImageView.VISIBLE);
		zoomWide.setVisibility(ImageView.VISIBLE);
		zoomTele.setVisibility(ImageView.VISIBLE);
		nightMode.setVisibility(ImageView.VISIBLE);
		freeze.setVisibility(ImageView.VISIBLE);
	}

	/**
	 * Without a sender, touches still redraw the buttons but no action is sent.
	 */
	@Override
	public void setControlMessageSender(ActionMessageSender mActionMessageSender) {
		this.mActionMessageSender = mActionMessageSender;
	}

	/**
	 * Applies a status event only when the widget type id is the string "15" and the instance id
	 * matches this widget's, so mWidgetInfo must already be attached. The value is read with
	 * Boolean.parseBoolean, so only "true" in any letter case checks a button, while "false", null
	 * or any other text unchecks it.
	 */
	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {

		if ("15".equals(event.response.getWidgetTypeId())
				&& mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

			// Each case handles one control id. These are the same ids the touch handlers send in
			// hex; for example, 406 is 0x196 for zoom wide.
			switch (event.response.getControlIdInt()) {

				case 406:
					if (Boolean.parseBoolean(event.response.getValue())) {
						// Checked: the text keeps the foreground colour, and any background is
						// tinted with the transparent colour in SRC_IN mode, which hides the drawn
						// pixels.
						zoomWide.setChecked(true);
						zoomWide.setTextColor(mColorSetting.getFgColor());
						// A button whose background was removed on release has none to filter
						// here.
						if (zoomWide.getBackground() != null)
							zoomWide.getBackground()
									.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						// Unchecked: the background is replaced by a plain transparent one instead
						// of being tinted.
						zoomWide.setChecked(false);
						zoomWide.setBackgroundResource(android.R.color.transparent);
						zoomWide.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						zoomWide.setTextColor(mColorSetting.getFgColor());
					}
					break;
				// Same steps as case 406, applied to zoom tele.
				case 405:
					if (Boolean.parseBoolean(event.response.getValue())) {
						zoomTele.setChecked(true);
						zoomTele.setTextColor(mColorSetting.getFgColor());
						if (zoomTele.getBackground() != null)
							zoomTele.getBackground()
									.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						zoomTele.setChecked(false);
						zoomTele.setBackgroundResource(android.R.color.transparent);
						zoomTele.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						zoomTele.setTextColor(mColorSetting.getFgColor());
					}
					break;
				case 236:
					if (Boolean.parseBoolean(event.response.getValue())) {
						farFocus.setChecked(true);
						farFocus.setTextColor(mColorSetting.getFgColor());
						if (farFocus.getBackground() != null)
							farFocus.getBackground()
									.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						farFocus.setChecked(false);
						farFocus.setBackgroundResource(android.R.color.transparent);
						farFocus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						farFocus.setTextColor(mColorSetting.getFgColor());
					}
					break;
				case 235:
					if (Boolean.parseBoolean(event.response.getValue())) {
						nearFocus.setChecked(true);
						nearFocus.setTextColor(mColorSetting.getFgColor());
						if (nearFocus.getBackground() != null)
							nearFocus.getBackground()
									.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						nearFocus.setChecked(false);
						nearFocus.setBackgroundResource(android.R.color.transparent);
						nearFocus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						nearFocus.setTextColor(mColorSetting.getFgColor());
					}
					break;
				case 131:
					if (Boolean.parseBoolean(event.response.getValue())) {
						infinityFocus.setChecked(true);
						infinityFocus.setTextColor(mColorSetting.getFgColor());
						if (infinityFocus.getBackground() != null)
							infinityFocus.getBackground()
									.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						infinityFocus.setChecked(false);
						infinityFocus.setBackgroundResource(android.R.color.transparent);
						infinityFocus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						infinityFocus.setTextColor(mColorSetting.getFgColor());
					}
					break;
				case 129:
					if (Boolean.parseBoolean(event.response.getValue())) {
						autoFocus.setChecked(true);
						autoFocus.setTextColor(mColorSetting.getFgColor());
						if (autoFocus.getBackground() != null)
							autoFocus.getBackground()
									.setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						autoFocus.setChecked(false);
						autoFocus.setBackgroundResource(android.R.color.transparent);
						autoFocus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						autoFocus.setTextColor(mColorSetting.getFgColor());
					}
					break;

				// Freeze and night mode follow the same checked and unchecked steps as the zoom
				// and focus cases.
				case 246:
					if (Boolean.parseBoolean(event.response.getValue())) {
						freeze.setChecked(true);
						freeze.setTextColor(mColorSetting.getFgColor());
						if (freeze.getBackground() != null)
							freeze.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						freeze.setChecked(false);
						freeze.setBackgroundResource(android.R.color.transparent);
						freeze.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						freeze.setTextColor(mColorSetting.getFgColor());
					}
					break;
				case 380:
					if (Boolean.parseBoolean(event.response.getValue())) {
						nightMode.setChecked(true);
						nightMode.setTextColor(mColorSetting.getFgColor());
						if (nightMode.getBackground() != null)
							nightMode.getBackground().setColorFilter(getResources().getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
					} else {
						nightMode.setChecked(false);
						nightMode.setBackgroundResource(android.R.color.transparent);
						nightMode.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						nightMode.setTextColor(mColorSetting.getFgColor());
					}
					break;
			}
		}
	}

	/**
	 * Stores the widget info, then labels each button whose control id has a ControlInfo entry. A
	 * missing entry leaves the label text from the layout unchanged.
	 */
	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		mWidgetInfo = widgetInfo;
		ControlInfo btncmdAutoFocus = mWidgetInfo.getControlInfo(129);
		ControlInfo txtcolrInfinityFocus = mWidgetInfo.getControlInfo(131);
		ControlInfo txtcolrNearFocus = mWidgetInfo.getControlInfo(235);
		ControlInfo txtcolrFarFocus = mWidgetInfo.getControlInfo(236);
		ControlInfo txtcolrZoomWide = mWidgetInfo.getControlInfo(406);
		ControlInfo txtcolrZoomTele = mWidgetInfo.getControlInfo(405);
		ControlInfo txtcolrNightMode = mWidgetInfo.getControlInfo(380);
		ControlInfo txtcolrFreeze = mWidgetInfo.getControlInfo(246);

		if (btncmdAutoFocus != null) {
			autoFocus.setText("  Auto  \nFocus");
		}

		if (txtcolrInfinityFocus != null) {
			infinityFocus.setText("Infinity\nFocus");
		}
		if (txtcolrNearFocus != null) {
			nearFocus.setText("  Near  \nFocus");
		}
		if (txtcolrFarFocus != null) {
			farFocus.setText("   Far   \nFocus");
		}
		if (txtcolrZoomWide != null) {
			zoomWide.setText("Zoom\nWide");
		}
		if (txtcolrZoomTele != null) {
			zoomTele.setText("Zoom\nTele");
		}
		if (txtcolrNightMode != null) {
			nightMode.setText("Night\nMode");
		}
		if (txtcolrFreeze != null) {
			freeze.setText("Freeze");
		}

		// Unchecked buttons get the foreground text colour and a transparent background, while
		// checked ones keep whatever a status event gave them. This step needs setColorSetting to
		// have run first.
		if (!autoFocus.isChecked()) {
			autoFocus.setTextColor(mColorSetting.getFgColor());
			autoFocus.setBackgroundResource(android.R.color.transparent);
		}
		if (!infinityFocus.isChecked()) {
			infinityFocus.setTextColor(mColorSetting.getFgColor());
			infinityFocus.setBackgroundResource(android.R.color.transparent);
		}
		if (!nearFocus.isChecked()) {
			nearFocus.setTextColor(mColorSetting.getFgColor());
			nearFocus.setBackgroundResource(android.R.color.transparent);
		}
		if (!farFocus.isChecked()) {
			farFocus.setTextColor(mColorSetting.getFgColor());
			farFocus.setBackgroundResource(android.R.color.transparent);
		}
		if (!zoomWide.isChecked()) {
			zoomWide.setTextColor(mColorSetting.getFgColor());
			zoomWide.setBackgroundResource(android.R.color.transparent);
		}
		if (!zoomTele.isChecked()) {
			zoomTele.setTextColor(mColorSetting.getFgColor());
			zoomTele.setBackgroundResource(android.R.color.transparent);
		}
		if (!nightMode.isChecked()) {
			nightMode.setTextColor(mColorSetting.getFgColor());
			nightMode.setBackgroundResource(android.R.color.transparent);
		}
		if (!freeze.isChecked()) {
			freeze.setTextColor(mColorSetting.getFgColor());
			freeze.setBackgroundResource(android.R.color.transparent);
		}
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	/**
	 * Clicks do nothing here; actions are sent from the touch callbacks instead.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Stores the colour setting and recolours all eight buttons. The location argument is not read
	 * here.
	 */
	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		this.mColorSetting = colorSetting;
		autoFocus.setTextColor(this.mColorSetting.getFgColor());
		infinityFocus.setTextColor(this.mColorSetting.getFgColor());
		nearFocus.setTextColor(this.mColorSetting.getFgColor());
		farFocus.setTextColor(this.mColorSetting.getFgColor());
		zoomWide.setTextColor(this.mColorSetting.getFgColor());
		zoomTele.setTextColor(this.mColorSetting.getFgColor());
		nightMode.setTextColor(this.mColorSetting.getFgColor());
		freeze.setTextColor(this.mColorSetting.getFgColor());
		// Each background is tinted with the transparent colour in SRC_IN mode, which hides it
		// while the drawable stays in place. Each button must still have a background at this
		// point, as it does right after inflation.
		autoFocus.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		infinityFocus.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		nearFocus.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		farFocus.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		zoomWide.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		zoomTele.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		nightMode.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
		freeze.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Takes the control id from the button's tag, which must hold an Integer, and sends an empty
	 * action string.
	 */
	public void sendAction(ButtonStatus status, ImageView button) {
		Integer controlId = (Integer) button.getTag();
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(mWidgetInfo, controlId, "", status);
		}
	}

	/**
	 * Sends the given control id and action text for this widget, and does nothing while no sender
	 * is set.
	 */
	private void sendAction(Integer controlId, String action, ButtonStatus status) {
		if (mActionMessageSender != null) {
			mActionMessageSender.onReceive(mWidgetInfo, controlId, action, status);
		}
	}

	/**
	 * Movement during a press is ignored.
	 */
	@Override
	public void onTouchMove(View v, ButtonStatus status) {
	}

	/**
	 * Each of the eight buttons sends a "pressed" action with its control id. The hex ids equal
	 * the decimal ids in onControlMessageReceived; for example, 0x81 is 129 for auto focus and
	 * 0xF6 is 246 for freeze. A view with any other id sends nothing and matches no case in
	 * updatePopOverUI.
	 */
	@Override
	public void onTouchPressed(View v, ButtonStatus status) {

		switch (v.getId()) {
			case R.id.autoFocus:
				sendAction(0x81, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.infinityFocus:
				sendAction(0x83, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.nearFocus:
				sendAction(0xEB, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.farFocus:
				sendAction(0xEC, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.zoomWide:
				sendAction(0x196, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.zoomTele:
				sendAction(0x195, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.nightMode:
				sendAction(0x17C, "pressed", ButtonStatus.PRESSED);
				break;
			case R.id.freeze:
				sendAction(0xF6, "pressed", ButtonStatus.PRESSED);
				break;
		}
		// The redraw comes after the send and runs even when no sender is set.
		updatePopOverUI(v, status);
	}

	@Override
	public void onTouchReleased(View v, ButtonStatus status) {
		// Only far focus, near focus, zoom wide and zoom tele send a "released" action; the other
		// four buttons send only on press. Every button still gets its released look restored
		// below.
		switch (v.getId()) {
			case R.id.farFocus:
				sendAction(0xEC, "released", ButtonStatus.RELEASED);
				break;
			case R.id.nearFocus:
				sendAction(0xEB, "released", ButtonStatus.RELEASED);
				break;
			case R.id.zoomWide:
				sendAction(0x196, "released", ButtonStatus.RELEASED);
				break;
			case R.id.zoomTele:
				sendAction(0x195, "released", ButtonStatus.RELEASED);
				break;
		}
		updatePopOverUI(v, status);
	}

	@Override
	public void onTouchCancel(View v, ButtonStatus status) {
		// A cancel ends the press as a release does.
		onTouchReleased(v, status);
	}

	/**
	 * Draws press feedback for one button. While the status is PRESSED, the text takes the Tb
	 * colour and the background becomes the lgt_on_checked drawable tinted with the foreground
	 * colour. Any other status restores the foreground text colour and ends with no background at
	 * all, because resource 0 removes it.
	 */
	private void updatePopOverUI(View v, ButtonStatus status) {
		switch (v.getId()) {
			case R.id.autoFocus:
				if (status == ButtonStatus.PRESSED) {
					autoFocus.setTextColor(mColorSetting.getTbColor());
					autoFocus.setBackgroundResource(R.drawable.lgt_on_checked);
					autoFocus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					autoFocus.setTextColor(mColorSetting.getFgColor());
					autoFocus.setBackgroundColor(R.color.transparent);
					autoFocus.setBackgroundResource(0);
				}
				break;
			case R.id.infinityFocus:
				if (status == ButtonStatus.PRESSED) {
					infinityFocus.setTextColor(mColorSetting.getTbColor());
					// setBackgroundResource must run before getBackground, so that the tint lands
					// on the new drawable and not the old one.
					infinityFocus.setBackgroundResource(R.drawable.lgt_on_checked);
					infinityFocus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					infinityFocus.setTextColor(mColorSetting.getFgColor());
					infinityFocus.setBackgroundColor(R.color.transparent);
					infinityFocus.setBackgroundResource(0);
				}
				break;

			case R.id.nearFocus:
				if (status == ButtonStatus.PRESSED) {
					nearFocus.setTextColor(mColorSetting.getTbColor());
					nearFocus.setBackgroundResource(R.drawable.lgt_on_checked);
					nearFocus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					nearFocus.setTextColor(mColorSetting.getFgColor());
					nearFocus.setBackgroundColor(R.color.transparent);
					nearFocus.setBackgroundResource(0);
				}
				break;

			case R.id.farFocus:
				if (status == ButtonStatus.PRESSED) {
					farFocus.setTextColor(mColorSetting.getTbColor());
					farFocus.setBackgroundResource(R.drawable.lgt_on_checked);
					farFocus.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					farFocus.setTextColor(mColorSetting.getFgColor());
					farFocus.setBackgroundColor(R.color.transparent);
					farFocus.setBackgroundResource(0);
				}
				break;

			case R.id.zoomTele:
				if (status == ButtonStatus.PRESSED) {
					zoomTele.setTextColor(mColorSetting.getTbColor());
					zoomTele.setBackgroundResource(R.drawable.lgt_on_checked);
					zoomTele.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					zoomTele.setTextColor(mColorSetting.getFgColor());
					zoomTele.setBackgroundColor(R.color.transparent);
					zoomTele.setBackgroundResource(0);
				}
				break;

			case R.id.zoomWide:
				if (status == ButtonStatus.PRESSED) {
					zoomWide.setTextColor(mColorSetting.getTbColor());
					zoomWide.setBackgroundResource(R.drawable.lgt_on_checked);
					zoomWide.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					zoomWide.setTextColor(mColorSetting.getFgColor());
					zoomWide.setBackgroundColor(R.color.transparent);
					zoomWide.setBackgroundResource(0);
				}
				break;

			case R.id.nightMode:
				if (status == ButtonStatus.PRESSED) {
					nightMode.setTextColor(mColorSetting.getTbColor());
					nightMode.setBackgroundResource(R.drawable.lgt_on_checked);
					nightMode.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					nightMode.setTextColor(mColorSetting.getFgColor());
					nightMode.setBackgroundColor(R.color.transparent);
					nightMode.setBackgroundResource(0);
				}
				break;

			case R.id.freeze:
				if (status == ButtonStatus.PRESSED) {
					freeze.setTextColor(mColorSetting.getTbColor());
					freeze.setBackgroundResource(R.drawable.lgt_on_checked);
					freeze.getBackground().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
				} else {
					freeze.setTextColor(mColorSetting.getFgColor());
					freeze.setBackgroundColor(R.color.transparent);
					freeze.setBackgroundResource(0);
				}
				break;
		}
	}

	/**
	 * The widget is its own view, so the layout itself is returned for placement on screen.
	 */
	@Override
	public View getWidgetView() {
		return this;
	}
}
