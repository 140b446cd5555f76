/*
 * Hosts the app's main screen: a DrawerLayout with the menu fragment in the left drawer and the
 * home fragment in the content area. Taps on menu items arrive in onMenuItemClick, keyed by their
 * title text, and start the offline reader service, open settings in the content area, open the
 * about page or share the app. Analytics are paused and resumed along with the activity, and an
 * update check runs on create.
 */
package com.calbedor.xizang.gov.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.lib.util.fragment.FragmentUtil;
import com.calbedor.lib.view.TopBar;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.calbedor.xizang.gov.fragment.HomeFragment;
import com.calbedor.xizang.gov.fragment.MenuFragment;
import com.calbedor.xizang.gov.fragment.SettingFragment;
import com.calbedor.xizang.gov.fragment.XZWebViewFragment;
import com.calbedor.xizang.gov.server.OfflineReaderServer;
import com.calbedor.xizang.gov.util.ShareHelper;
import com.calbedor.xizang.gov.util.UpdateHelper;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends FragmentActivity implements MenuFragment.OnMenuItemClickListenter {

    private DrawerLayout mDrawerLayout;
    private Fragment mLeftMenuFragment ;
    private FrameLayout mLeftFramLayout;
    private Fragment mConentFragment;
    TopBar topBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        topBar= (TopBar) findViewById(R.id.topbar);
        mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer);

        mLeftMenuFragment= createLeftMenu();
        mConentFragment=createContent();


        mLeftFramLayout= (FrameLayout) findViewById(R.id.left_drawer);
        FragmentManager fm=getSupportFragmentManager();
        // Both fragments go in through one transaction, so the drawer and the content appear
        // together.
        fm.beginTransaction().replace(R.id.left_drawer, mLeftMenuFragment).replace(R.id.content,mConentFragment).commit();
        UpdateHelper.checkUpdate(this,false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent is told about each pause here and each resume below, so that it can track
        // session time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 设置主界面
     */
    protected  Fragment createContent(){
        // Being protected, this and createLeftMenu can be overridden in a subclass to put other
        // fragments in place.
        return new HomeFragment();
    }

    /**
     * 设置左侧菜单界面
     */
    protected  Fragment createLeftMenu(){
        MenuFragment menu=new MenuFragment();
        // This activity registers as the menu's listener, so menu taps come back through
        // onMenuItemClick.
        menu.setListenter(this);
        return menu;
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public void onLeftButClick(View view) {
        // Toggles the drawer: it opens when closed and every drawer closes when it is open. The
        // view argument isn't used, so null is accepted.
        if (!mDrawerLayout.isDrawerOpen(mLeftFramLayout)) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    //来到搜索界面 
    public void onRightBtnClick(View view) {
        //切换到另外一个页面
        startActivity(new Intent(this,SearchActivity.class));
    }

    @Override
    public void onMenuItemClick(String title) {

        // A menu tap is made while the drawer is open, so this toggle closes it before the chosen
        // action runs.
        onLeftButClick(null);
        Class clazz=null;
        // Items are matched by their exact displayed title; a title that matches no case does
        // nothing after the drawer toggle.
        switch (title){
            case "离线阅读":
                //开启服务
                startService(new Intent(this,OfflineReaderServer.class));
                break;

            case "设置":
                clazz= SettingFragment.class;
                break;
            case "关于我们":
                //显示一个网页
                FragmentUtil.startFragmentActivity(this,
                        XZConstant.URL_ABOUT,
                        XZWebViewFragment.class,"关于我们");
                break;
            case "推荐给朋友":
                share();
                break;
        }

        if(clazz!=null) {
            FragmentManager fm = getSupportFragmentManager();

            // Popping the top entry before adding a new one keeps repeated taps on settings from
            // piling up entries on the back stack.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            //添加场景动画
            fm.beginTransaction().setCustomAnimations(R.anim.anim_enter,R.anim.anim_exit)
                    .replace(R.id.content, Fragment.instantiate(this, clazz.getName()))
                    .addToBackStack(null)
                    .commit();
        }

    }

    private void share(){
        // Shares a fixed app name, tagline, download page and icon image, independent of any
        // screen state.
        ShareHelper.showShare(this, "西藏自治区APP","下载APP，走进西藏","http://www.portal.example/mobile/index.html","http://www.portal.example/mobile/images/ic_launcher.png",null);
    }

    private void offlineReader(){

    }

}
