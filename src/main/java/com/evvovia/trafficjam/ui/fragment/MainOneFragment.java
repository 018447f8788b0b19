/*
 * Main camera page: it loads cameras from the server, shows them grouped by area in an expandable
 * list, and offers search with suggestions from stored search history. init sets up the action
 * bar, the list adapter and the pull-to-refresh listener. Each refresh goes through initData,
 * which sends either a search or a full-list request depending on the pending search term. The
 * shared listener turns the response into groups for the adapter. Picking a history suggestion
 * fills the box and clicks the search icon. Tapping a camera opens Live2Activity. Login and logout
 * notifications switch the left action bar item.
 */
package com.evvovia.trafficjam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.evvovia.trafficjam.BaseFragment;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.ResponseCameras;
import com.evvovia.trafficjam.domain.Search;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.SearchManager;
import com.evvovia.trafficjam.module.Notification;
import com.evvovia.trafficjam.ui.Live2Activity;
import com.evvovia.trafficjam.ui.LoginActivity;
import com.evvovia.trafficjam.ui.MainActivity;
import com.evvovia.trafficjam.util.JsonUtil;
import com.evvovia.trafficjam.util.L;
import com.evvovia.trafficjam.util.ToastUtils;
import com.evvovia.trafficjam.view.ActionBarView;
import com.evvovia.trafficjam.view.ExpandableTreeView;
import com.evvovia.trafficjam.view.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainOneFragment extends BaseFragment {
    private View view = null;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout refreshLayout = null;
    @ViewInject(R.id.main_one_expand_listview)
    private ExpandableTreeView mainOneExpandListView = null;
    private Adapter adapter = null;
    @ViewInject(R.id.main_one_edt_search)
    private AutoCompleteTextView searchEditText = null;
    private ArrayAdapter arrayAdapter = null;
    @ViewInject(R.id.main_one_img_search)
    private View searchView = null;
    @ViewInject(R.id.action_bar_view)
    private ActionBarView actionBarView = null;
    /**
     * Holds a one-shot query. The search button sets it, and initData sends it once and then
     * clears it, so the next pull-down loads the full list again.
     */
    private String search = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached; injection and init run once, with the view.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.main_one_fragment, null);
            ViewUtils.inject(this, view);
            init();
        }
        return view;
    }

    @Override
    public void onPageUpdate(String type) {
        // Only the two account notifications matter here; every other type is ignored.
        if (Notification.ACTION_USER_CHANGED_LOGIN.equals(type) || Notification.ACTION_USER_CHANGED_LOGOUT.equals(type)) {
            userChanged();
        }
    }

    private void init() {
        // Starts empty and is refilled from search history on each text change.
        arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_selectable_list_item, android.R.id.text1);
        searchEditText.setAdapter(arrayAdapter);
        actionBarView.setBackgroundColor(getResources().getColor(android.R.color.white));
        actionBarView.setLeftImage(R.mipmap.user);
        actionBarView.hide(R.id.action_bar_title);
        actionBarView.show(R.id.action_bar_right);
        // Needs the injected action bar; it picks the left item from the current login state.
        userChanged();

        adapter = new Adapter();
        mainOneExpandListView.setAdapter(adapter);
        // Every load, the first one and each pull-down, calls initData from here, and initData
        // reads the pending search term.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // Starts the first load. The search button uses the same call to run a query.
        refreshLayout.refresh();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole stored history is reloaded on every keystroke. A null or empty history
                // leaves the previous suggestions unchanged.
                try
                {
                    List<Search> ss = SearchManager.getInstance().getSearchList();
                    if (ss != null && ss.size() != 0)
                    {
                        L.i(ss.toString());
                        arrayAdapter.clear();
                        arrayAdapter.addAll(ss);
                        arrayAdapter.notifyDataSetChanged();

                        // Picking a suggestion copies its toString into the box, closes the
                        // dropdown and clicks the search icon, so xutilsClick runs the query.
                        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                searchEditText.setText(arrayAdapter.getItem(position).toString());
                                searchEditText.dismissDropDown();
                                searchView.performClick();
                            }
                        });
                        // Avoids reopening a dropdown that is already showing.
                        if (!searchEditText.isPopupShowing())
                        {
                            searchEditText.showDropDown();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // A non-empty term goes to searchCameras as "searchKey"; otherwise the full list is
        // requested. For example, a box holding only spaces is trimmed to "" by xutilsClick, so it
        // falls through to the full list.
        if (!"".equals(search) && search != null) {
            Map<String, String> map = new HashMap<>();
            map.put("searchKey", search);
            H.searchCameras(map, listener);
            // Cleared as soon as the request is sent, before any response, so a failed search is
            // not retried by the next pull-down.
            search = "";
        } else {
            H.cameras(null, listener);
        }
    }

    /**
     * One listener serves both search and full-list requests, and it stops the refresh spinner in
     * both outcomes.
     */
    H.Listener listener = new H.Listener() {

        @Override
        public void onSuccess(String result) {
            refreshLayout.setRefreshing(false);
            try {
                ResponseCameras pcs = JsonUtil.fromJson(result, ResponseCameras.class);
                // Regroups the parsed response per area for the expandable list. If parsing or
                // grouping throws, the toast below appears and the adapter keeps its old data.
                List<ResponseCameras.ParseCameras> list = ResponseCameras.parse(pcs);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("暂无摄像头列表");
            }
        }

        @Override
        public void onFailure(Exception e) {
            // On failure, the spinner stops and the list keeps its previous contents, with no
            // message shown.
            refreshLayout.setRefreshing(false);
        }
    };

    private void userChanged() {
        // actionBarView is null until injection, so a notification that arrives before the view
        // exists is skipped; init calls this method again later.
        if (actionBarView != null) {
            if (AccountManager.getInstance().isUserLogined()) {
                actionBarView.show(R.id.action_bar_left_image);
                actionBarView.hide(R.id.action_bar_left_text);
                // Opening the drawer casts the host to MainActivity, so this page must be hosted
                // by that activity.
                actionBarView.setOnClickListener(R.id.action_bar_left_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).showDrawer();
                    }
                });
            } else {
                actionBarView.hide(R.id.action_bar_left_image);
                actionBarView.show(R.id.action_bar_left_text);
                // A logged-out user gets the "not logged in" text instead, and tapping it opens
                // LoginActivity.
                actionBarView.setLeftText(getResources().getString(R.string.no_login));
                actionBarView.setOnClickListener(R.id.action_bar_left_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.forward(getActivity());
                    }
                });
            }
        }
    }

    /**
     * Groups are ParseCameras entries and children are each entry's Camera list. data starts
     * empty, so every count is zero before the first load.
     */
    private class Adapter extends BaseExpandableListAdapter {
        List<ResponseCameras.ParseCameras> data = new ArrayList<>();

        /**
         * Swaps in the caller's list reference. It must not be null, because every count reads its
         * size.
         */
        public void setData(List<ResponseCameras.ParseCameras> list) {
            this.data = list;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).data.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // For example, group 1 child 2 gives 1003, and so does group 2 child 1. hasStableIds
            // returns false, so the list does not rely on these ids.
            return groupPosition + 1000 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.main_one_expand_group, null);
            }
            // Recycled rows can arrive in either state, so both branches set the background and
            // the arrow visibility. Expanded groups hide the arrow, and collapsed groups show the
            // down arrow. The number label shows the child count, such as "(5)".
            if (isExpanded) {
                convertView.setBackgroundColor(getResources().getColor(R.color.main_one_group_expand));
                convertView.findViewById(R.id.group_image).setVisibility(View.INVISIBLE);
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.activity_bg));
                convertView.findViewById(R.id.group_image).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.group_image)).setImageResource(R.mipmap.main_one_group_down);
            }
            ((TextView) convertView.findViewById(R.id.group_number)).setText("(" + data.get(groupPosition).data.size() + ")");
            ((TextView) convertView.findViewById(R.id.group_text)).setText(data.get(groupPosition).are);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.main_one_expand_child, null);
            }
            Camera camera = data.get(groupPosition).data.get(childPosition);
            convertView.setBackgroundColor(getResources().getColor(R.color.main_one_child));
            ((TextView) convertView.findViewById(R.id.child_code_name)).setText(camera.name);
            // Traffic codes: "1" shows 畅通, "2" shows 拥挤 and "3" shows 阻塞, each with its own color.
            // Any other value is shown raw in full-width parentheses with the "1" color, so a null
            // code shows as "（null）".
            if ("1".equals(camera.traffic)) {
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setText("（畅通）");
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setTextColor(getResources().getColor(R.color.main_one_child_condition3));
            } else if ("2".equals(camera.traffic)) {
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setText("（拥挤）");
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setTextColor(getResources().getColor(R.color.main_one_child_condition2));
            } else if ("3".equals(camera.traffic)) {
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setText("（阻塞）");
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setTextColor(getResources().getColor(R.color.main_one_child_condition1));
            } else {
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setText("（" + camera.traffic + "）");
                ((TextView) convertView.findViewById(R.id.child_code_condition)).setTextColor(getResources().getColor(R.color.main_one_child_condition3));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true, or child clicks would not reach xutilsOnChildClick.
            return true;
        }
    }

    @OnChildClick(value = {R.id.main_one_expand_listview})
    public boolean xutilsOnChildClick(ExpandableListView parent, View v, int groupPosition,
                                      int childPosition, long id) {
        // Looks up the camera by the clicked group and child positions in the adapter's current
        // data.
        Camera camera = adapter.data.get(groupPosition).data.get(childPosition);
        Live2Activity.forward(getActivity(), camera);
        // Returning false leaves the list's default click handling in place.
        return false;
    }

    @OnGroupClick(value = {R.id.main_one_expand_listview})
    public boolean xutilsOnGroupClick(ExpandableListView parent, View v, int groupPosition,
                                      long id) {
        // Returning false lets the list expand and collapse the group normally.
        return false;
    }

    @OnClick(value = {R.id.main_one_img_search})
    public void xutilsClick(View v) {
        switch (v.getId()) {
            case R.id.main_one_img_search: {
                // The trimmed text becomes the pending query; an empty box results in the full
                // list.
                search = searchEditText.getText().toString().trim();
                L.i(search);
                refreshLayout.refresh();
                // The term is saved to history with a "yyyy-MM-dd HH:mm" timestamp, even when it
                // is empty.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try
                {
                    SearchManager.getInstance().add(new Search(simpleDateFormat.format(new Date()), search));
                }
                catch (DbException e)
                {
                    // A history write failure is only logged; the search itself has already been
                    // requested.
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
