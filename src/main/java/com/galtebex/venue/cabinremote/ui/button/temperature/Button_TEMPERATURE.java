/*
 * A temperature panel button that picks a handler class by its layout id at construction and a
 * view class by the same id in buildNodeView. The handler must exist before the view is built,
 * because Button_TEMPERATURE_View's constructor casts it to Button_TEMPERATURE_Handler and
 * attaches its text view. getButtonHandler applies casts chosen by that id.
 */
package com.galtebex.venue.cabinremote.ui.button.temperature;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;

public class Button_TEMPERATURE extends GenericPanelNode {

	/*
	 * Constructors
	 */
	public Button_TEMPERATURE(WidgetInfo info, int temperatureBtnLayout) {

		super(info);
		// The layout id has to be set first because the switch below reads mLayoutId.
		setLayoutIdInt(temperatureBtnLayout);

		// Setup behavior

		switch (mLayoutId) {

		case 1:
			mHandler = new Button_TEMPERATURE_Handler1(this);
			break;
		case 2:
			mHandler = new Button_TEMPERATURE_Handler2(this);
			break;
		case 3:
			mHandler = new Button_TEMPERATURE_Handler3(this);
			break;
		case 4:
			mHandler = new Button_TEMPERATURE_Handler4(this);
			break;
		case 5:
			mHandler = new Button_TEMPERATURE_Handler5(this);
			break;
		case 6:
			mHandler = new Button_TEMPERATURE_Handler6(this);
			break;

		case 7:
			mHandler = new Button_TEMPERATURE_Handler7(this);
			break;

		case 10:
			mHandler = new Button_TEMPERATURE_Handler10(this);
			break;
		case 15:
			mHandler = new Button_TEMPERATURE_Handler15(this);
			break;
		// Layout 16 reuses Handler4. Ids not listed, for example 8 or 11, fall back to Handler1.
		case 16:
			mHandler = new Button_TEMPERATURE_Handler4(this);
			break;
		default:
			mHandler = new Button_TEMPERATURE_Handler1(this);
			break;

		}// switch(layoutRef)

	}// Constructor()

	/*
	 * Abstract method definitions
	 */
	@Override
	public NodeBaseView buildNodeView(Context context) {

		// Only layout 7 gets Button_TEMPERATURE_View7 and its own layout resource. Every other id,
		// 10 included, gets the standard view with a POPOVER back type.
		switch (mLayoutId) {
		case 1:
		case 2:
		case 3:
		case 4:
			mNodeView = new Button_TEMPERATURE_View(context,
					R.layout.button_temp_layout, BackType.POPOVER, this);
			break;
		case 5:
		case 6:
			mNodeView = new Button_TEMPERATURE_View(context,
					R.layout.button_temp_layout, BackType.POPOVER, this);
			break;
		case 7:
			mNodeView = new Button_TEMPERATURE_View7(context,
					R.layout.button_temp_layout7, BackType.POPOVER, this);
			break;
		case 15:
		case 16:
			mNodeView = new Button_TEMPERATURE_View(context,
					R.layout.button_temp_layout, BackType.POPOVER, this);
			break;
		default:
			mNodeView = new Button_TEMPERATURE_View(context,
					R.layout.button_temp_layout, BackType.POPOVER, this);
			break;
		}

		return (mNodeView);

	}// buildNodeView

	/*
	 * Abstract method implementations
	 */
	@Override
	public ButtonNodeHandler getButtonHandler() {

		// Layouts 10 and 7 cast to their own handler classes. Any other id casts to the
		// Button_TEMPERATURE_Handler base, and the standard view relies on that type.
		int layout = getLayoutIdInt();

		switch (layout) {

		case 10:
			return ((Button_TEMPERATURE_Handler10) mHandler);

		case 7:
			return ((Button_TEMPERATURE_Handler7) mHandler);

		}
		return ((Button_TEMPERATURE_Handler) mHandler);
	}// getButtonHandler()

}// Class: Button_TEMPERATURE
