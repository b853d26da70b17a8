/*
 * Dialog that shows an update's release notes with a confirm button and a close text. The
 * constructor inflates the layout, makes the dialog non-cancelable, sizes it to 80% of the screen
 * width and applies the theme from UpdateManger's options. setInfo then fills in the notes and
 * routes both buttons to a single click listener.
 */
package com.norbeto.update.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.norbeto.update.R;
import com.norbeto.update.UpdateManger;
import com.norbeto.update.entity.AppBean;
import com.norbeto.update.entity.UpdateOption;
import com.norbeto.update.util.ComUtil;
import com.norbeto.update.util.DrawableUtil;

/**
 * 升级对话框
 */

public class AppUpdateDialog extends Dialog {

    private View mView;
    private TextView mContentView;
    private ImageView titleIcon;
    private TextView close;
    private AppCompatButton btnUpdate;
    private FrameLayout titleLayout;
    private RelativeLayout contentLaytout;

    public AppUpdateDialog(@NonNull Context context) {
        // The context must be an Activity, because the width calculation below casts it to one.
        super(context, R.style.app_update_dialog);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_app_update_layout, null);
        setContentView(mView);
        mContentView = mView.findViewById(R.id.tv_app_new_version_desc);
        titleIcon = mView.findViewById(R.id.iv_icon);
        close = mView.findViewById(R.id.tv_dialog_close);
        btnUpdate = mView.findViewById(R.id.dialog_confirm_btn);
        titleLayout = mView.findViewById(R.id.title_layout);
        contentLaytout = mView.findViewById(R.id.content);
        // Back press and touches outside do not close it, so only the listener passed to setInfo
        // reacts to the buttons.
        setCancelable(false);

        //设置Dialog宽度
        Window window = getWindow();
        // The transparent window background lets the layout's own shapes show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A screen 1080 pixels wide, for example, gives a width of 864 pixels.
        params.width = (int) (dm.widthPixels * 0.8);

        window.setGravity(Gravity.CENTER);

        //设置颜色
        setThemeColor(context);
    }

    /**
     * 设置颜色
     */
    private void setThemeColor(Context context) {
        UpdateOption updateOption = UpdateManger.getManager().getUpdateOption();
        // Without options or a valid theme color, the layout's default colors remain.
        if (updateOption == null || !updateOption.themeColorIsVaild()) {
            return;
        }

        titleIcon.setBackground(DrawableUtil.getViewShape(updateOption.getThemeColor(),
                ComUtil.dip2px(context, 2), ContextCompat.getColor(context, R.color.white), 0, 1));
        if (updateOption.getThemeIcon() != 0) {
            titleIcon.setImageDrawable(ContextCompat.getDrawable(context, updateOption.getThemeIcon()));
        }
        close.setTextColor(updateOption.getThemeColor());

        btnUpdate.setBackground(DrawableUtil.getViewShape(updateOption.getThemeColor(),
                0, updateOption.getThemeColor(), ComUtil.dip2px(context, 8), 0));
        // The padding is 64 dp on the left and right and 8 dp on the top and bottom, each
        // converted to pixels.
        btnUpdate.setPadding(ComUtil.dip2px(context, 64), ComUtil.dip2px(context, 8),
                ComUtil.dip2px(context, 64), ComUtil.dip2px(context, 8));
        // The radius is 8 dp in pixels; the array below holds it in its first four entries and
        // zero in the last four.
        int v = ComUtil.dip2px(context, 8);
        // 仅上方两个角为圆角
        float[] radiusArray = new float[]{v, v, v, v, 0, 0, 0, 0};
        titleLayout.setBackground(DrawableUtil.getViewShape(updateOption.getThemeColor(), 0,
                updateOption.getThemeColor(), radiusArray, 0));

        contentLaytout.setBackground(DrawableUtil.getViewShape(ContextCompat.getColor(context, R.color.white),
                ComUtil.dip2px(context, 1), updateOption.getThemeColor(), ComUtil.dip2px(context, 8), 0));
    }

    public AppUpdateDialog setInfo(AppBean versionInfo, final DialogInterface.OnClickListener listener) {
        if (versionInfo != null) {
            if (!ComUtil.isNull(versionInfo.getIntroduce())) {
                // Both ASCII and full-width semicolons become ";\n", so "Fix A；Add B" shows "Fix
                // A;" and "Add B" on separate lines.
                String msg = versionInfo.getIntroduce().replace(";", ";\n").replace("；", ";\n");
                mContentView.setText(msg);
            }
        }
        // The listener must not be null: it gets which = 1 for confirm and 0 for close, and the
        // dialog does not dismiss itself, so the listener decides what happens.
        mView.findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(AppUpdateDialog.this, 1);
            }
        });
        mView.findViewById(R.id.tv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(AppUpdateDialog.this, 0);
            }
        });
        // Returns this so calls can be chained, as in new AppUpdateDialog(activity).setInfo(bean,
        // listener).show().
        return this;
    }
}
