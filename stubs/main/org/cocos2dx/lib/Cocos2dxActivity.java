/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine is
 * native and is not rebuilt here: this is a plain Activity that keeps the running one, so that
 * code which looks the game's activity up through getContext() finds it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cocos2d-x also loads its native library and builds its GL view here; this stub only
        // keeps the activity.
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
