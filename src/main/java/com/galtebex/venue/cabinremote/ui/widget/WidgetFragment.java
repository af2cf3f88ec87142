/*
 * Hosts one configured widget in a scrolling popup screen. onCreate looks up the widget by the id
 * in the fragment arguments, and onCreateView asks ActionViewFactory for a view keyed by the
 * layout reference and type name, makes this fragment its control message sender and registers the
 * widget with the cabin proxy. Controls the user works in the widget go out through onReceive to
 * the cabin proxy. Status events from the bus come back through the subscriber methods, which
 * forward them to the widget view, adjust the footer or leave the screen when the selected output
 * or widget stops being valid. Callers set the source, panel, preset and extra nodes, and these
 * choose the footer action and the visibility check.
 */
package com.galtebex.venue.cabinremote.ui.widget;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.comm.message.response.StatusResponse;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.WidgetVisibilityStatus;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.DataMapType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.WidgetVisibility;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.data.config.manager.WidgetManager;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.PAHandler;
import com.galtebex.venue.cabinremote.ui.button.SourceButtonNodeHandler;
import com.galtebex.venue.cabinremote.ui.button.camera.Button_CAMERA;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.galtebex.venue.cabinremote.ui.datatypes.ExtraNodeBase;
import com.galtebex.venue.cabinremote.ui.datatypes.GenericPanelNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetSourceNode;
import com.galtebex.venue.cabinremote.ui.datatypes.PresetViewNode;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class WidgetFragment extends BaseFragmentImpl implements ActionMessageSender {
    /**
     * Argument key for the layout reference. getWidgetInfo reads it into layoutRef, and onResume
     * passes it on to WidgetExtraFragment.
     */
    public static final String LAYOUT_REF = "instanceId";
    public static final String WIDGET_ID = "widgetId";
    protected WidgetInfo widgetInfo;
    protected String widgetTypeID;
    private String layoutRef;
    /**
     * Set only when the factory returns a widget for the mapping key and null otherwise, so each
     * use checks for null first.
     */
    private ActionAwareWidget actionAwareWidget;
    /**
     * The same object as actionAwareWidget when it implements the extended interface. Only this
     * reference drives edit mode.
     */
    private ActionAwareWidgetExt actionAwareExt;
    private RelativeLayout rootView;
    private ScrollView widgetContainer;
    /**
     * isEditable comes from the extended widget and allows the Edit footer. isEditMode is flipped
     * by mEditClickListener.
     */
    private boolean isEditable;
    private boolean isEditMode;
    private GenericPanelNode mCurrentGenericPanelNode;
    private PresetSourceNode mCurrentPresetSourceNode;
    private PresetViewNode mCurrentPresetViewNode;
    private ExtraNodeBase mCurrentExtraNode;
    /**
     * When set before the view is built, the right footer starts the source's long-click handler.
     * Status and visibility handling also key off this node.
     */
    private SourceNode mCurrentSource;
    private Gson mGson;

    private EntertainmentNode clickedEntNode;
    /**
     * Hold the last mapping lists decoded for controls 10, 230 and 322 of widget type 101.
     */
    private List<EventProcessor.AVMappingInfo> mListOfSpeakers;
    private List<EventProcessor.AVMappingInfo> mListOfMonitors;
    private List<EventProcessor.AVMappingInfo> mListOfHeadsets;
    /**
     * The anonymous TypeToken subclass keeps the generic type, so Gson can decode a JSON array
     * into a List of AVMappingInfo.
     */
    private Type mAVMappings = new TypeToken<List<EventProcessor.AVMappingInfo>>() {
    }.getType();

    /**
     * The view is inflated without attaching it. onCreateView casts the result to RelativeLayout,
     * so the layout's root must be one.
     */
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_widget, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWidgetInfo also stores layoutRef as a side effect, and onCreateView needs that value
        // to build the mapping key.
        widgetInfo = getWidgetInfo();

        // The colorSetting argument is required, because onCreateView uses mColorSetting without a
        // null check.
        mColorSetting =  getArguments().getParcelable("colorSetting");
        GsonBuilder builder = new GsonBuilder();
        // Turning off HTML escaping only changes how Gson writes strings. This fragment uses Gson
        // only to parse mapping lists.
        builder.disableHtmlEscaping();
        mGson = builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;

        rootView = (RelativeLayout) getRootView(inflater, container, savedInstanceState);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        widgetContainer = (ScrollView) rootView.findViewById(R.id.widget_content);
        widgetContainer.setBackgroundColor(mColorSetting.getMenuBgColor());
        updateFragmentView(rootView);
        updateStyle(rootView);

        if (widgetInfo != null) {
            String mTypeId;
            // A widget whose integer type is 103 maps under the name "PRESETSOURCE" rather than
            // its type info name. With layoutRef "L1", for example, the key comes from
            // IdValue.toLayoutMappingKey("L1", "PRESETSOURCE").
            if (widgetInfo.getTypeIdInt() == 103) {
                mTypeId = "PRESETSOURCE";
            } else {
                mTypeId = widgetInfo.getTypeInfo().getName();
            }
            // Confirmation widgets take their title from their data map through getHeaderTitle.
            // Every other widget shows its label.
            if (mTypeId.equalsIgnoreCase("CONFIRMATION")) {
                updateActionBarTitle(rootView, getHeaderTitle(widgetInfo));
            } else {
                updateActionBarTitle(rootView, widgetInfo.getLabel());
            }
            String mappingKey = IdValue.toLayoutMappingKey(layoutRef, mTypeId);
            actionAwareWidget = ActionViewFactory.newInstance(getBaseActivity(), mappingKey);

            if (actionAwareWidget != null) {
                // Only an extended widget can report itself editable. Otherwise isEditable stays
                // false and no Edit footer appears.
                if (actionAwareWidget instanceof ActionAwareWidgetExt) {
                    actionAwareExt = (ActionAwareWidgetExt) actionAwareWidget;
                    isEditable = actionAwareExt.isEditable();
                }
                widgetContainer.addView(actionAwareWidget.getWidgetView());
                actionAwareWidget.getWidgetView().setBackgroundColor(mColorSetting.getMenuBgColor());
                actionAwareWidget.setColorSetting(mColorSetting, ViewLocation.POPUP);
                // With this fragment as sender, control actions in the widget arrive at onReceive.
                // The proxy registration made here is undone in onDestroyView.
                actionAwareWidget.setControlMessageSender(this);
                actionAwareWidget.attachWidgetInfo(widgetInfo);
                mCabinProxy.register(widgetInfo);
            }
        }
        showBackButton(rootView);
        showPresetAtAppropriatePosition(rootView);
        // A set source takes the right footer first. The Edit button appears only when the widget
        // is editable and the context name text equals "Crew".
        if (mCurrentSource != null) {
            updateFooterRight(rootView, null, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SourceButtonNodeHandler) mCurrentSource.getButtonHandler()).onLongClick();
                }
            });
        } else if (isEditable && contextName.getText().equals("Crew")) {
            updateFooterRight(rootView, mResourceManager.getString("label_edit"), false, mEditClickListener);
        }
        return rootView;
    }

    public WidgetInfo getWidgetInfo() {
        WidgetManager manager = mConfigManager.getWidgetManager();
        // Reads both the widget id and the layout reference from the arguments. The widget itself
        // is resolved by id through the WidgetManager.
        String id = getArguments().getString(WIDGET_ID);

        layoutRef = getArguments().getString(LAYOUT_REF);
        return manager.getWidgetInfo(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A widget whose type id is "14" is shown through WidgetExtraFragment. On every resume the
        // home container is replaced with one that carries the same widget id, layout reference
        // and color setting.
        if (widgetInfo != null && widgetInfo.getTypeId().equals("14")) {
            Bundle args = new Bundle();
            args.putString(WIDGET_ID, widgetInfo.getId());
            args.putString(LAYOUT_REF, layoutRef);
            args.putParcelable("colorSetting",  mColorSetting);
            WidgetExtraFragment fragment = new WidgetExtraFragment();
            fragment.setArguments(args);
            if (fragment != null) {
                getBaseActivity().replaceFragment(R.id.home_fragment_container, fragment, AnimationType.LEFT_RIGHT);
            }
        }

        // The first widget of type "101" is registered on each resume and unregistered by the same
        // lookup in onPause, so the pair stays balanced while the screen is visible. Type 101
        // carries the AV mapping statuses that onStatusMessageArrived reads.
        WidgetManager manager = mConfigManager.getWidgetManager();
        WidgetInfo info = manager.getFirstWidget("101");
        mCabinProxy.register(info);
    }

    @Override
    public void onPause() {
        super.onPause();
        WidgetManager manager = mConfigManager.getWidgetManager();
        WidgetInfo info = manager.getFirstWidget("101");
        mCabinProxy.unregister(info);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the proxy registration made in onCreateView for the hosted widget.
        if (widgetInfo != null)
            mCabinProxy.unregister(widgetInfo);
    }

    @Override
    public void updateStyle(View view) {
        super.updateStyle(view);
        // Runs after the base styling, so the light background replaces any background the base
        // class set.
        view.setBackgroundColor(getResources().getColor(android.R.color.background_light));
    }

    @Override
    public void onReceive(WidgetInfo info, final Integer controlId, String message, final ButtonStatus buttonStatus) {
        mCabinProxy.control(info, controlId, message, buttonStatus.getValue());
    }

    /**
     * Toggles between Edit and Done, and does nothing without an extended widget. In edit mode the
     * footer and action bar take the foreground color and their text and back arrow take the
     * toolbar color. Leaving edit mode swaps the colors back and relabels the footer Edit.
     */
    private View.OnClickListener mEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionAwareExt != null) {
                isEditMode = !isEditMode;
                if (isEditMode) {
                    ((RelativeLayout) rootView.findViewById(R.id.footer_container)).setBackgroundColor(mColorSetting.getFgColor());
                    TextView tv = ((TextView) rootView.findViewWithTag("textview_footer_right"));
                    tv.setTextColor(mColorSetting.getTbColor());
                    tv.setText(Localization.localize(mResourceManager.getString("label_done")));

                    ((TextView) rootView.findViewById(R.id.tv_contex_name)).setTextColor(mColorSetting.getTbColor());
                    ((TextView) rootView.findViewById(R.id.tv_role_name)).setTextColor(mColorSetting.getTbColor());
                    ((RelativeLayout) rootView.findViewById(R.id.action_bar_container)).setBackgroundColor(mColorSetting.getFgColor());
                    ImageView backButton = ((ImageView) rootView.findViewById(R.id.iv_actionbar_back));
                    backButton.getDrawable().clearColorFilter();
                    backButton.getDrawable().setColorFilter(mColorSetting.getTbColor(), PorterDuff.Mode.SRC_ATOP);
                    ((ImageView) rootView.findViewWithTag("iv_preset")).getDrawable().clearColorFilter();
                } else {
                    ((RelativeLayout) rootView.findViewById(R.id.footer_container)).setBackgroundColor(mColorSetting.getTbColor());
                    TextView tv = ((TextView) rootView.findViewWithTag("textview_footer_right"));
                    tv.setTextColor(mColorSetting.getFgColor());
                    tv.setText(Localization.localize(mResourceManager.getString("label_edit")));

                    ((TextView) rootView.findViewById(R.id.tv_contex_name)).setTextColor(mColorSetting.getFgColor());
                    ((TextView) rootView.findViewById(R.id.tv_role_name)).setTextColor(mColorSetting.getFgColor());
                    ((RelativeLayout) rootView.findViewById(R.id.action_bar_container)).setBackgroundColor(mColorSetting.getTbColor());
                    ImageView backButton = ((ImageView) rootView.findViewById(R.id.iv_actionbar_back));
                    backButton.getDrawable().clearColorFilter();
                    backButton.getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                    ((ImageView) rootView.findViewWithTag("iv_preset")).getDrawable().setColorFilter(mColorSetting.getFgColor(), PorterDuff.Mode.SRC_ATOP);
                }
                // The widget learns the new mode and receives this same listener.
                actionAwareExt.onEditModeChanged(isEditMode, mEditClickListener);
            }
        }
    };

    @Override
    public void prepareView(View rootView) {
        // The settings come from the main nodes held by the CabinDesk singleton.
        showAppSettings(rootView, CabinDesk.getInst().getMainNodes());
    }

    /**
     * Clears the clicked output in the MediaFragment that sent the current source. With no source,
     * or a sender of another kind, nothing happens.
     */
    public void setClickedViewToNull() {
        if (mCurrentSource != null) {
            if (mCurrentSource.getMessageSender() != null) {
                if (mCurrentSource.getMessageSender() instanceof MediaFragment) {
                    ((MediaFragment) mCurrentSource.getMessageSender()).setClickedOutputView(null);
                }
            }
        }
    }

    // Leaves the screen when the clicked output gets mapped to a different main source.
    @Subscribe
    public void onStatusMessageArrived(final ReceivedStatusEvent event) {
        // Runs only when CabinDesk marks a media node with a non-standard role, and only for
        // sources sent from a MediaFragment.
        if (CabinDesk.isMediaNode && !CabinDesk.isStdRole) {
            if (mCurrentSource != null && mCurrentSource.getMessageSender() instanceof MediaFragment) {
                StatusResponse response = event.response;
                clickedEntNode = ((MediaFragment) mCurrentSource.getMessageSender()).getClickedOutputView();
                // Controls 10, 230 and 322 of widget type 101 carry JSON mapping lists for
                // speakers, monitors and headsets. Each case is handled the same way, and a null
                // parse result skips the checks.
                if (response.getWidgetTypeIdInt() == 101) {

                    switch (response.getControlIdInt()) {
                        // A mapping matches the clicked node when its id equals devId + "." +
                        // devInst, ignoring case. For devId "12" and devInst "3" that is "12.3".
                        // If that mapping's mainSource differs from the node's main source
                        // instance id, the back stack is popped at once.
                        case 10:
                            mListOfSpeakers = mGson.fromJson(response.getValue(), mAVMappings);
                            if (mListOfSpeakers == null) break;
                            for (EventProcessor.AVMappingInfo speakerMapping : mListOfSpeakers) {
                                if (clickedEntNode != null) {
                                    if (clickedEntNode.getId().equalsIgnoreCase(speakerMapping.devId + "." + speakerMapping.devInst)) {
                                        if (!clickedEntNode.getMainSourceInstId().equalsIgnoreCase(speakerMapping.mainSource)) {
                                            getBaseActivity().popBackStackImmediate();
                                        }
                                    }
                                }
                            }
                            break;
                        // The same matching and pop, applied to monitors.
                        case 230:
                            mListOfMonitors = mGson.fromJson(response.getValue(), mAVMappings);
                            if (mListOfMonitors == null) break;
                            for (EventProcessor.AVMappingInfo monitorMapping : mListOfMonitors) {
                                if (clickedEntNode != null) {
                                    if (clickedEntNode.getId().equalsIgnoreCase(monitorMapping.devId + "." + monitorMapping.devInst)) {
                                        if (!clickedEntNode.getMainSourceInstId().equalsIgnoreCase(monitorMapping.mainSource)) {
                                            getBaseActivity().popBackStackImmediate();
                                        }
                                    }
                                }

                            }
                            break;

                        // The same matching and pop, applied to headsets.
                        case 322:
                            mListOfHeadsets = mGson.fromJson(response.getValue(), mAVMappings);
                            if (mListOfHeadsets == null) break;
                            for (EventProcessor.AVMappingInfo headsetMapping : mListOfHeadsets) {
                                if (clickedEntNode != null) {
                                    if (clickedEntNode.getId().equalsIgnoreCase(headsetMapping.devId + "." + headsetMapping.devInst)) {
                                        if (!clickedEntNode.getMainSourceInstId().equalsIgnoreCase(headsetMapping.mainSource)) {
                                            getBaseActivity().popBackStackImmediate();
                                        }
                                    }
                                }
                            }
                            break;

                    }
                }

            }
        }

    }

    /**
     * Only responses whose widget type id string equals this widget's type id are handled here.
     * With no widget (the factory has none for the key) only the footer follows them.
     */
    @Subscribe
    public void onReceivedStatus(final ReceivedStatusEvent event) {
        if (widgetInfo != null) {
            final String typeId = event.response.getWidgetTypeId();
            if (widgetInfo.getTypeId().equals(typeId)) {

                String controlValue = event.response.getValue();
                // Control 238 reaches the widget, and controls 901 and 257 do not. Every other
                // control id reaches the widget through the default case.
                switch (event.response.getControlIdInt()) {
                    // Control 238 is passed to the widget, if the factory built one.
                    case 238:
                        if (actionAwareWidget != null) actionAwareWidget.onControlMessageReceived(event);
                        boolean rotationCheck = Boolean.parseBoolean(controlValue);
                        break;
                    case 901:
                        boolean type = Boolean.parseBoolean(controlValue);
                        break;
                    case 257:
                        // The outer filter already matched this widget's type id, so this branch
                        // runs only while the hosted widget is type 21.
                        if (event.response.getWidgetTypeIdInt() == 21) {
                            // "Send to" is hidden only when the source layout is 4 to 7 and the
                            // value is "Picture" or "UNKNOWN", ignoring case. For example, layout
                            // 5 with "picture" hides it, layout 5 with "Video" shows it, and
                            // layout 2 shows it for any value.
                            if (!(mCurrentSource.getLayoutIdInt() == 4 || mCurrentSource.getLayoutIdInt() == 5 || mCurrentSource.getLayoutIdInt() == 6 ||
                                    mCurrentSource.getLayoutIdInt() == 7) || (!"Picture".equalsIgnoreCase(event.response.getValue()) && !"UNKNOWN".equalsIgnoreCase(event.response.getValue()))) {
                                showSendToOnFooterRight(rootView);
                            } else {
                                hideSendToOnFooterRight(rootView);
                            }
                        }
                        break;
                    default:
                        // Every control id not listed above reaches the widget, if one was built.
                        if (actionAwareWidget != null) actionAwareWidget.onControlMessageReceived(event);
                        break;
                }
            }
        }
    }
    public void setGenericPanelNode(GenericPanelNode genericPanelNode) {
        mCurrentGenericPanelNode = genericPanelNode;
    }

    public GenericPanelNode getGenericPanelNode() {
        return mCurrentGenericPanelNode;
    }

    public void setPresetSourceNode(PresetSourceNode presetNode) {
        mCurrentPresetSourceNode = presetNode;
    }

    public void setPresetViewNode(PresetViewNode presetNode) {
        mCurrentPresetViewNode = presetNode;
    }

    public ExtraNodeBase getExtraNode() {
        return mCurrentExtraNode;
    }

    public void setExtraNode(ExtraNodeBase extraNode) {
        mCurrentExtraNode = extraNode;
    }

    public PresetSourceNode getPresetSourceNode() {
        return mCurrentPresetSourceNode;
    }

    public PresetViewNode getPresetViewNode() {
        return mCurrentPresetViewNode;
    }

    public void setSource(SourceNode source) {
        mCurrentSource = source;
    }

    public SourceNode getSourceNode() {
        return mCurrentSource;
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event) {
        // Widgets of type "50" skip the base class's cabin status handling, and every other case,
        // including no widget, delegates to it.
        if (widgetInfo == null || !widgetInfo.getTypeId().equals("50"))
            super.onCabinStatusEvent(event);
    }

    /**
     * State filled by getHeaderTitle: the chosen control id and that control's data map items.
     */
    private int mControlId;
    private List<DataMapType.ItemList.Item> items;

    /**
     * When the first control's id is empty, the title is "" and items becomes an empty list.
     * Otherwise the third control's id picks the control, and the second item of its data map is
     * the title. With control ids "5", "6" and "7", for example, control 7 is used. This needs at
     * least three controls and two items. With no controls, mControlId keeps its earlier value,
     * which starts at 0.
     */
    private String getHeaderTitle(WidgetInfo widgetInfo) {
        Remoteconfiguration2.WidgetList.Widget.Control control;
        List<Remoteconfiguration2.WidgetList.Widget.Control> controlList = widgetInfo.obtainWidget().getControl();

        if (controlList != null && controlList.size() > 0) {
            control = controlList.get(0);
            if (control.getId().isEmpty()) {
                items = Collections.emptyList();
                return "";
            }
            mControlId = Integer.parseInt(controlList.get(2).getId());
        }

        items = widgetInfo.getControlInfo(mControlId).getDataMapInfo().getItemList();
        return items.get(1).getValue();
    }

    @Subscribe
    public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
        processVisibilty(event.visibility);
    }

    public void processVisibilty(WidgetVisibilityStatus visibility) {
        boolean shouldFinish = false;
        // A camera source is checked against its own widget first, and handleVisibilty gets the
        // result. Any value other than NORMAL backs out of the screen and ends processing.
        if (mCurrentSource instanceof Button_CAMERA) {
            WidgetVisibility sourceVisibility = visibility.getVisibility(mCurrentSource.getWidgetInfo());
            handleVisibilty(mCurrentSource, sourceVisibility);
            shouldFinish = sourceVisibility != WidgetVisibility.NORMAL;
            if (shouldFinish) {
                mActivity.onBackPressed();
                return;
            }
        }
        // Either an active PA or an active briefer counts as PA.
        boolean isPAActive = CabinRemote.getApp().getCabinProxy().getCabinStatus().isPaActive()
                || CabinRemote.getApp().getCabinProxy().getCabinStatus().isBrieferActive();
        // With a source and no PA, the widget named by the source's output view decides the
        // result. Any value other than NORMAL backs out.
        if (mCurrentSource != null && !isPAActive) {
            WidgetInfo widgetInfo = mConfigManager.getWidgetManager().getWidgetInfo(mCurrentSource.getOutputView().getWidgetRef());
            WidgetVisibility widgetVisibility = visibility.getVisibility(widgetInfo);
            shouldFinish = widgetVisibility != WidgetVisibility.NORMAL;
            if (shouldFinish) {
                mActivity.onBackPressed();
            }
        } else if (mCurrentGenericPanelNode != null) {
            WidgetInfo widgetInfo = mCurrentGenericPanelNode.getWidgetInfo();
            WidgetVisibility widgetVisibility = visibility.getVisibility(widgetInfo);
            shouldFinish = widgetVisibility != WidgetVisibility.NORMAL;
            if (shouldFinish) {
                mActivity.onBackPressed();
            }
        } else if (mCurrentPresetSourceNode != null) {
            WidgetInfo widgetInfo = mCurrentPresetSourceNode.getWidgetInfo();
            WidgetVisibility widgetVisibility = visibility.getVisibility(widgetInfo);
            shouldFinish = widgetVisibility != WidgetVisibility.NORMAL;
            if (shouldFinish) {
                mActivity.onBackPressed();
            }
        } else if (mCurrentExtraNode != null) {
            WidgetInfo widgetInfo = mCurrentExtraNode.getWidgetInfo();
            WidgetVisibility widgetVisibility = visibility.getVisibility(widgetInfo);
            shouldFinish = widgetVisibility != WidgetVisibility.NORMAL;
            if (shouldFinish) {
                mActivity.onBackPressed();
            }
        }
        // During PA any popover is dismissed and this fragment is passed to PAHandler, even after
        // a back press above.
        if (isPAActive) {
            if (mPopOverView != null) {
                mPopOverView.dismiss();
            }
            PAHandler.getInst().handlePA(this);
        }
    }
}
