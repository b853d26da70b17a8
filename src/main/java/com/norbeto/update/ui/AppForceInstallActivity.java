/*
 * Forced-update screen that shows the release notes, binds AppForceInstallService and, once
 * connected, registers itself as the download listener. The button's tag holds a ButtonStyle that
 * drives onViewClick. Download asks the service to fetch the APK, start sets the tag to Start and
 * hides the button, success sets it to Install and launches the installer, and failed sets it back
 * to Download so the user can retry. Back press never just closes the screen: confirming the
 * dialog calls AtyContainer's AppExit.
 */
package com.norbeto.update.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.norbeto.update.R;
import com.norbeto.update.UpdateManger;
import com.norbeto.update.entity.AppBean;
import com.norbeto.update.entity.ButtonStyle;
import com.norbeto.update.entity.UpdateOption;
import com.norbeto.update.listener.OnApkDownloadListener;
import com.norbeto.update.service.AppForceInstallService;
import com.norbeto.update.ui.base.UpdateBaseActivity;
import com.norbeto.update.util.ApkUtil;
import com.norbeto.update.util.AtyContainer;
import com.norbeto.update.util.ComUtil;
import com.norbeto.update.util.DrawableUtil;
import com.norbeto.update.util.FileUtil;
import com.norbeto.update.util.LogUtil;
import com.norbeto.update.util.StatusBarUtils;

import java.io.File;

/**
 * 强制升级
 * 1. 用户点击按钮后，触发下载操作。
 * 2. 绑定Service，设置下载回调。
 * 3. 取消，退出应用
 */

public class AppForceInstallActivity extends UpdateBaseActivity implements ServiceConnection, OnApkDownloadListener {

    private UpdateOption mUpdateOption;
    private AppBean mAppBean;

    private TextView itemContent;
    private ProgressBar itemProgress;
    private TextView itemProgressIndex;
    private Button btnSure;

    private boolean isBindService;
    private File apkFile;

    private AppForceInstallService mAppForceInstallService;

    @Override
    public void initExtras(Bundle savedInstanceState) {
        // Reads the AppBean stored under "versionInfo" in the bundle the base class passes in;
        // doBusiness uses it without a null check, so it must be present.
        mAppBean = (AppBean) savedInstanceState.getSerializable("versionInfo");

        mUpdateOption = UpdateManger.getManager().getUpdateOption();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_install_force;
    }

    @Override
    public void initView() {
        itemContent = findViewById(R.id.item_content);
        itemProgress = findViewById(R.id.item_progress);
        itemProgressIndex = findViewById(R.id.item_progress_index);
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        // The tag is the button's state, and onViewClick casts and switches on it, so it must
        // always hold a ButtonStyle.
        btnSure.setTag(ButtonStyle.Download);
        setTitle(getString(R.string.app_name));
        setTheme();
    }

    /**
     * 设置状态栏颜色，
     * 底部button背景颜色，
     * 底部textview字体颜色
     */
    private void setTheme() {
        // Without options or a valid theme color, the layout's own colors stay.
        if (mUpdateOption == null || !mUpdateOption.themeColorIsVaild()) {
            return;
        }
        StatusBarUtils.setWindowStatusBarColor(this, mUpdateOption.getThemeColor());
        ImageView icon = findViewById(R.id.iv_icon);
        TextView title = findViewById(R.id.tv_title_tip);
        icon.setBackground(DrawableUtil.getViewShape(mUpdateOption.getThemeColor(),
                ComUtil.dip2px(mContext, 2), mUpdateOption.getThemeColor(), 0, 1));
        // A theme icon of 0 means none was set, so the layout's icon is kept.
        if (mUpdateOption.getThemeIcon() != 0) {
            icon.setImageDrawable(ContextCompat.getDrawable(mContext, mUpdateOption.getThemeIcon()));
        }
        title.setTextColor(mUpdateOption.getThemeColor());
        btnSure.setBackground(DrawableUtil.getViewShape(mUpdateOption.getThemeColor(),
                0, mUpdateOption.getThemeColor(), ComUtil.dip2px(mContext, 8), 0));
        itemProgressIndex.setTextColor(mUpdateOption.getThemeColor());
    }

    @Override
    public void doBusiness() {
        // Linkify.ALL together with LinkMovementMethod makes URLs, e-mail addresses and phone
        // numbers in the release notes clickable.
        itemContent.setAutoLinkMask(Linkify.ALL);
        itemContent.setMovementMethod(LinkMovementMethod.getInstance());
        itemContent.setText(mAppBean.getIntroduce());

        //绑定Service
        Intent intent = new Intent(mContext, AppForceInstallService.class);
        // The return value of bindService is kept so that onDestroy unbinds only when the bind
        // request succeeded; BIND_AUTO_CREATE creates the service if it does not exist yet.
        isBindService = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindService) {
            unbindService(this);
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            switch ((ButtonStyle) btnSure.getTag()) {
                case Install:
                    if (apkFile != null && apkFile.exists()) {
                        //安装程序
                        ApkUtil.installApk(this, apkFile);
                    }
                    break;
                case Download:
                    // The service reference stays null until onServiceConnected runs, so a tap
                    // made before that does nothing.
                    if (mAppForceInstallService != null) {
                        //通过Service发起下载请求
                        mAppForceInstallService.downloadAction(UpdateManger.getManager().
                                getUpdateOption().getAppName(), mAppBean.getDownloadURL());
                    }
                    break;
                case Start:
                    // In the Start state the button is hidden, so this case only logs.
                    LogUtil.i("onViewClick", "Do nothing");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming exits the app through AtyContainer; cancelling only dismisses the dialog and
        // leaves the user on this screen.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notification_title))
                .setMessage(getString(R.string.update_cancel))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 应用退出
                        AtyContainer.getInstance().AppExit();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The cast holds because AppForceInstallService.onBind returns an AppDownloadBinder;
     * registering the listener here is what lets start, progress, success and failed receive
     * download events.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //获取到Service提供的下载接口
        mAppForceInstallService = ((AppForceInstallService.AppDownloadBinder) service).getService();
        //设置下载回调
        mAppForceInstallService.setOnApkDownloadListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.i(AppForceInstallActivity.class.getSimpleName(), name.toString());
    }

    @Override
    public void start(String downloadUrl) {
        // Hiding the button and tagging it Start prevents a second download request while one is
        // running.
        btnSure.setVisibility(View.GONE);
        btnSure.setTag(ButtonStyle.Start);
        itemProgressIndex.setText("0%");
    }

    @Override
    public void progress(String downloadUrl, int progress) {
        // The value is used directly as the bar position and as the text, so 42 shows "42%".
        itemProgress.setProgress(progress);
        itemProgressIndex.setText(progress + "%");
    }

    @Override
    public void success(String downloadUrl, String path) {
        itemProgress.setProgress(100);
        itemProgressIndex.setText(getString(R.string.download_succeed));
        btnSure.setText(getString(R.string.install));
        btnSure.setVisibility(View.VISIBLE);
        btnSure.setTag(ButtonStyle.Install);
        // The file is kept so that a later tap on Install can retry the installation if the
        // automatic attempt below does not complete.
        apkFile = new File(path);
        if (apkFile.exists()) {
            //安装程序
            ApkUtil.installApk(this, apkFile);
        } else {
            Toast.makeText(this, "install failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failed(String downloadUrl, String errMsg, String apkFilePath) {
        // errMsg may be null, and it is then logged as an empty string.
        LogUtil.e(errMsg == null ? "" : errMsg);
        itemProgress.setProgress(0);
        // Back to Download with the button visible, so the next tap starts a new download.
        btnSure.setTag(ButtonStyle.Download);
        itemProgressIndex.setText(getString(R.string.download_failed));
        btnSure.setVisibility(View.VISIBLE);
        //删除原下载文件
        FileUtil.deleteFile(apkFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(getClass().getName(), "onActivityResult requestCode " + requestCode + " resultCode " + resultCode + " data " + data);
    }
}
