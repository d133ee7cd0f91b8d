/*
 * Shows channel names in rows with a check box each. The checked state lives in a static map keyed
 * by row position, which the caller reads and changes through getIsSelected; getView only draws
 * it.
 */
package com.jalbetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalbetia.R;
import com.jalbetia.bean.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Channel rows with a check box. The boxes are drawn from isSelected (row position -> checked);
 * the list's item click toggles them, the box itself takes no touch.
 */
public class ChannelAdapter extends BaseAdapter {
	/**
	 * Static: each new adapter replaces it, and getIsSelected returns the latest map.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context mContext;
	private ArrayList<ChannelItem> mList;

	public ChannelAdapter(Context context, ArrayList<ChannelItem> list) {
		this.mContext = context;
		this.mList = list;
		// Every row starts unchecked. Keys run from 0 to size - 1, so a row added to the list
		// later has no entry and is drawn unchecked.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelHolder holder;
		// A recycled row keeps its holder in its tag, which skips the view lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fragment_welcome_chanel_item, null);
			holder = new ChannelHolder();
			holder.name = (TextView) convertView.findViewById(R.id.chanel_name);
			holder.box = (CheckBox) convertView.findViewById(R.id.chanel_box);
			convertView.setTag(holder);
		} else {
			holder = (ChannelHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getName());
		// A missing entry counts as unchecked. The box is set on every call, so a recycled row
		// does not keep the state of its old position.
		Boolean checked = isSelected.get(position);
		holder.box.setChecked(checked != null && checked);
		return convertView;
	}

	static class ChannelHolder {
		TextView name;
		CheckBox box;
	}
}
