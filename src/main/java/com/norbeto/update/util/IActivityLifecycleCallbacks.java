/*
 * Keeps AtyContainer in step with the Activities that exist. Each Activity is added when it is
 * created and removed when it is destroyed, and the other callbacks do nothing. Nothing is tracked
 * until an instance is registered with Application.registerActivityLifecycleCallbacks.
 */
package com.norbeto.update.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * desc : 记录打开的 Activity 到 AtyContainer
 */
public class IActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every Activity in the process, not only for subclasses of UpdateBaseActivity.
        AtyContainer.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the add in onActivityCreated, so destroyed screens don't stay referenced.
        AtyContainer.getInstance().removeActivity(activity);
    }
}
