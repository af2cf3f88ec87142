/*
 * Loads the remote configuration XML into a Remoteconfiguration2 object and owns the five
 * sub-managers that index it. In the three demo app statuses, init reads the bundled asset; in
 * other statuses it reads the same file name from the app files directory. The XML is parsed
 * through a SAX reader chained behind a NamespaceFilter into a JAXB unmarshaller. The sub-managers
 * are then initialised in a fixed order. Any failure is logged and makes init return false rather
 * than throw. cleanup drops the loaded config and clears every sub-manager.
 */
package com.galtebex.venue.cabinremote.data.config.manager;

import ae.javax.xml.bind.JAXBContext;
import ae.javax.xml.bind.Unmarshaller;

import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.base.AbstractManager;
import com.galtebex.venue.cabinremote.core.AppStatus;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.exception.ConfigException;
import com.galtebex.venue.cabinremote.data.beans.config.ObjectFactory;
import com.galtebex.venue.cabinremote.data.beans.config.Remoteconfiguration2;
import com.galtebex.venue.cabinremote.data.config.entityinfo.DataMapInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ConfigManager extends AbstractManager {

    // **********************************
    // Log
    //
    private static final String TAG = ConfigManager.class.getSimpleName();

    // ********************************************************
    //  Constants
    //
    private static final String KEY_APPSETTING = "AppSettings";
    private static final String KEY_GRAPHICS_PREFIX = "graphicsPackagePrefix";

    // **********************************
    // Data
    //
    private Remoteconfiguration2 mConfig = null;
    private final ContextInfoManager mCtxtInfoMgr;
    private final GuiPlanManager mGuiPlanMgr;
    private final LopaManager mLopaMgr;
    private final DataMapManager mDataMapMgr;
    private final WidgetManager mWidgetMgr;

    // **********************************
    // Implementation - ConfigManager
    //
    public ConfigManager(CabinRemote app) {
        // Each sub-manager is given this manager, and their init calls read the config it loads.
        super(app);
        mCtxtInfoMgr = new ContextInfoManager(this);
        mGuiPlanMgr = new GuiPlanManager(this);
        mLopaMgr = new LopaManager(this);
        mDataMapMgr = new DataMapManager(this);
        mWidgetMgr = new WidgetManager(this);
    }

    public Remoteconfiguration2 getConfig() {
        return mConfig;
    }

    public ContextInfoManager getContextInfoManager() {
        return mCtxtInfoMgr;
    }

    public GuiPlanManager getGuiPlanManager() {
        return mGuiPlanMgr;
    }

    public LopaManager getLopaManager() {
        return mLopaMgr;
    }

    public DataMapManager getDataMapManager() {
        return mDataMapMgr;
    }

    public WidgetManager getWidgetManager() {
        return mWidgetMgr;
    }


    // **********************************
    // Implementation - AbstractManager
    //
    @Override
    public boolean init() {
        // Demo mode is any of the three DEMO_ statuses; every other status loads from the files
        // directory.
        return doInit((mApp.getAppStatus() == AppStatus.DEMO_UNINITIALIZED)
                || (mApp.getAppStatus() == AppStatus.DEMO_INITIALIZED)
                || (mApp.getAppStatus() == AppStatus.DEMO_INITIALIZING));
    }

    @Override
    public void cleanup() {
        mConfig = null;
        mCtxtInfoMgr.cleanup();
        mGuiPlanMgr.cleanup();
        mLopaMgr.cleanup();
        mDataMapMgr.cleanup();
        mWidgetMgr.cleanup();
    }

    // ****************************************
    // Internal Implementation
    //
    private boolean doInit(boolean isDemo) {
        boolean ok = true;
        InputStream ism = null;
        try {
            ism = (isDemo) ?
                    mApp.getAssets().open(CabinRemote.CONFIG_FILE_NAME)
                    : new FileInputStream(CabinRemote.getAppFilesDirPath() + File.separator + CabinRemote.CONFIG_FILE_NAME);
            // The config has to be loaded before the sub-managers are initialised, since their
            // init reads it. If one sub-manager throws, the ones after it are skipped while the
            // earlier ones stay initialised.
            loadConfigData(ism);
            //
            mCtxtInfoMgr.init();
            mGuiPlanMgr.init();
            mLopaMgr.init();
            mDataMapMgr.init();
            mWidgetMgr.init();
        } catch (ConfigException e) {
            ok = false;
            Log.error(TAG, "ConfigException during loading Configuration", e);
        } catch (IOException e) {
            ok = false;
            Log.error(TAG, "IOException during loading Configuration", e);
        } catch (Exception e) {
            ok = false;
            Log.error(TAG, "Exception during loading Configuration", e);
        } finally {
            // The stream is closed whether loading succeeded or not. A failure to close is only
            // logged as a warning and does not change the result.
            if (null != ism) {
                try {
                    ism.close();
                } catch (IOException iox) {
                    Log.warn(TAG, "Exception during loading Configuration", iox);
                }
            }
        }
        return ok;
    }

    /**
     * mConfig is assigned only after a successful unmarshal, so on a parse error it keeps whatever
     * value it had before.
     */
    private void loadConfigData(InputStream is) throws ConfigException {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // this is for unmarshall with new namespace
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // Refuse external entities where the parser supports it
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // feature not supported by this parser
            }
            NamespaceFilter nsFilter = new NamespaceFilter(null, false);
            // The filter sits between the reader and the unmarshaller handler, so every SAX event
            // passes through NamespaceFilter before JAXB sees it.
            nsFilter.setParent(xmlReader);
            xmlReader.setContentHandler(unmarshaller.getUnmarshallerHandler());
            mConfig = unmarshaller.unmarshal(new SAXSource(nsFilter, new InputSource(is)), Remoteconfiguration2.class).getValue();
        } catch (Exception e) {
            // All parser, JAXB and I/O errors end up as a ConfigException, which doInit logs
            // before returning false.
            throw new ConfigException("XML parsing exception: " + e.getMessage());
        }
    }

    // ***********************************************************
    // "API" for Data Maps
    //
    public DataMapInfo getDataMapInfo(String dmId) {
        // Returns the DataMapManager entry for the id, so ids are resolved against the loaded
        // config.
        return mDataMapMgr.getDataMapInfo(dmId);
    }

    public String getAppGraphicsPackagePrefix() {
        DataMapInfo dm = getDataMapInfo(KEY_APPSETTING);
        // Reads item "graphicsPackagePrefix" from the data map with id "AppSettings".
        return dm.getItemValue(KEY_GRAPHICS_PREFIX);
    }

    public String getSplashImageName() {
        // A fixed name, not read from the configuration.
        return "splash_screen";
    }

}
