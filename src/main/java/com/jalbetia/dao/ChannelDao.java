/*
 * Wraps the channel table. It inserts one ChannelItem per call, deletes or updates rows by a where
 * clause, and reads rows ordered by orderId into maps from column name to text. Each call gets the
 * database from the shared helper and closes its own cursor.
 */
package com.jalbetia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalbetia.bean.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel table access over SQLHelper. Rows come back ordered by orderId, each as a map from column
 * name to its text.
 */
public class ChannelDao implements ChannelDaoInface {
	private SQLHelper helper;

	public ChannelDao(SQLHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.selected);
		// insert returns -1 on failure, so false means the row was not stored. Nothing checks for
		// an existing id, so adding a channel twice stores two rows.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		// True only when at least one row was deleted; a null clause deletes every row.
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean updateCache(ContentValues cv, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Null columns select all of them, including _id; a null selection lists the whole table.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, selection, selectionArgs, null, null, SQLHelper.ORDERID);
		try {
			while (cursor.moveToNext()) {
				list.add(readRow(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The limit "1" reads only the first matching row by orderId.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, selection, selectionArgs, null, null, SQLHelper.ORDERID, "1");
		try {
			// An empty map when no row matches.
			return cursor.moveToFirst() ? readRow(cursor) : new HashMap<String, String>();
		} finally {
			cursor.close();
		}
	}

	@Override
	public void clearFeedTable() {
		// A null where clause removes every row; the count is not returned.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	private Map<String, String> readRow(Cursor cursor) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// getString turns integer columns into text; for example orderId 3 becomes "3", which
			// ChannelManage parses back.
			map.put(cursor.getColumnName(i), cursor.getString(i));
		}
		return map;
	}
}
