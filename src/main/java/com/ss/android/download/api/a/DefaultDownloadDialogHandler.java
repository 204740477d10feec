/*
 * Supplies default UI for download prompts: a short toast for messages and an alert dialog built
 * from a b model. The dialog's positive button, negative button and cancel are routed to the
 * model's h listener through its a, b and c methods, and each call is skipped when h is null.
 */
package com.ss.android.download.api.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ss.android.download.api.config.k;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.b;

public class DefaultDownloadDialogHandler implements k {

    @Override
    public void a(int toastType, @Nullable Context context, DownloadModel model, String content, Drawable iconDrawable, int duration) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog b(@NonNull b info) {
        return createDialog(info);
    }

    private static Dialog createDialog(final b info) {
        // A null model returns null without showing anything or calling any listener.
        if (info == null) {
            return null;
        }
        // The model's a is the context, b the title, c the message, and d and e the positive and
        // negative button labels.
        AlertDialog.Builder builder = new AlertDialog.Builder(info.a).setTitle(info.b).setMessage(info.c).setPositiveButton(info.d, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.h != null) {
                    info.h.a(dialog);
                }
            }
        }).setNegativeButton(info.e, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.h != null) {
                    info.h.b(dialog);
                }
            }
        });
        // show() builds and displays the dialog, so the settings below are applied to a dialog
        // that is already on screen.
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(info.f);
        // Cancelling by the back key, or by an outside touch when f is true, is reported through
        // h.c and not through either button handler.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (info.h != null) {
                    info.h.c(dialog);
                }
            }
        });
        // The icon is set only when one is supplied.
        if (info.g != null) {
            dialog.setIcon(info.g);
        }
        return dialog;
    }
}
