/*
 * Exercises paid questions from both sides: parents browse their questions by state, post one paid
 * from points, read the answers and adopt one, while teachers browse open questions, grab them,
 * answer and review. Static helpers seed the shared server.data under its lock with problems and
 * answers, set or read a user's points, find a fragment by class and read list rows by position or
 * title. Each test seeds data first, then logs in and drives the screens, waiting on lists because
 * they fill asynchronously, and finally checks both what the screens show and what server.data
 * holds.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.me.account.DouAccountRechargeActivity;
import com.cyvenor.teacher.ui.school.ask.AddAskActivity;
import com.cyvenor.teacher.ui.school.ask.TeacherAnswerForAskFragment;
import com.cyvenor.teacher.ui.school.ask.TeacherAskActivity;
import com.cyvenor.teacher.ui.school.ask.TeacherGrabWaitForAskFragment;
import com.cyvenor.teacher.ui.school.ask.TeacherQuestionDetailActivity;
import com.cyvenor.teacher.ui.school.ask.TeacherWaitForAskFragment;
import com.cyvenor.teacher.ui.school.ask.UserAskActivity;
import com.cyvenor.teacher.ui.school.ask.UserOverdueQuestionFragment;
import com.cyvenor.teacher.ui.school.ask.UserQuestionDetailActivity;
import com.cyvenor.teacher.ui.school.ask.UserResolvedQuestionFragment;
import com.cyvenor.teacher.ui.school.ask.UserWaitForAskFragment;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;

/**
 * Jobs I: paid questions. I3 (AddAskStep1/2Activity) and I4 (UserAddAskActivity) have no test:
 * nothing in the program starts those screens; callers point at AddAskActivity (I2).
 */
public class AskTest extends AppTest {

	/** A question of the asker: state "1" waiting, "2" resolved, "-1" overdue; paystate "1" paid in. */
	static Store.Problem problem(Store.User asker, String title, long price, String state, String paystate) {
		// The whole problem is built under the data lock, so the server never sees it half filled.
		// Grade "7", course "2" and star level "1" are fixed, the content is the title followed by
		// a fixed request, and created is the current time.
		synchronized (server.data) {
			Store.Problem p = new Store.Problem();
			p.proid = server.data.newId();
			p.userid = asker.userid;
			p.graderid = "7";
			p.courseid = "2";
			p.starlevel = "1";
			p.title = title;
			p.scontent = title + "，请老师讲解";
			p.price = price;
			p.state = state;
			p.paystate = paystate;
			p.created = System.currentTimeMillis();
			p.jointime = "2026-03-01 09:30:00";
			server.data.problems.put(p.proid, p);
			return p;
		}
	}

	static Store.Answer answer(Store.Problem p, Store.User teacher, String content) {
		synchronized (server.data) {
			// The teacher is added as a grabber before the answer is stored, so each seeded answer
			// also takes one of the question's grab places; i8 relies on three answers filling a
			// question.
			p.grabbers.add(teacher.userid);
			Store.Answer a = new Store.Answer();
			a.answerid = server.data.newId();
			a.proid = p.proid;
			a.userid = teacher.userid;
			a.scontent = content;
			a.jointime = "2026-03-01 10:00:00";
			server.data.answers.put(a.answerid, a);
			return a;
		}
	}

	static void setPoints(Store.User u, long points) {
		synchronized (server.data) {
			// The spendable and total points get the same value, so a test starts from a known
			// balance.
			u.integral = points;
			u.integralTotal = points;
		}
	}

	static long points(Store.User u) {
		synchronized (server.data) {
			// Read under the same lock the seeding helpers take.
			return u.integral;
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		// Returns the first attached support fragment of the class; when none is attached, the
		// test fails with an AssertionError naming it rather than getting null.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	static int count(View root) {
		return rows(list(root));
	}

	/** The bound view of one row of a screen's or fragment's list. */
	static View row(View root, int position) {
		return row(list(root), position);
	}

	static String rowText(View root, int position, int id) {
		return text(row(root, position), id);
	}

	/** The position of the row showing the title (other tests' open questions share the list), -1 if none. */
	static int rowOf(View root, String title) {
		// Rows are scanned from the top, and count is taken again on each pass. Teacher lists also
		// show other tests' open questions, so tests find their row by title rather than by a
		// fixed position.
		for (int i = 0; i < count(root); i++) {
			if (rowText(root, i, R.id.text_title).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** The list's question header (the last header view). */
	static String headerText(Activity a, int id) {
		ListView lv = list(a);
		// A HeaderViewListAdapter puts the headers first, so the position one less than the header
		// count is the last header, the one that holds the question.
		return ((TextView) ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getHeaderViewsCount() - 1, null, lv)
				.findViewById(id)).getText().toString();
	}

	/** Runs the main looper's delayed tasks (the screens upload after 500 ms). */
	static void later() {
		// Waiting 600 ms covers the 500 ms upload delay with 100 ms to spare.
		idleFor(600);
	}

	// ------------------------------------------------------------------ parent

	@Test
	public void i1_parentBrowsesOwnQuestionsByState() {
		Store.User p = newUser("韩家长", "2");
		problem(p, "分数加法怎么算", 20, "1", "1");
		problem(p, "鸡兔同笼问题", 30, "2", "2");
		problem(p, "过期的旧问题", 10, "-1", "0");
		// Another parent's waiting question is seeded too; each tab expecting exactly one row
		// shows that a parent sees only their own questions, one per state.
		problem(newUser("别人", "2"), "别人的问题", 10, "1", "1");
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.user_free_call_image);
		UserAskActivity a = follow(UserAskActivity.class);
		View wait = fragment(a, UserWaitForAskFragment.class).getView();
		waitFor("the waiting question", () -> count(wait) == 1);
		assertEquals("分数加法怎么算", rowText(wait, 0, R.id.text_title));
		assertEquals("20云豆", rowText(wait, 0, R.id.text_price));
		click(a, R.id.linear_adopt);
		// The chosen tab turns its text and underline blue while the waiting tab's underline
		// becomes fully transparent, colour 0; getCurrent reads the drawable for the present
		// state.
		int blue = a.getResources().getColor(R.color.title_bg_lanse2);
		assertEquals(blue, ((TextView) a.findViewById(R.id.m_adopt_text)).getCurrentTextColor());
		assertEquals(blue, ((ColorDrawable) a.findViewById(R.id.m_adopt_image).getBackground().getCurrent()).getColor());
		assertEquals(0, ((ColorDrawable) a.findViewById(R.id.m_wait_image).getBackground().getCurrent()).getColor());
		View resolved = fragment(a, UserResolvedQuestionFragment.class).getView();
		waitFor("the resolved question", () -> count(resolved) == 1);
		assertEquals("鸡兔同笼问题", rowText(resolved, 0, R.id.text_title));
		click(a, R.id.linear_overdue);
		View overdue = fragment(a, UserOverdueQuestionFragment.class).getView();
		waitFor("the overdue question", () -> count(overdue) == 1);
		assertEquals("过期的旧问题", rowText(overdue, 0, R.id.text_title));
	}

	@Test
	public void i2_parentPostsAPaidQuestionPaidFromPoints() throws Exception {
		Store.User p = newUser("杨家长", "2");
		// A balance of 100 against a price of 30 leaves 70 after payment.
		setPoints(p, 100);
		MainActivity main = loginAs(p);
		clickMe(main, R.id.wenyiwen_layout);
		UserAskActivity asks = follow(UserAskActivity.class);
		View wait = fragment(asks, UserWaitForAskFragment.class).getView();
		waitFor("the empty list", () -> wait.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		PullToRefreshListView pull = (PullToRefreshListView) wait.findViewById(R.id.listview);
		// With nothing listed, a pull to refresh stops at once instead of staying in the
		// refreshing state.
		pull.setRefreshing(true);
		assertFalse("a pull over the empty panel ends at once", pull.isRefreshing());
		click(asks, R.id.right_iamge);
		AddAskActivity a = follow(AddAskActivity.class);
		RadioGroup grades = (RadioGroup) a.findViewById(R.id.radioGroup_grade);
		// The twelve grades arrive asynchronously. Each button's id is its number, so clicking ids
		// 8 and 4 saves graderid "8" and courseid "4", as checked below.
		waitFor("the grades", () -> grades.getChildCount() == 12);
		((RadioButton) grades.findViewById(8)).performClick();
		((RadioButton) a.findViewById(R.id.radioGroup_subject).findViewById(4)).performClick();
		click(a, R.id.linear_addpic);
		takePhoto(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_ask).getVisibility());
		type(a, R.id.edit_title, "浮力怎么计算");
		type(a, R.id.edit_content, "木块漂在水面上");
		type(a, R.id.edit_price, "30");
		// The latest alert is noted so that alertAfter can find the one the submit shows next.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, R.id.btn_submit);
		// Submitting uploads only after the 500 ms delay, so later() must run before the result
		// dialog appears.
		later();
		AlertDialog paid = alertAfter(before);
		assertEquals("支付成功，您的问题已发布", message(paid));
		Store.Problem q;
		synchronized (server.data) {
			q = server.data.problems.values().stream().filter(x -> x.userid.equals(p.userid)).findFirst().get();
			assertEquals("浮力怎么计算", q.title);
			assertEquals("8", q.graderid);
			assertEquals("4", q.courseid);
			assertEquals(30, q.price);
			assertEquals("1", q.paystate);
			// The uploaded picture is kept in files under the key that the question stores as
			// piclist.
			assertTrue(server.data.files.containsKey(q.piclist));
		}
		assertEquals(70, points(p));
		// Confirming the dialog finishes the form, and the waiting list then shows the new
		// question.
		ok(paid);
		assertTrue(a.isFinishing());
		waitFor("the new question listed", () -> count(wait) == 1);
		assertEquals("浮力怎么计算", rowText(wait, 0, R.id.text_title));
	}

	@Test
	public void i2_formGapsAndTooFewPointsOfferARecharge() throws Exception {
		Store.User p = newUser("朱家长", "2");
		// A balance of 10 cannot cover the price of 30 set later, which leads to the recharge
		// offer.
		setPoints(p, 10);
		MainActivity main = loginAs(p);
		clickMe(main, R.id.wenyiwen_layout);
		click(follow(UserAskActivity.class), R.id.right_iamge);
		AddAskActivity a = follow(AddAskActivity.class);
		RadioGroup grades = (RadioGroup) a.findViewById(R.id.radioGroup_grade);
		waitFor("the grades", () -> grades.getChildCount() == 12);
		assertEquals("", text(a, R.id.text_balance));
		// Submit checks run in order (picture, title, subject, then price), and each blocks the
		// rest; the balance is judged only after the delayed submit.
		assertEquals("请添加图片！", clickForAlert(a, R.id.btn_submit));
		click(a, R.id.image_ask);
		takePhoto(a);
		assertEquals("请添加标题！", clickForAlert(a, R.id.btn_submit));
		type(a, R.id.edit_title, "古诗怎么背");
		assertEquals("请选择学科！", clickForAlert(a, R.id.btn_submit));
		((RadioButton) a.findViewById(R.id.radioGroup_subject).findViewById(1)).performClick();
		// Another grade needs a subject of its own.
		((RadioButton) grades.findViewById(8)).performClick();
		assertEquals("请选择学科！", clickForAlert(a, R.id.btn_submit));
		((RadioButton) a.findViewById(R.id.radioGroup_subject).findViewById(4)).performClick();
		// The price is cleared so that its own check is reached.
		type(a, R.id.edit_price, "");
		assertEquals("请输入奖励积分！", clickForAlert(a, R.id.btn_submit));
		type(a, R.id.edit_price, "30");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, R.id.btn_submit);
		later();
		AlertDialog recharge = alertAfter(before);
		assertEquals("您的云豆余额不足，是否去充值？", message(recharge));
		// A refused payment creates no question and leaves the points untouched.
		synchronized (server.data) {
			assertFalse(server.data.problems.values().stream().anyMatch(x -> x.userid.equals(p.userid)));
		}
		assertEquals(10, points(p));
		ok(recharge);
		// Accepting opens the recharge screen over the form, which stays open.
		follow(DouAccountRechargeActivity.class);
		assertFalse(a.isFinishing());
	}

	@Test
	public void i5_parentReadsTheAnswersToAQuestion() {
		Store.User p = newUser("秦家长", "2");
		Store.Problem q = problem(p, "一元一次方程", 40, "1", "1");
		answer(q, newUser("许老师", "1"), "移项再合并同类项");
		answer(q, newUser("何老师", "1"), "两边同时除以系数");
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.user_free_call_image);
		UserAskActivity asks = follow(UserAskActivity.class);
		View wait = fragment(asks, UserWaitForAskFragment.class).getView();
		waitFor("the question", () -> count(wait) == 1);
		clickRow(list(wait), 0);
		UserQuestionDetailActivity a = follow(UserQuestionDetailActivity.class);
		View root = a.getWindow().getDecorView();
		// Answers are counted on the whole window's list; the question sits in its header, so
		// headerText reads the title and price from there.
		waitFor("the answers", () -> count(root) == 2);
		assertEquals("一元一次方程", headerText(a, R.id.text_title));
		assertEquals("40云豆", headerText(a, R.id.text_price));
		assertEquals("许老师", rowText(root, 0, R.id.text_name));
		assertEquals("移项再合并同类项", rowText(root, 0, R.id.text_answer));
		// On a question with no adopted answer, each answer row offers its adopt link.
		assertEquals(View.VISIBLE, row(root, 1).findViewById(R.id.text_setGood).getVisibility());
	}

	@Test
	public void i6_parentAdoptsTheBestAnswerAndPaysTheTeacher() {
		Store.User p = newUser("吕家长", "2");
		Store.User t1 = newUser("施老师", "1");
		Store.User t2 = newUser("张老师", "1");
		Store.Problem q = problem(p, "三角形内角和", 50, "1", "1");
		answer(q, t1, "一百八十度");
		Store.Answer best = answer(q, t2, "剪下三个角拼成平角");
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.user_free_call_image);
		UserAskActivity asks = follow(UserAskActivity.class);
		View wait = fragment(asks, UserWaitForAskFragment.class).getView();
		waitFor("the question", () -> count(wait) == 1);
		clickRow(list(wait), 0);
		UserQuestionDetailActivity a = follow(UserQuestionDetailActivity.class);
		View root = a.getWindow().getDecorView();
		waitFor("the answers", () -> count(root) == 2);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Adopting the second answer first asks for confirmation, then reports that the reward was
		// paid.
		assertTrue(row(root, 1).findViewById(R.id.text_setGood).performClick());
		AlertDialog confirm = alertAfter(before);
		assertEquals("您确定要将此数据设置为最佳答案吗？", message(confirm));
		ok(confirm);
		AlertDialog done = alertAfter(confirm);
		assertEquals("采纳成功，悬赏已支付给老师", message(done));
		// Adoption marks the question resolved (state "2") with paystate "2" and flags the chosen
		// answer with accepttype "1"; the whole 50 goes to that teacher and none to the other.
		synchronized (server.data) {
			assertEquals("2", q.state);
			assertEquals("2", q.paystate);
			assertEquals("1", best.accepttype);
		}
		assertEquals(50, points(t2));
		assertEquals(0, points(t1));
		ok(done);
		// After adoption, the chosen row shows the best-answer mark and the other rows lose their
		// adopt link.
		assertEquals(View.VISIBLE, row(root, 1).findViewById(R.id.image_good).getVisibility());
		assertEquals(View.GONE, row(root, 0).findViewById(R.id.text_setGood).getVisibility());
		// Backing out and reopening loads the lists afresh: the question has left the waiting tab
		// for the resolved one.
		click(a, R.id.back_iamge);
		click(asks, R.id.back_iamge);
		clickSchool(main, R.id.user_free_call_image);
		UserAskActivity again = follow(UserAskActivity.class);
		View waitAgain = fragment(again, UserWaitForAskFragment.class).getView();
		waitFor("no waiting question", () -> waitAgain.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		click(again, R.id.linear_adopt);
		View resolved = fragment(again, UserResolvedQuestionFragment.class).getView();
		waitFor("the resolved question", () -> count(resolved) == 1);
		assertEquals("三角形内角和", rowText(resolved, 0, R.id.text_title));
	}

	// ------------------------------------------------------------------ teacher

	@Test
	public void i7_teacherBrowsesOpenQuestions() {
		Store.User t = newUser("金老师", "1");
		Store.User p = newUser("魏家长", "2");
		Store.Problem q = problem(p, "电路串联并联", 25, "1", "1");
		answer(q, newUser("陶老师", "1"), "串联电流处处相等");
		// An open question with paystate "0" is unpaid and must stay off teachers' lists.
		problem(p, "还没付款的问题", 25, "1", "0");
		MainActivity main = loginAs(t);
		clickMe(main, R.id.wenyiwen_layout);
		TeacherAskActivity asks = follow(TeacherAskActivity.class);
		View open = fragment(asks, TeacherWaitForAskFragment.class).getView();
		waitFor("the open question", () -> rowOf(open, "电路串联并联") >= 0);
		assertEquals(-1, rowOf(open, "还没付款的问题"));
		int i = rowOf(open, "电路串联并联");
		// A question with grab places left offers the grab label on its button.
		assertEquals("立即抢单", rowText(open, i, R.id.button_grab));
		clickRow(list(open), i);
		TeacherQuestionDetailActivity a = follow(TeacherQuestionDetailActivity.class);
		View root = a.getWindow().getDecorView();
		waitFor("the answers", () -> count(root) == 1);
		assertEquals("电路串联并联", headerText(a, R.id.text_title));
		assertEquals("串联电流处处相等", rowText(root, 0, R.id.text_answer));
		// The answer box stays hidden for a teacher who has not grabbed the question.
		assertEquals(View.GONE, a.findViewById(R.id.layout_ask).getVisibility());
	}

	@Test
	public void i8_teacherGrabsAQuestion() {
		Store.User t = newUser("戚老师", "1");
		Store.Problem q = problem(newUser("谢家长", "2"), "英语时态", 15, "1", "1");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.user_free_call_image);
		TeacherAskActivity asks = follow(TeacherAskActivity.class);
		View open = fragment(asks, TeacherWaitForAskFragment.class).getView();
		waitFor("the open question", () -> rowOf(open, "英语时态") >= 0);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Grabbing asks for confirmation and then reports success, and the server records the
		// teacher among the grabbers.
		row(open, rowOf(open, "英语时态")).findViewById(R.id.button_grab).performClick();
		AlertDialog confirm = alertAfter(before);
		assertEquals("是否确认抢单？", message(confirm));
		ok(confirm);
		AlertDialog done = alertAfter(confirm);
		assertEquals("抢单成功，请尽快解答", message(done));
		synchronized (server.data) {
			assertTrue(q.grabbers.contains(t.userid));
		}
		ok(done);
		// The grabbed tab lists the question, and its button now offers to answer.
		click(asks, R.id.linear_answer);
		View grabbed = fragment(asks, TeacherGrabWaitForAskFragment.class).getView();
		waitFor("the grabbed question", () -> count(grabbed) == 1);
		assertEquals("英语时态", rowText(grabbed, 0, R.id.text_title));
		assertEquals("立即解答", rowText(grabbed, 0, R.id.button_grab));
	}

	@Test
	public void i8_fullQuestionsCannotBeGrabbedAndLateGrabsAreRefused() {
		Store.User t = newUser("邹老师", "1");
		Store.Problem full = problem(newUser("喻家长", "2"), "已经抢满的问题", 15, "1", "1");
		for (int k = 0; k < 3; k++) {
			answer(full, newUser("老师" + k, "1"), "答案" + k);
		}
		Store.Problem last = problem(newUser("柏家长", "2"), "最后一个名额", 15, "1", "1");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.user_free_call_image);
		TeacherAskActivity asks = follow(TeacherAskActivity.class);
		View open = fragment(asks, TeacherWaitForAskFragment.class).getView();
		waitFor("the open questions", () -> rowOf(open, "已经抢满的问题") >= 0 && rowOf(open, "最后一个名额") >= 0);
		int i = rowOf(open, "已经抢满的问题");
		// A full question shows another label, and clicking it opens no dialog, so the latest
		// alert stays the same object.
		assertEquals("还有机会 请关注", rowText(open, i, R.id.button_grab));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row(open, i).findViewById(R.id.button_grab).performClick();
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		// The last places are filled on the server after the list has loaded, so the list still
		// shows a grab button; the confirmed grab is then refused as late, and the teacher is not
		// added.
		synchronized (server.data) {
			for (int k = 0; k < 3; k++) {
				last.grabbers.add("x" + k);
			}
		}
		row(open, rowOf(open, "最后一个名额")).findViewById(R.id.button_grab).performClick();
		AlertDialog confirm = alertAfter(before);
		ok(confirm);
		assertEquals("来晚了，该问题已被抢完", message(alertAfter(confirm)));
		synchronized (server.data) {
			assertFalse(last.grabbers.contains(t.userid));
		}
	}

	@Test
	public void i9_teacherAnswersAGrabbedQuestionWithTextAndPhoto() throws Exception {
		Store.User t = newUser("姜老师", "1");
		Store.User p = newUser("沈家长", "2");
		Store.Problem q = problem(p, "化学方程式配平", 35, "1", "1");
		Store.Problem r = problem(p, "氧化还原反应", 35, "1", "1");
		// The teacher already holds both questions, so both appear in the grabbed tab, with the
		// question seeded first sitting in row 1.
		synchronized (server.data) {
			q.grabbers.add(t.userid);
			r.grabbers.add(t.userid);
		}
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.user_free_call_image);
		TeacherAskActivity asks = follow(TeacherAskActivity.class);
		click(asks, R.id.linear_answer);
		View grabbed = fragment(asks, TeacherGrabWaitForAskFragment.class).getView();
		waitFor("the grabbed questions", () -> count(grabbed) == 2);
		assertEquals("化学方程式配平", rowText(grabbed, 1, R.id.text_title));
		clickRow(list(grabbed), 1);
		TeacherQuestionDetailActivity a = follow(TeacherQuestionDetailActivity.class);
		View root = a.getWindow().getDecorView();
		// Two headers mean the question has loaded; the answer box shows because this teacher
		// grabbed it.
		waitFor("the question", () -> list(root).getHeaderViewsCount() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ask).getVisibility());
		// An empty answer is refused, and ok() dismisses that alert before typing.
		assertEquals("请输入答案", clickForAlert(a, R.id.btn_send));
		ok();
		type(a, R.id.edit_message, "先配氧再配氢");
		assertEquals("解答成功", clickForAlert(a, R.id.btn_send));
		synchronized (server.data) {
			Store.Answer x = server.data.answers.values().stream().filter(y -> y.proid.equals(q.proid)).findFirst().get();
			assertEquals(t.userid, x.userid);
			assertEquals("先配氧再配氢", x.scontent);
		}
		ok();
		// After answering, the new answer is the only row and the answer box hides.
		assertEquals(1, count(root));
		assertEquals(View.GONE, a.findViewById(R.id.layout_ask).getVisibility());

		// Clicking row 0 of the same grabbed list opens a second detail screen.
		clickRow(list(grabbed), 0);
		TeacherQuestionDetailActivity b = follow(TeacherQuestionDetailActivity.class);
		waitFor("the question", () -> list(b).getHeaderViewsCount() == 2);
		click(b, R.id.image_photo);
		takePhoto(b);
		// A photo answer goes through a preview popup whose submit starts the delayed upload,
		// hence later() before the result.
		PopupWindow preview = popup();
		assertTrue(preview.isShowing());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(preview.getContentView().findViewById(R.id.btn_submit).performClick());
		later();
		assertEquals("解答成功", message(alertAfter(before)));
		synchronized (server.data) {
			Store.Answer x = server.data.answers.values().stream().filter(y -> y.proid.equals(r.proid)).findFirst().get();
			// The answer's picture is stored in files under its piclist key.
			assertTrue(server.data.files.containsKey(x.piclist));
		}
	}

	@Test
	public void i10_teacherReviewsAnsweredQuestions() {
		Store.User t = newUser("范老师", "1");
		Store.User p = newUser("彭家长", "2");
		Store.Problem q = problem(p, "圆的面积", 45, "2", "2");
		Store.Answer mine = answer(q, t, "半径平方乘以圆周率");
		// The teacher's answer is marked adopted and linked as the question's answer, as an
		// adoption would leave it.
		synchronized (server.data) {
			mine.accepttype = "1";
			q.answerid = mine.answerid;
		}
		// A question the teacher never answered must stay out of the answered tab.
		problem(p, "没回答过的问题", 45, "1", "1");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.user_free_call_image);
		TeacherAskActivity asks = follow(TeacherAskActivity.class);
		click(asks, R.id.linear_adopt);
		View answered = fragment(asks, TeacherAnswerForAskFragment.class).getView();
		waitFor("the answered question", () -> count(answered) == 1);
		assertEquals("圆的面积", rowText(answered, 0, R.id.text_title));
		clickRow(list(answered), 0);
		TeacherQuestionDetailActivity a = follow(TeacherQuestionDetailActivity.class);
		View root = a.getWindow().getDecorView();
		waitFor("the answers", () -> count(root) == 1);
		// On a resolved question, the answer box stays hidden and the adopted answer shows the
		// best-answer mark.
		assertEquals(View.GONE, a.findViewById(R.id.layout_ask).getVisibility());
		assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.image_good).getVisibility());
	}
}
