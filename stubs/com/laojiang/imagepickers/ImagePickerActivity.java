/*
 * The screen reads the extras that ImagePicker.start set. In camera mode it shows two buttons for
 * the both style; otherwise it starts the capture at once, but only on first creation, so a
 * restore does not start it again. A captured file comes back only when the camera reports
 * RESULT_OK; otherwise the list is empty. In album mode it lists MediaStore paths newest first
 * with no duplicates, checks the preselected paths, and unchecks any tap past maxNum. Both modes
 * finish with the caller's result code rather than RESULT_OK.
 */
package com.laojiang.imagepickers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.laojiang.imagepickers.data.ImagePickType;
import com.laojiang.imagepickers.data.MediaDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library's picker screen (com.laojiang.imagepickers, not served).
 * MUTIL: lists the device's images (and videos) from MediaStore, the user checks up to maxNum and confirms.
 * ONLY_CAMERA: the system camera takes a photo or records a video (ButtonStyle) into cachePath.
 * The choice goes back with the given result code, as MediaDataBeans under "ImageBeans".
 */
public class ImagePickerActivity extends Activity {
    static final String PICK_TYPE = "pickType", SELECTED = "selected", COLUMNS = "columnNum", MAX_NUM = "maxNum",
            NEED_VIDEO = "needVideo", CACHE_PATH = "cachePath", BUTTON_STYLE = "buttonStyle",
            VIDEO_DURATION = "videoDuration", RESULT_CODE = "resultCode";
    private static final int REQUEST_CAPTURE = 1;

    private final List<String> paths = new ArrayList<>();
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        Intent in = getIntent();
        if (in.getSerializableExtra(PICK_TYPE) == ImagePickType.ONLY_CAMERA) {
            ImagePicker.ButtonStyle style = (ImagePicker.ButtonStyle) in.getSerializableExtra(BUTTON_STYLE);
            if (style == ImagePicker.ButtonStyle.BOTH) {
                root.addView(button("拍照", () -> capture(false)));
                root.addView(button("录像", () -> capture(true)));
            } else if (savedInstanceState == null) {
                capture(style == ImagePicker.ButtonStyle.ONLY_RECORDER);
            }
            return;
        }
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (in.getBooleanExtra(NEED_VIDEO, false)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(in.getIntExtra(COLUMNS, 3));
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        ArrayList<MediaDataBean> selected = in.getParcelableArrayListExtra(SELECTED);
        for (MediaDataBean bean : selected == null ? new ArrayList<MediaDataBean>() : selected) {
            int i = paths.indexOf(bean.getMediaPath());
            if (i >= 0) grid.setItemChecked(i, true);
        }
        int max = in.getIntExtra(MAX_NUM, 1);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (grid.getCheckedItemCount() > max) {
                grid.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + "个", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(button("确定", () -> {
            ArrayList<MediaDataBean> beans = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                if (grid.isItemChecked(i)) beans.add(new MediaDataBean(paths.get(i)));
            }
            finishWith(beans);
        }));
        root.addView(grid, new LinearLayout.LayoutParams(-1, -1));
    }

    private Button button(String text, Runnable onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> onClick.run());
        return button;
    }

    private void query(Uri uri) {
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                if (!paths.contains(c.getString(0))) paths.add(c.getString(0));
            }
        }
    }

    private void capture(boolean video) {
        File dir = new File(getIntent().getStringExtra(CACHE_PATH));
        dir.mkdirs();
        captureFile = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (video) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(VIDEO_DURATION, 10000) / 1000);
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) return;
        ArrayList<MediaDataBean> beans = new ArrayList<>();
        if (resultCode == RESULT_OK && captureFile != null) {
            beans.add(new MediaDataBean(captureFile.getAbsolutePath()));
        }
        finishWith(beans);
    }

    private void finishWith(ArrayList<MediaDataBean> beans) {
        setResult(getIntent().getIntExtra(RESULT_CODE, RESULT_OK), new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        finish();
    }
}
