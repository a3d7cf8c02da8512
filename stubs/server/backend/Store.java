// Stand-in for the app's backend: everything the stand-in server holds, in memory, as plain
// records with public fields (tests read them directly), and the reference data seeded at start.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Store {

	// ------------------------------------------------------------------ records

	public static class User {
		/** The user id is also the login number (师云号) the app shows. */
		public String userid, username, loginpass, mobile;
		public String sex = "0", birthday = "", logo = "", logotype = "0", basepic = "";
		/** "1" teacher, "2" parent: the identity the user last chose; none until a new account chooses. */
		public String lasttype = "";
		/** api_teacher_edit / api_parent_edit states. */
		public String teacher = "0", parent = "0";
		public String state = "1", msgstate = "1", jointime, lastlogin = "";
		public boolean online;
		/** Cash in cents, and the part of it frozen by pending withdrawals. */
		public long money, freezemoney;
		/** Points (云豆): the balance, and all ever earned. */
		public long integral, integralTotal;
		public Set<String> signDays = new LinkedHashSet<String>();
		public Set<String> friends = new LinkedHashSet<String>();
		public Set<String> blacklist = new LinkedHashSet<String>();
		/** The timetable cells (56: 8 lessons x 7 days, row by row), class ids. */
		public List<String> timetable = new ArrayList<String>();
		/** Free-call minutes used, by month (yyyy-MM). */
		public Map<String, Integer> callMinutes = new LinkedHashMap<String, Integer>();
	}

	public static class SmsCode {
		public String mobile, code, type, time;
	}

	public static class SchoolClass {
		public String classid, classcode, classname, graderid, courseid, headid, jointime;
		/** "1" normal, "0" deleted. */
		public String state = "1";
		/** The timetable cells (56), course ids. */
		public List<String> timetable = new ArrayList<String>();
	}

	/** A teacher in a class: type "1" head teacher, "0" subject teacher; state "1" normal, "2" pending, "3" rejected, "0" removed. */
	public static class ClassTeacher {
		public String classid, teacherid, courseid, type, state, jointime;
	}

	public static class Student {
		public String studentid, studentname, sex = "0", birthday = "", logo = "", logotype = "0", createuserid, jointime;
	}

	/** A pupil in a class: state "1" normal, "2" pending, "3" rejected, "0" removed. */
	public static class ClassStudent {
		public String classid, studentid, state, jointime;
	}

	/** A parent of a pupil: state "1" normal, "2" pending, "3" rejected, "0" removed. */
	public static class ParentStudent {
		public String parentid, studentid, parentname, relation = "", parenttype = "", state, jointime;
	}

	/** A class post: type "1" dynamic, "2" notification, "3" homework. */
	public static class Info {
		public String infoid, userid, type, title = "", scontent = "", fileid = "", jointime, issendmsg = "0";
		public List<String> classids = new ArrayList<String>();
		public boolean deleted;
		/** Marked read (api_info_isread), the users who opened it, and the pupils whose parents marked it finished. */
		public boolean read;
		public Set<String> readers = new LinkedHashSet<String>();
		public Set<String> finished = new LinkedHashSet<String>();
		public List<String> praise = new ArrayList<String>();
		public Set<String> collectors = new LinkedHashSet<String>();
	}

	public static class Reply {
		public String replyid, infoid, userid, parentid, touserid, scontent, jointime;
		public boolean deleted;
	}

	/** A system notice (type "8") or web article (type "9"); it also shows in the class feeds. */
	public static class Notice {
		public String noticeid, type, title, scontent, fileid = "", url = "", urlcontent = "", infologo = "", jointime;
	}

	/** A paid question: state "1" waiting, "2" resolved, "-1" overdue; paystate "0" unpaid, "1" paid in, "2" paid out to the adopted teacher. */
	public static class Problem {
		public String proid, userid, graderid, courseid, starlevel, title, scontent = "", piclist = "", jointime;
		public long price, created;
		public String state = "1", paystate = "0";
		public List<String> grabbers = new ArrayList<String>();
		public String answerid = "";
	}

	public static class Answer {
		public String answerid, proid, userid, piclist = "", scontent = "", jointime, accepttype = "0";
	}

	/** One pupil in one roll call: type "1" arrival, "2" dismissal; present or not. */
	public static class Rollcall {
		public String id, classid, teacherid, studentid, type, day, jointime;
		public boolean present;
	}

	public static class Leave {
		public String leaveid, parentid, studentid, classid, typename, starttime, endtime, scontent, jointime;
	}

	public static class Course {
		public String courseid, coursename;
		/** Which lists (api_course_list coursetype) show it. */
		public boolean teaching, timetable;
	}

	public static class Grade {
		public String gradersid, gradername;
	}

	public static class StarLevel {
		public String id, startitle, price;
	}

	/** A points/cash tier: setid, cash in yuan, points. */
	public static class Tier {
		public String setid, money, integal;
	}

	public static class Goods {
		public String productid, typeid, title, shorttitle, chrmark, chrcontent, filepath, isgq = "0";
		public long integral;
		public int kc;
	}

	public static class CartItem {
		public String detailid, userid, productid, orderid = "";
		public int num;
	}

	/** An order: state "0" cancelled, "1" unpaid, "2" paid, "3" done. */
	public static class Order {
		public String orderid, ordercode, userid, state, mobile = "", name = "", remark = "", zipcode = "", jointime;
		public List<String> detailids = new ArrayList<String>();
	}

	/** A cash movement (cents): paytype "1" income, "0" expense. */
	public static class MoneyRecord {
		public String userid, paytype, scontent, jointime;
		public long money;
	}

	/** A points movement: changetype "1" gained, "0" spent. */
	public static class IntegralRecord {
		public String userid, changetype, remark, jointime, url = "";
		public long integral;
	}

	/** A withdrawal to a bank card (cash, or points cashed out through a tier). */
	public static class Withdrawal {
		public String userid, bankcard, bankname, username, setid = "", jointime, state = "1";
		public long money, integral;
	}

	/** A recharge or question-payment order string handed to the Alipay client; nothing is paid by it. */
	public static class PayOrder {
		public String outTradeNo, userid, subject, body, totalFee, kind, ref, jointime;
		public boolean paid;
	}

	public static class Call {
		public String talkid, calleruserid, callermobile, calleduserid, calledmobile, calltime;
		public int minutes;
	}

	public static class CallPackage {
		/** Minutes a month: parent, teacher, head teacher. */
		public String jznumber = "30", lsnumber = "60", bzrnumber = "120";
	}

	public static class Group {
		public String msgid, userid, name, scontent = "", isinsert = "1";
		public Set<String> members = new LinkedHashSet<String>();
		public boolean deleted;
	}

	public static class Feedback {
		public String userid, title, scontent, jointime;
	}

	public static class Questionnaire {
		public String id, url, title, createusername, logo = "", logotype = "0", state;
		public int num;
	}

	public static class Version {
		public String id = "1", type = "0", scontent = "", fileurl = "http://admin.campus-app.example/DownloadAPP.aspx";
	}

	public static class StartPic {
		public String type, url, logotype;
	}

	public static class ServiceNumber {
		public String name, mobile;
	}

	public static class StoredFile {
		public String fileid, filename, kz, typeid, url, jointime;
		public byte[] bytes;

		public String contentType() {
			String n = (url == null ? "" : url).toLowerCase();
			if (n.endsWith(".png")) {
				return "image/png";
			}
			if (n.endsWith(".gif")) {
				return "image/gif";
			}
			if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
				return "image/jpeg";
			}
			return "application/octet-stream";
		}
	}

	// ------------------------------------------------------------------ data

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, SmsCode> smsCodes = new LinkedHashMap<String, SmsCode>();
	public final Map<String, SchoolClass> classes = new LinkedHashMap<String, SchoolClass>();
	public final List<ClassTeacher> classTeachers = new ArrayList<ClassTeacher>();
	public final Map<String, Student> students = new LinkedHashMap<String, Student>();
	public final List<ClassStudent> classStudents = new ArrayList<ClassStudent>();
	public final List<ParentStudent> parentStudents = new ArrayList<ParentStudent>();
	public final Map<String, Info> infos = new LinkedHashMap<String, Info>();
	public final Map<String, Reply> replies = new LinkedHashMap<String, Reply>();
	public final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
	public final Map<String, Problem> problems = new LinkedHashMap<String, Problem>();
	public final Map<String, Answer> answers = new LinkedHashMap<String, Answer>();
	public final List<Rollcall> rollcalls = new ArrayList<Rollcall>();
	public final List<Leave> leaves = new ArrayList<Leave>();
	public final List<String> leaveTypes = new ArrayList<String>();
	public final Map<String, Course> courses = new LinkedHashMap<String, Course>();
	public final Map<String, Grade> grades = new LinkedHashMap<String, Grade>();
	public final List<StarLevel> starLevels = new ArrayList<StarLevel>();
	/** Cash -> points packages (api_get_moneytointegal) and points -> cash tiers (api_get_integaltomoney). */
	public final List<Tier> rechargeTiers = new ArrayList<Tier>();
	public final List<Tier> cashOutTiers = new ArrayList<Tier>();
	/** Cash withdrawal limits in cents: the least one, and the most reward a question may carry. */
	public long leastWithdraw = 1000, mostMoney = 50000;
	/** Points given for a daily sign-in. */
	public long signPoints = 5;
	/** Paid questions expire after this many days. */
	public int problemDays = 7;
	/** How many teachers may grab one question. */
	public int grabLimit = 3;
	public final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	public final Map<String, CartItem> cart = new LinkedHashMap<String, CartItem>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final List<MoneyRecord> moneyRecords = new ArrayList<MoneyRecord>();
	public final List<IntegralRecord> integralRecords = new ArrayList<IntegralRecord>();
	public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	public final List<PayOrder> payOrders = new ArrayList<PayOrder>();
	public final List<Call> calls = new ArrayList<Call>();
	public final CallPackage callPackage = new CallPackage();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	public final List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();
	public final Version version = new Version();
	public final List<StartPic> startPics = new ArrayList<StartPic>();
	public final List<ServiceNumber> serviceNumbers = new ArrayList<ServiceNumber>();
	public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

	private long nextId = 10001;

	/** A fresh id, unique across every record kind (never "1" or "12", which the timetable screens send as "empty"). */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	Store() {
		seed();
	}

	// ------------------------------------------------------------------ lookups

	public User userByMobile(String mobile) {
		if (mobile == null || mobile.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	public User userByLogin(String login) {
		if (login == null || login.isEmpty()) {
			return null;
		}
		User u = users.get(login);
		return u != null ? u : userByMobile(login);
	}

	public SchoolClass liveClass(String classid) {
		SchoolClass c = classes.get(classid);
		return c == null || "0".equals(c.state) ? null : c;
	}

	public ClassTeacher classTeacher(String classid, String teacherid) {
		for (ClassTeacher t : classTeachers) {
			if (t.classid.equals(classid) && t.teacherid.equals(teacherid)) {
				return t;
			}
		}
		return null;
	}

	public ClassStudent classStudent(String classid, String studentid) {
		for (ClassStudent s : classStudents) {
			if (s.classid.equals(classid) && s.studentid.equals(studentid)) {
				return s;
			}
		}
		return null;
	}

	public ParentStudent parentStudent(String parentid, String studentid) {
		for (ParentStudent p : parentStudents) {
			if (p.parentid.equals(parentid) && p.studentid.equals(studentid)) {
				return p;
			}
		}
		return null;
	}

	public String courseName(String courseid) {
		Course c = courses.get(courseid);
		return c == null ? "" : c.coursename;
	}

	public String gradeName(String graderid) {
		Grade g = grades.get(graderid);
		return g == null ? "" : g.gradername;
	}

	public StoredFile addFile(byte[] bytes, String filename, String kz, String typeid) {
		StoredFile f = new StoredFile();
		f.fileid = newId();
		f.filename = filename == null ? "" : filename;
		f.kz = kz == null ? "" : kz;
		f.typeid = typeid == null ? "" : typeid;
		String ext = f.kz.startsWith(".") ? f.kz : (f.kz.isEmpty() ? ".jpg" : "." + f.kz);
		f.url = "UpFile/" + Api.today().replace("-", "") + "/" + f.fileid + ext;
		f.jointime = Api.now();
		f.bytes = bytes;
		files.put(f.fileid, f);
		return f;
	}

	// ------------------------------------------------------------------ reference data

	private void seed() {
		String[][] courseRows = {
				{ "1", "语文", "tt" }, { "2", "数学", "tt" }, { "3", "英语", "tt" }, { "4", "物理", "tt" },
				{ "5", "化学", "tt" }, { "6", "生物", "tt" }, { "7", "政治", "tt" }, { "8", "历史", "tt" },
				{ "9", "地理", "tt" }, { "10", "音乐", "tt" }, { "11", "美术", "tt" }, { "13", "体育", "tt" },
				{ "14", "信息技术", "tt" }, { "15", "班会", "-t" }, { "16", "自习", "-t" } };
		for (String[] r : courseRows) {
			Course c = new Course();
			c.courseid = r[0];
			c.coursename = r[1];
			c.teaching = r[2].charAt(0) == 't';
			c.timetable = r[2].charAt(1) == 't';
			courses.put(c.courseid, c);
		}
		String[] gradeNames = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三" };
		for (int i = 0; i < gradeNames.length; i++) {
			Grade g = new Grade();
			g.gradersid = String.valueOf(i + 1);
			g.gradername = gradeNames[i];
			grades.put(g.gradersid, g);
		}
		String[][] stars = { { "1", "一星教师", "10" }, { "2", "二星教师", "20" }, { "3", "三星教师", "30" },
				{ "4", "四星教师", "50" }, { "5", "五星教师", "80" } };
		for (String[] s : stars) {
			StarLevel l = new StarLevel();
			l.id = s[0];
			l.startitle = s[1];
			l.price = s[2];
			starLevels.add(l);
		}
		for (String t : new String[] { "病假", "事假", "其他" }) {
			leaveTypes.add(t);
		}
		String[][] recharge = { { "1", "10.00", "100" }, { "2", "30.00", "300" }, { "3", "50.00", "520" }, { "4", "100.00", "1080" } };
		for (String[] r : recharge) {
			Tier t = new Tier();
			t.setid = r[0];
			t.money = r[1];
			t.integal = r[2];
			rechargeTiers.add(t);
		}
		String[][] cashOut = { { "11", "10.00", "100" }, { "12", "50.00", "500" }, { "13", "100.00", "1000" } };
		for (String[] r : cashOut) {
			Tier t = new Tier();
			t.setid = r[0];
			t.money = r[1];
			t.integal = r[2];
			cashOutTiers.add(t);
		}
		String[][] goodsRows = {
				{ "1", "儿童绘本套装", "绘本", "精选绘本十册", "适合三到八岁儿童阅读的绘本十册，包邮到家。", "300", "20", "EE8844" },
				{ "1", "学生文具礼盒", "文具", "铅笔橡皮尺子一套", "铅笔十支、橡皮两块、直尺一把、卷笔刀一个。", "120", "50", "4488EE" },
				{ "2", "保温水杯", "水杯", "五百毫升不锈钢", "不锈钢内胆保温水杯，五百毫升，保温十二小时。", "200", "30", "44AA66" },
				{ "2", "护眼台灯", "台灯", "无频闪护眼", "无频闪LED护眼台灯，三档调光。", "800", "10", "AA44AA" } };
		for (String[] r : goodsRows) {
			Goods g = new Goods();
			g.productid = newId();
			g.typeid = r[0];
			g.title = r[1];
			g.shorttitle = r[2];
			g.chrmark = r[3];
			g.chrcontent = r[4];
			g.integral = Long.parseLong(r[5]);
			g.kc = Integer.parseInt(r[6]);
			g.filepath = addFile(png(Integer.parseInt(r[7], 16)), g.shorttitle, ".png", "1").fileid;
			goods.put(g.productid, g);
		}
		String[][] noticeRows = {
				{ "8", "欢迎使用", "欢迎使用！在这里可以查看班级动态、通知和作业，还可以请假、点名和提问。", "", "" },
				{ "8", "系统维护通知", "本周六凌晨零点至两点系统维护，期间部分功能暂停使用，敬请谅解。", "", "" },
				{ "9", "家庭教育小贴士", "如何陪孩子养成良好的阅读习惯", "http://api.campus-app.example/about/article/reading.htm", "亲子阅读" } };
		for (String[] r : noticeRows) {
			Notice n = new Notice();
			n.noticeid = newId();
			n.type = r[0];
			n.title = r[1];
			n.scontent = r[2];
			n.url = r[3];
			n.urlcontent = r[4];
			if ("9".equals(n.type)) {
				n.infologo = addFile(png(0x3388CC), "article", ".png", "1").fileid;
				n.fileid = n.infologo;
			}
			n.jointime = Api.now();
			notices.put(n.noticeid, n);
		}
		String[][] questionnaireRows = {
				{ "家长满意度调查", "1", "http://api.campus-app.example/survey/satisfaction.aspx", "126" },
				{ "课后服务需求调查", "1", "http://api.campus-app.example/survey/afterschool.aspx", "58" },
				{ "学期家访意见征集", "2", "http://api.campus-app.example/survey/homevisit.aspx", "240" } };
		for (String[] r : questionnaireRows) {
			Questionnaire q = new Questionnaire();
			q.id = newId();
			q.title = r[0];
			q.state = r[1];
			q.url = r[2];
			q.num = Integer.parseInt(r[3]);
			q.createusername = "学校教务处";
			questionnaires.add(q);
		}
		String[][] pics = { { "1", "http://api.campus-app.example/about/start.htm", "0" } };
		for (String[] r : pics) {
			StartPic p = new StartPic();
			p.type = r[0];
			p.url = r[1];
			p.logotype = r[2];
			startPics.add(p);
		}
		String[][] service = { { "客服中心", "4000000001" }, { "服务热线", "4000000002" } };
		for (String[] r : service) {
			ServiceNumber s = new ServiceNumber();
			s.name = r[0];
			s.mobile = r[1];
			serviceNumbers.add(s);
		}
		version.scontent = "修复了一些问题";
	}

	/** A small square PNG of one colour (the seeded goods and article pictures). */
	static byte[] png(int rgb) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.WHITE);
			g.fillOval(16, 16, 32, 32);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
