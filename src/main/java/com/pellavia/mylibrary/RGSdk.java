/*
 * Bridges a Unity game to the WeChat open SDK through a retained fragment. GetInstance creates the
 * single instance once, records the Unity object name that later replies go to, and adds the
 * fragment to the current Unity activity. The fragment's onCreate then creates and registers the
 * shared IWXAPI. The share methods build a media message, wrap it in a request tagged with a
 * timestamped transaction id and pass it to that API. wxLogin sends an auth request whose response
 * is handled in WXEntryActivity.
 */
package com.pellavia.mylibrary;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;

public class RGSdk extends Fragment {
	
	/**
	 * Stays null until GetInstance first runs; WXEntryActivity checks it before forwarding any
	 * result to Unity.
	 */
	public static RGSdk Instance = null;
	
	private static final String TAG = "PellaViaSDK";
	private static final String WX_APPID = "YOUR_WX_APPID";
	/**
	 * The share methods read this field directly rather than through getWxApi, so they require
	 * onCreate to have registered it first.
	 */
	public static IWXAPI mWxApi;
	/**
	 * Name of the Unity GameObject that receives the UnitySendMessage callbacks from
	 * WXEntryActivity.
	 */
	public String gameObjectName;
	
	public static RGSdk GetInstance(String unityObjName){
		if(Instance == null){
			Instance = new RGSdk();
			Instance.gameObjectName = unityObjName;
			// The commit is scheduled rather than run at once, so onCreate, and with it WeChat
			// registration, happens after Instance has already been returned.
			UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(Instance, TAG).commit();
		}
		return Instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Retaining the fragment keeps the same instance across activity recreation, so onCreate
		// and registration are not repeated on rotation.
		this.setRetainInstance(true);
		Log.d("unity", "on create");
		this.registToWX();
    }
    
    private void registToWX()
    {
    	Log.d("unity", "registToWX");
    	
    	mWxApi = WXAPIFactory.createWXAPI(this.getActivity().getApplicationContext(), WX_APPID, false);
		mWxApi.registerApp(WX_APPID);
    }
    
    /**
     * Returns the shared API, registering it on demand if onCreate has not yet done so.
     */
    public IWXAPI getWxApi()
    {
    	if (mWxApi != null)
    	{
    		return mWxApi;
    	}
    	
    	this.registToWX();
    	return mWxApi;
    }
    
    public boolean IsWechatInstalled()
    {
    	IWXAPI api = getWxApi();
		return api.isWXAppInstalled();
    }
	
	public void ShareText(int wxScenve, String strText)
	{
		WXTextObject obj = new WXTextObject();
		obj.text = strText;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = obj;
		msg.description = strText;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The id is the type plus the millisecond clock; for example, at 1234 ms this gives
		// "text1234".
		req.transaction = BuildTransaction("text");
		req.message = msg;
		// wxScenve is passed through unchanged as the request's scene, so the caller picks the SDK
		// scene value.
		req.scene = wxScenve;
		
		mWxApi.sendReq(req);
	}
	
	public void ShareImage(int wxScenve, byte[] thumb)
	{
		// The full decoded bitmap becomes the shared image, and a 150x150 copy becomes the
		// thumbnail; a 300x200 source is stretched to 150x150 because the aspect ratio is not
		// kept.
		Bitmap b = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		Bitmap bmp = Bitmap.createScaledBitmap(b, 150, 150, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);  
        byte[] thumb_bytes =  out.toByteArray();  
        
        WXImageObject imgObj = new WXImageObject(b);
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
		msg.thumbData = thumb_bytes;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = BuildTransaction("img");
		req.message = msg;
		req.scene = wxScenve;
		
		mWxApi.sendReq(req);
	}
	
	public void ShareWebPage(int wxScenve, String url, String title, String description, byte[] thumb)
	{
		WXWebpageObject web = new WXWebpageObject();
		web.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(web);
		msg.title = title;
		msg.description = description;
		// Unlike ShareImage, the thumbnail bytes are used as given, with no scaling or
		// re-encoding.
		msg.thumbData = thumb;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = BuildTransaction("webpage");
		req.message = msg;
		req.scene = wxScenve;
		
		mWxApi.sendReq(req);
	}
	
	
	static String BuildTransaction(final String type) 
	{
		// Two calls with the same type in the same millisecond produce equal ids.
		return type + System.currentTimeMillis();
	}
	
	public void wxLogin(){
	    SendAuth.Req req = new SendAuth.Req();
	    
	    // The state string is echoed back in the auth response along with the code.
	    req.scope = "snsapi_userinfo";
	    req.state = "ranger_game_wx_login";
	    this.getWxApi().sendReq(req);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void SdkTest(String name)
	{
	}
}
