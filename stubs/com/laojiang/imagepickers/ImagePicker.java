/*
 * A builder collects the pick mode, preselected items, grid columns, maximum count, video flag,
 * cache folder, button style and video length in milliseconds. start then puts each into an extra
 * under ImagePickerActivity's keys, together with the caller's result code, and launches that
 * activity for the request code. When left unset, the values are album mode, three columns, one
 * item and both buttons.
 */
package com.laojiang.imagepickers;

import android.app.Activity;
import android.content.Intent;

import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.laojiang.imagepickers.utils.GlideImagePickerDisplayer;

import java.util.ArrayList;

/**
 * Stand-in for the image picker library (com.laojiang.imagepickers, not served): the Builder calls that
 * MediaManager makes, and start(), which opens ImagePickerActivity (a small working picker).
 */
public class ImagePicker {

    public enum ButtonStyle { ONLY_CAPTURE, ONLY_RECORDER, BOTH }

    private final Builder options;

    private ImagePicker(Builder options) {
        this.options = options;
    }

    /** Opens the picker; it returns its choice with resultCode and the list under "ImageBeans". */
    public void start(Activity activity, int requestCode, int resultCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.PICK_TYPE, options.pickType)
                .putParcelableArrayListExtra(ImagePickerActivity.SELECTED, options.selected)
                .putExtra(ImagePickerActivity.COLUMNS, options.columnNum)
                .putExtra(ImagePickerActivity.MAX_NUM, options.maxNum)
                .putExtra(ImagePickerActivity.NEED_VIDEO, options.needVideo)
                .putExtra(ImagePickerActivity.CACHE_PATH, options.cachePath)
                .putExtra(ImagePickerActivity.BUTTON_STYLE, options.buttonStyle)
                .putExtra(ImagePickerActivity.VIDEO_DURATION, options.videoDuration)
                .putExtra(ImagePickerActivity.RESULT_CODE, resultCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static class Builder {
        private ImagePickType pickType = ImagePickType.MUTIL;
        private ArrayList<MediaDataBean> selected = new ArrayList<>();
        private int columnNum = 3;
        private int maxNum = 1;
        private boolean needVideo;
        private String cachePath;
        private ButtonStyle buttonStyle = ButtonStyle.BOTH;
        private int videoDuration = 10000;

        public Builder pickType(ImagePickType pickType) {
            this.pickType = pickType;
            return this;
        }

        public Builder setSelectedImages(ArrayList<MediaDataBean> selected) {
            this.selected = selected;
            return this;
        }

        public Builder columnNum(int columnNum) {
            this.columnNum = columnNum;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        /** The stand-in's album has no camera cell. */
        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder cachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** The stand-in lists file names; it draws no thumbnails. */
        public Builder displayer(GlideImagePickerDisplayer displayer) {
            return this;
        }

        public Builder needVideo(boolean needVideo) {
            this.needVideo = needVideo;
            return this;
        }

        public Builder setButtonStyle(ButtonStyle buttonStyle) {
            this.buttonStyle = buttonStyle;
            return this;
        }

        public Builder setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public ImagePicker build() {
            return new ImagePicker(this);
        }
    }
}
