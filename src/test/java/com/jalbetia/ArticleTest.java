/*
 * Exercises the article detail screen against a stub backend at a local address: the body and
 * comments it shows, likes and new comments, collecting and the My collection list, sharing, the
 * source URL bar, the image viewer and error handling. news() builds a NewsBean shaped as the
 * backend lists it. open() starts the detail screen with that bean as the newsbean extra and waits
 * for a given text. Helpers find list rows by the text they show and collect the body's
 * ImageViews, and inOrder checks that strings appear in sequence in the screen dump.
 */
package com.jalbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.bean.NewsBean;
import com.jalbetia.ui.MyCollectionActivity;
import com.jalbetia.ui.NewsDetailActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ArticleTest extends Screens {
	/**
	 * Base of the stub backend's article and picture URLs. Tests compare shown and loaded URLs
	 * against it.
	 */
	private static final String HOST = "http://127.0.0.1:8090/";

	/** The news item as the backend lists it. */
	private static NewsBean news(String uuid, String title, int type, String pics) throws Exception {
		NewsBean b = new NewsBean();
		b.setUuid(uuid);
		// Title, pictures and URL are URL-encoded as the backend sends them, so the screen must
		// decode them before showing them.
		b.setTitle(URLEncoder.encode(title, "UTF-8"));
		b.setSource("报");
		// The time is the current moment in milliseconds, as a string.
		b.setTime(String.valueOf(System.currentTimeMillis()));
		b.setType(type);
		b.setPictures(URLEncoder.encode(pics, "UTF-8"));
		b.setUrl(URLEncoder.encode(HOST + "news/" + uuid, "UTF-8"));
		return b;
	}

	private Activity open(NewsBean b, String shown) throws Exception {
		Activity a = start(NewsDetailActivity.class, new Intent(app(), NewsDetailActivity.class).putExtra("newsbean", b));
		waitForText(a, shown);
		return a;
	}

	private static void login() {
		// Marks user u1 as logged in through preferences alone, without going through the login
		// screen.
		pref("isLogined", true);
		pref("userid", "u1");
	}

	/** The list row showing the text in the view with this id. */
	private static View row(Activity a, int list, int id, String text) {
		ListView l = (ListView) a.findViewById(list);
		// Only rows laid out as children are searched, so a row scrolled off screen is reported as
		// not listed.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (text.equals(((TextView) l.getChildAt(i).findViewById(id)).getText().toString())) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not listed on:\n" + screen(a));
	}

	private static View zan(Activity a, String comment) {
		return row(a, R.id.comment_list, R.id.comment_content, comment).findViewById(R.id.comment_zan);
	}

	private static List<ImageView> images(Activity a) {
		ViewGroup c = (ViewGroup) a.findViewById(R.id.news_container);
		List<ImageView> l = new ArrayList<ImageView>();
		for (int i = 0; i < c.getChildCount(); i++) {
			// Only direct ImageView children of the article container are collected, in body
			// order.
			if (c.getChildAt(i) instanceof ImageView) {
				l.add((ImageView) c.getChildAt(i));
			}
		}
		return l;
	}

	private static void inOrder(String screen, String... texts) {
		int at = 0;
		for (String t : texts) {
			// Each search starts where the previous match began, not where it ended. So a repeated
			// text passes on a single occurrence, for example "b", "b" in "abc".
			at = screen.indexOf(t, at);
			assertTrue(t + " not in order on:\n" + screen, at >= 0);
		}
	}

	// Job: an article shows its XML body in order, the comment count and the backend's comments.
	@Test
	public void opens() throws Exception {
		login();
		final Activity a = open(news("n16", "新款手机芯片发布", 2, HOST + "pic/p16_1.png"), "芯片越来越强了。");
		// The comment count is filled in after the body text, so it needs its own wait.
		waitForText(a, "1评论");
		inOrder(screen(a), "新款手机芯片发布", "报", "1评论", "芯片\n", "新芯片功耗降低两成，性能提升 <30%> & 更省电。\n",
				"工艺\n3纳米\n", "本报记者持续关注此事。", "芯片越来越强了。");
		ViewGroup c = (ViewGroup) a.findViewById(R.id.news_container);
		// The body lays out five children, the third of which is the article image.
		assertEquals(5, c.getChildCount());
		final ImageView image = (ImageView) c.getChildAt(2);
		// The image loads asynchronously, so the test polls until a drawable is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		// 李四's comment already shows as liked when the backend's comments arrive.
		assertTrue(shows(a, "李四") && zan(a, "芯片越来越强了。").isSelected());
	}

	// Job: a logged-in user likes a comment and sends one; each row keeps its own like mark; reopening lists each once.
	@Test
	public void commentAndLike() throws Exception {
		login();
		Activity a = open(news("n01", "城市地铁新线今日开通", 1, HOST + "pic/p01_1.png"), "终于开通了，上班方便多了！");
		waitForText(a, "2评论");
		assertTrue(shows(a, "希望早晚高峰多开几班。"));
		zan(a, "希望早晚高峰多开几班。").performClick();
		// The like request's completion is seen as the first log entry under the tag TAG.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowLog.getLogsForTag("TAG").isEmpty();
			}
		});
		click(a, R.id.tv_comment);
		type(a, R.id.et_comment, "站台很干净。");
		click(a, R.id.tv_send);
		waitForText(a, "站台很干净。");
		// The new comment goes to the top of the list, where the selection is placed at position
		// 0.
		assertEquals(0, ((ListView) a.findViewById(R.id.comment_list)).getSelectedItemPosition());
		// The new row shows the logged-in name, zero likes and the text, above the two existing
		// comments.
		inOrder(screen(a), "张三\n0\n赞\n站台很干净。", "希望早晚高峰多开几班。", "终于开通了，上班方便多了！");
		assertTrue(zan(a, "希望早晚高峰多开几班。").isSelected());
		assertFalse(zan(a, "终于开通了，上班方便多了！").isSelected());
		zan(a, "希望早晚高峰多开几班。").performClick();
		// Liking the same comment a second time is refused with a toast.
		assertEquals("您已经赞过了", lastToast());
		Activity b = open(news("n01", "城市地铁新线今日开通", 1, HOST + "pic/p01_1.png"), "站台很干净。");
		// Reopening lists three comments, so the one just sent appears exactly once.
		assertEquals(3, ((ListView) b.findViewById(R.id.comment_list)).getCount());
	}

	// Job: the star collects articles; My collection lists them, opens one and deletes the clicked row of each type.
	@Test
	@Config(qualifiers = "h1000dp")
	public void collection() throws Exception {
		// The tall h1000dp screen lays out every collected row as a child, which row() and
		// getChildAt need.
		Activity a = open(news("n03", "国产大飞机完成新一轮试飞", 2, HOST + "pic/p03_1.png"), "试飞成功");
		click(a, R.id.iv_favorite);
		assertEquals("收藏成功", lastToast());
		click(a, R.id.iv_favorite);
		// A second tap on the star is refused because the article is already collected.
		assertEquals("已经收藏过了", lastToast());
		click(open(news("n05", "图书馆推出夜间阅读服务", 3, HOST + "pic/p05_1.png," + HOST + "pic/p05_2.png"), "夜读"), R.id.iv_favorite);
		click(open(news("n02", "春季植树活动在全市展开", 0, ""), "绿化行动"), R.id.iv_favorite);
		click(open(news("n01", "城市地铁新线今日开通", 1, HOST + "pic/p01_1.png"), "城市交通"), R.id.iv_favorite);
		Activity list = start(MyCollectionActivity.class);
		inOrder(screen(list), "国产大飞机完成新一轮试飞", "图书馆推出夜间阅读服务", "春季植树活动在全市展开");
		ListView l = (ListView) list.findViewById(R.id.lv_mycollection);
		// Position 0 is n03, the first article collected, so its body text is expected.
		l.performItemClick(l.getChildAt(0), 0, 0);
		waitForText(next(list), "飞机在空中飞行约三小时后平稳降落。");
		// Titles of types 0, 1 and 2 in order. Each delete removes the clicked row, leaving 3, 2
		// and then 1 of the four rows.
		String[] byType = { "春季植树活动在全市展开", "城市地铁新线今日开通", "国产大飞机完成新一轮试飞" };
		for (int i = 0; i < byType.length; i++) {
			row(list, R.id.lv_mycollection, R.id.news_title, byType[i]).findViewById(R.id.btn_dislike).performClick();
			idle();
			assertFalse(shows(list, byType[i]));
			assertEquals(3 - i, l.getCount());
		}
		// A fresh list shows that the deletes were stored, leaving only the type-3 article.
		String again = screen(start(MyCollectionActivity.class));
		assertTrue(!again.contains("国产大飞机") && !again.contains("春季植树") && again.contains("图书馆推出夜间阅读服务"));
		row(list, R.id.lv_mycollection, R.id.news_title, "图书馆推出夜间阅读服务").findViewById(R.id.btn_dislike).performClick();
		// Deleting the last row through the first list activity empties its adapter.
		assertEquals(0, l.getCount());
	}

	// Job: share reports what was shared (Weibo text = title + url; a type-3 item shares its first picture).
	@Test
	public void share() throws Exception {
		Activity a = open(news("n05", "图书馆推出夜间阅读服务", 3, HOST + "pic/p05_1.png," + HOST + "pic/p05_2.png"), "夜读");
		click(a, R.id.iv_share);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastToast() != null;
			}
		});
		String s = lastToast();
		// The result toast joins title and URL with no separator, and for type 3 only the first of
		// the two pictures is sent.
		assertTrue(s, s.contains("text=图书馆推出夜间阅读服务" + HOST + "news/n05") && s.contains("imageUrl=" + HOST + "pic/p05_1.png")
				&& !s.contains("p05_2"));
		// the SDK's thread is free again once the result is shown
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Any thread named OnekeyShare must end within two seconds.
			if (t.getName().equals("OnekeyShare")) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
	}

	// Job: the title bar shows the source URL until cancelled, and look_detail opens the original page.
	@Test
	public void source() throws Exception {
		Activity a = open(news("n02", "春季植树活动在全市展开", 0, ""), "绿化行动");
		click(a, R.id.nav_title);
		// Tapping the title shows the article's decoded source URL, and cancelling clears it and
		// hides the cancel button.
		assertEquals(HOST + "news/n02", text(a, R.id.nav_title));
		click(a, R.id.btn_cancel);
		assertEquals("", text(a, R.id.nav_title));
		assertFalse(a.findViewById(R.id.btn_cancel).isShown());
		click(a, R.id.look_detail);
		Activity page = next(a);
		assertEquals(HOST + "news/n02", text(page, R.id.nav_title));
		// The page opened by look_detail both shows and loads the same URL.
		assertEquals(HOST + "news/n02", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// Job: tapping an article image opens the viewer at that image's "n/N".
	@Test
	public void viewer() throws Exception {
		Activity a = open(news("n26", "音乐节在湖边举行", 3, HOST + "pic/p26_1.png"), "观众在湖边合唱。");
		// Each of the two body images opens the viewer labelled with its 1-based index over 2.
		for (int i = 0; i < 2; i++) {
			images(a).get(i).performClick();
			assertEquals((i + 1) + "/2", text(next(a), R.id.nav_title));
		}
	}

	// Rules: a guest is sent to log in before commenting; an unknown article or no backend reports an error and closes the dialog.
	@Test
	public void rules() throws Exception {
		Activity a = open(news("n02", "春季植树活动在全市展开", 0, ""), "绿化行动");
		click(a, R.id.tv_comment);
		// A guest is sent to LoginActivity for a result, and the comment box stays hidden.
		assertEquals("com.jalbetia.ui.LoginActivity", shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertFalse(a.findViewById(R.id.layout_comment).isShown());
		// n99 is unknown to the backend, so loading fails with 未知错误 and the loading dialog is
		// closed.
		start(NewsDetailActivity.class, new Intent(app(), NewsDetailActivity.class).putExtra("newsbean", news("n99", "无", 0, "")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未知错误".equals(lastToast());
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the backend stopped, the error_login message shows instead, and the dialog is
		// closed as well.
		server.stop();
		start(NewsDetailActivity.class, new Intent(app(), NewsDetailActivity.class).putExtra("newsbean", news("n02", "春季植树活动在全市展开", 0, "")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app().getString(R.string.error_login).equals(lastToast());
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
