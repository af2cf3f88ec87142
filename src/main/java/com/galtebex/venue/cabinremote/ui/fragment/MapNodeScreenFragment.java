/*
 * Shows one map node as a screen: the layout is inflated with the node's colors, and prepareView
 * adds a child panel fragment for each configured panel. Map-mode and launch panels go into the
 * mapnode container, and flight-data panels, built with MapNodePanelFragmentBase, go into the
 * flightinfo container. The panel kind comes from matching substrings in the widget type refs of
 * the panel's views. Any child fragments already present are removed in the same transaction, so
 * panels are not repeated when the view is prepared again.
 */
package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.MapNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.MapPanelType;
import com.galtebex.venue.cabinremote.data.beans.config.MapScreenType;
import com.galtebex.venue.cabinremote.data.beans.config.MapWidgetViewType;
import com.galtebex.venue.cabinremote.ui.BaseFragmentImpl;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Map Node Screen Fragment
 *
 */
public class MapNodeScreenFragment extends BaseFragmentImpl
{
    public static final String TAG = "MapNodeScreenFragment";

    private View mRootView = null;
    /**
     * Should be set through setMapNode before onCreate, since newInst does not set it; without it
     * no node colors or panels are applied.
     */
    private MapNodeType mapNode = null;
    /**
     * Holds the panel fragments added by the latest prepareView.
     */
    private ArrayList<BaseFragmentImpl> panels = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before the null check so onCreateView can read colors even when no node is set.
        mColorSetting = ColorSetting.newIntance();
        if (mapNode == null)
        {
            return;
        }
        mColorSetting.setBgColor(mapNode.getBgColor());
        mColorSetting.setFgColor(mapNode.getFgColor());
        mColorSetting.setMenuActiveColor(mapNode.getMenuActiveColor());
        mColorSetting.setMenuBgColor(mapNode.getMenuBgColor());
        mColorSetting.setTfColor(mapNode.getTfColor());
        mColorSetting.setTbColor(mapNode.getTbColor());
        mColorSetting.setMenuWarningColor(mapNode.getMenuWarningColor());
        mColorSetting.setMenuDisabledColor(mapNode.getMenuDisabledColor());
    }
    
    public static MapNodeScreenFragment newInst(String title, String context)
    {
        MapNodeScreenFragment f = new MapNodeScreenFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.fragment_mapnode_screen, container, false);
        // The root background uses the node's Tb color, and the default from ColorSetting when no
        // node is set.
        mRootView.setBackgroundColor(mColorSetting.getTbColor());
        updateFragmentView(mRootView);
        return mRootView;
    }

    @Override
    public void prepareView(View view)
    {
        if (mapNode == null)
        {
            return;
        }

        // add a panel fragment for each configured panel, by panel kind
        panels = new ArrayList<BaseFragmentImpl>();
        // One transaction for all removals and adds; it is committed once after the loops.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Panels kept from an earlier view of this fragment are removed, so each shows once.
        for (Fragment earlier : getChildFragmentManager().getFragments())
        {
            // Every existing child fragment, including any the system restored, is removed before
            // new panels are added.
            transaction.remove(earlier);
        }

        for (MapScreenType screen : mapNode.getScreen())
        {
            for (MapPanelType panel : screen.getPanel())
            {
                // Each panel is classified once; Error panels fall to the default branch and are
                // skipped.
                MapPanelClassType panelClassType = getMapPanelClassType(panel);

                switch (panelClassType)
                {
                    case MapModeAndLaunch:
                    {
                        // Each map-mode panel gets its own panel layout and container ids; several
                        // such panels all go into the one mapnode container.
                        MapNodePanelFragment mapnodePanel = MapNodePanelFragment.newInstance(
                                mapNode, panel, "", "", R.layout.fragment_mapnode_panel,
                                R.id.mapnode_panel_container);
                        if (mapnodePanel != null)
                        {
                            transaction.add(R.id.mapnode_screen_container, mapnodePanel);
                            // The container is made visible only when a panel of that kind is
                            // actually added.
                            mRootView.findViewById(R.id.mapnode_screen_container).setVisibility(
                                    View.VISIBLE);
                            panels.add(mapnodePanel);
                        }
                        break;
                    }

                    case FlightData:
                    {
                        MapNodePanelFragmentBase flightInfoPanel = MapNodePanelFragmentBase.newInstance(
                                mapNode, panel, "", "", R.layout.fragment_flightinfo_panel,
                                R.id.flightinfo_panel_container);
                        if (flightInfoPanel != null)
                        {
                            // Flight-data panels use the flightinfo layout and container ids, so
                            // generateWidgetViews fills R.id.flightinfo_panel_container.
                            transaction.add(R.id.flightinfo_screen_container, flightInfoPanel);
                            mRootView.findViewById(R.id.flightinfo_screen_container).setVisibility(
                                    View.VISIBLE);
                            panels.add(flightInfoPanel);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        // Commit is asynchronous, so the panels are attached after this method returns.
        transaction.commit();
        
        showAppSettings(view, CabinDesk.getInst().getMainNodes());
    }

    /**
     * Scans the views in order, and the first one that matches decides. "MAPMODE" or "AIRSHOWAPP"
     * in the widget type ref gives MapModeAndLaunch and "FLIGHTPROG" gives FlightData; matching is
     * case-sensitive. For refs [X, FLIGHTPROG_A, MAPMODE_B] the result is FlightData, and an empty
     * or unmatched list gives Error.
     */
    private MapPanelClassType getMapPanelClassType(MapPanelType panel)
    {
        for (MapWidgetViewType mapWidget : panel.getView())
        {
            String widgetType = CabinRemote.getApp().getConfigManager().getWidgetManager()
                    .getWidgetInfo(mapWidget.getWidgetRef()).getWidgetTypeRef();

            if (widgetType.contains("MAPMODE"))
            {
                // map
                return MapPanelClassType.MapModeAndLaunch;
            }
            else
            {
                if (widgetType.contains("AIRSHOWAPP"))
                {
                    return MapPanelClassType.MapModeAndLaunch;
                }
                else if (widgetType.contains("FLIGHTPROG"))
                {
                    return MapPanelClassType.FlightData;
                }
            }
        }

        return MapPanelClassType.Error;
    }
    
    public MapNodeType getMapNode()
    {
        return mapNode;
    }

    public void setMapNode(MapNodeType mapNode)
    {
        this.mapNode = mapNode;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    @Subscribe
    public void onCabinStatusEvent(CabinStatusEvent event)
    {
    }

    /**
     * Panel kinds chosen by getMapPanelClassType; Error marks a panel that is not added.
     */
    private enum MapPanelClassType
    {
        Error,
        FlightData,
        MapModeAndLaunch
    }
}
