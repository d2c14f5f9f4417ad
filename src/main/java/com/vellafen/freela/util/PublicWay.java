package com.vellafen.freela.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**常用的方法*/
public class PublicWay {
	// 设置图片布局大小
	public static int num = 4;
	/**所有的Activity*/
	public  static List<Activity> activityList = new ArrayList<Activity>();
}
