/*
 * Receives WeChat SDK callbacks for the login and share requests sent by RGSdk and relays each
 * outcome to the Unity object named in RGSdk.Instance. Every incoming intent, whether at creation
 * or on reuse, goes to an IWXAPI that then calls onResp. The activity closes itself after each
 * response.
 */
package com.pellavia.mylibrary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pellavia.mylibrary.RGSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String WX_APPID = "YOUR_WX_APPID";
	private static final int RETURN_MSG_TYPE_LOGIN = 1;		// 返回用户的信息回调
	private static final int RETURN_MSG_TYPE_SHARE = 2;
	
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WX_APPID, false);
		this.api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for the reused activity before the new intent is
		// parsed.
		setIntent(intent);
		this.api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.d("unity onReq", req.toString());
	}

	@Override
	public void onResp(BaseResp res) {
		// A fresh process started by this callback has no RGSdk.Instance and no game to answer.
		if (RGSdk.Instance == null) {
			finish();
			return;
		}
		// Any non-OK code, including user cancel, goes to onError as its decimal text.
		if (res.errCode != BaseResp.ErrCode.ERR_OK) {
			UnityPlayer.UnitySendMessage(RGSdk.Instance.gameObjectName, "onError", res.errCode+"");
			
		} else {
			// Response types other than the two constants send nothing to Unity, even on success.
			switch (res.getType()) {
			case RETURN_MSG_TYPE_LOGIN:
				// The cast relies on the login type carrying a SendAuth response; its code goes to
				// onGetWXCode unchanged.
				String code = ((SendAuth.Resp) res).code;
				Log.d("unity", code);
				
				UnityPlayer.UnitySendMessage(RGSdk.Instance.gameObjectName, "onGetWXCode", code);
				
				break;
			case RETURN_MSG_TYPE_SHARE:
				// Share success has no payload, so an empty string is sent.
				UnityPlayer.UnitySendMessage(RGSdk.Instance.gameObjectName, "onShareOk", "");
				break;
			}
		}
		
		finish();
	}
}
