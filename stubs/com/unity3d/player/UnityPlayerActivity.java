// Stand-in for the Unity engine's player activity, which the Unity build of the game provides.
// A plain Activity, so that the launch activity and the SDK run without the engine.
package com.unity3d.player;

import android.app.Activity;

/**
 * Hosts no engine, unlike Unity's.
 */
public class UnityPlayerActivity extends Activity {
}
