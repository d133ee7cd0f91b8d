package com.jalbetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbetia.bean.NewsBean;
import com.jalbetia.ui.NewsDetailActivity;
import com.jalbetia.ui.WelcomeActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1000dp")
public class NewsListTest extends Screens {

	@Test
	public void firstRun() throws Exception {
		// first run: welcome pages, channel choice, home lists from the backend, dislike popup, article
		Activity home = start(HomeActivity.class, launch());
		assertTrue(home.isFinishing());
		Activity w = next(home);
		assertTrue(w instanceof WelcomeActivity);
		assertTrue(shows(w, "[image welcome1]"));
		page(w, 1);
		assertTrue(shows(w, "[image welcome2]"));
		page(w, 2);
		assertTrue(screen(w), shows(w, "热点\n科技\n体育\n财经\n娱乐\n开始体验") && !shows(w, "推荐"));
		click(w, R.id.btn_start);
		assertEquals("请至少选择一个频道", lastToast());
		pick(w, "科技");
		pick(w, "科技");
		click(w, R.id.btn_start);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(w.isFinishing());
		pick(w, "体育");
		pick(w, "科技");
		click(w, R.id.btn_start);
		assertTrue(w.isFinishing());

		home = next(w);
		assertTrue(screen(home), shows(home, "推荐\n科技\n体育\n"));
		waitForText(home, "城市地铁新线今日开通\n[image activity_bg_color]\n新华社\n5分钟前\n2评论\n不喜欢\n"
				+ "春季植树活动在全市展开\n人民网\n25分钟前\n0评论\n");
		assertFalse(shows(home, "为您推荐了"));
		clock(1000);
		assertTrue(shows(home, "为您推荐了12条新内容"));
		clock(3000);
		assertFalse(shows(home, "为您推荐了"));
		final ListView list = list(home);
		assertEquals("1 0 2 0 3 ", pics(list, 5));
		assertTrue(shows(home, "图书馆推出夜间阅读服务\n[image activity_bg_color]\n[image activity_bg_color]\n"
				+ "[image activity_bg_color]\n光明日报"));
		// a second pull-down: the feed has nothing new, so no row and no banner
		drag((View) list.getParent(), 100, 400);
		waitForText(home, "刷新成功");
		clock(1000);
		assertFalse(shows(home, "为您推荐了"));
		assertEquals(12, list.getCount());
		// a pull up at the bottom: every cached row is shown, so none is added again
		list.setSelection(11);
		idle();
		drag((View) list.getParent(), 400, 100);
		clock(1000);
		assertEquals(12, list.getCount());

		list.getChildAt(0).findViewById(R.id.btn_dislike).performClick();
		idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_confirm).performClick();
		idle();
		assertFalse(pop.isShowing());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("n01", ((NewsBean) open.getSerializableExtra("newsbean")).getUuid());

		tab(home, "科技");
		waitForText(home, "新款手机芯片发布\n[image activity_bg_color]\n科技日报\n");
		assertTrue(screen(home).matches("(?s).*科技日报\n4\\d分钟前\n1评论\n不喜欢\n人工智能助力医疗诊断\n"
				+ "\\[image activity_bg_color\\]\n健康报\n6小时前\n0评论\n不喜欢\n卫星互联网试验成功\n.*"));
		tab(home, "体育");
		waitForText(home, "足球联赛第十轮战罢");
		clock(1000);
		assertTrue(shows(home, "为您推荐了3条新内容"));
	}

	@Test
	public void secondStart() throws Exception {
		// second start: straight to home, cached rows, pull up at the bottom pages the cache
		Activity w = next(start(HomeActivity.class, launch()));
		page(w, 2);
		pick(w, "科技");
		pick(w, "体育");
		click(w, R.id.btn_start);
		Activity home = next(w);
		waitForText(home, "城市地铁新线今日开通");
		// the user leaves before the banner's second is up
		close(home);
		server.stop();

		home = start(HomeActivity.class, launch());
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(screen(home), shows(home, "推荐\n科技\n体育\n城市地铁新线今日开通\n"));
		clock(1000);
		assertEquals("加载失败!", lastToast());
		final ListView list = list(home);
		assertEquals(10, list.getCount());

		drag((View) list.getParent(), 400, 100);
		assertFalse(shows(home, "正在加载..."));
		list.setSelection(9);
		idle();
		drag((View) list.getParent(), 400, 100);
		assertTrue(shows(home, "正在加载..."));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 12;
			}
		});
		assertTrue(screen(home), shows(home, "乡村公路实现村村通"));
		// a channel with no cached row whose refresh failed: a pull up adds nothing
		tab(home, "体育");
		clock(1000);
		ListView empty = list(home);
		drag((View) empty.getParent(), 400, 100);
		clock(1000);
		assertEquals(0, empty.getCount());
	}

	private static Intent launch() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	private static void clock(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Swipes the welcome pager to the page. */
	private static void page(Activity w, int i) {
		((ViewPager) w.findViewById(R.id.viewpager)).setCurrentItem(i);
		frames(w);
	}

	/** Draws 0.5 s of frames, so pagers scroll as on a device. */
	private static void frames(Activity a) {
		View decor = a.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			clock(20);
			decor.draw(c);
		}
	}

	/** Taps the row or tab showing the name. */
	private static void pick(Activity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.list_chanel);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.chanel_name)).getText().equals(name)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void tab(Activity home, String name) {
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.mRadioGroup_content);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().equals(name)) {
				tabs.getChildAt(i).performClick();
				frames(home);
				return;
			}
		}
		throw new AssertionError("no tab " + name);
	}

	/** The news list of the page on screen. */
	private static ListView list(Activity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.mListView);
			}
		}
		throw new AssertionError("no page on screen");
	}

	/** Which pictures the first n rows show: 0 none, 1 right, 2 one big, 3 three; each loaded. */
	private static String pics(ListView list, int n) throws Exception {
		int[][] ids = { {}, { R.id.image_right }, { R.id.news_image_one_big },
				{ R.id.image_three_left, R.id.image_three_center, R.id.image_three_right } };
		int[] boxes = { 0, R.id.image_right, R.id.layout_image_container_one, R.id.layout_image_container_three };
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < n; r++) {
			final View row = list.getChildAt(r);
			int type = 0;
			for (int t = 1; t < 4; t++) {
				if (row.findViewById(boxes[t]).getVisibility() == View.VISIBLE) {
					type = type == 0 ? t : -1;
				}
			}
			sb.append(type).append(' ');
			for (final int id : type > 0 ? ids[type] : ids[0]) {
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return ((ImageView) row.findViewById(id)).getDrawable() != null;
					}
				});
			}
		}
		return sb.toString();
	}
}
