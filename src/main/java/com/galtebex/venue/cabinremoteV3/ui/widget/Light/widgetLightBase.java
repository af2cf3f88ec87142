package com.galtebex.venue.cabinremoteV3.ui.widget.Light;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.squareup.otto.Subscribe;

/**
 * Base for light widgets. It sets the widget type and routes status events for widget type "6" and
 * this instance to one hook per control id. Every hook does nothing unless a subclass overrides
 * it.
 */
public abstract class widgetLightBase extends baseWidgetFragment {


	public widgetLightBase() {
		WIDGET_TYPE = "LIGHT";

	}

	@Subscribe
	public void onControlMessageReceived(ReceivedStatusEvent e) {
		// Events are dropped until widget info is set, since the instance check needs it.
		if (mWidgetInfo == null)
			return;
		if ("6".equals(e.response.getWidgetTypeId())
				&& (mWidgetInfo.getInstanceIdInt() == e.response.getInstanceIdInt())) {
			// Control ids that are not listed are ignored.
			switch (e.response.getControlIdInt()) {
				case 40:
					controlOn(e);
					break;
				case 41:
					controlOff(e);
					break;
				case 11:
					controlEffect(e);
					break;
				case 96:
					controlIntensity(e);
					break;
				case 97:
					controlCycleBrightness(e);
					break;
				case 44:
					controlDecrement(e);
					break;
				case 43:
					controlIncrement(e);
					break;
				case 238:
					controlDisabled(e);
					break;
				case 901:
					controlHidden(e);
					break;
				case 258:
					controlColorTemperature(e);
					break;
				case 260:
					controlDecrementColor(e);
					break;
				case 259:
					controlIncrementColor(e);
					break;
				case 98:
					controlColor(e);
					break;
				case 227:
					controlLightPreset(e);
					break;
				case 253:
					controlCabinOn(e);
					break;
				case 254:
					controlCabinOff(e);
					break;
				case 252:
					controlDim(e);
					break;
				case 251:
					controlBright(e);
					break;
				case 303:
					controlGetCustomColorNames(e);
					break;
				case 305:
					controlSetCustomColor(e);
					break;
				case 354:
					controlWhiteTempSlider(e);
					break;
				case 352:
					controlSaturationSlider(e);
					break;
				case 353:
					controlBrightnessSlider(e);
					break;
				case 343:
					controlSetWhiteColorTemp(e);
					break;
				case 355:
					controlWhiteSelection(e);
					break;
				case 356:
					controlColorSelection(e);
					break;
				case 357:
					controlSendColor(e);
					break;
				case 358:
					controlSendWhite(e);
					break;
				// The palette cases fall through to each other and end in controlCallOn.
				case 392:
					// For example, control 392 runs all three palette hooks and then
					// controlCallOn, control 394 runs controlColorSelectedRGBFromGUI and then
					// controlCallOn, and control 2 runs controlCallOn alone.
					controlColorPaletteValue(e);
				case 393:
					controlColorSelectedPaletteValue(e);
				case 394:
					controlColorSelectedRGBFromGUI(e);
				case 2:
					controlCallOn(e);
					break;
			}

		}
	}

	/**
	 * The hooks below receive only events that already matched widget type "6" and this widget's
	 * instance id.
	 */
	protected void controlOn(ReceivedStatusEvent e) {
	}

	protected void controlOff(ReceivedStatusEvent e) {
	}

	protected void controlEffect(ReceivedStatusEvent e) {
	}

	protected void controlIntensity(ReceivedStatusEvent e) {
	}

	protected void controlCycleBrightness(ReceivedStatusEvent e) {
	}

	protected void controlDecrement(ReceivedStatusEvent e) {

	}

	protected void controlIncrement(ReceivedStatusEvent e) {

	}

	protected void controlDisabled(ReceivedStatusEvent e) {

	}

	protected void controlHidden(ReceivedStatusEvent e) {
	}

	protected void controlColorTemperature(ReceivedStatusEvent e) {

	}

	protected void controlDecrementColor(ReceivedStatusEvent e) {

	}

	protected void controlIncrementColor(ReceivedStatusEvent e) {

	}

	protected void controlColor(ReceivedStatusEvent e) {

	}

	protected void controlLightPreset(ReceivedStatusEvent e) {

	}

	/**
	 * Specific to Mood Lights. Turns on the lights in the Cabin.
	 *
	 * @param e
	 */
	protected void controlCabinOn(ReceivedStatusEvent e) {

	}

	/**
	 * Specific to Mood Lights. Turns off the lights in the Cabin.
	 *
	 * @param e
	 */
	protected void controlCabinOff(ReceivedStatusEvent e) {

	}

	/**
	 * Specific to Mood Lights. Dims the lights.
	 *
	 * @param e
	 */
	protected void controlDim(ReceivedStatusEvent e) {

	}

	/**
	 * Specific to Mood Lights. Brightens the lights.
	 *
	 * @param e
	 */
	protected void controlBright(ReceivedStatusEvent e) {
	}

	protected void controlGetCustomColorNames(ReceivedStatusEvent e) {
	}

	protected void controlSetCustomColor(ReceivedStatusEvent e) {
	}

	/**
	 * Fires when the White Temp slider which on the mood light categories GUI is moved.
	 *
	 * @param e
	 */
	protected void controlWhiteTempSlider(ReceivedStatusEvent e) {
	}

	/**
	 * Fires when the Saturation slider which on the mood light categories GUI is moved.
	 *
	 * @param e
	 */
	protected void controlSaturationSlider(ReceivedStatusEvent e) {
	}

	/**
	 * Fires when the Brightness slider which on the mood light categories GUI is moved.
	 *
	 * @param e
	 */
	protected void controlBrightnessSlider(ReceivedStatusEvent e) {
	}

	/**
	 * Fires when the slider along the Color temperature axis of the White Colors categories GUI is moved or when a value along the Color temperature axis of
	 * the White Colors category GUI is selected.
	 *
	 * @param e
	 */
	protected void controlSetWhiteColorTemp(ReceivedStatusEvent e) {
	}

	/**
	 * This fires when the "Clear" button in the Color Temperature categories GUI is pressed.
	 *
	 * @param e
	 */
	protected void controlWhiteSelection(ReceivedStatusEvent e) {
	}

	/**
	 * This fires when the "Clear" button in the Color Selection Categories GUI is pressed.
	 *
	 * @param e
	 */
	protected void controlColorSelection(ReceivedStatusEvent e) {
	}

	/**
	 * This sends the hsv color values that are selected by the x and y values inside the hue ring selection square on the Color Selection categories GUI
	 *
	 * @param e
	 */
	protected void controlSendColor(ReceivedStatusEvent e) {
	}

	protected void controlSendWhite(ReceivedStatusEvent e) {
	}

	protected void controlCallOn(ReceivedStatusEvent e) {
	}

	protected void controlColorPaletteValue(ReceivedStatusEvent e) {
	}

	protected void controlColorSelectedPaletteValue(ReceivedStatusEvent e) {
	}

	protected void controlColorSelectedRGBFromGUI(ReceivedStatusEvent e) {
	}

}
