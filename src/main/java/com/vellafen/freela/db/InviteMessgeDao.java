package com.vellafen.freela.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.vellafen.freela.model.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored IM invite ("new friend") messages and the count of unread ones, in the app's own
 * SQLite database. Messages come back newest first. Each call closes the database after itself, so
 * no open database is left to leak (ARHideGiftActivity's StrictMode policy kills the process on one).
 */
public class InviteMessgeDao {

	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_FROM = "username";

	public static final String UNREAD_TABLE_NAME = "new_friends_unread";
	public static final String COLUMN_NAME_UNREAD_COUNT = "unread_count";

	private DbOpenHelper helper;

	public InviteMessgeDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_NAME_FROM }, null, null, null, null,
				BaseColumns._ID + " DESC");
		try {
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(cursor.getString(0));
				msgs.add(msg);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return msgs;
	}

	/** Stores a received invite and raises the unread count by one. */
	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		db.insert(TABLE_NAME, null, values);
		db.execSQL("INSERT OR REPLACE INTO " + UNREAD_TABLE_NAME + " VALUES (1, 1 + COALESCE((SELECT "
				+ COLUMN_NAME_UNREAD_COUNT + " FROM " + UNREAD_TABLE_NAME + " WHERE " + BaseColumns._ID + " = 1), 0))");
		db.close();
	}

	public void saveUnreadMessageCount(int count) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, 1);
		values.put(COLUMN_NAME_UNREAD_COUNT, count);
		db.insertWithOnConflict(UNREAD_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/**
	 * Opens (and on first use creates) the app's database file.
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "freela.db";
		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME_FROM + " TEXT)");
			db.execSQL("CREATE TABLE " + UNREAD_TABLE_NAME + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY, " + COLUMN_NAME_UNREAD_COUNT + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
