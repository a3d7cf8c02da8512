// Stand-in for the app's backend: classes and their teachers, pupils and parents, join requests,
// timetables, grades and courses, roll call and leave.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

class ClassApi extends Area {

	/** What the timetable screens send for an empty cell: class "1" (personal), course "12" (class). */
	static final String NO_CLASS = "1", NO_COURSE = "12";

	ClassApi(Store d) {
		super(d);
	}

	@Override
	void register(Map<String, Api.Handler> m) {
		m.put("api_classone_search", this::myClasses);
		m.put("api_class_edit", this::classEdit);
		m.put("api_class_search", this::classSearch);
		m.put("api_class_transference", this::transfer);
		m.put("api_classtearch_add", this::teacherAdd);
		m.put("api_classtearch_edit", this::teacherEdit);
		m.put("api_classtearch_delete", this::teacherDelete);
		m.put("api_classtearch_via", this::teacherVia);
		m.put("api_classtearch_list", this::teacherList);
		m.put("api_classstudent_add", this::studentAdd);
		m.put("api_classstudent_via", this::studentVia);
		m.put("api_classstudent_delete", this::studentDelete);
		m.put("api_classstudent_list", this::studentList);
		m.put("api_teacherstu_list", this::requests);
		m.put("api_student_edit", this::studentEdit);
		m.put("api_student_search", this::studentSearch);
		m.put("api_parentstudent_add", this::parentAdd);
		m.put("api_parentstudent_via", this::parentVia);
		m.put("api_parentstudent_delete", this::parentDelete);
		m.put("api_parentstudent_list", this::childrenList);
		m.put("api_studentparent_list", this::parentList);
		m.put("api_course_list", this::courseList);
		m.put("api_classgraders_search", this::gradeList);
		m.put("api_wywcourse_list", this::askGrades);
		m.put("api_starlevel_list", this::starLevels);
		m.put("api_usercourse_list", this::userCourses);
		m.put("api_usercourse_edit", this::userCourseEdit);
		m.put("api_classcourse_list", this::classCourses);
		m.put("api_classcourse_edit", this::classCourseEdit);
		m.put("sy_rollcall_classlist", this::rollcallClasses);
		m.put("sy_rollcall_studentlist", this::rollcallStudents);
		m.put("sy_rollcall_add", this::rollcallAdd);
		m.put("sy_rollcall_inlist", this::rollcallList);
		m.put("sy_rollcall_getmonth", this::rollcallMonths);
		m.put("api_leave_typelist", this::leaveTypes);
		m.put("api_leave_add", this::leaveAdd);
		m.put("api_leave_bystudent", this::leaveByStudent);
		m.put("api_leave_byclass", this::leaveByClass);
	}

	// ------------------------------------------------------------------ classes

	/** ClassData: the class as one member sees it (link type and state; the pupil for a parent). */
	JsonObject classData(Store.SchoolClass c, String courseid, String type, String state, String studentid) {
		Store.ClassTeacher h = head(c.classid);
		return Api.o("classid", c.classid, "classname", c.classname, "classename", c.classname, "graderid", c.graderid,
				"gradername", d.gradeName(c.graderid), "courseid", courseid, "coursename", d.courseName(courseid),
				"teachername", h == null ? "" : userName(h.teacherid), "studentid", studentid, "type", type, "state", state);
	}

	/** type is the asker's identity: "1" the teacher's classes, "2" the classes of the parent's children; state (optional) filters the link state. */
	Api.Reply myClasses(Api.Req r) {
		String userid = r.s("userid");
		if (user(userid) == null) {
			return Api.fail("用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String want = r.s("state");
		if ("2".equals(r.s("type"))) {
			for (Store.ParentStudent p : childrenOf(userid)) {
				for (Store.ClassStudent s : d.classStudents) {
					Store.SchoolClass c = d.liveClass(s.classid);
					if (c != null && s.studentid.equals(p.studentid) && !"0".equals(s.state) && (want.isEmpty() || want.equals(s.state))) {
						Store.ClassTeacher h = head(c.classid);
						rows.add(classData(c, h == null ? c.courseid : h.courseid, "2", s.state, s.studentid));
					}
				}
			}
		} else {
			for (Store.ClassTeacher t : d.classTeachers) {
				Store.SchoolClass c = d.liveClass(t.classid);
				if (c != null && t.teacherid.equals(userid) && !"0".equals(t.state) && (want.isEmpty() || want.equals(t.state))) {
					rows.add(classData(c, t.courseid, t.type, t.state, ""));
				}
			}
		}
		return Api.page(r, rows);
	}

	/** state 1 creates (classid 0) or changes, 3 changes, 0 or 2 deletes; only the head teacher may change or delete. */
	Api.Reply classEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		String state = r.s("state");
		String classid = r.s("classid");
		if ("1".equals(state) && (classid.isEmpty() || "0".equals(classid))) {
			if (!r.has("classname")) {
				return Api.fail("请输入班级名称");
			}
			if (!d.grades.containsKey(r.s("graderid"))) {
				return Api.fail("请选择年级");
			}
			if (!d.courses.containsKey(r.s("courseid"))) {
				return Api.fail("请选择科目");
			}
			Store.SchoolClass c = new Store.SchoolClass();
			c.classid = d.newId();
			c.classcode = r.has("classcode") ? r.s("classcode") : String.valueOf(600000 + Long.parseLong(c.classid) % 400000);
			c.classname = r.s("classname");
			c.graderid = r.s("graderid");
			c.courseid = r.s("courseid");
			c.headid = u.userid;
			c.jointime = Api.now();
			d.classes.put(c.classid, c);
			Store.ClassTeacher t = new Store.ClassTeacher();
			t.classid = c.classid;
			t.teacherid = u.userid;
			t.courseid = c.courseid;
			t.type = "1";
			t.state = "1";
			t.jointime = c.jointime;
			d.classTeachers.add(t);
			u.teacher = "1";
			return Api.ok("班级创建成功", classData(c, t.courseid, t.type, t.state, ""));
		}
		Store.SchoolClass c = d.liveClass(classid);
		if (c == null) {
			return Api.fail("班级不存在");
		}
		Store.ClassTeacher t = d.classTeacher(c.classid, u.userid);
		if (t == null || !"1".equals(t.type) || !"1".equals(t.state)) {
			return Api.fail("只有班主任可以修改班级");
		}
		if ("0".equals(state) || "2".equals(state)) {
			c.state = "0";
			return Api.ok("班级已删除", classData(c, t.courseid, t.type, "0", ""));
		}
		if (r.has("classname")) {
			c.classname = r.s("classname");
		}
		if (d.grades.containsKey(r.s("graderid"))) {
			c.graderid = r.s("graderid");
		}
		if (d.courses.containsKey(r.s("courseid"))) {
			c.courseid = r.s("courseid");
			t.courseid = c.courseid;
		}
		if (r.has("classcode")) {
			c.classcode = r.s("classcode");
		}
		return Api.ok("班级修改成功", classData(c, t.courseid, t.type, t.state, ""));
	}

	/** By class id or class code (the typed or scanned number). */
	Api.Reply classSearch(Api.Req r) {
		String key = r.s("classid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.SchoolClass c : d.classes.values()) {
			if (!"0".equals(c.state) && (c.classid.equals(key) || c.classcode.equals(key))) {
				Store.ClassTeacher h = head(c.classid);
				rows.add(Api.o("userid", h == null ? "" : h.teacherid, "scid", "0", "scareaid", "0", "classid", c.classid,
						"classname", c.classname, "teachername", h == null ? "" : userName(h.teacherid), "isinsert", "1",
						"jointime", c.jointime, "classshortname", c.classname, "classename", c.classname,
						"graderid", c.graderid, "gradername", d.gradeName(c.graderid), "classcode", c.classcode, "state", c.state));
			}
		}
		return Api.page(r, rows);
	}

	/** The head teacher (teacherid1) hands the class to an approved teacher of it (teacherid2). */
	Api.Reply transfer(Api.Req r) {
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (c == null) {
			return Api.fail("班级不存在");
		}
		Store.ClassTeacher from = d.classTeacher(c.classid, r.s("teacherid1"));
		Store.ClassTeacher to = d.classTeacher(c.classid, r.s("teacherid2"));
		if (from == null || !"1".equals(from.type) || !"1".equals(from.state)) {
			return Api.fail("只有班主任可以转让班级");
		}
		if (to == null || !"1".equals(to.state) || to == from) {
			return Api.fail("只能转让给本班已通过审核的老师");
		}
		from.type = "0";
		to.type = "1";
		c.headid = to.teacherid;
		return Api.ok("班级已转让给" + userName(to.teacherid));
	}

	Api.Reply teacherAdd(Api.Req r) {
		Store.User u = user(r.s("teacherid"));
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		if (c == null) {
			return Api.fail("班级不存在");
		}
		Store.ClassTeacher t = d.classTeacher(c.classid, u.userid);
		if (t != null && "1".equals(t.state)) {
			return Api.fail("您已经是该班级的老师了");
		}
		if (t != null && "2".equals(t.state)) {
			return Api.fail("您的申请正在审核中");
		}
		if (t == null) {
			t = new Store.ClassTeacher();
			t.classid = c.classid;
			t.teacherid = u.userid;
			d.classTeachers.add(t);
		}
		t.courseid = d.courses.containsKey(r.s("courseid")) ? r.s("courseid") : c.courseid;
		t.type = "0";
		t.state = "2";
		t.jointime = Api.now();
		u.teacher = "1";
		return Api.ok("申请已提交，请等待班主任审核", new JsonObject());
	}

	Api.Reply teacherEdit(Api.Req r) {
		Store.ClassTeacher t = d.classTeacher(r.s("classid"), r.s("teacherid"));
		if (t == null || "0".equals(t.state) || d.liveClass(t.classid) == null) {
			return Api.fail("您不是该班级的老师");
		}
		if (!d.courses.containsKey(r.s("courseid"))) {
			return Api.fail("请选择科目");
		}
		t.courseid = r.s("courseid");
		return Api.ok("授课科目修改成功", new JsonObject());
	}

	Api.Reply teacherDelete(Api.Req r) {
		Store.ClassTeacher t = d.classTeacher(r.s("classid"), r.s("teacherid"));
		if (t == null || "0".equals(t.state)) {
			return Api.fail("该老师不在班级中");
		}
		if ("1".equals(t.type)) {
			return Api.fail("班主任不能退出班级，请先转让班级");
		}
		t.state = "0";
		return Api.ok("已退出班级");
	}

	/** viatype 1 approves, 3 rejects, 0 cancels. */
	Api.Reply teacherVia(Api.Req r) {
		Store.ClassTeacher t = d.classTeacher(r.s("classid"), r.s("teacherid"));
		if (t == null || d.liveClass(t.classid) == null) {
			return Api.fail("没有该申请");
		}
		if ("1".equals(t.type)) {
			return Api.fail("不能审核班主任");
		}
		String via = r.s("viatype");
		if (!"1".equals(via) && !"3".equals(via) && !"0".equals(via)) {
			return Api.fail("审核类型错误");
		}
		t.state = via;
		return Api.ok("1".equals(via) ? "已同意" : "3".equals(via) ? "已拒绝" : "已取消", new JsonObject());
	}

	/** The class's teachers; re_infocount is how many are approved. */
	Api.Reply teacherList(Api.Req r) {
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (c == null) {
			return Api.fail("班级不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int approved = 0;
		for (Store.ClassTeacher t : d.classTeachers) {
			Store.User u = user(t.teacherid);
			if (t.classid.equals(c.classid) && !"0".equals(t.state) && u != null) {
				rows.add(Api.o("classid", c.classid, "classname", c.classname, "userid", u.userid, "username", u.username,
						"sex", u.sex, "coursename", d.courseName(t.courseid), "type", t.type, "state", t.state));
				if ("1".equals(t.state)) {
					approved++;
				}
			}
		}
		Api.Reply p = Api.page(r, rows);
		return new Api.Reply(0, p.info, p.data, String.valueOf(approved));
	}

	// ------------------------------------------------------------------ pupils in classes

	Api.Reply studentAdd(Api.Req r) {
		Store.Student s = d.students.get(r.s("studentid"));
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (s == null) {
			return Api.fail("学生不存在");
		}
		if (c == null) {
			return Api.fail("班级不存在");
		}
		Store.ClassStudent cs = d.classStudent(c.classid, s.studentid);
		if (cs != null && "1".equals(cs.state)) {
			return Api.fail("孩子已经在该班级中了");
		}
		if (cs != null && "2".equals(cs.state)) {
			return Api.fail("申请正在审核中");
		}
		if (cs == null) {
			cs = new Store.ClassStudent();
			cs.classid = c.classid;
			cs.studentid = s.studentid;
			d.classStudents.add(cs);
		}
		cs.state = "2";
		cs.jointime = Api.now();
		return Api.ok("申请已提交，请等待班主任审核", new JsonObject());
	}

	Api.Reply studentVia(Api.Req r) {
		Store.ClassStudent cs = d.classStudent(r.s("classid"), r.s("studentid"));
		if (cs == null || d.liveClass(cs.classid) == null) {
			return Api.fail("没有该申请");
		}
		String via = r.s("viatype");
		if (!"1".equals(via) && !"3".equals(via) && !"0".equals(via)) {
			return Api.fail("审核类型错误");
		}
		cs.state = via;
		return Api.ok("1".equals(via) ? "已同意" : "3".equals(via) ? "已拒绝" : "已取消", new JsonObject());
	}

	Api.Reply studentDelete(Api.Req r) {
		Store.ClassStudent cs = d.classStudent(r.s("classid"), r.s("studentid"));
		if (cs == null || "0".equals(cs.state)) {
			return Api.fail("该学生不在班级中");
		}
		cs.state = "0";
		return Api.ok("已移出班级");
	}

	/** The class's pupils; re_infocount is how many are approved. */
	Api.Reply studentList(Api.Req r) {
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (c == null) {
			return Api.fail("班级不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int approved = 0;
		for (Store.ClassStudent cs : d.classStudents) {
			Store.Student s = d.students.get(cs.studentid);
			if (cs.classid.equals(c.classid) && !"0".equals(cs.state) && s != null) {
				rows.add(Api.o("studentid", s.studentid, "studentname", s.studentname, "studentsex", s.sex,
						"studentbirthday", s.birthday, "studentstate", cs.state, "classid", c.classid, "logo", s.logo,
						"logotype", s.logotype, "indexname", initial(s.studentname)));
				if ("1".equals(cs.state)) {
					approved++;
				}
			}
		}
		Api.Reply p = Api.page(r, rows);
		return new Api.Reply(0, p.info, p.data, String.valueOf(approved));
	}

	/** Join requests to the classes the user heads: teachers (type 1) and pupils (type 2), pending first. */
	Api.Reply requests(Api.Req r) {
		String userid = r.s("userid");
		List<JsonObject> pending = new ArrayList<JsonObject>();
		List<JsonObject> done = new ArrayList<JsonObject>();
		for (Store.SchoolClass c : d.classes.values()) {
			Store.ClassTeacher h = head(c.classid);
			if ("0".equals(c.state) || h == null || !h.teacherid.equals(userid)) {
				continue;
			}
			for (Store.ClassTeacher t : d.classTeachers) {
				if (t.classid.equals(c.classid) && t != h && !"0".equals(t.state)) {
					JsonObject o = Api.o("classid", c.classid, "classname", c.classname, "userid", t.teacherid,
							"username", userName(t.teacherid), "type", "1", "state", t.state);
					("2".equals(t.state) ? pending : done).add(0, o);
				}
			}
			for (Store.ClassStudent cs : d.classStudents) {
				if (cs.classid.equals(c.classid) && !"0".equals(cs.state)) {
					JsonObject o = Api.o("classid", c.classid, "classname", c.classname, "userid", cs.studentid,
							"username", userName(cs.studentid), "type", "2", "state", cs.state);
					("2".equals(cs.state) ? pending : done).add(0, o);
				}
			}
		}
		pending.addAll(done);
		return Api.page(r, pending);
	}

	// ------------------------------------------------------------------ pupils and parents

	/** Creates a pupil for the parent (no or unknown studentid) or changes one of the parent's pupils. */
	Api.Reply studentEdit(Api.Req r) {
		Store.User p = user(r.s("parentid"));
		if (p == null) {
			return Api.fail("用户不存在");
		}
		if (!r.has("studentname")) {
			return Api.fail("请输入孩子姓名");
		}
		Store.Student s = d.students.get(r.s("studentid"));
		Store.ParentStudent link;
		if (s == null) {
			s = new Store.Student();
			s.studentid = d.newId();
			s.createuserid = p.userid;
			s.jointime = Api.now();
			d.students.put(s.studentid, s);
			link = new Store.ParentStudent();
			link.parentid = p.userid;
			link.studentid = s.studentid;
			link.state = "1";
			link.jointime = s.jointime;
			d.parentStudents.add(link);
		} else {
			link = d.parentStudent(p.userid, s.studentid);
			if (link == null || !"1".equals(link.state)) {
				return Api.fail("您不是该学生的家长");
			}
		}
		s.studentname = r.s("studentname");
		if (r.has("gender")) {
			s.sex = r.s("gender");
		}
		if (r.has("birthday")) {
			s.birthday = Api.day(r.s("birthday"));
		}
		link.parentname = r.has("parentname") ? r.s("parentname") : p.username;
		if (r.has("relation")) {
			link.relation = r.s("relation");
		}
		return Api.ok("孩子信息保存成功", studentInfo(s));
	}

	Api.Reply studentSearch(Api.Req r) {
		Store.Student s = d.students.get(r.s("studentid"));
		if (s == null) {
			return Api.fail("没有找到该学生");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(studentInfo(s));
		return Api.all(rows);
	}

	/** A parent asks to be linked to a pupil; a pupil without parents takes the first one at once. */
	Api.Reply parentAdd(Api.Req r) {
		Store.User p = user(r.s("parentid"));
		Store.Student s = d.students.get(r.s("studentid"));
		if (p == null) {
			return Api.fail("用户不存在");
		}
		if (s == null) {
			return Api.fail("学生不存在");
		}
		Store.ParentStudent link = d.parentStudent(p.userid, s.studentid);
		if (link != null && "1".equals(link.state)) {
			return Api.fail("您已经是该学生的家长了");
		}
		if (link != null && "2".equals(link.state)) {
			return Api.fail("申请正在审核中");
		}
		boolean first = parentsOf(s.studentid).isEmpty();
		if (link == null) {
			link = new Store.ParentStudent();
			link.parentid = p.userid;
			link.studentid = s.studentid;
			d.parentStudents.add(link);
		}
		link.parentname = r.has("parentname") ? r.s("parentname") : p.username;
		link.parenttype = r.s("parenttype");
		link.state = first ? "1" : "2";
		link.jointime = Api.now();
		return Api.ok(first ? "关联成功" : "申请已提交，请等待孩子的家长审核", new JsonObject());
	}

	/** viatype 1 approves, 3 (or 2) rejects. */
	Api.Reply parentVia(Api.Req r) {
		Store.ParentStudent link = d.parentStudent(r.s("parentid"), r.s("studentid"));
		if (link == null || "0".equals(link.state)) {
			return Api.fail("没有该申请");
		}
		String via = r.s("viatype");
		if ("1".equals(via)) {
			link.state = "1";
			return Api.ok("已同意", new JsonObject());
		}
		if ("3".equals(via) || "2".equals(via)) {
			link.state = "3";
			return Api.ok("已拒绝", new JsonObject());
		}
		return Api.fail("审核类型错误");
	}

	Api.Reply parentDelete(Api.Req r) {
		Store.ParentStudent link = d.parentStudent(r.s("parentid"), r.s("studentid"));
		if (link == null || "0".equals(link.state)) {
			return Api.fail("该家长未关联此学生");
		}
		link.state = "0";
		return Api.ok("已解除关联");
	}

	/** The parent's children (approved links). */
	Api.Reply childrenList(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.ParentStudent p : childrenOf(r.s("parentid"))) {
			Store.Student s = d.students.get(p.studentid);
			rows.add(Api.o("userid", s.studentid, "username", s.studentname, "sex", s.sex, "birthday", s.birthday,
					"relation", p.relation));
		}
		return Api.page(r, rows);
	}

	/** A pupil's parents, with each link's state. */
	Api.Reply parentList(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.ParentStudent p : d.parentStudents) {
			Store.User u = user(p.parentid);
			if (p.studentid.equals(r.s("studentid")) && !"0".equals(p.state) && u != null) {
				rows.add(Api.o("userid", u.userid, "username", p.parentname == null || p.parentname.isEmpty() ? u.username : p.parentname,
						"sex", u.sex, "birthday", u.birthday, "mobile", u.mobile, "logo", u.logo, "logotype", u.logotype,
						"relation", p.relation, "parenttype", p.parenttype, "state", p.state));
			}
		}
		return Api.page(r, rows);
	}

	// ------------------------------------------------------------------ reference data

	/** coursetype 1: subjects a teacher teaches; 2: timetable subjects; else all. */
	Api.Reply courseList(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String t = r.s("coursetype");
		for (Store.Course c : d.courses.values()) {
			if ("1".equals(t) ? c.teaching : "2".equals(t) ? c.timetable : true) {
				rows.add(Api.o("courseid", c.courseid, "coursename", c.coursename));
			}
		}
		return Api.all(rows);
	}

	Api.Reply gradeList(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Grade g : d.grades.values()) {
			rows.add(Api.o("gradersid", g.gradersid, "gradername", g.gradername, "state", "1"));
		}
		return Api.all(rows);
	}

	/** Grades with the subjects a question can be asked in. */
	Api.Reply askGrades(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Grade g : d.grades.values()) {
			int n = Integer.parseInt(g.gradersid);
			List<String> ids = new ArrayList<String>();
			Collections.addAll(ids, "1", "2", "3");
			if (n >= 7) {
				Collections.addAll(ids, "6", "7", "8", "9");
			}
			if (n >= 8) {
				ids.add("4");
			}
			if (n >= 9) {
				ids.add("5");
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (String id : ids) {
				items.add(Api.o("courseid", id, "coursename", d.courseName(id)));
			}
			rows.add(Api.o("id", g.gradersid, "name", g.gradername, "item", items));
		}
		return Api.all(rows);
	}

	Api.Reply starLevels(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.StarLevel l : d.starLevels) {
			rows.add(Api.o("id", l.id, "startitle", l.startitle, "price", l.price));
		}
		return Api.page(r, rows);
	}

	// ------------------------------------------------------------------ timetables

	private static List<String> cells(Api.Req r) {
		List<String> out = new ArrayList<String>();
		for (int i = 1; i <= 8; i++) {
			List<String> row = Api.split(r.s("sort" + i));
			for (int j = 0; j < 7; j++) {
				out.add(j < row.size() ? row.get(j) : "");
			}
		}
		return out;
	}

	/** A teacher's own timetable: 56 cells (8 lessons x 7 days), or none if never saved. */
	Api.Reply userCourses(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : u.timetable) {
			Store.SchoolClass c = d.classes.get(id);
			boolean empty = id.isEmpty() || NO_CLASS.equals(id) || c == null;
			rows.add(Api.o("classid", empty ? "" : id, "classname", empty ? "" : c.classname));
		}
		return Api.all(rows);
	}

	Api.Reply userCourseEdit(Api.Req r) {
		Store.User u = user(r.s("userid"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		u.timetable = cells(r);
		return Api.ok("课程表保存成功");
	}

	/** A class timetable: 56 cells, or none if never saved. */
	Api.Reply classCourses(Api.Req r) {
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (c == null) {
			return Api.fail("班级不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : c.timetable) {
			boolean empty = id.isEmpty() || NO_COURSE.equals(id) || !d.courses.containsKey(id);
			rows.add(Api.o("courseid", empty ? "" : id, "coursename", empty ? "" : d.courseName(id)));
		}
		return Api.all(rows);
	}

	Api.Reply classCourseEdit(Api.Req r) {
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (c == null) {
			return Api.fail("班级不存在");
		}
		c.timetable = cells(r);
		return Api.ok("课程表保存成功");
	}

	/** The class timetable as the web page Downloader.webUrlSign points at; null for an unknown class. */
	String timetablePage(String classid) {
		Store.SchoolClass c = classid == null ? null : d.liveClass(classid);
		if (c == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(c.classname))
				.append("课程表</title></head><body><h3>").append(html(c.classname)).append("课程表</h3><table border=\"1\">")
				.append("<tr><th></th><th>周一</th><th>周二</th><th>周三</th><th>周四</th><th>周五</th><th>周六</th><th>周日</th></tr>");
		for (int row = 0; row < 8; row++) {
			b.append("<tr><th>第").append(row + 1).append("节</th>");
			for (int day = 0; day < 7; day++) {
				int k = row * 7 + day;
				String id = k < c.timetable.size() ? c.timetable.get(k) : "";
				b.append("<td>").append(NO_COURSE.equals(id) ? "" : html(d.courseName(id))).append("</td>");
			}
			b.append("</tr>");
		}
		return b.append("</table></body></html>").toString();
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ roll call

	Api.Reply rollcallClasses(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.SchoolClass c : classesOfTeacher(r.s("teacherid"))) {
			rows.add(Api.o("classid", c.classid, "classname", c.classname));
		}
		return Api.all(rows);
	}

	/** Every approved pupil, ticked present to start with. */
	Api.Reply rollcallStudents(Api.Req r) {
		if (d.liveClass(r.s("classid")) == null) {
			return Api.fail("班级不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Student s : studentsOf(r.s("classid"))) {
			rows.add(Api.o("studentid", s.studentid, "studentname", s.studentname, "check", "1"));
		}
		return Api.all(rows);
	}

	/** type 1 arrival, 2 dismissal; stuedentid1 the present pupils, stuedentid2 the absent ones. A new call replaces today's of the same type. */
	Api.Reply rollcallAdd(Api.Req r) {
		Store.SchoolClass c = d.liveClass(r.s("classid"));
		if (c == null) {
			return Api.fail("班级不存在");
		}
		Store.ClassTeacher t = d.classTeacher(c.classid, r.s("teacherid"));
		if (t == null || !"1".equals(t.state)) {
			return Api.fail("您不是该班级的老师");
		}
		String type = r.s("type");
		if (type.isEmpty()) {
			return Api.fail("请选择点名类型");
		}
		List<String> present = r.list("stuedentid1");
		List<String> absent = r.list("stuedentid2");
		if (present.isEmpty() && absent.isEmpty()) {
			return Api.fail("没有学生");
		}
		String day = Api.today();
		List<String> all = new ArrayList<String>(present);
		all.addAll(absent);
		d.rollcalls.removeIf(x -> x.classid.equals(c.classid) && x.type.equals(type) && x.day.equals(day) && all.contains(x.studentid));
		for (String id : all) {
			if (d.classStudent(c.classid, id) == null) {
				continue;
			}
			Store.Rollcall x = new Store.Rollcall();
			x.id = d.newId();
			x.classid = c.classid;
			x.teacherid = t.teacherid;
			x.studentid = id;
			x.type = type;
			x.day = day;
			x.jointime = Api.now();
			x.present = present.contains(id);
			d.rollcalls.add(x);
		}
		return Api.ok("1".equals(type) ? "点到成功" : "放学点名成功");
	}

	/** The asker's children's records in the class for the type and month (yyyy-MM); type "0" present, "1" absent. */
	Api.Reply rollcallList(Api.Req r) {
		String classid = r.s("classid");
		List<String> kids = new ArrayList<String>();
		for (Store.ParentStudent p : childrenOf(r.s("userid"))) {
			kids.add(p.studentid);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Rollcall x : d.rollcalls) {
			if (x.classid.equals(classid) && x.type.equals(r.s("type")) && x.day.startsWith(r.s("date"))
					&& (kids.isEmpty() || kids.contains(x.studentid))) {
				rows.add(0, Api.o("id", x.id, "time", x.jointime, "type", x.present ? "0" : "1"));
			}
		}
		return Api.all(rows);
	}

	/** The months with roll calls, and the current one, newest first. */
	Api.Reply rollcallMonths(Api.Req r) {
		TreeSet<String> months = new TreeSet<String>(Collections.reverseOrder());
		months.add(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Calendar.getInstance().getTime()));
		for (Store.Rollcall x : d.rollcalls) {
			months.add(x.day.substring(0, 7));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String m : months) {
			rows.add(Api.o("month", m));
		}
		return Api.all(rows);
	}

	// ------------------------------------------------------------------ leave

	Api.Reply leaveTypes(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String t : d.leaveTypes) {
			rows.add(Api.o("name", t));
		}
		return Api.all(rows);
	}

	/** type: a leave type's name, or its number in the list (from 1; 0 is the first). */
	Api.Reply leaveAdd(Api.Req r) {
		Store.User p = user(r.s("parentid"));
		Store.Student s = d.students.get(r.s("studentid"));
		if (p == null) {
			return Api.fail("用户不存在");
		}
		if (s == null) {
			return Api.fail("学生不存在");
		}
		Store.ParentStudent link = d.parentStudent(p.userid, s.studentid);
		if (link == null || !"1".equals(link.state)) {
			return Api.fail("您不是该学生的家长");
		}
		String classid = r.s("classid");
		if (classid.isEmpty()) {
			List<Store.SchoolClass> cs = classesOfStudent(s.studentid);
			classid = cs.isEmpty() ? "" : cs.get(0).classid;
		}
		Store.ClassStudent cs = d.classStudent(classid, s.studentid);
		if (cs == null || !"1".equals(cs.state) || d.liveClass(classid) == null) {
			return Api.fail("孩子还没有加入该班级");
		}
		String type = r.s("type");
		String typename = null;
		if (d.leaveTypes.contains(type)) {
			typename = type;
		} else if (type.matches("\\d+")) {
			int n = Integer.parseInt(type);
			typename = d.leaveTypes.get(Math.max(0, Math.min(n == 0 ? 0 : n - 1, d.leaveTypes.size() - 1)));
		}
		if (typename == null) {
			return Api.fail("请选择请假类型");
		}
		if (!r.has("starttime") || !r.has("endtime")) {
			return Api.fail("请选择请假时间");
		}
		if (r.s("endtime").compareTo(r.s("starttime")) < 0) {
			return Api.fail("结束时间不能早于开始时间");
		}
		Store.Leave l = new Store.Leave();
		l.leaveid = d.newId();
		l.parentid = p.userid;
		l.studentid = s.studentid;
		l.classid = classid;
		l.typename = typename;
		l.starttime = r.s("starttime");
		l.endtime = r.s("endtime");
		l.scontent = r.s("scontent");
		l.jointime = Api.now();
		d.leaves.add(0, l);
		return Api.ok("请假申请已提交");
	}

	JsonObject leaveInfo(Store.Leave l) {
		Store.SchoolClass c = d.classes.get(l.classid);
		Store.User p = user(l.parentid);
		Store.ParentStudent link = d.parentStudent(l.parentid, l.studentid);
		String parentname = link != null && link.parentname != null && !link.parentname.isEmpty() ? link.parentname
				: p == null ? "" : p.username;
		return Api.o("classid", l.classid, "classname", c == null ? "" : c.classname, "username", userName(l.studentid),
				"starttime", l.starttime, "endtime", l.endtime, "typename", l.typename, "scontent", l.scontent,
				"parentname", parentname, "parentmobile", p == null ? "" : p.mobile);
	}

	Api.Reply leaveByStudent(Api.Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Leave l : d.leaves) {
			if (l.studentid.equals(r.s("studentid"))) {
				rows.add(leaveInfo(l));
			}
		}
		return Api.page(r, rows);
	}

	/** day (yyyy-MM-dd, optional): only the leaves that cover it. */
	Api.Reply leaveByClass(Api.Req r) {
		String day = r.s("day");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Store.Leave l : d.leaves) {
			boolean covers = !isDay(day) || (l.starttime.substring(0, Math.min(10, l.starttime.length())).compareTo(day) <= 0
					&& l.endtime.substring(0, Math.min(10, l.endtime.length())).compareTo(day) >= 0);
			if (l.classid.equals(r.s("classid")) && covers) {
				rows.add(leaveInfo(l));
			}
		}
		return Api.page(r, rows);
	}
}
