package com.galtebex.venue.cabinremote.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class FileTool {
	
	private FileTool() {
		
	}
	
	/**
	 * delete a single file or a directory optionally with its all content
	 * 
	 * @param path
	 * @param isRecursive
	 *            true to delete directory with all of its content
	 * @return true if successfully deleted it
	 */
	public static boolean deleteFolder(final String path, final boolean isRecursive) {
		final File file = new File(path);
		// A path that is already gone counts as deleted.
		if (!file.exists()) {
			return true;
		}
		// Children go first because a directory can only be deleted once empty. The first failure
		// stops the walk and leaves the rest in place.
		if (isRecursive && file.isDirectory()) {
			final String[] list = file.list();
			final int len = list.length;
			if (len > 0) {
				final String curPath = file.getAbsolutePath() + File.separator;
				for (final String childName : list) {
					if (!deleteFolder(curPath + childName, true)) {
						return false;
					}
				}
			}
			return file.delete();
		} else {
			// Without isRecursive a non-empty directory is not deleted, and false is returned.
			return file.delete();
		}
	}
	
	/**
	 * Unzip the given ZipFile to the target directory
	 * 
	 * @param zipFile
	 *            The zip file
	 * @param targetDir
	 *            The directory for the unzipped contents to go into
	 * @return false when an entry could not be written
	 */
	
	public static boolean unzipFile(final ZipFile zipFile, final File targetDir) {
		boolean ok = true;
		final Enumeration<?> enu = zipFile.entries();
		FileOutputStream fos = null;
		while (enu.hasMoreElements()) {
			InputStream in = null;
			try {
				final ZipEntry zipEntry = (ZipEntry) enu.nextElement();
				in = zipFile.getInputStream(zipEntry);
				final byte[] buffer = new byte[1024];
				int length;
				final File actualFile = new File(targetDir.getAbsolutePath() + File.separator + zipEntry.getName());
				final String targetPath = targetDir.getCanonicalPath();
				// The trailing separator keeps a sibling such as "/data/out2" from passing the
				// prefix test for "/data/out".
				final String targetPrefix = targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;
				final String entryPath = actualFile.getCanonicalPath();
				// An entry whose canonical path lands outside targetDir is refused. The catch
				// below logs it and goes on with the next entry.
				if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPrefix)) {
					throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					actualFile.mkdirs(); // create directory by name
					continue;
				}
				actualFile.getParentFile().mkdirs(); // create parent
				// directory
				actualFile.createNewFile();
				fos = new FileOutputStream(actualFile);
				while ((length = in.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
					fos.getFD().sync();
				}
			} catch (final IOException e) {
				ok = false;
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ok;
	}
}
