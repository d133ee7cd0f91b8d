/*
 * Builds one page of the first-run welcome pager from its position argument: pages 0 and 1 show a
 * picture, and page 2 lets the user pick channels. On page 2 the channel list is read from the
 * database with its first entry held back as chanelItem, and each tap mirrors its checkbox into
 * the item's selected flag and selectedNum. The start button needs at least one pick; it then sets
 * isFirst to false in the host's preferences, saves the picked and unpicked channels and opens
 * HomeActivity, finishing the welcome activity.
 */
package com.jalbetia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbetia.AppApplication;
import com.jalbetia.HomeActivity;
import com.jalbetia.R;
import com.jalbetia.adapter.ChannelAdapter;
import com.jalbetia.bean.ChannelItem;
import com.jalbetia.bean.ChannelManage;
import com.jalbetia.ui.WelcomeActivity;

import java.util.ArrayList;

public class FragmentWelcome extends BaseFragment implements
		View.OnClickListener {

	private int position;
	private WelcomeActivity mContext;
	private ImageView mImageView;
	private View view;
	private Button mButtonStart;
	private ListView mListView;
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> other2ChannelList = new ArrayList<ChannelItem>();
	private SparseArray<Integer> mSelectedChanel = new SparseArray<Integer>();
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Count of checked rows, kept in step with the selected flags by the item click listener.
	 */
	private int selectedNum = 0;
	private ChannelItem chanelItem;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
	}

	public static FragmentWelcome getInstance(int position) {
		FragmentWelcome mInstance = new FragmentWelcome();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		mInstance.setArguments(bundle);
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Positions other than 0, 1 and 2 leave view null, so the page has no content.
		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.view_image, null);
			mImageView = (ImageView) view.findViewById(R.id.item_image);
			mImageView.setBackgroundResource(R.drawable.welcome1);
			break;
		case 1:
			view = inflater.inflate(R.layout.view_image, null);
			mImageView = (ImageView) view.findViewById(R.id.item_image);
			mImageView.setBackgroundResource(R.drawable.welcome2);
			break;

		case 2:
			initColumnData();
			view = inflater.inflate(R.layout.view_chanel_select, null);
			mListView = (ListView) view.findViewById(R.id.list_chanel);
			ChannelAdapter mAdapter = new ChannelAdapter(getActivity(),
					otherChannelList);
			mListView.setAdapter(mAdapter);
			mButtonStart = (Button) view.findViewById(R.id.btn_start);
			mButtonStart.setOnClickListener(this);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							CheckBox box = (CheckBox) view
									.findViewById(R.id.chanel_box);
							box.toggle();
							if (box.isChecked()) {
								otherChannelList.get(position).selected = 1;
								selectedNum++;
							} else {
								selectedNum--;
								otherChannelList.get(position).selected = 0;
							}
							// Records the same state in ChannelAdapter's shared map under the row
							// index.
							ChannelAdapter.getIsSelected().put(position,
									box.isChecked());
						}
					});
			break;
		}
		return view;
	}

	/**
	 * 保存频道
	 */
	private void saveChannel() {
		ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
				.deleteAllChannel();
		// The lists are built again on each save, so a second tap stores no channel twice.
		userChannelList.clear();
		other2ChannelList.clear();
		// The held-back first channel always leads the user list. Example: held A, with B checked
		// and C unchecked, saves user channels A, B and other channels C.
		userChannelList.add(chanelItem);
		// 保存用户选择的频道到数据库
		for (int i = 0; i < otherChannelList.size(); i++) {
			if (otherChannelList.get(i).selected == 1) {
				userChannelList.add(otherChannelList.get(i));
			}
		}
		//将未选择的频道存储到数据库
		for (int i = 0; i < otherChannelList.size(); i++) {
			if (otherChannelList.get(i).selected == 0) {
				other2ChannelList.add(otherChannelList.get(i));
			}
		}
		ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
				.saveUserChannel(userChannelList);
		ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
				.saveOtherChannel(other2ChannelList);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = (WelcomeActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * DB查询频道数据，并初化
	 */
	private void initColumnData() {
		otherChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getOtherChannel();
		// The list must hold at least one channel, or get(0) throws; the first one is kept out of
		// the choices and always saved as a user channel.
		chanelItem = otherChannelList.get(0);
		otherChannelList.remove(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// selectedNum rises and falls with each tap, so zero means every row is unchecked.
			if (selectedNum < 1) {
				mContext.showToast(getString(R.string.hint_chanel_select));
			} else {
				SharedPreferences.Editor edit = mContext.mPreference.edit();// 写配置文件
				edit.putBoolean("isFirst", false);
				// commit writes synchronously, so the flag is stored before HomeActivity starts.
				edit.commit();
				saveChannel();
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent);
				// Finishing removes the welcome activity from the back stack behind HomeActivity.
				getActivity().finish();
			}
			break;
		}
	}

}
