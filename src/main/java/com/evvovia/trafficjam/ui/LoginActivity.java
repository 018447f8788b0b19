/*
 * Runs a phone-and-SMS-code login screen. Typing in either field re-evaluates whether the confirm
 * button is enabled. The send-code button checks the phone with isMobile, requests a code through
 * H.sendMessage, and starts a one-second countdown on handler that locks the button. Confirm
 * validates again and sends phone, code and a device identifier through H.login; on success it
 * stores a new User in AccountManager and finishes with RESULT_OK. The time field is shared by the
 * countdown, the send failure callback and onDestroy; the latter two end the countdown by setting
 * it to -1.
 */
package com.evvovia.trafficjam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.User;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.util.UniqueIDUtil;
import com.evvovia.trafficjam.view.ActionBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.login_edt_phone)
    private EditText phone = null;

    @ViewInject(R.id.login_edt_code)
    private EditText code = null;

    @ViewInject(R.id.login_input_error)
    private TextView loginInputError = null;

    @ViewInject(R.id.login_btn_identifying_code)
    private Button identifyingCode = null;

    @ViewInject(R.id.login_btn_confirm)
    private Button loginConfirm = null;

    @ViewInject(R.id.action_bar_view)
    private ActionBarView actionBarView = null;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Seconds left on the send-code countdown; any value below zero means no countdown, which
     * codeChanged shows as the re-send label with the button enabled.
     */
    private int time = 60;

    /**
     * Used only as a Runnable posted to handler, so run executes on the handler's thread rather
     * than a new thread. Trace from time 60: each run shows the value, reposts itself one second
     * later while time is at least 0, then decrements. At 0 it shows 0S and reposts, and time
     * becomes -1. The next run enables the button and stops, so a full countdown takes 62 runs.
     */
    private Thread timeThread = new Thread() {
        @Override
        public void run() {
            codeChanged();
            if (time >= 0) {
                handler.postDelayed(timeThread, 1000);
            }
            time--;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        actionBarView.setTitle(getString(R.string.login_title));
        phone.addTextChangedListener(this);
        code.addTextChangedListener(this);
        // Called once here so the button state matches the fields before any typing happens.
        textChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChanged();
    }

    private void textChanged() {
        // Only emptiness is checked here; the phone format is checked on click.
        if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(code.getText().toString())) {
            loginConfirm.setEnabled(false);
            loginConfirm.setTextColor(getResources().getColor(R.color.text_dray));
        } else {
            loginConfirm.setEnabled(true);
            loginConfirm.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    private void codeChanged() {
        if (time >= 0) {
            identifyingCode.setEnabled(false);
            identifyingCode.setText("重新发送(" + time + "S)");
        } else {
            identifyingCode.setEnabled(true);
            identifyingCode.setText(R.string.identifying_txt_again);
        }
    }

    @OnClick({R.id.login_btn_identifying_code, R.id.login_btn_confirm, 2131558558})
    public void xutilsClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_identifying_code:// 发送验证码
                // 判断号码是否符合要求
                String pss = phone.getText().toString();
                if (isMobile(pss)) {
                    loginInputError.setVisibility(View.GONE);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", pss);
                    // 发送验证码
                    H.sendMessage(map, new H.Listener() {

                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // Ends the countdown early: the next tick sees -1, re-enables the
                            // button and does not repost.
                            time = -1;
                        }
                    });
                    // 开启定时器
                    time = 60;
                    handler.post(timeThread);
                } else {// 显示错误提示
                    loginInputError.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.login_btn_confirm:// 确定登陆
                String ps = phone.getText().toString();
                String cs = code.getText().toString();
                // Full validation repeats on confirm, because the enabled state only reflects
                // non-empty fields.
                if (!isMobile(ps) || TextUtils.isEmpty(cs)) {
                    loginInputError.setVisibility(View.VISIBLE);
                } else {
                    loginInputError.setVisibility(View.GONE);
                    // 获取唯一标识
                    final String device = UniqueIDUtil.getUniqueID(this);
                    // 获取访问参数
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", ps);
                    map.put("code", cs);
                    map.put("device", device);
                    // 发起登陆请求
                    H.login(map, new H.Listener() {

                        @Override
                        public void onSuccess(String result) {
                            User user = new User();
                            user.device = device;
                            // The phone that was sent, not the field's text now.
                            user.phone = ps;
                            AccountManager.getInstance().setUser(user);
                            // The caller gets RESULT_OK only after the user is stored, and the
                            // screen then closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // A failed login keeps the screen and its inputs so the user can try
                            // again.
                            ToastUtils.show("登录失败");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forcing -1 and calling codeChanged restores the button, and removeCallbacks drops any
        // pending tick so it cannot run after the screen is gone.
        time = -1;
        codeChanged();
        handler.removeCallbacks(timeThread);
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so a caller cannot tell a login from a back press by the
        // result code alone.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPageUpdate(String tag) {
    }

    /**
     * 验证是否是手机格式
     */
    public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Matches exactly 11 characters: "1", then one of the digits 3, 4, 5, 7, 8, then nine
        // digits. For example, 13812345678 matches and 12812345678 does not.
        p = Pattern.compile("^[1][34578][0-9]{9}$");
        // matches() requires the whole string to fit, so surrounding spaces or a leading + make it
        // fail.
        m = p.matcher(str);
        b = m.matches();
        return b;
    }
}
