package com.jalbetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * Adapter over a LinkedList whose rows are bound through a ViewHolder. With several layouts the
 * row layout is layoutIds[getItemViewType(position)]; the subclass then returns the matching
 * getViewTypeCount so the ListView recycles rows only within one type.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LinkedList<T> mDatas;
	/** The position being bound, set before convert runs. */
	protected int mPosition;
	private int[] mLayoutIds;

	public CommonAdapter(Context context, LinkedList<T> datas, int layoutId) {
		this(context, datas, new int[] { layoutId });
	}

	public CommonAdapter(Context context, LinkedList<T> datas, int[] layoutIds) {
		mContext = context;
		mDatas = datas;
		mLayoutIds = layoutIds;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = mLayoutIds.length == 1 ? mLayoutIds[0] : mLayoutIds[getItemViewType(position)];
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		mPosition = position;
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);

	public void convert(ViewHolder holder, T item, int position) {
		convert(holder, item);
	}
}
