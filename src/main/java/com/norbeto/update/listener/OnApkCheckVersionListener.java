package com.norbeto.update.listener;

import com.norbeto.update.entity.AppBean;

/**
 * desc : 版本检测回调
 */
public interface OnApkCheckVersionListener {

    /**
     * @param resultCode ResultCode.SUCCEED, ERROR_RESULT 或 ERROR_EXCEPTION
     * @param appBean    新版本信息（SUCCEED 时）
     * @param msg        错误信息
     */
    void onCheckResult(int resultCode, AppBean appBean, String msg);
}
