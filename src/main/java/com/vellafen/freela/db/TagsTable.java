/*
 * Names the tags table and its tag column for database code.
 */
package com.vellafen.freela.db;

import android.provider.BaseColumns;

public class TagsTable implements BaseColumns {

    public static final String TABLE_NAME="tags";
    public static final String TAG="tag";
}
