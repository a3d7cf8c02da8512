// Stand-in for the app's backend: paid questions (ask, pay in points, grab, answer, adopt and pay
// the teacher), their lists by state, and the question payment order for the Alipay client.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AskApi extends Area {

	AskApi(Store d) {
		super(d);
	}

	@Override
	void register(Map<String, Api.Handler> m) {
		m.put("api_problem_add", this::add);
		m.put("api_order_payok", this::pay);
		m.put("api_order_alipaypay", this::alipayOrder);
		m.put("api_problem_list_parent", this::listMine);
		m.put("api_problem_list", this::listOpen);
		m.put("api_problem_se_teacher", this::listGrabbed);
		m.put("api_problem_list_teacher", this::listAnswered);
		m.put("api_problem_info", this::info);
		m.put("api_answer_seckill", this::grab);
		m.put("api_answer_add", this::answer);
		m.put("api_answer_list", this::answers);
		m.put("api_answer_pay", this::adopt);
	}

	/** Waiting questions past their time become overdue; points paid in go back to the asker. */
	void sweep() {
		long limit = System.currentTimeMillis() - d.problemDays * 24L * 3600 * 1000;
		for (Store.Problem p : d.problems.values()) {
			if ("1".equals(p.state) && p.created < limit) {
				p.state = "-1";
				Store.User u = user(p.userid);
				if ("1".equals(p.paystate) && u != null) {
					addPoints(u, p.price, "问题过期退还：" + p.title);
					p.paystate = "0";
				}
			}
		}
	}

	private Store.Problem problem(String proid) {
		sweep();
		return d.problems.get(proid);
	}

	private boolean answeredBy(Store.Problem p, String userid) {
		for (Store.Answer a : d.answers.values()) {
			if (a.proid.equals(p.proid) && a.userid.equals(userid)) {
				return true;
			}
		}
		return false;
	}

	private int answerCount(Store.Problem p) {
		int n = 0;
		for (Store.Answer a : d.answers.values()) {
			if (a.proid.equals(p.proid)) {
				n++;
			}
		}
		return n;
	}

	/** isec for a teacher: "0" may grab, "1" all places taken, "2" already grabbed (or the asker). */
	private String isec(Store.Problem p, String viewer) {
		if (p.grabbers.contains(viewer) || p.userid.equals(viewer)) {
			return "2";
		}
		return p.grabbers.size() >= d.grabLimit || !"1".equals(p.state) ? "1" : "0";
	}

	JsonObject askData(Store.Problem p, String viewer) {
		Store.User u = user(p.userid);
		List<String> pics = Api.split(p.piclist);
		return Api.o("proid", p.proid, "username", u == null ? "" : u.username, "logo", u == null ? "" : u.logo,
				"logotype", u == null ? "0" : u.logotype, "gradername", d.gradeName(p.graderid),
				"coursename", d.courseName(p.courseid), "title", p.title, "scontent", p.scontent,
				"pic", pics.isEmpty() ? "" : pics.get(0), "price", p.price, "answercount", answerCount(p),
				"jointime", p.jointime, "isec", isec(p, viewer), "isgq", "-1".equals(p.state) ? "1" : "0",
				"paystate", p.paystate);
	}

	JsonObject answerData(Store.Answer a) {
		Store.User u = user(a.userid);
		List<String> pics = Api.split(a.piclist);
		return Api.o("id", a.answerid, "proid", a.proid, "username", u == null ? "" : u.username,
				"logo", u == null ? "" : u.logo, "logotype", u == null ? "0" : u.logotype, "scontent", a.scontent,
				"pic", pics.isEmpty() ? "" : pics.get(0), "jointime", a.jointime, "accepttype", a.accepttype);
	}

	// ------------------------------------------------------------------ asking and paying

	/** Code 6 when the asker's points do not cover the reward. */
	Api.Reply add(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!r.has("title")) {
			return Api.fail("请输入问题");
		}
		if (!d.grades.containsKey(r.s("graderid"))) {
			return Api.fail("请选择年级");
		}
		if (!d.courses.containsKey(r.s("courseid"))) {
			return Api.fail("请选择科目");
		}
		long price = r.l("price", -1);
		if (price < 0) {
			return Api.fail("请输入悬赏云豆");
		}
		if (u.integral < price) {
			return Api.fail(6, "您的云豆余额不足，是否去充值？");
		}
		Store.Problem p = new Store.Problem();
		p.proid = d.newId();
		p.userid = u.userid;
		p.graderid = r.s("graderid");
		p.courseid = r.s("courseid");
		p.starlevel = r.s("starlevel");
		p.title = r.s("title");
		p.scontent = r.s("scontent");
		p.piclist = r.s("piclist");
		p.price = price;
		p.created = System.currentTimeMillis();
		p.jointime = Api.now();
		d.problems.put(p.proid, p);
		return Api.ok("提问成功", Api.o("proid", p.proid));
	}

	/** Pays the reward from the asker's points. */
	Api.Reply pay(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		Store.User u = user(r.s("userid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		if (u == null || !p.userid.equals(u.userid)) {
			return Api.fail("只能支付自己的问题");
		}
		if (!"0".equals(p.paystate)) {
			return Api.fail("该问题已支付");
		}
		if (!"1".equals(p.state)) {
			return Api.fail("该问题已过期");
		}
		if (u.integral < p.price) {
			return Api.fail(6, "您的云豆余额不足，是否去充值？");
		}
		addPoints(u, -p.price, "提问悬赏：" + p.title);
		p.paystate = "1";
		return Api.ok("支付成功，您的问题已发布");
	}

	/** The order string for paying the reward through Alipay (10 points a yuan); nothing is paid by it. */
	Api.Reply alipayOrder(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		Store.User u = user(r.s("userid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		if (u == null || !p.userid.equals(u.userid)) {
			return Api.fail("只能支付自己的问题");
		}
		if (!"0".equals(p.paystate)) {
			return Api.fail("该问题已支付");
		}
		Store.PayOrder o = ShopApi.payOrder(d, u.userid, "问题悬赏", p.title, Api.yuan(p.price * 10), "problem", p.proid);
		return Api.ok("成功", ShopApi.orderString(o));
	}

	// ------------------------------------------------------------------ lists

	/** The asker's questions in one state: 1 waiting, 2 resolved, -1 overdue. */
	Api.Reply listMine(Api.Req r) {
		sweep();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Problem> all = new ArrayList<Store.Problem>(d.problems.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Problem p = all.get(k);
			if (p.userid.equals(r.s("userid")) && (!r.has("state") || r.s("state").equals(p.state)) && matches(p, r.s("key"))) {
				rows.add(askData(p, r.s("userid")));
			}
		}
		return Api.page(r, rows);
	}

	private static boolean matches(Store.Problem p, String key) {
		return key.isEmpty() || p.title.contains(key) || p.scontent.contains(key);
	}

	/** Paid waiting questions of others, for a teacher (filters: courseid, graderid, level, key; "0" is any). */
	Api.Reply listOpen(Api.Req r) {
		sweep();
		String userid = r.s("userid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Problem> all = new ArrayList<Store.Problem>(d.problems.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Problem p = all.get(k);
			if ("1".equals(p.state) && "1".equals(p.paystate) && !p.userid.equals(userid)
					&& (!r.has("courseid") || "0".equals(r.s("courseid")) || r.s("courseid").equals(p.courseid))
					&& (!r.has("graderid") || "0".equals(r.s("graderid")) || r.s("graderid").equals(p.graderid))
					&& (!r.has("level") || r.s("level").equals(p.starlevel)) && matches(p, r.s("key"))) {
				rows.add(askData(p, userid));
			}
		}
		return Api.page(r, rows);
	}

	/** Questions the teacher grabbed and has not answered yet. */
	Api.Reply listGrabbed(Api.Req r) {
		sweep();
		String userid = r.s("userid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Problem> all = new ArrayList<Store.Problem>(d.problems.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Problem p = all.get(k);
			if ("1".equals(p.state) && p.grabbers.contains(userid) && !answeredBy(p, userid)) {
				rows.add(askData(p, userid));
			}
		}
		return Api.page(r, rows);
	}

	/** Questions the teacher answered; accepttype 1: only those where the answer was adopted. */
	Api.Reply listAnswered(Api.Req r) {
		sweep();
		String userid = r.s("userid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Problem> all = new ArrayList<Store.Problem>(d.problems.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Problem p = all.get(k);
			if (!answeredBy(p, userid) || !matches(p, r.s("key"))) {
				continue;
			}
			Store.Answer adopted = d.answers.get(p.answerid);
			if ("1".equals(r.s("accepttype")) && (adopted == null || !adopted.userid.equals(userid))) {
				continue;
			}
			rows.add(askData(p, userid));
		}
		return Api.page(r, rows);
	}

	Api.Reply info(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(askData(p, r.s("userid")));
		return Api.all(rows);
	}

	// ------------------------------------------------------------------ teachers

	/** A teacher takes one of the places on a paid waiting question. */
	Api.Reply grab(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		Store.User u = user(r.s("userid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (p.userid.equals(u.userid)) {
			return Api.fail("不能抢自己的问题");
		}
		if (!"1".equals(p.state) || !"1".equals(p.paystate)) {
			return Api.fail("该问题已结束");
		}
		if (p.grabbers.contains(u.userid)) {
			return Api.fail("您已经抢到该问题了");
		}
		if (p.grabbers.size() >= d.grabLimit) {
			return Api.fail("来晚了，该问题已被抢完");
		}
		p.grabbers.add(u.userid);
		return Api.ok("抢单成功，请尽快解答", new ArrayList<Object>());
	}

	/** A teacher who grabbed the question answers it (text and/or pictures). */
	Api.Reply answer(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		Store.User u = user(r.s("userid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!"1".equals(p.state)) {
			return Api.fail("该问题已结束");
		}
		if (!p.grabbers.contains(u.userid)) {
			return Api.fail("请先抢单再解答");
		}
		if (!r.has("scontent") && !r.has("piclist")) {
			return Api.fail("请输入解答内容");
		}
		Store.Answer a = new Store.Answer();
		a.answerid = d.newId();
		a.proid = p.proid;
		a.userid = u.userid;
		a.piclist = r.s("piclist");
		a.scontent = r.s("scontent");
		a.jointime = Api.now();
		d.answers.put(a.answerid, a);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(answerData(a));
		return Api.ok("解答成功", rows);
	}

	Api.Reply answers(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Answer a : d.answers.values()) {
			if (a.proid.equals(p.proid)) {
				rows.add(answerData(a));
			}
		}
		return Api.page(r, rows);
	}

	/** The asker adopts an answer: the reward's points go to its teacher and the question is resolved. */
	Api.Reply adopt(Api.Req r) {
		Store.Problem p = problem(r.s("proid"));
		Store.Answer a = d.answers.get(r.s("answerid"));
		if (p == null) {
			return Api.fail("问题不存在");
		}
		if (!p.userid.equals(r.s("userid"))) {
			return Api.fail("只能采纳自己问题的解答");
		}
		if (a == null || !a.proid.equals(p.proid)) {
			return Api.fail("解答不存在");
		}
		if (!"1".equals(p.state)) {
			return Api.fail("该问题已结束");
		}
		if (!"1".equals(p.paystate)) {
			return Api.fail("该问题还未支付悬赏");
		}
		Store.User teacher = user(a.userid);
		if (teacher != null) {
			addPoints(teacher, p.price, "解答被采纳：" + p.title);
		}
		a.accepttype = "1";
		p.answerid = a.answerid;
		p.state = "2";
		p.paystate = "2";
		return Api.ok("采纳成功，悬赏已支付给老师");
	}
}
