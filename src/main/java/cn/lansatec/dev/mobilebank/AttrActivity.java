/*
 * Lets the user pick a face photo from the gallery or the camera, sends it to a face-attribute
 * service, and shows the returned gender and age with a box drawn over the face. Tapping the image
 * opens a dialog, and the user's choice there starts the gallery or the camera. onActivityResult
 * then passes the resulting path to setImage, which decodes it into faceBitmap and records its
 * size in picW and picH. The attribute button encodes faceBitmap and posts it. On success, the
 * first face's box is drawn on a transparent overlay of that same size, so it lines up with the
 * shown photo.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.LogUtils;
import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.net.HttpManager;
import cn.lansatec.libproject.util.Base64Util;
import cn.lansatec.libproject.util.ImgUtil;
import cn.lansatec.libproject.util.ToasterUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 属性分析
 */
public class AttrActivity extends TemplatedActivity implements View.OnClickListener {

    /**
     * These request codes tell onActivityResult which source returned, and setImage acts only on
     * these two values.
     */
    private final static int REQ_PHOTO1 = 1;      // 图库 1
    private final static int REQ_CAMERA1 = 2;     // 照相 1
    AlertDialog alertDialog;
    /**
     * Set when the camera option is chosen and read back when the REQ_CAMERA1 result arrives; it is
     * kept in the saved state, so it still holds that file if the activity is recreated meanwhile.
     */
    File cametaImgFile;
    ImageView mIv_tianj_rect;//人脸框
    ImageView mIv_tianj;//待检测
    Button mBt_attr;
    TextView mTv_info;
    /**
     * Pixel size of faceBitmap after scaling and rotation; addRects uses it so the overlay matches
     * the photo that was sent.
     */
    int picW, picH;
    /**
     * Latest decoded photo. It stays null until setImage succeeds, and the attribute button
     * refuses to send while it is null.
     */
    Bitmap faceBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attr);
        setTitle("属性分析");
        initView();
        if (savedInstanceState != null) {
            cametaImgFile = (File) savedInstanceState.getSerializable("cametaImgFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cametaImgFile", cametaImgFile);
    }

    private void initView() {

        mIv_tianj_rect = findViewById(R.id.iv_tianj_rect);
        mIv_tianj = findViewById(R.id.iv_tianj);
        mIv_tianj.setOnClickListener(this);

        mBt_attr = findViewById(R.id.bt_attr);
        mBt_attr.setOnClickListener(this);

        mTv_info = findViewById(R.id.tv_info);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_attr:
                if(faceBitmap==null){
                    ToasterUtil.showToast(this,null,"请上传人脸照");
                    return;
                }

                // The bitmap sent is the same one whose size sets the overlay, so the returned box
                // can be drawn without rescaling.
                String ebitmapStr = Base64Util.encode(ImgUtil.bitmapToByte(faceBitmap, Bitmap.CompressFormat.JPEG, 90));
                processDialog.setLabel(getString(R.string.attr_loading)).show();
                HttpManager.cwFaceAttribute(MainActivity.faceserver,MainActivity.faceappid,MainActivity.faceappser, ebitmapStr, new HttpManager.DataCallBack() {
                    @Override
                    public void requestSucess(JSONObject data) {
                        // Both callbacks dismiss the progress dialog first, checking that it still
                        // exists and is showing.
                        if(processDialog!=null&&processDialog.isShowing()){
                            processDialog.dismiss();
                        }
                        JSONArray faces = data.optJSONArray("faces");
                        // A reply without a "faces" array counts as zero faces.
                        int facesnum = faces == null ? 0 : faces.length();
                        StringBuilder sb = new StringBuilder();
                        if (facesnum > 0) {
                            // Only the first face is used. A gender of 1 shows 男; any other value
                            // shows 女, including a missing one, which optInt reads as 0.
                            sb.append("性别    ").append(faces.optJSONObject(0).optInt("gender") == 1 ? "男" : "女")
                                    .append("    年龄    ").append(faces.optJSONObject(0).optString("age")).append("\n");
                            int x = faces.optJSONObject(0).optInt("x");
                            int y = faces.optJSONObject(0).optInt("y");
                            int width = faces.optJSONObject(0).optInt("width");
                            int height = faces.optJSONObject(0).optInt("height");
                            Rect[] rects = new Rect[1];
                            // Turns the reply's x, y, width and height into corner form; for
                            // example, x 100, y 50, width 200 and height 240 give Rect(100, 50,
                            // 300, 290).
                            rects[0] = new Rect(x, y, x + width, y + height);
                            mIv_tianj_rect.setImageBitmap(addRects(rects, picW, picH));
                        }
                        // With zero faces sb stays empty, so the info text is cleared and the
                        // overlay is left as it was.
                        mTv_info.setText(sb.toString());
                    }

                    @Override
                    public void requestFailure(String msg) {
                        if(processDialog!=null&&processDialog.isShowing()){
                            processDialog.dismiss();
                        }
                        makeToast(msg);
                    }
                });
                break;
            case R.id.iv_tianj:
                startAlertDialog(REQ_PHOTO1, REQ_CAMERA1);
                break;

        }
    }

    /**
     * 在图片上添加框
     */
    public Bitmap addRects(Rect[] rects, int w, int h) {
        // If allocation throws OutOfMemoryError, icon stays null and the overlay view is given
        // null.
        Bitmap icon = null;
        try {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(98, 212, 68));
            paint.setStyle(Paint.Style.STROKE);//不填充
            paint.setStrokeWidth(9);  //线的宽度
            // Alpha 180 of 255 leaves the 9-pixel outline partly see-through over the photo.
            paint.setAlpha(180);
            // ARGB_4444 keeps an alpha channel, so undrawn areas stay transparent and only the
            // outlines cover the photo beneath.
            icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(icon); //创建一个与图片同样大小的透明bitmap
            for (Rect rect : rects) {
                canvas.drawRect(rect, paint);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return icon;

    }

    public void startAlertDialog(final int req_photo, final int req_camera) {
        // 弹出对话框
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("获取图片")
                .setMessage("从相机或者相册获取图片")
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        IntentPhoto(req_photo);
                    }
                })
                .setNegativeButton("相机", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The camera result is later read from this stored file rather than from
                        // the result intent.
                        cametaImgFile = intentCamera(req_camera, AttrActivity.this);
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing, so the previous photo and result remain.
        if (resultCode == RESULT_OK) {
            try{
                if (requestCode == REQ_PHOTO1) {//相册
                    Uri uri = data.getData();
                    if (null != uri) {
                        String path = ImgUtil.getPath(this, uri);
                        setImage(requestCode, path);
                    }
                }
                if (requestCode == REQ_CAMERA1) {//相机
                    // Relies on cametaImgFile set when the camera was chosen, restored by onCreate
                    // if the activity was recreated in between.
                    setImage(requestCode, cametaImgFile.getAbsolutePath());
                }
            }catch (OutOfMemoryError oom){
                LogUtils.LOGE("123", "onActivityResult内存溢出了");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setImage(int requestCode, String path) {
        // Resets the info text before decoding so an old result never sits next to a new photo.
        mTv_info.setText("性别 ? 年龄 ?");
        if (requestCode == REQ_PHOTO1 || requestCode == REQ_CAMERA1) {
            try{
                // A positive angle means the decoded bitmap is rotated and the unrotated copy
                // recycled at once, so only one full image stays in memory; both branches decode
                // at a 1600 by 1600 bound in RGB_565, two bytes per pixel with no alpha.
                int angle = ImgUtil.readPictureDegree(path);
                if (angle > 0) {
                    Bitmap bit = ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565);
                    faceBitmap = ImgUtil.rotaingImageView(angle, bit);
                    bit.recycle();
                } else {
                    faceBitmap = ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565);
                }
                // On a null decode, picW, picH and the views keep the previous photo, but the null
                // faceBitmap stops the button from sending.
                if(faceBitmap==null){
                    return;
                }
                picW = faceBitmap.getWidth();
                picH = faceBitmap.getHeight();
                mIv_tianj.setImageBitmap(faceBitmap);
                // Clears the old face box, since it belongs to the previous photo.
                mIv_tianj_rect.setImageBitmap(null);
            }catch (OutOfMemoryError oom){
                oom.printStackTrace();
            }

        }
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Recycles the photo's pixel memory before the garbage collection requests that follow.
        if(null != faceBitmap){
            faceBitmap.recycle();
            faceBitmap = null;
        }
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
