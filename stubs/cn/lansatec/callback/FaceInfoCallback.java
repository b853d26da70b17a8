// Stand-in for the face SDK's detection callback (cn.lansatec.callback.FaceInfoCallback).
package cn.lansatec.callback;

import cn.lansatec.jni.FaceInfo;

public interface FaceInfoCallback {

    /** The faces found in the last pushed frame, in the rotated frame's pixels. */
    void detectFaceInfo(FaceInfo[] faceInfo, int faceNum);
}
