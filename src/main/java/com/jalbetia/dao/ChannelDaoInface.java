/*
 * Declares cache operations for channel items: add one ChannelItem; delete, update, list or view
 * rows chosen by a where clause with bound arguments, each row returned as a string map; and clear
 * the whole table.
 */
package com.jalbetia.dao;

import android.content.ContentValues;

import com.jalbetia.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface
{
  boolean addCache(ChannelItem item);

  boolean deleteCache(String whereClause, String[] whereArgs);

  boolean updateCache(ContentValues cv, String whereClause, String[] whereArgs);

  List<Map<String, String>> listCache(String selection, String[] selectionArgs);
  
  Map<String, String> viewCache(String selection, String[] selectionArgs);

  /**
   * 清空缓存表
   * */
  void clearFeedTable();
}
