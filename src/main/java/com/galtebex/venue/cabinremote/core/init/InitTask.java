package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.util.FileTool;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.R;
import com.galtebex.venue.cabinremote.base.AbstractTask;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.AppInitProgressEvent;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.manager.ConfigManager;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;
import com.galtebex.venue.cabinremote.util.StringTool;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Thread used to perform app initialization
 */
public class InitTask extends AbstractTask implements OwnerTask {
    static final String MCAST_GROUP_IP = "239.1.20.1";
    static final int MCAST_PORT = 53000;
    static final int BCAST_PORT = 53001;
    static final int CA_READ_BUFFER_SIZE = 1024; // size of Connection Announcement packet buffer
    public static final int INIT_STEP_FINAL = 6;

    private final CabinRemote mApp = CabinRemote.getApp();
    private final AppSettings mAppSettings = mApp.getAppSettings();
    private final ConfigManager mConfigMgr = mApp.getConfigManager();
    private final ResourceManager mResMgr = CabinRemote.getResourceManager();

    private InitOptions initOpts; // options to build Init strategies
    private String mGraphicsPkgFileNameDownloaded = "";

    private volatile boolean mCancelInit = false; // true when Init task has to be stopped
    private boolean mInitAsDemo = false; // true when Init should run as offline demo
    private boolean mIsRunning = false; // true when the task is being run

    private int mPostedProgressStep = 0; // step number for the recently posted progress event
    private boolean mPostedProgressResult = true; // progress results for the last posted progress event
    private String mPostedProgressMessage = ""; // progress message for the last posted progress event

    /**
     * Reposts the latest initialization progress event
     */
    public synchronized void repostProgress() {
        postProgressEvent(mPostedProgressStep, mPostedProgressResult, mPostedProgressMessage);
    }

    /**
     * Sets the options that determine how to obtain data on Init
     *
     * @param initOpts the {@code initOpts} to set
     */
    public void setInitOpts(InitOptions initOpts) {
        this.initOpts = initOpts;
    }

    // ----------------------------------------------------------------------------------------
    // Methods used by the user to control Init
    // ----------------------------------------------------------------------------------------

    /**
     * Requests the Init task to run in offline mode.
     */
    public synchronized void runDemo() {
        mCancelInit = true;
        mInitAsDemo = true;
    }

    /**
     * Resets the 'Demo' request
     */
    public synchronized void resetRunDemoRequest() {
        mCancelInit = false;
        mInitAsDemo = false;
    }

    /**
     * Determines whether the Init Task is being currently run by the system.
     *
     * @return {@code true} if Init Task is being run, {@code false} otherwise.
     */
    public synchronized boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Returns status indicating whether Init was canceled
     *
     * @return {@code true} if Init was canceled, {@code false} otherwise
     * */
    @Override
    public synchronized boolean isCanceled() {
        return mCancelInit;
    }

    /**
     * Sets the init 'running' flag.
     *
     * @param newValue indicates whether to set the flag ON({@code true}) or OFF({@code false})
     */
    private synchronized void setIsRunning(boolean newValue) {
        mIsRunning = newValue;
    }

    // ----------------------------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------------------------

    /*
     * Main task method
     */
    @Override
    public void run() {
        setIsRunning(true);
        int tryCount = 0;
        while (tryCount < TRY_COUNT_MAX) {
            tryCount++;
            if (mCancelInit && !mInitAsDemo)
                break;
            Log.info(TAG, "Initializing... ");
            mAppSettings.loadCachedSettings();
            try {
                if (!mInitAsDemo)
                    doInit();
                else
                    doInitAsDemo();
                resetRunDemoRequest();
                break;
            } catch (InitTaskException e) {
                Log.warn(TAG, "Initialization stopped.");
            }
        }
        setIsRunning(false);
    }

    /**
     * Checks whether IniTask was canceled.
     *
     * @param step the current Init step to posts onto its progress event
     * @throws InitTaskException
     */
    private void checkIfCanceled(int step) throws InitTaskException {
        if (mCancelInit) {
            postProgress(step, getStringFromRes(R.string.cancelling_init));
            mApp.cleanup();
            throw new InitTaskException("Initialization canceled.");
        }
    }

    private void throwInitTaskException(int step, String message) throws InitTaskException {
        postProgress(step, message);
        throw new InitTaskException(message);
    }

    private void throwInitTaskException(int step, InitTaskException e) throws InitTaskException {
        postProgress(step, e.getMessage());
        throw e;
    }

    private synchronized void postProgressEvent(int step, boolean result, String message) {
        EventBus.post(new AppInitProgressEvent(step, result, message));
        // store the progress
        mPostedProgressStep = step;
        mPostedProgressResult = result;
        mPostedProgressMessage = message;
    }

    private void postProgress(int step, String message) {
        postProgressEvent(step, true, message);
    }

    @SuppressWarnings("unused")
    private void postFailure(String message) {
        postProgressEvent(0, false, message);
    }

    private void doInitAsDemo() throws InitTaskException {
        // dummy implementation
        postProgress(1, getStringFromRes(R.string.preparing_offline_demo));
        sleep(100L);
        postProgress(2, getStringFromRes(R.string.preparing_offline_demo));
        sleep(100L);

        postProgress(3, getStringFromRes(R.string.demo_validate));
        if (!mConfigMgr.init()) {
            throwInitTaskException(3, "Invalid Configuration.");
        }
        postProgress(4, getStringFromRes(R.string.preparing_offline_demo));
        sleep(100L);
        postProgress(5, getStringFromRes(R.string.preparing_offline_demo));
        sleep(100L);
        postProgress(6, getStringFromRes(R.string.preparing_offline_demo));
        sleep(100L);
        mApp.getCabinProxy().initForDemo();
        postProgress(7, getStringFromRes(R.string.demo_init_completed));
        mAppSettings.commit();
    }

    /**
     * Implementation of the Init. It is executed on background thread.
     */
    private void doInit() throws InitTaskException {

        boolean isConnected = false;
        ConnAnnouncement connAnn;

        checkIfCanceled(1);

        connAnn = waitForConnAnn(1);

        checkIfCanceled(1);
        // check whether we get the Connection Announcement
        if (connAnn != null) {
            postProgress(1, mResMgr.getString("init_msg_step_1"));
            sleep(0L);
            if (StringTool.isEmpty(connAnn.confVer)) {
                throwInitTaskException(1, "Null or empty Configuration version value in Connection Announcement.");
            }
            Log.info(TAG, "Connection Announcement message received");

            // store Server useful data: path and custom IP settings if any
            mAppSettings.setConfigPath(connAnn.getConfPath());
            mAppSettings.setAppVersion(connAnn.appVer);
            mAppSettings.setServerToConnect(connAnn.address, connAnn.getPort());
            boolean isConfLoaded = connAnn.confVer.equals(mAppSettings.getConfVerLoaded());
            boolean isConfCached = connAnn.confVer.equals(mAppSettings.getConfVerCached());
            if (!isConfCached) {
                try {
                    checkAppVersion(connAnn.appVer);
                } catch (InitTaskException e) {
                    throwInitTaskException(1, e);
                }
            }

            // step 2: Download Configuration XML if we don't have a valid one cached
            postProgress(2, mResMgr.getString("init_msg_step_2"));
            if (!isConfCached) {
                if (!downloadConfigFile(connAnn)) {
                    throwInitTaskException(2, "Failed to download Configuration XML");
                }
            } else {
                sleep(0L);
            }

            // step 3: Load Configuration if needed
            checkIfCanceled(2);
            postProgress(3, mResMgr.getString("init_msg_step_3"));
            if (!isConfLoaded) {
                mAppSettings.setConfVerToLoad(connAnn.getConfVer());
                if (!mConfigMgr.init()) {
                    throwInitTaskException(3, "Invalid Configuration.");
                }
                // set cached settings with the ones read from Configuration XML
                mAppSettings.update(mConfigMgr.getDataMapInfo("AppSettings"));
                // set String Map with the one read from Configuration XML
                mResMgr.updateStringMap(mConfigMgr.getDataMapInfo("Strings"));
            } else {
                sleep(0L);
            }

            // step 4: Download Graphics package (if necessary)
            checkIfCanceled(3);
            postProgress(4, mResMgr.getString("init_msg_step_4"));
            if (!isConfCached) {
                if (!downloadGraphicsPkg(connAnn)) {
                    throwInitTaskException(4, "Failed to download Graphics package.");
                }
                if (!unzipGraphicsPkg()) {
                    throwInitTaskException(4, "Failed to unzip Graphics package.");
                }
            } else {
                sleep(0L);
            }

            // step 5: Connect to the Server
            checkIfCanceled(4);
            postProgress(5, mResMgr.getString("init_msg_step_5"));

            // attempt to connect in 3 iterations
            for (int i = 1; i < 4; i++) {
                if (!(isConnected = mApp.getCabinProxy().init())) {
                    checkIfCanceled(5);
                    continue;
                }
                break;
            }

            // step 6: Initialization completed
            postProgress(6, mResMgr.getString("init_msg_step_6"));

            checkIfCanceled(6);
            if (!isConnected) {
                throwInitTaskException(6, "Failed to connect to the server.");
            }

            postProgress(7, mResMgr.getString("init_msg_done"));
            mAppSettings.commit();
            EventBus.postCommand(this, CommandEvent.Command.INIT_DONE);
        } else {
            EventBus.postCommand(this, CommandEvent.Command.CA_WAITTIME_EXPIRED_OR_ERROR);
        }
    }

    /**
     * Waits for Connection Announcement message.
     *
     * @param step the current Init step
     * @return the {@link ConnAnnouncement}
     */
    private ConnAnnouncement waitForConnAnn(int step) {
        InitOptions.ConnAnnSource connAnnSource = initOpts.getConnAnnSource();
        Log.info(TAG, "Init started in '" + connAnnSource.name() + "' mode.");

        return MulticastTool.waitForConnAnn(this);
    }

    /**
     * Checks whether App Version obtained via Connection Announcement matches the one used by the App.
     *
     * <p><b>NOTE:</b> App Version in the Connection Announcement message is dot-separated,
     * starting with {@code [major version].[minor version]}. <br/>
     * The app will check major and minor versions only.</p>
     *
     * @param serverAppVersion app version obtained over Connection Announcement message
     * @throws InitTaskException when Server App Versions doesn't match the App one
     */
    private void checkAppVersion(String serverAppVersion) throws InitTaskException {
        final String mtd = TAG + ".checkAppVersion";

        // check if version is given
        if (StringTool.isEmpty(serverAppVersion)) {
            throw new InitTaskException("Empty App Version in Connection Announcement.");
        }

        Log.info(mtd, "app version to compare: " + serverAppVersion);
        String[] elems = serverAppVersion.split("\\.");
        if (elems == null || elems.length < 1 || StringTool.isEmpty(elems[0])) {
            throw new InitTaskException("Invalid Empty App Version in Connection Announcement.");
        }

        try {
            int majorVersion = Integer.parseInt(elems[0]);

            Log.info(mtd, "Major Version " + majorVersion);
            if (majorVersion < 2) {
                throw new InitTaskException("The version of Venue installed is not compatible "
                        + "with this app. A newer version of Venue software is required.");
            }
            boolean appUpdateRequired = majorVersion > mAppSettings.getAppVerMajor();
            // for major version match check minor
            if (!appUpdateRequired && majorVersion == mAppSettings.getAppVerMajor() && elems.length > 1
                    && !StringTool.isEmpty(elems[1])) {
                appUpdateRequired = Integer.parseInt(elems[1]) > mAppSettings.getAppVerMinor();
            }

            // app update is required
            if (appUpdateRequired) {
                throw new InitTaskException("The version of Venue installed requires "
                        + "higher vesion of the App. Update the app to the latest version.");
            }
        } catch (NumberFormatException e) {
            Log.error(mtd, "Expection upon parsing App Version", e);
            throw new InitTaskException("Invalid Empty App Version in Connection Announcement.");
        }
    }

    private boolean downloadConfigFile(ConnAnnouncement connAnn) {
        boolean result;
        if (mAppSettings.isOnVirtualDevice()){ // HTTP download
            result = FileDownloader.httpDownloadFile(mAppSettings.getServerIp(),
                                                     connAnn.getConfPath(),
                                                     CabinRemote.CONFIG_FILE_NAME,
                                                     mAppSettings.getStoragePath());
            if (!result){
                Log.error(TAG, "Failed to download Configuration XML over HTTP");
            }
        }else { // FTP download
            result = FileDownloader.ftpDownloadFile(connAnn.address, connAnn.tree1,
                                        connAnn.tree2, connAnn.getConfPath(),
                                        CabinRemote.CONFIG_FILE_NAME, mAppSettings.getStoragePath());
            if (!result){
                Log.error(TAG, "Failed to download Configuration XML over FTP");
            }
        }
        return result;
    }

    private boolean downloadGraphicsPkg(ConnAnnouncement connAnn) {
        mResMgr.clearGraphicsCache();
        String resPath = connAnn.getConfPath() + "res/";
        String pkgFileName = mAppSettings.getGraphicsPkgPrefix() + "_android_" +
                mAppSettings.getTargetDisplayDensity().postfix + ".zip";
        boolean result;
        if (mAppSettings.isOnVirtualDevice()){ // HTTP download
            result = FileDownloader.httpDownloadFile(mAppSettings.getServerIp(), resPath, pkgFileName,
                                    mAppSettings.getStoragePath());
            if (!result){
                Log.error(TAG, "Failed to download Graphics over HTTP");
            }
        }else{ // FTP download
            result = FileDownloader.ftpDownloadFile(mAppSettings.getServerIp(), connAnn.tree1,
                    connAnn.tree2, resPath, pkgFileName, mAppSettings.getStoragePath());
            if (!result){
                Log.error(TAG, "Failed to download Graphics over FTP");
            }
        }
        if (result){
            mGraphicsPkgFileNameDownloaded = pkgFileName;
        }
        return result;
    }

    private boolean unzipGraphicsPkg() {
        String pkgFileName = mGraphicsPkgFileNameDownloaded;
        String zipFileName = mAppSettings.getStoragePath() + pkgFileName;
        String resPath   = mAppSettings.getStoragePath() + CabinRemote.RES_FOLDER_NAME;
        String tmpResPath   = mAppSettings.getStoragePath() + "temp_res/";
        File zipFile = new File(zipFileName);
        File tmpPkgFolder = new File(tmpResPath);
        boolean isRenamed = false;
        boolean isUnzipped = false;

        ZipFile packageFile = null;
        try {
            packageFile = new ZipFile(zipFile);
            isUnzipped = FileTool.unzipFile(packageFile, tmpPkgFolder);
            File resFolder = new File(resPath);
            if (isUnzipped && resFolder.exists() && resFolder.isDirectory()){
                FileTool.deleteFolder(resPath, true);
            }
            isRenamed = isUnzipped && tmpPkgFolder.renameTo(resFolder);
            int unpkgResCnt = resFolder.isDirectory() ? resFolder.list().length : 0;
            int resCount = packageFile.size();
            isRenamed = (isRenamed && resFolder.isDirectory() && unpkgResCnt > 0) &&
                    (unpkgResCnt == resCount);
        }catch(ZipException ze){
            Log.error(TAG, "ZipException while unzipping " + zipFileName, ze);
            isUnzipped = false;
            isRenamed = false;
        }catch (IOException io) {
            Log.error(TAG, "IOException while unzipping " + zipFileName, io);
            isRenamed = false;
            isUnzipped = false;
        }finally{
            if (packageFile != null){
                try {
                    packageFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // cleanup: delete the downloaded zip file
        if (zipFile != null){
            zipFile.delete();
        }
        // consider unpacking successful when the package was unzipped and
        // the expected number of files was moved to the res folder
        return (isRenamed && isUnzipped);
    }

    // ----------------------------------------------------------------------------------------
    // Utility Methods
    // ----------------------------------------------------------------------------------------

    private String getStringFromRes(int id) {
        return mApp.getString(id);
    }

    // ----------------------------------------------------------------------------------------
    // private constants
    // ----------------------------------------------------------------------------------------

    private static final int TRY_COUNT_MAX = 3;

    private static final String TAG = "InitTask";

}
