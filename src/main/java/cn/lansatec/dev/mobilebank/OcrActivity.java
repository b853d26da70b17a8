/*
 * Lets the user photograph the front and back of an ID card with the SDK camera screen, then hands
 * the recognised fields and pictures to a callback. Tapping either image view checks camera and
 * storage permissions and starts OcrCameraActivity with request code 1 (front) or 0 (back).
 * onActivityResult turns the returned IdCardInfo into a JSONObject for that side and decodes its
 * picture on a background thread before showing it. The compare button copies both JSONObjects
 * into static fields of OcrResultActivity and passes them with the bitmaps to Bulider's result
 * callback. FLAG_CLICK blocks a second camera launch until a result comes back or the activity
 * pauses.
 */
package cn.lansatec.dev.mobilebank;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.lansatec.LogUtils;
import cn.lansatec.jni.IdCardInfo;
import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.OcrCameraActivity;
import cn.lansatec.libproject.OcrResultActivity;
import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.util.ImgUtil;
import cn.lansatec.libproject.util.ToasterUtil;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class OcrActivity extends TemplatedActivity implements View.OnClickListener{

    // 请求码：1 正面，0 反面
    private static final int REQ_CAMERA1 = 1;
    /**
     * The back side's code is also sent to the camera as ocr_flag 0; the front's code gives
     * ocr_flag 1.
     */
    private static final int REQ_CAMERA2 = 0;

    Button mBt_ocr;
    ImageView mIv_idfront;
    ImageView mIv_idback;
    /**
     * Both bitmaps are assigned from background decoding threads, so they can still be null, or
     * hold an older picture, right after a capture returns.
     */
    Bitmap backBitmap;
    Bitmap frontBitmap;
    /**
     * Each JSONObject stays null until a capture for that side returns RESULT_OK; the compare
     * button checks these two fields.
     */
    JSONObject backJb;
    JSONObject frontJb;
    String facePath;

    /**
     * Set by a tap on either image and cleared in onPause and onActivityResult, so repeated taps
     * start at most one permission request or camera launch.
     */
    private boolean FLAG_CLICK;
    private boolean canGoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        setTitle("身份证检测");
        initView();
    }

    private void initView() {
        //  背面照片显示
        mIv_idback = findViewById(R.id.iv_idback);
        mIv_idback.setOnClickListener(this);
        //  正面照片显示
        mIv_idfront = findViewById(R.id.iv_idfront);
        mIv_idfront.setOnClickListener(this);
        //  比对按钮
        mBt_ocr = findViewById(R.id.bt_ocr);
        mBt_ocr.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here lets the image views accept taps again when the user comes back without a
        // camera result.
        FLAG_CLICK = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ocr: //  比对
                // Only the case where both sides are missing is refused; with one side captured,
                // the other side is passed on as null.
                if(frontJb == null && backJb == null){
                    ToasterUtil.showToast(this, null, "请上传身份证照");
                    break;
                }
                // These static fields are overwritten on every press, so they always hold the
                // latest pair.
                OcrResultActivity.frontJb = frontJb;
                OcrResultActivity.backJb = backJb;
                // This activity is passed as the context; the bitmaps are whatever the decoding
                // threads have stored so far.
                Bulider.mIdCardOcrResultCallback.onIDCardOcrDetFinished(frontJb, backJb, frontBitmap, backBitmap, this);
                //  OCR检结果回调
                break;
            case R.id.iv_idback:
                // Ignores the tap while a permission request or camera launch for either side is
                // still pending.
                if (!FLAG_CLICK) {
                    FLAG_CLICK = true;
                    requestPermission(REQ_CAMERA2);
                }
                break;
            case R.id.iv_idfront:
                if (!FLAG_CLICK) {
                    FLAG_CLICK = true;
                    requestPermission(REQ_CAMERA1);
                }

                break;

        }
    }

    //  启动SDK摄像头
    public void GoToActivity(int requestCode) {
        // The request code is both the activity request code and, through ocr_flag, the side the
        // camera should read. For example, code 0 gives ocr_flag 0, and the result arrives at
        // onActivityResult with requestCode 0.
        Intent i = new Intent(this, OcrCameraActivity.class);
        i.putExtra("LICENCE", Bulider.licence);
        if (requestCode == REQ_CAMERA2) {
            i.putExtra("ocr_flag", 0);
        } else {
            i.putExtra("ocr_flag", 1);
        }
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.LOGI("resulthere", "here");
        // Reset on every result, including cancellations, so the user can tap again.
        FLAG_CLICK = false;
        switch (requestCode) {
            case REQ_CAMERA2:
            case REQ_CAMERA1:
                // A cancelled or failed capture keeps whatever data that side already had.
                if (resultCode == RESULT_OK) {
                    try {
                        if (data != null){
                            // A missing idCardInfo extra throws in the puts below, after that side's
                            // JSONObject has been replaced by an empty one; the catch swallows it.
                            IdCardInfo idCardInfo = data.getParcelableExtra("idCardInfo");
                            if (requestCode == REQ_CAMERA1) {
                                frontJb = new JSONObject();
                                // String concatenation turns a null field into the text "null"
                                // instead of leaving the key out.
                                frontJb.put("name", ""+idCardInfo.getName());
                                frontJb.put("sex", ""+idCardInfo.getGender());
                                frontJb.put("folk",""+idCardInfo.getRace());
                                frontJb.put("cardno",""+idCardInfo.getId());
                                frontJb.put("birthday",""+idCardInfo.getBirth());
                                frontJb.put("address",""+idCardInfo.getAddress());
                            }
                            if (requestCode == REQ_CAMERA2){
                                backJb = new JSONObject();
                                backJb.put("authority",""+idCardInfo.getAuthority());
                                backJb.put("validdate1",""+idCardInfo.getValiddate1());
                                backJb.put("validdate2",""+idCardInfo.getValiddate2());
                            }
                            // Bulider.IDCardFlag chooses the source of the picture: a file path
                            // returned by the camera screen, or the JPEG bytes carried inside
                            // IdCardInfo.
                            if(Bulider.IDCardFlag) {
                                String path = data.getStringExtra(OcrCameraActivity.FILEPATH_KEY);
                                LogUtils.LOGI("path", path);
                                setImage(requestCode,path);
                            }else{
                                setImage(requestCode,idCardInfo.getJpgdata());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

             default:
                 break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 清除正面信息
     */
    private void clearFrontImg(Bitmap bitmap,JSONObject jb) {
        // Clearing the bitmap and frontJb together makes the compare button treat the front as not
        // captured.
        frontBitmap = null;
        mIv_idfront.setImageBitmap(frontBitmap);
        frontJb = null;
    }

    /**
     * 清除反面信息
     */

    private void clearBackImg(Bitmap bitmap,JSONObject jb) {

        // Same as clearFrontImg, but for the back side.
        backBitmap = null;
        mIv_idback.setImageBitmap(backBitmap);
        backJb = null;
    }

    /**
     *  图片显示
     */
    private void setImage(int requestCode,final String photoImgFilePath) {
        // Decodes the file off the main thread and then posts the result to the UI thread to set
        // the image view. If decoding returns null, the field is set to null and the view is not
        // touched.
        switch (requestCode) {
            case REQ_CAMERA1:
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //  解码图片
                            frontBitmap = ImgUtil.getBitmapByPath(photoImgFilePath);
                            if (frontBitmap == null) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //  显示图片
                                    mIv_idfront.setImageBitmap(frontBitmap);
                                }
                            });
                        }
                    }).start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            case REQ_CAMERA2:
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //  解码图片
                            backBitmap = ImgUtil.getBitmapByPath(photoImgFilePath);
                            if (backBitmap == null) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //  显示图片
                                    mIv_idback.setImageBitmap(backBitmap);
                                }
                            });
                        }
                    }).start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works like the path version, but decodes the whole byte array with BitmapFactory instead of
     * reading a file.
     */
    private void setImage(int requestCode,final byte[] jpgData) {
        switch (requestCode) {
            case REQ_CAMERA1:
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //  解码图片
                            frontBitmap  = BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length);
                            if (frontBitmap == null) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //  显示图片
                                    mIv_idfront.setImageBitmap(frontBitmap);
                                }
                            });
                        }
                    }).start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            case REQ_CAMERA2:
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //  解码图片
                            backBitmap  = BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length);
                            if (backBitmap == null) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //  显示图片
                                    mIv_idback.setImageBitmap(backBitmap);
                                }
                            });
                        }
                    }).start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Checking isRecycled first avoids recycling a bitmap twice; the field is then nulled so
        // the recycled object is not used again.
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Uses the EventBus default instance to post the event "cancel" with tag "onCancel" before
        // closing, so subscribers for that tag learn the capture was abandoned.
        EventBus.getDefault().post("cancel","onCancel");
        finish();
    }

    /**
     * 请求权限
     */
    public void requestPermission(int requestCode){

        // A request is made if either camera or write-storage permission is missing. Read-storage
        // is asked for as well but is not part of this check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ){

            // The side's request code is reused as the permission request code, so
            // onRequestPermissionsResult can start the camera for the right side.
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},requestCode);
        }else{
            GoToActivity(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean flag = true;
        // Each denied permission gets its own toast, and a single denial stops the camera launch.
        for(int i = 0;i<permissions.length;i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                flag = false;
                Toast.makeText(this, "权限"+permissions[i]+"申请失败", Toast.LENGTH_SHORT).show();
            }
        }

        if(flag){
            // Only the two side codes are acted on; any other request code is ignored even when
            // every permission was granted.
            switch (requestCode){
                case REQ_CAMERA1:
                    GoToActivity(REQ_CAMERA1);
                    break;
                case REQ_CAMERA2:
                    GoToActivity(REQ_CAMERA2);
                    break;
            }
        }else{
            Toast.makeText(this, "请打开权限后再试", Toast.LENGTH_SHORT).show();
        }

    }
}
