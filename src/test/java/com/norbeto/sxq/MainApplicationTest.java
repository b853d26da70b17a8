/*
 * Checks, under Robolectric, that the running MainApplication is the instance returned by both
 * MainApplication.getInstance and the utility library's Utils.getApp, and that its React Native
 * host lists exactly two packages: the standard MainReactPackage first, then the app's own
 * package, which yields the five named native modules in the asserted order.
 */
package com.norbeto.sxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void appRegistersReactPackagesWithTheNativeModules() throws Exception {
        // Robolectric creates the application declared for the app, so this cast only holds while
        // that application is MainApplication.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());
        assertSame(app, Utils.getApp());
        // The index-1 lookup here and in ReactTestHost.module depends on the app's own package
        // staying second.
        List<ReactPackage> packages = ReactTestHost.packages();
        assertEquals(2, packages.size());
        assertTrue(packages.get(0) instanceof MainReactPackage);
        List<String> names = new ArrayList<>();
        // The modules are built against a fresh ReactTestHost context, whose Activity is already
        // resumed.
        for (NativeModule m : packages.get(1).createNativeModules(new ReactTestHost().context)) names.add(m.getName());
        assertEquals(List.of("MediaManager", "Setting", "startVideo", "Authentication", "WxminiP"), names);
    }
}
