package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad SDK's download dialog details: context, title, message, positive and
 * negative button texts, whether touching outside cancels, icon and listener.
 */
public class b {
    public Context a;
    public String b;
    public String c;
    public String d;
    public String e;
    public boolean f;
    public Drawable g;
    public Listener h;

    /** Told of the positive button (a), the negative button (b) and cancelling (c). */
    public interface Listener {
        void a(DialogInterface dialog);

        void b(DialogInterface dialog);

        void c(DialogInterface dialog);
    }
}
