// Stand-in for the app's backend: accounts (SMS codes, register, login, identity, profile, mobile,
// password), friends and groups, feedback, the version record, start pictures, system notices,
// questionnaires and the service numbers.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi extends Area {

	private final Random random = new Random();

	AccountApi(Store d) {
		super(d);
	}

	@Override
	void register(Map<String, Api.Handler> m) {
		m.put("api_verifycode_get", this::codeGet);
		m.put("api_verifycode_verify", this::codeVerify);
		m.put("api_user_register", this::registerUser);
		m.put("api_user_login", this::login);
		m.put("api_user_logout", this::logout);
		m.put("api_user_status", this::status);
		m.put("api_user_repass", this::repass);
		m.put("api_user_changepass", this::changepass);
		m.put("api_user_getinfobyid", this::infoById);
		m.put("api_user_getinfobymobile", this::infoByMobile);
		m.put("api_mobile_ishave", this::mobileIsHave);
		m.put("api_user_edit", this::edit);
		m.put("api_userlogo_edit", this::logoEdit);
		m.put("api_add_basepic", this::basepic);
		m.put("api_usermobile_edit", this::mobileEdit);
		m.put("api_user_logintype", this::loginType);
		m.put("api_teacher_edit", this::teacherEdit);
		m.put("api_parent_edit", this::parentEdit);
		m.put("api_userfriend_edit", this::friendEdit);
		m.put("api_userfriend_edit2", this::friendEdit2);
		m.put("api_userblack_edit", this::blackEdit);
		m.put("api_get_friend", this::friends);
		m.put("api_usergroup_edit", this::groupEdit);
		m.put("api_usergroup_useredit", this::groupUserEdit);
		m.put("api_get_groupfriend", this::groupFriends);
		m.put("api_feedback_add", this::feedback);
		m.put("api_version", this::version);
		m.put("api_startpic_list", this::startPics);
		m.put("api_notice_list", this::noticeList);
		m.put("api_notice_get", this::noticeGet);
		m.put("api_question_list", this::questionnaires);
		m.put("api_getcustomermobile_list", this::serviceNumbers);
	}

	// ------------------------------------------------------------------ SMS codes

	/** type 0 register, 1 password, 2 the old number on a change, 3 the new number, 4 binding a number. */
	Api.Reply codeGet(Api.Req r) {
		String mobile = r.s("mobile");
		String type = r.s("type");
		if (!mobile.matches("1\\d{10}")) {
			return Api.fail("请输入正确的手机号");
		}
		boolean known = d.userByMobile(mobile) != null;
		if (("0".equals(type) || "3".equals(type) || "4".equals(type)) && known) {
			return Api.fail("该手机号已被注册");
		}
		if (("1".equals(type) || "2".equals(type)) && !known) {
			return Api.fail("该手机号尚未注册");
		}
		Store.SmsCode c = new Store.SmsCode();
		c.mobile = mobile;
		c.type = type;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = String.valueOf(System.currentTimeMillis());
		d.smsCodes.put(mobile, c);
		// The code is printed to the console instead of being sent by SMS.
		System.out.println("[backend] SMS code for " + mobile + " (type " + type + "): " + c.code);
		return Api.ok("验证码已发送", new JsonObject());
	}

	/** The code sent to this mobile, if it matches and is less than 30 minutes old. */
	private boolean codeOk(String mobile, String code) {
		Store.SmsCode c = d.smsCodes.get(mobile);
		return c != null && c.code.equals(code)
				&& System.currentTimeMillis() - Long.parseLong(c.time) < 30 * 60 * 1000L;
	}

	Api.Reply codeVerify(Api.Req r) {
		if (!codeOk(r.s("mobile"), r.s("verify"))) {
			return Api.fail("验证码错误或已过期");
		}
		return Api.ok("验证成功", new JsonObject());
	}

	// ------------------------------------------------------------------ account

	Api.Reply registerUser(Api.Req r) {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return Api.fail("请输入正确的手机号");
		}
		if (d.userByMobile(mobile) != null) {
			return Api.fail("该手机号已被注册");
		}
		if (!codeOk(mobile, r.s("verify"))) {
			return Api.fail("验证码错误或已过期");
		}
		if (!r.has("userpass")) {
			return Api.fail("请输入密码");
		}
		if (!r.has("username")) {
			return Api.fail("请输入姓名");
		}
		d.smsCodes.remove(mobile);
		Store.User u = new Store.User();
		u.userid = d.newId();
		u.username = r.s("username");
		u.loginpass = r.s("userpass");
		u.mobile = mobile;
		u.jointime = Api.now();
		d.users.put(u.userid, u);
		return Api.ok("注册成功", userReData(u));
	}

	Api.Reply login(Api.Req r) {
		Store.User u = d.userByLogin(r.s("loginname"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!u.loginpass.equalsIgnoreCase(r.s("userpass"))) {
			return Api.fail("密码错误");
		}
		if (!"1".equals(u.state)) {
			return Api.fail("该账号已被停用");
		}
		u.online = true;
		u.lastlogin = Api.now();
		return Api.ok("登录成功", userReData(u));
	}

	Api.Reply logout(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		u.online = false;
		return Api.ok("退出成功");
	}

	Api.Reply status(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		return Api.ok("成功", Api.o("isonline", u.online ? "1" : "0"));
	}

	Api.Reply repass(Api.Req r) {
		Store.User u = d.userByMobile(r.s("mobile"));
		if (u == null) {
			return Api.fail("该手机号尚未注册");
		}
		if (!codeOk(u.mobile, r.s("verify"))) {
			return Api.fail("验证码错误或已过期");
		}
		if (!r.has("newpass")) {
			return Api.fail("请输入新密码");
		}
		d.smsCodes.remove(u.mobile);
		u.loginpass = r.s("newpass");
		return Api.ok("密码重置成功，请重新登录");
	}

	Api.Reply changepass(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!u.loginpass.equalsIgnoreCase(r.s("oldpass"))) {
			return Api.fail("原密码错误");
		}
		if (!r.has("newpass")) {
			return Api.fail("请输入新密码");
		}
		u.loginpass = r.s("newpass");
		return Api.ok("密码修改成功，请重新登录");
	}

	Api.Reply infoById(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		return Api.ok("成功", userReData(u, ""));
	}

	/** By mobile, or by user number; userid (if sent) is the one asking. */
	Api.Reply infoByMobile(Api.Req r) {
		Store.User u = d.userByLogin(r.s("mobile"));
		if (u == null) {
			return Api.fail("没有找到该用户");
		}
		return Api.ok("成功", userReData(u, r.s("userid")));
	}

	/** Code 0 when the number belongs to an account. */
	Api.Reply mobileIsHave(Api.Req r) {
		if (d.userByMobile(r.s("mobile")) != null) {
			return Api.ok("该手机号已注册", "1");
		}
		return Api.fail("该手机号尚未注册");
	}

	Api.Reply edit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (r.has("username")) {
			u.username = r.s("username");
		}
		if (r.has("gender")) {
			u.sex = r.s("gender");
		}
		if (r.has("birthday")) {
			u.birthday = Api.day(r.s("birthday"));
		}
		return Api.ok("个人资料修改成功", userReData(u));
	}

	Api.Reply logoEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!r.has("logo")) {
			return Api.fail("请选择头像");
		}
		u.logo = r.s("logo");
		u.logotype = "1";
		return Api.ok("头像修改成功", u.logo);
	}

	Api.Reply basepic(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!r.has("basepic")) {
			return Api.fail("请选择图片");
		}
		u.basepic = r.s("basepic");
		return Api.ok("封面修改成功", u.basepic);
	}

	Api.Reply mobileEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return Api.fail("请输入正确的手机号");
		}
		Store.User other = d.userByMobile(mobile);
		if (other != null && other != u) {
			return Api.fail("该手机号已被其他账号使用");
		}
		u.mobile = mobile;
		return Api.ok("手机号修改成功", userReData(u));
	}

	Api.Reply loginType(Api.Req r) {
		Store.User u = user(r.s("userid"));
		String type = r.s("type");
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			return Api.fail("身份类型错误");
		}
		u.lasttype = type;
		if ("1".equals(type)) {
			u.teacher = "1";
		} else if ("0".equals(u.parent)) {
			u.parent = "1";
		}
		return Api.ok("1".equals(type) ? "已切换为老师身份" : "已切换为家长身份");
	}

	Api.Reply teacherEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		u.teacher = r.s("state").isEmpty() ? "1" : r.s("state");
		return Api.ok("0".equals(u.teacher) ? "已取消老师身份" : "已成为老师");
	}

	/** state 1 school parent, 2 volunteer parent, 0 cancel. */
	Api.Reply parentEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		u.parent = r.s("state").isEmpty() ? "1" : r.s("state");
		return Api.ok("0".equals(u.parent) ? "已取消家长身份" : "已成为家长");
	}

	// ------------------------------------------------------------------ friends and groups

	/** state 1 adds, anything else removes. */
	Api.Reply friendEdit(Api.Req r) {
		Store.User a = user(r.s("userid1"));
		Store.User b = user(r.s("userid2"));
		if (a == null || b == null || a == b) {
			return Api.fail("用户不存在");
		}
		if ("1".equals(r.s("state"))) {
			a.friends.add(b.userid);
			b.friends.add(a.userid);
			return Api.ok("添加好友成功");
		}
		a.friends.remove(b.userid);
		b.friends.remove(a.userid);
		return Api.ok("已删除好友");
	}

	Api.Reply friendEdit2(Api.Req r) {
		Store.User a = user(r.s("userid"));
		Store.User b = d.userByLogin(r.s("mobile"));
		if (a == null) {
			return Api.fail("用户不存在");
		}
		if (b == null) {
			return Api.fail("没有找到该用户");
		}
		if (a == b) {
			return Api.fail("不能添加自己为好友");
		}
		if (b.blacklist.contains(a.userid)) {
			return Api.fail("对方拒绝添加好友");
		}
		a.friends.add(b.userid);
		b.friends.add(a.userid);
		return Api.ok("添加好友成功");
	}

	Api.Reply blackEdit(Api.Req r) {
		Store.User a = user(r.s("userid1"));
		Store.User b = user(r.s("userid2"));
		if (a == null || b == null || a == b) {
			return Api.fail("用户不存在");
		}
		if ("1".equals(r.s("state"))) {
			a.blacklist.add(b.userid);
			a.friends.remove(b.userid);
			b.friends.remove(a.userid);
			return Api.ok("已加入黑名单");
		}
		a.blacklist.remove(b.userid);
		return Api.ok("已移出黑名单");
	}

	/** The user's friends and the people of the same classes, less the blacklist. */
	Api.Reply friends(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		List<String> ids = new ArrayList<String>(u.friends);
		for (String id : contactIds(u.userid)) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ids) {
			Store.User f = user(id);
			if (f != null && !u.blacklist.contains(id)) {
				rows.add(userInfo(f, u.userid));
			}
		}
		return Api.all(rows);
	}

	/** state 1 creates, 2 deletes, 3 renames. */
	Api.Reply groupEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		String state = r.s("state");
		if ("1".equals(state)) {
			if (!r.has("name")) {
				return Api.fail("请输入群名称");
			}
			Store.Group g = new Store.Group();
			g.msgid = r.has("msgid") && !d.groups.containsKey(r.s("msgid")) && !"0".equals(r.s("msgid")) ? r.s("msgid") : d.newId();
			g.userid = u.userid;
			g.name = r.s("name");
			g.scontent = r.s("scontent");
			g.isinsert = r.has("isinsert") ? r.s("isinsert") : "1";
			g.members.add(u.userid);
			d.groups.put(g.msgid, g);
			return Api.ok("创建群组成功", g.msgid);
		}
		Store.Group g = d.groups.get(r.s("msgid"));
		if (g == null || g.deleted) {
			return Api.fail("群组不存在");
		}
		if (!g.userid.equals(u.userid)) {
			return Api.fail("只有群主可以修改群组");
		}
		if ("2".equals(state)) {
			g.deleted = true;
			return Api.ok("群组已解散", g.msgid);
		}
		if (r.has("name")) {
			g.name = r.s("name");
		}
		if (r.has("scontent")) {
			g.scontent = r.s("scontent");
		}
		if (r.has("isinsert")) {
			g.isinsert = r.s("isinsert");
		}
		return Api.ok("群组修改成功", g.msgid);
	}

	/** state 1 adds the member, 2 removes. */
	Api.Reply groupUserEdit(Api.Req r) {
		Store.Group g = d.groups.get(r.s("msgid"));
		Store.User u = user(r.s("userid"));
		if (g == null || g.deleted) {
			return Api.fail("群组不存在");
		}
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if ("2".equals(r.s("state"))) {
			if (u.userid.equals(g.userid)) {
				return Api.fail("群主不能退出群组");
			}
			g.members.remove(u.userid);
			return Api.ok("已移出群组");
		}
		g.members.add(u.userid);
		return Api.ok("已加入群组");
	}

	/** The members of a group, or the users listed in groupfriend. */
	Api.Reply groupFriends(Api.Req r) {
		List<String> ids = new ArrayList<String>(r.list("groupfriend"));
		Store.Group g = d.groups.get(r.s("groupid"));
		if (g != null && !g.deleted) {
			for (String id : g.members) {
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		} else if (ids.isEmpty()) {
			return Api.fail("群组不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ids) {
			Store.User f = user(id);
			if (f != null) {
				rows.add(userInfo(f, r.s("userid")));
			}
		}
		return Api.all(rows);
	}

	// ------------------------------------------------------------------ misc

	Api.Reply feedback(Api.Req r) {
		if (user(r.s("userid")) == null) {
			return Api.fail("用户不存在");
		}
		if (!r.has("scontent")) {
			return Api.fail("请输入反馈内容");
		}
		Store.Feedback f = new Store.Feedback();
		f.userid = r.s("userid");
		f.title = r.s("tittle");
		f.scontent = r.s("scontent");
		f.jointime = Api.now();
		d.feedbacks.add(f);
		return Api.ok("感谢您的反馈");
	}

	Api.Reply version(Api.Req r) {
		Store.Version v = d.version;
		return Api.ok("成功", Api.o("id", v.id, "type", v.type, "scontent", v.scontent, "fileurl", v.fileurl));
	}

	Api.Reply startPics(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.StartPic p : d.startPics) {
			if (!r.has("type") || "0".equals(r.s("type")) || r.s("type").equals(p.type)) {
				rows.add(Api.o("url", p.url, "logotype", p.logotype));
			}
		}
		return Api.all(rows);
	}

	JsonObject notice(Store.Notice n) {
		return Api.o("noticeid", n.noticeid, "type", n.type, "title", n.title, "scontent", n.scontent, "fileid", n.fileid,
				"url", n.url, "urlcontent", n.urlcontent, "jointime", n.jointime);
	}

	Api.Reply noticeList(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Notice n : d.notices.values()) {
			rows.add(0, notice(n));
		}
		return Api.page(r, rows);
	}

	Api.Reply noticeGet(Api.Req r) {
		Store.Notice n = d.notices.get(r.s("noticeid"));
		if (n == null) {
			return Api.fail("消息不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(notice(n));
		return Api.all(rows);
	}

	/** state 1 running, 2 closed. */
	Api.Reply questionnaires(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Questionnaire q : d.questionnaires) {
			if (!r.has("state") || r.s("state").equals(q.state)) {
				rows.add(Api.o("url", q.url + "?id=" + q.id + "&userid=" + r.s("userid"), "title", q.title,
						"createusername", q.createusername, "logo", q.logo, "logotype", q.logotype, "num", q.num));
			}
		}
		return Api.page(r, rows);
	}

	Api.Reply serviceNumbers(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.ServiceNumber s : d.serviceNumbers) {
			rows.add(Api.o("name", s.name, "mobile", s.mobile));
		}
		return Api.all(rows);
	}
}
