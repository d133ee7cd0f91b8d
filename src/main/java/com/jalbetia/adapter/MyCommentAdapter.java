/*
 * Binds the user's own comments into rows, each showing the comment text and the decoded title of
 * its news item, prefixed with 原文:.
 */
package com.jalbetia.adapter;

import android.content.Context;

import com.jalbetia.R;
import com.jalbetia.bean.CommentBean;
import com.jalbetia.util.Tools;

import java.util.LinkedList;

public class MyCommentAdapter extends CommonAdapter<CommentBean>{

	@SuppressWarnings("unchecked")
	public MyCommentAdapter(Context context, LinkedList<CommentBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, CommentBean item) {
		//内容
		String summary = item.getText();
		// The comment text is shown as stored, without decoding.
		holder.setText(R.id.tv_comment, summary);
		// If decoding fails, the title is shown as stored.
		try {
			holder.setText(R.id.tv_news_title, "原文:"+Tools.decode(item.getItemTitle()));
		} catch (Exception e) {
			e.printStackTrace();
			holder.setText(R.id.tv_news_title, "原文:"+item.getItemTitle());
		}
	}

}
