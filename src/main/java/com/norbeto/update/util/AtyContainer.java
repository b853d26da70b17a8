/*
 * Keeps one process-wide list of Activities, filled and emptied by the lifecycle callbacks, so
 * that AppExit can finish every screen still open.
 */
package com.norbeto.update.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 打开的 Activity 容器，用于退出应用
 */
public class AtyContainer {

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final AtyContainer INSTANCE = new AtyContainer();
    private final List<Activity> activityList = new ArrayList<>();

    private AtyContainer() {
    }

    public static AtyContainer getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有 Activity
     */
    public void AppExit() {
        // Iterates a copy, so changes to activityList while finishing cannot disturb the loop.
        // Screens already finishing are skipped.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once; finish only requests the close, and the destroy callbacks later remove
        // nothing.
        activityList.clear();
    }
}
