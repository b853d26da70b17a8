/*
 * Runs a face comparison screen: one probe photo is matched against up to five slot photos kept in
 * a server-side face group created for this activity instance. onCreate creates the group, and
 * each image tap opens startAlertDialog to choose the gallery or the camera. onActivityResult
 * passes the file path to setImage, which scales and rotates the image and, for the five slots,
 * uploads it through addFace; addFaceToGroup then stores the returned faceId in that slot's
 * Picture. The identify button sends the probe to cwFaceRecg and copies each returned score onto
 * the Picture whose faceId matches, and MyHandler writes those scores into the slot TextViews.
 * groupId, tempfaceBitmap and the slot Pictures are state shared by these callbacks, and onDestroy
 * deletes the group and recycles the bitmaps.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.net.HttpManager;
import cn.lansatec.libproject.util.Base64Util;
import cn.lansatec.libproject.util.ImgUtil;
import cn.lansatec.libproject.util.NullUtils;
import cn.lansatec.libproject.util.ToasterUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别
 *
 */
public class IdentifyActivity extends TemplatedActivity implements View.OnClickListener {

    /**
     * Gallery request codes run from 1 to 6. The probe image uses REQ_PHOTO, and slot n uses
     * REQ_PHOTOn. onActivityResult treats any code up to REQ_PHOTO5 as a gallery result, so every
     * gallery code must stay at or below it.
     */
    private static final int REQ_PHOTO = 1;
    private static final int REQ_PHOTO1 = 2;
    private static final int REQ_PHOTO2 = 3;
    private static final int REQ_PHOTO3 = 4;
    private static final int REQ_PHOTO4 = 5;
    private static final int REQ_PHOTO5 = 6;

    /**
     * Camera request codes run from 7 to 12 and pair with the gallery codes slot by slot. They
     * must stay above REQ_PHOTO5 for onActivityResult to read them from the camera file instead of
     * from the returned Intent.
     */
    private static final int REQ_CAMERA5 = 12;
    private static final int REQ_CAMERA4 = 11;
    private static final int REQ_CAMERA3 = 10;
    private static final int REQ_CAMERA2 = 9;
    private static final int REQ_CAMERA1 = 8;
    private static final int REQ_CAMERA = 7;

    /**
     * The five slot image views and their score labels. Slot n is filled by the REQ_PHOTOn and
     * REQ_CAMERAn results.
     */
    public ImageView mIv_face1;
    public TextView mTv_score1;
    public ImageView mIv_face2;
    public TextView mTv_score2;
    public ImageView mIv_face3;
    public TextView mTv_score3;
    public ImageView mIv_face4;
    public TextView mTv_score4;
    public ImageView mIv_face5;
    public TextView mTv_score5;
    /**
     * Shows the probe image that identification compares against the slots. Its click opens the
     * REQ_PHOTO/REQ_CAMERA chooser.
     */
    ImageView mIv_tianj;

    Button bt_identify;

    /**
     * The only message sent to MyHandler. handleMessage does not check msg.what.
     */
    protected static final int NOTIFY = 0;


    /**
     * Set to null by a failed create or delete callback. startAlertDialog refuses to pick images
     * while it is null.
     */
    String groupId;
    /**
     * Client-side id sent with each upload. Score matching uses the faceId the server returns, not
     * this value.
     */
    String tempFaceId;
    /**
     * The most recently loaded slot image. setImage must assign it before calling addFace, which
     * encodes and later redisplays it.
     */
    Bitmap tempfaceBitmap;
    /**
     * The probe image. Identification is refused while NullUtils reports it null.
     */
    Bitmap face1Bitmap;


    /**
     * A null slot has no registered face. addFaceToGroup sets it after a successful upload, and
     * the upload failure path sets it back to null.
     */
    private Picture picture1;
    private Picture picture2;
    private Picture picture3;
    private Picture picture4;
    private Picture picture5;

    AlertDialog alertDialog;


    /**
     * The file returned by intentCamera, read back in onActivityResult. It is carried through
     * onSaveInstanceState so a recreated activity can still find the photo.
     */
    File cametaImgFile;
    int currentClickItem;
    /**
     * Created here on the main thread, so its messages are handled on the main looper.
     */
    MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        setTitle("人脸识别");
        initView();
        // Restores the pending camera file when the activity is rebuilt, for example after the
        // camera app was in front.
        if (savedInstanceState != null) {
            cametaImgFile = (File) savedInstanceState.getSerializable("cametaImgFile");
        }
        myHandler = new MyHandler(IdentifyActivity.this);
        // The group id is made unique per launch from the current time. Creation is asynchronous
        // and its success is not awaited, so groupId stays non-null, and slot taps proceed, until
        // a failure callback clears it.
        groupId = "android" + System.currentTimeMillis();
        //创建人脸组
        HttpManager.cwCreateGroup(MainActivity.faceserver, MainActivity.faceappid, MainActivity.faceappser,
                groupId, "android", new HttpManager.DataCallBack() {
                    @Override
                    public void requestSucess(JSONObject respBody) {
                    }

                    @Override
                    public void requestFailure(String errorMsg) {
                        // Clearing groupId makes the next image tap show the restart dialog.
                        grouprrorMsg = errorMsg;
                        groupId = null;
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it before onActivityResult needs it.
        outState.putSerializable("cametaImgFile", cametaImgFile);
    }

    /**
     * Binds the probe view, the identify button and the five slots. The score labels get no
     * listener.
     */
    private void initView() {
        mIv_tianj = findViewById(R.id.iv_tianjia);
        mIv_tianj.setOnClickListener(this);
        bt_identify = findViewById(R.id.bt_identify);
        bt_identify.setOnClickListener(this);

        mTv_score1 = findViewById(R.id.tv_score1);
        mIv_face1 = findViewById(R.id.iv_face1);
        mIv_face1.setOnClickListener(this);

        mTv_score2 = findViewById(R.id.tv_score2);
        mIv_face2 = findViewById(R.id.iv_face2);
        mIv_face2.setOnClickListener(this);

        mTv_score3 = findViewById(R.id.tv_score3);
        mIv_face3 = findViewById(R.id.iv_face3);
        mIv_face3.setOnClickListener(this);

        mTv_score4 = findViewById(R.id.tv_score4);
        mIv_face4 = findViewById(R.id.iv_face4);
        mIv_face4.setOnClickListener(this);

        mTv_score5 = findViewById(R.id.tv_score5);
        mIv_face5 = findViewById(R.id.iv_face5);
        mIv_face5.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Identify needs a probe bitmap and at least one slot with a registered Picture; otherwise
        // a toast asks for a face and nothing is sent.
        if (v.getId() == R.id.bt_identify) {
            boolean face = picture1 != null || picture2 != null
                    || picture3 != null || picture4 != null || picture5 != null;
            if (NullUtils.isNull(face1Bitmap) || !face) {
                ToasterUtil.showToast(this, null, "请上传人脸");
                return;
            }
            processDialog.setLabel(getString(R.string.identify_loading)).show();
            // The probe is compressed as JPEG at quality 90 and Base64-encoded for the request
            // body.
            String base64 = Base64Util.encode(ImgUtil.bitmapToByte(
                    face1Bitmap, Bitmap.CompressFormat.JPEG, 90));
            HttpManager.cwFaceRecg(MainActivity.faceserver,
                    MainActivity.faceappid, MainActivity.faceappser, groupId,
                    base64, 10000, new HttpManager.DataCallBack() {
                        @Override
                        public void requestSucess(JSONObject respBody) {

                            if (processDialog != null && processDialog.isShowing()) {
                                processDialog.dismiss();
                            }
                            // Each returned face is matched to a slot by faceId. Every score is
                            // emptied first, so a slot the server does not list shows no score.
                            for (Picture picture : new Picture[]{picture1, picture2, picture3, picture4, picture5}) {
                                if (picture != null) {
                                    picture.score = "";
                                }
                            }
                            // A missing "faces" array gives length 0, so every slot keeps the
                            // empty score set just above.
                            JSONArray faces = respBody.optJSONArray("faces");
                            int length = faces == null ? 0 : faces.length();
                            for (int i = 0; i < length; i++) {
                                // optString yields an empty string when faceId is absent. Stored
                                // faceIds are never empty, so such an entry matches no slot.
                                // Example: faces [{faceId:"A",score:"0.91"}] with picture2.faceId
                                // "A" sets picture2.score to "0.91" and leaves the others "".
                                String faceId = faces.optJSONObject(i).optString("faceId");
                                String score = faces.optJSONObject(i).optString("score");
                                // Each slot is tested on its own rather than with else-if, so
                                // every slot holding that faceId receives the score.
                                if (picture1 != null && faceId.equals(picture1.faceId)) {
                                    picture1.score = score;
                                }
                                if (picture2 != null && faceId.equals(picture2.faceId)) {
                                    picture2.score = score;
                                }

                                if (picture3 != null && faceId.equals(picture3.faceId)) {
                                    picture3.score = score;
                                }
                                if (picture4 != null && faceId.equals(picture4.faceId)) {
                                    picture4.score = score;
                                }
                                if (picture5 != null && faceId.equals(picture5.faceId)) {
                                    picture5.score = score;
                                }
                            }
                            // The scores are only stored in the Pictures here; the handler copies
                            // them into the labels on the main looper.
                            myHandler.sendEmptyMessage(NOTIFY);
                        }

                        @Override
                        public void requestFailure(String errorMsg) {
                            // On failure the Pictures and labels keep whatever scores they already
                            // had.
                            if (processDialog != null && processDialog.isShowing()) {
                                processDialog.dismiss();
                            }
                            makeToast(errorMsg);
                        }
                    });

        } else if (v.getId() == R.id.iv_tianjia) {
            // The probe view maps to the base codes, and each iv_faceN maps to REQ_PHOTON and
            // REQ_CAMERAN.
            startAlertDialog(REQ_PHOTO, REQ_CAMERA);
        } else if (v.getId() == R.id.iv_face2) {
            startAlertDialog(REQ_PHOTO2, REQ_CAMERA2);
        } else if (v.getId() == R.id.iv_face3) {
            startAlertDialog(REQ_PHOTO3, REQ_CAMERA3);
        } else if (v.getId() == R.id.iv_face4) {
            startAlertDialog(REQ_PHOTO4, REQ_CAMERA4);
        } else if (v.getId() == R.id.iv_face5) {
            startAlertDialog(REQ_PHOTO5, REQ_CAMERA5);
        } else if (v.getId() == R.id.iv_face1) {
            startAlertDialog(REQ_PHOTO1, REQ_CAMERA1);
        }

    }

    /**
     * 按钮对话框
     *
     */
    public void startAlertDialog(final int photoCode, final int cameraCode) {
        // A null groupId means group creation failed, so there is no group to add faces to. The
        // dialog's button closes the screen, and a new launch creates a fresh group.
        if (groupId == null) {
            new AlertDialog.Builder(this).setTitle("人脸组创建失败")
                    .setMessage("人脸组创建失败,请重启人脸识别!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
            return;
        }

        // The chosen codes reach onActivityResult unchanged and decide both the source and the
        // target slot.
        alertDialog = new AlertDialog.Builder(this).setTitle("获取图片").setMessage("从相机或者相册获取图片")
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentPhoto(photoCode);
                    }
                }).setNegativeButton("相机", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The File returned by intentCamera is kept so onActivityResult can load
                        // the photo from it.
                        cametaImgFile = intentCamera(cameraCode, IdentifyActivity.this);
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks are ignored and leave the current images in place.
        if (resultCode == RESULT_OK) {
            // Example: code 3 (REQ_PHOTO2) is at most 6, so the gallery Uri is resolved to a path
            // and loaded into slot 2.
            if (requestCode <= REQ_PHOTO5) { // 相册
                Uri uri = data.getData();
                // A result without a Uri is dropped silently.
                if (uri != null) {
                    String path = ImgUtil.getPath(this, uri);
                    setImage(requestCode, path);
                }
            }
            if (requestCode > REQ_PHOTO5) {
                // The camera result reads the file chosen when the camera was started, not the
                // returned Intent. If the activity is recreated between the two, onCreate restores
                // cametaImgFile from the saved state.
                setImage(requestCode, cametaImgFile.getAbsolutePath());// 相机方式获得图片
            }
        }
        // Called for every code, so results the superclass handles still reach it.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Loads the image at path into the slot chosen by requestCode. Probe images are only
     * displayed, while slot images are also uploaded.
     */
    private void setImage(int requestCode, String path) {

        // A new image makes the shown scores stale, so the labels of occupied slots are cleared
        // first. Picture.score values stay until the next identification.
        clearIdentifyScore();
        switch (requestCode) {
            case REQ_PHOTO:
            case REQ_CAMERA:
                // The image is scaled through zoomPic with 1600x1600 and RGB_565. When the file
                // reports a rotation above 0 degrees, the scaled bitmap is rotated by that angle.
                int degree = ImgUtil.readPictureDegree(path);
                if (degree > 0) {
                    face1Bitmap = ImgUtil.rotaingImageView(degree,
                            ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565));
                } else {
                    face1Bitmap = ImgUtil.zoomPic(path, 1600, 1600,
                            Bitmap.Config.RGB_565);
                }
                // A failed decode leaves face1Bitmap null, so identification is refused until
                // another probe loads. The view keeps its previous image.
                if (face1Bitmap == null) {
                    return;
                }
                mIv_tianj.setImageBitmap(face1Bitmap);
                break;
            // Slot cases follow the same decode steps into tempfaceBitmap. A null result returns
            // before addFace, leaving the slot's view and Picture unchanged.
            case REQ_PHOTO1:
            case REQ_CAMERA1:
                int degree1 = ImgUtil.readPictureDegree(path);
                if (degree1 > 0) {
                    tempfaceBitmap = ImgUtil.rotaingImageView(degree1,
                            ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565));
                } else {
                    tempfaceBitmap = ImgUtil.zoomPic(path, 1600, 1600,
                            Bitmap.Config.RGB_565);
                }
                if (tempfaceBitmap == null) {
                    return;
                }
                mIv_face1.setImageBitmap(tempfaceBitmap);
                addFace(requestCode, mIv_face1);
                break;
            case REQ_PHOTO2:
            case REQ_CAMERA2:
                int degree2 = ImgUtil.readPictureDegree(path);
                if (degree2 > 0) {
                    tempfaceBitmap = ImgUtil.rotaingImageView(degree2,
                            ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565));
                } else {
                    tempfaceBitmap = ImgUtil.zoomPic(path, 1600, 1600,
                            Bitmap.Config.RGB_565);
                }
                if (tempfaceBitmap == null) {
                    return;
                }
                mIv_face2.setImageBitmap(tempfaceBitmap);
                addFace(requestCode, mIv_face2);
                break;
            case REQ_PHOTO3:
            case REQ_CAMERA3:
                int degree3 = ImgUtil.readPictureDegree(path);
                if (degree3 > 0) {
                    tempfaceBitmap = ImgUtil.rotaingImageView(degree3,
                            ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565));
                } else {
                    tempfaceBitmap = ImgUtil.zoomPic(path, 1600, 1600,
                            Bitmap.Config.RGB_565);
                }

                if (tempfaceBitmap == null) {
                    return;
                }
                mIv_face3.setImageBitmap(tempfaceBitmap);
                addFace(requestCode, mIv_face3);
                break;
            case REQ_PHOTO4:
            case REQ_CAMERA4:
                int degree4 = ImgUtil.readPictureDegree(path);
                if (degree4 > 0) {
                    tempfaceBitmap = ImgUtil.rotaingImageView(degree4,
                            ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565));
                } else {
                    tempfaceBitmap = ImgUtil.zoomPic(path, 1600, 1600,
                            Bitmap.Config.RGB_565);
                }

                if (tempfaceBitmap == null) {
                    return;
                }
                mIv_face4.setImageBitmap(tempfaceBitmap);
                addFace(requestCode, mIv_face4);
                break;
            case REQ_PHOTO5:
            case REQ_CAMERA5:
                int degree5 = ImgUtil.readPictureDegree(path);
                if (degree5 > 0) {
                    tempfaceBitmap = ImgUtil.rotaingImageView(degree5,
                            ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565));
                } else {
                    tempfaceBitmap = ImgUtil.zoomPic(path, 1600, 1600,
                            Bitmap.Config.RGB_565);
                }

                if (tempfaceBitmap == null) {
                    return;
                }
                mIv_face5.setImageBitmap(tempfaceBitmap);
                addFace(requestCode, mIv_face5);
                break;
        }


    }

    /**
     * 上传图片
     *
     */
    private void addFace(final int requestCode, final ImageView mIv_face) {
        // The dialog is dismissed either in addFaceToGroup on success or in requestFailure.
        processDialog.setLabel(getString(R.string.addface_loading)).show();
        // Timestamp-based, so each upload sends a distinct id.
        tempFaceId = "android_face" + System.currentTimeMillis();
        String base64 = Base64Util.encode(ImgUtil.bitmapToByte(
                tempfaceBitmap, Bitmap.CompressFormat.JPEG, 90));
        HttpManager.cwCreateFace(MainActivity.faceserver, MainActivity.faceappid, MainActivity.faceappser, tempFaceId, groupId, base64,
                "人脸", new HttpManager.DataCallBack() {
                    @Override
                    public void requestSucess(JSONObject respBody) {
                        try {
                            // getString throws JSONException when faceId is absent, which the
                            // catch below turns into a failure.
                            String faceId = respBody.getString("faceId");
                            // Only a non-empty faceId is recorded, which lets the identify
                            // matching rely on stored ids never being empty.
                            if (!TextUtils.isEmpty(faceId)) {
                                addFaceToGroup(groupId, faceId, requestCode);
                                mIv_face.setImageBitmap(tempfaceBitmap);
                            } else {
                                // Calling requestFailure directly reuses its cleanup: dismiss,
                                // toast, clear the view, and drop the slot's Picture.
                                requestFailure("faceId为空");
                            }
                        } catch (JSONException e) {
                            requestFailure("解析数据异常." + e.getMessage());
                        }
                    }

                    @Override
                    public void requestFailure(String errorMsg) {
                        if (processDialog != null && processDialog.isShowing()) {
                            processDialog.dismiss();
                        }
                        makeToast(errorMsg);
                        // Clears the preview so the slot no longer looks registered.
                        mIv_face.setImageBitmap(null);
                        // Setting the slot's Picture to null removes it from the identify check
                        // and from score display. A later upload creates a new Picture.
                        switch (requestCode) {
                            case REQ_PHOTO1:
                            case REQ_CAMERA1:
                                picture1 = null;
                                break;
                            case REQ_PHOTO2:
                            case REQ_CAMERA2:
                                picture2 = null;
                                break;
                            case REQ_PHOTO3:
                            case REQ_CAMERA3:
                                picture3 = null;
                                break;
                            case REQ_PHOTO4:
                            case REQ_CAMERA4:
                                picture4 = null;
                                break;
                            case REQ_PHOTO5:
                            case REQ_CAMERA5:
                                picture5 = null;
                                break;
                        }
                    }
                });

    }

    /**
     * Only occupied slots are cleared, because empty slots never show a score.
     */
    public void clearIdentifyScore() {
        if (picture1 != null) {
            mTv_score1.setText("");
        }
        if (picture2 != null) {
            mTv_score2.setText("");
        }
        if (picture3 != null) {
            mTv_score3.setText("");
        }
        if (picture4 != null) {
            mTv_score4.setText("");
        }
        if (picture5 != null) {
            mTv_score5.setText("");
        }
    }

    /**
     * 记录faceID
     *
     */
    protected void addFaceToGroup(String groupId, String faceId, int requestCode) {
        // Ends the upload's progress dialog; this is the success end of addFace.
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
        // 记录faceID
        switch (requestCode) {
            case REQ_PHOTO1:
            case REQ_CAMERA1:
                // The Picture is created on a slot's first successful upload. Re-uploading to the
                // slot keeps the object and replaces its faceId.
                if (picture1 == null) {
                    picture1 = new Picture();
                }
                picture1.faceId = faceId;
                break;
            case REQ_PHOTO2:
            case REQ_CAMERA2:
                if (picture2 == null) {
                    picture2 = new Picture();
                }
                picture2.faceId = faceId;
                break;
            case REQ_PHOTO3:
            case REQ_CAMERA3:
                if (picture3 == null) {
                    picture3 = new Picture();
                }
                picture3.faceId = faceId;
                break;
            case REQ_PHOTO4:
            case REQ_CAMERA4:
                if (picture4 == null) {
                    picture4 = new Picture();
                }
                picture4.faceId = faceId;
                break;
            case REQ_PHOTO5:
            case REQ_CAMERA5:
                if (picture5 == null) {
                    picture5 = new Picture();
                }
                picture5.faceId = faceId;
                break;
        }
    }

    /**
     * Holds the last error message from group creation or deletion.
     */
    String grouprrorMsg;

    @Override
    protected void onDestroy() {
        //删人脸组
        HttpManager.cwDelGroup(MainActivity.faceserver, MainActivity.faceappid, MainActivity.faceappser,
                groupId, "android", new HttpManager.DataCallBack() {
                    @Override
                    public void requestSucess(JSONObject respBody) {
                    }

                    @Override
                    public void requestFailure(String errorMsg) {
                        grouprrorMsg = errorMsg;
                        groupId = null;
                    }
                });
        // Each bitmap is recycled and its field cleared, so later code sees null instead of a
        // recycled bitmap.
        if (face1Bitmap != null) {
            face1Bitmap.recycle();
            face1Bitmap = null;
        }
        if (tempfaceBitmap != null) {
            tempfaceBitmap.recycle();
            tempfaceBitmap = null;
        }
        // Requests collection and finalization after the bitmaps are released.
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.gc();
        super.onDestroy();
    }


    @Override
    public void onLeftClick(View v) {
        // The title-bar back action follows the same path as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the group is deleted in onDestroy.
        finish();
    }

    /**
     * Applies the scores that the recognition callback stored in the Pictures to the labels on the
     * looper the handler was created on.
     */
    static class MyHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a finished activity reachable.
         */
        WeakReference<IdentifyActivity> mActivity;

        MyHandler(IdentifyActivity activity) {
            mActivity = new WeakReference<IdentifyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IdentifyActivity activity = mActivity.get();
            // Only occupied slots are updated. Each label shows its Picture's score, which is
            // empty when the server returned no entry for it.
            if (activity.picture1 != null) {
                activity.mTv_score1.setText(activity.picture1.score);
            }
            if (activity.picture2 != null) {
                activity.mTv_score2.setText(activity.picture2.score);
            }
            if (activity.picture3 != null) {
                activity.mTv_score3.setText(activity.picture3.score);
            }
            if (activity.picture4 != null) {
                activity.mTv_score4.setText(activity.picture4.score);
            }
            if (activity.picture5 != null) {
                activity.mTv_score5.setText(activity.picture5.score);

            }
            super.handleMessage(msg);
        }
    }

    /**
     * One registered slot: the faceId issued by the server and the score from the last
     * identification.
     */
    class Picture {
        public String faceId;
        /**
         * Starts empty so a slot that has never been scored shows no text.
         */
        public String score = "";
    }
}
