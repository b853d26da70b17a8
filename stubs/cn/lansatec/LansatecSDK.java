// Stand-in for the face SDK (cn.lansatec.LansatecSDK), whose detection engine can't be had here.
// Its licence check always refuses: cwInit returns an error for every licence, and an SDK that is
// not initialised detects nothing in the frames pushed to it.
package cn.lansatec;

import android.content.Context;

import cn.lansatec.callback.FaceInfoCallback;

public class LansatecSDK {

    /** Returned by cwInit when the licence is refused, and by cwPushFrame before a good init. */
    public static final int ERR_LICENCE = -1;

    public enum DetectType {
        REATIME_ANALYZE
    }

    FaceInfoCallback faceInfoCallback;
    int operator;
    DetectType workType;

    public void cwFaceInfoCallback(FaceInfoCallback callback) {
        faceInfoCallback = callback;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setWorkType(DetectType workType) {
        this.workType = workType;
    }

    /** Checks the licence: this stand-in refuses every licence. */
    public int cwInit(Context context, String licence) {
        LogUtils.LOGE("LansatecSDK", "licence refused");
        return ERR_LICENCE;
    }

    public void cwDestory() {
        faceInfoCallback = null;
    }

    /** Takes one camera frame; as no init succeeds, no detection runs and no callback is made. */
    public int cwPushFrame(byte[] buffer, int width, int height, int channel, int format, int rotation) {
        return ERR_LICENCE;
    }
}
