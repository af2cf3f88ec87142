package com.galtebex.venue.cabinremote.core.init;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the init steps, on top of util.FileTool: the unzip also tells whether every
 * entry of the package arrived.
 */
class FileTool {

    private FileTool() {
    }

    static boolean deleteFolder(String path, boolean isRecursive) {
        return com.galtebex.venue.cabinremote.util.FileTool.deleteFolder(path, isRecursive);
    }

    /**
     * @return true when each file entry of the zip exists under the target folder afterwards
     */
    static boolean unzipFile(ZipFile zipFile, File targetDir) {
        com.galtebex.venue.cabinremote.util.FileTool.unzipFile(zipFile, targetDir);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && !new File(targetDir, entry.getName()).isFile()) {
                return false;
            }
        }
        return true;
    }
}
