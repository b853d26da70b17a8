/*
 * Checks each camera the device reports and returns true at the first one whose facing matches;
 * returns false when none matches or there are no cameras.
 */
package cn.lansatec.libproject.util;

import android.hardware.Camera;

public class CameraUtil {

    /** 是否有该朝向（Camera.CameraInfo.CAMERA_FACING_*）的摄像头 */
    public static boolean isHasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
