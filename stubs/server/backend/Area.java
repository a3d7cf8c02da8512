// Stand-in for the app's backend: the base of the handler areas, with the lookups and the reply
// shapes (JSON keys = the app's model field names) that several areas share.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class Area {

	final Store d;

	Area(Store d) {
		this.d = d;
	}

	abstract void register(Map<String, Api.Handler> m);

	// ------------------------------------------------------------------ lookups

	Store.User user(String userid) {
		return userid == null ? null : d.users.get(userid);
	}

	String userName(String userid) {
		Store.User u = user(userid);
		if (u != null) {
			return u.username;
		}
		Store.Student s = d.students.get(userid);
		return s == null ? "" : s.studentname;
	}

	/** Approved links of a parent. */
	List<Store.ParentStudent> childrenOf(String parentid) {
		List<Store.ParentStudent> out = new ArrayList<Store.ParentStudent>();
		for (Store.ParentStudent p : d.parentStudents) {
			if (p.parentid.equals(parentid) && "1".equals(p.state) && d.students.containsKey(p.studentid)) {
				out.add(p);
			}
		}
		return out;
	}

	/** Approved parents of a pupil. */
	List<Store.ParentStudent> parentsOf(String studentid) {
		List<Store.ParentStudent> out = new ArrayList<Store.ParentStudent>();
		for (Store.ParentStudent p : d.parentStudents) {
			if (p.studentid.equals(studentid) && "1".equals(p.state)) {
				out.add(p);
			}
		}
		return out;
	}

	/** Live classes where the teacher is approved. */
	List<Store.SchoolClass> classesOfTeacher(String teacherid) {
		List<Store.SchoolClass> out = new ArrayList<Store.SchoolClass>();
		for (Store.ClassTeacher t : d.classTeachers) {
			Store.SchoolClass c = d.liveClass(t.classid);
			if (c != null && t.teacherid.equals(teacherid) && "1".equals(t.state)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Live classes where the pupil is approved. */
	List<Store.SchoolClass> classesOfStudent(String studentid) {
		List<Store.SchoolClass> out = new ArrayList<Store.SchoolClass>();
		for (Store.ClassStudent s : d.classStudents) {
			Store.SchoolClass c = d.liveClass(s.classid);
			if (c != null && s.studentid.equals(studentid) && "1".equals(s.state)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Every class a user belongs to: as an approved teacher, or through an approved child. */
	Set<String> classIdsOfUser(String userid) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Store.SchoolClass c : classesOfTeacher(userid)) {
			ids.add(c.classid);
		}
		for (Store.ParentStudent p : childrenOf(userid)) {
			for (Store.SchoolClass c : classesOfStudent(p.studentid)) {
				ids.add(c.classid);
			}
		}
		return ids;
	}

	/** Approved pupils of a class. */
	List<Store.Student> studentsOf(String classid) {
		List<Store.Student> out = new ArrayList<Store.Student>();
		for (Store.ClassStudent s : d.classStudents) {
			if (s.classid.equals(classid) && "1".equals(s.state) && d.students.containsKey(s.studentid)) {
				out.add(d.students.get(s.studentid));
			}
		}
		return out;
	}

	/** The head teacher's link of a class. */
	Store.ClassTeacher head(String classid) {
		for (Store.ClassTeacher t : d.classTeachers) {
			if (t.classid.equals(classid) && "1".equals(t.type) && "1".equals(t.state)) {
				return t;
			}
		}
		return null;
	}

	boolean signedToday(Store.User u) {
		return u.signDays.contains(Api.today());
	}

	// ------------------------------------------------------------------ money and points

	void addPoints(Store.User u, long points, String remark) {
		u.integral += points;
		if (points > 0) {
			u.integralTotal += points;
		}
		Store.IntegralRecord r = new Store.IntegralRecord();
		r.userid = u.userid;
		r.changetype = points >= 0 ? "1" : "0";
		r.integral = Math.abs(points);
		r.remark = remark;
		r.jointime = Api.now();
		d.integralRecords.add(0, r);
	}

	void addMoney(Store.User u, long cents, String remark) {
		u.money += cents;
		Store.MoneyRecord r = new Store.MoneyRecord();
		r.userid = u.userid;
		r.paytype = cents >= 0 ? "1" : "0";
		r.money = Math.abs(cents);
		r.scontent = remark;
		r.jointime = Api.now();
		d.moneyRecords.add(0, r);
	}

	// ------------------------------------------------------------------ shapes

	/** UserInfo; the login hash only for the user's own record. */
	JsonObject userInfo(Store.User u, String viewer) {
		boolean self = u.userid.equals(viewer);
		Store.User v = user(viewer);
		boolean friend = v != null && (v.friends.contains(u.userid) || contactIds(v.userid).contains(u.userid));
		return Api.o("basepic", u.basepic, "loginname", u.userid, "username", u.username,
				"loginpass", self ? u.loginpass : "", "logo", u.logo, "logotype", u.logotype, "sex", u.sex,
				"birthday", u.birthday, "mobile", u.mobile, "userid", u.userid, "msgstate", u.msgstate,
				"isaddfriend", friend ? "1" : "0", "state", u.state, "jointime", u.jointime, "lasttype", u.lasttype,
				"lastlogin", u.lastlogin, "integral", u.integralTotal, "sintegral", u.integral,
				"freezemoney", u.freezemoney, "money", u.money);
	}

	/** A pupil in the UserInfo shape. */
	JsonObject studentInfo(Store.Student s) {
		return Api.o("basepic", "", "loginname", s.studentid, "username", s.studentname, "loginpass", "", "logo", s.logo,
				"logotype", s.logotype, "sex", s.sex, "birthday", s.birthday, "mobile", "", "userid", s.studentid,
				"msgstate", "1", "isaddfriend", "0", "state", "1", "jointime", s.jointime, "lasttype", "3",
				"lastlogin", "", "integral", "0", "sintegral", "0", "freezemoney", "0", "money", "0");
	}

	/** UserReData: the user's own record and its flags. */
	JsonObject userReData(Store.User u) {
		return userReData(u, u.userid);
	}

	/** UserReData as seen by viewer (only the user's own view carries the login hash). */
	JsonObject userReData(Store.User u, String viewer) {
		boolean haveclass = !classIdsOfUser(u.userid).isEmpty();
		return Api.o("userinfo", userInfo(u, viewer), "havestudent", childrenOf(u.userid).isEmpty() ? "0" : "1",
				"haveclass", haveclass ? "1" : "0", "issign", signedToday(u) ? "1" : "0");
	}

	/** The people a user meets through classes: approved teachers and parents of the same classes. */
	Set<String> contactIds(String userid) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String classid : classIdsOfUser(userid)) {
			for (Store.ClassTeacher t : d.classTeachers) {
				if (t.classid.equals(classid) && "1".equals(t.state)) {
					ids.add(t.teacherid);
				}
			}
			for (Store.Student s : studentsOf(classid)) {
				for (Store.ParentStudent p : parentsOf(s.studentid)) {
					ids.add(p.parentid);
				}
			}
		}
		ids.remove(userid);
		return ids;
	}

	// ------------------------------------------------------------------ small helpers

	/** Upper-case first letter of a name (pinyin initial for GB2312 level-1 characters), "#" otherwise. */
	static String initial(String name) {
		if (name == null || name.isEmpty()) {
			return "#";
		}
		char c = name.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		int[] bounds = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
				4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
		String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
		try {
			byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
			if (b.length < 2) {
				return "#";
			}
			int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
			for (int i = 0; i < letters.length(); i++) {
				if (code >= bounds[i] && code < bounds[i + 1]) {
					return String.valueOf(letters.charAt(i));
				}
			}
		} catch (Exception e) {
			return "#";
		}
		return "#";
	}

	static boolean isDay(String s) {
		return s != null && s.matches("\\d{4}-\\d{2}-\\d{2}");
	}
}
