/*
 * Tracks file downloads and persists that state as JSON in application preferences. Queued
 * downloads are keyed by a numeric download id that maps to the remote URL; once
 * markDownloadCompleted runs, the URL maps to a local path and a MIME type. Changes stay in memory
 * until saveDownloadsToPref stores them.
 */
package com.evvetia.axus.models;

import helpers.Logger;
import helpers.Utils;

import android.net.Uri;

import com.evvetia.axus.Application;

import java.io.File;
import java.util.HashMap;

public class Downloads {
    public static final String SERIALIZABLE_ID = "PENDING_DOWNLOAD";

    public HashMap<Long, String> pendingDownloadsToUrls = new HashMap<>();
    public HashMap<Long, String> pendingDownloadsToUris = new HashMap<>();

    public HashMap<String, String> remoteUrlToPath = new HashMap<>();
    public HashMap<String, String> remoteUrlToMime = new HashMap<>();

    public Downloads() {
    }

    public static Downloads fromJson(String s) {
        return Utils.fromJson(s, Downloads.class);
    }

    public static Downloads getDownloadsFromPref() {
        String value = Application.preferences().getString(SERIALIZABLE_ID);
        if (value != null) {
            return fromJson(value);
        }
        return new Downloads();
    }

    public static void saveDownloadsToPref(Downloads downloads) {
        Application.preferences().putString(SERIALIZABLE_ID, downloads.toJson());
    }

    public boolean isPendingOrReady(String url) {
        // Returns true as soon as a download is queued, before it finishes; the pending check
        // scans every stored URL.
        return remoteUrlToPath.containsKey(url) || pendingDownloadsToUrls.containsValue(url);
    }

    /**
     * Unlike isPendingOrReady, this also requires the recorded file to still exist, so the stored
     * path is parsed as a Uri and its path part is checked.
     */
    public boolean isUrlDownloaded(String url) {
        if (remoteUrlToPath.containsKey(url)) {
            String localPath = remoteUrlToPath.get(url);
            Uri uri = Uri.parse(localPath);

            Logger.log("LOGGER","FILE PATH: "+uri.toString());

            File file = new File(uri.getPath());

            return file.exists();
        }
        return false;
    }

    public void markDownloadCompleted(long downloadId, String filePath, String mimeType) {
        // The pending entry stays in place, and an unknown downloadId yields a null URL, which
        // HashMap accepts as a key.
        String url = pendingDownloadsToUrls.get(downloadId);
        remoteUrlToPath.put(url, filePath);
        remoteUrlToMime.put(url, mimeType);
    }

    public String toJson() {
        return Utils.gson().toJson(this);
    }
}
