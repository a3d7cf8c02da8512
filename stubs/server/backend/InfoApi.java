// Stand-in for the app's backend: class posts (dynamics, notifications, homework), their lists
// per user, class, pupil and author, read and finish marks, praise, replies and collections.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes request names to handlers that read and change the shared Store in memory. Every list
 * walks d.infos from last to first so the newest come first, drops posts that are deleted or fail
 * the filters in passes, shapes each post with homework and pages the rows; only an unfiltered
 * feed with no class also gets the system notices. Opening one post records the viewer as a
 * reader, while markRead sets one flag for everyone. Deletes only set flags, and a head teacher's
 * delete strips just that class. Replies are found by scanning d.replies for the post's id.
 */
class InfoApi extends Area {

	InfoApi(Store d) {
		super(d);
	}

	@Override
	void register(Map<String, Api.Handler> m) {
		m.put("api_info_add", this::add);
		m.put("api_info_delete", this::delete);
		m.put("api_info_list2", this::listForUser);
		m.put("api_info_liststudent2", this::listForStudent);
		m.put("api_info_classlist", this::listMineInClass);
		m.put("api_info_listbyuser", this::listByAuthor);
		m.put("api_info_collectionlist", this::listCollected);
		m.put("api_info_get", this::get);
		m.put("api_info_getbystudent", this::getForStudent);
		m.put("api_info_isread", this::markRead);
		m.put("api_info_isfinish", this::markFinish);
		m.put("api_info_praiseadd", this::praiseAdd);
		m.put("api_info_praisedel", this::praiseDel);
		m.put("api_info_collectionadd", this::collectAdd);
		m.put("api_info_collectiondel", this::collectDel);
		m.put("api_info_replyadd", this::replyAdd);
		m.put("api_info_replydel", this::replyDel);
	}

	// ------------------------------------------------------------------ shapes

	private JsonObject person(String userid) {
		Store.User u = user(userid);
		return Api.o("userid", userid, "username", u == null ? "" : u.username, "logo", u == null ? "" : u.logo,
				"logotype", u == null ? "0" : u.logotype, "basepic", u == null ? "" : u.basepic);
	}

	/** Homework: one post as the viewer sees it (classid: the class it is shown in; studentid: the viewer's pupil). */
	JsonObject homework(Store.Info i, String classid, String viewer, String studentid) {
		String cid = classid != null && i.classids.contains(classid) ? classid : i.classids.isEmpty() ? "" : i.classids.get(0);
		Store.SchoolClass c = d.classes.get(cid);
		Store.ClassTeacher t = d.classTeacher(cid, i.userid);
		Store.User u = user(i.userid);
		List<JsonObject> praise = new ArrayList<JsonObject>();
		for (String id : i.praise) {
			praise.add(person(id));
		}
		List<JsonObject> replies = new ArrayList<JsonObject>();
		for (Store.Reply rp : d.replies.values()) {
			if (rp.infoid.equals(i.infoid) && !rp.deleted) {
				JsonObject o = person(rp.userid);
				Store.User to = user(rp.touserid);
				o.add("replyid", Api.json(rp.replyid));
				o.add("infoid", Api.json(rp.infoid));
				o.add("touserid", Api.json(to == null ? "0" : rp.touserid));
				o.add("tousername", Api.json(to == null ? "" : to.username));
				o.add("touserlogo", Api.json(to == null ? "" : to.logo));
				o.add("touserlogotype", Api.json(to == null ? "" : to.logotype));
				o.add("touserbasepic", Api.json(to == null ? "" : to.basepic));
				o.add("scontent", Api.json(rp.scontent));
				replies.add(o);
			}
		}
		boolean finished = studentid != null && !studentid.isEmpty() ? i.finished.contains(studentid) : false;
		return Api.o("infoid", i.infoid, "classid", cid, "classname", c == null ? "" : c.classname, "userid", i.userid,
				"username", u == null ? "" : u.username, "logo", u == null ? "" : u.logo, "logotype", u == null ? "0" : u.logotype,
				"basepic", u == null ? "" : u.basepic, "type", i.type, "title", i.title, "scontent", i.scontent,
				"coursename", t == null ? "" : d.courseName(t.courseid), "fileid", i.fileid, "infologo", "", "url", "",
				"jointime", i.jointime, "isfinish", finished ? "1" : "0", "ispraise", i.praise.contains(viewer) ? "1" : "0",
				"praiseuser", praise, "replylist", replies);
	}

	/** A system notice or web article in the Homework shape (type 8 / 9; its infoid is the noticeid). */
	JsonObject noticeRow(Store.Notice n) {
		return Api.o("infoid", n.noticeid, "classid", "", "classname", "", "userid", "", "username", "", "logo", "",
				"logotype", "", "basepic", "", "type", n.type, "title", n.title, "scontent", n.scontent, "coursename", "",
				"fileid", "8".equals(n.type) ? n.fileid : "", "infologo", n.infologo, "url", n.url, "jointime", n.jointime,
				"isfinish", "0", "ispraise", "0", "praiseuser", new ArrayList<Object>(), "replylist", new ArrayList<Object>());
	}

	// ------------------------------------------------------------------ lists

	private static boolean noClass(String classid) {
		return classid.isEmpty() || "0".equals(classid);
	}

	/** The filters every list takes: type (0 or empty: all), key, isread, isfinish, startday, endday. */
	private boolean passes(Store.Info i, Api.Req r, String viewer, String studentid) {
		if (i.deleted) {
			return false;
		}
		String type = r.s("type");
		if (!type.isEmpty() && !"0".equals(type) && !type.equals(i.type)) {
			return false;
		}
		String key = r.s("key");
		if (!key.isEmpty() && !i.title.contains(key) && !i.scontent.contains(key)) {
			return false;
		}
		String isread = r.s("isread");
		if (!isread.isEmpty()) {
			boolean read = i.read || (viewer != null && i.readers.contains(viewer))
					|| ((viewer == null || viewer.equals(i.userid)) && !i.readers.isEmpty());
			if ("1".equals(isread) != read) {
				return false;
			}
		}
		String isfinish = r.s("isfinish");
		if (!isfinish.isEmpty()) {
			boolean done = studentid != null && !studentid.isEmpty() ? i.finished.contains(studentid) : !i.finished.isEmpty();
			if ("1".equals(isfinish) != done) {
				return false;
			}
		}
		String day = i.jointime.substring(0, 10);
		if (isDay(r.s("startday")) && day.compareTo(r.s("startday")) < 0) {
			return false;
		}
		if (isDay(r.s("endday")) && day.compareTo(r.s("endday")) > 0) {
			return false;
		}
		return true;
	}

	private static boolean inAny(Store.Info i, Collection<String> classids) {
		for (String c : i.classids) {
			if (classids.contains(c)) {
				return true;
			}
		}
		return false;
	}

	/** Newest first; the system notices join an unfiltered feed of dynamics or notifications (never finished: isfinish 0 keeps them). */
	private Api.Reply feed(Api.Req r, Collection<String> classids, String classid, String viewer, String studentid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Info> all = new ArrayList<Store.Info>(d.infos.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Info i = all.get(k);
			if (inAny(i, classids) && passes(i, r, viewer, studentid)) {
				rows.add(homework(i, noClass(classid) ? null : classid, viewer, studentid));
			}
		}
		String type = r.s("type");
		if (noClass(classid) && ("1".equals(type) || "2".equals(type) || "0".equals(type) || type.isEmpty()) && !r.has("key")
				&& !r.has("isread") && !"1".equals(r.s("isfinish")) && !r.has("startday") && !r.has("endday")) {
			List<Store.Notice> ns = new ArrayList<Store.Notice>(d.notices.values());
			for (int k = ns.size() - 1; k >= 0; k--) {
				rows.add(noticeRow(ns.get(k)));
			}
		}
		return Api.page(r, rows);
	}

	/** A teacher's (or any user's) view: the posts in the user's classes, or in one of them. */
	Api.Reply listForUser(Api.Req r) {
		String userid = r.s("userid");
		if (user(userid) == null) {
			return Api.fail("用户不存在");
		}
		Set<String> mine = classIdsOfUser(userid);
		String classid = r.s("classid");
		List<String> ids = new ArrayList<String>();
		if (noClass(classid)) {
			ids.addAll(mine);
		} else if (mine.contains(classid)) {
			ids.add(classid);
		}
		return feed(r, ids, classid, userid, null);
	}

	/** A parent's view: the posts in the pupil's classes, or in one of them; isfinish is the pupil's. */
	Api.Reply listForStudent(Api.Req r) {
		String studentid = r.s("studentid");
		if (!d.students.containsKey(studentid)) {
			return Api.fail("学生不存在");
		}
		List<String> ids = new ArrayList<String>();
		for (Store.SchoolClass c : classesOfStudent(studentid)) {
			ids.add(c.classid);
		}
		String classid = r.s("classid");
		if (!noClass(classid)) {
			ids.retainAll(java.util.Collections.singleton(classid));
		}
		String viewer = r.s("userid");
		return feed(r, ids, classid, viewer.isEmpty() ? null : viewer, studentid);
	}

	/** The user's own posts in one class. */
	Api.Reply listMineInClass(Api.Req r) {
		String userid = r.s("userid");
		String classid = r.s("classid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Info> all = new ArrayList<Store.Info>(d.infos.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Info i = all.get(k);
			if (i.userid.equals(userid) && (noClass(classid) || i.classids.contains(classid)) && passes(i, r, userid, null)) {
				rows.add(homework(i, noClass(classid) ? null : classid, userid, null));
			}
		}
		return Api.page(r, rows);
	}

	/** One author's posts. */
	Api.Reply listByAuthor(Api.Req r) {
		String author = r.s("createuserid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Info> all = new ArrayList<Store.Info>(d.infos.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Info i = all.get(k);
			if (i.userid.equals(author) && passes(i, r, null, null)) {
				rows.add(homework(i, null, author, null));
			}
		}
		return Api.page(r, rows);
	}

	Api.Reply listCollected(Api.Req r) {
		String userid = r.s("userid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<Store.Info> all = new ArrayList<Store.Info>(d.infos.values());
		for (int k = all.size() - 1; k >= 0; k--) {
			Store.Info i = all.get(k);
			if (!i.deleted && i.collectors.contains(userid)) {
				rows.add(homework(i, null, userid, null));
			}
		}
		return Api.page(r, rows);
	}

	private Store.Info live(String infoid) {
		Store.Info i = d.infos.get(infoid);
		return i == null || i.deleted ? null : i;
	}

	Api.Reply get(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		String viewer = r.s("userid");
		if (!viewer.equals(i.userid) && user(viewer) != null) {
			i.readers.add(viewer);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(homework(i, r.s("classid"), viewer, null));
		return Api.all(rows);
	}

	Api.Reply getForStudent(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		String viewer = r.s("userid");
		if (!viewer.equals(i.userid) && user(viewer) != null) {
			i.readers.add(viewer);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(homework(i, r.s("classid"), viewer, r.s("studentid")));
		return Api.all(rows);
	}

	// ------------------------------------------------------------------ posting

	/** type 1 dynamic (any member), 2 notification and 3 homework (teachers of the classes); classid may list several classes. */
	Api.Reply add(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		String type = r.s("type");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
			return Api.fail("信息类型错误");
		}
		List<String> classids = r.list("classid");
		if (classids.isEmpty()) {
			return Api.fail("请选择班级");
		}
		Set<String> mine = classIdsOfUser(u.userid);
		for (String c : classids) {
			if (d.liveClass(c) == null) {
				return Api.fail("班级不存在");
			}
			if (!mine.contains(c)) {
				return Api.fail("您不是该班级的成员");
			}
			if (!"1".equals(type)) {
				Store.ClassTeacher t = d.classTeacher(c, u.userid);
				if (t == null || !"1".equals(t.state)) {
					return Api.fail("只有本班老师可以发布" + ("2".equals(type) ? "通知" : "作业"));
				}
			}
		}
		if (!r.has("scontent") && !r.has("title") && !r.has("fileid")) {
			return Api.fail("请输入内容");
		}
		Store.Info i = new Store.Info();
		i.infoid = d.newId();
		i.userid = u.userid;
		i.type = type;
		i.title = r.s("title");
		i.scontent = r.s("scontent");
		i.fileid = r.s("fileid");
		i.issendmsg = r.s("isSendMsg");
		i.classids.addAll(classids);
		i.jointime = Api.now();
		d.infos.put(i.infoid, i);
		return Api.ok("发布成功", i.infoid);
	}

	/** The author deletes the post; a head teacher takes it out of the class. */
	Api.Reply delete(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		String userid = r.s("userid");
		if (i.userid.equals(userid)) {
			i.deleted = true;
			return Api.ok("删除成功");
		}
		String classid = r.s("classid");
		Store.ClassTeacher h = head(classid);
		if (h != null && h.teacherid.equals(userid) && i.classids.contains(classid)) {
			i.classids.remove(classid);
			if (i.classids.isEmpty()) {
				i.deleted = true;
			}
			return Api.ok("删除成功");
		}
		return Api.fail("只能删除自己发布的信息");
	}

	Api.Reply markRead(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		i.read = true;
		return Api.ok("已读");
	}

	/** isfinish 1 marks the pupil done, 2 (or 0) not done. */
	Api.Reply markFinish(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		String studentid = r.s("studentid");
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		if (!d.students.containsKey(studentid)) {
			return Api.fail("学生不存在");
		}
		if ("1".equals(r.s("isfinish"))) {
			i.finished.add(studentid);
			return Api.ok("已标记为完成");
		}
		i.finished.remove(studentid);
		return Api.ok("已标记为未完成");
	}

	// ------------------------------------------------------------------ praise, collections, replies

	Api.Reply praiseAdd(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		if (user(r.s("userid")) == null) {
			return Api.fail("用户不存在");
		}
		if (i.praise.contains(r.s("userid"))) {
			return Api.fail("您已经赞过了");
		}
		i.praise.add(r.s("userid"));
		return Api.ok("点赞成功");
	}

	Api.Reply praiseDel(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		if (!i.praise.remove(r.s("userid"))) {
			return Api.fail("您还没有赞过");
		}
		return Api.ok("已取消赞");
	}

	Api.Reply collectAdd(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		if (user(r.s("userid")) == null) {
			return Api.fail("用户不存在");
		}
		if (!i.collectors.add(r.s("userid"))) {
			return Api.fail("您已经收藏过了");
		}
		return Api.ok("收藏成功");
	}

	Api.Reply collectDel(Api.Req r) {
		Store.Info i = d.infos.get(r.s("infoid"));
		if (i == null || !i.collectors.remove(r.s("userid"))) {
			return Api.fail("没有该收藏");
		}
		return Api.ok("已取消收藏");
	}

	/** parentid 0 replies to the post, else to that reply (touserid 0: its author). */
	Api.Reply replyAdd(Api.Req r) {
		Store.Info i = live(r.s("infoid"));
		if (i == null) {
			return Api.fail("该信息已被删除");
		}
		if (user(r.s("userid")) == null) {
			return Api.fail("用户不存在");
		}
		if (!r.has("scontent")) {
			return Api.fail("请输入评论内容");
		}
		String parentid = r.s("parentid");
		String touserid = r.s("touserid");
		if (!parentid.isEmpty() && !"0".equals(parentid)) {
			Store.Reply p = d.replies.get(parentid);
			if (p == null || p.deleted || !p.infoid.equals(i.infoid)) {
				return Api.fail("该评论已被删除");
			}
			if (touserid.isEmpty() || "0".equals(touserid)) {
				touserid = p.userid;
			}
		}
		Store.Reply rp = new Store.Reply();
		rp.replyid = d.newId();
		rp.infoid = i.infoid;
		rp.userid = r.s("userid");
		rp.parentid = parentid.isEmpty() ? "0" : parentid;
		rp.touserid = user(touserid) == null ? "0" : touserid;
		rp.scontent = r.s("scontent");
		rp.jointime = Api.now();
		d.replies.put(rp.replyid, rp);
		return Api.ok("评论成功", rp.replyid);
	}

	/** The reply's author, or the post's, may delete it. */
	Api.Reply replyDel(Api.Req r) {
		Store.Reply rp = d.replies.get(r.s("replyid"));
		if (rp == null || rp.deleted) {
			return Api.fail("该评论已被删除");
		}
		Store.Info i = d.infos.get(rp.infoid);
		String userid = r.s("userid");
		if (!rp.userid.equals(userid) && (i == null || !i.userid.equals(userid))) {
			return Api.fail("只能删除自己的评论");
		}
		rp.deleted = true;
		return Api.ok("删除成功");
	}
}
