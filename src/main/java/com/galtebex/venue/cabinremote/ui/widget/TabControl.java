/*
 * Builds a row of radio buttons that act as tabs, from a list of names and an optional list of
 * images, then styles each button by its position and checked state. Callers add names with
 * addButton, can set images, colours and nodeListWidth, then call drawView. drawView inflates the
 * buttons and, when it builds two or more, registers the group as its own check listener. On each
 * check change refreshButtonStyle gives the first, middle and last buttons their own backgrounds,
 * tinted from the ColorSetting when one is set. Fixed button widths split the screen width left
 * after the side menu and nodeListWidth.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.util.Localization;

import java.util.ArrayList;
import java.util.List;

public class TabControl extends RadioGroup implements RadioGroup.OnCheckedChangeListener  {

    private ArrayList<String> mTabList = null;
    private static int TEXT_FONT_SIZE = 15;
    private ColorSetting mColorSetting;
    /**
     * Optional images: when non-empty, their count rather than the name count decides how many
     * tabs are built, and mTabList must hold at least as many names because each image button's
     * tag is read from it.
     */
    private List<Drawable> mMagImgList;
    private RadioButton firstButton;
    private RadioButton lastButton;
    /**
     * Buttons between the first and last, kept so refreshButtonStyle can restyle them.
     */
    private List<RadioButton> mMiddleButtonList = null;
    /**
     * Pixels subtracted from the screen width before it is split among tabs; it only counts if set
     * before drawView.
     */
    private int nodeListWidth = 0;

    /**
     * Both constructors create mTabList and mMiddleButtonList, which addButton and drawView
     * depend on.
     */
    public TabControl(Context context) {
        super(context);
        mTabList = new ArrayList<String>(3);
        mMiddleButtonList = new ArrayList<RadioButton>();
    }

    public TabControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabList = new ArrayList<String>(3);
        mMiddleButtonList = new ArrayList<RadioButton>();
    }

    public void addButton(String buttonName) {
        mTabList.add(buttonName);
    }

    public void setButtonImageMap(List<Drawable> imageMap) {
        mMagImgList = imageMap;
    }

    public void drawView() {
        mMiddleButtonList.clear();
        /* if Image List is available, use images else use text for displaying tabs */
        int size = mTabList.size();
        if(mMagImgList !=null && !mMagImgList.isEmpty())
            size = mMagImgList.size();
        TargetDeviceKind targetDeviceKind = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

        // Non-tablet devices with five or more tabs use fixed-size buttons that share the
        // available width; tablets and shorter rows use the other branch, which picks the text
        // size from the longest name.
        if(targetDeviceKind != TargetDeviceKind.TABLET && size >= 5){

            LayoutParams layoutParams = new LayoutParams(getTabButtonWidth(size), getTabButtonHeight(size));
            if(mMagImgList !=null && !mMagImgList.isEmpty()){
                //add 1st button as RadioButton - On/Off can be set for checked on/off 1st button
                firstButton = (RadioButton) inflate(getContext(), R.layout.tab_control_magnification_button, null);
                // Ids 0 to size-1 are set only on image buttons, so checkedId matches the image
                // index; text buttons get no id here.
                firstButton.setId(0);
                firstButton.setCompoundDrawablesWithIntrinsicBounds(mMagImgList.get(0), null, null, null);
                firstButton.setTag(mTabList.get(0));

            }else{
                //add 1st button as RadioButton - On/Off can be set for checked on/off 1st button
                firstButton = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                firstButton.setText(Localization.localize(mTabList.get(0)));
            }
            // More than ten tabs shrink the text to 10, otherwise TEXT_FONT_SIZE of 15 is used;
            // setTextSize with one argument takes sp units.
            if(size>10){
                firstButton.setTextSize(10);
            }else{
                firstButton.setTextSize(TEXT_FONT_SIZE);
            }
            addView(firstButton,layoutParams);

            //add Middle Buttons as RadioButton - On/Off can be set for checked on/off Middle button
            for (int i = 1; i < (size - 1); i++) {
                LayoutParams middleLayoutParams = new LayoutParams(getTabButtonWidth(size), getTabButtonHeight(size));
                //padding
                int val = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());
                // val is minus one dp in pixels, for example -2 on a density-2 screen. The first
                // middle button gets it on both sides and later ones on the right only, so each
                // button pulls its neighbours that much closer.
                if (i > 1) {
                    middleLayoutParams.setMargins(0, 0, val, 0);
                } else {
                    middleLayoutParams.setMargins(val, 0, val, 0);
                }

                RadioButton button;

                if(mMagImgList !=null && !mMagImgList.isEmpty()){
                    button = (RadioButton) inflate(getContext(), R.layout.tab_control_magnification_button, null);
                    button.setCompoundDrawablesWithIntrinsicBounds(mMagImgList.get(i), null, null, null);
                    button.setId(i);
                    button.setTag(mTabList.get(i));
                }else{
                    button = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                    button.setText(Localization.localize(mTabList.get(i)));
                }

                if(size>10){
                    button.setTextSize(10);
                }else{
                    button.setTextSize(TEXT_FONT_SIZE);
                }

                mMiddleButtonList.add(button);
                addView(button, middleLayoutParams);

            }

            //add the last button as radiobutton
            LayoutParams lastButtonParam = new LayoutParams(getTabButtonWidth(size), getTabButtonHeight(size));

            if(mMagImgList !=null && !mMagImgList.isEmpty()){
                lastButton = (RadioButton) inflate(getContext(), R.layout.tab_control_magnification_button, null);
                lastButton.setCompoundDrawablesWithIntrinsicBounds(mMagImgList.get((size-1)), null, null, null);
                lastButton.setId(size-1);
                lastButton.setTag(mTabList.get(size-1));
            }else{
                lastButton = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                lastButton.setText(Localization.localize(mTabList.get(size-1)));
            }

            if(size>10){
                lastButton.setTextSize(10);
            }else{
                lastButton.setTextSize(TEXT_FONT_SIZE);
            }
            addView(lastButton,lastButtonParam);


            // Registered only after all buttons exist, since each check change restyles
            // firstButton, the middle list and lastButton.
            setOnCheckedChangeListener(this);

        }else{
            // Two or more tabs; one tab is handled below, and zero tabs adds nothing.
            if (size > 1) {
                String lastString = getLongestTabString();
                float textSize = 10;

                // A longest name of up to 5 chars gives 16 sp, up to 10 gives 14, up to 15 gives
                // 12, and anything longer keeps 10. For example, a longest name of 8 chars gives
                // 14. This needs at least one non-empty name.
                if(lastString.length() <=5){
                    textSize = 16;
                }else if(lastString.length()<=10){
                    textSize = 14;
                }else if(lastString.length()<=15){
                    textSize = 12;
                }

                LayoutParams first = new LayoutParams(getTabButtonWidth(size), getTabButtonHeight(size));
                // Under five tabs the buttons wrap their content instead of sharing the width.
                if(size<5){
                    first = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                }
                if(mMagImgList !=null && !mMagImgList.isEmpty()){

                    //add 1st button as RadioButton - On/Off can be set for checked on/off 1st button
                    firstButton = (RadioButton) inflate(getContext(), R.layout.tab_control_magnification_button, null);
                    firstButton.setId(0);
                    firstButton.setCompoundDrawablesWithIntrinsicBounds(mMagImgList.get(0), null, null, null);
                    firstButton.setTag(mTabList.get(0));
                    // Image buttons here are added with the group's default layout params, not
                    // first.
                    addView(firstButton);

                }else{
                    //add 1st button as RadioButton - On/Off can be set for checked on/off 1st button
                    firstButton = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                    firstButton.setText(Localization.localize(mTabList.get(0)));
                    firstButton.setTextSize(textSize);
                    firstButton.setCompoundDrawablePadding(0);
                    addView(firstButton, first);
                }

                //add Middle Buttons
                for (int i = 1; i < (size - 1); i++) {


                    //padding
                    int val = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                            getResources().getDisplayMetrics());

                    // Each middle button gets its own LayoutParams, so its margins do not
                    // affect the other buttons.
                    LayoutParams middleParams = new LayoutParams(first.width, first.height);
                    // Same one-dp pull between neighbours as in the fixed-width branch.
                    if (i > 1) {
                        middleParams.setMargins(0, 0, val, 0);
                    } else {
                        middleParams.setMargins(val, 0, val, 0);
                    }

                    RadioButton button;

                    if(mMagImgList !=null && !mMagImgList.isEmpty()){
                        button = (RadioButton) inflate(getContext(), R.layout.tab_control_magnification_button, null);
                        button.setCompoundDrawablesWithIntrinsicBounds(mMagImgList.get(i), null, null, null);
                        button.setId(i);
                        button.setTag(mTabList.get(i));
                    }else{
                        button = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                        button.setText(Localization.localize(mTabList.get(i)));
                        button.setTextSize(textSize);
                        button.setCompoundDrawablePadding(0);
                    }

                    mMiddleButtonList.add(button);
                    addView(button, middleParams);

                }

                //add the last button as radiobutton
                if(mMagImgList !=null && !mMagImgList.isEmpty()){
                    lastButton = (RadioButton) inflate(getContext(), R.layout.tab_control_magnification_button, null);
                    lastButton.setCompoundDrawablesWithIntrinsicBounds(mMagImgList.get((size-1)), null, null, null);
                    lastButton.setId(size-1);
                    lastButton.setTag(mTabList.get(size-1));
                    addView(lastButton);
                }else{
                    lastButton = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                    lastButton.setText(Localization.localize(mTabList.get(size-1)));
                    lastButton.setTextSize(textSize);
                    lastButton.setCompoundDrawablePadding(0);
                    // The last text button reuses the first button's LayoutParams object; no
                    // margins are set on it, so both get the same size.
                    addView(lastButton, first);
                }

                setOnCheckedChangeListener(this);

            }else if(size == 1){ //only one button
                // A single tab uses the plain tab_control background. No check listener is set,
                // and firstButton and lastButton are not assigned in this case.
                RadioButton button = (RadioButton) inflate(getContext(), R.layout.tab_control_button, null);
                button.setBackgroundResource(R.drawable.tab_control);
                button.setText(Localization.localize(mTabList.get(size-1)));
                addView(button);
            }
        }

    }

    public void setColorSetting(ColorSetting theme) {
        mColorSetting = theme;
    }

    /**
     * A checked button takes the ColorSetting tb colour for its text, or the app background colour
     * when that is 0; an unchecked one takes colorId. colorId is a colour value, used both for the
     * text and to tint the background with SRC_ATOP, which paints it over the drawable's opaque
     * pixels and keeps their transparency. Needs mColorSetting to be set.
     */
    private void setCheckedStyle(RadioButton button, int resId, int colorId) {
        if (button.isChecked()) {
            button.setTextColor(mColorSetting.getTbColor() != 0 ? mColorSetting.getTbColor() :
                CabinRemote.getApp().getConfigManager().getAppSettings().getBgColor());

        } else {
            button.setTextColor(colorId);
        }
        button.setBackgroundResource(resId);
        button.getBackground().setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Needs drawView to have built two or more tabs, since firstButton and lastButton are
     * dereferenced. Without a ColorSetting only the fixed left, middle and right backgrounds are
     * set. With one, each position picks a solid background when checked and a transparent one
     * otherwise.
     */
    public void refreshButtonStyle() {
        if (mColorSetting != null) {

            setCheckedStyle(firstButton, firstButton.isChecked() ? R.drawable.tab_first_button_solid : R.drawable.tab_first_button_transparent, mColorSetting.getFgColor());

        } else {
            firstButton.setBackgroundResource(R.drawable.tab_control_left);
        }
        for (RadioButton button : mMiddleButtonList) {
            if (mColorSetting != null) {
                setCheckedStyle(button, button.isChecked() ? R.drawable.tab_middle_button_solid : R.drawable.tab_middle_button_transparent, mColorSetting.getFgColor());
            } else {
                button.setBackgroundResource(R.drawable.tab_control_middle);
            }
        }
        if (mColorSetting != null) {
            setCheckedStyle(lastButton, lastButton.isChecked() ? R.drawable.tab_last_button_solid : R.drawable.tab_last_button_transparent, mColorSetting.getFgColor());
        } else {
            lastButton.setBackgroundResource(R.drawable.tab_control_right);
        }
    }

    //re-sets all current radio buttons
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every button is restyled, because the button that was checked before must return to its
        // unchecked look too.
        refreshButtonStyle();
    }

    /**
     * Screen width, minus the side-menu item height on phablets and tablets, minus nodeListWidth,
     * split evenly by integer division. For example, a 1080 px phone with nodeListWidth 0 and 6
     * tabs gives 180 px per button.
     */
    private int getTabButtonWidth(int tabs) {
        
        DisplayMetrics dm = CabinRemote.getApp().getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        int menuPadding = 0;
        if (CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.PHABLET
                || CabinRemote.getApp().getAppSettings().getTargetDeviceKind() == TargetDeviceKind.TABLET) {
            menuPadding = (int) getResources().getDimension(R.dimen.leftmenu_nav_item_height);
        }
        width -= menuPadding;

        width = width - nodeListWidth;

        return (width / tabs);
    }


    private int getTabButtonHeight(int tabs) {

        int minHeghit = (int) getResources().getDimension(R.dimen.tab_control_min_height);
        int extraHeight = (int) getResources().getDimension(R.dimen.tab_container_extra_height_margin);
        getTabButtonWidth(tabs);
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(TEXT_FONT_SIZE);
        paint.getTextBounds(getLongestTabString(), 0, getLongestTabString().length(), bounds);
        int textHeight = bounds.width();
        dpToPx(textHeight);

        // The result is the sum of the min-height and extra-margin dimensions, so it is the same
        // for any tab count.
        return (minHeghit + extraHeight);
    }

    /**
     * Rounds dp times the display density; for example, 15 dp at density 2.0 gives 30 px.
     */
    private int dpToPx(int dp) 
    {
        float scale = CabinRemote.getApp().getApplicationContext().getResources().getDisplayMetrics().density;       
        return Math.round(dp*scale);
    }


    /**
     * Returns the first of the longest names, since the comparison is strict, and null when the
     * list is empty or every name is empty.
     */
    private String getLongestTabString() {
        int size = 0;
        String str = null;
        for (String item : mTabList) {
            if (item.length() > size) {
                size = item.length();
                str = item;
            }
        }
        return str;
    }

    public void setNodeListWidth(int nodeListWidth) {
        this.nodeListWidth = nodeListWidth;
    }


}
