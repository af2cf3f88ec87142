/*
 * Shows the XM radio presets as a tappable list and turns a tap into an outgoing action message.
 * The list uses the single adapter returned by XMLayout3.getmXMRadioPresetsAdapter(), so preset
 * data and colors set on that adapter are shared with every other user of it. Taps send nothing
 * until setControlMessageSender has supplied a sender.
 */
package com.galtebex.venue.cabinremote.ui.widget.xm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;

public class XMLayoutPresetSub extends RelativeLayout implements ActionAwareWidget,AdapterView.OnItemClickListener {
	protected WidgetInfo mWidgetInfo;
	private ListView mXMRadioPresetsListView;
	protected ActionMessageSender mActionMessageSender;
	protected ResourceManager mResourceManager;
	protected ColorSetting mColorSetting;

	public static final int CATEGORIES = -2;

	public XMLayoutPresetSub(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	public XMLayoutPresetSub(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public XMLayoutPresetSub(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		init(attrs, -1);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflating with attachToRoot true makes the inflated views children of this layout, which
		// is what lets findViewById below find the list.
		LayoutInflater.from(getContext()).inflate(R.layout.view_xm_layout3_sub_preset, this, true);
		mXMRadioPresetsListView = (ListView) findViewById(R.id.xmRadio_Presets_listview);
		mXMRadioPresetsListView.setOnItemClickListener(this);
		mXMRadioPresetsListView.setAdapter(XMLayout3.getmXMRadioPresetsAdapter());
		// An empty footer row is added as selectable, so the list can report a position equal to
		// the adapter count; onItemClick filters that position out.
		View footerView = new View(getContext());
		mXMRadioPresetsListView.addFooterView(footerView, null, true);
	}

	@Override
	public View getWidgetView() {
		return this;
	}

	@Override
	public void setControlMessageSender(ActionMessageSender sender) {
		mActionMessageSender = sender;
	}

	@Override
	public void attachWidgetInfo(WidgetInfo widgetInfo) {
		mWidgetInfo = widgetInfo;
	}

	@Override
	public WidgetInfo getWidgetInfo() {
		return mWidgetInfo;
	}

	@Override
	public void onControlMessageReceived(ReceivedStatusEvent event) {

	}

	@Override
	public void setColorSetting(ColorSetting colorSetting, ViewLocation location) {
		mColorSetting = colorSetting;
		// Passes the colors into the shared adapter, which reads them the next time it binds a row
		// or handles a touch.
		XMLayout3.getmXMRadioPresetsAdapter().setColorSettings(mColorSetting);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The count check drops taps on the footer row, which has no preset behind it.
		if (mActionMessageSender != null && position < XMLayout3.getmXMRadioPresetsAdapter().getCount()) {
			// Sends message code 65 with a channel number that XMRadioUtils derives from the row's
			// numbered label, the text built by the adapter's setPreset.
			mActionMessageSender.onReceive(mWidgetInfo, 65, XMRadioUtils.getPresetChannelNo(XMLayout3.getmXMRadioPresetsAdapter().getItem(position).mPreset), ButtonStatus.PRESSED);
		}

	}
}
