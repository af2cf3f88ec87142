/*
 * Shows a camera pan control as a LinearLayout, with a Dpad of five pad controls, a centre label
 * and an OSD menu button, and turns touches on them into numbered actions sent through an
 * ActionMessageSender. Pad controls carry their action number as a view tag (400 to 404) set in
 * setUpView. The OSD button (407) and the wide and tele buttons (406, 405) pass fixed numbers to
 * the private sendAction. setColorSetting must run before attachWidgetInfo, because setUpView
 * reads mColorSetting with !!. Messages are dropped until setControlMessageSender is called.
 */
package com.galtebex.venue.cabinremote.ui.widget.camera

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.galtebex.venue.cabinremote.R
import com.galtebex.venue.cabinremote.core.CabinRemote
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo
import com.galtebex.venue.cabinremote.data.resource.ImageKind
import com.galtebex.venue.cabinremote.data.resource.ResourceManager
import com.galtebex.venue.cabinremote.ui.ColorSetting
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation
import com.galtebex.venue.cabinremote.ui.widget.component.ControlImageView
import com.galtebex.venue.cabinremote.ui.widget.component.Dpad
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsListener
import com.galtebex.venue.cabinremote.ui.widget.component.OnTouchEventsState
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndHoldListener
import com.galtebex.venue.cabinremote.ui.widget.component.PressAndReleaseListener

import java.util.Locale

/**
 * Acts as the listener for its own Dpad and its touch state. onClick and onTouchMove have empty
 * bodies, so those events change nothing.
 */
class CameraLayout14 : LinearLayout, ActionAwareWidget, View.OnClickListener, OnTouchEventsListener, PressAndHoldListener, PressAndReleaseListener, ControlImageView.ContinuesPressListener {

    /**
     * Null until setControlMessageSender runs, and both sendAction overloads skip sending while it
     * is null.
     */
    private var mActionMessageSender: ActionMessageSender? = null
    /**
     * Set by attachWidgetInfo and passed with every outgoing message; it also supplies the centre
     * label text.
     */
    private var mWidgetInfo: WidgetInfo? = null
    /**
     * Foreground colour for button text and for the pressed tint; several places read it with !!,
     * so it must be set before those paths run.
     */
    private var mColorSetting: ColorSetting? = null
    /**
     * Taken from getTouchEventsTemplate in init; it routes the OSD button's touches back to
     * onTouchPressed and onTouchReleased here.
     */
    private var mOnTouchEventsState: OnTouchEventsState? = null
    private var mResourceManager: ResourceManager? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init(attrs: AttributeSet? = null, defStyleAttr: Int = -1) {
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below find them.
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_camera_layout11, this, true)

        mResourceManager = CabinRemote.getResourceManager()
        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate()

        mOnTouchEventsState!!.setTouchListener(this)
        // Hides the wide and tele buttons and shows the OSD menu button, which is the only one
        // registered with the touch state below.
        findViewById<RadioButton>(R.id.pan_wide).visibility = View.GONE
        findViewById<RadioButton>(R.id.pan_tele).visibility = View.GONE
        findViewById<RadioButton>(R.id.btn_OSD_menu).visibility = View.VISIBLE

        mOnTouchEventsState!!.setOnTouchEventsListener(findViewById<RadioButton>(R.id.btn_OSD_menu))
        // Clicks, long presses and press-and-release events from the Dpad all come back to this
        // view, but only the last two send actions.
        findViewById<Dpad>(R.id.camera_pad_control).forceColorFill()
        findViewById<Dpad>(R.id.camera_pad_control).requestFocus()
        findViewById<Dpad>(R.id.camera_pad_control).setOnClickListener(this)
        findViewById<Dpad>(R.id.camera_pad_control).setPressAndHoldListener(this)
        findViewById<Dpad>(R.id.camera_pad_control).setPressAndReleaseListener(this)
    }

    /**
     * Called only from attachWidgetInfo, so mWidgetInfo is set by the time it runs.
     */
    private fun setUpView() {
        val homeSt: String
        val imageUp = findViewById<Dpad>(R.id.camera_pad_control).findPadControlByKey(1)
        val imageDown = findViewById<Dpad>(R.id.camera_pad_control).findPadControlByKey(0)
        val imageRgt = findViewById<Dpad>(R.id.camera_pad_control).findPadControlByKey(3)
        val imageLft = findViewById<Dpad>(R.id.camera_pad_control).findPadControlByKey(2)
        val imageCenter = findViewById<Dpad>(R.id.camera_pad_control).findPadControlByKey(4)
        val dpCustom = findViewById<Dpad>(R.id.camera_pad_control)
        val imageIdle = dpCustom.getIdleBackground()


        // Each tag is 400 plus the pad key, for example key 3 gets 403, and
        // sendAction(ButtonStatus, ImageView) sends the tag as the action number.
        imageUp.tag = 401
        imageDown.tag = 400
        imageRgt.tag = 403
        imageLft.tag = 402
        imageCenter.tag = 404



        // Uses the label configured for control 404, or "OK" when the widget info has no control
        // 404.
        val controlHome = widgetInfo!!.getControlInfo(404)
        homeSt = if (controlHome != null) controlHome.getLabel() else "OK"
        findViewById<TextView>(R.id.pan_home).text = homeSt


        // Each image name is the prefix plus a suffix; for example, "cameraPan" plus "_nIdle"
        // gives "cameraPan_nIdle" for the Dpad's idle background.
        val imgPrefix = IMG_PREFIX
        mResourceManager!!.setImageBitmap(imageUp, imgPrefix + IMG_SUFFIX_DOWN, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(imageDown, imgPrefix + IMG_SUFFIX_UP, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(imageRgt, imgPrefix + IMG_SUFFIX_RIGHT, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(imageLft, imgPrefix + IMG_SUFFIX_LEFT, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(imageCenter, imgPrefix + IMG_SUFFIX_CENTER, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(imageIdle, imgPrefix + IMG_SUFFIX_IDLE, ImageKind.PAD)

        // If attachWidgetInfo runs before setColorSetting, this line throws.
        findViewById<RadioButton>(R.id.btn_OSD_menu).setTextColor(mColorSetting!!.getFgColor())
        findViewById<RadioButton>(R.id.btn_OSD_menu).setBackgroundResource(R.color.transparent)


        if (mColorSetting != null) {
            findViewById<TextView>(R.id.pan_home).setTextColor(mColorSetting!!.getFgColor())
            findViewById<TextView>(R.id.pan_home).setBackgroundResource(R.color.transparent)
        }

    }

    override fun onClick(v: View) {

    }

    override fun setControlMessageSender(actionMessageSender: ActionMessageSender) {
        this.mActionMessageSender = actionMessageSender
    }

    override fun onControlMessageReceived(actionMessage: ReceivedStatusEvent) {
        if ("15" == actionMessage.response.getWidgetTypeId()) {
            mWidgetInfo!!.getInstanceIdInt()
            actionMessage.response.getInstanceIdInt()
        }
    }

    override fun onTouchPressed(view: View, buttonStatus: ButtonStatus) {
        var status : String
        when (view.id) {

            // On press, the OSD button sends 407 with "pressed" and then shows the checked
            // drawable tinted with the foreground colour. SRC_IN keeps the drawable's shape and
            // replaces its colour, and the text turns white.
            R.id.btn_OSD_menu -> {
                sendAction(407, "pressed")
                findViewById<RadioButton>(R.id.btn_OSD_menu).setBackgroundResource(R.drawable.lgt_off_checked)
                findViewById<RadioButton>(R.id.btn_OSD_menu).background.setColorFilter(mColorSetting!!.getFgColor(), PorterDuff.Mode.SRC_IN)
                findViewById<RadioButton>(R.id.btn_OSD_menu).setTextColor(ContextCompat.getColor(context, R.color.White))
            }

            R.id.pan_wide -> {
                var key : Int? =406
                // If the status prints as PRESSED, this gives "pressed". Locale.ENGLISH keeps the
                // lowercasing the same whatever the device locale is.
                status = buttonStatus.toString().lowercase(Locale.ENGLISH)
                sendAction(key, status)
            }

            R.id.pan_tele -> {
                var key : Int? =405
                status = buttonStatus.toString().lowercase(Locale.ENGLISH)
                sendAction(key, status)
            }
        }
        // For a press this call changes nothing, because updatePopOverUI acts only on RELEASED.
        updatePopOverUI(view, buttonStatus)
    }

    override fun onTouchReleased(view: View, buttonStatus: ButtonStatus) {
        updatePopOverUI(view, buttonStatus)
    }

    override fun onTouchMove(view: View, buttonStatus: ButtonStatus) {
    }

    /**
     * A cancel ends the press as a release does: "released" is sent and the look restored.
     */
    override fun onTouchCancel(view: View, buttonStatus: ButtonStatus) {
        updatePopOverUI(view, ButtonStatus.RELEASED)
    }

    /**
     * Ends a touch. Only RELEASED does anything: it sends the button's action with "released", and
     * for the OSD button it also restores the transparent background and the foreground text
     * colour.
     */
    private fun updatePopOverUI(view: View, buttonStatus: ButtonStatus) {
        var status : String
        when (view.id) {

            R.id.btn_OSD_menu -> {
                if (buttonStatus == ButtonStatus.RELEASED) {

                    sendAction(407, "released")
                    findViewById<RadioButton>(R.id.btn_OSD_menu).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    findViewById<RadioButton>(R.id.btn_OSD_menu).setTextColor(mColorSetting!!.getFgColor())
                    findViewById<RadioButton>(R.id.btn_OSD_menu).setBackgroundResource(R.color.transparent)
                }
            }

            R.id.pan_wide -> {
                if (buttonStatus == ButtonStatus.RELEASED) {
                    var key : Int? =406
                    status = buttonStatus.toString().lowercase(Locale.ENGLISH)
                    sendAction(key, status)
                }
            }

            R.id.pan_tele -> {
                if (buttonStatus == ButtonStatus.RELEASED) {
                    var key : Int? =405
                    status = buttonStatus.toString().lowercase(Locale.ENGLISH)
                    sendAction(key, status)
                }
            }
        }
    }

    override fun attachWidgetInfo(info: WidgetInfo) {
        // Stored before setUpView runs, because setUpView reads it through widgetInfo.
        this.mWidgetInfo = info
        setUpView()
    }

    override fun getWidgetView(): View = this

    override fun getWidgetInfo(): WidgetInfo? = this.mWidgetInfo

    override fun setColorSetting(colorSetting: ColorSetting, loc: ViewLocation) {
        this.mColorSetting = colorSetting
        // The Dpad gets the same colour setting, so pad and buttons share one palette.
        findViewById<Dpad>(R.id.camera_pad_control).setColorSetting(colorSetting)
    }

    fun sendAction(buttonStatus: ButtonStatus, imageView: ImageView) {
        // The action number comes from the tag set in setUpView. If a control has no Int tag, the
        // cast throws, so pad events must not arrive before attachWidgetInfo. The press state
        // travels in buttonStatus, not in the text argument.
        val uiAction = imageView.tag as Int
        if (mActionMessageSender != null) {
            mActionMessageSender!!.onReceive(mWidgetInfo, uiAction, "", buttonStatus)
        }
    }

    /**
     * Used for the buttons. Here the state is the text argument and buttonStatus is NONE, the
     * reverse of the overload above.
     */
    private fun sendAction(uiAction: Int?, status: String) {
        if (mActionMessageSender != null) {
            mActionMessageSender!!.onReceive(mWidgetInfo, uiAction, status, ButtonStatus.NONE)
        }
    }

    /**
     * Sends the pad control's tag with the status reported by the Dpad; onLongPress below does the
     * same.
     */
    override fun onPressAndRelease(buttonStatus: ButtonStatus, imageView: ImageView) {
        sendAction(buttonStatus, imageView)
    }

    override fun onLongPress(buttonStatus: ButtonStatus, imageView: ImageView) {
        sendAction(buttonStatus, imageView)
    }

    /**
     * A release reported by the Dpad sends nothing here.
     */
    override fun onRelease(buttonStatus: ButtonStatus, imageView: ImageView) {
    }

    /**
     * Each callback sends one PRESSED message for the control's tag.
     */
    override fun onContinuesPress(imageView: ControlImageView) {
        sendAction(ButtonStatus.PRESSED, imageView)
    }

    companion object {

        /**
         * Parts of the pad image names that setUpView combines with
         * ResourceManager.setImageBitmap.
         */
        private val IMG_PREFIX = "cameraPan"
        private val IMG_SUFFIX_IDLE = "_nIdle"
        private val IMG_SUFFIX_UP = "_nTop"
        private val IMG_SUFFIX_DOWN = "_nBottom"
        private val IMG_SUFFIX_RIGHT = "_nRight"
        private val IMG_SUFFIX_LEFT = "_nLeft"
        private val IMG_SUFFIX_CENTER = "_nCenter"

    }
}
