package com.fennolor.sdk.CInterface;

import android.app.Activity;

/**
 * Holds the game's activity for the C interface; the start sets it.
 */
public class CInterface {
  /**
   * Null until the activity's onCreate sets it; nothing here clears it.
   */
  public static Activity mActivity = null;
}
