/*
 * Fetches one remote file over HTTP or FTP into a local directory, each method returning true only
 * when the whole transfer completed. Both first delete any existing local copy, then stream the
 * remote file into it, log rather than throw on failure, and close their streams and connections
 * in finally blocks. The deleted file is resolved with new File(dir, name) but the written one by
 * plain string concatenation, so _outputPath must end with a path separator for both to name the
 * same file.
 */
package com.galtebex.venue.cabinremote.core.init;

import com.galtebex.venue.cabinremote.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

class FileDownloader 
{
	private static final int FTP_BUFFER_SIZE = 1048000;
	private static final int HTTP_BUFFER_SIZE = 16 * 1024; // 16K

	private static final String TAG = FileDownloader.class.getSimpleName();
		
	private FileDownloader() {}

	static boolean httpDownloadFile(String _host, String _pathPrefix, String _file, String _outputPath) 
	{
		File localfile = new File(_outputPath, _file );
		if ( localfile.exists() )
			localfile.delete();
		
		InputStream is = null;
		OutputStream os = null;
		boolean success = false;
		try
		{
			// Always plain HTTP on port 80; the URL path is _pathPrefix followed directly by
			// _file.
			HttpURLConnection httpConn = (HttpURLConnection) ( new URL("http", _host, 80, _pathPrefix + _file).openConnection() );
			httpConn.connect();
			// Any status other than 200 is only logged, leaving success false and no file written.
			if ( httpConn.getResponseCode() != HttpURLConnection.HTTP_OK )
				Log.warn( TAG, "HTTP connection returned: " + httpConn.getResponseCode() + " " + httpConn.getResponseMessage() );
			else
			{
				is = httpConn.getInputStream();
				os = new FileOutputStream(_outputPath + _file );

				byte buffer[] = new byte[HTTP_BUFFER_SIZE];
				int numBytes = 0;
				// Copies in 16 KB chunks until read returns -1 at end of stream.
				while( (numBytes = is.read(buffer)) != -1)
				{
					os.write(buffer, 0, numBytes);
				}
				os.flush();
				success = true;
			}
		}
		catch ( MalformedURLException mue )
		{
			Log.warn( TAG, "Malformed URL: " + mue.getMessage() );
		}
		catch ( FileNotFoundException fnfe )
		{
			Log.warn( TAG, "File not found: " + fnfe.getMessage() );
		}
		catch ( IOException ioe )
		{
			Log.warn( TAG, "IO Exception: " + ioe.getMessage() );
		}
		finally
		{
			if ( os != null )
			{
				try { os.close(); }
				catch ( IOException ioe ) { Log.warn( TAG, "IO Exception upon closing output stream: " + ioe.getMessage() ); }
			}
			if (is != null)
			{
				try { is.close(); }
				catch ( IOException ioe ) { Log.warn( TAG, "IO Exception upon closing input stream: " + ioe.getMessage() ); }
			}
		}
		return success;
	}
	
	static boolean ftpDownloadFile(String _host, String _user, String _pass, String _rPath, String _file, String _outputPath )
	{
		File localfile = new File(_outputPath, _file );
		if ( localfile.exists() )
			localfile.delete();
		
		FTPClient ftpConn = new FTPClient();
		OutputStream os = null;
		boolean succeeded = false;
		
		try
		{
			ftpConn.setBufferSize( FTP_BUFFER_SIZE );
			ftpConn.connect( _host );
			succeeded = ftpConn.login( _user, _pass );
			// A rejected login logs an error and returns false without creating the local file.
			if ( succeeded )
			{
				// Passive mode makes the client open the data connection itself; it applies to the
				// retrieve below.
				ftpConn.enterLocalPassiveMode();
				if ( !ftpConn.changeWorkingDirectory( _rPath ) )
					throw new IOException( "Failed to change to remote directory: " + _rPath );
				// Binary type keeps the file bytes unaltered, where the default ASCII type could
				// rewrite line endings.
				ftpConn.setFileType(FTP.BINARY_FILE_TYPE);
				os = new FileOutputStream( _outputPath + _file ) ;
				succeeded = ftpConn.retrieveFile( _file, os );
			}
			else
				Log.error( TAG, "Failed to login to FTP server." );
		}
		catch ( IOException ioe )
		{
			succeeded = false;
			Log.warn( TAG, "FTPDownloadFile - IO Exception.", ioe );
		}
		finally
		{
			if ( os != null )
			{
				try { os.close(); }
				catch ( IOException ioe ) { Log.warn( TAG, "FTPDownloadFile - Exception upon closing OutputStream." ); }
			}
			if ( ftpConn != null )
			{
				// Logout and disconnect run only while still connected, so a failed connect skips
				// both; each has its own catch so a logout error still lets disconnect run.
				if ( ftpConn.isConnected() )
				{
					try { ftpConn.logout(); }
					catch ( IOException ioe ) { Log.warn( TAG, "FTPDownloadFile - Exception upon logging out FTP connection." ); }
					try { ftpConn.disconnect(); }
					catch ( IOException ioe ) { Log.warn( TAG, "FTPDownloadFile - Exception upon disconnecting FTP connection." ); }
				}
			}
		}
		
		return succeeded;
	}
}
