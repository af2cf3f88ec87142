package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.ui.adapter.SettingsDetailsAdapter;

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

        RelativeLayout content = (RelativeLayout) view.findViewById(R.id.generic_screen_content_container);
        ListView lv = createListView();
        SettingsDetailsAdapter adapter = new SettingsDetailsAdapter(this,
                GenericNodeTypeSettingsFragment.buildSettingNodes(mGenericNode));
        adapter.setColorSetting(mColorSetting);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);
        content.addView(lv);
    }
}
