package com.jalbetia.dao;

import android.content.ContentValues;

import com.jalbetia.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Channel cache access; rows come back as string maps, a list from listCache and a single row from
 * viewCache.
 */
public abstract interface ChannelDaoInface
{
  public abstract boolean addCache(ChannelItem item);

  public abstract boolean deleteCache(String whereClause, String[] whereArgs);

  public abstract boolean updateCache(ContentValues cv, String whereClause, String[] whereArgs);

  public abstract List<Map<String, String>> listCache(String selection, String[] selectionArgs);
  
  public abstract Map<String, String> viewCache(String selection, String[] selectionArgs);

  /**
   * 清空缓存表
   * */
  public abstract void clearFeedTable();
}
