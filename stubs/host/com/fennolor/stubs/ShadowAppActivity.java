/*
 * Stand-in for the engine's side of the start's native callback: records each call in
 * NativeCalls instead of entering the engine.
 */
package com.fennolor.stubs;

import com.fennolor.game.AppActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    @Implementation
    protected static void onGetImage(String uri) {
        NativeCalls.record("onGetImage", uri);
    }

    @Resetter
    public static void reset() {
        NativeCalls.clear();
    }
}
