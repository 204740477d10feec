package com.ss.android.download.api.download;

/**
 * Stand-in for the ad SDK's download model, which the dialog handler only passes through.
 */
public interface DownloadModel {
}
