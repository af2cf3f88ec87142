/*
 * A monitor settings view that extends MonitorSettings with a visible lift button and an optional
 * lift label, and hides the pad control. Pressing the lift button sends action 323 through the
 * inherited sendAction. Each press also swaps the button image between selected and idle, tinted
 * with the fgColor of the stored ColorSetting, which setColorSetting keeps and attachWidgetInfo
 * also reads.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor

import android.content.Context
import android.support.v7.widget.AppCompatImageButton
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.galtebex.venue.cabinremote.R
import com.galtebex.venue.cabinremote.core.CabinRemote
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo
import com.galtebex.venue.cabinremote.data.resource.ImageKind
import com.galtebex.venue.cabinremote.ui.ColorSetting
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation
import com.galtebex.venue.cabinremote.ui.widget.component.MPad

class MonitorSettings15 : MonitorSettings, View.OnTouchListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs the parent's init first, so the parent's views are inflated before these findViewById
     * calls.
     */
    override fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        super.init(attrs, defStyleAttr)

        findViewById<MPad>(R.id.m_pad_control).visibility = View.GONE

        // txt_lift may be missing from the layout, so it is made visible only when it is found.
        if (findViewById<TextView>(R.id.txt_lift) != null) {
            findViewById<TextView>(R.id.txt_lift).visibility = View.VISIBLE
        }
        findViewById<AppCompatImageButton>(R.id.btn_m_lift).visibility = View.VISIBLE

        findViewById<AppCompatImageButton>(R.id.btn_m_lift).setOnTouchListener(this)
    }

    override fun setColorSetting(colorSetting: ColorSetting?, loc: ViewLocation?) {
        super.setColorSetting(colorSetting, loc)
        // Kept so later image updates can tint the lift button with its fgColor.
        mColorSetting = colorSetting
    }

    private fun btnUpAndDownClick() {
        sendAction(323, "0", ButtonStatus.PRESSED)
    }

    override fun attachWidgetInfo(widgetInfo: WidgetInfo?) {
        super.attachWidgetInfo(widgetInfo)

        // The tint uses whatever fgColor mColorSetting holds at this moment, so an earlier
        // setColorSetting call makes the idle image match it.
        CabinRemote.getResourceManager().setImageBitmap(findViewById<AppCompatImageButton>(R.id.btn_m_lift), "monitor_lift_idle", ImageKind.BUTTON, mColorSetting.fgColor)
    }

    /**
     * v is not checked because only btn_m_lift registers this listener here. Every event is
     * consumed, and the action goes out on ACTION_DOWN only.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                CabinRemote.getResourceManager().setImageBitmap(findViewById<AppCompatImageButton>(R.id.btn_m_lift), "monitor_lift_selected", ImageKind.BUTTON, mColorSetting.fgColor)
                btnUpAndDownClick()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> CabinRemote.getResourceManager().setImageBitmap(findViewById<AppCompatImageButton>(R.id.btn_m_lift), "monitor_lift_idle", ImageKind.BUTTON, mColorSetting.fgColor)
        }
        return true
    }
}
