package com.galtebex.venue.cabinremote.ui.fragment;

import android.os.Bundle;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.cabin.status.CabinStatusEvent;
import com.galtebex.venue.cabinremote.core.cabin.status.WidgetVisibililtyStatusEvent;
import com.galtebex.venue.cabinremote.core.event.ReceivedStatusEvent;
import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.ui.ColorSetting;
import com.galtebex.venue.cabinremote.ui.core.CabinDesk;
import com.galtebex.venue.cabinremote.ui.core.UpdateEvent;
import com.galtebex.venue.cabinremote.ui.data.Sources;
import com.galtebex.venue.cabinremote.ui.data.SourcesByCat;
import com.galtebex.venue.cabinremote.ui.data.SourcesByOutput;
import com.galtebex.venue.cabinremote.ui.datatypes.EntertainmentNode;
import com.squareup.otto.Subscribe;

/**
 * The sources that one output can play, category by category (as the desk filed them for the
 * output); choosing one routes it to the output. While it is open the output is the desk's
 * active output, whose sources take the source status. setOutputView and setEntNode must be
 * called before the fragment is created.
 */
public class SourcesFragment extends StackedFragment {

    private EntertainmentNodeType.EntertainmentScreen.OutputView mOutput;
    private EntertainmentNode mEntertainmentNode;
    private int mFirstNodeSize;

    public static SourcesFragment newInst(String title, String context) {
        SourcesFragment fragment = new SourcesFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("context", context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            EntertainmentNodeType entNode = getEntNode();
            ColorSetting colorSetting = ColorSetting.newIntance();
            colorSetting.setBgColor(entNode.getBgColor());
            colorSetting.setFgColor(entNode.getFgColor());
            colorSetting.setMenuActiveColor(entNode.getMenuActiveColor());
            colorSetting.setMenuBgColor(entNode.getMenuBgColor());
            colorSetting.setTfColor(entNode.getTfColor());
            colorSetting.setTbColor(entNode.getTbColor());
            colorSetting.setMenuWarningColor(entNode.getMenuWarningColor());
            colorSetting.setMenuDisabledColor(entNode.getMenuDisabledColor());
            setColorSettings(colorSetting);
            setSources(collectSources());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The output's sources in category order; the output becomes the active one.
     */
    private Sources collectSources() {
        Sources sources = new Sources();
        SourcesByOutput sourcesByOutput = CabinDesk.getInst().getSourcesByOutput();
        sourcesByOutput.setActiveOutput(mOutput.getWidgetRef());
        SourcesByCat sourcesByCat = sourcesByOutput.get(mOutput.getWidgetRef());
        mFirstNodeSize = 0;
        if (sourcesByCat != null) {
            boolean first = true;
            for (String category : sourcesByCat.keys()) {
                Sources categorySources = sourcesByCat.get(category);
                for (int i = 0; i < categorySources.size(); i++) {
                    sources.addOrgSourceNode(categorySources.get(i));
                }
                if (first) {
                    mFirstNodeSize = categorySources.size();
                    first = false;
                }
            }
        }
        return sources;
    }

    // The bus finds only the handlers declared on the registered class, so StackedFragment's are
    // declared here again.
    @Subscribe
    @Override
    public void onStatusMessageArrived(ReceivedStatusEvent event) {
        super.onStatusMessageArrived(event);
    }

    @Subscribe
    @Override
    public void onReceivedStatus(ReceivedStatusEvent responseEvent) {
        super.onReceivedStatus(responseEvent);
    }

    @Subscribe
    @Override
    public void onVisibilityChange(WidgetVisibililtyStatusEvent event) {
        super.onVisibilityChange(event);
    }

    @Subscribe
    @Override
    public void onDataUpdate(UpdateEvent event) {
        super.onDataUpdate(event);
    }

    @Subscribe
    @Override
    public void onCabinStatusEvent(CabinStatusEvent status) {
        super.onCabinStatusEvent(status);
    }

    @Override
    public void setOutputView(EntertainmentNodeType.EntertainmentScreen.OutputView outputView) {
        super.setOutputView(outputView);
        mOutput = outputView;
    }

    public EntertainmentNodeType.EntertainmentScreen.OutputView getOutputView() {
        return mOutput;
    }

    /**
     * The output button that opened the sources.
     */
    public void setEntertainMentNode(EntertainmentNode node) {
        mEntertainmentNode = node;
    }

    /**
     * The number of sources in the first category (the first row the coach mark points at).
     */
    public int calculateFirstNodeSize() {
        return mFirstNodeSize;
    }

    /**
     * The width of one source button.
     */
    public int getButtonWidth() {
        return getViewWidth(getInflater().inflate(R.layout.grid_item, null));
    }
}
