/*
 * Drives a speaker output button. It reacts to status updates for the output's main source, tracks
 * which source is playing on it, and routes taps by the host fragment's launch mode.
 * onStatusUpdate looks up the output's main source in CabinDesk's per-output source table and
 * recomputes the source's disabled and hidden flags. It then updates this button's image, text,
 * active and disabled state and the static MediaFragment.mMediaNowPlayingMap. For a playing source
 * of widget type 11, 21 or 101 it subscribes through mCabinProxy and the EventBus, and
 * onStatusMessageArrived fills the now-playing text or swaps the disc image.
 */
package com.galtebex.venue.cabinremote.ui.button.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputLopaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.fragment.StackedFragment;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.ui.widget.PopoverViewOnClickOfOutputNode;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The image and text view references stay null until Button_SPEAKER_View's constructor hands them
 * over through the setters below.
 */
public class Button_SPEAKER_Handler extends OutputButtonNodeHandler implements ButtonNodeHandler {

    /**
     * Source whose widget is currently registered with mCabinProxy; registerNowPlayingWidget keeps
     * it non-null exactly while this handler is registered on the EventBus.
     */
    private SourceNode nowPlayingSourceNode;
    private ImageView mSource;
    private TextView nowPlayingText;
    private TextView mSourceText;
    /**
     * Last source shown on this button by control 10, or null once that control reports no usable
     * source; onClick passes it to a MediaFragment as its current source.
     */
    private SourceNode mMediaNowPlayingSource;

    /**
     * Disc type strings compared case-insensitively with the value of control 329 to pick the
     * source image.
     */
    private static String DVD = "DVDVideo";
    private static String CD = "CDDA";
    private static String BLURAY = "BluRay";
    private static String NODISC = "NoDisc";

    protected Button_SPEAKER_Handler(EntertainmentNode node) {
        super(node);
    }

    /**
     * Handles control ids 15 and 10 only and ignores all others; it returns true whether or not
     * anything changed.
     */
    @Override
    public boolean onStatusUpdate(StatusResponse lastStatus) {
        if (mNode != null) {
            switch (lastStatus.getControlIdInt()) {
                // Control 15 only refreshes the disabled state. The button is enabled only when
                // the main source exists, is neither disabled nor hidden after reprocessing, and
                // is a media source. Example: a found, enabled, visible source that is not a media
                // source leaves the button disabled.
                case 15:
                {
                    // The per-output table must hold an entry for this output's widget ref, since
                    // the result is used without a null check.
                    SourcesByCat sourcesByCat = CabinDesk.getInst().getSourcesByOutput().get(getNode().getOutputView().getWidgetRef());
                    SourceNode mediaNowPlayingSource = sourcesByCat.getSourceNodeById(getNode().getMainSourceInstId());
                    boolean isMediaSource = inMediaSources(mediaNowPlayingSource);
                    if(mediaNowPlayingSource != null) {
                        // The flags are recomputed before the check below so that it sees current
                        // values.
                        mediaNowPlayingSource.setDisable(processDisable(mediaNowPlayingSource));
                        mediaNowPlayingSource.setHidden(processHidden(mediaNowPlayingSource));
                    }
                    if (mediaNowPlayingSource != null && !mediaNowPlayingSource.isDisable() && !mediaNowPlayingSource.isHidden() && isMediaSource) {
                        getNode().setDisable(false);
                    } else {
                        getNode().setDisable(true);
                    }
                    break;
                }
                // Control 10 reports the output's main source; which branch runs depends on the
                // fragment hosting the node.
                case 10:
                {
                    SourcesByCat srcs = CabinDesk.getInst().getSourcesByOutput().get(getNode().getOutputView().getWidgetRef());
                    SourceNode source = srcs.getSourceNodeById(getNode().getMainSourceInstId());
                    boolean isMediaSource = inMediaSources(source);
                    if(source != null) {
                        source.setDisable(processDisable(source));
                        source.setHidden(processHidden(source));
                    }
                    // Inside a StackedFragment only the shared now-playing map is kept, keyed by
                    // output widget ref; the entry is dropped when no image view is bound or no
                    // source was found.
                    if (getNode().getMessageSender() instanceof StackedFragment) {
                        if (getSource() != null && source != null) {
                            MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(), source.getId());
                        } else {
                            MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
                        }
                    } else if (mSource != null && source != null) {
                        mResourceManager.setImageBitmap(mSource, source.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());

                        // The sender is cast to OutputFragmentHelper here and in the click path,
                        // so a host outside a StackedFragment must implement it.
                        final OutputFragmentHelper helper = (OutputFragmentHelper) getNode().getMessageSender();
                        // In selection mode this output is marked active when its main source is
                        // the one being assigned; the helper's current source must be non-null
                        // here.
                        if (helper.getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
                            if (helper.getCurrentSourceNode().getId().equals(source.getId())) {
                                getNode().setActive(true);
                            }
                        } else if (helper.getCurrentMode() == OutputFragment.LaunchMode.CLICK) {
                            getNode().setActive(false);
                            if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
                                // check for media hub node, update map if playing from media fragment
                                if (getNode().getMessageSender() instanceof MediaFragment) {
                                    MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(), source.getId());
                                    ((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
                                    // update disable state of the node
                                    if (!source.isDisable() && !source.isHidden() && isMediaSource) {
                                        getNode().setDisable(false);
                                    } else {
                                        getNode().setDisable(true);
                                    }
                                }
                            }
                        }
                        WidgetHelper.updateBackground(getNode(), getNode().getMessageSender().getColorSettings().getBgColor(),
                                getNode().getMessageSender().getColorSettings().getMenuActiveColor(),
                                getNode().getMessageSender().getColorSettings().getMenuDisabledColor());
                        // Moves the now-playing subscription to this source before the button's
                        // static text is set.
                        registerNowPlayingWidget(source); // register for the source subscription
                        mMediaNowPlayingSource = source;
                        getSourceText().setText(Localization.localize(source.getText())); // set static source text as well
                        // Scans every source of this output, not only the playing one, and may
                        // hide the dynamic text.
                        hideNowPlayingText(srcs); // hide now playing dynamic text for some layouts
                    } else {
                        // With no bound image or no source, the hub's map entry is cleared in
                        // click mode and the playing source is forgotten, so a later tap passes
                        // null.
                        OutputFragmentHelper outputFragmentHelper = (OutputFragmentHelper) getNode().getMessageSender();
                        if (outputFragmentHelper.getCurrentMode() == OutputFragment.LaunchMode.CLICK) {
                            if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
                                // check for media hub node, update map if playing from media fragment
                                if (getNode().getMessageSender() instanceof MediaFragment) {
                                    MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
                                    ((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
                                }
                            }
                        }
                        mMediaNowPlayingSource = null;
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Checks each source by its own widget type when it has a layout ref, otherwise by the first
     * entry of its stacked list. The first check that hides the text ends the scan. Layout refs
     * must be numeric strings, or Integer.parseInt throws. Example: type 21 with layout ref "3"
     * hides the text and returns, while type 11 with "2" leaves it and the scan moves on.
     */
    private void hideNowPlayingText(SourcesByCat srcs) {
        for(String category : srcs.keys()) {
            Sources sources = srcs.get(category);
            for(int i = 0; i < sources.size(); ++i) {
                if(sources.get(i).getLayoutRef() != null) {
                    switch (sources.get(i).getWidgetInfo().getTypeIdInt()) {
                        case 11:
                            if(handleBlurayPlayingText(Integer.parseInt(sources.get(i).getLayoutRef()))) {
                                return;
                            }
                            break;
                        case 21:
                            if(handleAVODPlayingText(Integer.parseInt(sources.get(i).getLayoutRef()))) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (sources.get(i).getStackedList() != null) {
                    switch (sources.get(i).getStackedList().get(0).getWidgetInfo().getTypeIdInt()) {
                        case 11:
                            if(handleBlurayPlayingText(Integer.parseInt(sources.get(i).getStackedList().get(0).getLayoutRef()))) {
                                return;
                            }
                            break;
                        case 21:
                            if(handleAVODPlayingText(Integer.parseInt(sources.get(i).getStackedList().get(0).getLayoutRef()))) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Hides the now-playing text and returns true only for layout ref 3.
     */
    private boolean handleBlurayPlayingText(int layoutRef) {
        switch(layoutRef) {
            case 3:
                getNowPlayingText().setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }

    /**
     * Hides the now-playing text and returns true for layout refs 2, 3 and 4.
     */
    private boolean handleAVODPlayingText(int layoutRef) {
        switch(layoutRef) {
            case 2:
            case 3:
            case 4:
                getNowPlayingText().setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }

    /**
     * Types 11, 21 and 101 get a live subscription. Replacing a subscribed source unregisters the
     * old widget but keeps the EventBus registration, and the first subscription adds it. Any
     * other type drops an existing subscription, clears the text and leaves the EventBus, so the
     * two registrations stay paired. Example: type 21 after type 11 unregisters 11's widget and
     * registers 21's, leaving the EventBus untouched.
     */
    private void registerNowPlayingWidget(SourceNode nowPlayingSource) {
        // If there is a new subscription, register for it
        if (nowPlayingSource.getWidgetInfo().getTypeIdInt() == 11
                || nowPlayingSource.getWidgetInfo().getTypeIdInt() == 21
                || nowPlayingSource.getWidgetInfo().getTypeIdInt() == 101) {
            if (nowPlayingSourceNode != null) {
                mCabinProxy.unregister(nowPlayingSourceNode.getWidgetInfo());
            } else {
                EventBus.register(this);
            }
            nowPlayingSourceNode = nowPlayingSource;
            mCabinProxy.register(nowPlayingSourceNode.getWidgetInfo());

        } else { // New source doesn't need subscription, remove own subscription if exists
            if (nowPlayingSourceNode != null) {
                mCabinProxy.unregister(nowPlayingSourceNode.getWidgetInfo());
                if(getNowPlayingText()!=null){
                    getNowPlayingText().setText("");
                }
                EventBus.unregister(this);
                nowPlayingSourceNode = null;
            }
        }
    }

    /**
     * Receives every status event posted on the EventBus while subscribed; the guard drops events
     * once no source is subscribed.
     */
    @Subscribe
    public void onStatusMessageArrived(final ReceivedStatusEvent event) {
        if(nowPlayingSourceNode == null)
            return;

        StatusResponse response = event.response;
        switch (response.getControlIdInt()) {
            // Control 326 from a type-11 widget carries the now-playing string for one widget
            // instance; the text is replaced only when it differs, ignoring case.
            case 326:
                if (response.getWidgetTypeIdInt() == 11) {
                    if (nowPlayingSourceNode.getId().equalsIgnoreCase(event.response.getWidgetInstanceKey())) {
                        if (getNowPlayingText() != null && !(getNowPlayingText().getText().toString().equalsIgnoreCase(response.getValue()))) {
                            getNowPlayingText().setText(Localization.localize(response.getValue()));
                        }
                    }
                }
                break;
            // Control 257 from a type-101 widget carries a JSON array of AVMappingInfo. Each
            // entry's devId and devInst form a widget key, and a match with the subscribed
            // source's id sets the text to that entry's nowPlayingStatus.
            case 257:
                if (response.getWidgetTypeIdInt() == 101) {
                    Gson gson = JsonTool.newGson();
                    // The anonymous TypeToken subclass keeps the generic List<AVMappingInfo> type
                    // at runtime, so Gson builds typed elements.
                    Type listType = new TypeToken<List<EventProcessor.AVMappingInfo>>() {
                    }.getType();
                    List<EventProcessor.AVMappingInfo> playerInfoList = gson.fromJson(response.getValue(),listType);
                    for (int i = 0; i < playerInfoList.size(); i++) {
                        if (nowPlayingSourceNode.getId().equalsIgnoreCase(IdValue.toWidgetKey(playerInfoList.get(i).devId, playerInfoList.get(i).devInst))) {
                            if (getNowPlayingText() != null && !(getNowPlayingText().getText().toString().equalsIgnoreCase(playerInfoList.get(i).nowPlayingStatus))) {
                                getNowPlayingText().setText(Localization.localize(playerInfoList.get(i).nowPlayingStatus));
                            }
                        }
                    }
                }
                break;
            // Control 329 carries a disc type and changes only the image, only when the event's
            // instance key matches the main source's widget. Layout id 3 always gets
            // "ent_src_bdp"; otherwise DVD, CD, BluRay or NoDisc choose it and other values change
            // nothing. Example: layout 1 with "cdda" gives "ent_src_cd".
            case 329:
                String discType = response.getValue();
                SourcesByCat srcs = CabinDesk.getInst().getSourcesByOutput().get(getNode().getOutputView().getWidgetRef());
                if(srcs != null) {
                    SourceNode mediaNowPlayingSource = srcs.getSourceNodeById(getNode().getMainSourceInstId());
                    // update image on registered source only.
                    if (mediaNowPlayingSource != null && mediaNowPlayingSource.getWidgetInfo().getWidgetInstanceKey().equalsIgnoreCase(response.getWidgetInstanceKey())) {
                        // update image for Blu-Ray widget
                        if(mediaNowPlayingSource.getLayoutIdInt() == 3) {
                            // The image name is set on the widget first so that getImgId() below
                            // yields the new image.
                            mediaNowPlayingSource.getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
                            mResourceManager.setImageBitmap(getSource(), mediaNowPlayingSource.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                            // update image for Dvd
                        }else if (discType.equalsIgnoreCase(DVD)) {
                            mediaNowPlayingSource.getWidgetInfo().obtainWidget().setImg("ent_src_dvd");
                            mResourceManager.setImageBitmap(getSource(), mediaNowPlayingSource.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                            //update image for CD
                        } else if (discType.equalsIgnoreCase(CD)) {
                            mediaNowPlayingSource.getWidgetInfo().obtainWidget().setImg("ent_src_cd");
                            mResourceManager.setImageBitmap(getSource(), mediaNowPlayingSource.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                            // update image for Blu-Ray or no disc
                        } else if (discType.equalsIgnoreCase(BLURAY) || discType.equalsIgnoreCase(NODISC)) {
                            mediaNowPlayingSource.getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
                            mResourceManager.setImageBitmap(getSource(), mediaNowPlayingSource.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                        }
                    }
                }
            default:
                // nothing to do
                break;
        }
    }

    /**
     * On a media hub hosted by a MediaFragment, the remembered playing source is made the
     * fragment's current source before handleClickForSpeakers reads the current source from the
     * same sender. Always returns true.
     */
    @Override
    public boolean onClick(View view) {
        // if node is media hub node and if its launch is from media fragment, update map with selected source on user click
        if (CabinDesk.isMediaNode && !CabinDesk.isStdRole && getNode().getMessageSender() instanceof MediaFragment) {
            ((MediaFragment) getNode().getMessageSender()).setCurrentSourceNode(mMediaNowPlayingSource);
        }
        handleClickForSpeakers(view);
        return true;
    }

    /**
     * Branches on the host's launch mode: CLICK, SELECTION, or any other mode, which shows a
     * popover for this output.
     */
    private void handleClickForSpeakers(View view) {
        final OutputFragmentHelper helper = (OutputFragmentHelper) getNode().getMessageSender();
        if (helper.getCurrentMode() == OutputFragment.LaunchMode.CLICK) {
            if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
                // A hub in click mode acts on the current source, and does nothing when there is
                // none.
                SourceNode selectedNode = helper.getCurrentSourceNode();
                if (selectedNode == null)   return;
                selectedNode.setMessageSender(getNode().getMessageSender());
                NodeBaseView sourceView = selectedNode.getNodeView();
                // The source view is built on first use from the clicked view's context.
                if (sourceView == null) {
                    sourceView = selectedNode.buildNodeView(view.getContext());
                }
                ((MediaFragment)getNode().getMessageSender()).setClickedOutputView(getNode());
                // Sources with a non-simple back type show their own view; simple ones select
                // outputs at once.
                if (sourceView.getBackType() != BackType.SIMPLE) {
                    ((SourceShowView) getNode().getMessageSender()).showView(view, selectedNode);
                } else {
                    ((SourceButtonNodeHandler) selectedNode.getButtonHandler()).selectOutputs();
                }
            } else {
                // Other roles open a SourcesFragment for the active context to choose a source for
                // this output.
                String targetContext = mCabinProxy.getContextManager().getActiveContext();
                SourcesFragment fragment = SourcesFragment.newInst(getNode().getText(), targetContext);

                fragment.setOutputView(getNode().getOutputView());
                fragment.setEntNode(helper.getEntNode());
                fragment.setEntertainMentNode(getNode()); // Set Entertainment Node
                getNode().getMessageSender().getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment, BaseFragmentImpl.AnimationType.LEFT_RIGHT);
            }
        } else if (helper.getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
            if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
                // Selection on a hub toggles this output in the shared mMultipleOutputs list,
                // created on first use, skipping the output whose main source is already the one
                // being assigned.
                if (!helper.getCurrentSourceNode().getId().equals(getNode().getMainSourceInstId())) {
                    if (mMultipleOutputs == null)
                        mMultipleOutputs = new ArrayList<>();

                    if (mMultipleOutputs.contains(getNode())) { // Remove the Node if already in the list
                        mMultipleOutputs.remove(getNode());
                        getNode().setActive(false);
                    } else { // Add the Node to the list
                        mMultipleOutputs.add(getNode());
                        getNode().setActive(true);
                    }
                    // On an OutputLopaFragment host the done button is shown only while at least
                    // one output is selected.
                    if (getNode().getMessageSender() instanceof OutputLopaFragment) {
                        OutputLopaFragment outputLopaFragment = (OutputLopaFragment) getNode().getMessageSender();
                        if (mMultipleOutputs.size() == 0) {
                            outputLopaFragment.showOrHideDoneButton(false);
                        } else {
                            outputLopaFragment.showOrHideDoneButton(true);
                        }
                    }
                    WidgetHelper.updateBackground(getNode(), getNode().getMessageSender().getColorSettings().getBgColor(),
                            getNode().getMessageSender().getColorSettings().getMenuActiveColor(),
                            getNode().getMessageSender().getColorSettings().getMenuDisabledColor());
                }
            } else {
                selectOutput(getNode());
            }
        } else {
            // Any other mode needs the sender to implement PopoverViewOnClickOfOutputNode.
            final PopoverViewOnClickOfOutputNode fragment = (PopoverViewOnClickOfOutputNode) getNode().getMessageSender();
            fragment.showView(view, getNode());
        }
    }

    /**
     * Narrows mNode; a node of another type throws ClassCastException.
     */
    @Override
    protected EntertainmentNode getNode(){
        return (EntertainmentNode) mNode;
    }

    public ImageView getSource() {
        return mSource;
    }

    public void setSource(ImageView source) {
        mSource = source;
    }

    public TextView getNowPlayingText() {
        return nowPlayingText;
    }

    public void setNowPlayingText(TextView nowPlayingText) {
        this.nowPlayingText = nowPlayingText;
    }

    public TextView getSourceText() {
        return mSourceText;
    }

    public void setSourceText(TextView sourceText) {
        this.mSourceText = sourceText;
    }
}
