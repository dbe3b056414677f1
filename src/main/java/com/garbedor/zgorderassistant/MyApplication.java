/*
 * Application class holding static navigation state: jumpActivityList, a history of activity class
 * names, and activityInfo, the live activities. The back-navigation methods read the entry just
 * before a page's own entry to find where to return. getBackFragmentPage strips a trailing page
 * digit that setBackFragmentPage appended, so it has to run before getBackClass, which removes the
 * page's entry and everything after it. The finish methods resolve a class by name and call finish
 * reflectively on each live activity of exactly that class. onCreate configures analytics and the
 * request utility.
 */
package com.garbedor.zgorderassistant;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.example.ConfigUtil;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.common.util.ProcessCodeType;
import com.garbedor.zgorderassistant.module.login.LoginActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Class names, oldest first; the newest entry can carry one appended page digit, which
     * Class.forName cannot resolve until that digit is stripped.
     */
    public static ArrayList<String> jumpActivityList = new ArrayList<String>();
    /**
     * 当前存活的Activity, BaseActivity创建时加入、销毁时移除
     */
    public static List<Activity> activityInfo = new ArrayList<Activity>();
    /**
     * Scratch values of getBackClass; backClass keeps the last resolved class, and that class is
     * returned again if a later lookup fails.
     */
    private static int currentClassPosition;
    private static String jumpToWhere;
    private static Class<?> backClass;
    public static String fragmentPage;
    public static Map<String, Long> timeMap;

    private int newVerCode = 0;
    private String newVerName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics debug mode follows BuildConfig.DEBUG, which is false here.
        MobclickAgent.setDebugMode(BuildConfig.DEBUG);
        //注册请求返回码工具类
        ConfigUtil.registerProcessCodeType(ProcessCodeType.class);
        //进行请求工具类的配置的加载
        new ConfigUtil(this);
    }

    /**
     * 登录式关闭所有用过的Activity
     *
     * @方法名称 clearAllActivity
     */
    public static void clearAllActivity() {
        // Walks from the newest entry back; the bounds check skips an index that lies beyond the
        // end if the list has shrunk meanwhile.
        for (int i = jumpActivityList.size() - 1; i >= 0; i--) {
            if (i < jumpActivityList.size()) {
                try {
                    Method method = null;
                    final Class<?> cls = Class.forName(jumpActivityList.get(i));
                    // The running pages of this class are finished. Any failure is printed and
                    // swallowed.
                    method = cls.getMethod("finish");
                    // Iterates a copy of the live list and matches the exact class, so subclass
                    // instances are not finished.
                    for (Activity activity : new ArrayList<Activity>(activityInfo)) {
                        if (activity.getClass() == cls) {
                            method.invoke(activity);
                        }
                    }
                    // An entry is removed only after its lookup and finish calls succeed; one that
                    // throws, such as a name with a page digit, stays in the list.
                    jumpActivityList.remove(i);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 关闭指定Activity
     *
     * @方法名称 finishAssignActivity
     * @param activityName
     */
    public static void finishAssignActivity(String activityName) {
        // Finishes live instances only; jumpActivityList is left unchanged.
        try {
            Method method = null;
            final Class<?> cls = Class.forName(activityName);
            method = cls.getMethod("finish");
            // 关闭正在运行的该类页面
            for (Activity activity : new ArrayList<Activity>(activityInfo)) {
                if (activity.getClass() == cls) {
                    method.invoke(activity);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取该activity的上一个页面的类名
     *
     * @方法名称 getBackClass
     * @param className 点击返回的页面
     * @return 点击返回页面的类名
     */
    public static Class getBackClass(String className) {
        Log.i("application", jumpActivityList.size() + "");
        for (int i = 0; i < jumpActivityList.size(); i++) {
            Log.i("activityname", jumpActivityList.get(i));
        }

        try {
            // className must sit at index 1 or later: if it is absent (-1) or first, the get below
            // throws IndexOutOfBoundsException, which is not caught here.
            currentClassPosition = jumpActivityList.indexOf(className);
            Log.i("application+currentClassPosition", currentClassPosition + "");
            Log.i("application+size", jumpActivityList.size() + "");
            jumpToWhere = jumpActivityList.get(currentClassPosition - 1);

            // Example: with [A, B, C, D] and className C, position is 2 and jumpToWhere is B;
            // indices 3 then 2 are removed, leaving [A, B], and B's class is returned.
            if (jumpActivityList.size() > currentClassPosition) {
                for (int i = jumpActivityList.size() - 1; i >= currentClassPosition; i--) {
                    Log.i("deleteapplication", i + "");
                    jumpActivityList.remove(i);
                }

            } else {
                jumpActivityList.remove(jumpActivityList.size() - 1);
            }

            // If the previous entry still has a page digit, this throws; the exception is printed
            // and the earlier backClass is returned.
            backClass = Class.forName(jumpToWhere);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return backClass;
    }

    /**
     * 获取上一个页面记录的Fragment页码，并从其记录中去掉该页码
     *
     * @方法名称 getBackFragmentPage
     * @param currentClassName 点击返回的页面
     * @return 上一个页面的Fragment页码，没有则返回null
     */
    public static String getBackFragmentPage(String currentClassName) {
        int position = jumpActivityList.indexOf(currentClassName);
        // Same index rule as getBackClass: the current name must exist at index 1 or later, or get
        // throws.
        String jumpWhere = jumpActivityList.get(position - 1);

        String numString = jumpWhere.substring(jumpWhere.length() - 1);
        Log.i("myapplication getBackFragmentPage", numString);
        Log.i("myapplication getBackFragmentPage", jumpWhere);
        // Only the last character is tested, so only pages 0 to 9 round-trip; for example,
        // MainActivity3 yields "3", and the entry becomes MainActivity at the same index.
        if (numString.matches("[0-9]")) {
            jumpActivityList.remove(position - 1);
            String value = jumpWhere.substring(0, jumpWhere.length() - 1);
            jumpActivityList.add(position - 1, value);
        } else {
            numString = null;
        }

        return numString;
    }

    /**
     * 设置Fragment页面参数
     */
    public static void setBackFragmentPage(int page) {
        // Appends the page to the newest entry, so MainActivity with page 2 becomes MainActivity2;
        // on an empty list, remove throws.
        String sourcePageString = jumpActivityList.remove(jumpActivityList.size() - 1);
        String targetPageString = sourcePageString + page;
        jumpActivityList.add(targetPageString);
    }

    /**
     * 关闭已用过的登录页面
     *
     * @方法名称 finishLoginActivity
     */
    public static void finishLoginActivity() {
        try {
            Method method = null;
            // Resolves LoginActivity by name and finishes its live instances; the history list is
            // not touched.
            final Class<?> cls = Class.forName(LoginActivity.class.getName());
            method = cls.getMethod("finish");
            // 关闭正在运行的该类页面
            for (Activity activity : new ArrayList<Activity>(activityInfo)) {
                if (activity.getClass() == cls) {
                    method.invoke(activity);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
