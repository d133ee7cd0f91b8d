/*
 * Covers the find tab's search, the me tab's links, my comments paging, settings, the Wi-Fi-only
 * picture rule and feedback validation. home() resets the user channels to the full other-channel
 * list and opens the given home tab. row and rowAt find a list row by a news title that contains
 * the text, or by exact comment text for rows without a title. tapRow clicks a row with the same
 * arguments a real tap passes. Network tests set the active network through the
 * ConnectivityManager shadow and then broadcast a connectivity change.
 */
package com.jalbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbetia.bean.ChannelItem;
import com.jalbetia.bean.ChannelManage;
import com.jalbetia.ui.EmpowerSetActivity;
import com.jalbetia.ui.IdeasBoxActivity;
import com.jalbetia.ui.MyCollectionActivity;
import com.jalbetia.ui.MyCommentActivity;
import com.jalbetia.ui.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MoreScreensTest extends Screens {

	private Activity find() {
		// view2 is the tab whose layout holds the search field and results list.
		return home(R.id.view2);
	}

	private Activity home(int tab) {
		pref("isFirst", false);
		ChannelManage m = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
		List<ChannelItem> all = m.getOtherChannel();
		// Deleting before saving means each start has every channel once as a user channel.
		m.deleteAllChannel();
		m.saveUserChannel(all);
		Activity home = start(HomeActivity.class);
		click(home, tab);
		return home;
	}

	private static View row(final ListView list, final String text) throws Exception {
		// Rows come from an asynchronous search or load, so the test polls until one matches.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowAt(list, text) != null;
			}
		});
		return rowAt(list, text);
	}

	private static View rowAt(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// A row with a news title matches by containment, and any other row must match its
			// comment text exactly.
			if (v.findViewById(R.id.news_title) != null ? text(v, R.id.news_title).contains(text) : text(v, R.id.tv_comment).equals(text)) {
				return v;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapRow(ListView list, View row) {
		// The position and item id come from the list itself, so the click listener gets what a
		// real tap would give it.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** Guards: search by button and by keyboard, each showing its own results, the two-character rule, opening a result, history suggestions. */
	@Test
	public void search() throws Exception {
		Activity home = find();
		final ListView list = (ListView) home.findViewById(R.id.list_search);
		// One character is rejected under the two-character rule.
		type(home, R.id.et_search, "城");
		click(home, R.id.btn_search);
		assertEquals(home.getString(R.string.error_empty_search), lastToast());
		type(home, R.id.et_search, "城市");
		click(home, R.id.btn_search);
		View row = row(list, "城市地铁新线今日开通");
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_right).getVisibility());
		// The keyboard search action must run a search of its own, just as the button does.
		type(home, R.id.et_search, "发布");
		((AutoCompleteTextView) home.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		row = row(list, "新款手机芯片发布");
		// The new search replaces the old results: three rows, with 城市 gone and a different 发布
		// article present.
		assertEquals(3, list.getCount());
		assertTrue(rowAt(list, "城市") == null && rowAt(list, "央行发布") != null);
		tapRow(list, row);
		waitForText(next(home), "本报记者");

		Activity again = start(HomeActivity.class);
		click(again, R.id.view2);
		final AutoCompleteTextView et = (AutoCompleteTextView) again.findViewById(R.id.et_search);
		// 城市 sits second in the search history suggestions, and typing 发 filters them down to 发布
		// alone.
		assertEquals("城市", et.getAdapter().getItem(1));
		et.setText("发");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return et.getAdapter().getCount() == 1 && "发布".equals(et.getAdapter().getItem(0));
			}
		});
	}

	/** Guards: the me page opens my comments, my collection and settings. */
	@Test
	public void mePageLinks() throws Exception {
		Activity home = home(R.id.view3);
		click(home, R.id.layout_my_comment);
		assertTrue(next(home) instanceof MyCommentActivity);
		click(home, R.id.layout_my_collection);
		assertTrue(next(home) instanceof MyCollectionActivity);
		click(home, R.id.layout_setting);
		assertTrue(next(home) instanceof SettingActivity);
	}

	/** Guards: my comments lists, pages by ten with load-more, and opens the news. */
	@Test
	public void myComments() throws Exception {
		// Eleven comments by u1 are added, so with the backend's own the first page shows ten and
		// load-more brings the total to thirteen.
		for (int i = 1; i <= 11; i++) {
			post("commentItem", "[\"u1\",\"n01\",\"评论" + i + "\"]");
		}
		pref("isLogined", true);
		pref("userid", "u1");
		final Activity a = start(MyCommentActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list_comment);
		row(list, "评论11");
		assertTrue(shows(a, "原文:城市地铁新线今日开通"));
		assertEquals(10, list.getCount());
		// Selecting the last row and letting a second pass puts the list at its bottom before the
		// upward drag.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View pull = a.findViewById(R.id.pull_refresh_layout);
		// Dragging from y 300 up to y 40 at the bottom triggers load-more.
		drag(pull, 300, 40);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(R.id.list_comment)).getCount() == 13;
			}
		});
		list.setSelection(12);
		idle();
		// Only after load-more is the older comment present, and it opens its news article.
		tapRow(list, row(list, "为国产大飞机点赞。"));
		waitForText(next(a), "飞机在空中飞行约三小时后平稳降落。");
		// a pull-down after load more starts again from the first page
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A downward drag at the top refreshes from the first page, so the count drops back to ten
		// with the newest comment shown.
		drag(pull, 40, 300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(R.id.list_comment)).getCount() == 10;
			}
		});
		assertTrue(screen(a), shows(a, "评论11"));
	}

	/** Guards: settings shows and clears the cache, keeps the Wi-Fi toggle, opens its three screens. */
	@Test
	public void settings() throws Exception {
		// A 2048-byte file in the image disk cache makes the cache size shown in KB.
		final File blob = new File(app().getCacheDir(), "image_manager_disk_cache/blob");
		blob.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(blob);
		out.write(new byte[2048]);
		out.close();
		final Activity s = start(SettingActivity.class);
		waitForText(s, "KB");
		click(s, R.id.layout_clear_cache);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !blob.exists();
			}
		});
		click(s, R.id.toggle_wifi);
		// The toggle is stored under iswifidownload in the config preferences and is restored by a
		// fresh settings screen.
		assertTrue(app().getSharedPreferences("config", 0).getBoolean("iswifidownload", false));
		assertTrue(((ToggleButton) start(SettingActivity.class).findViewById(R.id.toggle_wifi)).isChecked());
		click(s, R.id.layout_authorise);
		assertTrue(next(s) instanceof EmpowerSetActivity);
		click(s, R.id.layout_feed_back);
		assertTrue(next(s) instanceof IdeasBoxActivity);
		click(s, R.id.layout_about_us);
		// The third link opens the about screen, recognised by its text.
		waitForText(next(s), "这是一款简洁的新闻阅读应用");
	}

	/** Guards: with the Wi-Fi-only toggle on, news rows and the photo viewer load pictures only on Wi-Fi, and an article shows its placeholder. */
	@Test
	public void wifiOnly() throws Exception {
		// Wi-Fi-only mode is switched on before any search.
		click(start(SettingActivity.class), R.id.toggle_wifi);
		Activity home = find();
		final ListView list = (ListView) home.findViewById(R.id.list_search);
		network(ConnectivityManager.TYPE_MOBILE);
		type(home, R.id.et_search, "飞机");
		click(home, R.id.btn_search);
		// On a mobile network the row's picture container is gone.
		assertEquals(View.GONE, row(list, "国产大飞机").findViewById(R.id.layout_image_container_one).getVisibility());
		// the article shows its placeholder picture; the photo viewer loads no picture once told of the network
		tapRow(list, row(list, "国产大飞机"));
		Activity article = next(home);
		waitForText(article, "试飞成功");
		final ImageView picture = (ImageView) ((ViewGroup) article.findViewById(R.id.news_container)).getChildAt(2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// frames go by, so the picture is laid out and gets its size
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return picture.getDrawable() != null;
			}
		});
		// A viewer opened before the broadcast still shows its picture.
		waitFor(photoShown(viewer(article, picture), true));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Callable<Boolean> photo = photoShown(viewer(article, picture), false);
		// 25 polls 20 ms apart, about half a second, during which the viewer opened after the
		// broadcast must show no picture.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			assertTrue(photo.call());
		}
		network(ConnectivityManager.TYPE_WIFI);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(photoShown(viewer(article, picture), true));
		// Searching again on Wi-Fi shows the single result with its picture container visible.
		click(home, R.id.btn_search);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View r = rowAt(list, "国产大飞机");
				return r != null && r.findViewById(R.id.layout_image_container_one).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(1, list.getCount());
	}

	private Activity viewer(Activity article, View picture) throws Exception {
		picture.performClick();
		return next(article);
	}

	/** Whether the viewer's page shows a picture is the given answer (after idling the main looper). */
	private static Callable<Boolean> photoShown(final Activity viewer, final boolean shown) {
		return new Callable<Boolean>() {
			public Boolean call() {
				idle();
				// The first child of the view pager is checked as the page showing the picture.
				ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.watch_viewpager);
				return (((ImageView) pager.getChildAt(0)).getDrawable() != null) == shown;
			}
		};
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected, available network of the given type the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Guards: feedback marks a missing text or a bad phone, and sends a valid one. */
	@Test
	public void feedback() throws Exception {
		final Activity a = start(IdeasBoxActivity.class);
		click(a, R.id.tv_send_ideasbox);
		// An empty idea is marked on its field with the error_empty_code text.
		assertEquals(a.getString(R.string.error_empty_code), ((EditText) a.findViewById(R.id.et_idea_ideasbox)).getError().toString());
		type(a, R.id.et_idea_ideasbox, "希望增加夜间模式");
		type(a, R.id.et_telephone_ideasbox, "12345");
		click(a, R.id.tv_send_ideasbox);
		// A bad phone is marked on the phone field with error_validate_tel.
		assertEquals(a.getString(R.string.error_validate_tel), ((EditText) a.findViewById(R.id.et_telephone_ideasbox)).getError().toString());
		type(a, R.id.et_telephone_ideasbox, "13800138000");
		click(a, R.id.tv_send_ideasbox);
		// A valid send finishes the screen and shows the success toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(a.getString(R.string.success_feed_back), lastToast());
	}
}
