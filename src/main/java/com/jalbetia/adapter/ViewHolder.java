package com.jalbetia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Caches the views of one list row. A recycled row is reused only if it was inflated from the
 * same layout; otherwise a new row is inflated.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final int mLayoutId;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mLayoutId = layoutId;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder
				&& ((ViewHolder) convertView.getTag()).mLayoutId == layoutId) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = mConvertView.findViewById(id);
			mViews.put(id, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int id, String text) {
		TextView view = getView(id);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int id, int resId) {
		ImageView view = getView(id);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageUrl(int id, String url) {
		ImageView view = getView(id);
		ImageLoader.getInstance().displayImage(url, view);
		return this;
	}

	/** The right-hand thumbnail of a news row. */
	public ViewHolder setImageRightUrl(int id, String url) {
		return setImageUrl(id, url);
	}

	/** The large single picture of a news row. */
	public ViewHolder setImageBigUrl(int id, String url) {
		return setImageUrl(id, url);
	}
}
