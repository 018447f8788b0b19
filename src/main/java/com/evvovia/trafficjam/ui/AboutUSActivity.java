/*
 * Shows the app's version and a control that starts an update check. forward opens it from any
 * Context. onCreate sets the layout, injects the annotated fields, then fills the title and the
 * version text.
 */
package com.evvovia.trafficjam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.util.UpdateUtil;
import com.evvovia.trafficjam.view.ActionBarView;

import org.obdezo.agility.util.BaseUtils;

public class AboutUSActivity extends BaseActivity {

  @ViewInject(R.id.about_version)
  private TextView aboutVersion = null;

  @ViewInject(R.id.action_bar_view)
  private ActionBarView actionBarView = null;

  public static void forward(Context context) {
    Intent intent = new Intent(context, AboutUSActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_us);
    // Injection needs the content view already set. Without it the annotated fields stay null and
    // the next lines fail.
    ViewUtils.inject(this);

    actionBarView.setTitle("关于我们");
    actionBarView.show(R.id.action_bar_right);
    // The version name is read from the installed package through BaseUtils and prefixed with a
    // label and "V".
    aboutVersion.setText("版本：V" + BaseUtils.getVersionName(this));

  }
  /**
   * Both ids are routed here, but only about_update acts. A click on the version text falls
   * through the switch and does nothing.
   */
  @OnClick(value = {R.id.about_update, R.id.about_version})
  public void xutilsClick(View v) {
    switch (v.getId()) {
      case R.id.about_update:
        UpdateUtil.check(this, true);
        break;
    }
  }

  @Override
  protected void onPageUpdate(String type) {

  }
}
