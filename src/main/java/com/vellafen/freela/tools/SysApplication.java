package com.vellafen.freela.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellafen.freela.huanxin.DemoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It gives the app-wide Context, sets up the image loader and the IM
 * helper at start, and keeps three lists of open activities so that a group of screens can be
 * closed at once: exit() closes those added with addActivity, exit1() those added with
 * addActivity1, exit3() those added with addActivity2.
 */
public class SysApplication extends Application {

    private static SysApplication instance;
    private static Context context;

    private final List<Activity> activityList = new ArrayList<Activity>();
    private final List<Activity> activityList1 = new ArrayList<Activity>();
    private final List<Activity> activityList2 = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        initImageLoader(this);
        DemoHelper.getInstance().init(this);
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Sets up Universal-Image-Loader once; later calls leave the first set-up in place.
     */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Display options of the app's images: kept in memory and on disk, turned by their EXIF data.
     */
    public static DisplayImageOptions initoptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void addActivity1(Activity activity) {
        activityList1.add(activity);
    }

    public void addActivity2(Activity activity) {
        activityList2.add(activity);
    }

    public void exit() {
        finishAll(activityList);
    }

    public void exit1() {
        finishAll(activityList1);
    }

    public void exit3() {
        finishAll(activityList2);
    }

    private static void finishAll(List<Activity> activities) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
