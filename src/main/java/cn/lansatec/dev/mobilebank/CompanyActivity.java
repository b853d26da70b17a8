/*
 * Shows a company web page in a WebView with JavaScript, zoom and wide-viewport fitting enabled,
 * preferring cached content over the network. Links tapped inside the page load in the same
 * WebView. The back button and the title bar's left button both finish the activity instead of
 * stepping back through the page history.
 */
package cn.lansatec.dev.mobilebank;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lansatec.libproject.TemplatedActivity;

/**
 * 公司介绍页面
 */
public class CompanyActivity extends TemplatedActivity{

    WebView mWv_company;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        setTitle("关于示例公司");
        mWv_company = findViewById(R.id.wv_company);
        mWv_company.getSettings().setJavaScriptEnabled(true);  //设置支持JavaScript脚本
        mWv_company.getSettings().setSupportZoom(true);//网页支持缩放的功能
        mWv_company.getSettings().setBuiltInZoomControls(true);
        mWv_company.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小
        mWv_company.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        mWv_company.getSettings().setLoadWithOverviewMode(true);
        // A cached copy is used even if it has expired, and the network is tried only when no
        // cache exists.
        mWv_company.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存:
        mWv_company.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading here keeps navigation inside this WebView.
                return true;
            }
        });

        mWv_company.loadUrl("https://www.company.example/site/about_us");
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        finish();
    }


}
