package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

/**
 * Reaches the launcher's older animated widgets through their base class, found by name once.
 * Where that class is absent, no view is such a widget.
 */
public final class galtafen_2 {
    private static final String TAG = "BBKAnimWidgetBaseReflect";
    private static final String BASE_CLASS = "com.evmerel.launcher2.anim.AnimWidgetBase";
    private static galtafen_2 instance;

    private Class<?> baseClass;
    private Method activeMethod;
    /** onInactive(int motion) */
    public Method vivo_for;
    /** getWidgetDeepShortcutsData() */
    public Method vivo_int;

    private galtafen_2() {
        try {
            baseClass = Class.forName(BASE_CLASS);
            activeMethod = baseClass.getMethod("onActive", int.class, int.class);
            vivo_for = baseClass.getMethod("onInactive", int.class);
            vivo_int = baseClass.getMethod("getWidgetDeepShortcutsData");
        } catch (Exception e) {
            VivoLog.d(TAG, "anim widget base not found, " + e);
        }
    }

    public static synchronized galtafen_2 galtafen() {
        if (instance == null) {
            instance = new galtafen_2();
        }
        return instance;
    }

    public boolean galtafen(View view) {
        return baseClass != null && baseClass.isInstance(view);
    }

    public void galtafen(View view, int motion, int direction) {
        if (activeMethod == null) {
            VivoLog.d(TAG, "onActive method not found");
            return;
        }
        try {
            activeMethod.invoke(view, motion, direction);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActive error, " + view, e);
        }
    }

    public String galtafen(int motion) {
        return motion == 4 ? "motion_window_resume" : "motion_" + motion;
    }
}
