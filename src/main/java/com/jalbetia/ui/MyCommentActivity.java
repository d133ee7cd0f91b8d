/*
 * Shows the comments the current user has posted, fetched page by page from the server method
 * "getCommentItemByUser" inside a pull-to-refresh list. onRefresh resets the paging cursor
 * comment_id, while onLoadMore keeps it so the next page is requested. Both go through getComment,
 * whose handler uses isRefreshing to decide whether to replace or extend mCommentList. Tapping a
 * comment builds a minimal NewsBean from it and opens NewsDetailActivity.
 */
package com.jalbetia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.adapter.MyCommentAdapter;
import com.jalbetia.bean.CommentBean;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.view.PullToRefreshLayout;
import com.jalbetia.view.PullableListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivitySwipeBack implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private TextView nav_title;
    private ImageView back;
    private ListView lv_comment;
    private MyCommentAdapter myCommentAdapter;
    private PullToRefreshLayout mPullLayout;
    // id of the last loaded comment, sent with the next request
    private String comment_id = "";
    /**
     * When true, the next successful reply replaces mCommentList. When false, the reply is
     * appended.
     */
    private boolean isRefreshing;
    private boolean isFirstIn = true;
    private LinkedList<CommentBean> mCommentList = new LinkedList<>();
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mycomment);
    }

    @Override
    protected void initView() {
        nav_title = (TextView)findViewById(R.id.nav_title);
        findViewById(R.id.back).setOnClickListener(this);
        lv_comment = (PullableListView)findViewById(R.id.list_comment);
        mPullLayout = (PullToRefreshLayout)findViewById(R.id.pull_refresh_layout);
        mPullLayout.setOnRefreshListener(this);
        lv_comment.setOnItemClickListener(this);
        nav_title.setText("我的评论");
        // The automatic first load runs only while isFirstIn is true. The flag is then cleared, so
        // a later initView call on this same instance does not repeat it.
        if (isFirstIn){
            mPullLayout.autoRefresh();
            isFirstIn = false;
        }
    }

    private void getComment() {
        RequestVo vo = new RequestVo();
        vo.mRequestMethod = "getCommentItemByUser";
        // comment_id is "" on a refresh. After that it holds the id of the last comment in
        // mCommentList.
        vo.mRequestParam = new Object[] { userId, comment_id };
        RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
            @Override
            public void onSuccess(final String response, boolean isCache) {
                super.onSuccess(response, isCache);

                // The pull indicator is stopped before parsing, so it ends whatever the status or
                // parse result.
                mPullLayout.refreshFinish(0);
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getString("status").equals("OK")){
                        List<CommentBean> mList = JSON.parseArray(obj.getString("result"),CommentBean.class);
                        // On a load-more reply the page is appended and the flag is set back to
                        // true. So the flag is false only between onLoadMore and its reply.
                        if (isRefreshing) {
                            mCommentList.clear();
                        } else {
                            isRefreshing = true;
                        }
                        mCommentList.addAll(mList);
                        // An empty page keeps the existing cursor. For example, if the list ends
                        // with comment X and the next page is empty, the following load-more asks
                        // again after X.
                        if (mCommentList.size() > 0){
                            comment_id = mCommentList.getLast()
                                    .getComment_id();
                        }
                        // A new adapter is built over the same mCommentList for every successful
                        // reply.
                        myCommentAdapter = new MyCommentAdapter(MyCommentActivity.this,mCommentList,R.layout.item_mycomment);
                        lv_comment.setAdapter(myCommentAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }


    @Override
    public void onNetStateChanged(NetWorkReceiver.NetState netCode) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isRefreshing = true;
        // Clearing the cursor makes the request start from the first page again.
        comment_id = "";
        getComment();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isRefreshing = false;
        getComment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mCommentList directly, which matches because the adapter was built over
        // the same list.
        CommentBean comment = mCommentList.get(position);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // Only uuid, url and source are copied from the comment. Every other NewsBean field keeps
        // its default value.
        NewsBean bean = new NewsBean();
        bean.setUuid(comment.getItem_uuid());
        bean.setUrl(comment.getUrl());
        bean.setSource(comment.getSource());
        intent.putExtra("newsbean", bean);
        startActivity(intent);
    }
}
