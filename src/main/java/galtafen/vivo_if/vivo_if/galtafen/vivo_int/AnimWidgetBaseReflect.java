/*
 * A lazily created singleton that looks up a base class by name, and three of its public methods,
 * once in its constructor. If the lookup fails, the failure is only logged and the fields stay
 * null. isAnimWidget then answers false for any view, and onActive logs and returns. Otherwise
 * onActive invokes the looked-up method reflectively on the view it is given.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

/**
 * Reaches the launcher's older animated widgets through their base class, found by name once.
 * Where that class is absent, no view is such a widget.
 */
public final class AnimWidgetBaseReflect {
    private static final String TAG = "BBKAnimWidgetBaseReflect";
    private static final String BASE_CLASS = "com.evmerel.launcher2.anim.AnimWidgetBase";
    private static AnimWidgetBaseReflect instance;

    private Class<?> baseClass;
    private Method activeMethod;
    public Method inactiveMethod;
    public Method deepShortcutsDataMethod;

    private AnimWidgetBaseReflect() {
        try {
            baseClass = Class.forName(BASE_CLASS);
            // Lookups run in order, so if the class loads but a method is not found, baseClass
            // stays set while this method and any later ones stay null. In that case isAnimWidget
            // can be true while onActive does nothing.
            activeMethod = baseClass.getMethod("onActive", int.class, int.class);
            inactiveMethod = baseClass.getMethod("onInactive", int.class);
            deepShortcutsDataMethod = baseClass.getMethod("getWidgetDeepShortcutsData");
        } catch (Exception e) {
            VivoLog.d(TAG, "anim widget base not found, " + e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized AnimWidgetBaseReflect getInstance() {
        if (instance == null) {
            instance = new AnimWidgetBaseReflect();
        }
        return instance;
    }

    public boolean isAnimWidget(View view) {
        return baseClass != null && baseClass.isInstance(view);
    }

    public void onActive(View view, int motion, int direction) {
        if (activeMethod == null) {
            VivoLog.d(TAG, "onActive method not found");
            return;
        }
        try {
            // Exceptions from invoke are logged and swallowed, including one thrown inside the
            // view's own onActive.
            activeMethod.invoke(view, motion, direction);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActive error, " + view, e);
        }
    }

    public String motionName(int motion) {
        // Motion 4 gets its own name. Any other value becomes motion_ followed by the number, so 2
        // gives motion_2.
        return motion == 4 ? "motion_window_resume" : "motion_" + motion;
    }
}
