/*
 * Handles clicks on source buttons by sending main-source-select commands for a source through the
 * cabin proxy and by opening the output selection dialog. launchPanelsForMediaNode picks one of
 * three paths. It can auto-route to the outputs listed in the source's route rule, show the
 * source's own view, or call selectOutputs. selectOutputs builds an OutputLopaFragment or
 * OutputFragment in SELECTION mode inside an OutputDialogFragment, so output handlers in that
 * dialog work on the source set here. A static long-press flag is shared by all instances through
 * setLongPress and isLongPress.
 */
package com.galtebex.venue.cabinremote.ui.button;

import android.view.View;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.OutputBaseNode;
import com.galtebex.venue.cabinremote.ui.OutputBaseNodeFactory;
import com.galtebex.venue.cabinremote.ui.button.avod.Button_AVOD;
import com.galtebex.venue.cabinremote.ui.button.flightdata.Button_MapModeDest_Handler;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.datatypes.AbstractNode;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;
import com.galtebex.venue.cabinremote.ui.fragment.EntertainmentBaseLopaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MapNodePanelFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MediaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputDialogFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputFragment;
import com.galtebex.venue.cabinremote.ui.fragment.OutputLopaFragment;
import com.galtebex.venue.cabinremote.ui.fragment.SourcesFragment;
import com.galtebex.venue.cabinremote.ui.fragment.StackedFragment;
import com.galtebex.venue.cabinremote.ui.widget.SourceShowView;
import com.galtebex.venue.cabinremote.ui.widget.mapmode.MapLayoutBase;

import java.util.Iterator;
import java.util.List;

public abstract class SourceButtonNodeHandler extends AbstractButtonNodeHandler {
    /**
     * Static, so one flag serves every source handler; this class only stores and returns it.
     */
    private static boolean mIsLongPress;
    /**
     * When set, replaces this handler's node as the source given to a plain OutputFragment; the
     * LOPA dialog always uses the node itself.
     */
    private SourceNode mCurrentSourceNode = null;

    protected SourceButtonNodeHandler(AbstractNode node) {
        super(node);
    }

    /**
     * Targets the proxy output view if set, else the node's own view. Outside the media node, an
     * original view that differs replaces the target and is written back to the node. The node's
     * id is then sent as main source select to that view's widget. Returns true in every case;
     * nothing is sent for a null node or an unknown widget.
     */
    protected boolean selectMainSource(SourceNode clickedNode) {
        if (clickedNode != null) {
            EntertainmentNodeType.EntertainmentScreen.OutputView outputViewToSet = clickedNode.getProxyOutputView();
            if (outputViewToSet == null) {
                outputViewToSet = clickedNode.getOutputView();
            }

            // Outside the media node, restore the original output view if a proxy was in use
            if ((clickedNode.getmOriginalOutputView() != null) && (outputViewToSet != null) && clickedNode.getmOriginalOutputView() != outputViewToSet) {
                if (CabinDesk.isMediaNode == false) {
                    clickedNode.setOutputView(clickedNode.getmOriginalOutputView());
                    outputViewToSet = clickedNode.getmOriginalOutputView();

                }
            }
            WidgetInfo widgetInfo = mWidgetManager.getWidgetInfo(outputViewToSet.getWidgetRef());
            if (widgetInfo != null) {
                // The control id depends on the widget's type id, looked up through IdValue.
                int controlId = IdValue.getControlId_MAIN_SOURCE_SELECT(widgetInfo.getTypeInfo().getIdInt());
                mCabinProxy.control(widgetInfo, controlId, clickedNode.getId(), null);

            }
        }
        return true;
    }

    /**
     * Sends control 339 with the string "true" to the source's own widget; a null node sends
     * nothing.
     */
    private void showAVODMainMenuOnMonitor(SourceNode sourceNodeToControl) {
        if (sourceNodeToControl != null) {
            mCabinProxy.control(sourceNodeToControl.getWidgetInfo(), 339, String.valueOf(true), null);
        }
    }

    /**
     * True when any value in MediaFragment's static now-playing map equals this source's id; keys
     * are not compared. A null or empty map gives false.
     */
    public boolean isSourcePlaying(SourceNode sourceNode) {
        int sizeMap = 0;
        if (MediaFragment.mMediaNowPlayingMap != null)
            sizeMap = MediaFragment.mMediaNowPlayingMap.size();
        if (sizeMap == 0)
            return false;
        else {
            Iterator iterator = MediaFragment.mMediaNowPlayingMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = MediaFragment.mMediaNowPlayingMap.get(key);
                if (value.equals(sourceNode.getId())) {
                    return true;

                }
            }
        }
        return false;
    }

    /**
     * Same as the two-argument form with no preselected sources.
     */
    protected void launchPanelsForMediaNode(View sourceView) {
        launchPanelsForMediaNode(sourceView, null);
    }

    protected void launchPanelsForMediaNode(View sourceView, List<MapWidgetViewType.Source> selectedSources) {
        // Tells a stacked fragment which source was clicked before anything is shown.
        if (this.getNode().getMessageSender() instanceof StackedFragment) {
            ((StackedFragment) this.getNode().getMessageSender()).setClickedSourceNode(this.getNode());
        }

        String routeRule = ((SourceNode) mNode).getAutoRoute();
        boolean autoRoute = true;
        // A null or empty route rule turns auto routing off.
        if ((routeRule == null) || routeRule.isEmpty()) {
            autoRoute = false;
        }
        if (autoRoute) {
            // Route the source to every output listed in the auto route rule
            EntertainmentNodeType.EntertainmentScreen.OutputView newOutputView = new EntertainmentNodeType.EntertainmentScreen.OutputView();
            // The rule is a semicolon-separated list of widget refs; "a;b" sends the source to
            // widget a, then to widget b. One OutputView object is reused, so afterwards the
            // node's output view holds the last ref.
            String[] autoRouteWidgets = routeRule.split(";");
            for (int i = 0; i < autoRouteWidgets.length; i++) {
                newOutputView.setWidgetRef(autoRouteWidgets[i]);
                ((SourceNode) mNode).setOutputView(newOutputView);
                // For type id 21 the main-menu command goes out before each source select.
                if (((SourceNode) mNode).getWidgetInfo().getTypeIdInt() == 21) {
                    showAVODMainMenuOnMonitor(this.getNode());
                }
                selectMainSource(this.getNode());
            }

            // After routing, the source view is shown unless its back type is SIMPLE, which opens
            // the output dialog instead; sourceView must be a NodeBaseView for the cast.
            if (((NodeBaseView) sourceView).getBackType() != BackType.SIMPLE) {
                ((SourceShowView) this.getNode().getMessageSender()).showView(sourceView, (SourceNode) mNode);
            } else {
                selectOutputs(selectedSources);
            }

        } else if (!(sourceView instanceof MapLayoutBase) && isSourcePlaying(this.getNode()) && (((NodeBaseView) sourceView).getBackType() != BackType.SIMPLE) || (mNode instanceof Button_AVOD) && !(((SourceNode) mNode).getLayoutRef().equals("0"))) {
            // Only type id 21 widgets get the menu command and a direct source select here; other
            // sources just show their view.
            if (((SourceNode) mNode).getWidgetInfo().getTypeIdInt() == 21) {
                showAVODMainMenuOnMonitor(this.getNode());
                selectMainSource(this.getNode());
            }
            ((SourceShowView) this.getNode().getMessageSender()).showView(sourceView, (SourceNode) mNode);
        } else {
            selectOutputs(selectedSources); //open output panel
        }
    }

    public boolean selectOutputs() {
        return selectOutputs(null);
    }

    /**
     * Takes the output node and host activity from whichever of five fragment types sent the
     * click, then shows the dialog tagged "Output". A non-empty LOPA panel list gives an
     * OutputLopaFragment, otherwise an OutputFragment; both start in SELECTION mode with the map
     * flag and the current source. Always returns true.
     */
    public boolean selectOutputs(List<MapWidgetViewType.Source> selectedSources) {
        boolean mapNode = false;

        // Only map mode destination handlers set the dialog's map flag.
        if (this instanceof Button_MapModeDest_Handler) {
            mapNode = true;
        }

        OutputBaseNode outputBaseNode = null;

        String currentContext = mCabinProxy.getContextManager().getActiveContext();
        String fragmentTitle = mResourceManager.getString("label_ent_select_outputs");
        BaseActivityImpl activity = null;

        if (this.getNode().getMessageSender() instanceof SourcesFragment) {
            outputBaseNode = OutputBaseNodeFactory.createOutputBaseNode(((SourcesFragment) this.getNode().getMessageSender()).getEntNode());
            activity = ((SourcesFragment) this.getNode().getMessageSender()).getBaseActivity();
        } else if (this.getNode().getMessageSender() instanceof StackedFragment) {
            outputBaseNode = OutputBaseNodeFactory.createOutputBaseNode(((StackedFragment) this.getNode().getMessageSender()).getEntNode());
            activity = ((StackedFragment) this.getNode().getMessageSender()).getBaseActivity();
        } else if (this.getNode().getMessageSender() instanceof EntertainmentBaseLopaFragment) {
            outputBaseNode = OutputBaseNodeFactory.createOutputBaseNode(((EntertainmentBaseLopaFragment) this.getNode().getMessageSender()).getEntNode());
            activity = ((EntertainmentBaseLopaFragment) this.getNode().getMessageSender()).getBaseActivity();
        }  else if (this.getNode().getMessageSender() instanceof MapNodePanelFragment) {
            outputBaseNode = OutputBaseNodeFactory.createOutputBaseNode(((MapNodePanelFragment) this.getNode().getMessageSender()).getMapNode());
            activity = ((MapNodePanelFragment) this.getNode().getMessageSender()).getBaseActivity();
        }  else if (this.getNode().getMessageSender() instanceof MediaFragment) {
            // Opening from the media fragment clears the shared multi-output selection, so the
            // dialog starts with no outputs picked.
            if (OutputButtonNodeHandler.mMultipleOutputs != null) {
                OutputButtonNodeHandler.mMultipleOutputs.clear();
            }
            outputBaseNode = OutputBaseNodeFactory.createOutputBaseNode(((MediaFragment) this.getNode().getMessageSender()).getEntNode());
            activity = ((MediaFragment) this.getNode().getMessageSender()).getBaseActivity();
        }
        BaseFragmentImpl baseFragmentImpl = null;
        if (outputBaseNode.getLopaPanel() != null && outputBaseNode.getLopaPanel().size() > 0) {
            OutputLopaFragment outFragment = OutputLopaFragment.newInst(fragmentTitle, currentContext);
            baseFragmentImpl = outFragment;
            outFragment.setOutputNode(outputBaseNode);
            outFragment.setMapNode(mapNode);
            outFragment.setCurrentMode(OutputFragment.LaunchMode.SELECTION);
            outFragment.setCurrentSourceNode(this.getNode());
        } else {
            OutputFragment outFragment = OutputFragment.newInst(fragmentTitle, currentContext);
            baseFragmentImpl = outFragment;
            outFragment.setOutputNode(outputBaseNode);
            outFragment.setMapNode(mapNode);
            outFragment.setCurrentMode(OutputFragment.LaunchMode.SELECTION);
            // A source set through setCurrentSourceNode takes precedence over this handler's node.
            if (mCurrentSourceNode == null) {
                outFragment.setCurrentSourceNode(this.getNode());
            } else {
                outFragment.setCurrentSourceNode(mCurrentSourceNode);
            }
        }
        OutputDialogFragment dialogFragment = new OutputDialogFragment(baseFragmentImpl);
        dialogFragment.show(activity.getSupportFragmentManager(), "Output");
        return true;
    }

    /**
     * Call before selectOutputs to route a different source through the plain output dialog.
     */
    public void setCurrentSourceNode(SourceNode sourceNode) {
        mCurrentSourceNode = sourceNode;
    }

    public abstract boolean onLongClick();

    protected SourceNode getNode() {
        return (SourceNode) mNode;
    }

    public static void setLongPress(boolean longpress) {
        mIsLongPress = longpress;
    }

    public static boolean isLongPress() {
        return mIsLongPress;
    }

}
