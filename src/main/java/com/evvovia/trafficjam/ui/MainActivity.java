/*
 * Hosts the main screen: four fragments in a ViewPager switched by a bottom RadioGroup. A left
 * drawer shows the user's phone and the history and collect counts, with links to the collect,
 * history and setting screens. After onCreate, a posted task runs auto-login and records the visit
 * with the server. Only a successful record starts a repeating online check every eight seconds on
 * the activity's own handler, and onDestroy stops it. Page-update tags refresh the drawer and are
 * forwarded to every fragment.
 */
package com.evvovia.trafficjam.ui;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.evvovia.trafficjam.BaseActivity;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.CollectManager;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.module.Notification;
import com.evvovia.trafficjam.ui.fragment.MainFourFragment;
import com.evvovia.trafficjam.ui.fragment.MainOneFragment;
import com.evvovia.trafficjam.ui.fragment.MainThreeFragment;
import com.evvovia.trafficjam.ui.fragment.MainTwoFragment;
import com.evvovia.trafficjam.util.L;
import com.evvovia.trafficjam.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @ViewInject(R.id.main_radio_group)
    private RadioGroup mainRadioGroup = null;

    @ViewInject(R.id.main_radio_group_one)
    private RadioButton mainRadioGroupOne = null;

    @ViewInject(R.id.main_radio_group_two)
    private RadioButton mainRadioGroupTwo = null;

    @ViewInject(R.id.main_radio_group_three)
    private RadioButton mainRadioGroupThree = null;

    @ViewInject(R.id.main_radio_group_four)
    private RadioButton mainRadioGroupFour = null;

    @ViewInject(R.id.main_drawer)
    private DrawerLayout mainDrawer = null;

    @ViewInject(R.id.main_viewpager)
    private ViewPager mainViewPager = null;

    private SimplePagerAdapter pagerAdapter = null;

    private MainOneFragment mainOneFragment = null;
    private MainTwoFragment mainTwoFragment = null;
    private MainThreeFragment mainThreeFragment = null;
    private MainFourFragment mainFourFragment = null;

    @ViewInject(R.id.main_left_txt_collect_number)
    private TextView collectNumber = null;

    @ViewInject(R.id.main_left_txt_history_number)
    private TextView historyNumber = null;

    @ViewInject(R.id.main_left_txt_phone)
    private TextView userPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        init();

        // Posted to the view's queue so auto-login and the visit record run after onCreate
        // finishes rather than inside it; the user read right after autoLogin supplies the phone
        // and device parameters.
        userPhone.post(new Runnable() {
            @Override
            public void run() {
                // 读取用户自动登录信息
                AccountManager.getInstance().autoLogin();
                // 获取访问参数
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", AccountManager.getInstance().getUser().phone);
                map.put("device", AccountManager.getInstance().getUser().device);
                // 添加访问记录
                H.visitedRecord(map, new H.Listener() {

                    @Override
                    public void onSuccess(String result) {
                        L.i("添加访问记录成功");
                        // Online polling starts only after the visit record succeeds, and only
                        // while the screen lives. A failure leaves polling off.
                        if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                            handler.post(checkIsOnLine);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        L.i("添加访问记录失败");
                    }
                });
            }
        });

        // 更新检测
        UpdateUtil.check(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callback ends the online-check chain, which otherwise reposts
        // itself indefinitely; the lifecycle check in the visit callback covers a success that
        // arrives after this point.
        handler.removeCallbacks(checkIsOnLine);
    }

    private void init() {
        // Fills the drawer header before the fragments exist; the collect count is not set here
        // and keeps its layout text until a collects-changed tag arrives.
        setUserPhone();

        // The order of this list fixes the page index the radio handler uses: one is 0, two is 1,
        // three is 2, four is 3.
        List<Fragment> list = new ArrayList<Fragment>();
        mainOneFragment = new MainOneFragment();
        mainTwoFragment = new MainTwoFragment();
        mainThreeFragment = new MainThreeFragment();
        mainFourFragment = new MainFourFragment();
        list.add(mainOneFragment);
        list.add(mainTwoFragment);
        list.add(mainThreeFragment);
        list.add(mainFourFragment);
        // The fields keep references to the same fragments the adapter serves, so onPageUpdate can
        // reach them directly.
        pagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), list);
        mainViewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three neighbours any page can have, so all four fragments stay
        // attached while the user switches pages.
        mainViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it serves only the online-check chain.
     */
    private Handler handler = new Handler();

    private void setUserPhone() {
        if (AccountManager.getInstance().isUserLogined()) {
            userPhone.setText(AccountManager.getInstance().getUser().phone);
        } else {
            userPhone.setText("***********");
        }
        // A failure reading history is printed and leaves the previous count on screen.
        try {
            historyNumber.setText("" + HistoryManager.getInstance().getHistoryList().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Thread used only as a Runnable on handler, so each check runs on the main thread.
     * H.checkIsOnline receives null for both arguments. Each run reposts itself 8000 ms later, so
     * the chain continues until onDestroy removes it.
     */
    private Thread checkIsOnLine = new Thread() {
        @Override
        public void run() {
            H.checkIsOnline(null, null);
            handler.postDelayed(checkIsOnLine, 8 * 1000);
        }
    };

    public void showDrawer() {
        // Null-checked so a call before injection does nothing.
        if (mainDrawer != null) {
            mainDrawer.openDrawer(Gravity.LEFT);
        }
    }

    public void closeDrawer() {
        if (mainDrawer != null) {
            mainDrawer.closeDrawers();
        }
    }

    @OnClick({R.id.main_left_rela_collect, R.id.main_left_rela_history, R.id.main_left_rela_setting})
    public void xutilsClick(View v) {
        // Each entry opens its screen and then closes the drawer, so the drawer is shut when the
        // user returns.
        switch (v.getId()) {
            case R.id.main_left_rela_collect:
                CollectActivity.forward(MainActivity.this);
                mainDrawer.closeDrawers();
                break;
            case R.id.main_left_rela_history:
                HistoryActivity.forward(MainActivity.this);
                mainDrawer.closeDrawers();
                break;
            case R.id.main_left_rela_setting:
                SettingActivity.forward(MainActivity.this);
                mainDrawer.closeDrawers();
                break;
            default:
                break;
        }
    }

    @OnRadioGroupCheckedChange(R.id.main_radio_group)
    public void xutilsOnCheckedChanged(RadioGroup group, int checkedId) {
        // Selecting a button moves the pager to the matching index and recolours the buttons,
        // passing the chosen one first.
        switch (checkedId) {
            case R.id.main_radio_group_one:
                mainViewPager.setCurrentItem(0);
                radioGroupChanged(mainRadioGroupOne, mainRadioGroupTwo, mainRadioGroupThree, mainRadioGroupFour);
                break;
            case R.id.main_radio_group_two:
                mainViewPager.setCurrentItem(1);
                radioGroupChanged(mainRadioGroupTwo, mainRadioGroupOne, mainRadioGroupThree, mainRadioGroupFour);
                break;
            case R.id.main_radio_group_three:
                mainViewPager.setCurrentItem(2);
                radioGroupChanged(mainRadioGroupThree, mainRadioGroupTwo, mainRadioGroupOne, mainRadioGroupFour);
                break;
            case R.id.main_radio_group_four:
                mainViewPager.setCurrentItem(3);
                radioGroupChanged(mainRadioGroupFour, mainRadioGroupTwo, mainRadioGroupOne, mainRadioGroupThree);
                break;
            default:
                break;
        }
    }

    /**
     * Element 0 gets the highlight colour and elements 1 to 3 the normal colour, so callers must
     * pass all four buttons with the chosen one first; fewer than four throws
     * ArrayIndexOutOfBoundsException.
     */
    private void radioGroupChanged(RadioButton... radioButton) {
        radioButton[0].setTextColor(getResources().getColor(R.color.main_navi_selct));
        radioButton[1].setTextColor(getResources().getColor(R.color.main_navi));
        radioButton[2].setTextColor(getResources().getColor(R.color.main_navi));
        radioButton[3].setTextColor(getResources().getColor(R.color.main_navi));

    }

    @Override
    protected void onPageUpdate(String tag) {
        // 改变该界面
        if (tag.equals(Notification.ACTION_USER_CHANGED_LOGOUT) || tag.equals(Notification.ACTION_USER_CHANGED_LOGIN)) {
            setUserPhone();
        } else if (tag.equals(Notification.ACTION_COLLECTS_CHANGED)) {
            collectNumber.setText("" + CollectManager.getInstance().getCollectList().size());
        }

        // Every tag reaches all four fragments, including tags already handled above.
        mainOneFragment.onPageUpdate(tag);
        mainTwoFragment.onPageUpdate(tag);
        mainThreeFragment.onPageUpdate(tag);
        mainFourFragment.onPageUpdate(tag);
    }

    /**
     * Serves the prebuilt fragments by position from the list it was given; the list is held by
     * reference, not copied.
     */
    public final class SimplePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> listFragments;

        public SimplePagerAdapter(FragmentManager fm, List<Fragment> al) {
            super(fm);
            this.listFragments = al;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default answer, so notifyDataSetChanged leaves existing pages in place.
            return super.getItemPosition(object);
        }
    }
}
