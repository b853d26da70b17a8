/*
 * Draws a stroked green rectangle for each detected face over the camera preview. setSurfaceWH
 * gives the preview and frame sizes, setFaces stores the faces and triggers a redraw, and onDraw
 * scales frame coordinates to preview coordinates.
 */
package cn.lansatec.dev.mobilebank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.lansatec.jni.FaceInfo;

/**
 * 盖在预览上的人脸框：人脸坐标按帧尺寸（surW x surH）缩放到预览尺寸（preW x preH）
 */
public class FaceView extends View {

    private final Paint paint = new Paint();
    /**
     * surW and surH start at 1 so that onDraw cannot divide by zero before setSurfaceWH. Until
     * then preW and preH are 0, so every rectangle is drawn at size 0.
     */
    private int preW, preH, surW = 1, surH = 1;
    private FaceInfo[] faces;
    private int faceNum;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(98, 212, 68));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setSurfaceWH(int preW, int preH, int surW, int surH) {
        this.preW = preW;
        this.preH = preH;
        this.surW = surW;
        this.surH = surH;
    }

    /**
     * The array is kept, not copied, and only the first faceNum entries are drawn, so faceNum must
     * not exceed faces.length.
     */
    public void setFaces(FaceInfo[] faces, int faceNum) {
        this.faces = faces;
        this.faceNum = faceNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 640x480 frame shown in a 1280x960 preview, sx = 2. A face at x 100 with width 50
        // then spans preview x 200 to 300.
        float sx = (float) preW / surW, sy = (float) preH / surH;
        for (int i = 0; i < faceNum; i++) {
            FaceInfo f = faces[i];
            canvas.drawRect(f.x * sx, f.y * sy, (f.x + f.width) * sx, (f.y + f.height) * sy, paint);
        }
    }
}
