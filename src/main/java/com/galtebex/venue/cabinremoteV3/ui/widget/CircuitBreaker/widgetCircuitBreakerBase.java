/*
 * Base fragment for circuit breaker widgets. It tags itself with WIDGET_TYPE "CIRCUITBREAKER" and
 * handles bus status events. Until mWidgetInfo is set it returns at once. After that it looks only
 * at events whose widget type id is "116" and whose instance id equals this widget's.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget.CircuitBreaker;

import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremoteV3.ui.widget.baseWidgetFragment;
import com.squareup.otto.Subscribe;

public abstract class widgetCircuitBreakerBase extends baseWidgetFragment {


	public widgetCircuitBreakerBase() {
		WIDGET_TYPE = "CIRCUITBREAKER";

	}


	@Subscribe
	public void onControlMessageReceived(ReceivedStatusEvent e) {
		if (mWidgetInfo == null)
			return;
		if ("116".equals(e.response.getWidgetTypeId())
				&& (mWidgetInfo.getInstanceIdInt() == e.response.getInstanceIdInt())) {
			switch (e.response.getControlIdInt()) {
				case 111:
					break;
			}
		}
	}
}
