/*
 * Tracks DownloadManager downloads kept in preferences through Downloads. recordPendingDownload
 * stores a download id against its source URL and its target path, and onReceive handles the
 * completion broadcast for such ids. On completion it asks DownloadManager for the file's URI and
 * MIME type, copies a path containing "__private__" into app-private storage, marks the download
 * completed with the final path and drops both pending entries before saving. The static
 * downloadLock is held around these loads, updates and saves of the stored Downloads.
 */
package com.evvetia.axus.services;

import api.ErrorLogger;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvetia.axus.models.Downloads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class DownloadListenerService extends BroadcastReceiver {
  public static Object downloadLock = new Object();

  private static HashMap getPendingUrls() {
    synchronized (downloadLock) {
      return Downloads.getDownloadsFromPref().pendingDownloadsToUrls;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
      // The id defaults to 0 when the extra is missing, and that id is handled only if a pending
      // entry uses it.
      long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

      synchronized (downloadLock) {
        // Returns early for ids with no pending entry, so downloads not recorded through
        // recordPendingDownload are left alone.
        if (!getPendingUrls().containsKey(downloadId)) return;

        DownloadManager downloader =
            (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri savedFileLocation = downloader.getUriForDownloadedFile(downloadId);
        String mimeType = downloader.getMimeTypeForDownloadedFile(downloadId);

        // If either the URI or the MIME type is null, nothing is saved and both pending entries
        // stay in place.
        if (null != savedFileLocation && null != mimeType) {
          Downloads downloads = Downloads.getDownloadsFromPref();
          String downloadPath = Downloads.getDownloadsFromPref().pendingDownloadsToUris.get(downloadId);

          // Paths marked with "__private__" are copied into internal storage; if the copy throws,
          // the error is logged and the original path is recorded instead.
          if (downloadPath.contains("__private__")) {
            try {
              downloadPath = copyPrivateFile(context, downloadPath);
            } catch (IOException ex) {
              ErrorLogger.getInstance().log(ex);
            }
          }

          synchronized (downloadLock) {
            // Completion is recorded before both pending entries are removed, so the same saved
            // Downloads object moves the id from pending to completed.
            downloads.markDownloadCompleted(downloadId, downloadPath, mimeType);
            downloads.pendingDownloadsToUrls.remove(downloadId);
            downloads.pendingDownloadsToUris.remove(downloadId);
          }

          Downloads.saveDownloadsToPref(downloads);
        }
      }
    }
  }

  /**
   * Copies the file at fromPath into the app's private files directory and returns the new file's
   * path. The name is the last path segment with "__private__" removed, so
   * "/x/__private__report.pdf" becomes a file named "report.pdf". The input stream is closed if
   * the output cannot be opened, and both channels are closed after transferTo, even on failure.
   */
  public static String copyPrivateFile(Context context, String fromPath) throws IOException {
    FileInputStream inStream = new FileInputStream(new File(fromPath));
    String fileName = new File(fromPath.replace("__private__", "")).getName();
    FileOutputStream outStream;
    try {
      outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
    } catch (IOException e) {
      inStream.close();
      throw e;
    }
    FileChannel inChannel = inStream.getChannel();
    FileChannel outChannel = outStream.getChannel();
    Uri savedLocation = Uri.fromFile(context.getFileStreamPath(fileName));

    try {
      inChannel.transferTo(0, inChannel.size(), outChannel);
    } finally {
      if (inChannel != null) {
        inChannel.close();
      }
      if (outChannel != null) {
        outChannel.close();
      }
    }

    return savedLocation.getPath();
  }

  /**
   * Records the id with its URL and the path of savedLocation so that onReceive later accepts it;
   * the load, update and save all run under downloadLock.
   */
  public static void recordPendingDownload(String url, Uri savedLocation, long downloadId) {
    synchronized (downloadLock) {
      Downloads downloads = Downloads.getDownloadsFromPref();
      downloads.pendingDownloadsToUrls.put(downloadId, url);
      downloads.pendingDownloadsToUris.put(downloadId, savedLocation.getPath());
      Downloads.saveDownloadsToPref(downloads);
    }
  }
}
