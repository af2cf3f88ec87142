/*
 * Drives one light tile: it inflates a layout chosen by layoutRef, places a SeekbarFragment child
 * for intensity, and switches the light on or off when the image is tapped, sending each change
 * through the cabin proxy. Status events from the event bus come back through
 * onControlMessageReceived, which updates lightIsOn, the seekbar, the color box and the color
 * list. The color picker is opened and closed through the MainLightFragment singleton. The owning
 * tile's instance number and its selected key are kept on MainActivity so that onResume can
 * restore them. layoutRef and the widget info must be set before the view is created.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.Data.ColorPickerItem;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.galtebex.venue.cabinremoteV3.ui.widget.SeekbarFragment;
import com.galtebex.venue.cabinremoteV3.util.Utils;
import com.squareup.otto.Subscribe;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on its own views and events from the child seekbar; the host context must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
public class LightWidget1 extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    ImageView imageLight;
    FrameLayout fmsb;
    ViewGroup mainLayout;
    TextView colorBox;
    LinearLayout colorBoxLayout;
    LinearLayout llsb,llsbcol;
    /**
     * parentsb is the parent of the R.id.blank placeholder view, and llsb is inserted into it
     * directly after that placeholder.
     */
    ViewGroup parentsb,parentsbcol;
    FragmentTransaction childFragTransSeek;
    SeekbarFragment fragSeek;
    ColorPickerFragment fragColorPicker;
    LinearLayout.LayoutParams llyo;
    private static final String TAG = "com.galtebex.venue.cabinremoteV3.ui.fragment.LightWidget1";
    private OnFragmentInteractionListener mListener;
    int orientation;
    LinearLayout popupLayout;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    WidgetInfo mWidgetInfo;
    /**
     * This tile's number, set by the three-argument constructor and 1 otherwise; it is compared
     * with colorPickerState on MainActivity to decide whether this tile owns the open picker.
     */
    private int instance = 1;
    private boolean isColorListShowing = false;
    private boolean timerRunning = false;
    int previousIndexsb;
    /**
     * Local on/off state, flipped by taps on the image, by seekbar drags and by status controls
     * 40, 41 and 253.
     */
    boolean lightIsOn = false;
    View v;
    /**
     * Compared case-insensitively against layout codes throughout; left empty it matches none of
     * them, so the default layout and the branches for unlisted codes apply.
     */
    String layoutRef = "";
    /**
     * True between the start and the stop of a seekbar touch; while it is set, incoming intensity
     * and on/off status neither move the thumb nor redraw the icon.
     */
    private boolean userIsInteracting = false;
    protected int progressValue;
    /**
     * For layouts 62, 63 and 47, holds the seekbar value saved when a tap turns the light off, and
     * it is restored on the next tap that turns it on.
     */
    private int storedSeekbarProgress = 0;

    private List<String> availableColors;
    /**
     * Items of the data map of control 98, read again on each getColorFromKey call.
     */
    private List<DataMapType.ItemList.Item> colorMap;
    /**
     * Static; onCreate sets it to the most recently created tile, so with several tiles
     * getInstance returns the last one created.
     */
    private static LightWidget1 colorFraginstance;
    String selectedColor;
    /**
     * Every use casts this to MainLightFragment, so only such a fragment may be stored here.
     */
    private Fragment clrBoxDeselectLight;
    String selectedColorKey;
    View previousShadeView1;

    public Fragment getClrBoxDeselectLight() {
        return clrBoxDeselectLight;
    }

    public void setClrBoxDeselectLight(Fragment clrBoxDeselectLight) {
        this.clrBoxDeselectLight = clrBoxDeselectLight;
    }
    /**
     * The lint check for fragment constructors with arguments is suppressed; these values live
     * only in fields, not in the arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public LightWidget1(int index, View prevShade, LinearLayout colorPickerFrag) {
        this.instance = index;
        this.previousShadeView1 = prevShade;
        this.popupLayout = colorPickerFrag;
    }

    public LightWidget1() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle, and onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static LightWidget1 newInstance(String param1, String param2) {
        LightWidget1 fragment = new LightWidget1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        colorFraginstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Orientation is read once here; showSeekbar and setBackgroundColorBox size their views
        // from this stored value.
        orientation = this.getResources().getConfiguration().orientation;
        // Layouts 62, 63, 47 and 40 use the alternative layout widget_light1_b; every other code,
        // including the empty default, uses widget_light1.
        if (layoutRef.compareToIgnoreCase("62") == 0 || layoutRef.compareToIgnoreCase("63") == 0 || layoutRef.compareToIgnoreCase("47") == 0 || layoutRef.compareToIgnoreCase("40") == 0)
            v = inflater.inflate(R.layout.widget_light1_b, container, false);
        else
            v = inflater.inflate(R.layout.widget_light1, container, false);

        // initGUI must run first, because showSeekbar and the listener setup below use the views
        // it looks up.
        initGUI(v);
        showSeekbar(v);

        // For layouts 21, 1, 40 and 47 the color box is hidden and gets no click listener, so the
        // picker cannot be opened from it.
        if (layoutRef.compareToIgnoreCase("21") == 0 || layoutRef.compareToIgnoreCase("1") == 0 || layoutRef.compareToIgnoreCase("40") == 0||layoutRef.compareToIgnoreCase("47") == 0) {
            colorBoxLayout.setVisibility(View.GONE);
        } else {
            colorBox.setOnClickListener(this);
        }
        if (mWidgetInfo != null) {
            // The image is replaced only when the resource manager returns something other than
            // its unknown-image bitmap, so a missing image keeps the layout's default.
            Bitmap bmap = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
            if (bmap != CabinRemote.getResourceManager().getmBitmapImgUnknown()) {
                imageLight.setImageBitmap(bmap);
            }
        }

        mainLayout.setOnClickListener(this);
        imageLight.setOnClickListener(this);
        EventBus.register(this);
        // With debugColorPalette false this does nothing; when true, the color list is filled from
        // the built-in test palette.
        if (debugColorPalette) {
            parseColorPaletteValue(testColorPalettevalue);
        }

        // Layouts 29 and 30 take their color list from the data map of control 98 instead of
        // waiting for a palette in status 392.
        if (layoutRef.compareToIgnoreCase("29") == 0 || layoutRef.compareToIgnoreCase("30") == 0) {
            getColorsFromDatamap();
        }

        return v;
    }

    public String getSelectedColorKey() {
        return selectedColorKey;
    }

    public void setSelectedColorKey(String selectedColorKey) {
        this.selectedColorKey = selectedColorKey;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Marks the palette active, makes this tile MainLightFragment's deselect target, passes this
     * tile's views and key to setFinalValue, and then asks MainLightFragment to show the popup
     * with the current key, color, color list and layoutRef.
     */
    @SuppressLint("ResourceType")
    public void showColorPicker() {

        isColorPaletteActive = true;

        MainLightFragment.getInstance().setClrBoxDeselect(this);

        if (getClrBoxDeselectLight() != null ) {
            ((MainLightFragment) getClrBoxDeselectLight()).setFinalValue(mainLayout, selectedColorKey, colorBox, imageLight, colorBoxLayout);
        }

        MainLightFragment.getInstance().showColorPickerPopup(colorBox, imageLight, mainLayout, instance, mWidgetInfo, selectedColorKey, selectedColor, this, colorBoxLayout, colors, layoutRef);
    }

    /**
     * After the template views are restored, togglePicker runs; while the image still has the
     * highlight background, it takes its closing branch.
     */
    @SuppressLint("ResourceType")
    public void closeColorPicker() {

        // In landscape this restores the views that togglePicker hid
        // before the picker was shown.
        if (MainLightFragment.getInstance().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainLightFragment.getInstance().lightLayoutPlace.setVisibility(View.VISIBLE);
        }
        else {
            for (int i = 0; i < MainLightFragment.getInstance().placeHolders.size(); i++) {
                MainLightFragment.getInstance().placeHolders.get(i).setVisibility(View.VISIBLE);
            }
        }

        togglePicker();
    }

    /**
     * Chooses between opening and closing from the image's background color. Example: a background
     * set by Color.parseColor("#467dbc") is 0xFF467DBC; masking it with 0xFFFFFF gives 0x467DBC,
     * which formats as "#467DBC" and matches, so the picker closes.
     */
    private void togglePicker() {
        //Get the background color of the light image

        Drawable drawable = imageLight.getBackground();
        // With no background drawable the value 0 formats as "#000000", which never matches, so
        // the picker opens.
        int backgroundColor = 0;
        if (drawable != null) {
            ColorDrawable colorDrawable = (ColorDrawable) imageLight.getBackground();
            backgroundColor = colorDrawable.getColor();
        }
        else backgroundColor = 0;

        //Convert the background color to a hex string
        String matchColor = String.format("#%06X", 0xFFFFFF & backgroundColor);

        //If it is the highlight color then hide the popUp and set the selected color
        if (matchColor != null && (matchColor).equalsIgnoreCase("#467DBC")) {

            // When closing, the top entry of the parent fragment manager's back stack is popped if
            // there is one; then the highlight is cleared and selectedColor is read again from the
            // key.
            if(getFragmentManager().getBackStackEntryCount()>0){
                getFragmentManager().popBackStackImmediate();
            }
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            imageLight.setBackgroundColor(Color.TRANSPARENT);
            selectedColor = getColorFromKey(selectedColorKey);
        } else {
            mainLayout.setBackgroundColor(Color.parseColor("#467dbc"));
            imageLight.setBackgroundColor(Color.parseColor("#467dbc"));
            // When opening, if MainActivity says this tile owned the picker and a
            // ColorPickerFragment still exists, the stored key wins over the current one. Example:
            // stored "3/2" on tile 2 gives selectedColorKey "3".
            if(getColorPickerState() == instance && hasOpenedDialogs() && getSelectedColorKeyState() != null){
                String[] storedSelectedColor = getSelectedColorKeyState().split("/");
                // Index 1 relies on the "key/instance" format written a few lines below.
                if(storedSelectedColor[1].equalsIgnoreCase(String.valueOf(instance))){
                    selectedColorKey = storedSelectedColor[0];
                }
            }
            // Ownership is recorded before the popup is shown, so onResume and the other tiles can
            // see which tile opened it.
            setColorPickerState(instance);
            // A null key is stored as "null/2" for tile 2, and getColorFromKey treats the string
            // "null" as having no key.
            saveSelectedColorKeyState(selectedColorKey + "/" + instance);
            selectedColor = getColorFromKey(selectedColorKey);

            if (clrBoxDeselectLight != null ) {
                // The previous selection is cleared only when the current deselect target's tag
                // differs from this tile's instance number and a picker fragment is still present.
                if(((MainLightFragment) clrBoxDeselectLight).getFinalValue() != null && !String.valueOf(instance).equals(MainLightFragment.getInstance().getClrBoxDeselect().getTag())) {
                    if (hasOpenedDialogs() && ((MainLightFragment) clrBoxDeselectLight).getFinalValue() != null) {
                        deselectPreviousSelection(((MainLightFragment) clrBoxDeselectLight).getFinalValue());
                    }
                }
            }

            //Hide the template fragment widgets
            if (MainLightFragment.getInstance().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                MainLightFragment.getInstance().lightLayoutPlace.setVisibility(View.GONE);
            } else {
                MainLightFragment.getInstance().mainLayout3.setVisibility(View.GONE);
                for (int i = 0; i < MainLightFragment.getInstance().placeHolders.size(); i++) {
                    MainLightFragment.getInstance().placeHolders.get(i).setVisibility(View.GONE);
                }
            }
            showColorPicker();
        }
    }

    /**
     * Reads item keys "1" to n, where n is the item count, so the data map's keys must run
     * consecutively from 1. Example: three items give ids "1", "2" and "3". Every entry gets point
     * "0" and the flag false, unlike parsed palettes.
     */
    private void getColorsFromDatamap() {
        DataMapInfo lightTypes = Utils.getDataMapForControlId(98, mWidgetInfo);
        colors = new ArrayList<>();
        for (int i = 1; i <= lightTypes.getItemList().size(); i++) {
            String _id = String.valueOf(i);
            String rgba = lightTypes.getItemValue(String.valueOf(i));
            String _rgb = "#" + convertRGBAtoRGB(rgba);
            System.out.println("id: " + _id);
            System.out.println("rgb: " + _rgb);
            String _point = "0";
            System.out.println("point: " + _point);
            colors.add(new ColorPickerItem(_id, _rgb, _point, false));
        }
    }

    /**
     * The list handed to the picker popup; getColorsFromDatamap and parseColorPaletteValue each
     * replace it with a new list.
     */
    List<ColorPickerItem> colors = new ArrayList<>();

    private Boolean debugColorPalette = false;
    boolean isColorPaletteActive = false;
    /**
     * Test palette in the same JSON shape that status 392 delivers: an object keyed by id, each
     * value holding "rgb" and "point" strings.
     */
    private String testColorPalettevalue = "{\n" +
            "  \"10\":{\n" +
            "     \"rgb\":\"0xFFF3D8FF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"9\":{\n" +
            "     \"rgb\":\"0xF406FCFF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"8\":{\n" +
            "     \"rgb\":\"0x8906FCFF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"7\":{\n" +
            "     \"rgb\":\"0x06E3FCFF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"6\":{\n" +
            "     \"rgb\":\"0x060EFCFF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"5\":{\n" +
            "     \"rgb\":\"0x2DFC06FF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"4\":{\n" +
            "     \"rgb\":\"0xECFC06FF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"3\":{\n" +
            "     \"rgb\":\"0xFCA206FF\",\n" +
            "     \"point\":\"12\"\n" +
            "  },\n" +
            "  \"2\":{\n" +
            "     \"rgb\":\"0xFFEC99FF\",\n" +
            "     \"point\":\"5\"\n" +
            "  },\n" +
            "  \"1\":{\n" +
            "     \"rgb\":\"0xFC0606FF\",\n" +
            "     \"point\":\"95\"\n" +
            "  }\n" +
            "}";
    private String testColorPaletteValue2 = "{\n" +
            "  \"1\":{\n" +
            "     \"rgb\":\"0xFFF3D8FF\",\n" +
            "     \"point\":\"0\"\n" +
            "  },\n" +
            "  \"2\":{\n" +
            "     \"rgb\":\"0xF406FCFF\",\n" +
            "     \"point\":\"50\"\n" +
            "  },\n" +
            "  \"3\":{\n" +
            "     \"rgb\":\"0x8906FCFF\",\n" +
            "     \"point\":\"99\"\n" +
            "  }\n" +
            "}";

    /**
     * Passes a selection to setFinalValue on the MainLightFragment, in the same argument order
     * that showColorPicker uses.
     */
    public void sendToMainFrag(ViewGroup mainLayouts, String selected_Color, TextView colorBox1, ImageView imageview, LinearLayout coloBoxLayout ) {
        if (getClrBoxDeselectLight() != null ) {
            ((MainLightFragment) getClrBoxDeselectLight()).setFinalValue(mainLayouts, selected_Color, colorBox1, imageview, coloBoxLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Paired with the registration in onStart, so the proxy holds this widget only between start
     * and stop.
     */
    @Override
    public void onStop() {
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }
        super.onStop();
    }

    /**
     * Paired with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
    }

    /**
     * Builds a FrameLayout with id 1 inside a vertical LinearLayout, inserts it after the blank
     * placeholder and commits a new SeekbarFragment into it. Each call creates new views and a new
     * fragment, which is why showSeekBar removes the old llsb first.
     */
    @SuppressLint("ResourceType")
    private void showSeekbar(View v) {
        // The seekbar takes 57% of the display width in pixels; for example, 1080 gives 57 * 1080
        // / 100 = 615.
        int seekbarWidth = 57 * getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            fmsb = new FrameLayout(getContext());
            if (layoutRef.compareToIgnoreCase("62") == 0 || layoutRef.compareToIgnoreCase("63") == 0)
                fmsb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            else
                fmsb.setLayoutParams(new FrameLayout.LayoutParams(seekbarWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The child transaction below places the seekbar into the container with this id.
            fmsb.setId(1);
            llsb = new LinearLayout(getContext());
            llyo = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            llyo.setMargins(0, 20, 0, 0);
            llyo.gravity = Gravity.CENTER;
        } else {
            fmsb = new FrameLayout(getContext());
            fmsb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fmsb.setId(1);
            llsb = new LinearLayout(getContext());
            llyo = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            llyo.setMargins(0, 10, 0, 15);
            llyo.gravity = Gravity.CENTER;
        }
        llsb.setLayoutParams(llyo);
        llsb.setOrientation(LinearLayout.VERTICAL);
        llsb.addView(fmsb);

        View view = v.findViewById(R.id.blank);
        parentsb = (ViewGroup) view.getParent();
        previousIndexsb = parentsb.indexOfChild(view);
        parentsb.addView(llsb, previousIndexsb + 1);
        childFragTransSeek = getChildFragmentManager().beginTransaction();
        fragSeek = new SeekbarFragment();
        Bitmap bmap;
        ResourceManager resourceManager = CabinRemote.getResourceManager();
        // The marker icon depends on the custom color scheme setting.
        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
            bmap = resourceManager.getImageBitmap("marker_brt_horz_idle", ImageKind.NONE);
        } else {
            bmap = resourceManager.getImageBitmap("np_port_brtmarker_idle", ImageKind.NONE);
        }
        Drawable icon = new BitmapDrawable(this.getResources(), bmap);
        fragSeek.changeIcon(icon);
        fragSeek.setSeekBarListener(this);
        // The listed layouts keep the seekbar enabled while the light is off; for all others it
        // starts disabled until the light is turned on.
        if (layoutRef.compareToIgnoreCase("19") != 0 && layoutRef.compareToIgnoreCase("40") != 0 && layoutRef.compareToIgnoreCase("20") != 0 && layoutRef.compareToIgnoreCase("29") != 0 && layoutRef.compareToIgnoreCase("30") != 0 && layoutRef.compareToIgnoreCase("47") != 0 && layoutRef.compareToIgnoreCase("62") != 0 && layoutRef.compareToIgnoreCase("63") != 0) {
            fragSeek.setDisabled(!lightIsOn);
        }

        childFragTransSeek.replace(fmsb.getId(), fragSeek);
        // commitAllowingStateLoss lets the commit run even after state is saved, but then the
        // change may not survive a state restore.
        childFragTransSeek.addToBackStack(null);
        childFragTransSeek.commitAllowingStateLoss();

    }

    @SuppressLint("ResourceType")
    private void initGUI(View rootView) {
        colorBox = rootView.findViewById(R.id.colorBox11);
        mainLayout = rootView.findViewById(R.id.mainLayout1);
        colorBoxLayout = rootView.findViewById(R.id.colorBoxLayout);
        // The color box background starts as the disabled variant, matching the light's initial
        // off state.
        setCustomColorBoxLayout("disabled");
        imageLight = rootView.findViewById(R.id.imageLight);
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }


    /**
     * Removes the picker fragment and any picker views, rebuilds the seekbar views from scratch
     * and resets the tile background to #484848.
     */
    public void showSeekBar() {
        childFragTransSeek.remove(fragColorPicker);

        if (parentsbcol != null) {
            parentsbcol.removeView(llsbcol);
            llsbcol.removeAllViews();
        }
        parentsb.removeView(llsb);
        llsb.removeAllViews();
        showSeekbar(v);
        mainLayout.setBackgroundColor(Color.parseColor("#484848"));
        mainLayout.setPadding(0, 0, 0, 0);
    }

    @SuppressLint({"ResourceType", "NewApi"})
    @Override
    public void onClick(View v) {
        // Clicks on mainLayout also arrive here, but they match neither id and have no effect.
        int id = v.getId();
        if (id == R.id.colorBox11) {
            // The color box does nothing while the light is off.
            if (!lightIsOn) {
                return;
            }
            if (fragColorPicker != null && fragColorPicker.isVisible()) {
                showSeekBar();
            } else {
                togglePicker();
            }
        } else if (id == R.id.imageLight) {
            if (lightIsOn) {
                // Turning off by tap on layouts 62, 63 and 47 saves the current progress, then
                // resets the seekbar but keeps it enabled.
                if (layoutRef.compareToIgnoreCase("62") == 0 || layoutRef.compareToIgnoreCase("63") == 0 || layoutRef.compareToIgnoreCase("47") == 0){
                    storedSeekbarProgress = fragSeek.getSeekBarValue();
                    fragSeek.resetSeekBar();
                    fragSeek.setDisabled(false);
                }
                Bitmap bmap = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
                if (bmap != CabinRemote.getResourceManager().getmBitmapImgUnknown())
                    imageLight.setImageBitmap(bmap);
                imageLight.clearColorFilter();
                setCustomColorBoxLayout("disabled");
                // Layouts 1, 19, 20, 30 and 63 turn off with control 254 and on with control 253;
                // all others use control 40 with "false" or "true".
                if (layoutRef.compareToIgnoreCase("1") == 0 || layoutRef.compareToIgnoreCase("19") == 0 || layoutRef.compareToIgnoreCase("20") == 0 || layoutRef.compareToIgnoreCase("30") == 0 || layoutRef.compareToIgnoreCase("63") == 0) {
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,254, "false", ButtonStatus.NONE.getValue());
                } else {
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,40, "false", ButtonStatus.NONE.getValue());
                }

                // The listed layouts leave the seekbar as it is when turned off; all others reset
                // and disable it.
                if (layoutRef.compareToIgnoreCase("40") == 0 || layoutRef.compareToIgnoreCase("29") == 0 || layoutRef.compareToIgnoreCase("30") == 0 || layoutRef.compareToIgnoreCase("47") == 0 || layoutRef.compareToIgnoreCase("62") == 0 || layoutRef.compareToIgnoreCase("63") == 0) {

                }else {
                    fragSeek.resetSeekBar();
                    fragSeek.setDisabled(true);
                }
                lightIsOn = false;
            } else {
                if (layoutRef.compareToIgnoreCase("62") == 0 || layoutRef.compareToIgnoreCase("63") == 0 || layoutRef.compareToIgnoreCase("47") == 0){
                    fragSeek.setSeekbarPosition(storedSeekbarProgress);
                }

                // Layout 40 never enables the seekbar on a tap.
                if(layoutRef.compareToIgnoreCase("40") != 0)
                    fragSeek.setDisabled(false);
                // The selected image name replaces "idle" with "selected", for example "lamp_idle"
                // becomes "lamp_selected"; if no such image exists, the current image is tinted
                // with highlighted_cr3 using MULTIPLY.
                Bitmap bmap = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg().replace("idle", "selected"), ImageKind.NONE);
                if (bmap != CabinRemote.getResourceManager().getmBitmapImgUnknown())
                    imageLight.setImageBitmap(bmap);
                else
                    imageLight.setColorFilter(getResources().getColor(R.color.highlighted_cr3), PorterDuff.Mode.MULTIPLY);
                setCustomColorBoxLayout("idle");
                if (layoutRef.compareToIgnoreCase("1") == 0 || layoutRef.compareToIgnoreCase("19") == 0 || layoutRef.compareToIgnoreCase("20") == 0 || layoutRef.compareToIgnoreCase("30") == 0 || layoutRef.compareToIgnoreCase("63") == 0) {
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,253, "true", ButtonStatus.NONE.getValue());
                } else {
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,40, "true", ButtonStatus.NONE.getValue());
                }
                lightIsOn = true;
            }
        }
    }

    /**
     * Portrait width is 35 dp in pixels, rounded; at density 2.0 that is 35 * 2 + 0.5 = 70.5,
     * which becomes 70. In landscape the width is match_parent, the height is always match_parent,
     * and the margin is applied on all four sides.
     */
    public LinearLayout.LayoutParams setBackgroundColorBox(int margin) {
        LinearLayout.LayoutParams layoutParams1 = null;
        int height, width;
        final float scale = getContext().getResources().getDisplayMetrics().density;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
            width = (int) (35 * scale + 0.5f);
        } else {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Both constructor slots get WRAP_CONTENT; the width and height are set again below.
        layoutParams1 = new LinearLayout.LayoutParams(height,
                height);
        layoutParams1.setMargins(margin, margin, margin, margin);
        layoutParams1.width = width;
        layoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
        return layoutParams1;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    //Deselect the previous color box selection
    @SuppressLint("ResourceAsColor")
    private void deselectPreviousSelection(List<Object> previousSelection) {

        Object object = previousSelection.get(1);
        // A key given as the string "null" is skipped, so selectedColor keeps its current value.
        if (object instanceof String && !object.equals("null")) {
            selectedColor = getColorFromKey((String) previousSelection.get(1));
        }

        TextView textView = (TextView) previousSelection.get(2);
        ViewGroup viewgrpParent = (ViewGroup) previousSelection.get(0);
        viewgrpParent.setBackgroundColor(Color.parseColor("#484848"));
        LinearLayout linearLayout = (LinearLayout) previousSelection.get(4);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        ImageView imageview = (ImageView) previousSelection.get(3);
        imageview.setBackgroundColor(Color.parseColor("#484848"));
    }

    /**
     * The state lives on MainActivity, so every tile sees the same value; 0 is read in onResume as
     * no owner. The cast requires a MainActivity host.
     */
    public void setColorPickerState(int state){
        ((MainActivity)getActivity()).colorPickerState=state;
    }
    private int getColorPickerState(){
        return ((MainActivity)getActivity()).colorPickerState;
    }
    /**
     * Stored as "key/instance", which togglePicker and onResume split on "/".
     */
    public void saveSelectedColorKeyState(String status){
        ((MainActivity)getActivity()).selectedColorPickerState=status;
    }
    public String getSelectedColorKeyState(){
        return ((MainActivity)getActivity()).selectedColorPickerState;
    }
    /**
     * Returns true as soon as any ColorPickerFragment is in the parent fragment manager's list,
     * whichever tile opened it.
     */
    public boolean hasOpenedDialogs(){
        boolean colorDialogIsOpened=false;
        if(getFragmentManager()!=null){
            List<Fragment> fragmentList=getFragmentManager().getFragments();
            if(fragmentList!=null){
                for(Fragment frag:fragmentList){
                    if(frag instanceof ColorPickerFragment){
                        colorDialogIsOpened=true;
                        break;
                    }
                }
            }
        }
        return colorDialogIsOpened;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
        // With no owner recorded, the remembered key is dropped.
        if(getColorPickerState() == 0){
            selectedColorKey = null;
        }
        if (getColorPickerState()  == instance && hasOpenedDialogs()){
            // Replays a color box click to reopen the picker; it goes through the same checks in
            // onClick, so nothing happens while lightIsOn is false.
            onClick(colorBox);
        } else if ( getColorPickerState()  == instance && getSelectedColorKeyState() != null){
            String[] storedSelectedColor = getSelectedColorKeyState().split("/");
            // Otherwise the stored key is restored and the color box is painted from the color
            // list.
            if(storedSelectedColor[1].equalsIgnoreCase(String.valueOf(instance))){
                selectedColorKey = storedSelectedColor[0];
                getColorRespFromRack(selectedColorKey);
            }
        }
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Throws if the host context does not implement the listener interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user changes are sent as control 96; programmatic moves are only logged. Example:
        // dragging to 0 with the light on sets lightIsOn false and sends "0".
        if (fromUser) {
            Log.d(this.getClass().getSimpleName(), "Seekbar changed to " + progress);
            if (!lightIsOn) {
                lightIsOn = true;
                // During a touch, userIsInteracting is set, so these calls change lightIsOn but
                // leave the icon untouched until onStopTrackingTouch refreshes it.
                handleLightOnOffStatus();
            }

            if (progress == 0) {
                lightIsOn = false;
                handleLightOnOffStatus();
            }
            CabinRemote.getApp().getCabinProxy().control(mWidgetInfo,96, String.valueOf(progress), ButtonStatus.NONE.getValue());
        } else {
            Log.d(this.getClass().getSimpleName(), "Update from the rack " + progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userIsInteracting = true;
        Log.d("On start -> ", "UsrInteracting: " + userIsInteracting);
    }

    /**
     * Clearing the flag first is needed: handleLightOnOffStatus returns early while the flag is
     * set.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userIsInteracting = false;
        handleLightOnOffStatus();
        Log.d("On stop -> ", "UsrInteracting: " + userIsInteracting);
    }

    /**
     * Redraws the icon, seekbar and color box from lightIsOn; it does nothing while a seekbar
     * touch is in progress.
     */
    private void handleLightOnOffStatus() {
        if (!userIsInteracting) {

            if (lightIsOn) {
                Bitmap bmap = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg().replace("idle", "selected"), ImageKind.NONE);
                if (bmap != CabinRemote.getResourceManager().getmBitmapImgUnknown())
                    imageLight.setImageBitmap(bmap);
                else
                    imageLight.setColorFilter(getResources().getColor(R.color.highlighted_cr3), PorterDuff.Mode.MULTIPLY);
                // Layouts 19, 20 and 40 do not re-enable the seekbar when the light comes on.
                if (layoutRef.compareToIgnoreCase("19") != 0 && layoutRef.compareToIgnoreCase("20") != 0 &&layoutRef.compareToIgnoreCase("40") != 0) {
                    fragSeek.setDisabled(false);
                }
                setCustomColorBoxLayout("idle");
            } else {
                // The listed layouts keep the seekbar when the light goes off, except that layout
                // 40 still has its position reset below; all others reset and disable it.
                if (layoutRef.compareToIgnoreCase("19") == 0 || layoutRef.compareToIgnoreCase("20") == 0 || layoutRef.compareToIgnoreCase("29") == 0 || layoutRef.compareToIgnoreCase("30") == 0 || layoutRef.compareToIgnoreCase("40") == 0 || layoutRef.compareToIgnoreCase("47") == 0 || layoutRef.compareToIgnoreCase("62") == 0 || layoutRef.compareToIgnoreCase("63") == 0) {
                } else {
                    fragSeek.resetSeekBar();
                    fragSeek.setDisabled(true);
                }
                if (layoutRef.compareToIgnoreCase("40")==0){
                    fragSeek.resetSeekBar();
                }

                Bitmap bmap = CabinRemote.getResourceManager().getImageBitmap(mWidgetInfo.getImg(), ImageKind.NONE);
                if (bmap != CabinRemote.getResourceManager().getmBitmapImgUnknown())
                    imageLight.setImageBitmap(bmap);
                imageLight.clearColorFilter();
                setCustomColorBoxLayout("disabled");
            }
        }
    }

    /**
     * Applies only with the custom color scheme; the image name is built from the type, so "idle"
     * loads "lgt_color_button_idle".
     */
    private void setCustomColorBoxLayout(String type) {
        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
            Bitmap bmap = CabinRemote.getResourceManager().getImageBitmap("lgt_color_button_"+type,ImageKind.NONE);
            Drawable icon = new BitmapDrawable(this.getResources(), bmap);
            colorBoxLayout.setBackground( icon);
        }
    }

    /**
     * Counts down 1000 ms with 500 ms ticks that do nothing; when it finishes, it clears the touch
     * flag, redraws the on/off state and clears timerRunning.
     */
    private void startTimer() {
        CountDownTimer timer = new CountDownTimer(1000,500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                userIsInteracting = false;
                handleLightOnOffStatus();
                Log.d("Timer End: -> ", "UsrInteracting: " + userIsInteracting);
                timerRunning = false;
            }
        }.start();

    }
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (mWidgetInfo == null) return;
        // Only events for widget type "6" with this widget's instance id are handled.
        if ("6".equals(event.response.getWidgetTypeId()) && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            switch (event.response.getControlIdInt()) {

                case 392:
                    // Control 392 carries a JSON palette; empty values are ignored, otherwise the
                    // color list is replaced.
                    if (!event.response.getValue().equals(""))
                        parseColorPaletteValue(event.response.getValue());
                    break;
                case 393: {
                    // Control 393 carries a color key; "-1" and empty values are ignored. An
                    // unknown key leaves selectedColor at its previous value.
                    if (!event.response.getValue().equals("-1") && !event.response.getValue().equals("")) {
                        this.selectedColorKey = event.response.getValue();
                        this.selectedColor = getColorFromKey(selectedColorKey);
                        colorBox.setBackgroundColor(Color.parseColor(selectedColor));
                    }
                    break;
                }

                case 253: {
                    // Only these layouts use control 253 for the on/off state
                    if (layoutRef.compareToIgnoreCase("1") == 0 || layoutRef.compareToIgnoreCase("19") == 0 || layoutRef.compareToIgnoreCase("20") == 0|| layoutRef.compareToIgnoreCase("30") == 0 || layoutRef.compareToIgnoreCase("47") == 0 || layoutRef.compareToIgnoreCase("63") == 0) {
                        lightIsOn = event.response.getValue().compareToIgnoreCase("true") == 0;
                        // lightIsOn is already updated, so the refresh in onStopTrackingTouch uses
                        // the new state.
                        if (userIsInteracting)
                            return;
                        handleLightOnOffStatus();
                    }
                    break;
                }
                case 41:
                // Controls 40 and 41 are handled identically and apply to every layout.
                case 40: {
                    lightIsOn = event.response.getValue().compareToIgnoreCase("true") == 0;
                    if (userIsInteracting)
                        return;
                    handleLightOnOffStatus();
                    break;

                }
                case 238:
                {
                    // The value "true" dims the image to 30% alpha and disables both the image and
                    // the seekbar; any other value enables them.
                    if (event.response.getValue().equalsIgnoreCase("true")) {
                        imageLight.setEnabled(false);
                        imageLight.setAlpha(0.3f);
                        fragSeek.setDisabled(true);

                    } else {
                        imageLight.setAlpha(1f);
                        imageLight.setEnabled(true);

                        fragSeek.setDisabled(false);
                    }
                    break;
                }
                case 96:
                {
                    // Intensity updates are dropped during a touch, so the thumb does not jump
                    // under the finger.
                    if (userIsInteracting)
                        return;
                    updateLightIntensity(event.response.getValue());
                    break;

                }

                case 305: {
                    // The key is taken as given, even if empty; the box is painted only if an
                    // entry in the color list has that id.
                    this.selectedColorKey = event.response.getValue();
                    getColorRespFromRack(selectedColorKey);

                    break;
                }
                case 413: {
                    if (!event.response.getValue().equals("")) {
                        this.selectedColor = event.response.getValue();
                        // Control 413 carries the color itself. Example: "0x112233FF" becomes
                        // "112233", then "#112233". A value that is not a hex color makes
                        // Color.parseColor throw.
                        String rgb = convertRGBAtoRGB(selectedColor);
                        if(!rgb.contains("#")){
                            rgb = "#" +rgb;
                        }

                        int setColor = Color.parseColor(rgb);
                        colorBox.setBackgroundColor(setColor);
                    }
                    break;
                }

                default:
                    break;
            }

        }
    }

    /**
     * Rebuilds the color list from a JSON object whose keys are ids and whose values hold "rgb"
     * and "point"; entries follow the object's key order and are flagged true. A missing "rgb" or
     * "point" field fails on getAsString.
     */
    private void parseColorPaletteValue(String value) {
        colors= new ArrayList();
        List<String> colorPointList = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonObject obj = parser.parse(value).getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            String _id = entry.getKey().toString();
            String rgba = entry.getValue().getAsJsonObject().get("rgb").getAsString();
            String _rgb = "#" + convertRGBAtoRGB(rgba);
            System.out.println("id: " + _id);
            System.out.println("rgb: " + _rgb);
            String _point = entry.getValue().getAsJsonObject().get("point").getAsString();
            System.out.println("point: " + _point);
            colors.add(new ColorPickerItem(_id, _rgb, _point, true));
        }
    }


    /**
     * Looks the key up first in the data map of control 98, then in the color list; a match in the
     * color list overrides one from the data map. A null key or the string "null" gives "#FFFFFF",
     * and with no match the previous selectedColor is returned.
     */
    public String getColorFromKey(String key) {
        ControlInfo controlInfo = null;
        if (mWidgetInfo != null) {
            controlInfo = mWidgetInfo.getControlInfo(98);
        }

        if (controlInfo != null) {
            colorMap = controlInfo.getDataMapInfo().getItemArrayList();
        }
        if(key instanceof String && !key.equals("null")){
            if (colorMap != null) {
                availableColors = new ArrayList<>();
                for (DataMapType.ItemList.Item selectColor : colorMap) {
                    if (selectColor.getKey().equalsIgnoreCase(key)) {
                        String colour = selectColor.getValue();
                        // Values with a 0x prefix are cut to six hex digits; other values are used
                        // as they are behind "#".
                        colour = (colour.contains("0x") || colour.contains("0X")) ? convertRGBAtoRGB(colour) : colour;
                        selectedColor = "#" + colour;
                    }
                }
            }

            if (colors != null) {
                for (ColorPickerItem color : colors) {
                    if (key.equalsIgnoreCase(color.getId())) {
                        selectedColor = color.getRgb();
                    }
                }
            }

        }else{
            selectedColor = "#FFFFFF";
        }
        return selectedColor;
    }

    /**
     * Paints the color box for each entry whose id matches, so the last match wins; with no match,
     * the box is left unchanged.
     */
    public void getColorRespFromRack(String ctlValue) {
        //this for loop will get the rgb from the rack for the selected id
        for (ColorPickerItem color : colors) {
            if (color.getId().compareToIgnoreCase(ctlValue) == 0) {
                colorBox.setBackgroundColor(Color.parseColor(color.getRgb()));
            }
        }
    }

    private void updateLightIntensity(String value) {
        if (userIsInteracting)
            return;
        try {
            // Parses with the default locale's number format and truncates; "45" gives 45, and in
            // a locale with a "." decimal separator "45.7" also gives 45. A parse failure is
            // printed and leaves the seekbar unchanged.
            progressValue = NumberFormat.getNumberInstance().parse(value).intValue();
            fragSeek.setSeekbarPosition(progressValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a 0x or 0X prefix and keeps at most the first six characters. Example: "0x112233FF"
     * splits into "" and "112233FF", position 1 is used, and the result is "112233"; without a
     * prefix, "AABBCCDD" gives "AABBCC".
     */
    private String convertRGBAtoRGB(String rgba) {
        String[] outputArray = rgba.split("(?i)0x");
        int stringPosition = 0;
        if (rgba.contains("0x") || rgba.contains("0X"))
            stringPosition = 1;
        return outputArray[stringPosition].length() > 6 ? outputArray[stringPosition].substring(0, 6) : outputArray[stringPosition];
    }
    /**
     * Returns the tile most recently passed through onCreate, or null before any tile is created.
     */
    public static LightWidget1 getInstance() {
        return colorFraginstance;
    }
}
