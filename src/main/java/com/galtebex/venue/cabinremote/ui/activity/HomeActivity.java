package com.galtebex.venue.cabinremote.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.ui.BaseActivityImpl;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.data.MainNodes;
import com.galtebex.venue.cabinremote.ui.fragment.HomeFragment;
import com.galtebex.venue.cabinremote.ui.fragment.MenuFragement;
import com.galtebex.venue.cabinremote.ui.fragment.QuickAccessFragement;
import com.galtebex.venue.cabinremote.ui.fragment.OutputDialogFragment;
import com.galtebex.venue.cabinremote.util.Localization;
import com.squareup.otto.Subscribe;

/**
 * The home screen of the chosen context: the main nodes and presets of the desk
 * (HomeFragment) in the home container, the main-node menu in the left drawer, and the screens
 * that the nodes open replacing the home fragment.
 */
public class HomeActivity extends BaseActivityImpl implements OutputDialogFragment.OnDialogLaunchListener {

    private static final String HOME_TAG = HomeFragment.class.getName();

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (savedInstanceState == null) {
            MenuFragement menu = new MenuFragement();
            menu.setDrawerLayout(mDrawerLayout);
            // The quick-access widgets sit in the right drawer, whose handle closes it.
            QuickAccessFragement quickAccess = new QuickAccessFragement();
            quickAccess.setDrawerLayout(mDrawerLayout);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.left_drawer, menu)
                    .replace(R.id.right_drawer, quickAccess)
                    .commitNow();
            showHome();
        }
        updateLeftPanel();
    }

    /**
     * A home screen brought back with "recreate" shows the desk rebuilt for the new context or
     * role; without it the screens stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("recreate", false)) {
            removeAllFragments();
            showHome();
        }
    }

    private void showHome() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, HomeFragment.newInst(getHomeTitle()), HOME_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The text of the home entry, the first main node of the desk.
     */
    private String getHomeTitle() {
        MainNodes mainNodes = CabinDesk.getInst().getMainNodes();
        if (mainNodes != null && mainNodes.size() > 0 && mainNodes.get(0).getText() != null) {
            return Localization.localize(mainNodes.get(0).getText());
        }
        return "";
    }

    /**
     * The drawer with the main-node menu can be opened unless the SHOWLEFTSIDEBAR setting is off.
     */
    private void updateLeftPanel() {
        if (mDrawerLayout == null) {
            return;
        }
        if (CabinRemote.getApp().getPrefBoolean("SHOWLEFTSIDEBAR", true)) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.closeDrawers();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    @Subscribe
    public void onCommandEvent(CommandEvent event) {
        if (event.cmd == CommandEvent.Command.CMD_TOGGEL_LEFT_PANEL) {
            updateLeftPanel();
        } else {
            super.onCommandEvent(event);
        }
    }

    /**
     * The output dialog reports its showing and closing; the home screen needs no change for it.
     */
    @Override
    public void onShow(boolean isShowing) {
    }

    @Override
    protected View getConnectionLostView() {
        return findViewById(R.id.view_connection_lost);
    }
}
