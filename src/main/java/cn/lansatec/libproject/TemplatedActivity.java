/*
 * Base screen that puts a subclass layout inside a shared title-bar layout, in templated_content.
 * The left and right bar buttons call the overridable onLeftClick and onRightClick hooks. The bar
 * text follows the activity title, both at setContentView and on every later setTitle. It also
 * gives subclasses a non-cancelable progress dialog created in onCreate, a toast helper, and
 * helpers that open the gallery picker or the camera for a result.
 */
package cn.lansatec.libproject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 带标题栏的页面基类：左边返回键调用 onLeftClick，标题来自 setTitle，
 * 右边按钮（图标为背景）由 setRightBtnIcon 显示并调用 onRightClick。hasActionBar 返回 false 时不显示标题栏。
 */
public class TemplatedActivity extends AppCompatActivity {

    protected ProcessDialog processDialog;
    private TextView mTvTitle;
    private Button mBtnRight;

    /** 是否显示标题栏；在子类设置界面之前调用 */
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processDialog = new ProcessDialog(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Without the bar the layout is set directly, and mTvTitle and mBtnRight stay null.
        if (!hasActionBar()) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.activity_templated);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.templated_content));
        mTvTitle = findViewById(R.id.templated_title);
        // Copies a title set before setContentView; later setTitle calls reach the TextView
        // through onTitleChanged.
        mTvTitle.setText(getTitle());
        mBtnRight = findViewById(R.id.templated_right);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
        findViewById(R.id.templated_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null until the bar is inflated, or when hasActionBar is false; the activity title still
        // changes either way.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Only valid after setContentView has built the title bar, because mBtnRight is assigned
     * there.
     */
    public void setRightBtnIcon(int resId) {
        mBtnRight.setBackgroundResource(resId);
        mBtnRight.setVisibility(View.VISIBLE);
    }

    public void onLeftClick(View v) {
    }

    public void onRightClick(View v) {
    }

    public void makeToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 从相册选图，结果在 onActivityResult(requestCode) 中返回 */
    public void IntentPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /** 拍照存到新文件，结果在 onActivityResult(requestCode) 中返回；返回该文件 */
    public File intentCamera(int requestCode, Activity activity) {
        // The name uses the current milliseconds, so each call gets a new file in the app's
        // external Pictures directory.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The authority must match a FileProvider declared for this package with that suffix, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".lansatec.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started from the passed activity, so that activity receives onActivityResult; the
        // returned file holds a photo only after a successful result.
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    /** 加载中对话框 */
    public static class ProcessDialog extends ProgressDialog {

        public ProcessDialog(Context context) {
            super(context);
            // The back key cannot dismiss it, so callers must dismiss it themselves.
            setCancelable(false);
        }

        public ProcessDialog setLabel(String label) {
            setMessage(label);
            return this;
        }
    }
}
