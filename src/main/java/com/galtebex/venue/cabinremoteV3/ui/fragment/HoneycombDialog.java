package com.galtebex.venue.cabinremoteV3.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.Data.ColorPickerItem;
import com.galtebex.venue.cabinremoteV3.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HoneycombDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Equals the cell count built by calculateHoneycombValues: rows of 6..11..6 give
     * 2*(6+7+8+9+10)+11 = 91.
     */
    public static final int HONEYCOMBCOUNT = 91;
    public static final String POINT_KEY = "POINT";
    public static final String ID_KEY = "ID";
    public static final String RGB_KEY = "RGB";
    public static final String FIRST_LAUNCH_KEY = "FIRST_LAUNCH_KEY";

    View mView;
    WidgetInfo widgetInfo;
    ViewGroup honeycombLayout;
    List<List<ColorPickerItem>> colorSections = new ArrayList<>();
    List<Integer> honeycombLineLenghts = new ArrayList<>();
    ColorPickerItem originalColor;
    String selectedColorTag = "";
    boolean isFirstLaunch = true;
    float hexWidth, hexHeight, hexSide, apothem;
    int honeycombMinRowLenght, honeycombMaxRowLenght;
    DisplayMetrics displayMetrics = new DisplayMetrics();


    public HoneycombDialog() {

    }

    /**
     * Arguments passed here are not kept in a Bundle. A system-recreated instance uses the empty
     * constructor and has null widgetInfo and originalColor, which is why onCreateView dismisses
     * it.
     */
    @SuppressLint("ValidFragment")
    public HoneycombDialog(WidgetInfo widgetInfo, ColorPickerItem originalColor) {
        this.widgetInfo = widgetInfo;
        this.originalColor = originalColor;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            isFirstLaunch = savedInstanceState.getBoolean(FIRST_LAUNCH_KEY);
        }

        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume(){
        super.onResume();
        // Re-read on every resume so a rotation picks up the new screen size.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            // Example: a 1080x2340 portrait screen gives a 1080x1170 window. Landscape uses 2/3 of
            // the width and 4/5 of the height.
            getDialog().getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels / 2);
        } else {
            getDialog().getWindow().setLayout(displayMetrics.widthPixels * 2 / 3, displayMetrics.heightPixels * 4 / 5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.honeycomb_dialog, container, false);

        // Only a fresh instance builds the honeycomb. onSaveInstanceState always stores false, so
        // a recreated dialog closes itself.
        if(isFirstLaunch) {
            ((TextView) mView.findViewById(R.id.confirm_btn)).setOnClickListener(this);
            ((TextView) mView.findViewById(R.id.cancel_btn)).setOnClickListener(this);

            honeycombLayout = (ViewGroup) mView.findViewById(R.id.honeycomb_layout);

            selectedColorTag = buildColorTag(originalColor);

            calculateHoneycombValues();

            getDatamapColors();

            buildHoneycomb();
        }
        else
        {
            dismiss();
        }

        return mView;
    }

    //Generates an array with the number of elements per each line of the honeycomb datamap, according the hyperbole like structure that has.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void calculateHoneycombValues()
    {

        //This mathematical expression will determine the minimum number of elements per line, and has been calculated from a series of iterations.
        honeycombMinRowLenght = (int) Math.floor((float)Math.sqrt(186.0f / 5.196) + 0.2f);

        //This value is the amount of elements contained in the line with the maximum number of elements
        honeycombMaxRowLenght = 2*honeycombMinRowLenght - 1;

        //Builds the pattern of number of elements per line according to the hyperbole principle
        for(int i = honeycombMinRowLenght; i<=honeycombMaxRowLenght; i++)
        {
            // Rows are appended, not replaced, so this method runs once per instance.
            honeycombLineLenghts.add(i);
        }

        for(int i = honeycombMaxRowLenght - 1; i>=honeycombMinRowLenght; i--)
        {
            honeycombLineLenghts.add(i);
        }

        //Calculates the hexagon dimensions according the available screen size
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Portrait (width < height) sizes against the width. Landscape uses 4/5 of the height.
        screenHeight = screenWidth < screenHeight ?  screenWidth : screenHeight * 4/5;

        // Integer division happens before the float conversion. Example: 1080/11 = 98, so hexSide
        // = 49, apothem ≈ 42.44 and hexWidth ≈ 84.87, which equals 2*apothem.
        hexHeight = screenHeight/honeycombMaxRowLenght;
        hexSide = hexHeight/2;
        apothem = (float) Math.sqrt((hexSide*hexSide) - ((hexSide/2)*(hexSide/2)));
        hexWidth = hexHeight - 2*(hexSide - apothem);
    }

    //Gets the colors from the datamap and inserts them to the lists of colors in each line of the structure. At the same time converts the RGB format from 0xRRGGBBAA to #RRGGBB
    public void getDatamapColors()
    {
        // Items are keyed "1".."91". Each value must carry a 0x prefix for convertRGBAtoRGB.
        DataMapInfo dm = Utils.getGenericDataMap("PLGUI_Colors");

        // The 1-based point keeps counting across rows, so row and column map onto keys 1..91 in
        // reading order.
        int itemsPoint = 1;
        for(int currentLineLenght: honeycombLineLenghts)
        {
            List<ColorPickerItem> items = new ArrayList<>();
            for(int dummy = 1; dummy <= currentLineLenght; dummy++)
            {
                ColorPickerItem item = new ColorPickerItem(originalColor.getId(), "#" + convertRGBAtoRGB(dm.getItemValue(String.valueOf(itemsPoint))), String.valueOf(itemsPoint), true);

                items.add(item);
                itemsPoint++;
            }

            colorSections.add(items);
        }
    }

    //Builds the hexagon structure inside its layout. Every time a new color is selected, the honeycomb is redrawn to make sure the selection is visible and all the hexagons has the correct outer look and stays in place.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void buildHoneycomb()
    {

        //Clears the current layout before building a new one
        if(honeycombLayout.getChildCount()>0)
        {
            honeycombLayout.removeAllViews();
        }

        // Only the first row gets no negative top margin. Every later row overlaps the one above
        // it.
        int firstLine = 1;

        //Cycles through all the elements of the matrix creating the cells and setting its color and format.
        for(List<ColorPickerItem> line : colorSections)
        {
            //Creates a new row inside the honeycomb layout
            LinearLayout row = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int upperMargin;
            //Adjusts the position of the first row that has no superimposition
            if(firstLine != 0)
            {
                firstLine = 0;
                upperMargin = 0;
            }
            else
            {
                // With hexSide 49 and apothem ≈ 42.44, rows overlap by (int) 26.26 = 26 px.
                upperMargin = (int) ((hexSide - apothem) * 4);
            }
            //Sets the margins and centered gravity
            layoutParams.setMargins(0, -upperMargin, 0, 0);
            layoutParams.gravity = Gravity.CENTER;

            row.setLayoutParams(layoutParams);

            honeycombLayout.addView(row);


            //Builds every cell of each row, setting its background color and size
            for(ColorPickerItem cell : line)
            {
                ImageView hexagon = new ImageView(getContext());
                String cellTag = buildColorTag(cell);
                hexagon.setTag(cellTag);

                hexagon.setScaleType(ImageView.ScaleType.FIT_XY);
                hexagon.setOnClickListener(this);

                Drawable hexagonShape = this.getResources().getDrawable(R.drawable.hexagon_idle);
                Drawable hexagonStroke = this.getResources().getDrawable(R.drawable.hexagon_outline);
                Drawable hexagonShadow = this.getResources().getDrawable(R.drawable.hexagon_shadow);

                //Gives color to the hexagon
                hexagonShape.setTint(Color.parseColor(cell.getRgb()));
                hexagonShape.mutate();

                //Makes an inverse search in order to find a match between current iteration cell color and the selected by the user color, this way we can draw a larger stroke in this cell to let the user know which color he selected
                if(compareJSONColorTag(selectedColorTag, cellTag))
                {
                    hexagonStroke.setTint(Color.parseColor("#ffffff"));
                    hexagonStroke.mutate();

                    hexagonShadow.setAlpha(100);
                    // The shadow sits below the white stroke. The fill color comes from the
                    // background set below.
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {hexagonShadow, hexagonStroke});
                    hexagon.setImageDrawable(layerDrawable);
                }
                else
                {
                    hexagonStroke.setTint(Color.parseColor("#000000"));
                    hexagonStroke.mutate();
                    hexagon.setImageDrawable(hexagonStroke);
                }

                hexagon.setBackground(hexagonShape);

                //Sets the layout parameters, size only at the moment
                LinearLayout.LayoutParams hexParams = new LinearLayout.LayoutParams((int) hexWidth, (int) hexHeight);

                hexagon.setLayoutParams(hexParams);

                row.addView(hexagon);
            }
        }
    }

    //Compares between two color tags to see if they are the same
    public boolean compareJSONColorTag(String tag1, String tag2)
    {
        try {
            JSONObject tag1JO = new JSONObject(tag1);
            JSONObject tag2JO = new JSONObject(tag2);

            // Any tag that fails to parse or lacks value.rgb compares as not equal.
            String hex1 = tag1JO.getJSONObject("value").getString("rgb");
            String hex2 = tag2JO.getJSONObject("value").getString("rgb");

            return hex2.equalsIgnoreCase(hex1);
        }
        catch(Exception e)
        {
            Log.e(this.getClass().getName(), e.getMessage());
            return false;
        }
    }

    //Builds the color tag in the proper JSON format if needed and used for sending it to the GUI
    private String buildColorTag(ColorPickerItem item)
    {
        JSONObject colorpickerItem = new JSONObject();
        JSONObject colorpickerValue = new JSONObject();

        try {
            // Every cell carries the original item's id. Only rgb and point differ between cells.
            colorpickerItem.put("item", item.getId());
            // "#FF8800" becomes "0xFF8800FF", with the alpha always FF.
            colorpickerValue.put("rgb", convertRGBtoRGBA(item.getRgb()).replace("#", "0x"));
            colorpickerValue.put("point", item.getPoint());
            colorpickerItem.put("value", colorpickerValue);
        } catch (JSONException e) {
            System.out.println("JSON error");
        }


        return colorpickerItem.toString();
    }

    @Override
    public void onClick(View v) {
        //Checks if the click comes from a hexagon or the buttons
        if(v.getTag() != null)
        {
            //A hexagon was clicked, so the new color is sent and the honeycomb redrawn
            selectedColorTag = v.getTag().toString();
            // Each tap is sent right away. Cancel resends the original tag to undo these previews.
            sendColorSelectedFromGUI(selectedColorTag);
            buildHoneycomb();
        }
        else
        {
            switch (v.getId()) {
                //Cancels color selection and keeps on original
                case R.id.cancel_btn:
                    //forces a redraw back to the original color
                    sendColorSelectedFromGUI(buildColorTag(originalColor));
                    ColorPickerFragment.getColorPickerInstance().updateColorlist(originalColor);
                    dismiss();

                    break;
                //Confirms the selection and converts it to the proper format
                case R.id.confirm_btn:
                    dismiss();

                    if(selectedColorTag.compareToIgnoreCase("") != 0)
                    {
                        // This is the same object as originalColor, so the original is changed in
                        // place.
                        ColorPickerItem updatedSelection = originalColor;

                        JsonElement jsonTree = new JsonParser().parse(selectedColorTag);
                        JsonObject colorPickerValue = jsonTree.getAsJsonObject().getAsJsonObject("value");
                        updatedSelection.setPoint(colorPickerValue.get("point").getAsString());
                        // "0xRRGGBBFF" from the tag goes back to "#RRGGBB".
                        updatedSelection.setRgb("#" + convertRGBAtoRGB(colorPickerValue.get("rgb").getAsString()));

                        ColorPickerFragment.getColorPickerInstance().updateColorlist(updatedSelection);
                    }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        //Back or outside tap keeps the original color, as the cancel button does
        sendColorSelectedFromGUI(buildColorTag(originalColor));
        ColorPickerFragment.getColorPickerInstance().updateColorlist(originalColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    private void sendColorSelectedFromGUI(String colorpickerJSON)
    {
            // Control 394 takes the whole JSON color tag as its value.
            CabinRemote.getApp().getCabinProxy().control(widgetInfo, 394, colorpickerJSON, ButtonStatus.NONE.getValue());
    }

    //Redraws the background and the dimensions to cover the entire screen
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        dialog.setContentView(R.layout.honeycomb_dialog);
        dialog.setCancelable(true);


        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        // onResume later sets the final size with setLayout.
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //Shows the dialog before specifying its layout params, this way all the preset can be done according to the generated layout
        dialog.show();

        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }

    //Converts the RGBA (Red Green Blue Alpha) color format into the RGB (Red Green Blue) format
    private String convertRGBAtoRGB(String itemValue)
    {
        //Gets the numerical value only without the hexadecimal indicator
        String[] rgbaParts = itemValue.split("(?i)0x");

        //Removes the alpha value
        return rgbaParts[1].length() > 6 ? rgbaParts[1].substring(0, 6) : rgbaParts[1];
    }

    //Converts RGB to RGBA stringified value
    private String convertRGBtoRGBA(String rgbValue)
    {
        String rgbaString = "";

        rgbaString = rgbValue + "FF";

        return rgbaString;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any instance restored from saved state takes the dismiss path in onCreateView.
        outState.putBoolean(FIRST_LAUNCH_KEY, false);
    }

}
