/*
 * Fixes the setup order for subclass screens: read the Intent extras, set the layout, find the
 * views, then start the screen's work. It also routes every click it receives as a listener to
 * onViewClick.
 */
package com.norbeto.update.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * desc : 基类：取 Intent 参数 -> 布局 -> 初始化控件 -> 业务
 */
public abstract class UpdateBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getExtras returns null when the Intent carries no extras, so initExtras must accept
        // null.
        initExtras(getIntent().getExtras());
        setContentView(getLayoutId());
        // Runs after setContentView, so findViewById works inside initView.
        initView();
        doBusiness();
    }

    /**
     * @param savedInstanceState Intent 的参数
     */
    public abstract void initExtras(Bundle savedInstanceState);

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void doBusiness();

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
