package com.galtebex.venue.cabinremote.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.data.beans.config.LopaAreaViewType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.action.ContextAction;
import com.galtebex.venue.cabinremote.ui.fragment.ContextFragment;
import com.galtebex.venue.cabinremoteV3.ui.MainActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cabin LOPA for choosing the context (zone or seat) the app controls. Started by the
 * splash screen with "first_request", and from the home screen's context name as a change request
 * ("change_request", "force_single"). A granted context opens the home screen.
 */
public class ContextSelectionActivity extends BaseActivityImpl {

    private static final String TAG = ContextSelectionActivity.class.getSimpleName();
    private static final String FRAGMENT_TAG = "ContextFragment";

    private ContextFragment mContextFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_selection);

        mContextFragment = (ContextFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (mContextFragment == null) {
            mContextFragment = ContextFragment.newInstance("");
            // A change request can go back to the active context with the action bar's cancel.
            if (getIntent().getBooleanExtra("change_request", false)) {
                mContextFragment.showActionBarCancelText();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.context_selection_container, mContextFragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first request a plan with a single context needs no choice: it is requested at
        // once. A change request (force_single) always shows the selection.
        if (getIntent().getBooleanExtra("first_request", false)
                && !getIntent().getBooleanExtra("force_single", false)
                && !isFinishing()) {
            String single = getSingleContext();
            getIntent().putExtra("first_request", false);
            if (single != null && mContextFragment.getContextView() != null) {
                Log.info(TAG, "Single context " + single + ", requesting it");
                mContextFragment.getContextView().getAction().handleContextAccess(single);
            }
        }
    }

    /**
     * The context ref of the only area view of the context selection plan, or null when the plan
     * offers none or more than one.
     */
    private String getSingleContext() {
        Remoteconfiguration2.GuiPlanList.ContextSelectionGuiPlan plan =
                mConfigManager.getGuiPlanManager().getContextSelectionGuiPlan();
        if (plan == null || plan.getMainNode() == null) {
            return null;
        }
        List<String> contexts = new ArrayList<String>();
        LopaAreaViewType[] nodes = {plan.getMainNode().getZoneSelectionNode(), plan.getMainNode().getSeatSelectionNode()};
        for (LopaAreaViewType node : nodes) {
            if (node == null) continue;
            for (LopaAreaViewType.AreaView areaView : node.getAreaView()) {
                if (!contexts.contains(areaView.getContextRef())) {
                    contexts.add(areaView.getContextRef());
                }
            }
        }
        return contexts.size() == 1 ? contexts.get(0) : null;
    }

    /**
     * Opens the home screen. With recreate the home screen is built anew from the desk (new
     * context or role); otherwise a running home screen is only brought back.
     */
    public void startHomeActivity(boolean recreate) {
        // A configuration with the ZONEIMAGES data map is laid out for the V3 screens (see
        // StateInitializing); one without it keeps the classic home screen.
        Intent intent = new Intent(this, CabinRemote.getApp().getConfigManager().getDataMapManager()
                .getDataMapInfo("ZONEIMAGES") != null ? MainActivity.class : HomeActivity.class);
        intent.putExtra("recreate", recreate);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ContextAction.PASSWORD_ENTRY_DIALOG && mContextFragment != null
                && mContextFragment.getContextView() != null) {
            ContextAction action = mContextFragment.getContextView().getAction();
            action.setActivity(this);
            action.handlePasswordEntry(resultCode, data);
        }
    }

    @Override
    @Subscribe
    public void onCommandEvent(CommandEvent event) {
        // Cancel on the waiting or expired screen withdraws the pending access request.
        if (event.cmd == CommandEvent.Command.ZONE_AUTHENTICATION_CANCEL) {
            if (mContextFragment != null && mContextFragment.getContextView() != null) {
                mContextFragment.getContextView().cancelAuthenticationRequest();
            }
        } else {
            super.onCommandEvent(event);
        }
    }

    @Override
    protected View getConnectionLostView() {
        return findViewById(R.id.view_connection_lost);
    }
}
