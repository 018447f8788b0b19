/*
 * Handles the settings screen: clearing the internal cache, the viewing history and the search
 * records, opening the about screen, and logging out. Each clear action reports success or failure
 * with a toast and keeps the screen open. Logging out is refused with a toast when no user is
 * logged in. Otherwise it asks for confirmation in a dialog, and only one of its buttons clears
 * the user.
 */
package com.evvovia.trafficjam.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.DataClearManager;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.manager.SearchManager;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.action_bar_view)
    private ActionBarView actionBarView = null;

    @ViewInject(R.id.setting_container_progress)
    private View containerProgress = null;

    @ViewInject(R.id.setting_now)
    private View progressText = null;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        actionBarView.setTitle("设置与帮助");
    }

    @Override
    protected void onPageUpdate(String tag) {
    }

    @OnClick({R.id.setting_clear_cache, R.id.setting_clear_history, R.id.setting_clear_search,
            R.id.setting_about_us, R.id.setting_user_exit, 2131558578})
    public void xutilsClick(View v) {
        switch (v.getId()) {
            case R.id.setting_clear_cache:
                try {
                    // Any exception from the cache clear is caught, so a partial failure shows
                    // only the failure toast.
                    DataClearManager.cleanInternalCache(this);
                    ToastUtils.show("清空缓存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("清空缓存失败");
                }
                break;
            case R.id.setting_clear_history:
                try {
                    // Any exception from removing the history is caught and turned into the
                    // failure toast.
                    HistoryManager.getInstance().removeAll();
                    ToastUtils.show("清空历史成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("清空历史失败");
                }
                break;
            case R.id.setting_clear_search:
                try {
                    // Only DbException is caught here; any other exception from clear propagates
                    // out of the click handler.
                    SearchManager.getInstance().clear();
                    ToastUtils.show("清空搜索成功");
                } catch (DbException e) {
                    e.printStackTrace();
                    ToastUtils.show("清空搜索失败");
                }
                break;
            case R.id.setting_about_us:
                AboutUSActivity.forward(this);
                break;
            case R.id.setting_user_exit:
                // 退出登录
                if (!AccountManager.getInstance().isUserLogined()) {
                    ToastUtils.show("您还没有登录，请先登录。");
                } else {
                    // 显示对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定要退出登录吗？");

                    // The negative button carries the confirm label and is the one that logs out;
                    // setting the user to null is the whole logout step in this screen.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountManager.getInstance().setUser(null);
                            dialog.dismiss();
                            containerProgress.setVisibility(View.GONE);
                        }
                    });

                    // The positive button carries the cancel label and only closes the dialog.
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            containerProgress.setVisibility(View.GONE);
                        }
                    });

                    // Cancelling by back or an outside touch does not log out.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            containerProgress.setVisibility(View.GONE);
                        }
                    });

                    builder.show();
                    // The progress container stays visible while the dialog is open; either
                    // button, back or a touch outside hides it again.
                    containerProgress.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

}
