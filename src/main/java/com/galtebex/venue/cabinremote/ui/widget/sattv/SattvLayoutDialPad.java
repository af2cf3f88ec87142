/*
 * Turns this layout into a numeric dial pad with ten digit buttons, a delete button, a check
 * button and one entry field. Digit taps append to the field until it holds four characters,
 * delete removes the character before the cursor, and check sends the field's text through the
 * attached ActionMessageSender as button index 30 with PRESSED, then clears the field. A text
 * watcher shows the delete button only while the field has text. setColorSetting must run before
 * attachWidgetInfo, because attachWidgetInfo tints every view from the stored ColorSetting, and
 * the touch listeners and digit appends read it again later.
 */
package com.galtebex.venue.cabinremote.ui.widget.sattv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.widget.ActionAwareWidget;
import com.galtebex.venue.cabinremote.ui.widget.ActionMessageSender;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremote.ui.widget.ViewLocation;
import com.galtebex.venue.cabinremote.ui.widget.component.PadTouchListener;
import com.galtebex.venue.cabinremote.util.Localization;

/**
 * Acts as its own click listener for the pad buttons and as a PadTouchListener, so directional
 * press and release events reach the same ActionMessageSender as the check button.
 */
public class SattvLayoutDialPad extends RelativeLayout implements ActionAwareWidget, PadTouchListener, View.OnClickListener {

    private ImageView mOneImageView;
    private ImageView mTwoImageView;
    private ImageView mThreeImageView;
    private ImageView mFourImageView;
    private ImageView mFiveImageView;
    private ImageView mSixImageView;
    private ImageView mSevenImageView;
    private ImageView mEightImageView;
    private ImageView mNineImageView;
    private ImageView mZeroImageView;
    /**
     * Shown or hidden by displayDeleteView whenever the field's text changes.
     */
    protected ImageView mDeleteImageView;
    private ImageView mDoneImageView;
    /**
     * Holds the digits typed so far; its text is the payload that sendAction sends on check.
     */
    protected EditText mEditText;
    private TextView mOneTextView;
    private TextView mTwoTextView;
    private TextView mThreeTextView;
    private TextView mFourTextView;
    private TextView mFiveTextView;
    private TextView mSixTextView;
    private TextView mSevenTextView;
    private TextView mEightTextView;
    private TextView mNineTextView;
    private TextView mZeroTextView;
    private TextView mCancelTextView;
    protected ResourceManager mResourceManager;
    /**
     * Stays null until setControlMessageSender runs; until then, sends are skipped.
     */
    protected ActionMessageSender mActionMessageSender;
    protected WidgetInfo mWidgetInfo;
    /**
     * Read by setUpView, by each touch listener and by every digit append, so it must be set
     * before any of these run.
     */
    protected ColorSetting mColorSetting;

    public SattvLayoutDialPad(android.content.Context context) {
        super(context);
        init(null, -1);
    }

    public SattvLayoutDialPad(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public SattvLayoutDialPad(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(android.util.AttributeSet attrs, int defStyle) {
        // With attachToRoot true, inflate returns the root passed in, so view is this layout
        // itself and the phone branch below resizes the whole widget.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_sattv_dialpad, this, true);
        CabinRemote.getApp();
        mResourceManager = CabinRemote.getResourceManager();
        mOneImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_one);
        mTwoImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_two);
        mThreeImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_three);
        mFourImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_four);
        mFiveImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_five);
        mSixImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_six);
        mSevenImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_seven);
        mEightImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_eight);
        mNineImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_nine);
        mZeroImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_zero);
        mDoneImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_check);
        mDeleteImageView = (ImageView) findViewById(R.id.btn_iv_sattv_dialpad_delete);
        mEditText = (EditText) findViewById(R.id.view_et_sattv_diaplad);
        mOneTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_one);
        mTwoTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_two);
        mThreeTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_three);
        mFourTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_four);
        mFiveTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_five);
        mSixTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_six);
        mSevenTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_seven);
        mEightTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_eight);
        mNineTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_nine);
        mZeroTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_zero);
        mCancelTextView = (TextView) findViewById(R.id.view_tv_sattv_dialpad_cancel);
        // Every text change, including setText calls made from code, reaches afterTextChanged, so
        // the delete button's visibility follows the field without extra calls.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                displayDeleteView();
            }
        });
        // All pad buttons share this one listener; onClick tells them apart by view id.
        mOneImageView.setOnClickListener(this);
        mTwoImageView.setOnClickListener(this);
        mThreeImageView.setOnClickListener(this);
        mFourImageView.setOnClickListener(this);
        mFiveImageView.setOnClickListener(this);
        mSixImageView.setOnClickListener(this);
        mSevenImageView.setOnClickListener(this);
        mEightImageView.setOnClickListener(this);
        mNineImageView.setOnClickListener(this);
        mZeroImageView.setOnClickListener(this);
        mDoneImageView.setOnClickListener(this);
        mDeleteImageView.setOnClickListener(this);
        mDoneImageView.setOnClickListener(this);
        // Only the ten digit buttons get the pressed-image swap; delete and check keep their
        // images while touched.
        setupTouchListener(mOneImageView);
        setupTouchListener(mTwoImageView);
        setupTouchListener(mThreeImageView);
        setupTouchListener(mFourImageView);
        setupTouchListener(mFiveImageView);
        setupTouchListener(mSixImageView);
        setupTouchListener(mSevenImageView);
        setupTouchListener(mEightImageView);
        setupTouchListener(mNineImageView);
        setupTouchListener(mZeroImageView);

        // On phones the pad is sized from the screen: a 1080 by 1920 display gives 864 by 1344
        // pixels.
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHONE) {
            int width = percentOf(getContext().getResources().getDisplayMetrics().widthPixels, 80);
            int height = percentOf(getContext().getResources().getDisplayMetrics().heightPixels, 70);
            LayoutParams layoutParams = new LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Each digit id appends its digit, check sends and clears, and delete removes one
        // character; other ids do nothing.
        switch (view.getId()) {
            case R.id.btn_iv_sattv_dialpad_one:
                onEditTextUpdateAction("1");
                break;
            case R.id.btn_iv_sattv_dialpad_two:
                onEditTextUpdateAction("2");
                break;
            case R.id.btn_iv_sattv_dialpad_three:
                onEditTextUpdateAction("3");
                break;
            case R.id.btn_iv_sattv_dialpad_four:
                onEditTextUpdateAction("4");
                break;
            case R.id.btn_iv_sattv_dialpad_five:
                onEditTextUpdateAction("5");
                break;
            case R.id.btn_iv_sattv_dialpad_six:
                onEditTextUpdateAction("6");
                break;
            case R.id.btn_iv_sattv_dialpad_seven:
                onEditTextUpdateAction("7");
                break;
            case R.id.btn_iv_sattv_dialpad_eight:
                onEditTextUpdateAction("8");
                break;
            case R.id.btn_iv_sattv_dialpad_nine:
                onEditTextUpdateAction("9");
                break;
            case R.id.btn_iv_sattv_dialpad_zero:
                onEditTextUpdateAction("0");
                break;
            case R.id.btn_iv_sattv_dialpad_check:
                // Sends the whole field text, which may be empty if check is tapped before any
                // digit.
                sendAction(getEditTextView().getText().toString(), ButtonStatus.PRESSED);
                mEditText.setText("");
                // Clearing the text also fires the watcher, which hides the button as well.
                mDeleteImageView.setVisibility(INVISIBLE);
                break;
            case R.id.btn_iv_sattv_dialpad_delete:
                // The cursor position decides which character goes, since onEditTextDeleteAction
                // removes the character just before it.
                onEditTextDeleteAction(mEditText.getSelectionStart());
                break;
        }
    }

    @Override
    public void onDpadAction(int direction, ImageView buttonImageView) {
        // The tag must hold an Integer, or the cast throws; a null tag is passed on to the sender
        // as a null index.
        Integer buttonIndex = (Integer) buttonImageView.getTag();
        ButtonStatus buttonStatus = ButtonStatus.NONE;
        // Key down maps to PRESSED and key up to RELEASED; any other value is sent as NONE.
        switch (direction) {
            case KeyEvent.ACTION_DOWN:
                buttonStatus = ButtonStatus.PRESSED;
                break;
            case KeyEvent.ACTION_UP:
                buttonStatus = ButtonStatus.RELEASED;
                break;
        }
        // Without a sender the event is dropped.
        if (mActionMessageSender != null) {
            mActionMessageSender.onReceive(mWidgetInfo, buttonIndex, "", buttonStatus);
        }
    }

    @Override
    public void setControlMessageSender(ActionMessageSender sender) {
        mActionMessageSender = sender;
    }

    @Override
    public void attachWidgetInfo(WidgetInfo widgetInfo) {
        // setUpView reads mColorSetting right away, so calling this before setColorSetting throws
        // a NullPointerException.
        mWidgetInfo = widgetInfo;
        setUpView();
    }

    @Override
    public WidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public View getWidgetView() {
        return this;
    }

    @Override
    public void setColorSetting(ColorSetting colorSetting, ViewLocation viewLocation) {
        // Only the color setting is kept; the view location is not stored.
        mColorSetting = colorSetting;
    }

    @SuppressLint("NewApi")
    private void setUpView() {
        // SRC_IN keeps each image's shape from its alpha and fills it with the foreground color,
        // so every button draws in that one color.
        mResourceManager.setImageBitmap(mOneImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mTwoImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mThreeImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mFourImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mFiveImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mSixImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mSevenImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mEightImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mNineImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mZeroImageView, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mDeleteImageView, "top_delete", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mResourceManager.setImageBitmap(mDoneImageView, "top_check", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
        mOneTextView.setTextColor(mColorSetting.getFgColor());
        mTwoTextView.setTextColor(mColorSetting.getFgColor());
        mThreeTextView.setTextColor(mColorSetting.getFgColor());
        mFourTextView.setTextColor(mColorSetting.getFgColor());
        mFiveTextView.setTextColor(mColorSetting.getFgColor());
        mSixTextView.setTextColor(mColorSetting.getFgColor());
        mSevenTextView.setTextColor(mColorSetting.getFgColor());
        mEightTextView.setTextColor(mColorSetting.getFgColor());
        mNineTextView.setTextColor(mColorSetting.getFgColor());
        mZeroTextView.setTextColor(mColorSetting.getFgColor());
        mCancelTextView.setTextColor(mColorSetting.getFgColor());

        // Gives the entry field a one-pixel border in the foreground color.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, mColorSetting.getFgColor());

        // Applied only on API levels above 16; on older devices the field keeps the background
        // from the layout.
        if (Build.VERSION.SDK_INT > 16)
            mEditText.setBackground(gd);
    }

    @Override
    public void onControlMessageReceived(ReceivedStatusEvent event) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener(final ImageView iv) {
        iv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking removes the pointer index bits, so a down or up event is still matched
                // when the action carries a pointer index.
                final int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Shows the inverted circle while the finger is down; up and cancel both
                        // restore the normal circle, so a drag that the system cancels does not
                        // leave the button stuck looking pressed.
                        mResourceManager.setImageBitmap(iv, "top_circle_inverted", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        mResourceManager.setImageBitmap(iv, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        mResourceManager.setImageBitmap(iv, "top_circle_normal", ImageKind.BUTTON, mColorSetting.getFgColor(), PorterDuff.Mode.SRC_IN);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still gets
                // the tap and appends the digit.
                return false;
            }
        });
    }

    /**
     * Appends one digit and moves the cursor to the end, so the next delete removes the newest
     * digit.
     */
    public void onEditTextUpdateAction(String value) {
        String editTextViewContent = mEditText.getText().toString();
        // Caps the field at four characters: "123" plus "4" becomes "1234", and further taps leave
        // it unchanged.
        if (editTextViewContent != null && editTextViewContent.length() < 4) {
            editTextViewContent += value;
            mEditText.setText(editTextViewContent);
            // Re-applies the foreground color each time, so the entered digits always match the
            // current color setting.
            mEditText.setTextColor(mColorSetting.getFgColor());
            // Without this, setText would leave the cursor wherever the text change put it instead
            // of after the last digit.
            mEditText.setSelection(mEditText.length());
        }
    }

    public void onEditTextDeleteAction(int selection) {
        // Nothing before the cursor to delete
        if (selection <= 0) {
            return;
        }
        // Removes the character at selection minus one: with "1234" and the cursor at 2, the '2'
        // goes, giving "134" with the cursor at 1.
        StringBuilder sb = new StringBuilder(mEditText.getText());
        int selectedPostion = selection - 1;
        sb.deleteCharAt(selectedPostion);
        // The edited text passes through Localization.localize before it goes back into the field.
        mEditText.setText(Localization.localize(sb.toString()));
        mEditText.setSelection(selectedPostion);
    }

    public void displayDeleteView() {
        // Any non-empty text shows the delete button; an empty field hides it with INVISIBLE, so
        // the button still takes up its space in the layout.
        boolean isDeleteVisible = mEditText.getText().toString().length() > 0;
        if (isDeleteVisible) {
            mDeleteImageView.setVisibility(VISIBLE);
        } else {
            mDeleteImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns the given percentage of outOf; float math followed by a cast truncates toward zero,
     * so 80 percent of 1001 gives 800 rather than 800.8.
     */
    public int percentOf(int outOf, int percentage) {
        // Dividing by 100f, not 100, keeps the fraction; integer division would give 0 for any
        // percentage below 100.
        return (int) (outOf * (percentage / 100f));
    }

    /**
     * Used by the check branch of onClick to read the text to send.
     */
    public EditText getEditTextView() {
        return mEditText;
    }

    /**
     * Sends number as the payload under the check button's fixed index; without a sender nothing
     * is sent.
     */
    public void sendAction(String number, ButtonStatus buttonStatus) {
        if (mActionMessageSender != null) {
            // Uses the fixed index 30 for the entered number, whereas onDpadAction sends the index
            // taken from the button's tag with an empty payload.
            mActionMessageSender.onReceive(mWidgetInfo, 30, number, buttonStatus);
        }
    }
}
