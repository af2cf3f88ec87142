/*
 * A source-node button whose built view forwards taps to the handler and forwards long presses
 * only when the handler is a SourceButtonNodeHandler. Long presses arrive through a gesture
 * detector on the view or through onLongClick. buildNodeView extends the parent's view and caches
 * the status text view. setActiveChildLabel and setActive then keep that text in step, and both
 * return early while it is still null, so they do nothing before buildNodeView has run.
 */
package com.galtebex.venue.cabinremote.ui.button.stack;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.util.Localization;

public class Button_Stack extends SourceNode implements View.OnClickListener,
		View.OnLongClickListener {

	private TextView mStatusTxt = null;
	protected GestureDetector mGestureDetector;

	/*
	 * Constructors
	 */
	public Button_Stack(WidgetInfo info) {
		super(info);
		// The handler is created here, before any view exists, because onClick and both long-press
		// paths read it.
		mHandler = new Button_Stack_Handler(this);

	}// Constructor()

	/*
	 * Abstract method definitions
	 */
	@Override
	public NodeBaseView buildNodeView(Context context) {
		NodeBaseView view = super.buildNodeView(context);
		view.setOnClickListener(this);
		mStatusTxt = (TextView) view.findViewById(R.id.tv_button_status);
		mStatusTxt.setSelected(true);

		// Long Click associate with ButtonType
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
						// A long press is dropped silently unless the handler is a
						// SourceButtonNodeHandler; the instanceof test is already false for null.
						if (mHandler != null
								&& mHandler instanceof SourceButtonNodeHandler) {
							((SourceButtonNodeHandler) mHandler).onLongClick();
						}

					}// onLongPress()
				});
		view.setLongTouchListener(mGestureDetector);

		return view;

	}// buildNodeView

	/*
	 * Interface method implementations
	 */
	@Override
	public void onClick(View v) {

		getButtonHandler().onClick(v);

	}// onClick()

	@Override
	public void setActiveChildLabel(String aLabel) {

		super.setActiveChildLabel(aLabel);

		if (mStatusTxt == null) {
			return;
		}
		// The colour is re-read from the node view's colour settings on every label change, so a
		// colour change shows up with the next label.
		mStatusTxt.setTextColor(mNodeView.getColorSettings().getFgColor());
		mStatusTxt.setText(Localization.localize(aLabel));

	}// setActiveChildLabel()

	@Override
	public void setActive(boolean aIsActiveFlag) {

		super.setActive(aIsActiveFlag);

		if (mStatusTxt == null) {
			return;
		}

		// GONE rather than INVISIBLE, so an inactive button gives the status line's space back to
		// the layout.
		if (aIsActiveFlag == true) {
			mStatusTxt.setVisibility(View.VISIBLE);
		} else {
			mStatusTxt.setVisibility(View.GONE);
		}

	}// setActive()

	@Override
	public boolean onLongClick(View v) {
		if (mHandler != null && mHandler instanceof SourceButtonNodeHandler) {
			// Returning the handler's result tells Android whether the long click was consumed;
			// any other handler gets false.
			return (((SourceButtonNodeHandler) mHandler).onLongClick());
		}
		return (false);

	}// onLongClick()

}// Class: Button_Stack
