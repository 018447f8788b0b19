/*
 * Asks the server whether a newer build exists for the running version name. When one does and the
 * caller wants progress shown, it downloads the APK to external storage while driving a horizontal
 * progress dialog, then hands the file to the system installer. Control runs check, then the
 * H.checkVersion callback, then download, then install, and each step starts from the previous
 * step's success callback. No update, parse errors, failed checks and failed downloads are
 * reported only through toasts.
 */
package com.evvovia.trafficjam.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.domain.ResponseUpdate;
import com.evvovia.trafficjam.http.H;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.obdezo.agility.util.BaseUtils;

public class UpdateUtil {

    /**
     * showProgress decides whether an available update is downloaded. When it is false and the
     * server reports an update, nothing is shown at all, while "no update" is toasted either way.
     */
    public static void check(final Context context, final boolean showProgress) {
        Map<String, String> params = new HashMap<String, String>();
        // The version name sent as "vsn" is read from the application instance, not from the
        // passed context.
        params.put("vsn", BaseUtils.getVersionName(App.instance));
        H.checkVersion(params, new H.Listener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseUpdate responseUpdate = JsonUtil.fromJson(result, ResponseUpdate.class);
                    // A result of "1" is treated as an update being available, and
                    // responseUpdate.data is used as the download URL.
                    if (showProgress && "1".equals(responseUpdate.result)) {
                        ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("下载APK");
                        progressDialog.setMax(100);
                        progressDialog.setProgress(0);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // The user cannot cancel the dialog, so it stays up until the download
                        // callback dismisses it on success or on failure.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        download(context, responseUpdate.data, progressDialog);
                    } else if (!"1".equals(responseUpdate.result)) {
                        ToastUtils.show("已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("解析出错");
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                ToastUtils.show("检查更新失败");
            }
        });
    }

    private static void download(final Context context, String url, final ProgressDialog progressDialog) {
        // The APK always goes to the same fixed path under external storage, so each download
        // writes the same file.
        final String path = Environment.getExternalStorageDirectory() + "/yile/dbd.apk";
        final HttpUtils httpUtils = new HttpUtils();

        httpUtils.download(url, path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ToastUtils.show("下载成功");
                // The installer is launched before the dialog is dismissed, using the file the
                // download wrote.
                install(context, responseInfo.result);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show("下载失败");
                progressDialog.dismiss();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Max is reset to the byte total on every callback so the bar shows current out of
                // total; for example, 500000 of 2000000 bytes draws a quarter-filled bar.
                progressDialog.setMax(Long.valueOf(total).intValue());
                progressDialog.setProgress(Long.valueOf(current).intValue());
                Log.i("Test", "current=" + current + "  total=" + total);
            }
        });
    }

    private static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type on a file URI lets the system package
        // installer open the APK.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
