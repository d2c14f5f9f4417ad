/*
 * Holds the tags table name and tag column, plus the _ID and _COUNT names from BaseColumns.
 */
package me.gujun.android.taggroup;

import android.provider.BaseColumns;

/**
 * 标签数据表
 *
 */
public class TagsTable implements BaseColumns {

	public static final String TABLE_NAME = "tags"; //数据表名

	public static final String TAG = "tag";		    //数据表字段：标签
	
}
