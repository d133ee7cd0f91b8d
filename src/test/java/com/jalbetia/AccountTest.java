/*
 * Drives the account screens end to end under Robolectric: phone login and logout from the me tab,
 * the guest user id stored for the device, registration and password reset by SMS code, QQ login,
 * editing user info through list and date dialogs, and switching account authorization on and off.
 * Tests use the inherited Screens helpers to start, type, click and wait. The private helpers here
 * open the me tab, log in, hand activity results back, and build Callable conditions that waitFor
 * polls until they return true. A verification code is read from SMSSDK log lines that name the
 * phone, taking the last such line's final word.
 */
package com.jalbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalbetia.bean.ChannelManage;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.ui.EmpowerSetActivity;
import com.jalbetia.ui.LoginActivity;
import com.jalbetia.ui.NewsDetailActivity;
import com.jalbetia.ui.RegisterFirstActivity;
import com.jalbetia.ui.RegisterSecondActivity;
import com.jalbetia.ui.ResetPwdActivity;
import com.jalbetia.ui.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Screens {
	/** Phone login from the me page, the name and comment count after returning, logout. */
	@Test
	public void loginShowsNameAndLogoutHidesIt() throws Exception {
		// me() clears the first-run flag and gives the user channels before it opens the me tab,
		// where a guest shows 游客.
		final Activity home = me();
		assertTrue(shows(home, "游客"));
		click(home, R.id.user_head);
		Activity login = next(home);
		assertEquals(LoginActivity.class, login.getClass());
		// The failing attempts check one validation each, in order: empty phone, empty password,
		// then a phone with too few digits.
		click(login, R.id.btn_login_login);
		assertEquals(str(R.string.error_empty_tel), lastToast());
		type(login, R.id.et_telephone_login, "13800138000");
		click(login, R.id.btn_login_login);
		assertEquals(str(R.string.error_empty_password), lastToast());
		type(login, R.id.et_password_login, "123456");
		// Ten digits, one short of the valid 13800138000, so the phone check fails although a
		// password is now present.
		type(login, R.id.et_telephone_login, "1380013800");
		click(login, R.id.btn_login_login);
		assertEquals(str(R.string.error_validate_tel), lastToast());
		type(login, R.id.et_telephone_login, "13800138000");
		// Well-formed input with the wrong password reaches the backend, which yields the
		// unknown-error toast while the login screen stays open.
		type(login, R.id.et_password_login, "000000");
		click(login, R.id.btn_login_login);
		waitFor(toast(str(R.string.error_unknow)));
		assertFalse(login.isFinishing());
		type(login, R.id.et_password_login, "123456");
		click(login, R.id.btn_login_login);
		waitFor(finished(login));
		// Pausing and resuming home stands in for returning from the finished login screen, so the
		// me tab reloads the logged-in user.
		back(home);
		waitForText(home, "张三");
		// The comment count is filled in after the name, so it is polled on its own.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.tv_comment_num).equals("2");
			}
		});
		assertTrue(home.findViewById(R.id.btn_quit_fragmentme).isShown());
		click(home, R.id.btn_quit_fragmentme);
		assertFalse(shows(home, "张三"));
		assertFalse(home.findViewById(R.id.btn_quit_fragmentme).isShown());
		click(home, R.id.user_head);
		assertEquals(LoginActivity.class, next(home).getClass());
	}

	/** A guest's me page stores the backend's user for the device's id, the same one on every start. */
	@Test
	public void guestGetsDeviceUser() throws Exception {
		me();
		// The first wait accepts any stored id that begins with u. After the id is blanked, the
		// second start must store one that begins with that same id again.
		waitFor(stored("userid", "u"));
		String id = app().getSharedPreferences("config", 0).getString("userid", "");
		// Blanking the id makes the second me() fetch it again instead of reusing it.
		pref("userid", "");
		me();
		waitFor(stored("userid", id));
		assertFalse(app().getSharedPreferences("config", 0).getBoolean("isLogined", false));
	}

	/** The me page's collection count; the head opens user info when logged in. */
	@Test
	public void mePageCounts() throws Exception {
		login("13800138000", "123456");
		NewsBean n = new NewsBean();
		n.setUuid("n02");
		n.setTitle("t");
		n.setSource("人民网");
		n.setPictures("");
		// Favoriting n02 from its detail screen gives the logged-in user one collected item, shown
		// as 1 on the me page.
		Activity d = start(NewsDetailActivity.class, new Intent(app(), NewsDetailActivity.class).putExtra("newsbean", n));
		click(d, R.id.iv_favorite);
		Activity home = me();
		assertEquals("1", text(home, R.id.tv_collect_num));
		assertTrue(shows(home, "张三"));
		click(home, R.id.user_head);
		assertEquals(UserInfoActivity.class, next(home).getClass());
	}

	/** SMS registration from the me page; a used phone is refused; the new user is logged in and logs in again. */
	@Test
	public void register() throws Exception {
		Activity home = me();
		click(home, R.id.user_head);
		Activity login = next(home);
		click(login, R.id.tv_register_login);
		Activity first = next(login);
		assertEquals(RegisterFirstActivity.class, first.getClass());
		type(first, R.id.et_telephone_register, "13800138000");
		// 13800138000 is the phone that logs in elsewhere in this class, so registering it is
		// refused as already used.
		click(first, R.id.btn_next_registerfirst);
		waitFor(toast(str(R.string.error_tel_used)));
		type(first, R.id.et_telephone_register, "13700137000");
		click(first, R.id.btn_next_registerfirst);
		// The next step counts as passed once the first screen has started another activity.
		waitFor(started(first));
		Activity second = next(first);
		assertEquals(RegisterSecondActivity.class, second.getClass());
		// The code field on the second screen reuses the id et_telephone_login.
		type(second, R.id.et_telephone_login, code("13700137000"));
		type(second, R.id.et_password_register, "abc123");
		click(second, R.id.btn_login_login);
		waitFor(finished(second));
		// Results are passed back by hand, second to first and then first to login, so each screen
		// handles them as it would after startActivityForResult. Login then finishes.
		returnTo(first, second);
		returnTo(login, first);
		assertTrue(login.isFinishing());
		back(home);
		waitForText(home, "13700137000");
		assertTrue(home.findViewById(R.id.btn_quit_fragmentme).isShown());
		// Logging in again with the new phone and password shows that the account was stored.
		login("13700137000", "abc123");
	}

	/** Password reset by SMS code; an unregistered phone and mismatched passwords are refused; the new password logs in. */
	@Test
	public void resetPassword() throws Exception {
		Activity login = start(LoginActivity.class);
		click(login, R.id.tv_forgetpsd_login);
		Activity reset = next(login);
		assertEquals(ResetPwdActivity.class, reset.getClass());
		// This phone is refused as unregistered, and the checkLogName post below confirms that the
		// backend reports it as NO_USED.
		confirmReset(reset, "13700137000", "111111");
		waitFor(toast(str(R.string.error_tel_not_used)));
		assertFalse(reset.isFinishing());
		assertTrue(post("checkLogName", "[\"13700137000\"]").contains("NO_USED"));
		// The repeat 222222 differs from 111111, so the mismatch toast shows. Retyping the repeat
		// and confirming then finishes the screen.
		confirmReset(reset, "13900139000", "222222");
		assertTrue(ShadowToast.showedToast(str(R.string.error_password)));
		type(reset, R.id.et_password2, "111111");
		click(reset, R.id.btn_confirm);
		waitFor(finished(reset));
		// The code read from the log must be accepted, so no wrong-code toast may have appeared.
		assertFalse(ShadowToast.showedToast("验证码错误"));
		login("13900139000", "111111");
	}

	/** Asks a code for the phone, then confirms it with the new password 111111 and the repeat given. */
	private static void confirmReset(Activity reset, String tel, String repeat) throws Exception {
		type(reset, R.id.et_telphone, tel);
		// The send must be clicked before code(tel), which blocks until an SMSSDK log line names
		// this phone.
		click(reset, R.id.tv_sendcode);
		type(reset, R.id.et_code, code(tel));
		type(reset, R.id.et_password, "111111");
		type(reset, R.id.et_password2, repeat);
		click(reset, R.id.btn_confirm);
	}

	/** QQ login makes a user and logs it in. */
	@Test
	public void qqLogin() throws Exception {
		Activity login = start(LoginActivity.class);
		click(login, R.id.iv_qq_login);
		waitFor(finished(login));
		// QQ login needs no typed input, and success both finishes the screen and shows the
		// success toast.
		assertEquals(str(R.string.success_login), lastToast());
		waitForText(me(), "QQ用户");
	}

	/** User info saves nickname, phone, sex, birthday, career and marriage; a bad phone is refused. */
	@Test
	public void userInfo() throws Exception {
		login("13800138000", "123456");
		Activity ui = start(UserInfoActivity.class);
		assertEquals("13800138000", text(ui, R.id.et_telphone));
		assertEquals("男", text(ui, R.id.tv_sex));
		type(ui, R.id.et_nickname, "小张");
		// 1234 fails the phone check, so saving is refused with error_telphone.
		type(ui, R.id.et_telphone, "1234");
		click(ui, R.id.btn_confirm);
		assertEquals(str(R.string.error_telphone), lastToast());
		type(ui, R.id.et_telphone, "13600136000");
		click(ui, R.id.tv_birthday);
		// The picker's month is zero-based, so updateDate(1995, 4, 6) is expected back as
		// 1995-05-06.
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.year)).updateDate(1995, 4, 6);
		d.findViewById(R.id.submit).performClick();
		// Each pick opens that field's SelectDialog and clicks the first row containing the text.
		pick(ui, R.id.tv_sex, "女");
		pick(ui, R.id.tv_career, "工程师");
		pick(ui, R.id.tv_marriage, "已婚");
		click(ui, R.id.btn_confirm);
		waitFor(toast(str(R.string.success_saved)));
		// A fresh UserInfoActivity shows the saved values, so every field round-trips through
		// storage.
		ui = start(UserInfoActivity.class);
		assertEquals("13600136000", text(ui, R.id.et_telphone));
		assertEquals("女", text(ui, R.id.tv_sex));
		assertEquals("1995-05-06", text(ui, R.id.tv_birthday));
		assertEquals("工程师", text(ui, R.id.tv_career));
		assertEquals("已婚", text(ui, R.id.tv_marriage));
		assertEquals("小张", text(ui, R.id.et_nickname));
		waitForText(me(), "小张");
	}

	/** Account authorization turns QQ, Weibo and WeChat on and off, and remembers it. */
	@Test
	public void empower() throws Exception {
		// Rows 0 to 2 are the three platforms. Each one is switched on, checked after a restart,
		// switched off, and checked again after another restart.
		for (int i = 0; i < 3; i++) {
			Activity a = start(EmpowerSetActivity.class);
			assertEquals("尚未授权", row(a, i, R.id.tv_isempower_empower));
			row(a, i).findViewById(R.id.splitbutton_empower).performClick();
			// Switching on is checked only after the main looper is idled, while switching off is
			// checked at once.
			idle();
			assertEquals("已授权", row(a, i, R.id.tv_isempower_empower));
			a = start(EmpowerSetActivity.class);
			assertEquals("已授权", row(a, i, R.id.tv_isempower_empower));
			row(a, i).findViewById(R.id.splitbutton_empower).performClick();
			assertEquals("尚未授权", row(a, i, R.id.tv_isempower_empower));
			assertEquals("尚未授权", row(start(EmpowerSetActivity.class), i, R.id.tv_isempower_empower));
		}
	}

	/**
	 * Other channels are saved as user channels only when the user has none, so a second call in
	 * the same test leaves the list as it is.
	 */
	private Activity me() {
		pref("isFirst", false);
		ChannelManage m = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
		if (m.getUserChannel().isEmpty()) {
			m.saveUserChannel(m.getOtherChannel());
		}
		Activity home = start(HomeActivity.class);
		// view3 is the tab these tests treat as the me page.
		click(home, R.id.view3);
		return home;
	}

	/**
	 * Waits for the login screen to finish, which the first test shows happens only after a
	 * successful login.
	 */
	private void login(String tel, String pw) throws Exception {
		Activity a = start(LoginActivity.class);
		type(a, R.id.et_telephone_login, tel);
		type(a, R.id.et_password_login, pw);
		click(a, R.id.btn_login_login);
		waitFor(finished(a));
	}

	/** Hands the finished child's result to the activity that started it for a result. */
	private static void returnTo(Activity parent, Activity child) {
		// Delivers the child's own intent, result code and result data, as the framework would
		// when the child closes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static void back(Activity a) {
		// A pause followed by a resume runs the activity's onResume refresh without starting
		// anything new.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	private static void pick(Activity a, int id, String item) {
		click(a, id);
		AdapterView<?> list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Matching is by containment, so the first row whose text includes the item is clicked.
		shadowOf(list).clickFirstItemContainingText(item);
		idle();
	}

	private static View row(Activity a, int i) {
		// getChildAt counts the rows that are laid out, so i equals the list position only while
		// the list is unscrolled.
		return ((ListView) a.findViewById(R.id.lv_empower)).getChildAt(i);
	}

	private static String row(Activity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	/**
	 * Polls until a matching SMSSDK line exists, then takes the latest one and returns the text
	 * after its last space. For example, a message ending in " 4821" yields 4821.
	 */
	private static String code(final String tel) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !codes(tel).isEmpty();
			}
		});
		List<ShadowLog.LogItem> l = codes(tel);
		String msg = l.get(l.size() - 1).msg;
		return msg.substring(msg.lastIndexOf(' ') + 1);
	}

	private static List<ShadowLog.LogItem> codes(String tel) {
		List<ShadowLog.LogItem> l = new ArrayList<ShadowLog.LogItem>();
		// Only lines logged under the SMSSDK tag that contain the phone are kept, in log order.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SMSSDK")) {
			if (i.msg.contains(tel)) {
				l.add(i);
			}
		}
		return l;
	}

	private static String str(int id) {
		return app().getString(id);
	}

	/**
	 * Polled by waitFor, this condition becomes true once finish() has been called on the
	 * activity.
	 */
	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Becomes true once the activity has started another one, without removing that intent from
	 * the shadow's queue.
	 */
	private static Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	/**
	 * Compares by prefix against the config preferences, where a missing key reads as an empty
	 * string.
	 */
	private static Callable<Boolean> stored(final String key, final String prefix) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return app().getSharedPreferences("config", 0).getString(key, "").startsWith(prefix);
			}
		};
	}

	/**
	 * True if a toast with exactly this text was shown at any time so far, not only the latest
	 * one.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		};
	}
}
