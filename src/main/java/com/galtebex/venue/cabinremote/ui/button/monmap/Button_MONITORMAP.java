/*
 * Models a monitor-map source node: the constructor attaches a handler, buildNodeView creates the
 * node's view with a back type picked from the target device kind and layout id, and buildMapURL
 * composes an HTTP preferences URL. The URL's host comes from the IP address in the static field,
 * and its port from the configured data-map entry for this node's output view. setIpAddress must
 * be called before buildMapURL, or the host part of the URL becomes "null". getMonitorMapURL
 * returns whatever buildMapURL or setMonitorURL last stored.
 */
package com.galtebex.venue.cabinremote.ui.button.monmap;

import android.content.Context;

import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDeviceKind;
import com.galtebex.venue.cabinremote.data.config.entityinfo.WidgetInfo;
import com.galtebex.venue.cabinremote.ui.button.NodeBaseView;
import com.galtebex.venue.cabinremote.ui.datatypes.BackType;
import com.galtebex.venue.cabinremote.ui.datatypes.SourceNode;

public class Button_MONITORMAP extends SourceNode {

    /**
     * Static, so a value set through any instance is shared by every instance and read by
     * buildMapURL.
     */
    private static String mIpAddress;
    private String mURL;

    private final String PROTOCOL = "http://";
    private final String SUFFIX = "/asxi/preferences.php?";
    private final String RESOLUTION = "res=1280x720";
    private final String PLATFORM = "type=iphone";
    private final String IP = "ip=";
    private final String DIMEN = "3d=true";
    private final String LANGUAGE = "lan=en";

    /**
     * setLayoutIdInt runs first because the check below reads mLayoutId; the same handler type is
     * created for every layout id.
     */
    public Button_MONITORMAP(WidgetInfo wi, int layoutId) {
        super(wi);
        setLayoutIdInt(layoutId);

        if (mLayoutId != 2) {
            mHandler = new Button_MONITORMAP_Handler(this);
        } else {
            mHandler = new Button_MONITORMAP_Handler(this);
        }

    }

    @Override
    public NodeBaseView buildNodeView(Context context) {

        NodeBaseView nodeView;

        // Both branches inflate the same layout; only the back type passed in depends on
        // mLayoutId.
        if (mLayoutId != 2) {
            nodeView = new Button_MONITORMAP_View(
                    context,
                    R.layout.button_monitormap_layout,
                    getViewBackType(mLayoutId),
                    this);
        } else {
            nodeView = new Button_MONITORMAP_View(
                    context,
                    R.layout.button_monitormap_layout,
                    getViewBackType(mLayoutId),
                    this);
        }

        // Kept in mNodeView as well as returned.
        mNodeView = nodeView;
        return nodeView;
    }

    @Override
    public Button_MONITORMAP_Handler getButtonHandler() {
        return (Button_MONITORMAP_Handler) mHandler;
    }


    /**
     * Example: a phone with layout id 0 gets SIMPLE, and with any other id gets SLIDE; a phablet
     * or tablet gets SIMPLE for 0, SLIDE for 2 and POPOVER otherwise. Any other device kind
     * returns null.
     */
    private BackType getViewBackType(int layoutId) {

        BackType backType = null;

        TargetDeviceKind tdk = CabinRemote.getApp().getAppSettings().getTargetDeviceKind();

        if (tdk == TargetDeviceKind.PHONE) {
            switch (layoutId) {
                case 0:
                    backType = BackType.SIMPLE;
                    break;
                case 2:
                    backType = BackType.SLIDE;
                    break;
                default:
                    backType = BackType.SLIDE;
                    break;
            }
        } else if (tdk == TargetDeviceKind.PHABLET || tdk == TargetDeviceKind.TABLET) {
            switch (layoutId) {
                case 0:
                    backType = BackType.SIMPLE;
                    break;
                case 2:
                    backType = BackType.SLIDE;
                    break;
                default:
                    backType = BackType.POPOVER;
                    break;
            }
        }
        return backType;
    }

    public void setIpAddress(String ip) {
        mIpAddress = ip;
    }

    public void buildMapURL() {
        String dataMapName = "BDUIPAddress";

        // The entry is looked up in the "BDUIPAddress" data map, keyed by the widget ref of this
        // node's output view.
        String dmConf = CabinRemote.getApp().getConfigManager().getDataMapInfo(dataMapName)
                .getItemValue(this.getOutputView().getWidgetRef());

        // Without a configured value, mURL keeps its previous value.
        if (dmConf != null) {
            // the configured value holds "host:port"; only the port is used
            String parts[] = dmConf.split(":");
            // The configured value must contain a ':'; without one parts has no element 1 and this
            // throws ArrayIndexOutOfBoundsException.
            String port = parts[1];

            String ip = mIpAddress + ":" + port;
            String url = PROTOCOL +
                    ip + SUFFIX +
                    DIMEN + "&" +
                    LANGUAGE + "&" +
                    RESOLUTION + "&" +
                    PLATFORM + "&" +
                    IP + ip;

            setMonitorURL(url);
        }
    }

    public String getMonitorMapURL() {
        return mURL;
    }

    public void setMonitorURL(String url) {
        this.mURL = url;
    }


}
