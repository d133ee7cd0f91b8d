/*
 * Binds the user's saved news items into rows and lets each one be removed. convert decodes the
 * title, turns the item's time into a relative label in minutes, hours or days, shows the comment
 * count, and picks one of three picture layouts by the item's type. The remove button deletes the
 * item at its bound position, refreshes the list and writes the remaining list to ACache.
 */
package com.jalbetia.adapter;

import android.content.Context;
import android.view.View;

import com.jalbetia.R;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.fragment.Constant;
import com.jalbetia.util.ACache;
import com.jalbetia.util.Tools;

import java.util.LinkedList;

/**
 * 我的收藏界面适配器
 * 
 */
public class MyCollectionAdapter extends CommonAdapter<NewsBean> {
	/**
	 * Holds the time label built in convert and set on the row right after.
	 */
	private String newsTime;
	private Context mContext;

	@SuppressWarnings("unchecked")
	public MyCollectionAdapter(Context context, LinkedList<NewsBean> datas, int layoutId) {
		super(context, datas, layoutId);
		mContext = context;
	}

	@Override
	public void convert(ViewHolder holder, NewsBean item) {
		// mPosition is read into a final local now, so the remove listener keeps this row's index
		// even after other rows are bound.
		final int position = mPosition;
		/* 解码新闻标题 */
		try {
			// If decoding throws, the title is shown as stored.
			String title = Tools.decode(item.getTitle());
			holder.setText(R.id.news_title, title);
		} catch (Exception e1) {
			e1.printStackTrace();
			holder.setText(R.id.news_title, item.getTitle());
		}
		holder.setText(R.id.news_source, item.getSource());
		/* 处理显示的时间 */
		Long curTime = System.currentTimeMillis();
		// item.getTime() must be a string of digits; otherwise Long.valueOf throws
		// NumberFormatException, and nothing here catches it.
		Long deltaTime = curTime - Long.valueOf(item.getTime());
		long deltaMinutes = Tools.formatDuring(deltaTime, Constant.TIME_MINUTES);
		// Labels step up by size: over 60 minutes switches to hours, over 12 hours to days, and
		// exactly 0 minutes reads 刚刚. Any other count, say 45 minutes, reads 45分钟前.
		if (deltaMinutes > 60) {
			// 大于60分钟作小时处理
			long deltaHours = Tools.formatDuring(deltaTime, Constant.TIME_HOUR);
			if (deltaHours > 12) {
				// 大于12小时作天处理
				long deltaDays = Tools.formatDuring(deltaTime, Constant.TIME_DAY);
				newsTime = deltaDays + "天前";
			} else {
				newsTime = deltaHours + "小时前";
			}
		} else if (deltaMinutes == 0) {
			newsTime = "刚刚";
		} else {
			newsTime = deltaMinutes + "分钟前";
		}
		holder.setText(R.id.news_time, newsTime);
		String commentNum = mContext.getString(R.string.comment_num);
		// The comment_num string is a format pattern that takes the comment count as its argument.
		String comNum = String.format(commentNum, item.getComments());
		holder.setText(R.id.news_comment_num, comNum);
		// Type 0 hides all picture views, 1 shows the right-hand image, 2 the large single image
		// and 3 the three-image strip; only the chosen view is shown.
		switch (item.getType()) {
		case 0:
			holder.getView(R.id.image_right).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_three).setVisibility(View.GONE);
			break;
		case 1:
			holder.getView(R.id.image_right).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_three).setVisibility(View.GONE);
			// A decoding failure is logged and the image is left unset.
			try {
				String imageUrl = Tools.decode(item.getPictures());
				holder.setImageUrl(R.id.image_right, imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 2:
			holder.getView(R.id.image_right).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_one).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_image_container_three).setVisibility(View.GONE);
			try {// 解码图片地址，设置显示的图片
				String imageUrl = Tools.decode(item.getPictures());
				holder.setImageBigUrl(R.id.news_image_one_big, imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 3:
			holder.getView(R.id.image_right).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_three).setVisibility(View.VISIBLE);
			try {// 解码图片地址，设置显示的图片
				String imageUrl = Tools.decode(item.getPictures());
				// Pictures are comma-separated, and one to three URLs fill the slots left to
				// right. More than three sets none; slots are cleared first, so none keeps an
				// earlier image.
				String[] imageArrays = imageUrl.split(",");
				holder.setImageUrl(R.id.image_three_left, null);
				holder.setImageUrl(R.id.image_three_center, null);
				holder.setImageUrl(R.id.image_three_right, null);
				if (imageArrays.length == 1) {
					holder.setImageUrl(R.id.image_three_left, imageArrays[0]);
				} else if (imageArrays.length == 2) {
					holder.setImageUrl(R.id.image_three_left, imageArrays[0]);
					holder.setImageUrl(R.id.image_three_center, imageArrays[1]);
				} else if (imageArrays.length == 3) {
					holder.setImageUrl(R.id.image_three_left, imageArrays[0]);
					holder.setImageUrl(R.id.image_three_center, imageArrays[1]);
					holder.setImageUrl(R.id.image_three_right, imageArrays[2]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		// 设置删除按钮点击事件
		holder.getView(R.id.btn_dislike).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDelete(position);
			}

		});
	}

	/**
	 * 删除收藏的新闻
	 * 
	 * @param index
	 */
	protected void onDelete(int index) {
		// index must be within the list, or remove throws IndexOutOfBoundsException. The remaining
		// list is saved under the key collectionList after the view is refreshed.
		mDatas.remove(index);
		notifyDataSetChanged();
		ACache mCache = ACache.get(mContext);
		mCache.put("collectionList", mDatas);// 存入缓存
	}
}
