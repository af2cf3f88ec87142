/*
 * Keeps a headset output button in step with status updates for its output and with now-playing
 * data. onStatusUpdate looks up the output's main source and refreshes its disabled and hidden
 * flags. It then either records that source in the media now-playing map or redraws the button's
 * image, label, active and disabled state. For some source widget types, registerNowPlayingWidget
 * subscribes the handler to the event bus and the proxy, and onStatusMessageArrived then updates
 * the now-playing text and disc images.
 */
package com.galtebex.venue.cabinremote.ui.button.headset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.resource.ImageKind;
import com.galtebex.venue.cabinremote.ui.button.ButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.OutputButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.StackedFragment;
import com.galtebex.venue.cabinremote.ui.helper.OutputFragmentHelper;
import com.galtebex.venue.cabinremote.ui.helper.WidgetHelper;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.util.JsonTool;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.List;

public class Button_HEADSET_Handler extends OutputButtonNodeHandler implements ButtonNodeHandler {
    /**
     * These disc capability values are compared case-insensitively in onStatusMessageArrived, and
     * BLURAY and NODISC choose the same image.
     */
    private static String BLURAY = "BluRay";
    private static String CD = "CDDA";
    private static String DVD = "DVDVideo";
    private static String NODISC = "NoDisc";
    private ImageView mSource;
    /**
     * This is the source registered with the proxy and event bus for now-playing updates;
     * registerNowPlayingWidget sets it to null when it drops the subscription.
     */
    private SourceNode nowPlayingSourceNode;
    private TextView nowPlayingText;
    private TextView mSourceText;
    /**
     * Holds the main source last shown on the button, which is handed to the media fragment on
     * click; it is reset to null when there is no source image or main source.
     */
    private SourceNode mMediaNowPlayingSource;
    protected Button_HEADSET_Handler(EntertainmentNode node) {
        super(node);
    }

    @Override
    public boolean onStatusUpdate(StatusResponse status) {
        if (mNode != null) {
            switch (status.getControlIdInt()) {
                case 322:
                    // Resolves the main source through the sources-by-output map, keyed by this
                    // button's output widget ref, and then by the main source instance id;
                    // mainNode may be null and is checked before use.
                    SourceNode mainNode = CabinDesk.getInst().getSourcesByOutput().get(getNode().getOutputView().getWidgetRef()).getSourceNodeById(getNode().getMainSourceInstId());
                    boolean belongsToFeature = inMediaSources(mainNode);
                    if (mainNode != null) {
                        // The flags are recomputed here before the disable decisions further down
                        // read them, so those decisions see the current state.
                        mainNode.setDisable(processDisable(mainNode));
                        mainNode.setHidden(processHidden(mainNode));
                    }
                    if (getNode().getMessageSender() instanceof StackedFragment) {
                        if ((getSource() != null) && (mainNode != null)){
                            MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(), mainNode.getId());
                        } else {
                            MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
                        }
                    } else {
                        if ((getSource() != null) && (mainNode != null)) {
                            mResourceManager.setImageBitmap(getSource(), mainNode.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                            OutputFragmentHelper frag = (OutputFragmentHelper) getNode().getMessageSender();
                            // In selection mode the button is switched on only when the fragment's
                            // current source has the same id as the main source; it is not
                            // switched off otherwise.
                            if (frag.getCurrentMode() == OutputFragment.LaunchMode.SELECTION) {
                                if (frag.getCurrentSourceNode().getId().equals(mainNode.getId())) {
                                    getNode().setActive(true);
                                }
                            } else if (frag.getCurrentMode() == OutputFragment.LaunchMode.CLICK) {
                                // Click mode always clears the active state; on a media node
                                // outside the standard role, it also publishes the source to the
                                // now-playing panel.
                                getNode().setActive(false);
                                if (CabinDesk.isMediaNode && !CabinDesk.isStdRole && (getNode().getMessageSender() instanceof MediaFragment)) {
                                    MediaFragment.mMediaNowPlayingMap.put(getNode().getOutputView().getWidgetRef(), mainNode.getId());
                                    ((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
                                    // The button is disabled when the source is disabled, hidden,
                                    // outside the media sources, or meant only for the now-playing
                                    // panel. For example, an enabled, visible media source flagged
                                    // now-playing-only still disables it.
                                    if (mainNode.isDisable() || mainNode.isHidden() || !belongsToFeature || mainNode.isShowOnNowPlayingOnly()) {
                                        getNode().setDisable(true);
                                    } else {
                                        getNode().setDisable(false);
                                    }
                                }
                            }
                            // Runs after this pass has set the active and disabled flags, passing
                            // the sender's background, active and disabled colours.
                            WidgetHelper.updateBackground(getNode(), getNode().getMessageSender().getColorSettings().getBgColor(), getNode().getMessageSender().getColorSettings().getMenuActiveColor(), getNode().getMessageSender().getColorSettings().getMenuDisabledColor());
                            // Registration runs before mMediaNowPlayingSource is updated and may
                            // move the proxy registration from the previous now-playing source to
                            // this one.
                            registerNowPlayingWidget(mainNode);
                            mMediaNowPlayingSource = mainNode;
                            getSourceText().setText(Localization.localize(mainNode.getText()));
                        } else {
                            // Without a source image or main source, click mode on a media node
                            // removes this output from the now-playing map and refreshes the
                            // panel.
                            if (((OutputFragmentHelper) getNode().getMessageSender()).getCurrentMode() == OutputFragment.LaunchMode.CLICK) {
                                if (CabinDesk.isMediaNode && !CabinDesk.isStdRole && (getNode().getMessageSender() instanceof MediaFragment)) {
                                    MediaFragment.mMediaNowPlayingMap.remove(getNode().getOutputView().getWidgetRef());
                                    ((MediaFragment) getNode().getMessageSender()).updateNowPlayingPanel();
                                }
                            }
                            mMediaNowPlayingSource = null;
                        }

                    }
                    break;
                case 15:
                    // Uses the same lookup and flag refresh as control id 322, but only the
                    // button's disabled state changes.
                    mainNode = CabinDesk.getInst().getSourcesByOutput().get(getNode().getOutputView().getWidgetRef()).getSourceNodeById(getNode().getMainSourceInstId());
                    belongsToFeature = inMediaSources(mainNode);
                    if (mainNode != null) {
                        mainNode.setDisable(processDisable(mainNode));
                        mainNode.setHidden(processHidden(mainNode));
                    }
                    // The button is enabled only when a main source exists, is neither disabled
                    // nor hidden, and belongs to the media sources; a null source disables it.
                    if (mainNode != null && !mainNode.isDisable() && !mainNode.isHidden() && belongsToFeature) {
                        getNode().setDisable(false);
                    } else {
                        getNode().setDisable(true);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Widget type ids 11, 21 and 101 get now-playing tracking; any other type drops an existing
     * subscription and blanks the text.
     */
    private void registerNowPlayingWidget(SourceNode mainNode) {
        if ((mainNode.getWidgetInfo().getTypeIdInt() == 11) || (mainNode.getWidgetInfo().getTypeIdInt() == 21) || (mainNode.getWidgetInfo().getTypeIdInt() == 101)) {
            // The old source is unregistered from the proxy first, so this handler keeps only the
            // new one registered when the source changes.
            if (nowPlayingSourceNode != null) {
                mCabinProxy.unregister(nowPlayingSourceNode.getWidgetInfo());
            }
            nowPlayingSourceNode = mainNode;
            EventBus.register(this);
            mCabinProxy.register(nowPlayingSourceNode.getWidgetInfo());
        } else {
            if (nowPlayingSourceNode != null) {
                mCabinProxy.unregister(nowPlayingSourceNode.getWidgetInfo());
                if (getNowPlayingText() != null) {
                    getNowPlayingText().setText("");
                }
                EventBus.unregister(this);
                nowPlayingSourceNode = null;
            }
        }
    }

    @Subscribe
    public void onStatusMessageArrived(ReceivedStatusEvent event) {
        if (nowPlayingSourceNode == null) {
            return;
        }
        StatusResponse status = event.response;
        switch (status.getControlIdInt()) {
            case 326:
                // The text updates only for widget type 11, and only when the status instance key
                // matches the tracked source id, ignoring case.
                if (status.getWidgetTypeIdInt() == 11) {
                    if (nowPlayingSourceNode.getId().equalsIgnoreCase(event.response.getWidgetInstanceKey()) && (getNowPlayingText() != null)) {
                        // setText runs only when the shown text differs from the raw status value,
                        // ignoring case.
                        if (!getNowPlayingText().getText().toString().equalsIgnoreCase(status.getValue())) {
                            getNowPlayingText().setText(Localization.localize(status.getValue()));
                        }
                    }
                }
                break;
            case 329:
                // The capability applies to this output's main source, found by the same lookup as
                // in onStatusUpdate, and only when that source's instance key matches the status.
                String capability = status.getValue();
                SourcesByCat sourcesByCat = CabinDesk.getInst().getSourcesByOutput().get(getNode().getOutputView().getWidgetRef());
                if (sourcesByCat != null) {
                    SourceNode mainSourceNode = sourcesByCat.getSourceNodeById(getNode().getMainSourceInstId());
                    if ((mainSourceNode != null) && mainSourceNode.getWidgetInfo().getWidgetInstanceKey().equalsIgnoreCase(status.getWidgetInstanceKey())) {
                        // The widget's image name is replaced and the button image redrawn; for
                        // example, a value of cdda selects ent_src_cd, while any unlisted value
                        // leaves the image unchanged.
                        if (capability.equalsIgnoreCase(DVD)) {
                            mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_dvd");
                            mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                        } else if (capability.equalsIgnoreCase(CD)) {
                            mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_cd");
                            mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                        } else if (capability.equalsIgnoreCase(BLURAY) || capability.equalsIgnoreCase(NODISC)) {
                            mainSourceNode.getWidgetInfo().obtainWidget().setImg("ent_src_bdp");
                            mResourceManager.setImageBitmap(getSource(), mainSourceNode.getImgId(), ImageKind.BUTTON, getNode().getMessageSender().getColorSettings().getFgColor());
                        }
                    }
                }
                break;
            case 257:
                // Widget type 101 carries a JSON list of AV mappings. Each entry whose device id
                // and instance form the tracked source's key sets the now-playing text, and an
                // empty list changes nothing.
                if (status.getWidgetTypeIdInt() == 101) {
                    Gson gson = JsonTool.newGson();
                    Type type = new TypeToken<List<EventProcessor.AVMappingInfo>>(){}.getType();
                    List<EventProcessor.AVMappingInfo> mappedDeviceList = gson.fromJson(status.getValue(), type);
                    for (int i = 0; i < mappedDeviceList.size(); i++) {
                        if (nowPlayingSourceNode.getId().equalsIgnoreCase(IdValue.toWidgetKey(mappedDeviceList.get(i).devId, mappedDeviceList.get(i).devInst))) {
                            if ((getNowPlayingText() != null) && (!getNowPlayingText().getText().toString().equalsIgnoreCase(mappedDeviceList.get(i).nowPlayingStatus))) {
                                getNowPlayingText().setText(Localization.localize(mappedDeviceList.get(i).nowPlayingStatus));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onClick(View v) {
        // On a media node outside the standard role, the fragment's current source is set first,
        // possibly to null, before handleClick runs.
        if (CabinDesk.isMediaNode && !CabinDesk.isStdRole && (getNode().getMessageSender() instanceof MediaFragment)) {
            ((MediaFragment) getNode().getMessageSender()).setCurrentSourceNode(mMediaNowPlayingSource);
        }
        handleClick(v);
        return true;
    }

    @Override
    protected EntertainmentNode getNode() {
        return (EntertainmentNode) mNode;
    }

    /**
     * Set by Button_HEADSET_View and null before that view is built, which sends status updates
     * into the no-source branch.
     */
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
        mSourceText = sourceText;
    }
}
