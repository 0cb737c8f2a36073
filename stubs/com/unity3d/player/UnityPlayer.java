package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity player (the host program, not rebuilt here): it only logs each message
 * that the plug-ins send to a game object.
 */
public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
