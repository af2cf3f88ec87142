/*
 * A camera pan widget that inflates a layout with two pan buttons, a home label and a direction
 * pad, and turns touches on them into action messages. Setup takes two steps: init(), called from
 * every constructor, finds the views and registers listeners. Later, attachWidgetInfo() assigns
 * action tags and pad images and applies labels and colors. setColorSetting() must be called
 * before attachWidgetInfo(), because setUpView dereferences mColorSetting with !!. Pad presses
 * send the action code stored in the pressed image's tag, while the pan buttons send 406 or 405
 * with their status as a lowercase string. All messages go through the sender set by
 * setControlMessageSender().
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
import com.galtebex.venue.cabinremote.cabinremote30.R as AppR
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
import com.galtebex.venue.cabinremote.util.Localization

import java.util.Locale

/**
 * This class implements the Camera Widget
 *
 * The Camera Widget uses following resources
 * - layout: view_camera_layout11.xml
 */
class CameraLayout11 : LinearLayout,
        ActionAwareWidget, View.OnClickListener, OnTouchEventsListener, PressAndHoldListener,
        PressAndReleaseListener, ControlImageView.ContinuesPressListener{

    /**
     * Each pad image name is IMG_PREFIX plus a suffix, so the top image is loaded by the name
     * "cameraPan_nTop" with ImageKind.PAD.
     */
    companion object {
        private val IMG_PREFIX = "cameraPan"
        private val IMG_SUFFIX_IDLE = "_nIdle"
        private val IMG_SUFFIX_LEFT = "_nLeft"
        private val IMG_SUFFIX_RIGHT = "_nRight"
        private val IMG_SUFFIX_UP = "_nTop"
        private val IMG_SUFFIX_DOWN = "_nBottom"
        private val IMG_SUFFIX_CENTER = "_nCenter"
    }

    /**
     * Stays null until attachWidgetInfo; it is passed as is in every action message.
     */
    private var mWidgetInfo: WidgetInfo? = null
    private var mColorSetting: ColorSetting? = null

    /**
     * Stays null until setControlMessageSender; both sendAction overloads skip sending while it is
     * null.
     */
    private var mActionMessageSender: ActionMessageSender? = null

    /**
     * Once this widget is the touch listener and both pan buttons are its sources, their touches
     * arrive in onTouchPressed, onTouchReleased and onTouchCancel.
     */
    private var mOnTouchEventsState: OnTouchEventsState? = null
    private var panWide: RadioButton? = null
    private var panTele: RadioButton? = null
    private var home: TextView? = null

    private var mControlDPad: Dpad? = null
    private var mResourceManager: ResourceManager? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int = -1) {

        // Inflating with attachToRoot true adds the children to this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_camera_layout11, this, true)

        mResourceManager = CabinRemote.getResourceManager()

        mOnTouchEventsState = OnTouchEventsState.getTouchEventsTemplate()
        mOnTouchEventsState!!.setTouchListener(this)

        panWide = findViewById<View>(AppR.id.pan_wide) as RadioButton
        mOnTouchEventsState!!.setOnTouchEventsListener(panWide)

        panTele = findViewById<View>(AppR.id.pan_tele) as RadioButton
        mOnTouchEventsState!!.setOnTouchEventsListener(panTele)

        home = findViewById<View>(AppR.id.pan_home) as TextView

        // The press-and-hold and press-and-release listeners forward the pressed pad image to
        // sendAction, which reads the action code from its tag.
        mControlDPad = findViewById<View>(AppR.id.camera_pad_control) as Dpad
        mControlDPad!!.forceColorFill()
        mControlDPad!!.requestFocus()
        mControlDPad!!.setOnClickListener(this)
        mControlDPad!!.setPressAndHoldListener(this)
        mControlDPad!!.setPressAndReleaseListener(this)
    }

    /**
     * Function to set up the attributes for each View Element in Camera Layout11
     * and attaches an ID and Image Resource to be displayed as background
     */
    private fun setUpView() {

        // Pad keys map to tags as follows: key 0 gets tag 400 and the top image, key 1 gets 401
        // and bottom, key 2 gets 402 and left, key 3 gets 403 and right, and key 4 gets 404 and
        // center. A press on key 3's image therefore sends action 403. The !! calls require the
        // pad to return all five controls.
        val controlImageViewDown = mControlDPad!!.findPadControlByKey(1)
        val controlImageViewUp = mControlDPad!!.findPadControlByKey(0)
        val controlImageViewRight = mControlDPad!!.findPadControlByKey(3)
        val controlImageViewLeft = mControlDPad!!.findPadControlByKey(2)
        val controlImageViewCenter = mControlDPad!!.findPadControlByKey(4)
        val controlImageIdle = mControlDPad!!.idleBackground

        controlImageViewDown!!.tag = 401
        controlImageViewUp!!.tag = 400
        controlImageViewRight!!.tag = 403
        controlImageViewLeft!!.tag = 402
        controlImageViewCenter!!.tag = 404

        mResourceManager!!.setImageBitmap(controlImageViewDown, IMG_PREFIX + IMG_SUFFIX_DOWN, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(controlImageViewUp, IMG_PREFIX + IMG_SUFFIX_UP, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(controlImageViewRight, IMG_PREFIX + IMG_SUFFIX_RIGHT, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(controlImageViewLeft, IMG_PREFIX + IMG_SUFFIX_LEFT, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(controlImageViewCenter, IMG_PREFIX + IMG_SUFFIX_CENTER, ImageKind.PAD)
        mResourceManager!!.setImageBitmap(controlImageIdle,IMG_PREFIX + IMG_SUFFIX_IDLE,ImageKind.PAD)

        // The wide button takes its label from control 406. If that control info is missing, the
        // button keeps the text from the layout. Only an unchecked button gets the idle look of
        // foreground-colored text on a transparent background.
        var controlInfo = mWidgetInfo!!.getControlInfo(406)
        if(controlInfo!=null){
            panWide!!.text = Localization.localize(controlInfo.label)
        }
        if (!panWide!!.isChecked) {
            panWide!!.setTextColor(mColorSetting!!.fgColor)
            panWide!!.setBackgroundResource(R.color.transparent)
        }

        // The tele button follows the same rule with control 405.
        controlInfo = mWidgetInfo!!.getControlInfo(405)
        if(controlInfo!=null){
            panTele!!.text = Localization.localize(controlInfo.label)
        }
        if (!panTele!!.isChecked) {
            panTele!!.setTextColor(mColorSetting!!.fgColor)
            panTele!!.setBackgroundResource(R.color.transparent)
        }

        if(mColorSetting!! != null) {
            home?.setTextColor(mColorSetting!!.fgColor)
            home?.setBackgroundResource(R.color.transparent)
        }

    }

    override fun setControlMessageSender(actionMessageSender: ActionMessageSender) {
        this.mActionMessageSender = actionMessageSender
    }

    override fun onControlMessageReceived(actionMessage: ReceivedStatusEvent) {

        if ("15" == actionMessage.response.widgetTypeId) {
            if (mWidgetInfo!!.instanceIdInt == actionMessage.response.instanceIdInt) {
            }
        }
    }

    /**
     * A press sends the button's code with the status lowercased in English, so a status printing
     * as PRESSED gives the value "pressed", and the message status is NONE. The button is then
     * highlighted: the checked drawable is tinted with the foreground color through SRC_IN, and
     * the text turns white. Finally updatePopOverUI runs, which acts only on RELEASED.
     */
    override fun onTouchPressed(view: View, buttonStatus: ButtonStatus) {
        when (view.id) {
            AppR.id.pan_wide -> {
                sendAction(406, buttonStatus.toString().lowercase(Locale.ENGLISH), ButtonStatus.NONE)
                panWide!!.setBackgroundResource(R.drawable.lgt_off_checked)
                panWide!!.getBackground().setColorFilter(mColorSetting!!.fgColor, PorterDuff.Mode.SRC_IN)
                panWide!!.setTextColor(ContextCompat.getColor(context, R.color.White))
            }
            AppR.id.pan_tele -> {
                sendAction(405, buttonStatus.toString().lowercase(Locale.ENGLISH), ButtonStatus.NONE)
                panTele!!.setBackgroundResource(R.drawable.lgt_off_checked)
                panTele!!.getBackground().setColorFilter(mColorSetting!!.fgColor, PorterDuff.Mode.SRC_IN)
                panTele!!.setTextColor(ContextCompat.getColor(context, R.color.White))
            }
        }
        updatePopOverUI(view, buttonStatus)
    }

    override fun onTouchMove(view: View, buttonStatus: ButtonStatus) {
    }

    override fun onTouchReleased(view: View, buttonStatus: ButtonStatus) {
        updatePopOverUI(view, buttonStatus)
    }

    /**
     * A cancel is handled as a release, so the button returns to its idle look and a released
     * value is still sent.
     */
    override fun onTouchCancel(view: View, buttonStatus: ButtonStatus) {
        updatePopOverUI(view, ButtonStatus.RELEASED)
    }


    override fun onClick(v: View) {

    }

    /**
     * update the popOver views when the touch event is made
     *
     * @param view         the view
     * @param buttonStatus the button status
     */
    private fun updatePopOverUI(view: View, buttonStatus: ButtonStatus) {

        // On RELEASED, this sends the same code with the lowercased released status and restores
        // the idle look that setUpView applied. Any other status leaves the button highlighted.
        when (view.id) {
            AppR.id.pan_wide -> {
                if (buttonStatus == ButtonStatus.RELEASED) {
                    sendAction(406, buttonStatus.toString().lowercase(Locale.ENGLISH), ButtonStatus.NONE)
                    panWide!!.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    panWide!!.setTextColor(mColorSetting!!.fgColor)
                    panWide!!.setBackgroundResource(R.color.transparent)
                }
            }
            AppR.id.pan_tele -> {
                if (buttonStatus == ButtonStatus.RELEASED) {
                    sendAction(405, buttonStatus.toString().lowercase(Locale.ENGLISH), ButtonStatus.NONE)
                    panTele!!.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    panTele!!.setTextColor(mColorSetting!!.fgColor)
                    panTele!!.setBackgroundResource(R.color.transparent)
                }
            }
        }
    }

    /**
     * This is the point where tags, images, labels and colors get applied. The color setting must
     * already be set here, and the pad controls must already exist.
     */
    override fun attachWidgetInfo(info: WidgetInfo) {
        this.mWidgetInfo = info
        setUpView()
    }

    override fun getWidgetView(): View {
        return this;
    }

    override fun getWidgetInfo(): WidgetInfo? {
        return mWidgetInfo
    }

    /**
     * The setting is kept for the pan buttons and the home label and is also passed on to the pad.
     * It must be set before attachWidgetInfo.
     */
    override fun setColorSetting(colorSetting: ColorSetting, loc: ViewLocation) {
        this.mColorSetting = colorSetting
        mControlDPad!!.setColorSetting(colorSetting)
    }


    /**
     * The action code is the Int tag assigned in setUpView, so the image must carry such a tag or
     * the cast throws. The value sent is an empty string, and the given status is passed through.
     */
    fun sendAction(buttonStatus: ButtonStatus, imageView: ImageView) {
        val action = imageView.tag as Int

        if (mActionMessageSender != null) {
            mActionMessageSender!!.onReceive(mWidgetInfo, action, "", buttonStatus)
        }
    }

    /**
     * The action is nullable and is handed on unchanged, together with the current widget info.
     */
    private fun sendAction(action: Int?, value: String, buttonStatus: ButtonStatus) {
        if (mActionMessageSender != null) {
            mActionMessageSender!!.onReceive(mWidgetInfo, action, value, buttonStatus)
        }
    }

    /**
     * A press-and-release on a pad image sends that image's action with the status it reports.
     */
    override fun onPressAndRelease(buttonStatus: ButtonStatus, imageView: ImageView) {
        sendAction(buttonStatus, imageView)
    }

    override fun onRelease(buttonStatus: ButtonStatus, imageView: ImageView) {
    }

    /**
     * A long press reports the same way as a press-and-release.
     */
    override fun onLongPress(buttonStatus: ButtonStatus, imageView: ImageView) {
        sendAction(buttonStatus, imageView)
    }

    /**
     * Each continuous-press callback sends the image's action with status PRESSED.
     */
    override fun onContinuesPress(imageView: ControlImageView) {
        sendAction(ButtonStatus.PRESSED, imageView)
    }
}
