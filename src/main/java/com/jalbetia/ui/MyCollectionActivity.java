/*
 * Lists the news items the user has collected and opens NewsDetailActivity for the tapped item.
 * The items are read once, in loadViewLayout, from the ACache entry "collectionList" as a
 * LinkedList of NewsBean, and this class does not reload them. An empty placeholder view is shown
 * when there is nothing to list.
 */
package com.jalbetia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.adapter.MyCollectionAdapter;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.ACache;

import java.util.LinkedList;

public class MyCollectionActivity extends BaseActivitySwipeBack implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView nav_title;
    private ImageView back;
    private MyCollectionAdapter myCollectionAdapter;
    private ListView lv_collection;
    private ACache mCache;
    private LinkedList<NewsBean> mNewsList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mycollection);
        mCache = ACache.get(this);
        // The cached object is cast directly, so an entry stored under another type would throw
        // ClassCastException. A null result is handled in initView as nothing collected.
        mNewsList = (LinkedList<NewsBean>) mCache.getAsObject("collectionList");
    }

    @Override
    protected void initView() {
        findViewById();
        nav_title.setText("我的收藏");
        if (mNewsList != null){
            // The empty view shows for an empty list and hides otherwise. With a null list no
            // adapter is set, so the list has no rows and no clicks.
            findViewById(R.id.empty_view).setVisibility(mNewsList.isEmpty() ? View.VISIBLE : View.GONE);
            myCollectionAdapter = new MyCollectionAdapter(this, mNewsList, R.layout.fragment_news_list_item);
            lv_collection.setAdapter(myCollectionAdapter);
        }else{
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }
        lv_collection.setOnItemClickListener(this);
    }

    /**
     * A no-argument overload that shares its name with Activity.findViewById(int), which it calls
     * for each lookup.
     */
    private void findViewById() {
        nav_title = (TextView)findViewById(R.id.nav_title);
        lv_collection = (ListView)findViewById(R.id.lv_mycollection);
        findViewById(R.id.back).setOnClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mNewsList directly, which matches the rows because the adapter was
        // built from the same list.
        NewsBean bean = mNewsList.get(position);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // putExtra accepts the bean only because NewsBean is serializable or parcelable.
        // NewsDetailActivity reads it under the key "newsbean".
        intent.putExtra("newsbean", bean);
        startActivity(intent);
    }
}
