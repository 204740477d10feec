/*
 * Drives the plugin end to end under Robolectric and prints what each call produced instead of
 * asserting it. It installs a WeChat package and creates RGSdk on a set-up activity. It then calls
 * each share and login method and prints the request each one started, and feeds WeChat answers
 * into WXEntryActivity. Finally it exercises DefaultDownloadDialogHandler's toast and dialog.
 * answer is shared with RGSdkTest, which uses it to build WeChat's reply intents.
 */
package com.pellavia.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.pellavia.mylibrary.wxapi.WXEntryActivity;
import com.ss.android.download.api.a.DefaultDownloadDialogHandler;
import com.ss.android.download.api.config.k;
import com.ss.android.download.api.model.b;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Plays the plugin's hosts, Unity, WeChat and the ad SDK, under Robolectric, and prints what each
 * call gave: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	/** WeChat's part: the intent with which WeChat starts WXEntryActivity to answer. */
	public static Intent answer(BaseResp resp) {
		Application app = RuntimeEnvironment.getApplication();
		// The Args name this app's WXEntryActivity as the target, so send starts exactly the
		// activity that is meant to receive WeChat's answers.
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = new Bundle();
		// toBundle writes the response fields under the SDK's own keys, which is where the entry
		// activity reads them back.
		resp.toBundle(args.bundle);
		MMessageActV2.send(app, args);
		// Robolectric records the started activity instead of launching it; the recorded intent is
		// returned with the token extra added, as it is on answers from WeChat.
		return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
	}

	/** Prints the given extras of the request that the last call started WeChat with. */
	private static void sent(String call, String... keys) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null intent means the call started nothing, and then no keys are printed.
		String line = call + (intent == null ? ": nothing left for WeChat, the SDK's log above says why" : " to WeChat:");
		for (int i = 0; intent != null && i < keys.length; i++) {
			// Extras are read as plain objects, so ints and strings print alike, and an absent key
			// prints as null.
			line += " " + keys[i] + "=" + intent.getExtras().get(keys[i]);
		}
		System.out.println(line);
	}

	@Test
	public void run() {
		// Streaming the logs to stdout interleaves the SDK's and Unity's log lines with the lines
		// printed here.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);

		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		RGSdk sdk = RGSdk.GetInstance("GameManager");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("IsWechatInstalled: " + sdk.IsWechatInstalled());
		sdk.ShareText(0, "Gem Tower Defense");
		sent("ShareText", "_wxapi_sendmessagetowx_req_scene", "_wxtextobject_text");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		sdk.ShareImage(1, png.toByteArray());
		// No keys are printed for the image share, only whether a request went out.
		sent("ShareImage");
		sdk.ShareWebPage(1, "https://example.com/game", "Gem Tower Defense", "Play with me", null);
		sent("ShareWebPage", "_wxwebpageobject_webpageUrl", "_wxobject_title", "_wxobject_description");
		sdk.wxLogin();
		sent("wxLogin", "_wxapi_sendauth_req_scope", "_wxapi_sendauth_req_state");

		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "CODE123";
		// The answer is first delivered with the code; then the same response is marked as
		// cancelled and delivered again through newIntent, so Unity receives a code and then an
		// error.
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer(resp)).create();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry.newIntent(answer(resp));

		k handler = new DefaultDownloadDialogHandler();
		// The test for the handler shows the toast is always short, so the duration passed here
		// has no effect.
		handler.a(0, app, null, "Downloading", null, 0);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		b info = new b();
		info.a = UnityPlayer.currentActivity;
		info.b = "Download";
		info.c = "Install the game now?";
		info.d = "Install";
		info.e = "Later";
		// Only the positive callback prints, because the run clicks only the positive button.
		info.h = new b.Listener() {
			public void a(DialogInterface dialog) { System.out.println("ad SDK told: positive"); }
			public void b(DialogInterface dialog) {}
			public void c(DialogInterface dialog) {}
		};
		AlertDialog dialog = (AlertDialog) handler.b(info);
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the queued click handling, so the listener's line is printed before the run
		// ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
