package com.norbeto.update;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.norbeto.update.entity.UpdateOption;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a fresh UpdateManger per test (a static singleton), FileProvider's static root cache
 * cleared (each test has its own files folder), and waiting for AsyncTasks.
 */
public final class UpdateTestSupport {

    public static UpdateOption init(String serveUrl, int versionCode) throws Exception {
        Field instance = UpdateManger.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        UpdateOption option = new UpdateOption();
        option.setAppName("demo");
        option.setServeUrl(serveUrl);
        option.setVersionCode(versionCode);
        option.setThemeColor(0xFF43A047);
        UpdateManger.getManager().init(RuntimeEnvironment.getApplication(), option);
        return option;
    }

    /** Idles the main looper until done (background work runs on real threads), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
