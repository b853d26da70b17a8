/*
 * Opens album and camera pickers for React Native and reports the chosen media paths back through
 * a JS callback. openAlbum and openCamera both store the caller's callback in one field and start
 * the picker with request code 100 and result code 101. The listener registered in the constructor
 * reacts only to that pair of codes. It collects the paths of the selected items into a JSON array
 * string and invokes the stored callback. Only one callback is held, so a second call made before
 * a result arrives replaces the first call's callback.
 */
package com.norbeto.sxq.packgemodule;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.norbeto.sxq.util.FileUtils;
import com.laojiang.imagepickers.ImagePicker;
import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MediaManager extends ReactContextBaseJavaModule {

    /**
     * Holds the callback from the most recent openAlbum or openCamera call, and sendDataToJS reads
     * it when a result arrives.
     */
    private Callback mCallback;
    private ReactApplicationContext reactContext;

    public MediaManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Results that carry other codes are ignored, which keeps results from unrelated
                // activities away from the callback.
                if (requestCode == 100 && resultCode == 101) {
                    List<MediaDataBean> previewBeans = data.getParcelableArrayListExtra("ImageBeans");

                    // A missing or empty selection returns early, so the callback is not invoked.
                    if (previewBeans == null || previewBeans.size() == 0) {
                        return;
                    }
                    sendDataToJS(pareData(previewBeans));
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
            }
        });
    }

    /**
     * Keeps only each item's media path and serializes the list, so two items give a JSON array
     * such as ["a.jpg","b.mp4"].
     */
    private String pareData(List<MediaDataBean> previewBeans) {
        List<String> list = new ArrayList<>();
        for (MediaDataBean data : previewBeans) {
            list.add(data.getMediaPath());
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    private void sendDataToJS(String data) {
        if (mCallback != null) {
            mCallback.invoke(data);
        }
    }

    @ReactMethod
    public void openAlbum(int submitType, int fileNum, Callback callback) {
        // Replaces any earlier callback still waiting for a result.
        mCallback = callback;
        //从相册选择图片和视频
        ImagePicker imagePicker = new ImagePicker.Builder().
                pickType(ImagePickType.MUTIL)
                .setSelectedImages(new ArrayList<>())
                .columnNum(submitType >= 2 ? submitType : 3)
                .maxNum(fileNum == 0 ? 1 : fileNum)
                .needCamera(false)
                .cachePath(FileUtils.getAppDataDownloadPath())
                .displayer(new GlideImagePickerDisplayer())
                .needVideo(true)
                .build();
        //进入相册选择界面后的请求码。
        imagePicker.start(getCurrentActivity(), 100, 101);
    }

    @ReactMethod
    public void openCamera(int limitTime, int parameterType, Callback callback) {
        mCallback = callback;

        ImagePicker.ButtonStyle buttonStyle;
        // A parameterType of 1 allows capture only, 2 allows recording only, and any other value
        // allows both.
        switch (parameterType) {
            case 1:
                buttonStyle = ImagePicker.ButtonStyle.ONLY_CAPTURE;
                break;
            case 2:
                buttonStyle = ImagePicker.ButtonStyle.ONLY_RECORDER;
                break;
            default:
                buttonStyle = ImagePicker.ButtonStyle.BOTH;
        }

        ImagePicker imagePicker = new ImagePicker.Builder()
                .pickType(ImagePickType.ONLY_CAMERA) //仅使用相机
                .setButtonStyle(buttonStyle)
                .setVideoDuration(limitTime < 5000 ? 10000 : limitTime)
                .cachePath(FileUtils.getAppDataDownloadPath())
                .build();
        //进入相机界面后的请求码。
        imagePicker.start(getCurrentActivity(), 100, 101);
    }


    @Override
    public String getName() {
        return "MediaManager";
    }
}
