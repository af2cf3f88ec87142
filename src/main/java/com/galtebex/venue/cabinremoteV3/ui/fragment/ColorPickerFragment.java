/*
 * Shows a grid of colour choices for a light and forwards the user's pick to the LightWidget1 set
 * through setClrPickerMessanger, which must be in place before any tap or close click. The
 * constructor with arguments supplies the light's views, instance number, widget info and colour
 * list. A tap repaints the colour box, pushes the key and colour into the messenger, marks the
 * tapped cell as selected and sends control 305, or 393 for honeycomb items. A long press on a
 * honeycomb item opens a HoneycombDialog instead. onStart registers the widget with the cabin
 * proxy and the event bus, status events for control 305 move the highlighted entry, and onDestroy
 * undoes the registration and clears the shared flags.
 */
package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.config.entityinfo.ControlInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.Data.ColorPickerItem;
import com.galtebex.venue.cabinremoteV3.ui.adapter.ColorPickerAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "com.galtebex.venue.cabinremoteV3.ui.fragment.ColorPickerFragment";
    private WidgetInfo mWidgetInfo = null;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static ColorPickerFragment colorPickerInstance;
    private String mParam1;
    private String mParam2;
    /**
     * Passed to the adapter and appended after "/" in the key that the messenger saves.
     */
    private int instance = 0;
    String color, selectedColor, selectedColorKey;
    TextView colorBox;
    ImageView imageLight;
    int orientation;

    private List<String> availableColors;
    private List<String> availableColorsKeys;
    private List<DataMapType.ItemList.Item> colorMap;

    ColorPickerAdapter adapter;
    GridView gridView;
    private List<ColorPickerItem> colors;
    ViewGroup mainLayout;
    LinearLayout colorBoxLayout;
    /**
     * Every use casts this to LightWidget1, so any other fragment here fails on the first tap or
     * close click.
     */
    private Fragment clrPickerMessanger;

    View v;

    private OnFragmentInteractionListener mListener;

    public ColorPickerFragment() {
        // Required empty public constructor
    }
    /**
     * This state lives only in fields, not in the arguments bundle. A copy the framework
     * re-creates through the empty constructor has none of it, so onCreate removes that copy.
     */
    @SuppressLint("ValidFragment")
    public ColorPickerFragment(TextView colorBox, ImageView imageLight, ViewGroup mainLayout, int instance, WidgetInfo widgetInfo, LinearLayout linearLayout, List<ColorPickerItem> colors) {
        this.colorBox = colorBox;
        this.imageLight = imageLight;
        this.mainLayout = mainLayout;
        this.instance = instance;
        this.mWidgetInfo = widgetInfo;
        this.colorBoxLayout = linearLayout;
        this.colors = colors;

    }

    public Fragment getClrPickerMessanger() {
        return clrPickerMessanger;
    }

    public void setClrPickerMessanger(Fragment clrPickerMessanger) {
        this.clrPickerMessanger = clrPickerMessanger;
    }



    /**
     * Fragments made here carry only the two strings; colors, mWidgetInfo and the views supplied
     * by the other constructor stay unset.
     */
    public static ColorPickerFragment newInstance(String param1, String param2) {
        ColorPickerFragment fragment = new ColorPickerFragment();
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
        // A copy that the framework re-creates has none of the light's state, so it takes itself
        // away; the light's colour box opens a new picker.
        if (savedInstanceState != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }


        colorPickerInstance = this;


    }

    /**
     * Builds parallel lists from the data map of control 98: one "#"-prefixed colour per item and
     * its key at the same index. colorMap is a field, so when the controller is missing a map from
     * an earlier call is still used.
     */
    private void getColorsFromDataMap()
    {
        availableColorsKeys = new ArrayList<>();
        ControlInfo colorController = null;
        if (mWidgetInfo != null) {
            colorController = mWidgetInfo.getControlInfo(98);
        }

        if (colorController != null)
        {
            colorMap = colorController.getDataMapInfo().getItemList();
        }
        if (colorMap != null)
        {
            availableColors = new ArrayList<>();
            availableColorsKeys = new ArrayList<>();
            for (DataMapType.ItemList.Item currentItem : colorMap) {
                String value = currentItem.getValue();
                // Values carrying a 0x prefix lose the prefix and anything past six hex digits
                // before the "#" is added.
                if (value.contains("0x") | value.contains("0X")) {
                    value = convertRGBAtoRGB(value);
                }
                availableColors.add("#" + value);
                availableColorsKeys.add(currentItem.getKey());
            }
        }
    }

    /**
     * Needs onCreateView to have run, because gridView and colorBox are dereferenced. Setting the
     * same adapter again makes the grid rebuild every cell, not just redraw it.
     */
    public void updateColorlist(ColorPickerItem pickerItem)
    {
        ColorPickerAdapter customGridAdapter =  (ColorPickerAdapter) gridView.getAdapter();
        customGridAdapter.updateColor(pickerItem);
        gridView.invalidateViews();
        gridView.setAdapter(gridView.getAdapter());
        colorBox.setBackgroundColor(Color.parseColor(pickerItem.getRgb()));
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_color_picker, container, false);
        // Read but not used anywhere else in this class.
        orientation = getResources().getConfiguration().orientation;

        if (v == null) {
            v = inflater.inflate(R.layout.fragment_color_picker, container, false);
        }
        else
        {
            // All grid wiring and bus registration sit in this branch, which runs whenever
            // inflation returned a view.
            gridView = (GridView)v.findViewById(R.id.grid);
            // The adapter gets whatever selectedColorKey holds at this moment, which may already
            // have been set by an earlier status event.
            adapter = new ColorPickerAdapter(getActivity(), colors, instance, mWidgetInfo, selectedColorKey);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    String key = colors.get(position).getId();
                    String color = colors.get(position).getRgb();
                    // With no main layout the colour box keeps its old background, but the
                    // messenger is still updated below.
                    if (mainLayout != null) {

                        Resources res = colorBox.getResources();
                        Drawable drawable = res.getDrawable(R.drawable.rounded_corner_color);
                        // SRC_ATOP paints the chosen colour only over the drawable's opaque
                        // pixels, so the rounded shape is kept.
                        drawable.setColorFilter(Color.parseColor(colors.get(position).getRgb()), PorterDuff.Mode.SRC_ATOP);
                        colorBox.setBackground(drawable);
                    }
                    ((LightWidget1) getClrPickerMessanger()).setSelectedColorKey(colors.get(position).getId());
                    ((LightWidget1) getClrPickerMessanger()).setSelectedColor(color);
                    ((LightWidget1) getClrPickerMessanger()).saveSelectedColorKeyState((key+"/"+instance));



                    ((LightWidget1) getClrPickerMessanger()).sendToMainFrag(mainLayout,key,colorBox,imageLight,colorBoxLayout);

                    // The tapped cell is passed as the reusable view, so the image fetched here is
                    // the one in the cell the user touched.
                    ImageView imageIcon = (ImageView) adapter.getView(position, v, parent).findViewById(R.id.grid_image);
                    if(CabinRemote.getApp().getAppSettings().getCustomColorScheme())
                    {
                        CabinRemote.getResourceManager().setImageBitmap(imageIcon,"lgt_color_button_selected",ImageKind.NONE);
                    }
                    else {
                        imageIcon.setImageResource(R.drawable.color_picker_selected);
                    }

                    // Reset every other item to the idle image
                    for(int index = 0; index<parent.getChildCount();index++)
                    {
                        // Redraws every other visible item with the idle image, leaving only the
                        // tapped one marked selected.
                        ImageView innerImageView = (ImageView) parent.getChildAt(index).findViewById(R.id.grid_image);
                        // Child indexes count only visible cells, so adding the first visible
                        // position maps them back to adapter positions; with first visible 8,
                        // child 2 is position 10.
                        if(position != parent.getFirstVisiblePosition() + index) {
                            if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                                CabinRemote.getResourceManager().setImageBitmap(innerImageView, "lgt_color_button_idle", ImageKind.NONE);
                            }
                            else
                                innerImageView.setImageResource(R.drawable.color_picker);
                        }
                    }





                    System.out.println("Normal click on item: "+colors.get(position).getId());
                    // Honeycomb items are sent as control 393 and all others as control 305, which
                    // is the control id onControlMessageReceived listens for.
                    if(colors.get(position).hasHoneycomb())
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 393, colors.get(position).getId(), ButtonStatus.NONE.getValue());
                    else
                        CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 305, colors.get(position).getId(), ButtonStatus.NONE.getValue());
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                    // Returning true marks the long press as handled, so the normal click handler
                    // does not also fire, even for non-honeycomb items.
                    if(!colors.get(position).hasHoneycomb())
                        return true;
                    HoneycombDialog dialog = new HoneycombDialog(mWidgetInfo, colors.get(position));
                    dialog.show(ColorPickerFragment.this.getActivity().getSupportFragmentManager(), "HoneycombDialog");
                    System.out.println("Long click on item: "+colors.get(position).getId());
                    CabinRemote.getApp().getCabinProxy().control(mWidgetInfo, 393, colors.get(position).getId(), ButtonStatus.NONE.getValue());

                    return true;
                }
            });
            EventBus.register(this);
        }

        ImageButton close = (ImageButton)v.findViewById(R.id.close_btn);
        // With the custom scheme the tint is cleared so the bitmap from the resource manager shows
        // in its own colours.
        if(CabinRemote.getApp().getAppSettings().getCustomColorScheme())
        {
            close.setImageTintList(null);
            close.setScaleType(ImageView.ScaleType.FIT_END);
            CabinRemote.getResourceManager().setImageBitmap(close,"close_idle",ImageKind.NONE);
        }
        close.setOnClickListener(this);


        return v;
    }

    private void popBackFragment() {
        FragmentManager fm = getFragmentManager();
        // Popping with an empty back stack would do nothing useful, so the count is checked first.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }




    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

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
    public void onClick(View v) {
        // The close button is the only view given this listener; closing is left to the
        // LightWidget1.
        if(v.getId()==R.id.close_btn) {
            ((LightWidget1)clrPickerMessanger).closeColorPicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering the widget here pairs with the registration in onStart, and LightWidget1
        // is told the palette is no longer showing.
        if (mWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetInfo);
        }

        EventBus.unregister(this);
        LightWidget1.getInstance().isColorPaletteActive = false;
        // Cleared only when it still points to this fragment, so a newer picker created before
        // this one is destroyed keeps its reference.
        if (colorPickerInstance == this) {
            colorPickerInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering the widget with the cabin proxy lets status events for it arrive through the
        // event bus.
        if (mWidgetInfo != null) {

            CabinRemote.getApp().getCabinProxy().register(mWidgetInfo);
        }
        EventBus.register(this);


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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        // Only status events for widget type "6", the same instance number and control 305 are
        // used.
        if (mWidgetInfo == null) {
            return;
        }

        if ("6".equals(event.response.getWidgetTypeId())
                && mWidgetInfo.getInstanceIdInt() == event.response.getInstanceIdInt() && event.response.getControlIdInt() == 305)
        {
            selectedColorKey = event.response.getValue();
            // When the grid is not built yet the key is still stored, and onCreateView passes it
            // to the new adapter.
            if(selectedColorKey != null && adapter != null) {
                adapter.setActiveOutputs(selectedColorKey);
                adapter.notifyDataSetChanged();
                gridView.setAdapter(adapter);
            }
        }
    }
    /**
     * Splits on 0x in any case and keeps the part after it, cut to six characters; "0x11223344"
     * becomes "112233" and "0xABC" stays "ABC".
     */
    private String convertRGBAtoRGB(String value) {
        String[] splita = value.split("(?i)0x");
        if (splita[1].length() > 6) {
            return splita[1].substring(0, 6);
        }
        return splita[1];
    }

    /**
     * Returns the picker most recently created through onCreate, or null once that picker has been
     * destroyed.
     */
    public static ColorPickerFragment getColorPickerInstance()
    {
        return colorPickerInstance;
    }


}
