/*
 * Builds a seat-options panel with two action rows (reset and demote-all) and three toggle
 * switches. It sends the user's input out as control messages and shows incoming status on the
 * switches. init inflates the layout, finds the child views and tags each with a control id; those
 * same ids pick the ControlInfo labels in attachWidgetInfo, the outgoing control id in sendAction
 * and the switch to update in onControlMessageReceived. setColorSetting must run before
 * attachWidgetInfo, which reads mColorSetting, and attachWidgetInfo must run before any status
 * event arrives, since the filter compares against mWidgetInfo. Touches on the action rows pass
 * through onTouch, which mirrors the pressed state onto the row and fires onClick on release.
 */
package com.galtebex.venue.cabinremote.ui.widget.seatinfogroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.CabinSwitch;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.util.Localization;

public class SeatInfoGroupLayout1 extends RelativeLayout implements ActionAwareWidget, View.OnClickListener, CabinSwitch.OnSwitchClickListener, View.OnTouchListener {

    /**
     * Colors from the last setColorSetting call; attachWidgetInfo reads the foreground and text
     * colors from it, so it is null until that call.
     */
    private ColorSetting mColorSetting;
    private ResourceManager mResourceManager;
    protected ImageView mResetCallIcn;
    protected ImageView mDemoteAllIcn;
    protected ImageView mMuteChimIcn;
    protected ImageView mSeatRoleLockIcn;
    protected ImageView mRemoteLockIcn;
    private Button mResetCallBtn;
    private Button mDemoteAllBtn;
    private CabinSwitch mMuteChimeSwitch;
    private CabinSwitch mSeatLockSwitch;
    private CabinSwitch mRemoteLockSwitch;
    private RelativeLayout mResetCallLayout;
    private RelativeLayout mDemoteAllLayout;
    protected RelativeLayout mMuteChime;
    protected RelativeLayout mSeatRoleLock;
    protected RelativeLayout mRemoteLock;
    protected RelativeLayout mDemoteAll;
    protected RelativeLayout mResetCalls;
    private TextView mMuteChimeTxt;
    private TextView mSeatRoleLockTxt;
    private TextView mRemoteLockTxt;
    /**
     * Set by attachWidgetInfo; supplies the instance id used to filter incoming status and the
     * widget passed with every outgoing action.
     */
    private WidgetInfo mWidgetInfo;

    /**
     * Code-only constructor; it reaches the two-argument init through the one-argument overload,
     * which passes a defStyle of -1.
     */
    public SeatInfoGroupLayout1(Context context) {
        super(context);
        init(null);
    }

    public SeatInfoGroupLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public SeatInfoGroupLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    protected void init(AttributeSet attrs) {
        init(attrs, -1);
    }

    /**
     * Every constructor ends here, so all view fields are set once the view exists; mColorSetting,
     * mWidgetInfo and the sender come only from later interface calls.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_seat_info_group_layout1, this);
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
        mResetCallIcn = (ImageView) findViewById(R.id.info_grp_reset_call_icn);
        mDemoteAllIcn = (ImageView) findViewById(R.id.info_grp_demote_all_icn);
        mMuteChimIcn = (ImageView) findViewById(R.id.info_grp_mute_chime_icn);
        mSeatRoleLockIcn = (ImageView) findViewById(R.id.info_grp_seat_role_lock_icn);
        mRemoteLockIcn = (ImageView) findViewById(R.id.info_grp_remote_lock_icn);
        mResetCallBtn = (Button) findViewById(R.id.info_grp_reset_call_btn);
        mDemoteAllBtn = (Button) findViewById(R.id.info_grp_demote_all_btn);
        mResetCallLayout = (RelativeLayout) findViewById(R.id.info_grp_reset_call_layout);
        mDemoteAllLayout = (RelativeLayout) findViewById(R.id.info_grp_demote_all_layout);
        mMuteChimeSwitch = (CabinSwitch) findViewById(R.id.info_grp_mute_chime_switch);
        mSeatLockSwitch = (CabinSwitch) findViewById(R.id.info_grp_seat_role_lock_switch);
        mRemoteLockSwitch = (CabinSwitch) findViewById(R.id.info_grp_remote_lock_switch);
        mMuteChimeTxt = (TextView) findViewById(R.id.info_grp_mute_chime_txt);
        mSeatRoleLockTxt = (TextView) findViewById(R.id.info_grp_seat_role_lock_txt);
        mRemoteLockTxt = (TextView) findViewById(R.id.info_grp_remote_lock_txt);

        // Set button tags (control IDs)
        Integer resetTag = 1;
        // The button and its icon carry the same tag, so a touch on either one drives the same row
        // highlight and sends the same control id.
        mResetCallBtn.setTag(resetTag);
        mResetCallIcn.setTag(resetTag);

        Integer demoteTag = 6;
        mDemoteAllBtn.setTag(demoteTag);
        mDemoteAllIcn.setTag(demoteTag);

        Integer muteChimeTag = 2;
        // Switch tags are read back in onClick(CabinSwitch) to decide which switch's checked state
        // to send.
        mMuteChimeSwitch.setTag(muteChimeTag);

        Integer seatLockTag = 3;
        mSeatLockSwitch.setTag(seatLockTag);

        Integer remoteLockTag = 4;
        mRemoteLockSwitch.setTag(remoteLockTag);

        // Set touch and switch click listeners
        mResetCallBtn.setOnTouchListener(this);
        // The icon is made clickable so that it can reach the pressed state; onTouch lights the
        // row only when the touched view reports state_pressed.
        mResetCallIcn.setOnTouchListener(this);
        mResetCallIcn.setClickable(true);
        mDemoteAllBtn.setOnTouchListener(this);
        mDemoteAllIcn.setOnTouchListener(this);
        mDemoteAllIcn.setClickable(true);

        // All three switches get the same 400 ms threshold passed to CabinSwitch.
        mMuteChimeSwitch.setThresholdInMillis(400L);
        mMuteChimeSwitch.setCabinSwitchClickListener(this);

        mSeatLockSwitch.setThresholdInMillis(400L);
        mSeatLockSwitch.setCabinSwitchClickListener(this);

        mRemoteLockSwitch.setThresholdInMillis(400L);
        mRemoteLockSwitch.setCabinSwitchClickListener(this);

        mSeatRoleLock = (RelativeLayout) findViewById(R.id.info_grp_seat_role_lock_layout);
        mRemoteLock = (RelativeLayout) findViewById(R.id.info_grp_remote_lock_layout);
        mMuteChime = (RelativeLayout) findViewById(R.id.info_grp_mute_chime_layout);
        // These look up the same ids as mResetCallLayout and mDemoteAllLayout, so both fields of
        // each pair point at one view.
        mResetCalls = (RelativeLayout) findViewById(R.id.info_grp_reset_call_layout);
        mDemoteAll = (RelativeLayout) findViewById(R.id.info_grp_demote_all_layout);

        // The demote-all option is always hidden
        mDemoteAll.setVisibility(View.GONE);

    }

    @Override
    public void setControlMessageSender(ActionMessageSender senderObject) {
        // Until this is called, sendAction drops every action.
        mActionMessageSender = senderObject;
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only responses whose widget type id is "27" and whose instance id matches the attached
        // widget are applied; all others are ignored. mWidgetInfo must already be attached when
        // this runs.
        if ("27".equals(event.response.getWidgetTypeId())) {
            if (mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {
                switch (event.response.getControlIdInt()) {
                    case 2:
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // null or any other text unchecks the switch.
                        boolean muteChimeVal = Boolean.parseBoolean(event.response.getValue());
                        mMuteChimeSwitch.setChecked(muteChimeVal);
                        break;
                    case 3:
                        boolean seatLockVal = Boolean.parseBoolean(event.response.getValue());
                        mSeatLockSwitch.setChecked(seatLockVal);
                        break;
                    case 4:
                        boolean remoteLockVal = Boolean.parseBoolean(event.response.getValue());
                        mRemoteLockSwitch.setChecked(remoteLockVal);
                        break;
                    // Control ids 1 and 6 are one-shot actions with no state to show, so they fall
                    // through here like unknown ids.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when no sender has been set; otherwise passes the attached widget along with
     * the control id, value and status.
     */
    private void sendAction(Integer controlId, String val, ButtonStatus status) {
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, controlId, val, status);
        }
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // Icons are tinted with the foreground color, and labels take the text color in place of
        // the foreground color setColorSetting gave them. A label keeps its previous text and
        // color when its ControlInfo is missing.
        mWidgetInfo = widgetInfo;

        ImageKind imageKind = ImageKind.BUTTON;
        int fgColor = mColorSetting.getFgColor();
        int tfColor = mColorSetting.getTfColor();
        mResourceManager.setImageBitmap(mResetCallIcn, "cmp_reset", imageKind, fgColor);
        mResourceManager.setImageBitmap(mDemoteAllIcn, "cbn_demoteAll", imageKind, fgColor);
        mResourceManager.setImageBitmap(mMuteChimIcn, "cmp_muteChime", imageKind, fgColor);
        mResourceManager.setImageBitmap(mSeatRoleLockIcn, "sys_seat_roleLock", imageKind, fgColor);
        mResourceManager.setImageBitmap(mRemoteLockIcn, "seat_remoteLock", imageKind, fgColor);

        // Labels are looked up by the same control ids used as view tags in init, and each one
        // goes through Localization before it is shown.
        ControlInfo muteChimeInfo = mWidgetInfo.getControlInfo(2);
        if (muteChimeInfo != null){
            mMuteChimeTxt.setText(Localization.localize(muteChimeInfo.getLabel()));
            mMuteChimeTxt.setTextColor(tfColor);
        }

        ControlInfo remoteLockInfo = mWidgetInfo.getControlInfo(4);
        if (remoteLockInfo != null){
            mRemoteLockTxt.setText(Localization.localize(remoteLockInfo.getLabel()));
            mRemoteLockTxt.setTextColor(tfColor);
        }

        ControlInfo seatLockInfo = mWidgetInfo.getControlInfo(3);
        if (seatLockInfo != null){
            mSeatRoleLockTxt.setText(Localization.localize(seatLockInfo.getLabel()));
            mSeatRoleLockTxt.setTextColor(tfColor);
        }

        ControlInfo resetBtnInfo = mWidgetInfo.getControlInfo(1);
        if (resetBtnInfo != null){
            mResetCallBtn.setText(Localization.localize(resetBtnInfo.getLabel()));
            mResetCallBtn.setTextColor(tfColor);
        }

        ControlInfo demoteAllBtnInfo = mWidgetInfo.getControlInfo(6);
        if (demoteAllBtnInfo != null){
            mDemoteAllBtn.setText(Localization.localize(demoteAllBtnInfo.getLabel()));
            mDemoteAllBtn.setTextColor(tfColor);
        }
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * Builds a pressed/focused background for each action row, so the row as a whole shows the
     * highlight rather than the button or the icon alone.
     */
    @SuppressLint("NewApi")
    @Override
    public void setColorSetting(ColorSetting colorSettings, ViewLocation loc) {
        mColorSetting = colorSettings;

        int fgColor = mColorSetting.getFgColor();
        int menuBgColor = mColorSetting.getMenuBgColor();

        RelativeLayout seatInfoPopOver = (RelativeLayout) findViewById(R.id.seatInfoOptionsPopover);
        if (seatInfoPopOver != null){
            seatInfoPopOver.setBackgroundColor(menuBgColor);
        }

        // ColorDrawable with no argument is transparent; it serves as the idle row background.
        ColorDrawable bgPressColorDrawable = new ColorDrawable(mColorSetting.getBgColor());
        ColorDrawable bgFocusColorDrawable = new ColorDrawable(mColorSetting.getBgColor());
        ColorDrawable transparentColorDrawable = new ColorDrawable();

        // StateListDrawable uses the first entry whose states all match, so the empty catch-all
        // set must come last. For a pressed row, state_pressed matches first and the row shows the
        // background color, while an idle row falls through to the transparent entry.
        StateListDrawable backgroundResetDrawable = new StateListDrawable();
        backgroundResetDrawable.addState(new int[]{android.R.attr.state_pressed}, bgPressColorDrawable);
        backgroundResetDrawable.addState(new int[]{android.R.attr.state_focused}, bgFocusColorDrawable);
        backgroundResetDrawable.addState(new int[]{}, transparentColorDrawable);

        StateListDrawable backgroundDemoteDrawable = new StateListDrawable();
        backgroundDemoteDrawable.addState(new int[]{android.R.attr.state_pressed}, bgPressColorDrawable);
        backgroundDemoteDrawable.addState(new int[]{android.R.attr.state_focused}, bgFocusColorDrawable);
        backgroundDemoteDrawable.addState(new int[]{}, transparentColorDrawable);

        // setBackground exists only from API 16 (Jelly Bean), so older versions use
        // setBackgroundDrawable. The button and icon backgrounds are cleared so the row drawable
        // shows through them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mResetCallBtn.setBackgroundDrawable(null);
            mResetCallIcn.setBackgroundDrawable(null);
            mResetCallLayout.setBackgroundDrawable(backgroundResetDrawable);

            mDemoteAllBtn.setBackgroundDrawable(null);
            mDemoteAllIcn.setBackgroundDrawable(null);
            mDemoteAllLayout.setBackgroundDrawable(backgroundDemoteDrawable);
        } else {
            mResetCallBtn.setBackground(null);
            mResetCallIcn.setBackground(null);
            mResetCallLayout.setBackground(backgroundResetDrawable);

            mDemoteAllBtn.setBackground(null);
            mDemoteAllIcn.setBackground(null);
            mDemoteAllLayout.setBackground(backgroundDemoteDrawable);
        }

        // A later attachWidgetInfo replaces these colors with the text color for every label whose
        // ControlInfo exists.
        mMuteChimeTxt.setTextColor(fgColor);
        mSeatRoleLockTxt.setTextColor(fgColor);
        mRemoteLockTxt.setTextColor(fgColor);
        mResetCallBtn.setTextColor(fgColor);
        mDemoteAllBtn.setTextColor(fgColor);

        // Each switch's track shows the foreground color when checked and the menu background
        // color when unchecked.
        mMuteChimeSwitch.setTrackCheckedColor(fgColor);
        mMuteChimeSwitch.setTrackUnCheckedColor(menuBgColor);

        mSeatLockSwitch.setTrackCheckedColor(fgColor);
        mSeatLockSwitch.setTrackUnCheckedColor(menuBgColor);

        mRemoteLockSwitch.setTrackCheckedColor(fgColor);
        mRemoteLockSwitch.setTrackUnCheckedColor(menuBgColor);
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    private ActionMessageSender mActionMessageSender;

    @Override
    public void onClick(View v) {
        // Reached from onTouch on release. The tag must be an Integer, and only ids 1 and 6 send
        // anything, always with the value "true".
        Integer controlId = (Integer) v.getTag();

        if (controlId == 1
            || controlId == 6) {
            sendAction(controlId, "true", ButtonStatus.NONE);
        }
    }

    @Override
    public void onClick(CabinSwitch v) {
        // The switch's checked state is read at call time and sent as "true" or "false"; a tag
        // other than 2, 3 or 4 sends nothing.
        Integer controlId = (Integer) v.getTag();
        switch (controlId) {
            case 2:
                sendAction(controlId, String.valueOf(mMuteChimeSwitch.isChecked()), ButtonStatus.NONE);
                break;
            case 3:
                sendAction(controlId, String.valueOf(mSeatLockSwitch.isChecked()), ButtonStatus.NONE);
                break;
            case 4:
                sendAction(controlId, String.valueOf(mRemoteLockSwitch.isChecked()), ButtonStatus.NONE);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views without a tag are ignored. The pressed flag comes from the view's drawable state,
        // so a view that is not pressed does not light the row.
        if (v.getTag() != null) {
            boolean pressState = false;
            int action = MotionEventCompat.getActionMasked(event);
            Integer tag = (Integer) v.getTag();
            int[] state = v.getDrawableState();
            for (int i = 0; i < state.length; i++) {
                if (state[i] == android.R.attr.state_pressed) {
                    pressState = true;
                }
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    // Example: a finger down on the reset icon (tag 1) while the icon is pressed
                    // marks mResetCallLayout pressed, and its background switches to the pressed
                    // color. MOVE repeats the check, but setPressed is skipped when the row is
                    // already pressed.
                    if (tag == 1 && pressState) {
                        if (!mResetCallLayout.isPressed()) {
                            mResetCallLayout.setPressed(true);
                        }
                    } else if (tag == 6 && pressState) {
                        if (!mDemoteAllLayout.isPressed()) {
                            mDemoteAllLayout.setPressed(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL both clear the row highlight. Only an UP inside the view goes
                    // on to onClick.
                    if (tag == 1) {
                        mResetCallLayout.setPressed(false);
                    } else if (tag == 6) {
                        mDemoteAllLayout.setPressed(false);
                    }
                    // The bounds check uses view-local coordinates: on a 100 by 40 button, lifting
                    // at x 50, y 20 sends the action, while lifting at x 120 only clears the
                    // highlight.
                    if (action == MotionEvent.ACTION_UP
                            && event.getX() >= 0 && event.getX() < v.getWidth()
                            && event.getY() >= 0 && event.getY() < v.getHeight()) {
                        onClick(v);
                    }
                    break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // its pressed state, still runs.
        return false;
    }

}
