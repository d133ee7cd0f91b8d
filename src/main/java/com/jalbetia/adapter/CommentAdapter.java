/*
 * Binds comment rows for a list shown inside NewsDetailActivity and lets the user like a comment.
 * convert fills in the name, text, time, like count, liked state and avatar from a CommentBean,
 * then hooks up the like button. A click on an unliked comment calls zanNews. zanNews sends a
 * likeItem request with the activity's user id and the comment id, and flips the bean's isLike
 * flag once the server answers with status OK.
 */
package com.jalbetia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalbetia.R;
import com.jalbetia.bean.CommentBean;
import com.jalbetia.ui.NewsDetailActivity;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.Tools;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends CommonAdapter<CommentBean> {
	private LinkedList<CommentBean> mCommList;
	@SuppressWarnings("unchecked")
	public CommentAdapter(Context context, LinkedList<CommentBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
		mCommList = datas;
	}

	@Override
	public void convert(final ViewHolder holder, final CommentBean item) {
		// 设置用户名
		if(item.getUser_name().equals("")){
			holder.setText(R.id.user_name, mContext.getString(R.string.comment_default_name));
		} else {
			holder.setText(R.id.user_name, item.getUser_name());
		}
		holder.setText(R.id.comment_content, item.getText());
		holder.setText(R.id.comment_time, item.getTime());
		holder.setText(R.id.comment_num, item.getLike());
		// isLike 0 means not liked; any other value marks the button selected.
		if (item.getIsLike() == 0) {
			holder.getView(R.id.comment_zan).setSelected(false);
		} else {
			holder.getView(R.id.comment_zan).setSelected(true);
		}
		//设置头像图片
		try {
			if(!item.getHead_photo().equals("")) {
				holder.setImageUrl(R.id.user_thumb, Tools.decode(item.getHead_photo()));
			} else {
				holder.setImageResource(R.id.user_thumb, R.drawable.icon_comment_default);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		//点赞按钮
		holder.getView(R.id.comment_zan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is marked selected at once, before the server replies; the bean's
				// flag changes only in zanNews's success callback.
				if (item.getIsLike() == 0) {
					zanNews(item, holder);
					v.setSelected(true);
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.error_has_zan), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 对评论点赞
	 * 
	 * @param item
	 * @param holder
	 */
	private void zanNews(final CommentBean item, final ViewHolder holder) {
		// mContext must be a NewsDetailActivity, or this cast throws ClassCastException.
		String userId = ((NewsDetailActivity)mContext).userId;
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "likeItem";
		vo.mRequestParam = new Object[] { userId, item.getComment_id()};// 设置要请求的方法，并设置其参数
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
			public void onSuccess(final String response, boolean isCache) {
				super.onSuccess(response, isCache);
				Log.d("TAG", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if (status.equals("OK")) {
						if (item.getIsLike() == 0) {
							item.setIsLike(1);
						} else {
							item.setIsLike(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
