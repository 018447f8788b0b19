/*
 * Lists the logged-in user's collected cameras and offers a delete mode that removes several of
 * them on the server in one request. Pull-to-refresh calls initData, which checks login and asks
 * CollectManager to sync. On success the rows are read back from CollectManager's list into the
 * inner Adapter. deleteCameras is the selection shared by the row check images, the select-all
 * control and the delete action. setDeleteNumber redraws the counter and the select-all icon after
 * each change.
 */
package com.evvovia.trafficjam.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.CollectManager;
import com.evvovia.trafficjam.module.Notification;
import com.evvovia.trafficjam.util.L;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;
import com.evvovia.trafficjam.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity {

  @ViewInject(R.id.collect_rela_edit)
  private View bottomContainerEdit = null;
  @ViewInject(R.id.collect_rela_cancel)
  private View bottomContainerCancel = null;
  @ViewInject(R.id.collect_all_select)
  private TextView bottomTxtAllSelect = null;
  @ViewInject(R.id.collect_txt_delete)
  private TextView bottomTxtDelete = null;
  @ViewInject(R.id.collect_txt_number)
  private TextView bottomTxtNumber = null;

  @ViewInject(R.id.refresh_layout)
  private RefreshLayout refreshLayout = null;

  @ViewInject(R.id.collect_listview)
  private ListView listView = null;
  /**
   * Rows read the activity's deleteCameras to draw their check state, so the adapter and the
   * selection must be redrawn together.
   */
  private Adapter adapter = null;

  @ViewInject(R.id.center_no_data)
  private View centerNoData = null;
  @ViewInject(R.id.center_no_data_txt)
  private TextView centerNoDataTxt = null;

  @ViewInject(R.id.action_bar_view)
  private ActionBarView actionBarView = null;

  public static void forward(Context context) {
    Intent intent = new Intent(context, CollectActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect);
    ViewUtils.inject(this);

    init();
  }


  private void init() {
    actionBarView.setTitle("收藏路况列表");
    adapter = new Adapter();
    listView.setAdapter(adapter);

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        initData();
      }
    });

    refreshLayout.refresh();
    // At this point the adapter is still empty, so the counter reads 0 and the select-all icon is
    // off, since getCount() is 0.
    setDeleteNumber();
  }

  /**
   * The selection is matched with contains and remove, so the same Camera object must be found
   * again by equals when rows are redrawn.
   */
  private List<Camera> deleteCameras = new ArrayList<>();
  private void initData() {
    //判断用户是否已经登陆
    if (!AccountManager.getInstance().isUserLogined()){
      ToastUtils.show(getResources().getString(R.string.please_login));
      refreshLayout.setRefreshing(false);
      centerNoData.setVisibility(View.VISIBLE);
      centerNoDataTxt.setText(R.string.please_login);
    }else{
      centerNoData.setVisibility(View.GONE);
      // The sync is asynchronous. Both callbacks end the spinner: failure does it here, and
      // success does it in showCollects.
      CollectManager.getInstance().sync(new H.Listener() {
        @Override
        public void onSuccess(String result) {
          showCollects();
        }

        @Override
        public void onFailure(Exception error) {
          centerNoData.setVisibility(View.VISIBLE);
          centerNoDataTxt.setText(R.string.no_collect);
          refreshLayout.setRefreshing(false);
        }
      });
    }

  }

  private void showCollects() {
    L.i(CollectManager.getInstance().getCollectList());
    refreshLayout.setRefreshing(false);
    List<Camera> list = CollectManager.getInstance().getCollectList();
    // An empty result shows the no-data panel and empties the rows and the count label.
    if(list==null||list.size()<=0){
      centerNoData.setVisibility(View.VISIBLE);
      centerNoDataTxt.setText(R.string.no_collect);
      adapter.setData(new ArrayList<Camera>());
      bottomTxtNumber.setText("0");
      adapter.notifyDataSetChanged();
    }else{
      // The adapter keeps a reference to the manager's list itself, not a copy.
      adapter.setData(list);
      bottomTxtNumber.setText("" + list.size());
      adapter.notifyDataSetChanged();
    }
  }

  @OnItemClick(R.id.collect_listview)
  public void xutilsOnItemClick(AdapterView<?> parent, View view, int position, long id) {
    // In delete mode, a tap anywhere on a row is passed to its check image. Row taps and image
    // taps then toggle the selection the same way.
    if (adapter.isDelete) {
      view.findViewById(R.id.user_item_img).performClick();
    } else {
      Live2Activity.forward(this, adapter.data.get(position));
    }
  }

  /**
   * The select-all icon is on only when the selection is at least as large as the row count and
   * there are rows. With 3 rows and 3 selected it shows yes; with 0 rows and 0 selected it shows
   * no.
   */
  private void setDeleteNumber() {
    bottomTxtDelete.setText("删除(" + deleteCameras.size() + ")");
    if (deleteCameras.size() >= adapter.getCount() && adapter.getCount() > 0) {
      Drawable drawable = getResources().getDrawable(R.mipmap.select_yes);
      bottomTxtAllSelect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    } else {
      Drawable drawable = getResources().getDrawable(R.mipmap.select_no);
      bottomTxtAllSelect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
  }

  @OnClick(value = {R.id.collect_txt_edit, R.id.collect_txt_cancel, R.id.collect_all_select,
      R.id.collect_txt_delete, R.id.center_no_data_txt})
  public void xutilsClick(View v) {
    switch (v.getId()) {
      case R.id.collect_txt_edit:
        // Entering or leaving delete mode only changes how rows draw. deleteCameras is kept when
        // cancelling, so an earlier selection comes back on the next edit.
        adapter.setIsDelete(true);
        adapter.notifyDataSetChanged();
        bottomContainerCancel.setVisibility(View.VISIBLE);
        bottomContainerEdit.setVisibility(View.GONE);
        break;
      case R.id.collect_txt_cancel:
        adapter.setIsDelete(false);
        adapter.notifyDataSetChanged();
        bottomContainerCancel.setVisibility(View.GONE);
        bottomContainerEdit.setVisibility(View.VISIBLE);
        break;
      case R.id.collect_all_select:
        deleteCameras.clear();
        // The selection is replaced with a copy of every row. Later deselecting then never removes
        // entries from the adapter's data.
        deleteCameras = new ArrayList<>(adapter.data);
        adapter.notifyDataSetChanged();
        setDeleteNumber();
        break;
      case R.id.collect_txt_delete:
        if(deleteCameras.size()<=0){
          ToastUtils.show("请选择要删除的收藏");
        }else{
          //删除发送请求
          //需要用户phone和cameraid
          String cameraids = "";
          // The ids are joined with commas. Rows with ids a, b and c give "a,b,c", and a single
          // row gives just its id, the same as the loop would.
          if(deleteCameras.size()==1){
            cameraids = deleteCameras.get(0).cameraid;
          }else {
            cameraids = deleteCameras.get(0).cameraid;
            for(int i=1;i<deleteCameras.size();i++){
              cameraids = cameraids+","+deleteCameras.get(i).cameraid;
            }
          }
          Map<String ,String> map = new HashMap<String,String>();
          // The request carries the operation name, the user's phone and the joined camera ids.
          map.put("operate","delete");
          map.put("phone", AccountManager.getInstance().getUser().phone);
          map.put("cameraid",cameraids);
          H.userCollect(map, new H.Listener() {
            @Override
            public void onSuccess(String result) {
              ToastUtils.show("删除收藏成功");
              // Selection and counter are reset before the list is reloaded, so no stale checks
              // stay on rows that were deleted.
              deleteCameras.clear();
              setDeleteNumber();
              refreshLayout.refresh();
            }

            @Override
            public void onFailure(Exception error) {
              // On failure the selection is kept, so the user can tap delete again.
              ToastUtils.show("删除收藏失败");
            }
          });
        }

        break;
      case R.id.center_no_data_txt:
        // The no-data text also works as a button. It opens login when logged out and reloads
        // otherwise.
        if (!AccountManager.getInstance().isUserLogined()) {
          LoginActivity.forward(this);
        } else {
          refreshLayout.refresh();
        }
        break;
    }
  }

  @Override
  protected void onPageUpdate(String action) {
    // CollectManager already holds the new list when it announces a change (its sync(listener),
    // which a refresh here calls, announces too): show it rather than request it again. The notice
    // comes only while logged in, so the panel goes as in initData's logged-in branch.
    if(action.equals(Notification.ACTION_COLLECTS_CHANGED)){
      centerNoData.setVisibility(View.GONE);
      showCollects();
    }
  }

  /**
   * Rows for the current camera list. isDelete decides whether each row shows a check image tied
   * to the activity's deleteCameras.
   */
  private class Adapter extends BaseAdapter {

    private boolean isDelete = false;

    private List<Camera> data = new ArrayList<Camera>();

    public void setIsDelete(boolean isDelete) {
      this.isDelete = isDelete;
    }

    public void setData(List<Camera> data) {
      this.data = data;
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int position) {
      return data.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.activity_collect_item, null);
      }
      // c is final so the click listener below toggles this row's camera.
      final Camera c = data.get(position);
      if (isDelete) {
        convertView.findViewById(R.id.user_item_img).setVisibility(View.VISIBLE);
        if (deleteCameras.contains(c)) {
          //如果列表包含c，则显示选中图片
          ((ImageView)convertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_yes);
        } else {
          //如果不包含则显示另外一张图片
          ((ImageView)convertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_no);
        }
        // The listener is rebound on every getView call because convertView is reused across
        // positions. It captures this row's view so it can flip the image at once, without
        // redrawing the list.
        final View finalConvertView = convertView;
        convertView.findViewById(R.id.user_item_img).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (deleteCameras.contains(c)) {
              deleteCameras.remove(c);
              ((ImageView)finalConvertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_no);
            } else {
              deleteCameras.add(c);
              ((ImageView)finalConvertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_yes);
            }
            setDeleteNumber();
          }
        });
      } else {
        // Outside delete mode the image is hidden, and the last click listener set on it stays
        // bound.
        convertView.findViewById(R.id.user_item_img).setVisibility(View.GONE);
      }
      ((TextView)convertView.findViewById(R.id.user_item_name)).setText(c.are + "-" + c.name);
      // The layout is shared with the history screen, which uses the date field. It is hidden
      // here.
      convertView.findViewById(R.id.user_item_date).setVisibility(View.GONE);
      return convertView;
    }
  }
}
