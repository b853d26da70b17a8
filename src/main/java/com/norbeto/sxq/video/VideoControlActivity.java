/*
 * Plays the stream from the url extra and steers the camera mount of the device named by the code
 * extra. Each of the four direction buttons sends one control request through UserApi, and the
 * outcome text appears in tvResult. Requests run on the io scheduler, and results come back on the
 * main thread.
 */
package com.norbeto.sxq.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbeto.sxq.R;
import com.norbeto.sxq.net.result.JsonResult;
import com.norbeto.sxq.net.result.NetResultStatus;
import com.norbeto.sxq.net.retrofit.RetrofitClient;
import com.norbeto.sxq.net.retrofit.SimpleHttpObserver;
import com.norbeto.sxq.net.services.UserApi;
import com.norbeto.sxq.video.control.PlayChannelBean;
import com.norbeto.sxq.video.control.YunTaiVo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 带云台控制的视频播放页（extras: url, code）
 */
public class VideoControlActivity extends AppCompatActivity {
    /**
     * 云台方向指令
     */
    private static final int UP = 0;
    private static final int DOWN = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;
    /**
     * Sent as the speed for every direction command.
     */
    private static final int SPEED = 4;

    private UserApi userApi;
    private String code;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_control);
        code = getIntent().getStringExtra("code");
        // A new client and service are built for each activity instance.
        userApi = RetrofitClient.create(this, UserApi.baseUrl, UserApi.class);
        tvResult = findViewById(R.id.tv_result);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
        findViewById(R.id.btn_up).setOnClickListener(v -> yunTaiControl(UP));
        findViewById(R.id.btn_down).setOnClickListener(v -> yunTaiControl(DOWN));
        findViewById(R.id.btn_left).setOnClickListener(v -> yunTaiControl(LEFT));
        findViewById(R.id.btn_right).setOnClickListener(v -> yunTaiControl(RIGHT));
    }

    /**
     * powerCode is one of UP, DOWN, LEFT or RIGHT and goes out unchanged, e.g. the left button
     * sends 2 with speed 4.
     */
    private void yunTaiControl(int powerCode) {
        YunTaiVo vo = new YunTaiVo();
        vo.setDeviceCode(code);
        vo.setControlPowerCode(powerCode);
        vo.setControlSpeed(SPEED);
        userApi.yunTaiControl(vo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<JsonResult<PlayChannelBean>>() {
                    @Override
                    public void onNext(JsonResult<PlayChannelBean> result) {
                        // Both checks must pass; an OK code with no data still shows the failure
                        // text with msg.
                        if (result.getCode() == NetResultStatus.OK && result.getData() != null) {
                            tvResult.setText("云台已转动：" + result.getData().getCitChannelname());
                        } else {
                            tvResult.setText("云台控制失败：" + result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and conversion errors end here, shown with the exception
                        // message.
                        tvResult.setText("云台控制失败：" + e.getMessage());
                    }
                });
    }
}
