/*
 * Shows one news channel as a pull-to-refresh list that mixes cached rows with fresh server items.
 * The view is inflated once and kept; on that first build it counts and shows up to ten cached
 * rows for the channel and asks the pull layout to refresh. A refresh calls the server, tags each
 * returned item with the channel, puts the batch at the head of newsList, shows a count banner and
 * saves the batch to the LitePal store. Load-more reads the next cached page on a worker thread
 * and appends it through mHandler, with mCurIndex and totalCount steering that paging.
 */
package com.jalbetia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalbetia.HomeActivity;
import com.jalbetia.R;
import com.jalbetia.adapter.NewsAdapter;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.ui.NewsDetailActivity;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;
import com.jalbetia.view.PullToRefreshLayout;
import com.jalbetia.view.PullableListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class FragmentNews extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private View rootView;
	private HomeActivity mContext;
	private boolean isFirstIn = true;
	/**
	 * Backs the adapter directly: refreshes insert at the head, load-more appends at the tail, and
	 * item clicks index into it by list position.
	 */
	private LinkedList<NewsBean> newsList = new LinkedList<NewsBean>();
	private NewsAdapter mNewsAdapter;
	private boolean isRefreshing = true;
	private ImageView mDetailLoading;
	Activity activity;
	private int newsId;
	private PullableListView mListView;
	private PullToRefreshLayout mPullLayout;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	/**
	 * Offset of the last cached page read; it starts at 0 for the first ten rows and grows by 10
	 * on each load-more.
	 */
	private int mCurIndex=0;
	private String channel;
	private int totalCount=0;//总记录条数

	/**
	 * Stores the channel name under "text", which onCreateView uses as the cache filter and
	 * getData sends to the server, and the id under "id".
	 */
	public static FragmentNews getInstance(String text, int id)
	{
		FragmentNews mInstance = new FragmentNews();
		Bundle args = new Bundle();
		args.putString("text", text);
		args.putInt("id", id);
		mInstance.setArguments(args);
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsId = getArguments().getInt("id");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.channel=getArguments().getString("text");
		// The view is built once per fragment instance, and later calls reuse it with its list.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_news2, null);
			// Counts this channel's cached rows before any refresh saves more; load-more pages up to
			// it, as the rows a refresh saves are already shown on top.
			totalCount=DataSupport.where("localchannel = ?",channel).count(NewsBean.class);
			initView(rootView);
			// Any cached row in the table passes this check, but only this channel's rows are
			// read; when none match, no adapter is set until a refresh returns items.
			if(DataSupport.count(NewsBean.class)>0){
				List<NewsBean>tempnewsList= DataSupport.where("localchannel = ?",channel).limit(10).offset(mCurIndex).find(NewsBean.class);
				
				newsList.addAll(tempnewsList);
				if (newsList.size() > 0) {
					mNewsAdapter = new NewsAdapter(getActivity(), newsList, R.layout.fragment_news_list_item);
					mListView.setAdapter(mNewsAdapter);
				}
			}
		} 
		// A kept view can still sit in its old container, and adding a view that has a parent
		// throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	

	private void initView(View view) {
		
		mPullLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
		// 手动刷新
		mPullLayout.setOnRefreshListener(this);
		mListView = (PullableListView) view.findViewById(R.id.mListView);
		notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
		notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
		mListView.setOnItemClickListener(this);
		if (isFirstIn) {
			mPullLayout.autoRefresh();
			isFirstIn = false;
		}

	}
	
	private void getData() {
		String title = getArguments().getString("text");
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "getItermsofType";
		// Positional parameters: the user id from the host activity, the fixed string "week", the
		// channel name and an empty last value.
		vo.mRequestParam = new Object[] {mContext.userId,"week",title,""};
		RequestClient.getDataFromServer(vo, new ResponseHandler<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String response, boolean isCache) {
				// Called before parsing, so a reply that fails to parse still ends the refresh;
				// onFailed passes 1 instead of 0.
				mPullLayout.refreshFinish(0);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getString("status").equals("OK")) {
						String result = obj.getString("result");
						List<NewsBean> list = JSON.parseArray(result, NewsBean.class);
						if (list.size() > 0) {
							for(int i=0;i<list.size();i++){
								list.get(i).setLocalchannel(channel);
								// The batch goes on top in server order: a, b, c stay a, b, c.
								newsList.add(i, list.get(i));
								initNotify(list.size());
							}
							
							if (mNewsAdapter == null) {
								mNewsAdapter = new NewsAdapter(getActivity(), newsList, R.layout.fragment_news_list_item);
								mListView.setAdapter(mNewsAdapter);
							} else {
								mNewsAdapter.notifyDataSetChanged();
							}
							// Saved after display with the channel tag set, so a later build finds
							// these rows through the localchannel query.
							DataSupport.saveAll(list);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "加载失败!",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailed(Object obj) {
				mPullLayout.refreshFinish(1);
				Toast.makeText(getActivity(), "加载失败!",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a HomeActivity; getData reads its userId and initNotify its strings.
		mContext = (HomeActivity) activity;
		super.onAttach(activity);
	}

		@Override
	public void onClick(View v) {

	}

	/**
	 * Shows the banner one second after the call, filled with num through the notify_text format,
	 * and hides it three seconds later.
	 */
	private void initNotify(final int num) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The activity's string, as the fragment may be detached by now.
				notify_view_text.setText(String.format(mContext.getString(R.string.notify_text), num));
				notify_view.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						notify_view.setVisibility(View.GONE);
					}
				}, 3000);
			}
		}, 1000);
		
	}
	
	/**
	 * Created with the fragment, so load-more pages are applied on that thread rather than the
	 * worker; only what 1 is handled.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				mPullLayout.loadmoreFinish(0);
				List<NewsBean>list=(List<NewsBean>)msg.obj;
				newsList.addAll(list);
				// No adapter yet while nothing was cached or refreshed, and then nothing was read.
				if (mNewsAdapter != null) {
					mNewsAdapter.notifyDataSetChanged();
				}
				// Scrolls to the new page: after the first load-more mCurIndex is 10, so row 11 is
				// selected.
				mListView.setSelection(mCurIndex+1);
			}
		}
	};
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadMoreData(pullToRefreshLayout);
	}
	
	/**
	 * Reads the cache on a worker thread and hands the page to mHandler for the UI. Clamp example:
	 * totalCount 25, mCurIndex 20 reads rows 20 to 24, then becomes 30, so it is set to 25 and
	 * reads nothing.
	 */
	private void loadMoreData(final PullToRefreshLayout pullToRefreshLayout) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mCurIndex changes on this worker thread, and mHandler reads it afterwards when
				// the page arrives.
				mCurIndex+=10;
				if(mCurIndex>totalCount){
					mCurIndex=totalCount;
					if(mCurIndex<0){
						mCurIndex=0;
					}
				}
				
				List<NewsBean>	tempnewsList= DataSupport.where("localchannel = ?",channel).limit(Math.min(10, totalCount-mCurIndex)).offset(mCurIndex).find(NewsBean.class);
				Message message=new Message();
				message.obj=tempnewsList;
				message.what=1;
				mHandler.sendMessage(message);
			}}).start();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match newsList, because the adapter was built over the same list.
		NewsBean bean = newsList.get(position);
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("newsbean", bean);
		startActivity(intent);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	@Override
	public void onDestroy() {
		// Resets the paging offset so reading the cache starts at row 0 again.
		mCurIndex=0;
		super.onDestroy();
	}
}
