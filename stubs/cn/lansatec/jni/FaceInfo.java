// Stand-in for the face SDK's detection result (cn.lansatec.jni.FaceInfo): a face box in frame pixels.
package cn.lansatec.jni;

public class FaceInfo {
    public int x;
    public int y;
    public int width;
    public int height;
}
