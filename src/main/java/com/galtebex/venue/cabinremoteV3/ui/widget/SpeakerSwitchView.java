/*
 * Builds the speaker-tone widget: three buttons pick treble, balance or bass, and a child
 * SeekbarFragment shows and edits the value of whichever one is picked. onCreateView inflates the
 * layout, wires the buttons and adds the slider fragment next to the switch row. onViewCreated
 * then resets the buttons and restores the last choice for this widget from a static map. Slider
 * moves made by the user go to the cabin proxy as control commands. Values pushed in from outside
 * through the setters are stored and shown only when no drag is in progress. setmWidgetInfo must
 * be called before the view is created, because restoring the choice and every button click read
 * the widget id.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ImageViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SpeakerSwitchView#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SpeakerSwitchView extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final static String TAG = SpeakerSwitchView.class.getCanonicalName();
    // 74 = treble, 80 = balance, 77 = bass
    private int selectedControl = 74;
    /**
     * The last known value for each of the three controls. The slider shows the one that matches
     * selectedControl whenever a button is picked.
     */
    private int bassValue = 0;
    RelativeLayout relativeLayout;
    RelativeLayout.LayoutParams relativeLayoutPrams;
    /**
     * Read once in onCreateView. Every later portrait or landscape branch uses this cached value,
     * not the live configuration.
     */
    int orientation ;
    View previousShadeView;
    ViewGroup parentshade;
    FrameLayout fmsb;
    private int trebValue = 0;
    private int balanceValue = 0;
    private String mParam1;
    private String mParam2;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, the three
     * setters drop incoming values entirely instead of storing them.
     */
    private boolean userInteraction = false;

    /**
     * Read only in initGUI, so it must be set before onCreateView runs. When false, the balance
     * button's layout is hidden.
     */
    public Boolean didShowBalance = true ;
    private OnFragmentInteractionListener mListener;
    /**
     * Static, so it is shared by every instance and outlives any one fragment. It maps a widget id
     * to the last picked button (1 treble, 2 balance, 3 bass), so the choice survives when the
     * view is recreated.
     */
    public static Map<String, Integer> speakersModesStates = new HashMap<String, Integer>();
    /**
     * imageparams is taken from Image1light and then handed to all three buttons, so they share
     * one LayoutParams object and the same size.
     */
    LinearLayout.LayoutParams params1, params2, params3, imageparams;

    View v;
    LinearLayout Image1Layout, Image2Layout, Image3Layout, Image3LayoutInner, Image2LayoutInner, Image1LayoutInner;
    ImageButton Image1light, Image2light, Image3light;
    private WidgetInfo mWidgetInfo;
    /**
     * The child fragment manager and transaction that host fragSeek inside the FrameLayout built
     * in onCreateView.
     */
    FragmentManager childFragManSeek;
    FragmentTransaction childFragTransSeek;
    Fragment fragSeek;
    public SpeakerSwitchView() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SpeakerSwitchView.
     */
    public static SpeakerSwitchView newInstance(String param1, String param2) {
        // The two strings travel in the argument bundle, so onCreate can read them back after the
        // system recreates the fragment.
        SpeakerSwitchView fragment = new SpeakerSwitchView();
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
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Captured before initGUI and secondButtonSelected, which both branch on it.
        orientation = this.getResources().getConfiguration().orientation;
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.widget_speaker_switch_view, container, false);
        initGUI();


        // The container is built in code and given id 1, which is the id the child transaction
        // below uses as its target. Another view with id 1 in this hierarchy could make the
        // replace land in the wrong place.
        fmsb = new FrameLayout(getContext());
        fmsb.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fmsb.setId(1);

        // The RelativeLayout wraps the slider container so it can be inserted as one sibling into
        // the inflated layout.
        relativeLayout = new RelativeLayout(getContext());
        relativeLayoutPrams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutPrams);
        relativeLayout.addView(fmsb);


        // Finds the switch row's parent and inserts the slider wrapper at index + 1, directly
        // after the row. For example, if the row is child 0, the slider becomes child 1.
        previousShadeView = v.findViewById(R.id.switch_layout);
        parentshade = (ViewGroup) previousShadeView.getParent();
        int index = parentshade.indexOfChild(previousShadeView);

        // Now add the shadeView to the hierarchy.
        parentshade.addView(relativeLayout, index + 1);


        // The slider is a child fragment, so its lifecycle is tied to this fragment's lifecycle.
        childFragManSeek = getChildFragmentManager();
        childFragTransSeek = childFragManSeek.beginTransaction();
        fragSeek = new SeekbarFragment();
        ((SeekbarFragment) fragSeek).setSeekBarListener(this);
        // Picks the landscape or portrait marker image by name. Both branches below load it from
        // the resource manager.
        String markerImageNamee = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "spkr_land_marker_idle" : "spkr_port_marker_idle";

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        Bitmap bmp;
        // In landscape the marker bitmap is rotated 90 degrees with a Matrix, giving a new bitmap
        // with width and height swapped. In portrait it is used as loaded.
        if (isLandscape) {
            Bitmap orgImageBitmap = CabinRemote.getResourceManager().getImageBitmap(markerImageNamee, ImageKind.NONE);
            Matrix mat = new Matrix();
            mat.postRotate(90f);
            bmp = Bitmap.createBitmap(orgImageBitmap, 0, 0, orgImageBitmap.getWidth(), orgImageBitmap.getHeight(), mat, true);
        } else {
            bmp = CabinRemote.getResourceManager().getImageBitmap(markerImageNamee, ImageKind.NONE);
        }
        ((SeekbarFragment) fragSeek).changeIcon(new BitmapDrawable(getResources(), bmp));
        ((SeekbarFragment) fragSeek).setSeekBarListener(this);

        // Starts the slider at the bass value. secondButtonSelected resets it to the treble value
        // and then to the restored choice once the view exists.
        if (fragSeek != null) {
            ((SeekbarFragment) fragSeek).setSeekbarPosition(bassValue);
        }
        // Replaces whatever sits in container 1 with the slider fragment under the tag
        // SEEKBAR_FRAGMENT. commitAllowingStateLoss lets the commit go through even after the
        // state has been saved.
        childFragTransSeek.replace(fmsb.getId(), fragSeek, "SEEKBAR_FRAGMENT");
        childFragTransSeek.addToBackStack(null);
        childFragTransSeek.commitAllowingStateLoss();

        return v;
    }

    /**
     * Looks up the three buttons and their outer and inner layouts in v, so onCreateView must
     * inflate v first. This fragment becomes each button's click listener.
     */
    private void initGUI() {


        Image1light = (ImageButton) v.findViewById(R.id.imageButton1Light);


        Image2light = (ImageButton) v.findViewById(R.id.imageButton2Light);


        Image3light = (ImageButton) v.findViewById(R.id.imageButton3Light);


        Image1Layout = (LinearLayout) v.findViewById(R.id.imageButton1Layout);


        Image2Layout = (LinearLayout) v.findViewById(R.id.imageButton2Layout);


        Image3Layout = (LinearLayout) v.findViewById(R.id.imageButton3Layout);


        Image1LayoutInner = (LinearLayout) v.findViewById(R.id.imageButton1LayoutInner);


        Image2LayoutInner = (LinearLayout) v.findViewById(R.id.imageButton2LayoutInner);


        Image3LayoutInner = (LinearLayout) v.findViewById(R.id.imageButton3LayoutInner);

        Image1light.setOnClickListener(this);
        Image2light.setOnClickListener(this);
        Image3light.setOnClickListener(this);

        // Hides the whole balance layout with GONE, so it takes no space. Its button can still be
        // picked by restoring mode 2 from the state map.
        if(!didShowBalance){
            Image2Layout.setVisibility(View.GONE);

        }

    }


    /**
     * Runs from onViewCreated. It puts all three buttons and layouts back into an unselected look
     * with zero bottom margins, applies the custom-scheme images and sizing, and then restores
     * this widget's saved choice.
     */
    private void secondButtonSelected() {

        Image1light.setBackgroundResource(R.drawable.shades_switchexchangebg);
        Image2light.setBackgroundResource(R.drawable.shades_switchexchangebg);
        Image3light.setBackgroundResource(R.drawable.shades_switchexchangebg);

        Image1Layout.setBackgroundResource(R.drawable.speakermain);
        params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
        params1.bottomMargin = 0;

        Image1Layout.setLayoutParams(params1);

        Image3Layout.setBackgroundResource(R.drawable.speakermain);
        params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();
        params3.bottomMargin = 0;

        Image3Layout.setLayoutParams(params3);

        Image2Layout.setBackgroundResource(R.drawable.speakermain);
        params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
        params2.bottomMargin = 0;

        Image2Layout.setLayoutParams(params2);


        // With the custom colour scheme, each button shows an idle image from the resource
        // manager, and its tint is cleared so the images keep their own colours.
        if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

            // Grabs Image1light's params. Only one dimension is changed per orientation (width in
            // landscape, height in portrait) before the params are applied to all three buttons.
            imageparams = (LinearLayout.LayoutParams) Image1light.getLayoutParams();


            CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_idle", ImageKind.NONE);
            CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_idle", ImageKind.NONE);
            CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_idle", ImageKind.NONE);
            ImageViewCompat.setImageTintList(Image1light, null);
            ImageViewCompat.setImageTintList(Image2light, null);
            ImageViewCompat.setImageTintList(Image3light, null);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                Image1LayoutInner.setBackgroundResource(R.drawable.border_land_radious_down_tyair);
                Image2LayoutInner.setBackgroundResource(R.drawable.border_land_radious_mid_tyair);
                Image3LayoutInner.setBackgroundResource(R.drawable.border_land_radious_tyair);

                // Narrower screens get a larger share. For example, 1280 px wide uses 8 percent,
                // giving 102 px, while 1920 px wide uses 5 percent, giving 96 px.
                int percentNumber = getContext().getResources().getDisplayMetrics().widthPixels < 1800 ? 8 : 5;
                imageparams.width = percentOf(getContext().getResources().getDisplayMetrics().widthPixels, percentNumber);
            } else {

                // In portrait the button height is 8 percent of the screen height. For example,
                // 1920 px gives 153 px.
                imageparams.height = percentOf(getContext().getResources().getDisplayMetrics().heightPixels, 8);

                Image1LayoutInner.setBackgroundResource(R.drawable.border_land_radious1_tyair);
                Image2LayoutInner.setBackgroundResource(R.drawable.border_land_radious_mid1_tyair);
                Image3LayoutInner.setBackgroundResource(R.drawable.border_land_radious_down1_tyair);


            }
            // The same params object goes to all three buttons, so any later change to imageparams
            // affects all of them together.
            Image1light.setLayoutParams(imageparams);
            Image2light.setLayoutParams(imageparams);
            Image3light.setLayoutParams(imageparams);

            Image1light.setPadding(0, 0, 0, 0);
            Image2light.setPadding(0, 0, 0, 0);
            Image3light.setPadding(0, 0, 0, 0);

            Image1light.setScaleType(ImageView.ScaleType.FIT_XY);
            Image2light.setScaleType(ImageView.ScaleType.FIT_XY);
            Image3light.setScaleType(ImageView.ScaleType.FIT_XY);

        }

            ((SeekbarFragment) fragSeek).setSeekbarPosition(trebValue);
        // Passes the stored mode for this widget's id, or null if it has never been picked, and
        // replays the matching button click to restore the selection.
        updateSpeakerSelection( speakersModesStates.get(mWidgetInfo.obtainWidget().getId()));


    }

    /**
     * A null mode, meaning nothing was stored for this widget, selects treble. Values 1 to 3 click
     * the matching button. Any other value leaves the selection unchanged.
     */
    private void updateSpeakerSelection( Integer mode) {
        if (mode == null) {
            onClick(Image1light);
        } else {
            switch (mode) {
                case 1:
                    onClick(Image1light);
                    break;
                case 2:
                    onClick(Image2light);
                    break;
                case 3:
                    onClick(Image3light);
                    break;
            }
        }
    }


    /**
     * Forwards the uri to the host only while attached. mListener is null before onAttach and
     * after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement OnFragmentInteractionListener. Attaching to any other
        // context throws a RuntimeException.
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
        // Drops the host reference, so onButtonPressed does nothing once detached.
        mListener = null;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so fragSeek and every button view already exist when the
        // selection is reset and restored.
        secondButtonSelected();
    }

    /**
     * Handles all three buttons the same way. It records the choice in the static map, restyles
     * the three buttons for the orientation and colour scheme, sets selectedControl to the code
     * sent on slider moves, and moves the slider to that control's stored value. Both user clicks
     * and updateSpeakerSelection come through here.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imageButton1Light:


                Log.i(TAG, " clicked on imgeview 1light ");
                // Stores the choice under this widget's id. mWidgetInfo must be set first,
                // otherwise obtainWidget throws.
                speakersModesStates.put(mWidgetInfo.obtainWidget().getId(), 1);

                params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
                Image1Layout.setLayoutParams(params1);

                Image2Layout.setBackgroundResource(R.drawable.speakermainright);
                params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
                params2.bottomMargin = 0;

                Image2Layout.setLayoutParams(params2);

                Image3Layout.setBackgroundResource(R.drawable.speakermainright);
                params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();
                params3.bottomMargin = 0;

                Image3Layout.setLayoutParams(params3);

                // From here on, slider moves are sent with control code 74, and only setTrebValue
                // moves the slider.
                selectedControl = 74;

                // Portrait gives all three layouts a 40-pixel bottom margin. Landscape only swaps
                // backgrounds.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params1.setMargins(0, 0, 0, 40);
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

                        CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_selected", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_idle", ImageKind.NONE);


                    } else {
                        // Without the custom scheme, the picked button is marked by drawable
                        // backgrounds rather than selected and idle images.
                        Image1light.setBackgroundResource(R.drawable.shades_image_switch_click);
                        Image1Layout.setBackgroundResource(R.drawable.shades_extra_switch);
                    }
                    Image2light.setBackgroundResource(R.drawable.shades_switchexchangebg);
                    Image3light.setBackgroundResource(R.drawable.shades_switchexchangebg);
                    params3.setMargins(0, 0, 0, 40);
                    params2.setMargins(0, 0, 0, 40);
                } else {
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

                        CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_selected", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_idle", ImageKind.NONE);

                    } else {
                        Image1light.setBackgroundResource(R.drawable.land_switchclick);
                        Image1Layout.setBackgroundResource(R.drawable.land_extraswitchclickleft);
                    }
                    Image2light.setBackgroundResource(R.drawable.shades_switchexchangebg);
                    Image3light.setBackgroundResource(R.drawable.shades_switchexchangebg);
                }

                ((SeekbarFragment) fragSeek).setSeekbarPosition(trebValue);
                break;

            case R.id.imageButton2Light:

                Log.i(TAG, " clicked on imgeview 5 lilght ");
                // Same flow as treble: record mode 2, reset the other two buttons, then show
                // balanceValue on the slider.
                speakersModesStates.put(mWidgetInfo.obtainWidget().getId(), 2);

                Image1light.setBackgroundResource(R.drawable.shades_switchexchangebg);
                Image3light.setBackgroundResource(R.drawable.shades_switchexchangebg);

                Image2Layout.setBackgroundResource(R.drawable.shades_extra_switch);
                params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();

                Image2Layout.setLayoutParams(params2);

                Image1Layout.setBackgroundResource(R.drawable.speakermain);
                params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
                params1.bottomMargin = 0;
                Image1Layout.setLayoutParams(params1);

                Image3Layout.setBackgroundResource(R.drawable.speakermain);
                params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();
                params3.bottomMargin = 0;

                Image3Layout.setLayoutParams(params3);

                selectedControl = 80;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

                        // In the custom scheme the layout background is reset to the plain one, so
                        // the picked look comes only from the selected image.
                        Image2Layout.setBackgroundResource(R.drawable.shades_switchexchangebg);
                        CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_selected", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_idle", ImageKind.NONE);

                    } else {
                        Image2light.setBackgroundResource(R.drawable.shades_image_switch_click);
                    }
                    params2.setMargins(0, 0, 0, 40);
                    params3.setMargins(0, 0, 0, 40);
                    params1.setMargins(0, 0, 0, 40);

                } else {

                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

                        Image2Layout.setBackgroundResource(R.drawable.shades_switchexchangebg);
                        CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_selected", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_idle", ImageKind.NONE);

                    } else {
                        Image2light.setBackgroundResource(R.drawable.land_switchclickright);
                    }

                }

                ((SeekbarFragment) fragSeek).setSeekbarPosition(balanceValue);

                break;

            case R.id.imageButton3Light:

                Log.i(TAG, " clicked on imgeview 5 lilght ");
                // Same flow as treble: record mode 3, reset the other two buttons, then show
                // bassValue on the slider.
                speakersModesStates.put(mWidgetInfo.obtainWidget().getId(), 3);
                Image1light.setBackgroundResource(R.drawable.shades_switchexchangebg);
                Image2light.setBackgroundResource(R.drawable.shades_switchexchangebg);

                Image3Layout.setBackgroundResource(R.drawable.shades_extra_switch);
                params3 = (LinearLayout.LayoutParams) Image3Layout.getLayoutParams();


                Image3Layout.setLayoutParams(params3);

                Image1Layout.setBackgroundResource(R.drawable.speakermain);
                params1 = (LinearLayout.LayoutParams) Image1Layout.getLayoutParams();
                params1.bottomMargin = 0;

                Image1Layout.setLayoutParams(params1);
                Image2Layout.setBackgroundResource(R.drawable.speakermain);

                params2 = (LinearLayout.LayoutParams) Image2Layout.getLayoutParams();
                params2.bottomMargin = 0;

                Image2Layout.setLayoutParams(params2);
                // From here on, slider moves are sent with control code 77, and only setBassValue
                // moves the slider.
                selectedControl = 77;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

                        Image3Layout.setBackgroundResource(R.drawable.shades_switchexchangebg);
                        CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_selected", ImageKind.NONE);

                    } else {
                        Image3light.setBackgroundResource(R.drawable.shades_image_switch_click);
                    }
                    params3.setMargins(0, 0, 0, 40);
                    params2.setMargins(0, 0, 0, 40);
                    params1.setMargins(0, 0, 0, 40);

                } else {

                    if (CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {

                        Image3Layout.setBackgroundResource(R.drawable.shades_switchexchangebg);
                        CabinRemote.getResourceManager().setImageBitmap(Image1light, "spkr_treb_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image2light, "spkr_bal_idle", ImageKind.NONE);
                        CabinRemote.getResourceManager().setImageBitmap(Image3light, "spkr_bass_selected", ImageKind.NONE);

                    } else {
                        Image3light.setBackgroundResource(R.drawable.land_switchclickright);
                    }

                }

                ((SeekbarFragment) fragSeek).setSeekbarPosition(bassValue);
                break;

        }
    }

    public int getBassValue() {
        return bassValue;
    }

    /**
     * @param bassValue the bassValue to set
     */
    public void setBassValue(int bassValue) {

        // While the user is dragging, the incoming bass value is dropped, not queued. The value
        // shown afterwards is whatever the user released on. Otherwise the value is stored, and
        // the slider moves only if bass is the current control.
        if (userInteraction) { // don't need to overwrite users selection;
            return;
        }

        this.bassValue = bassValue;
        if (selectedControl == 77 && !userInteraction) {
            if (fragSeek != null) {
                ((SeekbarFragment) fragSeek).setSeekbarPosition(bassValue);
            }
        }
    }

    public int getTrebValue() {
        return trebValue;
    }

    /**
     * @param trebValue the trebValue to set
     */
    public void setTrebValue(int trebValue) {

        // Same rule as setBassValue. The value is ignored during a drag and shown only when treble
        // (74) is selected.
        if (userInteraction) { // don't need to overwrite users selection;
            return;
        }
        this.trebValue = trebValue;
        if (selectedControl == 74 && !userInteraction) {
            if (fragSeek != null) {
                ((SeekbarFragment) fragSeek).setSeekbarPosition(trebValue);
            }
        }
    }

    public int getBalanceValue() {
        return balanceValue;
    }

    /**
     * @param balanceValue the balanceValue to set
     */
    public void setBalanceValue(int balanceValue) {

        // Same rule as setBassValue. The value is ignored during a drag and shown only when
        // balance (80) is selected.
        if (userInteraction) { // don't need to overwrite users selection;
            return;
        }
        this.balanceValue = balanceValue;
        if (selectedControl == 80 && !userInteraction) {
            if (fragSeek != null) {
                ((SeekbarFragment) fragSeek).setSeekbarPosition(balanceValue);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are sent, as the current control code plus the progress as
        // a string. Changes made in code, where fromUser is false, such as restoring a stored
        // value, send nothing.
        if (fromUser) {
            CabinRemote.getApp().getCabinProxy().
                    control(mWidgetInfo, selectedControl, String.valueOf(progress), ButtonStatus.NONE.getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        System.out.println("Start Tracking seekbartouch");
        // Starts the window in which the setters drop outside updates.
        userInteraction = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        System.out.println("Stop Tracking seekbartouch");
        // Ends the drag window. Later values from the setters are stored and shown again.
        userInteraction = false;
    }

    public WidgetInfo getmWidgetInfo() {
        return mWidgetInfo;
    }

    /**
     * Must be called before the view is created and before any click, because the restore step and
     * onClick read the widget id from it.
     */
    public void setmWidgetInfo(WidgetInfo mWidgetInfo) {
        this.mWidgetInfo = mWidgetInfo;
    }

    /**
     * Returns false without acting on the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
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

    /**
     * Returns percentValue percent of minValue, truncated to an int. For example, percentOf(1920,
     * 5) gives 96, and percentOf(1280, 8) gives 102 from 102.4.
     */
    public int percentOf(int minValue, int percentValue) {
        float percentOf = (int) (minValue * (percentValue / 100f));
        return (int) percentOf;
    }
}
