/*
 * Drives the points screen, the goods exchange and the cash wallet through Robolectric, against an
 * in-memory Store held in server.data. Each test seeds a user, and where needed goods, records,
 * orders or withdrawals, into the store while holding its lock. It then logs in, navigates by
 * clicking, and waits for screens and lists to load. Finally it checks both the text on screen and
 * the store's state. The helpers unwrap pull-to-refresh lists and header adapters, read rows by
 * rendering adapter views, and fill in password dialogs. Point balances are plain counts, and
 * money fields are in hundredths: 123456 shows as ￥1234.56.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.Goods;
import com.cyvenor.teacher.popupwindow.Pop_Account_qiandao;
import com.cyvenor.teacher.popupwindow.Pop_Account_withdrawal_money;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.me.account.AccountDetailActivity;
import com.cyvenor.teacher.ui.me.account.AccountIntegralActivity;
import com.cyvenor.teacher.ui.me.account.AccountMainActivity;
import com.cyvenor.teacher.ui.me.account.DouAccountRechargeActivity;
import com.cyvenor.teacher.ui.me.account.DouWithdrawalActivity;
import com.cyvenor.teacher.ui.me.account.IntegralDetailActivity;
import com.cyvenor.teacher.ui.me.account.MyYunDouActivity;
import com.cyvenor.teacher.ui.me.account.TeacherAccountWalletActivity;
import com.cyvenor.teacher.ui.me.account.UserAccountWalletActivity;
import com.cyvenor.teacher.ui.me.account.WithdrawalActivity;
import com.cyvenor.teacher.ui.me.exchange.GoodsDetailActivity;
import com.cyvenor.teacher.ui.me.exchange.MyOrderActivity;
import com.cyvenor.teacher.ui.me.exchange.OrderDetailActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.view.InputPasswordDialog;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import de.greenrobot.event.EventBus;

/** Jobs J: points, the goods shop and the cash wallet. */
public class PointsTest extends AppTest {

	// ------------------------------------------------------------------ helpers

	/** A popup line as the user reads it: its label, then the value. */
	private static String line(Dialog d, int id) {
		// The label is expected to be the first child of the same parent as the value view. For
		// example, the label "开户姓名：" and the value "冯老师" give "开户姓名：冯老师".
		ViewGroup row = (ViewGroup) d.findViewById(id).getParent();
		return ((TextView) row.getChildAt(0)).getText() + text(d, id);
	}

	/** Waits until the screen's loading dialogs are gone: all its requests have answered. */
	private static void loaded(FragmentActivity a) {
		// A null lookup of the "ProgressDialog" fragment tag means no loading dialog is showing.
		// The class name is used only to describe the wait if it times out.
		waitFor(a.getClass().getSimpleName() + " to load", () -> a.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);
	}

	/**
	 * Callers that wait for a popup call this again on each poll, because a newer dialog can
	 * replace the one seen earlier.
	 */
	private static Dialog latestDialog() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * integralTotal starts equal to the balance. cents is stored as is, so 123456 becomes ￥1234.56
	 * on the wallet screen. The writes hold the server.data monitor that guards the store.
	 */
	private static Store.User user(String name, String role, long points, long cents) {
		Store.User u = newUser(name, role);
		synchronized (server.data) {
			u.integral = points;
			u.integralTotal = points;
			u.money = cents;
		}
		return u;
	}

	/** The list or grid of a pull-to-refresh view, as the screen shows it. */
	@SuppressWarnings("unchecked")
	private static AbsListView list(Activity a, int id) {
		// The layout holds a pull-to-refresh wrapper, and the real list or grid is inside it. The
		// generic cast cannot be checked, hence the suppression.
		return ((PullToRefreshBase<? extends AbsListView>) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * When a list has header or footer views, ListView wraps the adapter in HeaderViewListAdapter,
	 * whose count includes those views. Unwrapping it makes counts and indexes refer to data rows
	 * only.
	 */
	private static ListAdapter rows(AbsListView v) {
		ListAdapter ad = (ListAdapter) v.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static void waitForRows(AbsListView v, int n) {
		// The adapter can be null until the screen's first load sets it, so it is checked before
		// counting.
		waitFor(n + " rows", () -> v.getAdapter() != null && rows(v).getCount() == n);
	}

	/** A cell's text, from the row view the adapter gives the list. */
	private static String cell(AbsListView v, int index, int id) {
		// A null convertView makes the adapter inflate and bind a fresh row, which is then
		// searched for the cell's id.
		return text(rows(v).getView(index, null, v), id);
	}

	private static MyYunDouActivity openPoints(MainActivity main) {
		clickSchool(main, R.id.qiandao_layout);
		return follow(MyYunDouActivity.class);
	}

	private static AccountMainActivity openAccount(MainActivity main) {
		clickMe(main, R.id.me_account_main_layout);
		return follow(AccountMainActivity.class);
	}

	/**
	 * Creates a product and inserts it into the store under the lock. integral is the price in
	 * points for one piece and kc is the stock. Both are read back by the exchange tests.
	 */
	private static Store.Goods goods(String title, long points, int stock) {
		synchronized (server.data) {
			Store.Goods g = new Store.Goods();
			g.productid = server.data.newId();
			g.typeid = "1";
			g.title = title;
			g.shorttitle = title;
			g.chrmark = title + "一件";
			g.chrcontent = title + "，包邮到家。";
			g.filepath = "";
			g.integral = points;
			g.kc = stock;
			server.data.goods.put(g.productid, g);
			return g;
		}
	}

	/** Opens a product of the points screen's grid, as a tap on its cell does. */
	private static GoodsDetailActivity openGoods(MyYunDouActivity points, Store.Goods g) {
		AbsListView grid = list(points, R.id.goods_grid);
		// Waits until the grid shows every product in the store, so a product added by goods() is
		// among the cells before the search. The grid has no header, so getAdapter indexes match
		// the store items directly.
		waitFor("the goods grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == server.data.goods.size());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Products are matched by productid, not by position. If no cell matches, nothing is
			// clicked.
			if (((Goods) grid.getAdapter().getItem(i)).getProductid().equals(g.productid)) {
				grid.performItemClick(null, i, i);
			}
		}
		// Waiting for the title confirms that the detail screen loaded this product rather than a
		// stale one.
		GoodsDetailActivity detail = follow(GoodsDetailActivity.class);
		waitFor("the product", () -> g.title.equals(text(detail, R.id.text_name)));
		return detail;
	}

	/** Types the password into the exchange's password dialog and confirms. */
	private static void exchange(GoodsDetailActivity detail) {
		exchange(detail, PASSWORD);
	}

	private static void exchange(GoodsDetailActivity detail, String password) {
		click(detail, R.id.text_exchange);
		Dialog d = latestDialog();
		// The password dialog must be both the latest dialog and showing before anything is typed
		// into it.
		assertTrue(d instanceof InputPasswordDialog && d.isShowing());
		((TextView) d.findViewById(R.id.input_password_edit)).setText(password);
		// performClick returns true only when a click listener is attached. So the assertion also
		// checks that the confirm button is wired.
		assertTrue(d.findViewById(R.id.input_password_sure).performClick());
	}

	/** Confirms the withdrawal popup with a password. */
	private static void confirmWithdrawal(Dialog pop, String password) {
		((TextView) pop.findViewById(R.id.edit_user_password)).setText(password);
		// The same popup object is confirmed again after a refusal, so the tests rely on it
		// staying open after a wrong password.
		assertTrue(pop.findViewById(R.id.button_sure).performClick());
	}

	/**
	 * A subscriber that records the type of each MyEvent posted on the default EventBus.
	 */
	public static class Events {
		public final List<Integer> types = new ArrayList<Integer>();

		/**
		 * The greenrobot EventBus of this generation finds handlers by the public method name
		 * onEvent, so neither the name nor the visibility can change.
		 */
		public void onEvent(MyEvent e) {
			types.add(e.getType());
		}
	}

	// ------------------------------------------------------------------ J1 to J7: points and goods

	@Test
	public void j1_pointsBalanceAndGoodsGrid() {
		Store.User u = user("李老师", "1", 250, 0);
		MainActivity main = loginAs(u);
		MyYunDouActivity points = openPoints(main);
		// The balance is compared as text, so the test waits until the loaded value replaces the
		// initial text.
		waitFor("the balance", () -> "250".equals(text(points, R.id.money_textview)));
		AbsListView grid = list(points, R.id.goods_grid);
		waitForRows(grid, server.data.goods.size());
		// This assumes the grid lists products in the store map's iteration order. The first cell
		// shows the product's short title.
		Store.Goods first = server.data.goods.values().iterator().next();
		assertEquals(first.shorttitle, cell(grid, 0, R.id.text_name));
		click(points, R.id.text_introduce);
		assertEquals("云豆说明", follow(WebViewActivity.class).getIntent().getStringExtra("title"));

		// The points screen can also be reached from the "me" tab, and it reloads the same
		// balance.
		clickMe(main, R.id.me_aucount_layout);
		MyYunDouActivity again = follow(MyYunDouActivity.class);
		waitFor("the balance", () -> "250".equals(text(again, R.id.money_textview)));
	}

	@Test
	public void j2_dailySignIn() {
		Store.User u = user("周老师", "1", 100, 0);
		MyYunDouActivity points = openPoints(loginAs(u));
		click(points, R.id.image_qiandao);
		// The popup is polled rather than read once, because it appears only after the sign-in
		// request answers.
		waitFor("the sign-in popup", () -> latestDialog() instanceof Pop_Account_qiandao && latestDialog().isShowing());
		assertEquals(String.valueOf(server.data.signPoints), text(latestDialog(), R.id.dou_text));
		// The user starts at 100, so 105 assumes the store's sign-in reward is 5. The button image
		// then changes to the signed-in drawable.
		waitFor("the new balance", () -> "105".equals(text(points, R.id.money_textview)));
		assertEquals(R.drawable.yundou_yiqiandao, shadowOf(((ImageView) points.findViewById(R.id.image_qiandao)).getDrawable()).getCreatedFromResId());
		latestDialog().dismiss();
		click(points, R.id.image_qiandao);
		// A second tap after signing in must leave no visible alert. signDays must still hold one
		// day, so the sign-in is not recorded twice. Store records are kept newest first, so
		// get(0) is the sign-in entry.
		loaded(points);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(refused == null || !refused.isShowing());
		synchronized (server.data) {
			assertEquals(105, u.integral);
			assertEquals(1, u.signDays.size());
			assertEquals("每日签到", server.data.integralRecords.get(0).remark);
		}
	}

	@Test
	public void j2_signInTheServerRefusesLeavesTheButtonOpen() {
		Store.User u = user("吴老师", "1", 100, 0);
		MyYunDouActivity points = openPoints(loginAs(u));
		synchronized (server.data) {
			// Seeding today's date, formatted as yyyy-MM-dd, makes the server refuse the sign-in.
			// The button image then stays the not-signed one and the balance stays 100.
			u.signDays.add(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
		}
		click(points, R.id.image_qiandao);
		okDialog("今天已经签到过了");
		assertEquals(R.drawable.yundou_qiandao, shadowOf(((ImageView) points.findViewById(R.id.image_qiandao)).getDrawable()).getCreatedFromResId());
		synchronized (server.data) {
			assertEquals(100, u.integral);
		}
	}

	@Test
	public void j3_rechargePointsThroughAlipay() {
		Store.User u = user("郑老师", "1", 100, 0);
		MyYunDouActivity points = openPoints(loginAs(u));
		click(points, R.id.button_chongzhi);
		DouAccountRechargeActivity recharge = follow(DouAccountRechargeActivity.class);
		RadioGroup group = (RadioGroup) recharge.findViewById(R.id.radioGroup_grade);
		waitFor("the packages", () -> group.getChildCount() == server.data.rechargeTiers.size());
		// "10.00" is shown before any package is chosen.
		assertEquals("10.00", text(recharge, R.id.money_textview));
		Store.Tier tier = server.data.rechargeTiers.get(2);
		// The screen gives each package's radio button a view id equal to the tier's setid, so
		// parsing setid finds the button.
		group.findViewById(Integer.parseInt(tier.setid)).performClick();
		assertEquals(tier.money, text(recharge, R.id.money_textview));

		click(recharge, R.id.button_sure);
		// With no result status set, the payment fails with this alert. An unpaid order has still
		// been recorded for the chosen tier and fee.
		okDialog("支付失败：支付宝不可用，订单未支付");
		synchronized (server.data) {
			Store.PayOrder o = server.data.payOrders.get(server.data.payOrders.size() - 1);
			assertEquals(u.userid, o.userid);
			assertEquals(tier.setid, o.ref);
			assertEquals(tier.money, o.totalFee);
			assertFalse(o.paid);
		}

		Events events = new Events();
		EventBus.getDefault().register(events);
		// The finally block unregisters the subscriber even when an assertion fails, so it cannot
		// outlive the test on the process-wide default bus.
		try {
			// This sets the status for the next payment that the app reports as "支付成功".
			PayTask.setNextResultStatus("9000");
			click(recharge, R.id.button_sure);
			okDialog("支付成功");
			Intent next = shadowOf(recharge).getNextStartedActivity();
			assertEquals(AccountIntegralActivity.class.getName(), next.getComponent().getClassName());
			// On success the screen opens the points account with CLEAR_TOP, finishes itself and
			// posts USER_ADD_ASK_SUCCESS.
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(recharge.isFinishing());
			assertTrue(events.types.contains(MyEvent.USER_ADD_ASK_SUCCESS));
		} finally {
			EventBus.getDefault().unregister(events);
		}
		synchronized (server.data) {
			// Both attempts left an order. The balance is still 100, so a payment reported as
			// successful by the client does not add points in the store.
			assertEquals(2, server.data.payOrders.stream().filter(o -> o.userid.equals(u.userid)).count());
			assertEquals(100, u.integral);
		}
	}

	@Test
	public void j4_cashOutPointsToABankCard() {
		Store.User u = user("冯老师", "1", 600, 0);
		MyYunDouActivity points = openPoints(loginAs(u));
		click(points, R.id.button_sure);
		DouWithdrawalActivity out = follow(DouWithdrawalActivity.class);
		RadioGroup group = (RadioGroup) out.findViewById(R.id.radioGroup_grade);
		waitFor("the tiers", () -> group.getChildCount() == server.data.cashOutTiers.size());
		// The assertions below expect this second tier to cost 500 points, taking 600 down to 100,
		// and to record a withdrawal of 5000.
		Store.Tier tier = server.data.cashOutTiers.get(1);
		group.findViewById(Integer.parseInt(tier.setid)).performClick();
		type(out, R.id.edit_card_number, "6222020200112233445");
		type(out, R.id.edit_user_name, "冯老师");
		type(out, R.id.edit_user_guanxi, "工商银行");
		click(out, R.id.button_sure);
		Dialog pop = latestDialog();
		assertTrue(pop instanceof Pop_Account_withdrawal_money && pop.isShowing());
		// The popup repeats the entered account details so they can be confirmed before the
		// password.
		assertEquals("开户姓名：冯老师", line(pop, R.id.card_name));
		assertEquals("所属银行：工商银行", line(pop, R.id.card_bank_name));
		assertEquals("提现云豆：" + tier.integal, line(pop, R.id.dou_number_money));
		confirmWithdrawal(pop, PASSWORD);
		okDialog("提现申请已提交，请等待银行到账");
		assertTrue(out.isFinishing());
		synchronized (server.data) {
			assertEquals(100, u.integral);
			// Withdrawals are stored newest first, so get(0) is the one just made.
			Store.Withdrawal w = server.data.withdrawals.get(0);
			assertEquals(u.userid, w.userid);
			assertEquals("6222020200112233445", w.bankcard);
			assertEquals("工商银行", w.bankname);
			assertEquals("冯老师", w.username);
			assertEquals(tier.setid, w.setid);
			assertEquals(5000, w.money);
		}
	}

	@Test
	public void j4_cashOutChecksFieldsPasswordAndBalance() {
		Store.User u = user("陈老师", "1", 50, 0);
		MyYunDouActivity points = openPoints(loginAs(u));
		click(points, R.id.button_sure);
		DouWithdrawalActivity out = follow(DouWithdrawalActivity.class);
		RadioGroup group = (RadioGroup) out.findViewById(R.id.radioGroup_grade);
		waitFor("the tiers", () -> group.getChildCount() == server.data.cashOutTiers.size());
		// Required fields are checked in order: card number, then name, then bank. Each empty
		// field raises its own alert, and the next check is reached only once the previous field
		// is filled.
		click(out, R.id.button_sure);
		okDialog("请输入银行卡号");
		type(out, R.id.edit_card_number, "6222020200112233445");
		click(out, R.id.button_sure);
		okDialog("请输入开户姓名");
		type(out, R.id.edit_user_name, "陈老师");
		click(out, R.id.button_sure);
		okDialog("请输入所属银行");
		type(out, R.id.edit_user_guanxi, "建设银行");
		click(out, R.id.button_sure);
		Dialog pop = latestDialog();
		confirmWithdrawal(pop, "wrong1");
		okDialog("登录密码有误，请重新输入。");
		confirmWithdrawal(pop, PASSWORD);
		// The right password gets past the check, but 50 points is below any tier. So the screen
		// stays open and no withdrawal is stored.
		okDialog("您的云豆不足");
		assertFalse(out.isFinishing());
		synchronized (server.data) {
			assertEquals(50, u.integral);
			assertTrue(server.data.withdrawals.stream().noneMatch(w -> w.userid.equals(u.userid)));
		}
	}

	@Test
	public void j5_pointsHistory() {
		Store.User u = user("褚老师", "2", 5, 0);
		synchronized (server.data) {
			Store.IntegralRecord spent = new Store.IntegralRecord();
			spent.userid = u.userid;
			spent.changetype = "0";
			spent.integral = 300;
			spent.remark = "兑换商品";
			spent.jointime = "2026-03-02 09:30:00";
			// Inserting at index 0 twice leaves the later record first, matching the store's
			// newest-first order.
			server.data.integralRecords.add(0, spent);
			Store.IntegralRecord got = new Store.IntegralRecord();
			got.userid = u.userid;
			got.changetype = "1";
			got.integral = 5;
			got.remark = "每日签到";
			got.jointime = "2026-03-03 08:00:00";
			server.data.integralRecords.add(0, got);
		}
		MyYunDouActivity points = openPoints(loginAs(u));
		click(points, R.id.linear_yundou);
		IntegralDetailActivity history = follow(IntegralDetailActivity.class);
		AbsListView rows = list(history, R.id.listview);
		waitForRows(rows, 2);
		assertEquals("每日签到", cell(rows, 0, R.id.title_text));
		// changetype "1" is shown with a plus sign and "0" with a minus sign.
		assertEquals("+5", cell(rows, 0, R.id.money_text));
		// The time cell shows only month and day, and the weekday is computed from jointime.
		assertEquals("03-03", cell(rows, 0, R.id.time_text));
		assertEquals("星期二", cell(rows, 0, R.id.week_text));
		assertEquals("兑换商品", cell(rows, 1, R.id.title_text));
		assertEquals("-300", cell(rows, 1, R.id.money_text));
	}

	@Test
	public void j6_exchangePointsForGoods() {
		Store.User u = user("卫老师", "1", 1000, 0);
		Store.Goods g = goods("跳绳", 300, 5);
		MyYunDouActivity points = openPoints(loginAs(u));
		GoodsDetailActivity detail = openGoods(points, g);
		assertEquals("300云豆", text(detail, R.id.text_price));
		// One tap on plus raises the quantity from 1 to 2. The total is then 300 × 2 = 600.
		click(detail, R.id.image_add);
		assertEquals("2", text(detail, R.id.edit_number));
		assertEquals("600云豆", text(detail, R.id.text_dou));
		exchange(detail);
		okDialog("兑换成功");
		MyOrderActivity orders = follow(MyOrderActivity.class);
		AbsListView rows = list(orders, R.id.listview);
		waitForRows(rows, 1);
		assertEquals("跳绳", cell(rows, 0, R.id.text_name));
		synchronized (server.data) {
			// The balance drops from 1000 to 400 by 600, and the stock drops from 5 to 3. The
			// order links a cart line carrying the product and the quantity.
			assertEquals(400, u.integral);
			assertEquals(3, g.kc);
			Store.Order o = server.data.orders.values().stream().filter(x -> x.userid.equals(u.userid)).findFirst().get();
			assertEquals("2", o.state);
			Store.CartItem line = server.data.cart.get(o.detailids.get(0));
			assertEquals(g.productid, line.productid);
			assertEquals(2, line.num);
		}
	}

	@Test
	public void j6_exchangeKeepsToStockAndBalance() {
		Store.User u = user("蒋老师", "1", 250, 0);
		Store.Goods g = goods("台历", 100, 2);
		MyYunDouActivity points = openPoints(loginAs(u));
		GoodsDetailActivity detail = openGoods(points, g);
		type(detail, R.id.edit_number, "");
		click(detail, R.id.text_exchange);
		okDialog("请输入兑换数量");
		type(detail, R.id.edit_number, "2");
		// The quantity already equals the stock of 2, so plus is refused and the field stays at 2.
		click(detail, R.id.image_add);
		okDialog("已达到库存最大量！");
		assertEquals("2", text(detail, R.id.edit_number));
		// Typing 3 gets past the plus button's limit, so the later checks reach the server.
		type(detail, R.id.edit_number, "3");
		exchange(detail, "abc124");
		okDialog("登录密码有误，请重新输入。");
		// The test settles before reading the store, so the refused request has finished. A wrong
		// password must not leave a cart line behind.
		settle();
		synchronized (server.data) {
			assertTrue(server.data.cart.values().stream().noneMatch(c -> c.userid.equals(u.userid)));
		}
		exchange(detail);
		// 3 pieces against a stock of 2 are refused.
		okDialog("库存不足");
		synchronized (server.data) {
			g.kc = 5;
		}
		exchange(detail);
		// With the stock at 5, 3 × 100 = 300 points exceeds the balance of 250.
		okDialog("您的云豆不足");
		synchronized (server.data) {
			assertEquals(250, u.integral);
			assertEquals(5, g.kc);
			assertTrue(server.data.orders.values().stream().noneMatch(o -> o.userid.equals(u.userid)));
		}
	}

	@Test
	public void j7_myOrdersAndAnOrdersDetail() {
		Store.User u = user("沈老师", "2", 0, 0);
		Store.Goods g = server.data.goods.values().iterator().next();
		Store.Order o = new Store.Order();
		synchronized (server.data) {
			o.orderid = server.data.newId();
			o.ordercode = "20260302093000" + o.orderid;
			o.userid = u.userid;
			// State "3" is expected to read "已完成" on the detail screen.
			o.state = "3";
			o.jointime = "2026-03-02 09:30:00";
			Store.CartItem c = new Store.CartItem();
			c.detailid = server.data.newId();
			c.userid = u.userid;
			c.productid = g.productid;
			c.num = 2;
			c.orderid = o.orderid;
			o.detailids.add(c.detailid);
			server.data.cart.put(c.detailid, c);
			server.data.orders.put(o.orderid, o);
		}
		MyYunDouActivity points = openPoints(loginAs(u));
		click(points, R.id.linear_order);
		MyOrderActivity orders = follow(MyOrderActivity.class);
		AbsListView rows = list(orders, R.id.listview);
		waitForRows(rows, 1);
		// Position 1 in the list skips a header row, and data row 0 is the seeded order.
		rows.performItemClick(null, 1, 0);
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		waitFor("the order", () -> o.ordercode.equals(text(detail, R.id.text_order_number)));
		assertEquals(g.title, text(detail, R.id.text_name));
		assertEquals("已完成", text(detail, R.id.text_status));
		// The price shown is the per-piece price from the product, with the quantity shown
		// separately as ×2.
		assertEquals(g.integral + "云豆", text(detail, R.id.text_price));
		assertEquals("×2", text(detail, R.id.text_number));
		// Only the date part of jointime is shown.
		assertEquals("2026-03-02", text(detail, R.id.text_creat_time));
		click(detail, R.id.rela_goods);
		assertEquals(g.productid, follow(GoodsDetailActivity.class).getIntent().getStringExtra("productid"));
	}

	// ------------------------------------------------------------------ J8 to J11: the cash wallet

	@Test
	public void j8_cashWalletBalance() {
		Store.User u = user("韩老师", "1", 80, 123456);
		synchronized (server.data) {
			u.freezemoney = 2000;
		}
		MainActivity main = loginAs(u);
		AccountMainActivity account = openAccount(main);
		click(account, R.id.qianbao_layout);
		TeacherAccountWalletActivity wallet = follow(TeacherAccountWalletActivity.class);
		// 123456 hundredths are shown as ￥1234.56 with two decimals. The frozen amount is checked
		// below in a different format, 2000 becoming ￥20.0.
		waitFor("the balance", () -> "￥1234.56".equals(text(wallet, R.id.money_textview)));
		assertEquals("冻结金额￥20.0", text(wallet, R.id.dongjie_money_textview));
		// For this role-"1" user the wallet shows the withdraw button.
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.button_sure).getVisibility());
		click(wallet, R.id.title_tishi_image);
		assertEquals("钱包帐户说明", follow(WebViewActivity.class).getIntent().getStringExtra("title"));
		click(wallet, R.id.button_recharge);
		follow(DouAccountRechargeActivity.class);

		click(account, R.id.jifen_layout);
		AccountIntegralActivity integral = follow(AccountIntegralActivity.class);
		// Opening the points account from the account screen signs in without a tap: the popup
		// shows and 80 becomes 85.
		waitFor("the sign-in popup", () -> latestDialog() instanceof Pop_Account_qiandao && latestDialog().isShowing());
		waitFor("the balance", () -> "85".equals(text(integral, R.id.money_textview)));
		synchronized (server.data) {
			assertEquals(85, u.integral);
		}
	}

	@Test
	public void j9_cashStatement() {
		Store.User u = user("杨老师", "1", 0, 250);
		synchronized (server.data) {
			Store.MoneyRecord out = new Store.MoneyRecord();
			out.userid = u.userid;
			out.paytype = "0";
			out.money = 1000;
			out.scontent = "提现到工商银行";
			out.jointime = "2026-03-02 10:00:00";
			server.data.moneyRecords.add(0, out);
			Store.MoneyRecord in = new Store.MoneyRecord();
			in.userid = u.userid;
			in.paytype = "1";
			in.money = 1250;
			in.scontent = "解答问题收入";
			in.jointime = "2026-03-04 10:00:00";
			server.data.moneyRecords.add(0, in);
		}
		AccountMainActivity account = openAccount(loginAs(u));
		click(account, R.id.qianbao_layout);
		TeacherAccountWalletActivity wallet = follow(TeacherAccountWalletActivity.class);
		click(wallet, R.id.right_iamge);
		AccountDetailActivity statement = follow(AccountDetailActivity.class);
		AbsListView rows = list(statement, R.id.listview);
		waitForRows(rows, 2);
		assertEquals("解答问题收入", cell(rows, 0, R.id.title_text));
		// paytype "1" is income and gets a plus sign, so 1250 hundredths shows +12.5. paytype "0"
		// shows as -10.0 from 1000.
		assertEquals("+12.5", cell(rows, 0, R.id.money_text));
		// This list shows the full date of jointime, unlike the month-day form in the points
		// history.
		assertEquals("2026-03-04", cell(rows, 0, R.id.time_text));
		assertEquals("提现到工商银行", cell(rows, 1, R.id.title_text));
		assertEquals("-10.0", cell(rows, 1, R.id.money_text));
	}

	@Test
	public void j10_parentWalletShowsTheBalanceAndTopsUpThroughThePackages() {
		Store.User u = user("朱家长", "2", 0, 4250);
		AccountMainActivity account = openAccount(loginAs(u));
		click(account, R.id.qianbao_layout);
		// A role-"2" user gets the parent wallet rather than the teacher wallet, and 4250 shows as
		// ￥42.5.
		UserAccountWalletActivity wallet = follow(UserAccountWalletActivity.class);
		waitFor("the balance", () -> "￥42.5".equals(text(wallet, R.id.money_textview)));
		click(wallet, R.id.title_tishi_image);
		assertEquals("http://api.company.example/about/wdzh/wdzh_jz.htm", follow(WebViewActivity.class).getIntent().getStringExtra("url"));
		click(wallet, R.id.button_recharge);
		follow(DouAccountRechargeActivity.class);
	}

	@Test
	public void j11_withdrawCash() {
		Store.User u = user("秦老师", "1", 0, 5000);
		synchronized (server.data) {
			Store.Withdrawal before = new Store.Withdrawal();
			before.userid = u.userid;
			before.bankcard = "6228480011223344";
			before.bankname = "农业银行";
			before.username = "秦老师";
			before.jointime = "2026-02-01 10:00:00";
			// Seeding a past withdrawal lets the form prefill from the newest withdrawal's bank
			// account.
			server.data.withdrawals.add(0, before);
		}
		AccountMainActivity account = openAccount(loginAs(u));
		click(account, R.id.qianbao_layout);
		TeacherAccountWalletActivity wallet = follow(TeacherAccountWalletActivity.class);
		waitFor("the balance", () -> "￥50.0".equals(text(wallet, R.id.money_textview)));
		// The test waits for the wallet's requests to answer before tapping withdraw, so the tap
		// acts on loaded data.
		loaded(wallet);
		click(wallet, R.id.button_sure);
		WithdrawalActivity out = follow(WithdrawalActivity.class);
		waitFor("the last bank account", () -> "6228480011223344".equals(text(out, R.id.edit_card_number)));
		assertEquals("秦老师", text(out, R.id.edit_user_name));
		assertEquals("农业银行", text(out, R.id.edit_user_guanxi));
		type(out, R.id.edit_user_brithday, "20");
		click(out, R.id.button_sure);
		Dialog pop = latestDialog();
		assertTrue(pop instanceof Pop_Account_withdrawal_money && pop.isShowing());
		// The amount typed, 20, appears on the popup's amount line.
		assertEquals("提现金额：20", line(pop, R.id.card_money));
		assertEquals("开户姓名：秦老师", line(pop, R.id.card_name));
		assertEquals("所属银行：农业银行", line(pop, R.id.card_bank_name));
		confirmWithdrawal(pop, PASSWORD);
		okDialog("提现申请已提交，请等待银行到账");
		assertTrue(out.isFinishing());
		synchronized (server.data) {
			// 20.00 is 2000 hundredths. It is moved out of the 5000 balance, leaving 3000, and
			// into the frozen amount.
			assertEquals(3000, u.money);
			assertEquals(2000, u.freezemoney);
			Store.Withdrawal w = server.data.withdrawals.get(0);
			assertEquals(2000, w.money);
			assertEquals("农业银行", w.bankname);
			assertEquals("秦老师", w.username);
			assertEquals("6228480011223344", w.bankcard);
		}
	}

	@Test
	public void j11_withdrawalMinimumPasswordAndBalance() {
		Store.User u = user("尤老师", "1", 0, 500);
		AccountMainActivity account = openAccount(loginAs(u));
		click(account, R.id.qianbao_layout);
		TeacherAccountWalletActivity wallet = follow(TeacherAccountWalletActivity.class);
		waitFor("the balance", () -> "￥5.0".equals(text(wallet, R.id.money_textview)));
		loaded(wallet);
		click(wallet, R.id.button_sure);
		// A balance of 5.0 is below the 10.0 minimum, so withdrawing is refused on the wallet
		// screen before the form opens.
		okDialog("您的帐户余额不足10.0");

		synchronized (server.data) {
			u.money = 3000;
		}
		// The old wallet is finished and the wallet reopened, so the raised balance of 3000 is
		// loaded afresh.
		wallet.finish();
		click(account, R.id.qianbao_layout);
		TeacherAccountWalletActivity again = follow(TeacherAccountWalletActivity.class);
		waitFor("the balance", () -> "￥30.0".equals(text(again, R.id.money_textview)));
		loaded(again);
		click(again, R.id.button_sure);
		WithdrawalActivity out = follow(WithdrawalActivity.class);
		type(out, R.id.edit_card_number, "6217000011112222");
		type(out, R.id.edit_user_name, "尤老师");
		type(out, R.id.edit_user_guanxi, "建设银行");
		type(out, R.id.edit_user_brithday, "5");
		click(out, R.id.button_sure);
		// An amount of 5 is below the 10.0 minimum, so the popup does not open.
		okDialog("最低提现金额：10.0");
		type(out, R.id.edit_user_brithday, "40");
		click(out, R.id.button_sure);
		Dialog pop = latestDialog();
		confirmWithdrawal(pop, "wrong1");
		okDialog("登录密码有误，请重新输入。");
		confirmWithdrawal(pop, PASSWORD);
		// 40 passes the minimum but exceeds the 30.0 balance. Nothing is moved to the frozen
		// amount and the form stays open.
		okDialog("余额不足");
		assertFalse(out.isFinishing());
		synchronized (server.data) {
			assertEquals(3000, u.money);
			assertEquals(0, u.freezemoney);
		}
		// Cents are rounded, not cut: 16.15 × 100 is 1614.99… in floating point.
		type(out, R.id.edit_user_brithday, "16.15");
		click(out, R.id.button_sure);
		confirmWithdrawal(latestDialog(), PASSWORD);
		okDialog("提现申请已提交，请等待银行到账");
		synchronized (server.data) {
			// The new withdrawal is at index 0, ahead of nothing older, and its amount is 1615.
			assertEquals(1615, server.data.withdrawals.get(0).money);
		}
	}
}
