package com.galmevex;

import com.galmevex.global.BaseApp;
import com.galmevex.util.PrefereUtils;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new application for each test, but statics live on in one JVM. Before each
 * test's application starts, this forgets the old application, its preferences, the login it kept
 * sticky events and ButterKnife's click debounce, as a new process would. (Registered in META-INF/services.)
 */
public class FreshAppState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (String name : new String[]{"sBaseApp", "sToken", "city", "city_id"}) {
                setStatic(BaseApp.class, name, null);
            }
            setStatic(BaseApp.class, "sLogin", false);
            setStatic(PrefereUtils.class, "sInstance", null);
            // ButterKnife's click debounce is static too: a test that ended mid-click leaves it off
            setStatic(DebouncingOnClickListener.class, "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
