/*
 * Binds the home news feed into rows and offers a dislike popup for each item. The context must be
 * HomeActivity, whose preferences decide whether pictures load when there is no Wi-Fi. convert
 * decodes the title, builds a relative time label, shows the comment count and picks a picture
 * layout by the item's type. Each row's dislike button gets a popAction that opens a single popup,
 * built once in the constructor, at the button's screen position.
 */
package com.jalbetia.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalbetia.HomeActivity;
import com.jalbetia.R;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.fragment.Constant;
import com.jalbetia.util.NetWorkUtil;
import com.jalbetia.util.Tools;

import java.util.LinkedList;

/**
 * 新闻列表内容的适配器
 * 
 */
public class NewsAdapter extends CommonAdapter<NewsBean> implements
		View.OnClickListener{
	/**
	 * Cast from the constructor's context; a context that is not a HomeActivity throws
	 * ClassCastException there.
	 */
	private HomeActivity mContext;
	private String newsTime;
	private PopupWindow popupWindow;
	/**
	 * Counts convert calls for the debug log only; it is never reset.
	 */
	private int getViewCount = 0;

	@SuppressWarnings("unchecked")
	public NewsAdapter(Context context, LinkedList<NewsBean> datas, int layoutId) {
		super(context, datas, layoutId);
		mContext = (HomeActivity) context;
		initPopWindow();
	}
	
	/**
	 * 实现convert方法 给该item的widgets赋值
	 */
	@Override
	public void convert(ViewHolder holder, NewsBean item) {
		/* 解码新闻标题 */
		try {
			String title = Tools.decode(item.getTitle());
			holder.setText(R.id.news_title, title);
		} catch (Exception e) {
			e.printStackTrace();
			holder.setText(R.id.news_title, item.getTitle());
		}

		holder.setText(R.id.news_source, item.getSource());
		/* 处理显示的时间 */
		Long curTime = System.currentTimeMillis();
		// item.getTime() must parse as a long, as Long.valueOf throws NumberFormatException
		// otherwise.
		Long deltaTime = curTime - Long.valueOf(item.getTime());
		long deltaMinutes = Tools.formatDuring(deltaTime, Constant.TIME_MINUTES);
		// Over 60 minutes shows hours, over 12 hours shows days, and 0 minutes shows 刚刚; a count
		// of 45 minutes gives 45分钟前.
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
		/* 设置发表时间 */
		holder.setText(R.id.news_time, newsTime);
		/* 设置评论数 */
		String commentNum = mContext.getString(R.string.comment_num);
		String comNum = String.format(commentNum, item.getComments());
		holder.setText(R.id.news_comment_num, comNum);
		// 设置仅wifi下载
		boolean isWifiDownLoad = mContext.mPreference.getBoolean("iswifidownload", false);
		boolean isWifi = NetWorkUtil.isWifi(mContext);
		if (!isWifi && isWifiDownLoad) {
			holder.getView(R.id.image_right).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
			holder.getView(R.id.layout_image_container_three).setVisibility(View.GONE);
		} else {
			// Types 0 to 3 choose no picture, a right-hand thumbnail, one large image or a
			// three-image strip.
			switch (item.getType()) {
			case 0:// 新闻无图片
				/* 设置无图模式,隐藏图片控件 */
				holder.getView(R.id.image_right).setVisibility(View.GONE);
				holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
				holder.getView(R.id.layout_image_container_three).setVisibility(View.GONE);
				break;
			case 1:// 新闻带一张图--右侧
				/* 显示右侧图片控件，隐藏其他图片控件 */
				holder.getView(R.id.image_right).setVisibility(View.VISIBLE);
				holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
				holder.getView(R.id.layout_image_container_three).setVisibility(View.GONE);
				// Decoding failures are logged and leave the picture unset.
				try {// 解码图片地址，设置显示的图片
					String imageUrl = Tools.decode(item.getPictures());
					holder.setImageRightUrl(R.id.image_right, imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:// 新闻带一张大图
				/* 显示图片布局，隐藏其他布局 */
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
			case 3:// 新闻带三张图
				/* 显示多图布局，隐藏其他布局 */
				holder.getView(R.id.image_right).setVisibility(View.GONE);
				holder.getView(R.id.layout_image_container_one).setVisibility(View.GONE);
				holder.getView(R.id.layout_image_container_three).setVisibility(View.VISIBLE);
				try {// 解码图片地址，设置显示的图片
					String imageUrl = Tools.decode(item.getPictures());
					// Up to three comma-separated URLs fill the slots left to right. More than
					// three sets none. Slots are cleared first, so none keeps a recycled picture.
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
		}

		Log.d("getViewCount", ""+getViewCount++);
		/* 设置不喜欢新闻按钮的点击监听事件 */
		holder.getView(R.id.btn_dislike).setOnClickListener(
				new popAction(mPosition));
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopWindow() {
		// The popup and its listeners are made once, so all rows share one PopupWindow and this
		// adapter handles its clicks.
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_pop2, null);

		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because, on older Android versions, PopupWindow dismisses
		// on an outside touch only when it has a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));// 设置PopupWindow弹出窗体的背景
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);// 设置动画

		Button btn_confirm = (Button) popView.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		popView.findViewById(R.id.dislike1).setOnClickListener(this);
		popView.findViewById(R.id.dislike2).setOnClickListener(this);
		popView.findViewById(R.id.dislike3).setOnClickListener(this);
		popView.findViewById(R.id.dislike4).setOnClickListener(this);
		popView.findViewById(R.id.dislike5).setOnClickListener(this);
		popView.findViewById(R.id.dislike6).setOnClickListener(this);
	}

	/**
	 * 显示popWin
	 * 
	 * @param parent
	 * @param x
	 * @param y
	 * @param postion
	 */
	public void showPop(View parent, int x, int y, final int postion) {
		// x and y are the button's own screen coordinates, so the popup's top-left corner lands on
		// the button's top-left corner.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focusable and outside-touchable are changed after the popup is shown, so update() is
		// needed to apply them to the window already on screen.
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		// Only btn_confirm acts here, dismissing the shared popup; clicks on the six dislike
		// options fall to default.
		switch (v.getId()) {
		case R.id.btn_confirm:// 确定按钮
			popupWindow.dismiss();
			break;

		default:

			break;
		}
	}

	/**
	 * Click listener that remembers the row position it was built with and opens the shared popup
	 * at the clicked button.
	 */
	public class popAction implements View.OnClickListener {
		int position;

		public popAction(int position) {// 自定义构造函数
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0]; // 该组件在屏幕上的x坐标
			int y = location[1]; // 该组件在屏幕上的y坐标
			showPop(v, x, y, position);
		}
	}
}
