/*
 * Fetches and installs the graphics package during initialisation. The download is skipped only
 * when the config was cached, a graphics cache exists and the lower-resolution preference is
 * unset. Otherwise that preference is cleared and the package for the target display density is
 * downloaded. It is then checked so that no entry escapes the extraction folder, extracted into a
 * temporary folder, and swapped in for the resources folder. Extraction failures are retried,
 * switching to the MDPI package after three, and DONE_STEP4 is posted with the outcome.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.util.FileTool;
import com.galtebex.venue.cabinremote.Log;
import com.galtebex.venue.cabinremote.core.AppSettings;
import com.galtebex.venue.cabinremote.core.CabinRemote;
import com.galtebex.venue.cabinremote.core.event.CommandEvent;
import com.galtebex.venue.cabinremote.core.event.EventBus;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDisplayDensity;
import com.galtebex.venue.cabinremote.data.resource.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * StepVguiGraphic Task - V-Gui graphics Package is downloaded and unzipped 
 */
public class Step4 extends AbstractInitStep {

    /**
     * Preference key set when the MDPI package was installed instead of the target density. While
     * it is set, the next run downloads again and clears it, so that run retries the
     * target-density package.
     */
    public static final String IS_LOWER_RES_GRAPHICS    = "com.galtebex.venue.cabinremote.cabinremote2.isLowerGraphics";
    
    private final CabinRemote    mApp         = CabinRemote.getApp();
    private final AppSettings    mAppSettings = mApp.getAppSettings();
    private final ResourceManager mResMgr     = CabinRemote.getResourceManager();     
    private final Boolean isConfCached;
    
    private final ConnAnnouncement connAnn;
    /**
     * Name of the last successfully downloaded package; while it is empty, extraction is refused.
     */
    private String mGraphicsPkgFileNameDownloaded = "";
    /**
     * Read by downloadGraphicsPkg to choose MDPI, and cleared again once an MDPI download
     * succeeds.
     */
    private boolean mTryLowerGraphics            = false;
    
    private UUID              initID;

    public Step4(UUID initID, Boolean isConfCached, ConnAnnouncement connAnn) {
        this.initID  = initID;
        this.isConfCached = isConfCached;
        this.connAnn = connAnn;    
    }

    @Override
    public void run() {
        Result result = new AbstractInitStep.Result();
        result.isInError = false;
        Log.info("CabinRemote", "Step4.run() Graphics files exist = " + mResMgr.checkGraphicsCacheExistance());
        if (!isConfCached || !mResMgr.checkGraphicsCacheExistance()
               || CabinRemote.getApp().getPrefBoolean(IS_LOWER_RES_GRAPHICS, false) ) {
            
            if (CabinRemote.getApp().getPrefBoolean(IS_LOWER_RES_GRAPHICS, false)) {
                CabinRemote.getApp().putPrefBoolean(IS_LOWER_RES_GRAPHICS, false);
            }

            Log.info("CabinRemote", "Downloading Graphics Package");
            // A download failure sets ERROR_DOWNLOAD_GRAPHICS and ends the loop after one attempt;
            // only extraction failures repeat. After three extraction failures, retry is reset to
            // 0 and the lower-resolution switch is raised. That allows three more attempts, six in
            // all, before the loop ends holding the last error.
            int retry = 0;
            mTryLowerGraphics = false;
            boolean lowerGraphicsTried = false;
            do {
                retry++;
                if (downloadGraphicsPkg(connAnn)) {
                    if (unzipGraphicsPkg()) {
                        result.isInError = false;
                        CabinRemote.getApp().putPrefBoolean("REDOWNLOAD_GRAPHICS",false);
                    } else {
                        result.isInError = true;
                        result.errorCode = AbstractInitStep.ErrorCode.ERROR_EXTRACTING_GRAPHICS;
                    }
                } else {
                    result.isInError = true;
                    result.errorCode = AbstractInitStep.ErrorCode.ERROR_DOWNLOAD_GRAPHICS;
                }
                if ((retry >= 3) && (!lowerGraphicsTried)) {
                    lowerGraphicsTried = true;
                    mTryLowerGraphics = true; 
                    retry = 0;
                }         
            } while ((retry < 3) && result.isInError && (result.errorCode == AbstractInitStep.ErrorCode.ERROR_EXTRACTING_GRAPHICS));            
        } else {       
            result.isInError = false;
        }

        // Posted on every path, including when the download was skipped.
        result.initID = initID;
        EventBus.post(new CommandEvent(CommandEvent.Command.DONE_STEP4, result));
    }
    
    /**
     * Builds the package name from the graphics prefix, "_android_", the density postfix and
     * ".zip". It fetches that file from the res/ folder under the config path into the storage
     * path. The graphics cache is cleared first, on every attempt.
     */
    private boolean downloadGraphicsPkg(ConnAnnouncement connAnn){  
        String remoteDirPath = connAnn.getConfPath() + "res/";
        boolean success = false;
        mResMgr.clearGraphicsCache();
        String destFileName = mAppSettings.getGraphicsPkgPrefix() + "_android_"; 
        if (mTryLowerGraphics) {
            destFileName += TargetDisplayDensity.MDPI.postfix;
        } else {
            destFileName += mAppSettings.getTargetDisplayDensity().postfix;    
        }
        destFileName += ".zip";
        // Unlike the config download, the FTP branch here uses the settings' server IP rather than
        // the announced address.
        if (mAppSettings.isOnVirtualDevice()) {
            success = FileDownloader.httpDownloadFile(mAppSettings.getServerIp(), remoteDirPath, destFileName, mAppSettings.getStoragePath());
        } else {
            success = FileDownloader.ftpDownloadFile(mAppSettings.getServerIp(), connAnn.tree1, connAnn.tree2, remoteDirPath, destFileName, mAppSettings.getStoragePath());
        }
        if (success){
            mGraphicsPkgFileNameDownloaded = destFileName;
            // The switch is consumed by one successful download, so any later retry requests the
            // target density again.
            if(mTryLowerGraphics){
                // Graphics package that is downloaded is the 'mdpi' version;
                // flag is set to remember the lower resolution graphics
                mTryLowerGraphics = false;
                CabinRemote.getApp().putPrefBoolean(IS_LOWER_RES_GRAPHICS, true);
            }
        }
        return success;
    }

    /**
     * Returns true only when the archive was extracted and moved into place, and the resources
     * folder then holds as many direct entries as the archive has entries. Once the zip was found
     * on disk, it is deleted afterwards whether extraction worked or not.
     */
    private boolean unzipGraphicsPkg() {
        boolean result = false;
        if (mGraphicsPkgFileNameDownloaded.isEmpty()) {
            return false;
        } else {
            String grpFileName = mGraphicsPkgFileNameDownloaded;
            File grpFile       = null;
            ZipFile grpZipFile = null;
            File tempResFile   = null;
            String zipPath     = mAppSettings.getStoragePath() + grpFileName;
            final String resPath = mAppSettings.getStoragePath() + CabinRemote.RES_FOLDER_NAME;
            final String tempPath = mAppSettings.getStoragePath() + "temp_res/";
            boolean unzipped = false;
            boolean resDirExists = false;
            boolean resFilesExist = false;

            try {
                grpFile = new File(zipPath);
                tempResFile = new File(tempPath);
                if (!grpFile.exists()) {
                    return false;
                }
                grpZipFile = new ZipFile(grpFile);
                // Entries are validated before anything is written. If any entry would land
                // outside temp_res, nothing is extracted and unzipped stays false.
                unzipped = entriesStayInside(grpZipFile, tempResFile)
                        && FileTool.unzipFile(grpZipFile, tempResFile);

				// The old resources folder is removed only after a successful extraction, so a
				// failed unzip keeps the previous resources.
				File resDirectory = new File(resPath);
				if (unzipped && resDirectory.exists()) {
					if (resDirectory.isDirectory()) {
						FileTool.deleteFolder(resPath, true); // might need to check if deleted folder
					}
				}

				// The rename turns temp_res into the new resources folder; if it fails,
				// resFilesExist stays false and the method reports failure.
				resFilesExist = unzipped && tempResFile.renameTo(resDirectory);

				int resFileCount = 0;

				if (resDirectory.isDirectory()) {
					resFileCount = resDirectory.list().length;
				}

				// size() counts every archive entry, while list() counts only the folder's direct
				// children. For example, an archive of 12 flat files gives 12 and 12 and passes.
				int zipEntriesCount = grpZipFile.size();

				if (resFilesExist
						&& (resDirectory.isDirectory() && resFileCount > 0 && resFileCount == zipEntriesCount)) {
					resDirExists = true;
				}

            } catch (ZipException e) {
                // Zip and I/O errors leave both flags false, so the method returns false.
                e.printStackTrace();
            } catch (IOException e) {            
                e.printStackTrace();
            } finally {
                try {                    
                    // Closed in finally so the archive handle is released before the zip file is
                    // deleted below.
                    if (grpZipFile != null) {
                        grpZipFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (grpFile != null) {
                grpFile.delete();
            }

            if (resDirExists && unzipped) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Resolves each entry name against the base folder in canonical form. The archive is rejected
     * if any result is neither the folder itself nor inside it; for example, with base
     * /s/temp_res, an entry "../x" resolves to /s/x and fails.
     */
    private static boolean entriesStayInside(ZipFile zipFile, File baseDir) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /s/temp_res2 from passing the prefix
        // test.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            String entryPath = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                return false;
            }
        }
        return true;
    }
}
