package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's engine class, with only the members this plugin uses: the activity Unity
 * runs in, and the message to a Unity object, logged under the tag "Unity".
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Only logs; Unity calls that object's method.
	 */
	public static void UnitySendMessage(String gameObjectName, String methodName, String message) {
		Log.i("Unity", gameObjectName + "." + methodName + "(" + message + ")");
	}
}
