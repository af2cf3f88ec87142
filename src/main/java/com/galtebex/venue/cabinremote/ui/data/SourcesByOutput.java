package com.galtebex.venue.cabinremote.ui.data;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sources of each output, by the output's widget ref. The active output is the one whose
 * sources screen is open.
 */
public class SourcesByOutput extends NodeMap<SourcesByCat> {

    private String mActiveOutput = null;

    public void setActiveOutput(String outputWidgetRef) {
        mActiveOutput = outputWidgetRef;
    }

    /**
     * The sources of the active output, or null when no output is active.
     */
    public SourcesByCat getActiveSourcesByCat() {
        if (mActiveOutput == null) {
            return null;
        }
        return get(mActiveOutput);
    }

    /**
     * The output views, by output widget ref, that list the source with the given widget
     * instance key; in output order.
     */
    public Map<String, EntertainmentNodeType.EntertainmentScreen.OutputView> getOutputListForSource(String sourceId) {
        Map<String, EntertainmentNodeType.EntertainmentScreen.OutputView> outputs =
                new LinkedHashMap<String, EntertainmentNodeType.EntertainmentScreen.OutputView>();
        for (String outputKey : keys()) {
            SourcesByCat sourcesByCat = get(outputKey);
            if (sourcesByCat == null) continue;
            SourceNode node = sourcesByCat.getSourceNodeById(sourceId);
            if (node != null) {
                outputs.put(outputKey, node.getOutputView());
            }
        }
        return outputs;
    }

    @Override
    public void clear() {
        super.clear();
        mActiveOutput = null;
    }
}
