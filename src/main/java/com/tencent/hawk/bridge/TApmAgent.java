/*
 * Engine-facing wrapper over HawkAgent that finds the current Activity of the engine chosen by
 * setGameType through reflection. Init, level and id calls run as tasks on that Activity's UI
 * thread, or on a fresh thread when no Activity is found. Empty scene names, user ids and app ids
 * are dropped before any task is queued, while the NTL, debug and put calls go straight to
 * HawkAgent on the caller's thread. setAppId also runs as a task, so the app id is in place for
 * initHawk's task only if that task runs later; with the fresh-thread fallback no order is kept.
 */
package com.tencent.hawk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class TApmAgent {
    private static final String CLASS_UNITY_PLAYER = "com.unity3d.player.UnityPlayer";
    private static final String CLASS_COCOS_ACTIVITY = "org.cocos2dx.lib.Cocos2dxActivity";

    private static class Reflection {

        /**
         * Reads a field by name, non-public ones included; for a static field the instance
         * argument is ignored and may be null. Each lookup or access failure is printed and yields
         * null.
         */
        private static Object getStaticField(String className, String fieldName,
                                             Object instance) {
            try {
                Class targetClass = Class.forName(className);
                Field field = targetClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(instance);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Calls a declared static method by reflection and returns its result, or null after
         * logging any failure, including an exception thrown by the method itself.
         */
        private static Object invokeStaticMethod(String className, String methodName,
                Object[] args,
                Class<?>[] parameterTypes) {
            Object result = null;
            try {
                Class localClass = Class.forName(className);
                Method localMethod = localClass.getDeclaredMethod(methodName, parameterTypes);
                if (localMethod == null) {
                    HawkLogger.e( "localMethod found error");
                } else {
                    localMethod.setAccessible(true);
                    result = localMethod.invoke(null, args);
                }
            } catch (ClassNotFoundException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                HawkLogger.e(e.getMessage());
                e.printStackTrace();
            }
            return result;
        }
    }

    public static Activity getUnityActivity() {
        try {
            Object player = Reflection.getStaticField(
                    CLASS_UNITY_PLAYER,
                    "currentActivity", null);
            if (player instanceof Activity) {
                return (Activity) player;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from UnityPlayer");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getContext is invoked with a null argument array, which reflection accepts for a method with
     * no parameters; the result is used only if it is an Activity.
     */
    public static Activity getCocosActivity() {
        HawkLogger.d("try get cocos activity");
        try {
            Object context = Reflection.invokeStaticMethod(
                    CLASS_COCOS_ACTIVITY,
                    "getContext", null,
                    new Class[]{});
            if (context instanceof Activity) {
                return (Activity) context;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from Cocos2Dx");
            e.printStackTrace();
        }
        return null;
    }

    private static Handler sHandler = null;
    /**
     * Selects which engine getActivity queries when no held Activity is available; the default is
     * 1, and any value other than 1 or 2 only logs an error and yields no Activity.
     */
    private static int sGameType = 1;   // 1: cocos, 2: unity
    private static WeakReference<Activity> sContext = null;

    /**
     * Uses the weakly held Activity while it is still reachable; otherwise it looks one up for the
     * current engine on each call, and the result is not stored.
     */
    private static Activity getActivity() {
        Activity activity = null;
        if (sContext != null && sContext.get() != null) {
            activity = sContext.get();
        } else {
            switch (sGameType) {
            case 1:
                activity = getCocosActivity();
                break;
            case 2:
                activity = getUnityActivity();
                break;
            default:
                HawkLogger.e("unknown game engine...");
                break;
            }
        }
        return activity;
    }

    private static Context getApplicationContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }

        return null;
    }

    /**
     * With no Activity the task still runs, but on a new background thread rather than the UI
     * thread.
     */
    private static void runTaskInUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Thread(runnable).start();
        }
    }

    public  static void setGameType(int gameType) {
        sGameType = gameType;
    }

    /**
     * Needs a reachable engine Activity; without one nothing is initialised and no error reaches
     * the caller. The build environment is set to 1 before hawkInit, inside the same task.
     */
    public static void initHawk(final String gpuvendor, final String gpurenderer, final String gpuversion) {
        final Context context = getApplicationContext();
        if (context == null) {
            HawkLogger.e("Context is null. tapm initialize terminated.");
            return;
        }

        sHandler = new Handler(Looper.getMainLooper());

        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.setBuildEnv(1);
                HawkAgent.hawkInit(context, gpuvendor, gpurenderer, gpuversion);
            }
        });
    }

    /**
     * Empty or null names are dropped here, so HawkAgent's placeholder for empty names is never
     * used from this entry point.
     */
    public static void markLevelLoad(final String sceneName, final int quality) {
        if (!TextUtils.isEmpty(sceneName)) {
            runTaskInUiThread(new Runnable() {
                @Override
                public void run() {
                    HawkAgent.markLevelLoad(sceneName, quality);
                }
            });
        }
    }

    public static void markLevelLoadCompleted() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelLoadCompleted();
            }
        });
    }

    public static void markLevelFin() {
        runTaskInUiThread(new Runnable() {
            @Override
            public void run() {
                HawkAgent.markLevelFin();
            }
        });
    }

    public static void setUserId(final String userid) {
        if (!TextUtils.isEmpty(userid)) {
            runTaskInUiThread(new Runnable() {
                @Override
                public void run() {
                    HawkAgent.setUserId(userid);
                }
            });
        }
    }

    public static void setAppId(final String appid) {
        if (!TextUtils.isEmpty(appid)) {
            runTaskInUiThread(new Runnable() {
                @Override
                public void run() {
                    HawkAgent.setAppId(appid);
                }
            });
        }
    }

    /**
     * Unlike the calls above, these run on the caller's thread without queuing, so they can reach
     * HawkAgent before an earlier queued level call has run.
     */
    public static void postNTL(int latency, int serverip) {
        HawkAgent.postNTL(latency, serverip);
    }

    public static void enableDebugMode() {
        HawkAgent.enableDebugMode();
    }

    public static void putKVI(String key, int value) {
        HawkAgent.putKVI(key, value);
    }

    public static void putKVS(String key, String value) {
        HawkAgent.putKVS(key, value);
    }

    public static void putKVD(String key, double value) {
        HawkAgent.putKVD(key, value);
    }

    /**
     * Only the first size elements are passed on: for an 8-element array and size 3 the copy holds
     * three values. A size beyond the length pads with zeros, and a negative size throws
     * NegativeArraySizeException.
     */
    public static void putKVArrI(String key, int[] values, int size) {
        HawkAgent.putKVArrI(key, Arrays.copyOf(values, size));
    }

    public static void putKVArrS(String key, JArrS jarray) {
        HawkAgent.putKVArrS(key, jarray);
    }

    public static void putKVArrD(String key, double[] jarray) {
        HawkAgent.putKVArrD(key, jarray);
    }

}
