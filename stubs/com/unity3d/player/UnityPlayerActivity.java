// Stand-in for the Unity engine's host activity: a plain Activity, so that MyActivity can run
// without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
