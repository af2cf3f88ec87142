package com.galtebex.venue.cabinremote.data.config.manager;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.data.beans.xmconfig.XMRadioConfiguration;

import ae.javax.xml.bind.JAXBContext;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

/**
 * Holds the XM radio channel list that the cabin sends as XML (XM widget control 237).
 */
public class XMConfigManager {

    private static final String TAG = XMConfigManager.class.getSimpleName();

    private static final XMConfigManager INSTANCE = new XMConfigManager();
    private static XMRadioConfiguration sXMRadioConfig = new XMRadioConfiguration();

    private XMConfigManager() {
    }

    public static XMConfigManager getXMConfigManagerInstance() {
        return INSTANCE;
    }

    /**
     * The last channel list parsed; empty until one is received.
     */
    public static XMRadioConfiguration getXMRadioConfigFile() {
        return sXMRadioConfig;
    }

    /**
     * Parses the channel list; a list that fails to parse leaves the previous one.
     */
    public boolean doInitXMRadioConfiguration(String xml) {
        try {
            JAXBContext ctx = JAXBContext.newInstance(XMRadioConfiguration.class);
            sXMRadioConfig = ctx.createUnmarshaller()
                    .unmarshal(new StreamSource(new StringReader(xml)), XMRadioConfiguration.class).getValue();
            return true;
        } catch (Exception e) {
            Log.error(TAG, "XM radio configuration parsing failed", e);
            return false;
        }
    }
}
