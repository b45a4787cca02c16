// Stand-in for the Unity engine's message bridge: a message sent to the game is written to
// Android's log under the tag "UnityPlayer", so that a run can see it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
