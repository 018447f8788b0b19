/*
 * Loads share content from the server, shows its text and a QR image decoded from Base64, then
 * opens the share dialog. onCreate injects the views and calls initData. When the request
 * succeeds, the callback stores the parsed response in responseShare, fills the views and clicks
 * the QR image in code. That click reaches xutilsClick, which builds a VideoShareController and
 * hands it the share data. onActivityResult passes results on to the most recently built
 * controller.
 */
package com.evvovia.trafficjam.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.ResponseShare;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.util.JsonUtil;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;

public class ShareActivity extends BaseActivity {
    @ViewInject(R.id.action_bar_view)
    private ActionBarView actionBarView = null;
    @ViewInject(R.id.share_qrcode)
    private ImageView shareQrcode = null;
    @ViewInject(R.id.share_text)
    private TextView shareText = null;
    /**
     * Stays null until a response parses; xutilsClick treats null as "data not loaded yet".
     */
    private ResponseShare responseShare = null;
    /**
     * Replaced by a new instance on every QR tap.
     */
    VideoShareController videoShareController = null;

    public static void forward(Context context) {
         context.startActivity(new Intent(context,ShareActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must run before the title is set and before initData, because the injected view fields
        // are null until then.
        ViewUtils.inject(this);
        actionBarView.setTitle("分享");
        initData();
    }

    private void initData() {
        H.getShared(null, new H.Listener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any failure from here on, in parsing, a missing field or Base64 decoding,
                    // lands in the catch below and is only logged.
                    responseShare = JsonUtil.fromJson(result,ResponseShare.class);
                    shareText.setText(responseShare.data.text);
                    byte[] bytes = Base64.decode(responseShare.data.imgbase64,Base64.DEFAULT);
                    responseShare.data.imgByte = bytes;//保存一份
                    shareQrcode.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    // Runs the @OnClick handler in code, so the share dialog opens as soon as the
                    // data arrives, without a tap.
                    shareQrcode.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Only logged; responseShare stays null, so a later tap shows the retry toast.
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onPageUpdate(String type) {

    }
    @OnClick(value={R.id.share_qrcode})
    public void xutilsClick(View v){
        switch(v.getId()){
            case R.id.share_qrcode:{
                // Guards taps made before the request finishes or after it failed.
                if(responseShare==null){
                    ToastUtils.show("分享数据没有获取到，请稍后重试");
                    return;
                }
                videoShareController = new VideoShareController(this);
                videoShareController.doShare(responseShare.data);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the controller's UMShareHelper, once a click has made one.
        if (videoShareController != null) {
            videoShareController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
