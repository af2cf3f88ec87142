/*
 * Light button node. The constructor picks a layout-specific Button_LIGHT_Handler subclass from
 * the layout id, and buildNodeView later creates a Button_LIGHT_View whose background type is
 * chosen from the same id. That handler deals with status updates and taps. Layouts 8 and 28 also
 * get a touch listener here that shows a pressed background and sends control 40 through the cabin
 * proxy on press and on release. Unknown ids fall back to the Layout16 handler and to a popover
 * view.
 */
package com.galtebex.venue.cabinremote.ui.button.light;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.CabinProxy;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BackGroundBitmaps;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

public class Button_LIGHT extends GenericPanelNode {

	/**
	 * The proxy is taken from the application when the node is built; the touch listeners send
	 * their control commands through it.
	 */
	private final CabinProxy mCabinProxy = CabinRemote.getApp().getCabinProxy();

	/**
	 * The layout 28 touch listener sends these strings as both value arguments of control 40;
	 * nothing here changes them.
	 */
	private String buttonPressed = "pressed";
	private String buttonReleased = "released";

	public Button_LIGHT(final WidgetInfo widgetInfo, final int layoutId) {
		super(widgetInfo);

		setLayoutIdInt(layoutId);

		// The switch reads the stored mLayoutId, not the parameter. For example, 40 maps to
		// Layout2, 23 and 47 reuse Layout1, and an unlisted id such as 9 or 41 gets the default
		// Layout16.
		switch (mLayoutId) {
		case 1:
			mHandler = new Button_LIGHT_HandlerLayout1(this);
			break;
		case 2:
		case 40:
			mHandler = new Button_LIGHT_HandlerLayout2(this);
			break;
		case 4:
			mHandler = new Button_LIGHT_HandlerLayout4(this);
			break;
		case 5:
			mHandler = new Button_LIGHT_HandlerLayout5(this);
			break;
		case 6:
			mHandler = new Button_LIGHT_HandlerLayout6(this);
			break;
		case 7:
			mHandler = new Button_LIGHT_HandlerLayout7(this);
			break;
		case 8:
			mHandler = new Button_LIGHT_HandlerLayout8(this);
			break;
		case 10:
			mHandler = new Button_LIGHT_HandlerLayout10(this);
			break;
		case 11:
			mHandler = new Button_LIGHT_HandlerLayout11(this);
			break;
		case 12:
			mHandler = new Button_LIGHT_HandlerLayout12(this);
			break;
		case 15:
			mHandler = new Button_LIGHT_HandlerLayout15(this);
			break;
		case 16:
			mHandler = new Button_LIGHT_HandlerLayout16(this);
			break;
		case 17:
			mHandler = new Button_LIGHT_HandlerLayout17(this);
			break;

		case 19:
		case 25:
		case 26:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 42:
		case 43:
		case 48:
		case 49:
		case 56:
			// Fifteen layout ids share the Layout19 handler.
			mHandler = new Button_LIGHT_HandlerLayout19(this);
			break;
		case 20:
			mHandler = new Button_LIGHT_HandlerLayout20(this);
			break;
		case 21:
			mHandler = new Button_LIGHT_HandlerLayout21(this);
			break;
		case 22:
			mHandler = new Button_LIGHT_HandlerLayout22(this);
			break;
		case 23:
			/* same as layout 1 */
			mHandler = new Button_LIGHT_HandlerLayout1(this);
			break;
		case 24:
			/* same as layout 4 */
			mHandler = new Button_LIGHT_HandlerLayout4(this);
			break;
		case 27:
			mHandler = new Button_LIGHT_HandlerLayout27(this);
			break;
		case 28:
			mHandler = new Button_LIGHT_HandlerLayout28(this);
			break;
		case 29:
			/* same as layout 17 */
			mHandler = new Button_LIGHT_HandlerLayout17(this);
			break;
		case 30:
			/* same as layout 17 */
			mHandler = new Button_LIGHT_HandlerLayout17(this);
			break;
		case 31:
			/* same as layout 27 */
			mHandler = new Button_LIGHT_HandlerLayout27(this);
			break;
		case 32:
			/* same as layout 27 */
			mHandler = new Button_LIGHT_HandlerLayout27(this);
			break;

		case 45:
		case 46:
			// Layouts 45 and 46 use the Layout29 handler, while layout 29 itself uses Layout17.
			mHandler = new Button_LIGHT_HandlerLayout29(this);
			break;
		case 47:
			/* same as layout 1 */
			mHandler = new Button_LIGHT_HandlerLayout1(this);
			break;
		default:
			mHandler = new Button_LIGHT_HandlerLayout16(this);
			break;
		}
	}

	@Override
	public NodeBaseView buildNodeView(final Context context) {
		// Every branch uses the same button_light_layout resource and stores the view in mNodeView
		// before returning it. The branches differ only in background type and, for layouts 8 and
		// 28, an extra touch listener.
		switch (mLayoutId) {
		case 1:
		case 2:
		case 7:
			mNodeView = new Button_LIGHT_View(context,R.layout.button_light_layout, BackType.POPOVER, this);
			return mNodeView;

		case 6:
			mNodeView = new Button_LIGHT_View(context,R.layout.button_light_layout, BackType.SIMPLE, this);
			return mNodeView;

		case 8:
			mNodeView = new Button_LIGHT_View(context,R.layout.button_light_layout, BackType.SIMPLE, this);
			// The listener can only be attached once the view exists, because it changes that
			// view's icon background.
			handleLayout8(mNodeView);
			return mNodeView;

		// This list is narrower than the Layout19 handler group. Layouts 25, 26, 34, 35 and 49 get
		// a Layout19 handler but fall to the default popover view, while 21 has its own handler
		// yet a device-dependent view.
		case 19:
		case 21:
		case 33:
		case 36:
		case 37:
		case 38:
		case 39:
		case 42:
		case 43:
		case 48:
		case 56:
			/* phone uses a slide view, other devices a popover view */
			if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE) {
				mNodeView = new Button_LIGHT_View(context,R.layout.button_light_layout, BackType.SLIDE, this);
			} else {
				mNodeView = new Button_LIGHT_View(context,R.layout.button_light_layout, BackType.POPOVER, this);
			}
			return mNodeView;

		case 28:
			mNodeView = new Button_LIGHT_View(context,R.layout.button_light_layout, BackType.SIMPLE, this);
			handleLayout28(mNodeView);
			return mNodeView;

		default:
			mNodeView = new Button_LIGHT_View(context, R.layout.button_light_layout, BackType.POPOVER, this);
			return mNodeView;
		}
	}

	/**
	 * Touch handling for layout 8. Down shows the inverted background tinted with the menu active
	 * color and sends control 40 with ButtonStatus.PRESSED. Up restores the normal bitmap, sends
	 * RELEASED and repaints the active background if the node is active. Returning true consumes
	 * each event, so Android does not pass it to the view's onTouchEvent and no click listener
	 * fires.
	 */
	private void handleLayout8(final NodeBaseView box) {
		// set the touch listener
		box.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				// A fresh BackGroundBitmaps is filled for the SIMPLE background on every event,
				// including events that reach only the default branch.
				final BackGroundBitmaps bgBitmaps = new BackGroundBitmaps();
				WidgetHelper.setBackgroundBitmaps(BackType.SIMPLE, bgBitmaps);

				if (v != null) {
					// get the touch action
					final int action = event.getAction();
					// action switcher
					switch (action) {
					// if action down
					case MotionEvent.ACTION_DOWN:
						// set the new background bitmap
						box.getIconBackground().setImageBitmap(bgBitmaps.bitmapInvert);
						// set the color filter
						box.getIconBackground().setColorFilter(getMessageSender().getColorSettings().getMenuActiveColor(), PorterDuff.Mode.SRC_IN);
						// send control ACTIVE on/off status
						Button_LIGHT.this.mCabinProxy.control(getWidgetInfo(), 40, "", ButtonStatus.PRESSED.getValue());
						break;
						// if action cancel
					case MotionEvent.ACTION_CANCEL:
						// Cancel only resets the bitmap; no release control is sent.
						box.getIconBackground().setImageBitmap(bgBitmaps.bitmapNormal);
						break;
					case MotionEvent.ACTION_UP:
						// set the new background bitmap
						box.getIconBackground().setImageBitmap(bgBitmaps.bitmapNormal);
						// send control (ACTIVE) on/off status
						Button_LIGHT.this.mCabinProxy.control(getWidgetInfo(), 40, "", ButtonStatus.RELEASED.getValue());
						// if the node is active -> set the background color
						if (isActive()) {
							// Only an active node is repainted; an inactive node keeps the normal
							// bitmap set just above.
							WidgetHelper.updateBackground(Button_LIGHT.this, getMessageSender().getColorSettings().getBgColor(), getMessageSender().getColorSettings().getMenuActiveColor(), getMessageSender().getColorSettings().getMenuDisabledColor());
						}
						break;
					default:
						break;
					}
				}

				return true;
			}
		});
	}

	/**
	 * Same press, release and cancel flow as layout 8. The difference is that control 40 carries
	 * the strings in buttonPressed and buttonReleased as both value arguments, instead of an empty
	 * string and the ButtonStatus values.
	 */
	private void handleLayout28(final NodeBaseView box) {
		// set the touch listener
		box.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				final BackGroundBitmaps bgBitmaps = new BackGroundBitmaps();
				WidgetHelper.setBackgroundBitmaps(BackType.SIMPLE, bgBitmaps);

				if (v != null) {
					// get the touch action
					final int action = event.getAction();
					// action switcher
					switch (action) {
					// if action down
					case MotionEvent.ACTION_DOWN:
						// set the new background bitmap
						box.getIconBackground().setImageBitmap(bgBitmaps.bitmapInvert);
						// set the color filter
						box.getIconBackground().setColorFilter(getMessageSender().getColorSettings().getMenuActiveColor(), PorterDuff.Mode.SRC_IN);
						// send control ACTIVE on/off status
						Button_LIGHT.this.mCabinProxy.control(getWidgetInfo(), 40, buttonPressed, buttonPressed);
						break;
						// if action cancel
					case MotionEvent.ACTION_CANCEL:
						box.getIconBackground().setImageBitmap(bgBitmaps.bitmapNormal);
						break;
					case MotionEvent.ACTION_UP:
						// set the new background bitmap
						box.getIconBackground().setImageBitmap(bgBitmaps.bitmapNormal);
						// send control (ACTIVE) on/off status
						Button_LIGHT.this.mCabinProxy.control(getWidgetInfo(), 40, buttonReleased, buttonReleased);
						// if the node is active -> set the background color
						if (isActive()) {
							WidgetHelper.updateBackground(Button_LIGHT.this, getMessageSender().getColorSettings().getBgColor(), getMessageSender().getColorSettings().getMenuActiveColor(), getMessageSender().getColorSettings().getMenuDisabledColor());
						}
						break;
					default:
						break;
					}
				}

				return true;
			}
		});
	}
}
