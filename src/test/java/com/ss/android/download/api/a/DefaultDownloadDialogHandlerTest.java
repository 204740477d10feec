/*
 * Checks DefaultDownloadDialogHandler through the ad SDK's k interface. The toast must show the
 * given text at short length. The dialog built from a b record must show its title, message,
 * button texts and icon, and must report the positive button, the negative button and cancelling
 * to the listener. info builds a full record on a fresh activity, and its listener appends one
 * letter per callback to calls, so the order of events can be checked as a single string.
 */
package com.ss.android.download.api.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.ss.android.download.api.config.k;
import com.ss.android.download.api.model.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefaultDownloadDialogHandlerTest {
	private final k handler = new DefaultDownloadDialogHandler();
	private final StringBuilder calls = new StringBuilder();

	private b info() {
		b info = new b();
		info.a = Robolectric.setupActivity(Activity.class);
		info.b = "Download";
		info.c = "Install it?";
		info.d = "Yes";
		info.e = "No";
		info.g = new ColorDrawable(0xff2196f3);
		info.h = new b.Listener() {
			public void a(DialogInterface dialog) { calls.append('a'); }
			public void b(DialogInterface dialog) { calls.append('b'); }
			public void c(DialogInterface dialog) { calls.append('c'); }
		};
		return info;
	}

	@Test
	public void toastIsShortWithContent() {
		// LENGTH_LONG is passed so that a short toast proves the handler sets the length itself.
		handler.a(1, Robolectric.setupActivity(Activity.class), null, "Downloading", null, Toast.LENGTH_LONG);
		assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void dialogShowsInfoAndReachesListener() {
		b info = info();
		AlertDialog dialog = (AlertDialog) handler.b(info);
		assertEquals("Download", shadowOf(dialog).getTitle());
		assertEquals("Install it?", shadowOf(dialog).getMessage());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertSame(info.g, ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		// info leaves f false, so a touch outside the dialog must not cancel it.
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

		// Each of three dialogs gets one event: positive on the first, negative on the second and
		// cancel on the third, and after idling the calls read "abc".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((AlertDialog) handler.b(info)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		handler.b(info).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("abc", calls.toString());
	}

	@Test
	public void nullInfoGivesNullAndNoListenerIsHarmless() {
		// A null record yields no dialog at all.
		assertNull(handler.b(null));
		b info = info();
		// Without a listener, the button click and the cancel must still run, and the dialog must
		// end up closed.
		info.h = null;
		AlertDialog dialog = (AlertDialog) handler.b(info);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
