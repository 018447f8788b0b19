/*
 * Shows locally stored history from HistoryManager in two LinearLayoutListViews, with a delete
 * mode that removes the selected entries from local storage. Pull-to-refresh calls initData, which
 * reads the list synchronously into adapter1 and rebuilds both views. adapter2 is never given data
 * in this class, so it keeps its empty list. deleteHistorys is the selection shared by the row
 * check images, select-all and delete. setDeleteNumber counts rows across both adapters.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.util.L;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;
import com.evvovia.trafficjam.view.LinearLayoutListView;
import com.evvovia.trafficjam.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements LinearLayoutListView.ClickListener {

  @ViewInject(R.id.history_rela_edit)
  private View bottomContainerEdit = null;
  @ViewInject(R.id.history_rela_cancel)
  private View bottomContainerCancel = null;
  @ViewInject(R.id.history_all_select)
  private TextView bottomTxtAllSelect = null;
  @ViewInject(R.id.history_txt_delete)
  private TextView bottomTxtDelete = null;
  @ViewInject(R.id.history_txt_number)
  private TextView bottomTxtNumber = null;


  @ViewInject(R.id.refresh_layout)
  private RefreshLayout refreshLayout = null;

  @ViewInject(R.id.history_listview1)
  private LinearLayoutListView listView1 = null;
  private Adapter adapter1 = null;
  @ViewInject(R.id.history_listview2)
  private LinearLayoutListView listView2 = null;
  private Adapter adapter2 = null;

  @ViewInject(R.id.center_no_data)
  private View centerNoData = null;
  @ViewInject(R.id.center_no_data_txt)
  private TextView centerNoDataTxt = null;
  @ViewInject(R.id.action_bar_view)
  private ActionBarView actionBarView = null;

  public static void forward(Context context) {
    Intent intent = new Intent(context, HistoryActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    ViewUtils.inject(this);

    init();
  }

  private void init() {
    actionBarView.setTitle("历史记录");
    adapter1 = new Adapter();
    listView1.setAdapter(adapter1);
    // Both views report taps to this activity's itemClick, which tells them apart by view id.
    listView1.setClickListener(this);
    adapter2 = new Adapter();
    listView2.setAdapter(adapter2);
    listView2.setClickListener(this);

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        initData();
      }
    });

    refreshLayout.refresh();
    setDeleteNumber();
  }

  /**
   * listBind is used after the adapters' data changes. listRefresh is used when only the delete
   * mode or the selection changes.
   */
  private void listBind() {
    listView1.bindLinearLayout();
    listView2.bindLinearLayout();
  }

  private void listRefresh() {
    listView1.refreshLinearLayout();
    listView2.refreshLinearLayout();
  }

  private void initData() {
    // The read is synchronous. The spinner is stopped after the try block on every path, including
    // DbException.
    try {
      List<History> histories = HistoryManager.getInstance().getHistoryList();
      L.i(histories);
      // On null or empty the no-data panel is shown and adapter1's rows are emptied.
      if (histories == null || histories.size() == 0) {
        centerNoData.setVisibility(View.VISIBLE);
        centerNoDataTxt.setText(R.string.no_history);
        adapter1.setData(new ArrayList<History>());
        listBind();
        bottomTxtNumber.setText("0");
      } else {
        centerNoData.setVisibility(View.GONE);
        adapter1.setData(histories);
        listBind();
        bottomTxtNumber.setText("" + histories.size());
      }
    } catch (DbException e) {
      e.printStackTrace();
      centerNoData.setVisibility(View.VISIBLE);
      centerNoDataTxt.setText(R.string.no_history);
    }
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void itemClick(LinearLayoutListView myLinearLayout, View v, int position) {
    // The default History stays in place if the view's id matches neither list.
    History h = new History();
    if (myLinearLayout.getId() == R.id.history_listview1) {
      h = adapter1.data.get(position);
    } else if (myLinearLayout.getId() == R.id.history_listview2) {
      h = adapter2.data.get(position);
    }
    // Selection toggling requires both adapters' flags. The edit and cancel buttons always set
    // both together, so they agree.
    if (adapter1.isDelete && adapter2.isDelete) {
      v.findViewById(R.id.user_item_img).performClick();
    } else {
      Live2Activity.forward(this, History.toCamera(h));
    }
  }

  @OnClick(value = {R.id.history_txt_edit, R.id.history_txt_cancel, R.id.history_all_select,
      R.id.history_txt_delete, R.id.center_no_data_txt})
  public void xutilsClick(View v) {
    switch (v.getId()) {
      case R.id.history_txt_edit:
        adapter1.setIsDelete(true);
        adapter2.setIsDelete(true);
        listRefresh();
        bottomContainerCancel.setVisibility(View.VISIBLE);
        bottomContainerEdit.setVisibility(View.GONE);
        break;
      case R.id.history_txt_cancel:
        adapter1.setIsDelete(false);
        adapter2.setIsDelete(false);
        listRefresh();
        bottomContainerCancel.setVisibility(View.GONE);
        bottomContainerEdit.setVisibility(View.VISIBLE);
        break;
      case R.id.history_all_select:
        deleteHistorys.clear();
        // The selection becomes a fresh list of adapter1's rows followed by adapter2's rows,
        // leaving the adapters' own lists untouched.
        deleteHistorys = new ArrayList<>(adapter1.data);
        for(History vHistory : adapter2.data){
          deleteHistorys.add(vHistory);
        }
        listRefresh();
        setDeleteNumber();
        break;
      case R.id.history_txt_delete:
        if(deleteHistorys.size()<=0){
          ToastUtils.show("请选择要删除的历史记录");
        }else{
          // Each entry is removed on its own. A DbException on one is printed and the loop goes on
          // with the rest, and the selection is cleared afterwards either way.
          for (History vHistory : deleteHistorys) {
            try {
              HistoryManager.getInstance().remove(vHistory);
            } catch (DbException e) {
              e.printStackTrace();
            }
          }
          deleteHistorys.clear();
          setDeleteNumber();
          refreshLayout.refresh();
        }
        break;
      case R.id.center_no_data_txt:
        // Here the no-data text only reloads, with no login check.
        refreshLayout.refresh();
        break;
    }
  }

  @Override
  protected void onPageUpdate(String type) {

  }

  private List<History> deleteHistorys = new ArrayList<>();
  /**
   * The icon is on when every row across both lists is selected and at least one row exists. With
   * 4 rows in adapter1, 0 in adapter2 and 4 selected, it shows yes.
   */
  private void setDeleteNumber() {
    bottomTxtDelete.setText("删除(" + deleteHistorys.size() + ")");
    if (deleteHistorys.size() >= adapter1.getCount() + adapter2.getCount() &&
        (adapter1.getCount() > 0 || adapter2.getCount() > 0)) {
      Drawable drawable = getResources().getDrawable(R.mipmap.select_yes);
      bottomTxtAllSelect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    } else {
      Drawable drawable = getResources().getDrawable(R.mipmap.select_no);
      bottomTxtAllSelect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
  }

  /**
   * Rows for one history list. isDelete decides whether each row shows a check image tied to the
   * activity's deleteHistorys.
   */
  private class Adapter extends BaseAdapter {

    private boolean isDelete = false;

    private List<History> data = new ArrayList<History>();

    public void setIsDelete(boolean isDelete) {
      this.isDelete = isDelete;
    }

    public void setData(List<History> data) {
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
        convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.activity_collect_item, null);
      }
      // h is final so the click listener below toggles this row's entry.
      final History h = data.get(position);
      if (isDelete) {
        convertView.findViewById(R.id.user_item_img).setVisibility(View.VISIBLE);
        if (deleteHistorys.contains(h)) {
          //如果列表包含h，则显示选中图片
          ((ImageView)convertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_yes);
        } else {
          //如果不包含则显示另外一张图片
          ((ImageView)convertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_no);
        }
        // The listener is rebound on each getView call because rows are reused across positions.
        // It flips this row's image directly and then updates the counter.
        final View finalConvertView = convertView;
        convertView.findViewById(R.id.user_item_img).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (deleteHistorys.contains(h)) {
              deleteHistorys.remove(h);
              ((ImageView)finalConvertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_no);
            } else {
              deleteHistorys.add(h);
              ((ImageView)finalConvertView.findViewById(R.id.user_item_img)).setImageResource(R.mipmap.select_yes);
            }
            setDeleteNumber();
          }
        });
      } else {
        // Outside delete mode the image is hidden, and the previously bound listener remains on
        // it.
        convertView.findViewById(R.id.user_item_img).setVisibility(View.GONE);
      }
      ((TextView)convertView.findViewById(R.id.user_item_name)).setText(h.getAre() + "-" + h.getName());
      ((TextView)convertView.findViewById(R.id.user_item_date)).setText("" + h.getDate());
      return convertView;
    }
  }
}
