/*
 * Shows one output widget as a fragment: the output's image (image2), the source mapped to it
 * (image1), a seek bar, and a settings panel that can take the seek bar's place. The output,
 * source, layout ref and options label come from arguments or setters, and onCreateView reads them
 * to build a frame that hosts the seek bar or settings child fragment, which onClick swaps.
 * onStart registers the output and the "101" mapping widget with the cabin proxy. Their status
 * then arrives on the event bus in onControlMessageReceived, which updates switch state, seek
 * position, tone values, the mapped source and disable state. User actions go back out as numeric
 * control calls, and whether the settings panel is open is kept in MainActivity's array at index
 * widgetNumber, so it survives recreation.
 */
package com.galtebex.venue.cabinremoteV3.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ImageViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.OutputViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.MainNodeUtil;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.ButtonStatus;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the seek bar's listener and as the click listener for both images and the settings
 * button; all clicks meet in onClick and are told apart by view id.
 */
public class NowPlaying extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "com.galtebex.venue.cabinremoteV3.ui.widget.NowPlaying";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument and saved-state keys: OUTPUT_ID and SOURCE_ID hold widget ids that onCreate looks
     * up, WIDGET_NUMBER holds the index into MainActivity's settings-state array.
     */
    private static final String OUTPUT_ID = "output_id";
    private static final String SOURCE_ID = "source_idd";
    private static final String WIDGET_NUMBER = "widgetNumber";
    /**
     * Gson target type for the JSON value of mapping events, a list of AVMappingInfo, read in the
     * "101" cases of onControlMessageReceived.
     */
    private final Type mAVMappings = new TypeToken<List<EventProcessor.AVMappingInfo>>(){}.getType();
    private final Gson mGson;
    /**
     * Widget found in the constructor with getFirstWidget("101"); registering it in onStart is
     * what makes the "101" mapping events reach this fragment.
     */
    private WidgetInfo mAVMappingWidgetInfo;
    private WidgetInfo mWidgetSource;
    private WidgetInfo mWidgetOutput;
    /**
     * Key of the source mapped to the output, in the "devId.devInst" form that
     * getWidgetInfoByDevIdInstId takes; null before any mapping, and set to "" when a mapping
     * event finds no source.
     */
    private String mainSource;
    /**
     * Set through setLayoutRef; the default "-1" equals none of the refs compared below ("8",
     * "12", "13", "18", "20"), so no layout-specific rule applies until it is set.
     */
    private String layoutRef = "-1";
    private String optionsLabel = "";
    /**
     * Index into MainActivity.nowPlayingSettingsState; when the argument is missing, Bundle.getInt
     * gives 0.
     */
    private int widgetNumber;
    // the fragment initialization parameters
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    LinearLayout.LayoutParams settingsLayoutParams;
    RelativeLayout.LayoutParams settingsLayoutParamsLand;
    /**
     * Settings child fragment last created in onClick or found there by tag. The status cases cast
     * it to NowPlaySettingMonitor or SpeakerSwitchView, which holds because onClick creates the
     * first only for output type "4" and the second only for "7" and "35".
     */
    private Fragment settingsFragmet;
    /**
     * Last value from control 113, passed to each new monitor settings fragment so it opens with
     * the current choice.
     */
    String seletedAspectRatioMonitor="";
    /**
     * True while the user drags the seek bar; incoming position and tone status is ignored for
     * that time so the thumb is not pulled away from the finger.
     */
    private boolean userIsInteracting = false;
    /**
     * Switch state of the output as last set by a click or a status event; because the instance is
     * retained, initGUI can draw it again after recreation.
     */
    boolean isOutputSwitchOn = false;
   /**
    * Key of the "MAPMODEIMAGE" item last shown, sent along when a type "23" source is sent to the
    * screen.
    */
   String selectedMapMode ="";
    List<OutputViewType.SourceList.Source> widgetViewsOnZone;
    /**
     * Frame with id 1 that holds either the seek bar or the settings child fragment; every replace
     * transaction targets this id.
     */
    FrameLayout fmsb;
    Fragment fragSeek;
    FragmentManager childFragManSeek;
    FragmentTransaction childFragTransSeek;
    ImageView image1,image2;
    ImageButton settingButton;
    RelativeLayout relativeLayout;
    LinearLayout imageLayout;
    RelativeLayout.LayoutParams relativeLayoutPrams;
    ViewGroup parentshade;
    View previousShadeView,v;
    int imageFirst;
    int imageSecond,monitorId,speakerId;
    /**
     * Recorded at the end of initGUI and read by onCreateView straight after initGUI returns.
     */
    int orientation;
    /**
     * Cached results of controls 77, 74 and 80; each new SpeakerSwitchView is seeded with them.
     */
    private int bassValue = 0;
    private int trebValue = 0;
    private int balanceValue = 0;

    private boolean debugSelectedSource = false;
    private Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mMainNode = null;

    /**
     * Android re-creates fragments through this no-arg constructor, so the config manager must be
     * reachable whenever it runs. It builds a Gson that leaves HTML characters unescaped and looks
     * up the mapping widget.
     */
    public NowPlaying() {
         GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        this.mGson = gsonBuilder.create();
        mAVMappingWidgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager()
                .getFirstWidget("101");
    }

    /**
     * Chains to the no-arg constructor, so Gson and the mapping widget are set up here too. The
     * lint suppression is needed because a re-created instance comes from the no-arg constructor
     * and then has both image ids at 0.
     */
    @SuppressLint("ValidFragment")
    public NowPlaying(int imageFirst, int imageSecond) {
        this();

        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
    }


    /**
     * Fills only the two generic parameters. Output, source and widget number must come from other
     * argument keys or from the setters, or onCreate leaves them unset and widgetNumber at 0.
     */
    public static NowPlaying newInstance(String param1, String param2) {
        NowPlaying fragment = new NowPlaying();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so onCreate does not run again for it
        // and fields such as isOutputSwitchOn, the tone values and mWidgetOutput stay in place.
        setRetainInstance(true);
        // Saved state is read only when no output is held yet; the output is looked up again from
        // the widget id that onSaveInstanceState stored.
        if (savedInstanceState != null && mWidgetOutput == null) {
            String savedOutputId = savedInstanceState.getString(OUTPUT_ID);
            // An empty saved id is treated the same as a missing one.
            if (savedOutputId != null && !savedOutputId.isEmpty()) {
                mWidgetOutput = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(savedOutputId);
            }
        }
        // Arguments are read after saved state, so a non-empty output id here replaces an output
        // restored above.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            String outputId = getArguments().getString(OUTPUT_ID);
            String sourceId = getArguments().getString(SOURCE_ID);
            if (outputId != null && !outputId.isEmpty()) {
                mWidgetOutput =      CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(outputId);
            }
            if (sourceId != null && !sourceId.isEmpty()) {
                mWidgetSource = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(sourceId);
            }
            // A missing key gives 0, the first slot of the settings-state array.
            widgetNumber = getArguments().getInt(WIDGET_NUMBER);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment


         v = inflater.inflate(R.layout.v3widget_now_playing, container, false);
        // initGUI runs first because it binds the image views and the settings button and sets the
        // orientation field that the branch below reads.
        initGUI(v);

         // A frame with the fixed id 1 hosts the child fragments. The RelativeLayout that wraps it
         // goes into layout3's parent right after layout3.
         fmsb = new FrameLayout(getContext());
        fmsb.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fmsb.setId(1);

         relativeLayout = new RelativeLayout(getContext());
         relativeLayoutPrams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Portrait placement: 150 px in from the left and 40 px down from the top.
        relativeLayoutPrams.setMargins(150, 40, 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutPrams);
        relativeLayout.addView(fmsb);

        previousShadeView = v.findViewById(R.id.layout3);
        parentshade = (ViewGroup) (previousShadeView.getParent());
        // Landscape builds a new frame and wrapper but keeps the same relativeLayoutPrams object.
        // Its margins become 105 px from the bottom only, replacing the portrait margins, and its
        // rules pin the wrapper to the right of layout3 and to the parent's bottom.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fmsb = new FrameLayout(getContext());
            fmsb.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fmsb.setId(1);

             relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setLayoutParams(relativeLayoutPrams);
            relativeLayout.addView(fmsb);

            previousShadeView = v.findViewById(R.id.layout3);
            parentshade = (ViewGroup) (previousShadeView.getParent());
            relativeLayoutPrams.addRule(RelativeLayout.RIGHT_OF, previousShadeView.getId());
            relativeLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutPrams.setMargins(0, 0, 0, 105);
        }

        // Inserting at index + 1 places the seek bar area directly after layout3 in its parent's
        // child order.
        int index = parentshade.indexOfChild(previousShadeView);
        parentshade.addView(relativeLayout, index + 1);
        childFragManSeek = getChildFragmentManager();
        childFragTransSeek = childFragManSeek.beginTransaction();
        fragSeek = new SeekbarFragment();
        // Two choices, custom colour scheme or not and whether the output type is "4", pick one of
        // four marker names for each orientation.
        boolean customSchemeColorApplied = CabinRemote.getApp().getAppSettings().getCustomColorScheme();
        Bitmap bitmap;
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            String seekerIconString = "";
            // mWidgetOutput has to be set before the view is built, because its type is read here
            // without a null check.
            Boolean isMonitor = mWidgetOutput.getTypeId().compareToIgnoreCase("4") == 0;
            if(customSchemeColorApplied){
                seekerIconString = isMonitor ? "marker_brt_vert_idle" : "marker_spkr_vert_idle";
            }
            else {
                seekerIconString = isMonitor ? "np_land_brtmarker_idle" : "np_land_spkrmarker_idle";
            }
             // The marker bitmap is fetched by name from the resource manager, not from Android
             // resources.
             bitmap = CabinRemote.getResourceManager().getImageBitmap(seekerIconString, ImageKind.NONE);
            // The landscape marker is turned 90 degrees into a new bitmap; the final true filters
            // it while it is transformed.
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ((SeekbarFragment) fragSeek).changeIcon(new BitmapDrawable(getResources(), bitmap));
        }
        else {
            String seekerIcon ="";
            Boolean isMonitor = mWidgetOutput.getTypeId().compareToIgnoreCase("4") == 0;
            if(customSchemeColorApplied){
                seekerIcon = isMonitor ? "marker_brt_horz_idle" : "marker_spkr_horz_idle";
            }
            else {
                seekerIcon = isMonitor ? "np_port_brtmarker_idle" : "np_port_spkrmarker_idle";
            }
            bitmap = CabinRemote.getResourceManager().getImageBitmap(seekerIcon, ImageKind.NONE);
            ((SeekbarFragment) fragSeek).changeIcon(new BitmapDrawable(getResources(), bitmap));
        }

        // With layout ref "8" and an output of type "4", the settings button is hidden and no seek
        // bar fragment is committed, so the frame stays empty. For this rule to apply, layoutRef
        // has to be set before the view is created.
        if(layoutRef.compareToIgnoreCase("8") == 0 && mWidgetOutput.getTypeId().compareToIgnoreCase("4")==0){
            settingButton.setVisibility(View.INVISIBLE);
        }else {
            ((SeekbarFragment) fragSeek).setSeekBarListener(this);
            childFragTransSeek.replace(fmsb.getId(), fragSeek, "SEEKBAR_FRAGMENT");
            childFragTransSeek.addToBackStack(null);
            // commitAllowingStateLoss lets the commit run even after the host has saved its state,
            // but then this change is not part of that saved state.
            childFragTransSeek.commitAllowingStateLoss();
        }

        // From here on, status events reach onControlMessageReceived; the matching unregister is
        // in onDestroy.
        EventBus.register(this);
        // Runs only when debugSelectedSource is true. It shows the source found for key "15.1" and
        // prefers the grouped camera image when there is one.
        if(debugSelectedSource) {
            WidgetInfo widgetSource = CabinRemote.getApp().getConfigManager().getWidgetManager()
                    .getWidgetInfoByDevIdInstId("15.1");
            image1.setVisibility(View.VISIBLE);
            setmWidgetSource(widgetSource);
            // An empty result means no grouped image was found, so the widget's own image is
            // shown.
            String imagename = isGroupedImageForCamera();
            if(imagename != ""){
                CabinRemote.getResourceManager()
                        .setImageBitmap(image1, imagename, ImageKind.NONE);
            }
            else {
                CabinRemote.getResourceManager()
                        .setImageBitmap(image1, widgetSource.getImg(), ImageKind.NONE);
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the settings panel was open for this widget number before recreation, a simulated
        // click opens it again. onClick opens the panel whenever the tagged settings fragment is
        // not visible.
        if(getSettingsState(widgetNumber)) {
            onClick(settingButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by the clicked view's id; any other id reaches the empty default.
        switch (v.getId()){
            case R.id.imageView1:
                if(mWidgetSource != null) {
                    // Type "23" sources are sent together with the selected map mode key, other
                    // sources alone; both calls need the host to be MainActivity.
                    if(mWidgetSource.getTypeId().compareToIgnoreCase("23") == 0
                            ||  mWidgetSource.getTypeId().compareToIgnoreCase("23") == 0) {
                        ((MainActivity)getActivity()).sendToScreenMedia(mWidgetSource, selectedMapMode);
                    }
                    else {
                        ((MainActivity)getActivity()).sendToScreenMedia(mWidgetSource);
                    }
                }
                break;
            case R.id.imageView2:
               // Toggles the output switch: the image changes at once, and the new state goes out
               // as "true" or "false". The next status event (control 40 for type "4", 46 or 47
               // for "7" and "35") sets isOutputSwitchOn from the reported value, so it can
               // overwrite this local change.
               if(mWidgetOutput != null) {
                   String value = "";
                   String controlId = "-1", id = mWidgetOutput.getTypeId();
                   switch (id) {
                       case "4":
                           // Type "4" uses control 40. The value sent is the opposite of the
                           // current state, so a switch that is off sends "true".
                           controlId = String.valueOf(40);
                           value = String.valueOf(!isOutputSwitchOn);
                           if(!isOutputSwitchOn) {
                               if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                   // The selected image name is "np_" plus the widget image with
                                   // each "idle" replaced by "selected", so "x_idle" gives
                                   // "np_x_selected". Without the custom scheme, a tint marks the
                                   // selected state instead.
                                   String imageName = "np_"+mWidgetOutput.getImg().replace("idle","selected");
                                   CabinRemote.getResourceManager()
                                           .setImageBitmap(image2, imageName,
                                                   ImageKind.NONE);
                               }else {
                                   image2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                               }
                               isOutputSwitchOn = true;
                           }
                           else {
                               if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()) {
                                   String imageName = "np_"+mWidgetOutput.getImg();
                                   CabinRemote.getResourceManager()
                                           .setImageBitmap(image2, imageName,
                                                   ImageKind.NONE);
                               }
                               else {
                                   // Without the custom scheme, clearing the tint brings back the
                                   // unselected look.
                                   image2.clearColorFilter();
                               }
                               isOutputSwitchOn = false;
                           }
                           break;
                       case "7":
                           // Types "7" and "35" both use control 46 and the same pair of images.
                           controlId = String.valueOf(46);
                           value = String.valueOf(!isOutputSwitchOn);
                           if(!isOutputSwitchOn) {
                               if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                   CabinRemote.getResourceManager()
                                           .setImageBitmap(image2, "spkr_mute_selected",
                                                   ImageKind.NONE);
                               }
                               else {
                                   image2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                               }
                               isOutputSwitchOn = true;
                           }
                           else {
                               if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                   CabinRemote.getResourceManager()
                                           .setImageBitmap(image2, "spkr_mute_idle",
                                                   ImageKind.NONE);
                               }
                               else {
                                   image2.clearColorFilter();
                               }
                               isOutputSwitchOn = false;
                           }
                           break;
                       case "35":
                           controlId = String.valueOf(46);
                           value = String.valueOf(!isOutputSwitchOn);
                           if(!isOutputSwitchOn) {
                               if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                   CabinRemote.getResourceManager()
                                           .setImageBitmap(image2, "spkr_mute_selected",
                                                   ImageKind.NONE);
                               }
                               else {
                                   image2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                               }
                               isOutputSwitchOn = true;
                           }
                           else {
                               if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                   CabinRemote.getResourceManager()
                                           .setImageBitmap(image2, "spkr_mute_idle",
                                                   ImageKind.NONE);
                               }
                               else {
                                   image2.clearColorFilter();
                               }
                               isOutputSwitchOn = false;
                           }
                           break;
                       default:
                   }
                   // Integer.parseInt turns the id string back into the int that the proxy call
                   // takes.
                   CabinRemote.getApp().getCabinProxy().control(mWidgetOutput,
                           Integer.parseInt(controlId), value, ButtonStatus.NONE.getValue());
               }

                break;

            case R.id.settingButton:
                // The lookup is by tag, so a settings fragment kept across recreation is found
                // too. If it is visible, the panel is open and this click closes it.
                settingsFragmet = getChildFragmentManager().findFragmentByTag("SETTING_FRAGMENT");
                if (settingsFragmet != null && settingsFragmet.isVisible()) {
                    // Closing clears the state slot, resets the button image, shows the images
                    // again and puts the seek bar fragment back into the frame.
                    setSettingsState(false);

                    if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                        CabinRemote.getResourceManager()
                                .setImageBitmap(settingButton, "home_settings_idle",
                                        ImageKind.NONE);
                    }
                    else {
                        settingButton.clearColorFilter();
                    }


                    // image1 comes back only when a source key is known; otherwise it stays
                    // invisible but keeps its space in the layout.
                    if (mainSource != null && mainSource != "") {
                        image1.setVisibility(View.VISIBLE);
                    } else {
                        image1.setVisibility(View.INVISIBLE);
                    }
                    image2.setVisibility(View.VISIBLE);
                    replaceFragment(fragSeek, "SEEKBAR_FRAGMENT");

                } else {
                    // Opening sets the state slot and takes both images out of the layout (GONE)
                    // so the settings fragment can use their space.
                    setSettingsState(true);
                    if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                        CabinRemote.getResourceManager()
                                .setImageBitmap(settingButton, "home_settings_selected",
                                        ImageKind.NONE);
                    }
                    else {
                        settingButton.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                    }

                    if (mainSource != null && mainSource != "") {
                        image1.setVisibility(View.GONE);
                    } else {
                        image1.setVisibility(View.GONE);
                    }
                    image2.setVisibility(View.GONE);

                    // Each opening creates a new settings fragment seeded with cached values: the
                    // aspect ratio for type "4"; bass, treble and balance for "7" and "35". Other
                    // output types get no settings fragment, so the seek bar stays in the frame.
                    if (mWidgetOutput != null ) {
                        if(mWidgetOutput.getTypeId().compareToIgnoreCase("4") == 0) {
                            settingsFragmet = new NowPlaySettingMonitor();
                            ((NowPlaySettingMonitor) settingsFragmet).setmWidgetInfo(mWidgetOutput);
                            ((NowPlaySettingMonitor) settingsFragmet).setSelectedAspectRatio(seletedAspectRatioMonitor);
                            replaceFragment(settingsFragmet,"SETTING_FRAGMENT");
                       } else if (mWidgetOutput.getTypeId().compareToIgnoreCase("7") == 0
                                || mWidgetOutput.getTypeId().compareToIgnoreCase("35") == 0) {
                            settingsFragmet = new SpeakerSwitchView();
                            ((SpeakerSwitchView) settingsFragmet).setmWidgetInfo(mWidgetOutput);
                            ((SpeakerSwitchView) settingsFragmet).setTrebValue(trebValue);
                            ((SpeakerSwitchView) settingsFragmet).setBalanceValue(balanceValue);
                            ((SpeakerSwitchView) settingsFragmet).setBassValue(bassValue);
                            // Layout ref "13" turns off the balance control in the speaker
                            // settings.
                            if (layoutRef.compareToIgnoreCase("13") == 0)
                                ((SpeakerSwitchView) settingsFragmet).didShowBalance = false;
                            replaceFragment(settingsFragmet,"SETTING_FRAGMENT");
                        }
                    }
                }

                break;

            default:

        }

    }
    /**
     * Writes into MainActivity's array. The host must be MainActivity, or the cast throws, and
     * widgetNumber must be a valid index of the array.
     */
    private void setSettingsState(boolean state){
        ((MainActivity) getActivity()).nowPlayingSettingsState[widgetNumber] = state;
    }
    private boolean  getSettingsState(int widgetNumber){
        return ((MainActivity) getActivity()).nowPlayingSettingsState[widgetNumber];
    }
    /**
     * Each replace goes onto the child back stack, always into the frame with id 1.
     */
    private void replaceFragment(Fragment frag,String fragName) {
        childFragManSeek = getChildFragmentManager();
        childFragTransSeek = childFragManSeek.beginTransaction();
        childFragTransSeek.replace(fmsb.getId(), frag, fragName);
        childFragTransSeek.addToBackStack(null);
        childFragTransSeek.commitAllowingStateLoss();
    }

    /**
     * Binds the views and gives them their first images from the output, the source and the
     * retained switch state. At the end it records the orientation that onCreateView reads.
     */
    private void initGUI(View v){
        imageLayout = (LinearLayout) v.findViewById(R.id.layout1);
        settingButton = v.findViewById(R.id.settingButton);
        image1 = v.findViewById(R.id.imageView1);
        image2 = v.findViewById(R.id.imageView2);

        // With the custom colour scheme the button gets a bitmap, and its tint is cleared so the
        // bitmap keeps its own colours.
        if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
            CabinRemote.getResourceManager()
                .setImageBitmap(settingButton, "home_settings_idle",
                        ImageKind.NONE);
            ImageViewCompat.setImageTintList(settingButton, null);
            // The button's LayoutParams depend on which layout was inflated. In a LinearLayout the
            // width is 8% of screen height with a left margin of -1%. Otherwise the height is 12%
            // of screen height below 1200 px and 8% from 1200 px up, with a bottom margin of -2%.
            // A screen 1080 px high gives a height of 129 px and a margin of -21 px.
            if (settingButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                settingsLayoutParams = (LinearLayout.LayoutParams) settingButton.getLayoutParams();
                settingsLayoutParams.width = percentOf(this.getContext().getResources().getDisplayMetrics().heightPixels,8);
                settingsLayoutParams.leftMargin = -percentOf(this.getContext().getResources().getDisplayMetrics().heightPixels,1);
                settingButton.setLayoutParams(settingsLayoutParams);
                settingButton.setScaleType(ImageView.ScaleType.FIT_START);
            }
            else {
                settingsLayoutParamsLand = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
                int percentage = this.getContext().getResources()
                        .getDisplayMetrics().heightPixels < 1200 ? 12 : 8;
                settingsLayoutParamsLand.height = percentOf(this.getContext()
                        .getResources().getDisplayMetrics().heightPixels,percentage);
                settingsLayoutParamsLand.bottomMargin = -percentOf(this.getContext().getResources().getDisplayMetrics().heightPixels,2);

                settingButton.setLayoutParams(settingsLayoutParamsLand);
                settingButton.setScaleType(ImageView.ScaleType.FIT_START);

            }
        }
        // Types "7" and "35" get fixed mute images. Other types use the widget image, with "np_"
        // added in front under the custom scheme when the name contains "ent_mon".
        if(mWidgetOutput != null) {
            if(mWidgetOutput.getTypeId().compareToIgnoreCase("7") == 0) {
                CabinRemote.getResourceManager()
                        .setImageBitmap(image2, "spkr_mute_idle",
                                ImageKind.NONE);
            }else if (mWidgetOutput.getTypeId().compareToIgnoreCase("35") == 0) {
                CabinRemote.getResourceManager()
                        .setImageBitmap(image2, "hp_mute_idle",
                                ImageKind.NONE);
            }else {
                String widgetImg = mWidgetOutput.getImg();
                if(CabinRemote.getApp().getAppSettings().getCustomColorScheme() && widgetImg.contains("ent_mon")){
                    widgetImg = "np_"+widgetImg;
                }
                CabinRemote.getResourceManager()
                        .setImageBitmap(image2, widgetImg,
                                ImageKind.NONE);
            }
        }
        // A non-empty mainSource is looked up as the source widget, but its image is set only when
        // an output is present. A null key hides image1, while an empty key leaves its visibility
        // as inflated.
        if (mainSource != null) {
            if (!mainSource.isEmpty()) {
                mWidgetSource = CabinRemote.getApp().getConfigManager().getWidgetManager()
                        .getWidgetInfoByDevIdInstId(mainSource);
                if (mWidgetOutput != null) {
                    CabinRemote.getResourceManager()
                            .setImageBitmap(image1, mWidgetSource.getImg(), ImageKind.NONE);
                }
            }
        }else {

           image1.setVisibility(View.INVISIBLE);
        }

        // After recreation the retained switch state is shown again, as the live state display does.
        if(isOutputSwitchOn) {
            if(CabinRemote.getApp().getAppSettings().getCustomColorScheme() && mWidgetOutput != null) {
                // Type "4" shows the "np_" selected form of its own image; any other type shows
                // "spkr_mute_selected".
                String imageName = mWidgetOutput.getTypeId().compareToIgnoreCase("4") == 0
                        ? "np_"+mWidgetOutput.getImg().replace("idle","selected") : "spkr_mute_selected";
                CabinRemote.getResourceManager()
                        .setImageBitmap(image2, imageName,
                                ImageKind.NONE);
            } else {
                image2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
            }
        }
        image2.setOnClickListener(this);
        image1.setOnClickListener(this);
        monitorId = R.drawable.v3monitor_nowplay;
        speakerId = R.drawable.v3speaker_blue;
        settingButton.setVisibility(View.VISIBLE);
        orientation = getResources().getConfiguration().orientation;

        settingButton.setOnClickListener(this);


    }


    /**
     * Passes a URI to the host's listener, and does nothing once onDetach has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other context makes attaching
        // fail with a RuntimeException.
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
    public void onDestroy() {
        // Registration runs from onStart until here, so status keeps arriving while the fragment
        // is stopped. Both widgets are released here, and so is the event bus subscription.
        if (mWidgetOutput != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mWidgetOutput);
        }
        if (mAVMappingWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().unregister(mAVMappingWidgetInfo);
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering the output and the mapping widget with the cabin proxy is what lets their
        // status reach onControlMessageReceived through the event bus.
        if (mWidgetOutput != null) {
            CabinRemote.getApp().getCabinProxy().register(mWidgetOutput);
        }
        if (mAVMappingWidgetInfo != null) {
            CabinRemote.getApp().getCabinProxy().register(mAVMappingWidgetInfo);
        }
    }

    public WidgetInfo getmWidgetSource() {
        return mWidgetSource;
    }

    public void setmWidgetSource(WidgetInfo mWidgetSource) {
        this.mWidgetSource = mWidgetSource;
    }

    public WidgetInfo getmWidgetOutput() {
        return mWidgetOutput;
    }

    /**
     * The output is registered in onStart, so one set after onStart is not registered until the
     * next onStart.
     */
    public void setmWidgetOutput(WidgetInfo mWidgetOutput) {
        this.mWidgetOutput = mWidgetOutput;
    }

    public String getMainSource() {
        return mainSource;
    }

    /**
     * initGUI reads this to show the source image, so it only takes effect there if set before the
     * view is created; mapping events overwrite it later.
     */
    public void setMainSource(String mainSource) {
        this.mainSource = mainSource;
    }

    /**
     * Handles each status event posted on the bus and returns at once if there is no output.
     * Otherwise four checks run in turn: events for an output of type "4", events for an output of
     * type "7" or "35", "101" mapping events, and events for a type "10" source. Type-specific
     * events must also carry the same instance id as the output or source.
     */
    @Subscribe
    public void onControlMessageReceived(ReceivedStatusEvent event) {
        if (mWidgetOutput == null) {
            return;
        }
        String widgetTypeId = event.response.getWidgetTypeId();
        // The event type is compared exactly, and the output type ignoring case; the instance ids
        // must also be equal.
        if ("4".equals(widgetTypeId) && mWidgetOutput.getTypeId()
                .compareToIgnoreCase("4") == 0 &&
                mWidgetOutput.getInstanceIdInt() == event.response.getInstanceIdInt()) {
            // The control id decides what the value means: 40 the switch, 113 the value passed to
            // setSelectedAspectRatio, 115 the seek bar position, 238 the disable flag.
            int controlInt = event.response.getControlIdInt();
            switch (controlInt) {
                // Any value other than "true" (ignoring case) counts as off. For layout refs "20"
                // and "18", the settings button and seek bar are enabled only while the switch is
                // on.
                case 40:
                    String value = event.response.getValue();
                    if(value != null) {
                        isOutputSwitchOn =
                                value.compareToIgnoreCase("true") == 0;
                            if(layoutRef.compareToIgnoreCase("20") == 0 ||
                                    layoutRef.compareToIgnoreCase("18") == 0) {
                                enableDisableSettings(isOutputSwitchOn);
                            }

                        // image2 is null until the view exists, so before then the state is stored
                        // but nothing is drawn.
                        if (image2 != null) {

                            if (isOutputSwitchOn) {
                                if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                    String imageName = "np_"+mWidgetOutput.getImg().replace("idle","selected");
                                    CabinRemote.getResourceManager()
                                            .setImageBitmap(image2, imageName,
                                                    ImageKind.NONE);
                                }else {
                                    image2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                                }
                            } else {
                                if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                    String imageName = "np_"+mWidgetOutput.getImg();
                                    CabinRemote.getResourceManager()
                                            .setImageBitmap(image2, imageName,
                                                    ImageKind.NONE);
                                }else {
                                    image2.clearColorFilter();
                                }
                            }
                        }
                    }
                    break;

                case 113:
                    // Kept for the next settings fragment and also passed to an existing one,
                    // which onClick creates as NowPlaySettingMonitor only for type "4".
                    seletedAspectRatioMonitor = event.response.getValue();
                    if (settingsFragmet != null) {
                        ((NowPlaySettingMonitor) settingsFragmet).setSelectedAspectRatio(seletedAspectRatioMonitor);
                    }
                    break;

                case 115:
                    // Skipped during a drag so the thumb is not moved back to an older position.
                    if (userIsInteracting) {
                        break;
                    }
                    try {
                        // NumberFormat uses the US locale and parses only the leading number,
                        // so "12abc" gives 12. On a ParseException the position is left unchanged.
                        // A null value throws NullPointerException, which is not caught here.
                        Number value1 = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                        ((SeekbarFragment) fragSeek).setSeekbarPosition(value1.intValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                break;

                case 238:
                    // A "true" value disables. An open settings panel is first closed by a
                    // simulated click (callOnClick needs API 15), then the button, seek bar and
                    // image2 are disabled and drawn at 30% alpha. Any other value enables them at
                    // full alpha.
                    String disable = event.response.getValue();
                    if ("true".compareToIgnoreCase(disable) == 0) {
                        if (settingsFragmet != null && settingsFragmet.isVisible()) {
                            if (Build.VERSION.SDK_INT >= 15) {
                                settingButton.callOnClick();
                            }
                        }
                        settingButton.setEnabled(false);
                        settingButton.setAlpha(.3f);
                        ((SeekbarFragment) fragSeek).setDisabled(true);
                        image2.setEnabled(false);
                        image2.setAlpha(.3f);

                    } else {
                        settingButton.setEnabled(true);
                        settingButton.setAlpha(1f);
                        ((SeekbarFragment) fragSeek).setDisabled(false);
                        image2.setEnabled(true);
                        image2.setAlpha(1f);

                    }
            }

        }
        // Speaker outputs: the event type must be "7" or "35", equal to the output's type, and the
        // instance ids must match.
        if ((("7".equalsIgnoreCase(widgetTypeId) &&
                mWidgetOutput.getTypeId().equalsIgnoreCase("7"))
                || (("35".equals(widgetTypeId)) &&
                    (mWidgetOutput.getTypeId().compareToIgnoreCase("35") == 0)))
                    && mWidgetOutput.getInstanceIdInt() == event.response.getInstanceIdInt()) {

            int controlInt = event.response.getControlIdInt();
            switch (controlInt) {
                // Controls 46 and 47 both report the switch state and are drawn the same way.
                case 46:
                case 47:
                    String value = event.response.getValue();
                    if(value != null) {
                        isOutputSwitchOn = value.compareToIgnoreCase("true") == 0;
                        if(image2 != null) {
                            if (isOutputSwitchOn){
                                if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                    CabinRemote.getResourceManager()
                                            .setImageBitmap(image2, "spkr_mute_selected",
                                                    ImageKind.NONE);
                                }
                                else {
                                    image2.setColorFilter(Color.parseColor("#5588CC"), PorterDuff.Mode.SRC_ATOP);
                                }
                            }else {
                                if(CabinRemote.getApp().getAppSettings().getCustomColorScheme()){
                                    CabinRemote.getResourceManager()
                                            .setImageBitmap(image2, "spkr_mute_idle",
                                                    ImageKind.NONE);
                                }
                                else {
                                    image2.clearColorFilter();
                                }
                            }
                        }
                    }
                    break;

                // Control 90 moves the seek bar for speaker outputs; onProgressChanged sends the
                // same control id for them.
                case 90:
                    if (userIsInteracting) {
                        break;
                    }
                    // As for control 115, a value that cannot be parsed leaves the seek bar as it
                    // is.
                    Number trebkey = 0;
                    try {
                        trebkey = NumberFormat.getNumberInstance(Locale.US).parse(event.response.getValue());
                        ((SeekbarFragment) fragSeek).setSeekbarPosition(trebkey.intValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                // Controls 77, 74 and 80 fill bassValue, trebValue and balanceValue and pass each
                // to an open speaker settings fragment. During a drag these cases return from the
                // whole handler instead of breaking, but the later checks cannot match an event of
                // type "7" or "35" anyway.
                case 77:
                    if (userIsInteracting) {
                        return;
                        }
                        // getIntResponse gives 0 for a value that is not a number, so such a value
                        // sets the cached one to 0.
                        bassValue = getIntResponse(event.response.getValue());
                        if (settingsFragmet != null) {
                            ((SpeakerSwitchView) settingsFragmet).setBassValue(bassValue);
                    }
                break;
                case 74:
                    if (userIsInteracting) {
                        return;
                    }
                    trebValue = getIntResponse(event.response.getValue());
                    if (settingsFragmet != null) {
                        ((SpeakerSwitchView) settingsFragmet).setTrebValue(trebValue);
                    }
                break;

                case 80:
                    if (userIsInteracting) {
                        return;
                    }
                    balanceValue = getIntResponse(event.response.getValue());
                    if (settingsFragmet != null) {
                        ((SpeakerSwitchView) settingsFragmet).setBalanceValue(balanceValue);
                    }
                    break;
                // Same disable handling as for type "4" outputs.
                case 238:
                    String disable = event.response.getValue();

                if ("true".compareToIgnoreCase(disable) == 0) {
                    if (settingsFragmet != null && settingsFragmet.isVisible()) {
                        if (Build.VERSION.SDK_INT >= 15) {
                            settingButton.callOnClick();
                        }
                    }
                    settingButton.setEnabled(false);
                    settingButton.setAlpha(0.3f);
                    ((SeekbarFragment) fragSeek).setDisabled(true);
                    image2.setEnabled(false);
                    image2.setAlpha(0.3f);

                } else {
                    settingButton.setEnabled(true);
                    settingButton.setAlpha(1.0f);
                    ((SeekbarFragment) fragSeek).setDisabled(false);
                    image2.setEnabled(true);
                    image2.setAlpha(1.0f);

                }
            }

        }
        // For mapping events, the control id says which output type the mapping is for: 10 for
        // "7", 230 for "4" and 322 for "35". Each case checks the output type first and ignores
        // the event if it differs.
        if (("101".equalsIgnoreCase(widgetTypeId))) {

                int controlInt = event.response.getControlIdInt();
                switch (controlInt) {
                    case 10:
                        if (mWidgetOutput.getTypeId().compareToIgnoreCase("7") != 0) {
                            break;
                        }
                        try {
                            String mainSourceKey = "";
                            // The value is a JSON list of mappings. The first entry whose devId
                            // and devInst, joined by a dot, equal the output's instance key gives
                            // the source key; devId "3" with devInst "2" gives "3.2". If no entry
                            // matches, the key stays empty.
                            List<EventProcessor.AVMappingInfo> avMappingInfos = mGson.fromJson(event.response.getValue(), mAVMappings);
                            for (int i = 0; i < avMappingInfos.size(); i++) {
                                EventProcessor.AVMappingInfo avMappingInfo = avMappingInfos.get(i);
                                if ((avMappingInfo.devId + "." + avMappingInfo.devInst).compareToIgnoreCase(this.mWidgetOutput.getWidgetInstanceKey()) == 0) {
                                    mainSourceKey = avMappingInfo.mainSource;
                                    break;
                                }
                            }
                            // If the key resolves to a widget, it becomes the current source and
                            // its image is shown; otherwise the source is cleared and image1
                            // hidden.
                            WidgetInfo mainSrc = CabinRemote.getApp().getConfigManager().getWidgetManager()
                                    .getWidgetInfoByDevIdInstId(mainSourceKey);
                            if (mainSrc != null) {
                                this.mainSource = mainSourceKey;
                                this.mWidgetSource = mainSrc;
                                CabinRemote.getResourceManager().setImageBitmap(image1, mWidgetSource.getImg(), ImageKind.NONE);
                                // && binds more tightly than ||, so this means (ref "12" with
                                // "Sound Options") or (ref "20" with "Monitor Settings"), the same
                                // as the parenthesised forms below. In those layouts image1 stays
                                // invisible; elsewhere it is visible, or GONE while the settings
                                // panel is open.
                                if ((layoutRef.equalsIgnoreCase("12")
                                        && optionsLabel.equalsIgnoreCase("Sound Options"))
                                        || layoutRef.equalsIgnoreCase("20")
                                        && optionsLabel.equalsIgnoreCase("Monitor Settings")) {
                                    this.image1.setVisibility(View.INVISIBLE);
                                } else {
                                    if (!getSettingsState(widgetNumber)) {
                                        this.image1.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        this.image1.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // mainSource becomes "" rather than null, so onSaveInstanceState
                                // stores no source key.
                                this.mainSource = "";
                                this.mWidgetSource = null;

                                if (!getSettingsState(widgetNumber)) {
                                    this.image1.setVisibility(View.INVISIBLE);
                                } else {
                                    this.image1.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            // Any exception, such as JSON that does not parse or a null list, is
                            // logged and ends the handling of this case.
                            Log.error(getClass().getSimpleName() , "IllegalStateException Exception: " + e.getMessage());
                        }
                        break;
                    case 230:
                        if (mWidgetOutput.getTypeId().compareToIgnoreCase("4") != 0) {
                            break;
                        }
                        try {
                            String mainSourceKey = "";
                            String mapModeId = "";
                            // Besides the source key, the matched entry's mapModeId is kept when
                            // it is not empty; it picks the map mode image below.
                            List<EventProcessor.AVMappingInfo> avMappingInfos = mGson.fromJson(event.response.getValue(), mAVMappings);
                            for (int i = 0; i < avMappingInfos.size(); i++) {
                                EventProcessor.AVMappingInfo avMappingInfo = avMappingInfos.get(i);
                                if ((avMappingInfo.devId + "." + avMappingInfo.devInst).compareToIgnoreCase(this.mWidgetOutput.getWidgetInstanceKey()) == 0) {
                                    mainSourceKey = avMappingInfo.mainSource;
                                    if (avMappingInfo.mapModeId != null && !avMappingInfo.mapModeId.isEmpty()) {
                                        mapModeId = avMappingInfo.mapModeId;
                                    }
                                    break;
                                }
                            }
                            WidgetInfo mainSrc = CabinRemote.getApp().getConfigManager().getWidgetManager()
                                    .getWidgetInfoByDevIdInstId(mainSourceKey);
                            if (mainSrc != null) {
                                // The mapped source is registered with the proxy so its own
                                // status, such as the type "10" disable event handled below,
                                // reaches this fragment.
                                CabinRemote.getApp().getCabinProxy().register(mainSrc);
                                if (mainSrc.getTypeId().compareToIgnoreCase("23") != 0
                                        && mainSrc.getTypeId().compareToIgnoreCase("23") != 0) {
                                    this.mainSource = mainSourceKey;
                                    this.mWidgetSource = mainSrc;
                                    String imageName = mWidgetSource.getImg();

                                    // Camera sources show the grouped image when
                                    // isGroupedImageForCamera returns a name.
                                    if (mWidgetSource.getWidgetTypeRef().compareToIgnoreCase("CAMERA") == 0) {
                                        String imagename = isGroupedImageForCamera();
                                        if (imagename != "") {
                                            imageName = imagename;
                                        }
                                    }

                                    // A disabled source shows its image name with everything after
                                    // the last underscore replaced by "disabled": "cam_a_idle"
                                    // becomes "cam_a_disabled", and a name with no underscore
                                    // becomes just "disabled".
                                    if(mWidgetSource.isDisable()){
                                        imageName =  imageName.substring(0, imageName.lastIndexOf("_")+1)+"disabled";
                                    }
                                    CabinRemote.getResourceManager().setImageBitmap(image1, imageName, ImageKind.NONE);

                                    if ((layoutRef.equalsIgnoreCase("12")
                                            && optionsLabel.equalsIgnoreCase("Sound Options"))
                                            || layoutRef.equalsIgnoreCase("20")
                                            && optionsLabel.equalsIgnoreCase("Monitor Settings")) {
                                        this.image1.setVisibility(View.INVISIBLE);
                                    } else {
                                        if (!getSettingsState(widgetNumber)) {
                                            this.image1.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            this.image1.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    this.mainSource = mainSourceKey;
                                    this.mWidgetSource = mainSrc;
                                    // Type "23" sources show the "MAPMODEIMAGE" item for the
                                    // mapping's mapModeId and store its key for later clicks on
                                    // image1. If there is no such item, the source's own image is
                                    // shown.
                                    DataMapType.ItemList.Item mapModeItem = CabinRemote.getApp().getConfigManager().getDataMapManager()
                                            .getDataMapInfo("MAPMODEIMAGE").getItem(mapModeId);
                                    if (mapModeItem != null) {
                                        this.selectedMapMode = mapModeItem.getKey();
                                        CabinRemote.getResourceManager().setImageBitmap(image1, mapModeItem.getImg(), ImageKind.NONE);
                                        if ((layoutRef.equalsIgnoreCase("12")
                                                && optionsLabel.equalsIgnoreCase("Sound Options"))
                                                || (layoutRef.equalsIgnoreCase("20")
                                                && optionsLabel.equalsIgnoreCase("Monitor Settings"))) {
                                            this.image1.setVisibility(View.INVISIBLE);
                                        } else {
                                            this.image1.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        CabinRemote.getResourceManager().setImageBitmap(image1, mainSrc.getImg(), ImageKind.NONE);
                                        if ((layoutRef.equalsIgnoreCase("12")
                                                && optionsLabel.equalsIgnoreCase("Sound Options"))
                                                || (layoutRef.equalsIgnoreCase("20")
                                                && optionsLabel.equalsIgnoreCase("Monitor Settings"))) {
                                            this.image1.setVisibility(View.INVISIBLE);
                                        } else {
                                            this.image1.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                this.mainSource = "";
                                this.mWidgetSource = null;

                                if (getSettingsState(widgetNumber)) {
                                    this.image1.setVisibility(View.GONE);
                                } else {
                                    this.image1.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            Log.error(getClass().getSimpleName(), "IllegalStateException Exception: " + e.getMessage());
                        }
                        break;
                    case 322:
                        // Type "35" outputs get their mapping from control 322 and are handled
                        // like control 10, except that image1 is not hidden while the settings
                        // panel is open.
                        if (mWidgetOutput.getTypeId().compareToIgnoreCase("35") != 0) {
                            break;
                        }
                        try {
                            String mainSourceKey = "";
                            List<EventProcessor.AVMappingInfo> avMappingInfos = mGson.fromJson(event.response.getValue(), mAVMappings);
                            for (int i = 0; i < avMappingInfos.size(); i++) {
                                EventProcessor.AVMappingInfo avMappingInfo = avMappingInfos.get(i);
                                if ((avMappingInfo.devId + "." + avMappingInfo.devInst).compareToIgnoreCase(this.mWidgetOutput.getWidgetInstanceKey()) == 0) {
                                    mainSourceKey = avMappingInfo.mainSource;
                                    break;
                                }
                            }
                            WidgetInfo mainSrc = CabinRemote.getApp().getConfigManager().getWidgetManager()
                                    .getWidgetInfoByDevIdInstId(mainSourceKey);
                            if (mainSrc != null) {
                                this.mainSource = mainSourceKey;
                                this.mWidgetSource = mainSrc;
                                CabinRemote.getResourceManager().setImageBitmap(image1, mWidgetSource.getImg(), ImageKind.NONE);
                                if ((layoutRef.equalsIgnoreCase("12")
                                        && optionsLabel.equalsIgnoreCase("Sound Options"))
                                        || layoutRef.equalsIgnoreCase("20")
                                        && optionsLabel.equalsIgnoreCase("Monitor Settings")) {
                                    this.image1.setVisibility(View.INVISIBLE);
                                } else {
                                    this.image1.setVisibility(View.VISIBLE);
                                }
                            } else {
                                this.mainSource = "";
                                this.mWidgetSource = null;

                                if (!getSettingsState(widgetNumber)) {
                                    this.image1.setVisibility(View.INVISIBLE);
                                } else {
                                    this.image1.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            Log.error(getClass().getSimpleName(), "IllegalStateException Exception: " + e.getMessage());
                        }
                    break;
                }
         }

        // A type "10" source with the same instance id reports its disable state on control 238.
        if (mWidgetSource != null) {
            if ("10".equals(widgetTypeId) &&
                    mWidgetSource.getTypeId().compareToIgnoreCase("10") == 0 &&
                    mWidgetSource.getInstanceIdInt() == event.response.getInstanceIdInt()) {

                int controlInt = event.response.getControlIdInt();
                switch (controlInt) {
                    case 238:
                        try {
                            String imagePath = mWidgetSource.getImg();
                            // Only the exact lowercase "true" disables here. The flag is stored on
                            // the widget, where the control 230 case reads it when picking the
                            // image.
                            if (event.response.getValue().equals("true")) {
                                imagePath = imagePath.substring(0, imagePath.lastIndexOf("_") + 1) + "disabled";
                                mWidgetSource.setDisable(true);
                                image1.setEnabled(false);
                            } else {
                                mWidgetSource.setDisable(false);
                                image1.setEnabled(true);
                            }
                            // When enabling, the path is the widget's base image name, which
                            // undoes an earlier "disabled" image.
                            CabinRemote.getResourceManager().setImageBitmap(image1, imagePath, ImageKind.NONE);
                            if ((layoutRef.equalsIgnoreCase("12")
                                    && optionsLabel.equalsIgnoreCase("Sound Options"))
                                    || (layoutRef.equalsIgnoreCase("20")
                                    && optionsLabel.equalsIgnoreCase("Monitor Settings"))) {
                                image1.setVisibility(View.INVISIBLE);
                            } else {
                                image1.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            Log.error(getClass().getSimpleName(), "IllegalStateException Exception: " + e.getMessage());
                        }

                }
            }
        }
    }

    /**
     * Only changes whose third argument is true are sent; Android sets it only for changes made by
     * the user. Type "4" sends control 115 and types "7" and "35" send control 90, with the
     * progress as a decimal string. Every step of a drag sends its own control.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int keyCode, boolean events) {

        if (events && mWidgetOutput != null ) {
            if(mWidgetOutput.getTypeId().compareToIgnoreCase("4") == 0) {
               CabinRemote.getApp().getCabinProxy().control(mWidgetOutput,
                        115, String.valueOf(keyCode), ButtonStatus.NONE.getValue());

            }
            else if(mWidgetOutput.getTypeId().compareToIgnoreCase("7") == 0 ||
                    mWidgetOutput.getTypeId().compareToIgnoreCase("35") == 0) {
                CabinRemote.getApp().getCabinProxy().control(mWidgetOutput,
                        90, String.valueOf(keyCode), ButtonStatus.NONE.getValue());
            }
        }

    }

    /**
     * Used for layout refs "20" and "18", where the settings button and seek bar follow the
     * output's on state.
     */
    private void enableDisableSettings(Boolean state){

        if(state) {
            settingButton.setEnabled(true);
            settingButton.setAlpha(1f);
            ((SeekbarFragment) fragSeek).setDisabled(false);
        }
        else
        {
            settingButton.setEnabled(false);
            settingButton.setAlpha(.3f);
            ((SeekbarFragment) fragSeek).setDisabled(true);
        }
    }

    /**
     * Returns an image name from the GUI plan, or "" when none is found. It gathers the sources of
     * output views whose source list refers to "SourceGroupList" and keeps the first source per
     * widget ref. Then, for each type "15" source outside layout ref "3", it takes the data map
     * image of each control, so the last control visited decides the result.
     */
    private String isGroupedImageForCamera(){

        // Built fresh on each call, so nothing carries over from earlier calls.
        widgetViewsOnZone = new ArrayList<>();
        mMainNode = CabinDesk.getInst().getGUIPlanMainNode();
        String imagename = "";
        if(mMainNode!=null){

            for (EntertainmentNodeType entertainmentNodeType : MainNodeUtil.getEntertainmentNodes(mMainNode)) {
                for (EntertainmentNodeType.EntertainmentScreen entertainmentScreen : entertainmentNodeType.getEntertainmentScreen()) {
                    for (EntertainmentNodeType.EntertainmentScreen.OutputView outputView : entertainmentScreen.getOutputView()) {
                        if(outputView.getSourceList()!=null) {
                            if (outputView.getSourceList().getWidgetGroupListRef().equalsIgnoreCase("SourceGroupList")) {
                                for (OutputViewType.SourceList.Source source : outputView.getSourceList().getSource()) {
                                    // contains uses the sources' equals, so only entries equal by
                                    // that test are dropped here; the pass below removes repeats
                                    // by widget ref.
                                    if (!widgetViewsOnZone.contains(source))
                                        widgetViewsOnZone.add(source);
                                }
                            }
                        }
                    }
                }
            }
            // drop later sources that reference the same widget
            for(int i = 0; i<widgetViewsOnZone.size();i++){
                // After remove(j) the next element moves into index j, and j-- makes the loop
                // check it next. Refs "A", "a", "B" leave "A", "B", because the comparison ignores
                // case.
                int k = i+1;
                for(int j=k;j<widgetViewsOnZone.size();j++){
                    if(widgetViewsOnZone.get(i).getWidgetRef().equalsIgnoreCase(widgetViewsOnZone.get(j).getWidgetRef())){
                        widgetViewsOnZone.remove(j);
                        j--;
                    }
                }
            }
           ArrayList<String> groupedImageNameList = new ArrayList<>(0);
            for(OutputViewType.SourceList.Source source : widgetViewsOnZone) {
                WidgetInfo widgetInfo = CabinRemote.getApp().getConfigManager().getWidgetManager().getWidgetInfo(source.getWidgetRef());
                // Skips sources in layout ref "3" and widgets of types "76", "12" and "23".
                if (source.getLayoutRef().compareToIgnoreCase("3") != 0
                        && widgetInfo.getTypeId().compareToIgnoreCase("76") != 0
                        && widgetInfo.getTypeId().compareToIgnoreCase("12") != 0
                        && widgetInfo.getTypeId().compareToIgnoreCase("23") != 0) {
                    String dataMapItemKeyList = "";
                    if (widgetInfo.getTypeId().compareToIgnoreCase("15") == 0) {
                        // imagename is overwritten for each control, so the last control of the
                        // last qualifying source decides what is returned.
                        for (Remoteconfiguration2.WidgetList.Widget.Control control : widgetInfo.obtainWidget().getControl()) {
                            dataMapItemKeyList = control.getDataMapItemKeyList();
                            imagename = CabinRemote.getApp().getConfigManager().getDataMapManager()
                                    .getDataMapInfo(control.getDataMapRef()).getItem(control.getDataMapItemKeyList()).getImg();
                        }
                        if (dataMapItemKeyList.isEmpty()) {
                            dataMapItemKeyList = widgetInfo.getLabel();
                        }
                        if (!groupedImageNameList.contains(dataMapItemKeyList))
                            groupedImageNameList.add(dataMapItemKeyList);

                    }
                }
            }
        }
        return imagename;

    }

    /**
     * Parses a status value with the US locale. It returns 0 when the text is not a number,
     * and truncates fractions, so "3.7" gives 3.
     */
    private int getIntResponse(String keyCode) {
        Number value1 = 0;
        try {
            value1 = NumberFormat.getNumberInstance(Locale.US).parse(keyCode);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value1.intValue();
    }


    public String getLayoutRef() {
        return layoutRef;
    }

    /**
     * onCreateView applies the "8" rule only once, so a ref set later does not add or remove it;
     * the status handler reads the current value on each event.
     */
    public void setLayoutRef(String layoutRef) {
        this.layoutRef = layoutRef;
    }

    public String getOptionsLabel() {
        return optionsLabel;
    }

    /**
     * Compared with "Sound Options" and "Monitor Settings" to decide whether image1 stays
     * invisible after a mapping or disable event.
     */
    public void setOptionsLabel(String optionsLabel) {
        this.optionsLabel = optionsLabel;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set when a drag starts and cleared when it ends; while set, status for controls 115, 90,
        // 77, 74 and 80 is ignored.
        userIsInteracting = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userIsInteracting = false;
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Stores the output's widget id and the source key. onCreate reads the output id back only
     * when it holds no output yet, which happens only when the instance was not retained.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
       if(mWidgetOutput != null) {
           outState.putString(OUTPUT_ID, mWidgetOutput.getId());
       }
        if(mainSource != null && !mainSource.isEmpty()) {
            outState.putString(SOURCE_ID, mainSource);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Takes a percentage of a pixel count and truncates: percentOf(1080, 8) is (int)(1080 * 0.08),
     * which is 86.
     */
    public int percentOf(int percentOf, int percentage) {
        return (int) (percentOf * (percentage / (float)100));
    }
}
