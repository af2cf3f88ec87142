package com.galtebex.venue.cabinremote.ui.core;

import com.galtebex.venue.cabinremote.data.beans.config.EntertainmentNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.GenericNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.PresetsEditNodeType;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the children of one kind out of a GUI plan's main node, in configuration order.
 */
public class MainNodeUtil {

    private MainNodeUtil() {
    }

    public static List<GenericNodeType> getGenericNodes(Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mainNode) {
        return getNodes(mainNode, GenericNodeType.class);
    }

    public static List<EntertainmentNodeType> getEntertainmentNodes(Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mainNode) {
        return getNodes(mainNode, EntertainmentNodeType.class);
    }

    public static List<PresetsEditNodeType> getPresetsEditNodes(Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mainNode) {
        return getNodes(mainNode, PresetsEditNodeType.class);
    }

    /**
     * An empty list when there is no main node or it has no children of that kind.
     */
    private static <T> List<T> getNodes(Remoteconfiguration2.GuiPlanList.GuiPlan.MainNode mainNode, Class<T> kind) {
        List<T> nodes = new ArrayList<T>();
        if (mainNode == null || mainNode.getMapNodeOrEntertainmentNodeOrGenericNode() == null) {
            return nodes;
        }
        for (Object child : mainNode.getMapNodeOrEntertainmentNodeOrGenericNode()) {
            if (kind.isInstance(child)) {
                nodes.add(kind.cast(child));
            }
        }
        return nodes;
    }
}
