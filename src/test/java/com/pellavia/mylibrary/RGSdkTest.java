/*
 * Checks under Robolectric that RGSdk's Unity-facing calls become WeChat requests and that
 * WeChat's answers reach the Unity object. Before each test, setUp clears the singleton and gives
 * UnityPlayer a fresh activity, so every test starts from a newly added fragment. Several tests
 * then read the extras of the next activity the application started, which carries the request the
 * WeChat SDK sent. Answers are fed back through WXEntryActivity and checked in the "Unity" log
 * that UnityPlayer.UnitySendMessage writes.
 */
package com.pellavia.mylibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.pellavia.mylibrary.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RGSdkTest {
	private RGSdk sdk;

	@Before
	public void setUp() {
		// Clearing the static instance makes GetInstance build and add a new fragment, rather than
		// returning one tied to an earlier test's activity.
		RGSdk.Instance = null;
		// GetInstance attaches its fragment to UnityPlayer.currentActivity, so that activity has
		// to be set first.
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		sdk = RGSdk.GetInstance("GameManager");
		// Idling the main looper lets the pending fragment transaction and posted work run before
		// any assertion looks for the fragment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bundle sentToWeChat() {
		// getNextStartedActivity takes the oldest recorded intent off the queue, so consecutive
		// calls return consecutive requests.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
	}

	@Test
	public void getInstanceAddsOneFragmentThatRegistersWithWeChat() {
		assertSame(sdk, UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("PellaViaSDK"));
		// Registration goes out as a broadcast; index 0 is the first broadcast sent, and its
		// content extra holds the registration URL with the app id.
		assertEquals("weixin://registerapp?appid=YOUR_WX_APPID", shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0).getStringExtra("_mmessage_content"));
		// A second call returns the existing instance, and the name "Other" is ignored: the first
		// game object name stays.
		assertSame(sdk, RGSdk.GetInstance("Other"));
		assertEquals("GameManager", sdk.gameObjectName);
	}

	@Test
	public void isWechatInstalledOnlyWithWeChat() {
		// Robolectric's package manager starts with no WeChat package, so it counts as missing
		// until one is installed.
		assertFalse(sdk.IsWechatInstalled());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		assertTrue(sdk.IsWechatInstalled());
	}

	@Test
	public void shareTextSendsTextForScene() {
		sdk.ShareText(1, "hello");
		Bundle req = sentToWeChat();
		assertEquals(1, req.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals("hello", req.getString("_wxtextobject_text"));
	}

	@Test
	public void shareImageSendsWholeImageAndPngThumb() {
		final SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
		// The proxy replaces the static WeChat API so the request object itself is captured and
		// its image bytes can be decoded; every call on it returns true.
		RGSdk.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
				(proxy, method, args) -> {
					sent[0] = (SendMessageToWX.Req) args[0];
					return true;
				});
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		sdk.ShareImage(1, png.toByteArray());

		byte[] image = ((WXImageObject) sent[0].message.mediaObject).imageData;
		assertEquals(300, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
		byte[] thumb = sent[0].message.thumbData;
		// Bytes 1 to 3 of any PNG file spell "PNG", so this checks that the thumbnail is
		// PNG-encoded.
		assertEquals("PNG", new String(thumb, 1, 3));
		// The full image keeps its 300 width, while the thumbnail of the 300 by 200 source comes
		// back 150 high, so only the thumbnail is scaled.
		assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getHeight());
	}

	@Test
	public void shareWebPageSendsPageValues() {
		// A one-byte thumbnail that is not an image comes back unchanged, so the web page path
		// passes thumbnail bytes through without decoding them.
		sdk.ShareWebPage(0, "https://example.com/", "Title", "Text", new byte[] {7});
		Bundle req = sentToWeChat();
		assertEquals("https://example.com/", req.getString("_wxwebpageobject_webpageUrl"));
		assertEquals("Title", req.getString("_wxobject_title"));
		assertEquals("Text", req.getString("_wxobject_description"));
		assertArrayEquals(new byte[] {7}, req.getByteArray("_wxobject_thumbdata"));
	}

	@Test
	public void wxLoginSendsAuthRequest() {
		sdk.wxLogin();
		Bundle req = sentToWeChat();
		assertEquals(1, req.getInt("_wxapi_command_type"));
		assertEquals("snsapi_userinfo", req.getString("_wxapi_sendauth_req_scope"));
		assertEquals("ranger_game_wx_login", req.getString("_wxapi_sendauth_req_state"));
	}

	@Test
	public void weChatAnswersReachUnityObjectAndActivityFinishes() {
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "CODE";
		// create runs onCreate on the answer intent, which passes WeChat's login code on to the
		// game object set in setUp.
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, UnityExample.answer(login)).create();
		assertEquals("GameManager.onGetWXCode(CODE)", lastUnityMessage());
		assertTrue(entry.get().isFinishing());

		// newIntent re-delivers to the same activity, so later answers go through onNewIntent; a
		// share response left at its default error code gives onShareOk.
		entry.newIntent(UnityExample.answer(new SendMessageToWX.Resp()));
		assertEquals("GameManager.onShareOk()", lastUnityMessage());
		login.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry.newIntent(UnityExample.answer(login));
		// With ERR_USER_CANCEL set, the same login response goes to onError with the code -2
		// instead of onGetWXCode.
		assertEquals("GameManager.onError(-2)", lastUnityMessage());

		RGSdk.Instance = null; // a fresh process, started by WeChat's answer
		// With no instance, no Unity message is checked, only that the entry activity still
		// finishes.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, UnityExample.answer(login)).create().get().isFinishing());
	}

	private static String lastUnityMessage() {
		// The log keeps every entry made during the test, so the last item is the most recent
		// Unity message.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}
}
