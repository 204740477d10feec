package com.ss.android.download.api.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.b;

/**
 * Stand-in for the ad SDK's download dialog handler interface: the ad SDK calls a for a toast and
 * b for a dialog.
 */
public interface k {
    void a(int toastType, Context context, DownloadModel model, String content, Drawable iconDrawable, int duration);

    Dialog b(b info);
}
