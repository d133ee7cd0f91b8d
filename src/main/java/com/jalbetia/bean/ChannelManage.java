package com.jalbetia.bean;

import com.jalbetia.dao.ChannelDao;
import com.jalbetia.dao.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and stores the user's channels (selected = 1) and the other channels (selected = 0).
 */
public class ChannelManage {
	private static ChannelManage channelManage;

	/**
	 * Default channels, ids 1 to 6 in this order; stored as other channels while the table is empty.
	 */
	private static final String[] DEFAULT_CHANNELS = { "推荐", "热点", "科技", "体育", "财经", "娱乐" };

	private ChannelDao channelDao;

	private ChannelManage(SQLHelper helper) {
		channelDao = new ChannelDao(helper);
	}

	/**
	 * The one instance; the first call fills an empty table with the default channels.
	 */
	public static ChannelManage getManage(SQLHelper helper) {
		if (channelManage == null) {
			channelManage = new ChannelManage(helper);
			if (channelManage.channelDao.listCache(null, null).isEmpty()) {
				List<ChannelItem> list = new ArrayList<ChannelItem>();
				for (int i = 0; i < DEFAULT_CHANNELS.length; i++) {
					list.add(new ChannelItem(i + 1, DEFAULT_CHANNELS[i], i, 0));
				}
				channelManage.saveOtherChannel(list);
			}
		}
		return channelManage;
	}

	/**
	 * The user's channels by orderId (an ArrayList).
	 */
	public List<ChannelItem> getUserChannel() {
		return getChannel("1");
	}

	/**
	 * The other channels by orderId (an ArrayList).
	 */
	public List<ChannelItem> getOtherChannel() {
		return getChannel("0");
	}

	/**
	 * Stores the list as the user's channels, each with its list position as orderId.
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		saveChannel(userList, 1);
	}

	/**
	 * Stores the list as other channels, each with its list position as orderId.
	 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		saveChannel(otherList, 0);
	}

	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	private List<ChannelItem> getChannel(String selected) {
		List<Map<String, String>> rows = channelDao.listCache(SQLHelper.SELECTED + " = ?", new String[] { selected });
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> row = rows.get(i);
			list.add(new ChannelItem(Integer.parseInt(row.get(SQLHelper.ID)), row.get(SQLHelper.NAME),
					Integer.parseInt(row.get(SQLHelper.ORDERID)), Integer.parseInt(row.get(SQLHelper.SELECTED))));
		}
		return list;
	}

	private void saveChannel(List<ChannelItem> list, int selected) {
		for (int i = 0; i < list.size(); i++) {
			ChannelItem item = list.get(i);
			item.setOrderId(i);
			item.selected = selected;
			channelDao.addCache(item);
		}
	}
}
