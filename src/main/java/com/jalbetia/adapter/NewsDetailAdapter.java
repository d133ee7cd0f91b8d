/*
 * Binds a mixed list of title, image and table items to list rows, picking a row layout per item
 * class. getItemViewType maps each item's class to type 0, 1 or 2, and convert switches on that
 * type to fill text views or start an image load. Image rows open WatchPhotoActivity when tapped,
 * and each finished load is shown through Tools.getScaledBitmap.
 */
package com.jalbetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jalbetia.R;
import com.jalbetia.bean.ImageBean;
import com.jalbetia.bean.TableBean;
import com.jalbetia.bean.TitleBean;
import com.jalbetia.ui.WatchPhotoActivity;
import com.jalbetia.util.Logger;
import com.jalbetia.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.LinkedList;

public class NewsDetailAdapter extends CommonAdapter<Object> {
	private ImageLoader mImageLoader;
	/**
	 * Running count of convert calls, only written to the debug log and never reset.
	 */
	private int getViewCount;

	public NewsDetailAdapter(Context context, LinkedList<Object> datas, int layoutId) {
		super(context, datas, layoutId);
		mImageLoader = ImageLoader.getInstance();
	}

	public NewsDetailAdapter(Context context, LinkedList<Object> datas, int[] layoutIds) {
		super(context, datas, layoutIds);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void convert(ViewHolder holder, Object item) {
	}

	@Override
	public void convert(ViewHolder holder, Object item,int position) {
		super.convert(holder,item, position);
		Logger.d("TAG", " " + getViewCount++);
		// Declared final because the anonymous click and loading listeners below capture them.
		final ImageView imageView;
		final ImageBean imageBean;
		switch (getItemViewType(position)) {
		case 0:
			holder.setText(R.id.item_text, ((TitleBean) item).getValue());
			break;
		case 1:
			imageBean= (ImageBean) item;
			imageView = (ImageView) holder.getView(R.id.item_image);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							WatchPhotoActivity.class);
					intent.putExtra("imageUrl",imageBean.getUrl());
					// The extra named position carries the clicked view's id, not the row index.
					intent.putExtra("position", v.getId());
					mContext.startActivity(intent);
				}
			});
			
			// The load is tied to this view, so a recycled row drops an earlier row's load; the
			// listener then sets the bitmap scaled with Tools.
			mImageLoader.displayImage(imageBean.getUrl(), imageView, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					imageView.setImageBitmap(Tools.getScaledBitmap(mContext, loadedImage));
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			break;
		case 2:
			TableBean tableBean = (TableBean) item;
			holder.setText(R.id.table_left, tableBean.getTableLeft());
			holder.setText(R.id.table_right, tableBean.getTableRight());
			break;
		}
	}
	
	/**
	 * Types are chosen by class: TitleBean is 0, ImageBean is 1 and TableBean is 2; any other item
	 * gets CommonAdapter's type.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mDatas.get(position) instanceof TitleBean){
			return 0;
		}else if(mDatas.get(position) instanceof ImageBean){
			return 1;
		}else if(mDatas.get(position) instanceof TableBean){
			return 2;
		}else 
		return super.getItemViewType(position);
	}
	
	/**
	 * Android requires every value from getItemViewType to lie between 0 and this count minus one,
	 * so 3 covers types 0 to 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
}
