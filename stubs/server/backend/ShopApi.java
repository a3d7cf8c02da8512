// Stand-in for the app's backend: points (balance, sign-in, history, recharge packages and their
// Alipay order strings, cash-out), the goods catalogue, cart and orders, the cash wallet and
// withdrawals, and the free-call package and call records.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps points, cash, stock, orders and calls as plain fields and lists on the shared Store,
 * changed in place by the handlers. Payment orders are only recorded and turned into an order
 * string, and nothing here marks them paid. orderAdd checks every cart line before changing
 * anything, so a failing line leaves stock, cart and points as they were. Wallet sums are in
 * cents, and withdraw moves them from money to freezemoney. Each call counts one minute against a
 * tally keyed by the month, with the allowance set by the user's role in live classes.
 */
class ShopApi extends Area {

	ShopApi(Store d) {
		super(d);
	}

	@Override
	void register(Map<String, Api.Handler> m) {
		m.put("api_user_getmoneybyid", this::points);
		m.put("api_user_sign", this::sign);
		m.put("api_integral_list", this::pointsHistory);
		m.put("api_get_moneytointegal", this::rechargeTiers);
		m.put("api_get_integaltomoney", this::cashOutTiers);
		m.put("api_order_alipaycharge", this::rechargeOrder);
		m.put("api_integral_money", this::cashOutPoints);
		m.put("api_personal_money", this::wallet);
		m.put("api_money_commom", this::walletLimits);
		m.put("api_money_list", this::walletHistory);
		m.put("api_get_money", this::withdraw);
		m.put("api_get_lastmoney", this::lastAccount);
		m.put("sy_product_infolist", this::goodsList);
		m.put("sy_product_info", this::goodsInfo);
		m.put("sy_order_trolleysadd", this::cartAdd);
		m.put("sy_order_add", this::orderAdd);
		m.put("sy_order_infolist", this::orderList);
		m.put("sy_order_detaillist", this::orderDetails);
		m.put("api_callinfo_byuserid", this::callPackage);
		m.put("api_calllist_add", this::callAdd);
		m.put("api_call_usercalllist", this::callList);
	}

	// ------------------------------------------------------------------ payment orders

	/** Records an order handed to the Alipay client; it stays unpaid. */
	static Store.PayOrder payOrder(Store d, String userid, String subject, String body, String totalFee, String kind, String ref) {
		Store.PayOrder o = new Store.PayOrder();
		o.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Calendar.getInstance().getTime()) + d.newId();
		o.userid = userid;
		o.subject = subject;
		o.body = body;
		o.totalFee = totalFee;
		o.kind = kind;
		o.ref = ref;
		o.jointime = Api.now();
		d.payOrders.add(o);
		return o;
	}

	/** The order as the Alipay client takes it: key="value" pairs joined by &amp;. */
	static String orderString(Store.PayOrder o) {
		return "out_trade_no=\"" + o.outTradeNo + "\"&subject=\"" + o.subject + "\"&body=\"" + o.body + "\"&total_fee=\""
				+ o.totalFee + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	// ------------------------------------------------------------------ points

	Api.Reply points(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		return Api.ok("成功", Api.o("integral", u.integral));
	}

	/** Once a day; the reply's info is the points given (the app's popup), its data the new balance. */
	Api.Reply sign(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (signedToday(u)) {
			return Api.fail("今天已经签到过了");
		}
		u.signDays.add(Api.today());
		addPoints(u, d.signPoints, "每日签到");
		return Api.ok(String.valueOf(d.signPoints), String.valueOf(u.integral));
	}

	Api.Reply pointsHistory(Api.Req r) {
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.IntegralRecord x : d.integralRecords) {
			if (x.userid.equals(r.s("userid"))) {
				String week = "";
				try {
					Calendar c = Calendar.getInstance();
					c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(x.jointime.substring(0, 10)));
					week = weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
				} catch (Exception e) {
					week = "";
				}
				rows.add(Api.o("changetype", x.changetype, "integral", x.integral, "remark", x.remark, "url", x.url,
						"week", week, "jointime", x.jointime));
			}
		}
		return Api.page(r, rows);
	}

	private static List<JsonObject> tiers(List<Store.Tier> list) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Tier t : list) {
			rows.add(Api.o("setid", t.setid, "money", t.money, "integal", t.integal));
		}
		return rows;
	}

	Api.Reply rechargeTiers(Api.Req r) {
		return Api.all(tiers(d.rechargeTiers));
	}

	Api.Reply cashOutTiers(Api.Req r) {
		return Api.all(tiers(d.cashOutTiers));
	}

	private static Store.Tier tier(List<Store.Tier> list, String setid) {
		for (Store.Tier t : list) {
			if (t.setid.equals(setid)) {
				return t;
			}
		}
		return null;
	}

	/** The Alipay order string for a recharge package; nothing is paid by it. */
	Api.Reply rechargeOrder(Api.Req r) {
		Store.User u = user(r.s("userid"));
		Store.Tier t = tier(d.rechargeTiers, r.s("setid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (t == null) {
			return Api.fail("请选择充值套餐");
		}
		Store.PayOrder o = payOrder(d, u.userid, "云豆充值", t.integal + "云豆", t.money, "recharge", t.setid);
		return Api.ok("成功", orderString(o));
	}

	/** Cashes points out to a bank card by a tier. */
	Api.Reply cashOutPoints(Api.Req r) {
		Store.User u = user(r.s("userid"));
		Store.Tier t = tier(d.cashOutTiers, r.s("setid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (t == null) {
			return Api.fail("请选择提现金额");
		}
		if (!r.has("bankcard") || !r.has("bankname") || !r.has("username")) {
			return Api.fail("请填写完整的银行卡信息");
		}
		long points = Long.parseLong(t.integal);
		if (u.integral < points) {
			return Api.fail("您的云豆不足");
		}
		addPoints(u, -points, "云豆提现" + t.money + "元");
		Store.Withdrawal w = new Store.Withdrawal();
		w.userid = u.userid;
		w.bankcard = r.s("bankcard");
		w.bankname = r.s("bankname");
		w.username = r.s("username");
		w.setid = t.setid;
		w.integral = points;
		w.money = Math.round(Double.parseDouble(t.money) * 100);
		w.jointime = Api.now();
		d.withdrawals.add(0, w);
		return Api.ok("提现申请已提交，请等待银行到账");
	}

	// ------------------------------------------------------------------ cash wallet (cents)

	Api.Reply wallet(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(Api.o("freezemoney", u.freezemoney, "money", u.money));
		return Api.all(rows);
	}

	Api.Reply walletLimits(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(Api.o("leastwithdraw", d.leastWithdraw, "mostmoney", d.mostMoney));
		return Api.all(rows);
	}

	/** type 0 all, 1 income, 2 expense. */
	Api.Reply walletHistory(Api.Req r) {
		String type = r.s("type");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.MoneyRecord x : d.moneyRecords) {
			boolean want = "1".equals(type) ? "1".equals(x.paytype) : "2".equals(type) ? "0".equals(x.paytype) : true;
			if (x.userid.equals(r.s("userid")) && want) {
				rows.add(Api.o("scontent", x.scontent, "jointime", x.jointime, "paytype", x.paytype, "money", x.money));
			}
		}
		return Api.page(r, rows);
	}

	/** money in cents; it is taken from the balance and frozen until the bank transfer. */
	Api.Reply withdraw(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		long cents = r.l("money", -1);
		if (cents <= 0) {
			return Api.fail("请输入提现金额");
		}
		if (cents < d.leastWithdraw) {
			return Api.fail("提现金额不能少于" + Api.yuan(d.leastWithdraw) + "元");
		}
		if (cents > u.money) {
			return Api.fail("余额不足");
		}
		if (!r.has("bankcard") || !r.has("bankname") || !r.has("username")) {
			return Api.fail("请填写完整的银行卡信息");
		}
		addMoney(u, -cents, "提现到" + r.s("bankname"));
		u.freezemoney += cents;
		Store.Withdrawal w = new Store.Withdrawal();
		w.userid = u.userid;
		w.bankcard = r.s("bankcard");
		w.bankname = r.s("bankname");
		w.username = r.s("username");
		w.money = cents;
		w.jointime = Api.now();
		d.withdrawals.add(0, w);
		return Api.ok("提现申请已提交，请等待银行到账");
	}

	/** The bank account of the user's last withdrawal (none: an empty list). */
	Api.Reply lastAccount(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Withdrawal w : d.withdrawals) {
			if (w.userid.equals(r.s("userid"))) {
				rows.add(Api.o("username", w.username, "bankcard", w.bankcard, "bankname", w.bankname));
				break;
			}
		}
		return Api.all(rows);
	}

	// ------------------------------------------------------------------ goods and orders

	JsonObject goods(Store.Goods g) {
		return Api.o("productid", g.productid, "title", g.title, "shorttitle", g.shorttitle, "chrmark", g.chrmark,
				"chrcontent", g.chrcontent, "filepath", g.filepath, "integral", g.integral, "kc", g.kc, "isgq", g.isgq);
	}

	/** typeid 0 (or empty): every kind. */
	Api.Reply goodsList(Api.Req r) {
		String type = r.s("typeid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Goods g : d.goods.values()) {
			if (type.isEmpty() || "0".equals(type) || type.equals(g.typeid)) {
				rows.add(goods(g));
			}
		}
		return Api.page(r, rows);
	}

	Api.Reply goodsInfo(Api.Req r) {
		Store.Goods g = d.goods.get(r.s("productid"));
		if (g == null) {
			return Api.fail("商品不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(goods(g));
		return Api.all(rows);
	}

	Api.Reply cartAdd(Api.Req r) {
		Store.User u = user(r.s("userid"));
		Store.Goods g = d.goods.get(r.s("productid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (g == null) {
			return Api.fail("商品不存在");
		}
		if ("1".equals(g.isgq)) {
			return Api.fail("该商品已下架");
		}
		int num = r.i("num", 0);
		if (num <= 0) {
			return Api.fail("请输入兑换数量");
		}
		if (num > g.kc) {
			return Api.fail("库存不足");
		}
		Store.CartItem c = new Store.CartItem();
		c.detailid = d.newId();
		c.userid = u.userid;
		c.productid = g.productid;
		c.num = num;
		d.cart.put(c.detailid, c);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(Api.o("detailid", c.detailid));
		return Api.ok("已加入购物车", rows);
	}

	/** Orders the cart lines in details, paying with points; the order is paid at once. */
	Api.Reply orderAdd(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		List<Store.CartItem> items = new ArrayList<Store.CartItem>();
		long total = 0;
		for (String id : r.list("details")) {
			Store.CartItem c = d.cart.get(id);
			if (c == null || !c.userid.equals(u.userid) || !c.orderid.isEmpty()) {
				return Api.fail("购物车信息错误");
			}
			Store.Goods g = d.goods.get(c.productid);
			if (g == null || "1".equals(g.isgq)) {
				return Api.fail("商品已下架");
			}
			if (c.num > g.kc) {
				return Api.fail(g.shorttitle + "库存不足");
			}
			items.add(c);
			total += g.integral * c.num;
		}
		if (items.isEmpty()) {
			return Api.fail("请选择商品");
		}
		if (u.integral < total) {
			return Api.fail("您的云豆不足");
		}
		Store.Order o = new Store.Order();
		o.orderid = d.newId();
		o.ordercode = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Calendar.getInstance().getTime()) + o.orderid;
		o.userid = u.userid;
		o.state = "2";
		o.mobile = r.has("mobile") ? r.s("mobile") : u.mobile;
		o.name = r.has("name") ? r.s("name") : u.username;
		o.remark = r.s("remark");
		o.zipcode = r.s("zipcode");
		o.jointime = Api.now();
		for (Store.CartItem c : items) {
			Store.Goods g = d.goods.get(c.productid);
			g.kc -= c.num;
			c.orderid = o.orderid;
			o.detailids.add(c.detailid);
		}
		d.orders.put(o.orderid, o);
		addPoints(u, -total, "兑换商品");
		return Api.ok("兑换成功", o.orderid);
	}

	private JsonObject orderRow(Store.Order o, Store.CartItem c) {
		Store.Goods g = d.goods.get(c.productid);
		return Api.o("orderid", o.orderid, "ordercode", o.ordercode, "productid", c.productid, "title", g.title,
				"shorttitle", g.shorttitle, "chrmark", g.chrmark, "filepath", g.filepath, "integral", g.integral,
				"num", c.num, "state", o.state, "jointime", o.jointime);
	}

	/** The user's orders, one row a line, newest first. */
	Api.Reply orderList(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Order> all = new ArrayList<Store.Order>(d.orders.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Order o = all.get(k);
			if (o.userid.equals(r.s("userid"))) {
				for (String id : o.detailids) {
					rows.add(orderRow(o, d.cart.get(id)));
				}
			}
		}
		return Api.page(r, rows);
	}

	Api.Reply orderDetails(Api.Req r) {
		Store.Order o = d.orders.get(r.s("orderid"));
		if (o == null || !o.userid.equals(r.s("userid"))) {
			return Api.fail("订单不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : o.detailids) {
			rows.add(orderRow(o, d.cart.get(id)));
		}
		return Api.all(rows);
	}

	// ------------------------------------------------------------------ free calls

	private static String month() {
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Calendar.getInstance().getTime());
	}

	/** usertype "3" head teacher, "2" teacher, "1" parent. */
	private String callType(Store.User u) {
		boolean teacher = false;
		for (Store.ClassTeacher t : d.classTeachers) {
			if (t.teacherid.equals(u.userid) && "1".equals(t.state) && d.liveClass(t.classid) != null) {
				if ("1".equals(t.type)) {
					return "3";
				}
				teacher = true;
			}
		}
		return teacher ? "2" : "1";
	}

	private int freeMinutes(Store.User u) {
		String t = callType(u);
		return Integer.parseInt("3".equals(t) ? d.callPackage.bzrnumber : "2".equals(t) ? d.callPackage.lsnumber : d.callPackage.jznumber);
	}

	private int usedMinutes(Store.User u) {
		Integer n = u.callMinutes.get(month());
		return n == null ? 0 : n;
	}

	Api.Reply callPackage(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		int pupils = 0;
		for (Store.SchoolClass c : classesOfTeacher(u.userid)) {
			pupils += studentsOf(c.classid).size();
		}
		if (pupils == 0) {
			pupils = childrenOf(u.userid).size();
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(Api.o("studentnum", pupils, "usertype", callType(u), "jznumber", d.callPackage.jznumber,
				"lsnumber", d.callPackage.lsnumber, "bzrnumber", d.callPackage.bzrnumber, "userznumber", freeMinutes(u),
				"usersnumber", Math.max(0, freeMinutes(u) - usedMinutes(u))));
		return Api.all(rows);
	}

	/** The server bridges the call; each call uses a minute of the month's free time. */
	Api.Reply callAdd(Api.Req r) {
		Store.User u = user(r.s("calleruserid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		Store.User called = user(r.s("calleduserid"));
		String calledMobile = r.has("calledmobile") ? r.s("calledmobile") : called == null ? "" : called.mobile;
		if (calledMobile == null || calledMobile.isEmpty()) {
			return Api.fail("对方没有绑定手机号");
		}
		String callerMobile = r.has("callermobile") ? r.s("callermobile") : u.mobile;
		if (callerMobile == null || callerMobile.isEmpty()) {
			return Api.fail("请先绑定手机号");
		}
		if (usedMinutes(u) >= freeMinutes(u)) {
			return Api.fail("本月免费通话时长已用完");
		}
		Store.Call c = new Store.Call();
		c.talkid = d.newId();
		c.calleruserid = u.userid;
		c.callermobile = callerMobile;
		c.calleduserid = called == null ? (d.userByMobile(calledMobile) == null ? "" : d.userByMobile(calledMobile).userid) : called.userid;
		c.calledmobile = calledMobile;
		c.calltime = Api.now();
		c.minutes = 1;
		d.calls.add(0, c);
		u.callMinutes.put(month(), usedMinutes(u) + c.minutes);
		return Api.ok("正在为您接通，请注意接听来电");
	}

	Api.Reply callList(Api.Req r) {
		String userid = r.s("userid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Call c : d.calls) {
			if (c.calleruserid.equals(userid) || c.calleduserid.equals(userid)) {
				Store.User a = user(c.calleruserid);
				Store.User b = user(c.calleduserid);
				rows.add(Api.o("calleduserid", c.calleduserid, "callernumber", c.callermobile,
						"callerusername", a == null ? "" : a.username, "calltime", c.calltime, "callednumber", c.calledmobile,
						"callerlogotype", a == null ? "0" : a.logotype, "calledlogo", b == null ? "" : b.logo,
						"calleruserid", c.calleruserid, "talkid", c.talkid, "calledusername", b == null ? "" : b.username,
						"calledlogotype", b == null ? "0" : b.logotype, "callerlogo", a == null ? "" : a.logo));
			}
		}
		return Api.page(r, rows);
	}
}
