/*
 * Search screen for news: a keyword typed into an autocomplete field, with suggestions drawn from
 * a comma-separated history string in the historyword preferences, is sent to the server and the
 * matching items fill a list. The search button and the keyboard search action both require more
 * than one character, save the text to history, then call searchNews, whose callback replaces
 * mNewsList and sets a new NewsAdapter on it. Tapping a row opens NewsDetailActivity with the
 * NewsBean at that position. onAttach stores the HomeActivity before onCreateView, which reads
 * preferences through it.
 */
package com.jalbetia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalbetia.HomeActivity;
import com.jalbetia.R;
import com.jalbetia.adapter.NewsAdapter;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.ui.NewsDetailActivity;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class FragmentFind extends BaseFragment implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,AdapterView.OnItemClickListener {
	private static FragmentFind mInstance;

	/**
	 * Host activity set in onAttach; supplies preferences, toasts, the progress dialog and userId.
	 */
	private HomeActivity mContext;

	private AutoCompleteTextView mEditSearch;

	/**
	 * Kept equal to the field's text by afterTextChanged; empty at first, so a keyboard search
	 * before typing shows the error toast.
	 */
	private String searchContent = "";

	private ListView mListView;

	private NewsAdapter mNewsAdapter;
	
	/**
	 * Backs both the result list and onItemClick, so a row's position indexes this list.
	 */
	private LinkedList<NewsBean> mNewsList = new LinkedList<NewsBean>();

	/**
	 * Created lazily on the first call; every later call returns the same fragment until it is destroyed.
	 */
	public static FragmentFind getInstance() {
		if (mInstance == null) {
			mInstance = new FragmentFind();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, null);
		
		mEditSearch = (AutoCompleteTextView) view.findViewById(R.id.et_search);
		mEditSearch.addTextChangedListener(this);
		mEditSearch.setOnEditorActionListener(this);
		initAutoComplete("history", mEditSearch);
		
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		
		mListView = (ListView) view.findViewById(R.id.list_search);
		mListView.setOnItemClickListener(this);
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that is not a HomeActivity makes this cast throw ClassCastException.
		mContext = (HomeActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		// The shared instance goes with its activity, so no static field keeps that activity alive.
		mInstance = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			searchContent = mEditSearch.getText().toString();
			// More than one character is needed: "a" shows the empty-search toast, "ab" is
			// searched.
			if(searchContent.length()>1){
				saveHistory("history", mEditSearch);
				searchNews(searchContent);
			}else {
				mContext.showToast(getString(R.string.error_empty_search));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		searchContent = s.toString();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			// Same two-character rule as the button, and the search is saved to history as well.
			if(searchContent.length()>1){
				saveHistory("history", mEditSearch);
				searchNews(searchContent);
			}else {
				mContext.showToast(getString(R.string.error_empty_search));
			}
		}
		// Returning false leaves the action unconsumed, so the editor still runs its default
		// handling.
		return false;
	}

	/**
	 * 初始化提示历史
	 * @param field 
	 * @param auto
	 */
	private void initAutoComplete(String field, final AutoCompleteTextView auto) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences sp = mContext.getSharedPreferences("historyword", 0);  
        // With no history saved, the default "nothing" yields the single suggestion "nothing".
        String longhistory = sp.getString("history", "nothing");  
        String[] hisArrays = longhistory.split(","); 
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, hisArrays);  
        //只保留最近的50条的记录  
        if(hisArrays.length > 50){  
            String[] newArrays = new String[50];  
            System.arraycopy(hisArrays, 0, newArrays, 0, 50);  
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, newArrays);  
        }

        mEditSearch.setAdapter(adapter);
        mEditSearch.setDropDownHeight(350);  
        // Threshold 1 shows suggestions from the first typed character.
        mEditSearch.setThreshold(1);
		mEditSearch.setCompletionHint("最近的5条记录");
		
		// Opening the dropdown on focus lists history before anything is typed.
		mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {   
		    @Override   
		    public void onFocusChange(View v, boolean hasFocus) {   
		        AutoCompleteTextView view = (AutoCompleteTextView) v;   
		        if (hasFocus) {   
		            view.showDropDown();   
		        }   
		    }   
		}); 
	}
	
	/**
	 * 搜索新闻
	 * @param keyword
	 */
	private void searchNews(String keyword){
		RequestVo requestVo = new RequestVo();
		requestVo.mRequestMethod = "getItemsByTitle";
		// Server arguments in order: the user id, then the keyword.
		requestVo.mRequestParam = new Object[]{mContext.userId,keyword};
		RequestClient.getDataFromServer(requestVo, new AsynResponseHandler() {
			@Override
			public void onStart() {
				// The dialog opened here is closed in both onSuccess and onFailed.
				mContext.showDialog("");
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content, boolean isCache) {
				mContext.stopDialog();
				super.onSuccess(content, isCache);
				try {
					// The response must be a JSON object whose result field is a JSON array of
					// news items; on JSONException the old list and adapter stay in place.
					List<NewsBean> list = JSON.parseArray(new JSONObject(content).getString("result"),NewsBean.class);
					// Each search shows only its own results; a new adapter is built over them.
					mNewsList.clear();
					mNewsList.addAll(0,list);	
					mNewsAdapter = new NewsAdapter(FragmentFind.this.getActivity(), mNewsList, R.layout.fragment_news_list_item);
					mListView.setAdapter(mNewsAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("newsList",content);
			}
			
			@Override
			public void onFailed(Object obj) {
				mContext.stopDialog();
				super.onFailed(obj);
			}
		});
	}

	/**
	 * 保存搜索记录
	 * @param field
	 * @param auto
	 */
	private void saveHistory(String field, AutoCompleteTextView auto) {  
		String text = auto.getText().toString();  
        SharedPreferences sp = mContext.getSharedPreferences("historyword", 0);  
        // Reads the key given by field but writes under history; the callers here always pass
        // history.
        String longhistory = sp.getString(field, "nothing");  
        // Skips text already stored as a whole entry and otherwise prepends it. Example: "nothing"
        // plus "news" becomes "news,nothing".
        if (!("," + longhistory).contains("," + text + ",")) {  
            StringBuilder sb = new StringBuilder(longhistory);  
            sb.insert(0, text + ",");  
            // commit writes synchronously. The dropdown adapter is built only in initAutoComplete,
            // so new entries show once the view is created again.
            sp.edit().putString("history", sb.toString()).commit();  
        }  
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same list the adapter was built on, so position matches the tapped row.
		NewsBean bean = mNewsList.get(position);
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra("newsbean", bean);
		startActivity(intent);
	}
}
