/*
 * Shows a live camera preview and passes the faces the SDK finds in it to an overlay view.
 * CameraPreview delivers each frame to onCWPreviewFrame, which pushes it into LansatecSDK. The SDK
 * reports results through detectFaceInfo, which stores them and sends message 1 to a Handler that
 * hands them to FaceView. The SDK is set up in onCreate, but its init result is only checked in
 * onResume, where a failure shows a dialog that closes the activity. The camera starts in onResume
 * and stops in onStop.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lansatec.LansatecSDK;
import cn.lansatec.callback.FaceInfoCallback;
import cn.lansatec.dev.mobilebank.view.FaceView;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.camera.CameraPreview;
import cn.lansatec.libproject.util.CameraUtil;
import cn.lansatec.libproject.util.Util;

public class PointActivity extends TemplatedActivity implements FaceInfoCallback, CameraPreview.CWPreviewCallback {

    CameraPreview mPreview;
    FaceView mFaceView;
    TextView mTvToast;
    /**
     * Written by detectFaceInfo and read by the Handler when message 1 arrives; the Handler always
     * reads the latest pair.
     */
    FaceInfo[] faceInfos;

    int faceNum;
    int caremaId;
    /**
     * Stored by hasActionBar and read in initView. If hasActionBar has not run by then, the value
     * is still 0, and initView takes the portrait branch.
     */
    int orientation;
    /**
     * A non-zero value from cwInit is treated as failure by onResume.
     */
    int initRet;
    LansatecSDK lansatecSDK;

    @Override
    protected boolean hasActionBar() {
        orientation = this.getResources().getConfiguration().orientation;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        setRightBtnIcon(R.drawable.btn_switch);
        initView();
        setTitle("实时分析");

        lansatecSDK = new LansatecSDK();
        lansatecSDK.cwFaceInfoCallback(this);
        // CameraPreview回调
        mPreview.setCWPreviewCallback(this);
        // 操作码设置
        lansatecSDK.setOperator(4086);
        // 设置SDK应用目的(实时分析模式)
        lansatecSDK.setWorkType(LansatecSDK.DetectType.REATIME_ANALYZE);
        // 初始化SDK，结果在onResume中检查
        initRet = lansatecSDK.cwInit(this, Bulider.licence);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onDestroy() {
        // The SDK is torn down before the preview callback is removed.
        lansatecSDK.cwDestory();
        mPreview.setCWPreviewCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPreview.cwStartCamera();
        // Checked on every resume, after the camera has already been started; dismissing the
        // dialog finishes the activity.
        if(initRet != 0){
            new AlertDialog.Builder(this).setMessage(R.string.facedectfail_appid).setNegativeButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onStop() {

        mPreview.cwStopCamera();
        super.onStop();
    }

    private void initView(){
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sWdith = dm.widthPixels;
        int sHeight = dm.heightPixels;//获取屏幕端的长宽
        mPreview = findViewById(R.id.preview);
        mFaceView = findViewById(R.id.faceview);
        mTvToast = findViewById(R.id.tv_zhenlv);

        mPreview.setScreenOrientation(orientation);

        // Prefers the front camera (id 1) when the device has one, and otherwise uses camera 0.
        if(CameraUtil.isHasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)){
            caremaId=1;
            mPreview.setCaremaId(1);
        }else{
            caremaId=0;
            mPreview.setCaremaId(0);
        }
        //这里使用的是640*480的分辨率，如果使用其他分辨率， 修改这里。
        FrameLayout.LayoutParams params;
        int calPreWidth,calPreHeight,calSurWidth,calSurHeight;
        // In landscape, the preview fills the height left below the status bar, and the width
        // keeps a 640:480 ratio. For example, 1080 − 72 = 1008 tall gives 1008 × 640 / 480 = 1344
        // wide.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏时的计算
            calPreHeight = sHeight - Util.getStatusBarHeight(this);
            calPreWidth = calPreHeight * 640 / 480;
            params = new FrameLayout.LayoutParams(calPreWidth, calPreHeight);
            calSurWidth = 640;
            calSurHeight = 480;

        } else {//竖屏时
            // In portrait, the preview fills the screen width, and the height keeps the ratio. For
            // example, 1080 wide gives 1080 × 640 / 480 = 1440 tall. The surface size is given as
            // 480 wide by 640 tall to match the upright view.
            calPreHeight = sWdith * 640 / 480;
            params = new FrameLayout.LayoutParams(sWdith, calPreHeight);
            calPreWidth = sWdith;
            calSurHeight = 640;
            calSurWidth = 480;
        }


        //surfaceview预览的长宽
        mPreview.setLayoutParams(params);
        // The overlay gets the same size as the preview, so face coordinates line up with the
        // picture.
        mFaceView.setLayoutParams(params);
        //告诉facesurfaceview摄像头的预览尺寸
        mFaceView.setSurfaceWH(calPreWidth, calPreHeight, calSurWidth, calSurHeight);
    }

    @Override
    public void onCWPreviewFrame(byte[] buffer, int width, int height, int channel, int format, int rotation) {

        // 接收帧数据传入SDK
        lansatecSDK.cwPushFrame(buffer, width, height, channel, format, rotation);
    }

    @Override
    public void detectFaceInfo(FaceInfo[] faceInfo, int faceNum) {

        // With no faces, the stored array is cleared, so FaceView receives null and a count of 0
        // instead of boxes from an earlier frame.
        if(faceNum>0)
        {
            this.faceInfos=faceInfo;
            this.faceNum=faceNum;
        }else{
            this.faceInfos=null;
            this.faceNum=0;
        }

        // Drawing is handed to the Handler instead of touching FaceView directly from this
        // callback.
        handler.sendEmptyMessage(1);
    }


    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        // Switches the preview's camera before the base class handles the click.
        mPreview.switchCarema();
        super.onRightClick(v);
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages run
     * on the thread that created the activity.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mFaceView.setFaces(faceInfos, faceNum);
                    break;
            }
        }
    };
}
