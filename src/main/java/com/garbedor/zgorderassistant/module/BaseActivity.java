/*
 * An abstract base for the app's activities. onCreate registers the crash handler, appends the
 * class name to MyApplication.jumpActivityList and adds the instance to
 * MyApplication.activityInfo; onDestroy removes only the instance. onResume and onPause report the
 * page name and session time to Umeng MobclickAgent. Subclasses must implement four abstract
 * hooks, which this class itself never calls.
 */
package com.garbedor.zgorderassistant.module;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.example.BaseParentActivity;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.MyApplication;
import com.garbedor.zgorderassistant.common.util.CrashHandler;

import java.util.ArrayList;

public abstract class BaseActivity extends BaseParentActivity{


    private ProgressDialog pBar;
    private Handler updateVersionHandler = new Handler();



    /**
     * 页面底层跳转 统一记录list
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate and passes the application context, so the handler holds no
        // reference to a single activity.
        processCrash();
        processJumpActivityList();
        // Paired with the removal in onDestroy, so activityInfo holds only activities that have
        // not yet been destroyed.
        MyApplication.activityInfo.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityInfo.remove(this);
    }

    /**
     * 错误信息捕获
     */
    private void processCrash() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }

    /**
     * 跳转链表
     */
    private void processJumpActivityList() {
        // 添加activity到跳转list
        if (MyApplication.jumpActivityList == null) {
            MyApplication.jumpActivityList = new ArrayList<String>();
        }
        // A name is added on each creation, duplicates included, and nothing in this class removes
        // it, so the list grows by one for every activity created.
        MyApplication.jumpActivityList.add(getClass().getName());
        if (MyApplication.jumpActivityList.size() > 0) {
            for (int i = MyApplication.jumpActivityList.size() - 1; i >= 0 && i < MyApplication.jumpActivityList.size(); i--) {
            }
        }
    }



    /**
     * Subclasses must supply these four hooks and decide when to call them.
     */
    public abstract void findViewFromLayout();
    public abstract void processUIByNet();
    public abstract void getDataFromOtherComponent();
    public abstract void processUI();


    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume runs first. onPause mirrors these calls in the same order, page end
        // before session pause, under the same page name.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
