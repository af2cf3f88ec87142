package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;

/**
 * Tablet screen of a generic node that carries the global settings: the settings of its screens'
 * setting panels in the content pane, with no screen list.
 */
public class GenericNodeTypeSettingsFragmentTablet extends GenericScreenFragmentTablet {

    public static GenericNodeTypeSettingsFragmentTablet newInst(String label, String context) {
        GenericNodeTypeSettingsFragmentTablet pane = new GenericNodeTypeSettingsFragmentTablet();
        Bundle args = new Bundle();
        args.putString("title", label);
        args.putString("context", context);
        pane.setArguments(args);
        return pane;
    }

    @Override
    public void prepareView(View view) {
        genericScreenListView = (ListView) view.findViewById(R.id.generic_screen_list);
        RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) genericScreenListView.getLayoutParams();
        listLayoutParams.width = 0;
        genericScreenListView.setLayoutParams(listLayoutParams);

        getChildFragmentManager().beginTransaction().replace(R.id.generic_screen_content_container,
                GenericNodeTypeSettingsFragment.buildSettingsDetails(this, mGenericNode)).commit();
    }
}
