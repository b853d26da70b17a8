/*
 * Gives the module tests a React context with a resumed Activity and a way to reach the app's
 * native modules. packages reads the package list out of MainApplication's ReactNativeHost by
 * reflection, and module builds the second package's modules against the shared context and
 * returns the one with the given name.
 */
package com.norbeto.sxq;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.List;

/** The React Native host's part: a context with a current Activity, the app's modules. */
public class ReactTestHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Needs the Robolectric application to exist already, so a ReactTestHost can only be built
     * inside a Robolectric test.
     */
    public final ReactApplicationContext context = new ReactApplicationContext(MainApplication.getInstance());

    public ReactTestHost() {
        // Makes the Activity the context's current one; the tests then look on this Activity for
        // started screens and permission requests.
        context.onHostResume(activity);
    }

    public static List<ReactPackage> packages() throws Exception {
        // getPackages is protected on ReactNativeHost, hence the reflective lookup and
        // setAccessible.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(MainApplication.getInstance().getReactNativeHost());
    }

    public <T extends NativeModule> T module(String name) throws Exception {
        for (NativeModule m : packages().get(1).createNativeModules(context)) {
            if (m.getName().equals(name)) return (T) m;
        }
        // Reached when no module has the name; the error message is the name that was looked for.
        throw new AssertionError(name);
    }
}
