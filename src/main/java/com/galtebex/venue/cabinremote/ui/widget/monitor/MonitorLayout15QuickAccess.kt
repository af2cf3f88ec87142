/*
 * A monitor quick-access widget that inflates a shared monitor layout, hides its pad control and
 * exposes two controls: a monitor on/off switch and a lift button. User input goes out through
 * sendAction to the ActionMessageSender given to setControlMessageSender, tagged with the
 * WidgetInfo stored by attachWidgetInfo. Incoming status events come back through
 * onControlMessageReceived, which updates the switch's checked and enabled state. Setting the
 * switch's disabled stroke reads the fgColor kept by setColorSetting, so setColorSetting and
 * attachWidgetInfo need to run before status events for this instance arrive.
 */
package com.galtebex.venue.cabinremote.ui.widget.monitor

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatImageButton
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.galtebex.venue.cabinremote.R
import com.galtebex.venue.cabinremote.core.CabinRemote
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo
import com.galtebex.venue.cabinremote.data.resource.ImageKind
import com.galtebex.venue.cabinremote.ui.CabinSwitch
import com.galtebex.venue.cabinremote.ui.ColorSetting
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation
import com.galtebex.venue.cabinremote.ui.widget.component.MPad
import com.galtebex.venue.cabinremote.util.Localization

class MonitorLayout15QuickAccess : RelativeLayout, View.OnTouchListener, ActionAwareWidget, CabinSwitch.OnSwitchClickListener {

    /**
     * Set by attachWidgetInfo and sent with every action; getWidgetInfo requires it to be
     * non-null.
     */
    private var mWidgetInfo: WidgetInfo? = null
    protected var mActionMessageSender: ActionMessageSender? = null

    /**
     * Follows the disabled state that status control 378 reports; init starts it as true.
     */
    protected var mMonitorSettingsDisable = false

    /**
     * Holds the caller's ColorSetting after setColorSetting has rewritten its colors, for later
     * stroke updates.
     */
    private var mColorSetting: ColorSetting? = null

    /**
     * Routes through init(attrs), so defStyle becomes -1 here, while the attrs-only constructor
     * passes 0.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    fun init(attrs: AttributeSet?, defStyle: Int) {
        // Reuses R.layout.view_monitor_layout12_quick and hides its pad right after, leaving the
        // switch and lift button as the active controls.
        View.inflate(context, R.layout.view_monitor_layout12_quick, this)

        val mPad = findViewById<MPad>(R.id.m_pad_control)
        mPad.visibility = View.GONE

        //search monitors mna switch register listener
        val csMnt = findViewById<CabinSwitch>(R.id.switch_mnt)
        csMnt.thresholdInMillis = 400
        // Registers this view as both the click and the touch listener, so onClick handles toggles
        // and onTouch handles the parent's interception.
        findViewById<CabinSwitch>(R.id.switch_mnt).setCabinSwitchClickListener(this)
        findViewById<CabinSwitch>(R.id.switch_mnt).setOnTouchListener(this)
        mMonitorSettingsDisable = true

        // The lift button starts visible with its idle image; onTouch swaps between the idle and
        // selected images.
        findViewById<AppCompatImageButton>(R.id.btn_m_lift).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.btn_m_lift).setOnTouchListener(this)
        CabinRemote.getResourceManager().setImageBitmap(findViewById<AppCompatImageButton>(R.id.btn_m_lift), "monitor_lift_idle", ImageKind.BUTTON)
    }

    fun init(attrs: AttributeSet?) {
        init(attrs, -1)
    }

    /**
     * Lift button events are handled and consumed here, while switch events are passed on to the
     * switch itself.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == findViewById<AppCompatImageButton>(R.id.btn_m_lift)) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    CabinRemote.getResourceManager().setImageBitmap(findViewById<AppCompatImageButton>(R.id.btn_m_lift), "monitor_lift_selected", ImageKind.BUTTON)
                    // The lift action is sent once per press, on ACTION_DOWN; release or cancel
                    // only restores the idle image.
                    handleBtnUpAndDown()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    CabinRemote.getResourceManager().setImageBitmap(findViewById<AppCompatImageButton>(R.id.btn_m_lift), "monitor_lift_idle", ImageKind.BUTTON)
                }
            }
        } else if (v == findViewById<CabinSwitch>(R.id.switch_mnt)) {
            // Stops ancestor views from intercepting the switch gesture, and returning false still
            // lets the switch's own touch handling run.
            findViewById<CabinSwitch>(R.id.switch_mnt)?.parent?.requestDisallowInterceptTouchEvent(true)
            return false
        }

        // Lift button events are consumed, and any other view is also reported as consumed.
        return true
    }

    override fun setControlMessageSender(sender: ActionMessageSender?) {
        mActionMessageSender = sender
    }

    override fun onControlMessageReceived(message: ReceivedStatusEvent?) {
        if (message == null) {
            return
        }
        //monitor swith
        if (("4" == message!!.response.widgetTypeId)
                && (getWidgetInfo().instanceIdInt == message!!.response.instanceIdInt)) {
            when (message!!.response.controlIdInt) {
                // Case-insensitive comparison: a value of "TRUE" or "true" checks the switch, and
                // any other value, such as "false" or "1", unchecks it.
                40 ////monitor switch
                -> findViewById<CabinSwitch>(R.id.switch_mnt).isChecked = "true".compareTo(message.response.value, true) === 0

                // A value of "true" for control 378 disables the switch and draws its stroke in
                // the stored fgColor, which setColorSetting set from the menu background color.
                // Any other value re-enables the switch.
                378 -> if ("true".compareTo(message.response.value, true) === 0) {
                    findViewById<CabinSwitch>(R.id.switch_mnt).setEnabled(false)
                    mMonitorSettingsDisable = true
                    findViewById<CabinSwitch>(R.id.switch_mnt).switchStateDrawable.setStroke(mColorSetting!!.fgColor)
                } else {
                    findViewById<CabinSwitch>(R.id.switch_mnt).setEnabled(true)
                    mMonitorSettingsDisable = false
                    findViewById<CabinSwitch>(R.id.switch_mnt).switchStateDrawable.setStroke(-0x333334)
                }
            }
        }
    }

    /**
     * A lift press is sent as action 323 with value "0" and state PRESSED.
     */
    protected fun handleBtnUpAndDown() {
        sendAction(323, "0", ButtonStatus.PRESSED)
    }

    private fun sendAction(actionId: Int, value: String, state: ButtonStatus) {
        // Without a sender, the action is silently dropped.
        if (mActionMessageSender != null) {
            mActionMessageSender?.onReceive(mWidgetInfo, actionId, value, state)
        }
    }

    /**
     * The icon and the localized header label both come from the WidgetInfo; a null widgetInfo
     * passes a null img and label on.
     */
    override fun attachWidgetInfo(widgetInfo: WidgetInfo?) {
        mWidgetInfo = widgetInfo
        val img = CabinRemote.getResourceManager().getImageBitmap(widgetInfo?.img, ImageKind.ICON)
        findViewById<ImageButton>(R.id.icn_ent_dst_monitor).setImageBitmap(img)

        findViewById<TextView>(R.id.icn_txt_header).setText(Localization.localize(widgetInfo?.label))
    }

    override fun getWidgetView(): View {
        return this
    }

    /**
     * Requires an earlier attachWidgetInfo call with a non-null value, or the !! fails.
     */
    override fun getWidgetInfo(): WidgetInfo {
        return mWidgetInfo!!
    }

    override fun setColorSetting(colorSetting: ColorSetting?, loc: ViewLocation?) {
        // The header text is forced to white and the unchecked track to transparent, whatever
        // colorSetting holds.
        findViewById<TextView>(R.id.icn_txt_header).setTextColor(Color.WHITE)
        findViewById<CabinSwitch>(R.id.switch_mnt).setTrackUnCheckedColor(Color.TRANSPARENT)

        mColorSetting = colorSetting
        // These writes change the caller's ColorSetting object itself. For example, if menuBgColor
        // is red, fgColor becomes red and then menuBgColor becomes transparent, and every other
        // holder of that object sees the change.
        mColorSetting!!.fgColor = mColorSetting!!.menuBgColor // back ground
        mColorSetting!!.menuBgColor = Color.TRANSPARENT // back ground
    }

    /**
     * A checked and enabled switch sends action 40 as "true", and an unchecked switch sends
     * "false".
     */
    override fun onClick(v: CabinSwitch?) {
        if (v!!.isChecked) {
            if (v.isEnabled) {
                sendAction(40, "true", ButtonStatus.NONE)
            } else {
                // A disabled switch that became checked is turned back off, and nothing is sent.
                v.isChecked = false
            }
        } else {
            //send message
            sendAction(40, "false", ButtonStatus.NONE)
        }
    }
}
