/*
 * Client for the app's remote API: every public method turns one server operation into a signed
 * request and parses the JSON reply. Almost all methods follow the same path. baseHashMap starts a
 * map with the shared fields, the method adds its own fields, and UtilSign.doSign signs the map,
 * with the result stored as "sign". The map then goes to the shared mHttpUtil, and the reply is
 * parsed into a ZHResponse or ZHResponseList through a Gson TypeToken. U_ZhuCe is the one
 * exception: it builds a SOAP request with basesoap and sends it through ksoap2 to a separate file
 * host. Shared state is mHttpUtil, which a Downloader constructor must set before any static call,
 * and mTransactionID, which each builder overwrites.
 */
package com.cyvenor.teacher.http;

import com.google.gson.reflect.TypeToken;
import com.cyvenor.teacher.model.AcceptStudentAndClassData;
import com.cyvenor.teacher.model.AcceptTeacherAndClassData;
import com.cyvenor.teacher.model.AccountDetailData;
import com.cyvenor.teacher.model.AccountMoneyData;
import com.cyvenor.teacher.model.AccountUserAccountData;
import com.cyvenor.teacher.model.AgreeParentStudentData;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.AskGradeSubjectData;
import com.cyvenor.teacher.model.AttendanceMonth;
import com.cyvenor.teacher.model.CallListData;
import com.cyvenor.teacher.model.ClassCourseData;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.ClasslistData;
import com.cyvenor.teacher.model.Classlist_studentListData;
import com.cyvenor.teacher.model.CodeData;
import com.cyvenor.teacher.model.CourseData;
import com.cyvenor.teacher.model.DouRulesData;
import com.cyvenor.teacher.model.DougetMoneyById;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.model.Goods;
import com.cyvenor.teacher.model.GoodsCart;
import com.cyvenor.teacher.model.GraderData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.model.IntegralDetailData;
import com.cyvenor.teacher.model.LeaveInfo;
import com.cyvenor.teacher.model.LeaveType;
import com.cyvenor.teacher.model.MoneyCommomData;
import com.cyvenor.teacher.model.OrderData;
import com.cyvenor.teacher.model.PeronCourseData;
import com.cyvenor.teacher.model.PhoneMobileData;
import com.cyvenor.teacher.model.QuetionData;
import com.cyvenor.teacher.model.SearchClassData;
import com.cyvenor.teacher.model.StartPicListData;
import com.cyvenor.teacher.model.StudentAttendance;
import com.cyvenor.teacher.model.SystemNotificeidDATA;
import com.cyvenor.teacher.model.TeacherAddClassResultData;
import com.cyvenor.teacher.model.TeacherApplayForData;
import com.cyvenor.teacher.model.TeacherLevelData;
import com.cyvenor.teacher.model.TeacherManagementStudentParentsData;
import com.cyvenor.teacher.model.TeacherManagementStudentsData;
import com.cyvenor.teacher.model.TeacherManagementTeacherData;
import com.cyvenor.teacher.model.UserAddClassResultData;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.model.UserInfo;
import com.cyvenor.teacher.model.UserReData;
import com.cyvenor.teacher.model.UserStateInfo;
import com.cyvenor.teacher.model.UserStudentsManagementData;
import com.cyvenor.teacher.model.Usernumber;
import com.cyvenor.teacher.model.VersionData;
import com.cyvenor.teacher.model.ZHResponse;
import com.cyvenor.teacher.model.ZHResponseList;
import com.cyvenor.teacher.task.Order;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.StringUtils;
import com.cyvenor.teacher.utils.UtilSign;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static methods plus one constructor. An instance exists only to set the static HTTP
 * helper, so callers construct it once and then call everything statically.
 */
public class Downloader {
	 /**
	  * Static, but assigned only in the constructor. Until one Downloader has been built it is
	  * null, and every map-based method would throw NullPointerException at its doGet call. Each
	  * later construction replaces the helper for all callers.
	  */
	 private static HttpUtil mHttpUtil;

	    /**
	     * Namespace given to every SoapObject built by basesoap. It also forms the prefix of
	     * soapAction below.
	     */
	    private static final String NameSpace = "http://tempuri.org/";

	    /**
	     * Fixed SOAP action, so the transport in U_ZhuCe can only call the InsertfileInfo
	     * operation whatever method name basesoap received.
	     */
	    private static final String soapAction = "http://tempuri.org/InsertfileInfo";

	    /**
	     * Sent as "appid" by both builders. Because it is in the map before doSign runs, it is
	     * part of every signature.
	     */
	    private static final String AppID_str = "cyvenor";

	    public static boolean isNetOk = true;

	    public static boolean isWifiOk = true;

	    public static boolean isPhoneOk = true;

	    /**
	     * Rewritten by every call to basesoap or baseHashMap. U_ZhuCe reads it right after its own
	     * basesoap call to pass the same id to UtilSign.getParams. Another builder call in between
	     * would change the id the signature uses.
	     */
	    public static String mTransactionID = "";

	    /**
	     * The only place mHttpUtil is assigned. Construct a Downloader before calling any
	     * map-based method.
	     */
	    public Downloader() {
	        mHttpUtil = new HttpUtil();
	    }
	    
	    
		/**
		 * Builds the SOAP request for U_ZhuCe with the same method, appid, timestamp and
		 * transactionid fields as baseHashMap. It skips the asyncmode, inputcharset and signmethod
		 * entries and keeps the hyphens in the transaction id.
		 */
		public static SoapObject basesoap(String Method) {
			mTransactionID = "";
			SoapObject request = new SoapObject(NameSpace, Method);
			request.addProperty("method", Method);
			request.addProperty("appid", AppID_str);
			// Whole seconds through integer division, for example 1234567 ms becomes 1234. Here it
			// goes in as a long property, while baseHashMap stores the same value as a String.
			request.addProperty("timestamp", System.currentTimeMillis() / 1000);
			// A random UUID string is 36 characters with four hyphens. This path sends it
			// unchanged.
			mTransactionID = UUID.randomUUID().toString();
			request.addProperty("transactionid", mTransactionID);
			return request;
		}
		
		/**
		 * 基本的公共参数
		 *
		 * @param Method
		 * @return
		 */
		public static HashMap<String, String> baseHashMap(String Method) {
			mTransactionID = "";
			// With capacity 20 and HashMap's default load factor of 0.75, the map holds 15 entries
			// before it resizes. That covers the seven base entries plus the extra fields of most
			// calls.
			HashMap<String, String> params = new HashMap<String, String>(20);
			params.put("method", Method);
			params.put("appid", AppID_str);
			// Converted with String.valueOf because the map holds only Strings. The value is in
			// seconds, computed the same way as in basesoap.
			params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			mTransactionID = UUID.randomUUID().toString();
			// replaceAll takes a regex, but "-" matches only a literal hyphen. Removing the four
			// hyphens turns the 36-character UUID into 32 characters, for example "1234abcd-..."
			// loses every dash.
			mTransactionID = mTransactionID.replaceAll("-", "");
			params.put("transactionid", mTransactionID);
			// These three fixed entries are in the map before any caller signs it, so every
			// map-based signature includes them.
			params.put("asyncmode", "false");
			params.put("inputcharset", "utf-8");
			params.put("signmethod", "MD5");
			return params;
		}
		
		/**
		 * Uploads a file through the SOAP service. The same fields go into the SoapObject and into
		 * a separate plain map used only for signing. The first property of the SOAP reply is read
		 * as a JSON string and its id, msg, returncode and url are copied into a FileInfo.
		 */
		public static FileInfo U_ZhuCe(String file, String FileName, String KZ) {

			SoapObject request = basesoap("InsertfileInfo");
			request.addProperty("typeid", "1");
			request.addProperty("file", file);
			request.addProperty("filename", FileName);
			request.addProperty("description", "file");
			request.addProperty("kz", KZ);
			// The signing map repeats the request fields but leaves out "file", so the file
			// content itself is never part of the signature input.
			HashMap<String, String> mMap = new HashMap<String, String>(10);
			mMap.put("typeid", "1");
			mMap.put("filename", FileName);
			mMap.put("description", "file");
			mMap.put("kz", KZ);
			
			HashMap<String, String> mMap2 = new HashMap<String, String>(6);
			// getParams merges the plain fields with the operation name and the transaction id
			// that basesoap stored at the top of this method. That is why nothing may call a
			// builder between the two.
			mMap2 = UtilSign.getParams(mMap, "InsertfileInfo", mTransactionID);

			// Attached as a SOAP property after all other fields are added. Any field added to the
			// request after this line would not be covered by the signature.
			request.addProperty("sign", UtilSign.doSign(mMap2, 1));
			LogUtil.e("sign", UtilSign.doSign(mMap2, 1));

			// 110 is the value ksoap2 uses for a SOAP 1.1 envelope.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					110);
			// Makes ksoap2 serialize in the style a .NET web service expects. Without it,
			// parameters may not bind on the server.
			envelope.dotNet = true;
			envelope.bodyOut = request;

			HttpTransportSE httpTransport = new HttpTransportSE(
					"http://file.campus-app.example/imgdb.asmx");
			// With debug on, ksoap2 keeps the raw request and response text on the transport
			// object, which helps when reading the logged failures.
			httpTransport.debug = true;
			JSONObject ob = null;
			try {
				httpTransport.call(soapAction, envelope);
				// If the server answers with a fault, bodyIn is not a SoapObject. The cast then
				// throws ClassCastException, which the generic catch below logs.
				SoapObject object = (SoapObject) envelope.bodyIn;
				// The service wraps its JSON result as the first property of the response body.
				// Property 0 must therefore be a JSON object string, or JSONObject throws and the
				// last catch handles it.
				String zhuce_str = object.getProperty(0).toString();
				ob = new JSONObject(zhuce_str);

			} catch (IOException e) {
				LogUtil.e("IOException", e.getMessage().toString());
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				LogUtil.e("XmlPullParserException", e.getMessage().toString());
			} catch (Exception e) {
				LogUtil.e("Exception", e.getMessage().toString());
			}
			// optString returns "" for a key missing from the reply. A reply without "url", for
			// example, gives a FileInfo whose url is empty, not null.
			return new FileInfo(ob.optString("id"), ob.optString("msg"),
					ob.optString("returncode"), ob.optString("url"));

		}
		
		/**
		 * 用户登录
		 *
		 * @param loginname
		 * @param userpass
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> userlogin(String loginname, String userpass)
				throws Exception {
			// Login sends only the account name and a hashed password; the reply is parsed into a
			// UserReData.
			HashMap<String, String> mMap = baseHashMap("api_user_login");
			mMap.put("loginname", loginname);
			// The password is hashed twice with StringUtils.md5 and upper-cased. registeruser,
			// forgetpassword and modify_password apply exactly the same transform, so every path
			// sends the password in one form.
			mMap.put("userpass", StringUtils.md5(StringUtils.md5(userpass)).toUpperCase());
			// "sign" is always the last entry. doSign sees every field put so far, and a field
			// added after this line would travel unsigned.
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			// The anonymous TypeToken subclass keeps the full generic type at runtime. Generic
			// erasure would otherwise leave Gson without the element type UserReData.
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}
		

		/**
		 * 获取验证码
		 * 
		 * @param mobile
		 * @param type
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<CodeData> getcode(String mobile, String type)
				throws Exception {
			// Requests a verification code for the mobile number. The type string is passed
			// through unchecked and decides on the server which flow the code is for.
			HashMap<String, String> mMap = baseHashMap("api_verifycode_get");
			mMap.put("mobile", mobile);
			mMap.put("type", type);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<CodeData>().fromJson(content,  new TypeToken<ZHResponse<CodeData>>() {});
		}
		
		/**
		 * 注册用户信息
		 *
		 * @param mobile
		 * @param userPass
		 * @param UserName
		 * @param verifyCode
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> registeruser(String mobile, String userPass, String UserName, String verifyCode)
				throws Exception {
			// Registration takes the code from getcode as "verify". The password goes through the
			// same double-hash transform as userlogin.
			HashMap<String, String> mMap = baseHashMap("api_user_register");
			mMap.put("mobile", mobile);
			mMap.put("userpass", StringUtils.md5(StringUtils.md5(userPass)).toUpperCase());
			mMap.put("username", UserName);
			mMap.put("verify", verifyCode);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}
		
		/**
		 * 更新用户密码
		 * 
		 * @param mobile
		 * @param userPass
		 * @param verifyCode
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> forgetpassword(String mobile, String userPass, String verifyCode)
				throws Exception {
			// No user id is sent: the account is chosen by mobile and proved by the verification
			// code. Only the new password is hashed.
			HashMap<String, String> mMap = baseHashMap("api_user_repass");
			mMap.put("mobile", mobile);
			mMap.put("newpass", StringUtils.md5(StringUtils.md5(userPass))
					.toUpperCase());
			mMap.put("verify", verifyCode);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 用户修改密码
		 * 
		 * @param userid
		 * @param oldpass
		 * @param newpass
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> modify_password(String userid, String oldpass, String newpass)
				throws Exception {
			// The old and the new password are both hashed the same way, so the server can compare
			// oldpass with the stored form.
			HashMap<String, String> mMap = baseHashMap("api_user_changepass");
			mMap.put("userid", userid);
			mMap.put("oldpass", StringUtils.md5(StringUtils.md5(oldpass))
					.toUpperCase());
			mMap.put("newpass", StringUtils.md5(StringUtils.md5(newpass))
					.toUpperCase());
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 取用户群组班级
		 * 
		 * @param userid
		 * @param type值：3群体成员2群主1管理员，查询所有成员传入999
		 * @param PageNo
		 * @param PageSize
		 * @param state 为空时不传
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<ClassData>> getClass(String userid, String type,String PageNo,String PageSize,String state)throws Exception {
			// Paged list of the user's classes. pageno and pagesize go through as given strings,
			// and the reply is parsed as a ZHResponseList.
			HashMap<String, String> mMap = baseHashMap("api_classone_search");
			mMap.put("userid", userid);
			mMap.put("type", type);
			mMap.put("pageno", PageNo);
			mMap.put("pagesize", PageSize);
			// An empty or null state leaves the key out of the request and out of the signature
			// entirely, rather than sending an empty value.
			if(!MyTextUtils.isNullorEmpty(state)){
				mMap.put("state", state);
			}
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<ClassData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<ClassData>>>() {});
		}
		
		/**
		 * 编辑好友关系
		 * 
		 * @param state
		 * @param userid1
		 * @param userid2
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> user_friend_edit(String state, String userid1,
				String userid2) throws Exception {
			// Same field set as user_black_friend_edit; only the server method name differs, so
			// state decides what the server does with the pair.
			HashMap<String, String> mMap = baseHashMap("api_userfriend_edit");
			mMap.put("userid1", userid1);
			mMap.put("userid2", userid2);
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 黑名单
		 * 
		 * @param state
		 * @param userid1
		 * @param userid2
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> user_black_friend_edit(String state, String userid1,
				String userid2) throws Exception {
			// The two users are sent in the given order as userid1 and userid2. Swapping the
			// arguments changes which user acts on which.
			HashMap<String, String> mMap = baseHashMap("api_userblack_edit");
			mMap.put("userid1", userid1);
			mMap.put("userid2", userid2);
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 群组增删改
		 * 
		 * @param groupId
		 * @param userID 创建者id
		 * @param Name 群组名
		 * @param sContent 为空时不传
		 * @param isInsert
		 * @param state 操作状态 1：增加2：删除3：修改
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_usergroup_edit(String groupId,
				String userID, String Name,String sContent, String isInsert, String state) throws Exception {
			// The group id travels under the key "msgid", not "groupid". Keep that key if the
			// argument is renamed.
			HashMap<String, String> mMap = baseHashMap("api_usergroup_edit");
			mMap.put("msgid", groupId);
			mMap.put("userid", userID);
			mMap.put("name", Name);
			// scontent is omitted when null or empty, so an edit cannot clear the content by
			// passing "".
			if(!MyTextUtils.isNullorEmpty(sContent)){
				 mMap.put("scontent",sContent);
			}
			mMap.put("isinsert", isInsert);
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 群组成员增删改
		 * 
		 * @param groupID
		 * @param userid
		 * @param state 操作状态 1：增加2：删除3：修改
		 * @param type
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_usergroup_useredit(String groupID,
				String userid, String state, String type) throws Exception {
			// levels is always sent as "0", and the caller has no way to set it.
			HashMap<String, String> mMap = baseHashMap("api_usergroup_useredit");
			mMap.put("msgid", groupID);
			mMap.put("userid", userid);
			mMap.put("type", type);
			mMap.put("levels", "0");
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 通过用户ID获取用户信息
		 *
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> user_info_by_id(String userid)
				throws Exception {
			// Fetches a user by id with sign mode 0. Only userid is added to the base fields.
			HashMap<String, String> mMap = baseHashMap("api_user_getinfobyid");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}
		
		
		/**
		 * 通过用户手机获取用户信息
		 * 
		 * @param mobile
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> user_info_by_mobile(String mobile)
				throws Exception {
			// Uses the same server method as api_user_getinfobymobile further down. That one also
			// sends userid and signs with mode 1.
			HashMap<String, String> mMap = baseHashMap("api_user_getinfobymobile");
			mMap.put("mobile", mobile);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}
		
		
		/**
		 * 完善个人信息
		 * @param userid
		 * @param username
		 * @param gender
		 * @param birthday
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> user_edit_info(String userid,
				String username, String gender, String birthday)
				throws Exception {
			// All four profile fields are always sent, even when null or empty. A partial update
			// therefore has to pass the current values.
			HashMap<String, String> mMap = baseHashMap("api_user_edit");
			mMap.put("userid", userid);
			mMap.put("username", username);
			mMap.put("gender", gender);
			mMap.put("birthday", birthday);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}

		
		/**
		 * 设置头像
		 * 
		 * @param userid
		 * @param logo
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> user_edit_logo(String userid,
				String logo) throws Exception {
			// The logo string goes out exactly as received; nothing here uploads a file, and
			// nothing here checks the value.
			HashMap<String, String> mMap = baseHashMap("api_userlogo_edit");
			mMap.put("userid", userid);
			mMap.put("logo", logo);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 成为家长
		 * 
		 * @param state
		 *            1:校园家长；2：志愿家长 0：取消
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_parent_edit(String userid, String state)
				throws Exception {
			// state is passed through unchanged. The allowed values are listed in the method's own
			// comment.
			HashMap<String, String> mMap = baseHashMap("api_parent_edit");
			mMap.put("userid", userid);
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
	
		/**
		 * 成为老师
		 * @param userid
		 * @param state
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_teacher_edit(String userid, String state)
				throws Exception {
			// courseid is fixed at "0", so this call never attaches a course to the teacher role.
			HashMap<String, String> mMap = baseHashMap("api_teacher_edit");
			mMap.put("userid", userid);
			mMap.put("state", state);
			mMap.put("courseid", "0");
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 创建班级
		 * @param userid
		 * @param classcode
		 * @param classid 为空时传0
		 * @param classname
		 * @param courseID
		 * @param mGrade_id
		 * @param state 1：增加2：删除3：修改
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ClassData> api_class_edit(String userid ,String classcode, String classid, String classname,
				String courseID, String mGrade_id, String state)
				throws Exception {
			// Creates or changes a class. The caller's state picks the operation, and several
			// server fields are filled from the same inputs or from constants.
			HashMap<String, String> mMap = baseHashMap("api_class_edit");
			mMap.put("userid", userid);
			// A null or empty classid becomes "0", for example when a class is being added. The
			// key is therefore always present in the signature.
			if(!MyTextUtils.isNullorEmpty(classid)){
				mMap.put("classid", classid);
			}else {
				mMap.put("classid", "0");
			}
			mMap.put("courseid", courseID);
			// classcode is left out when empty, unlike classid, which always falls back to "0".
			if (!MyTextUtils.isNullorEmpty(classcode)) {
				mMap.put("classcode", classcode);
			}
			mMap.put("classname", classname);
			mMap.put("graderid", mGrade_id);
			// The one classname fills three server fields. For example, "Class 3" is sent as
			// classname, classshortname and classename.
			mMap.put("classshortname", classname);
			mMap.put("classename", classname);
			// scid, scareaid and isinsert are constants, and no argument can change them.
			mMap.put("scid", "0");
			mMap.put("scareaid", "0");
			mMap.put("isinsert", "1");
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ClassData>().fromJson(content,  new TypeToken<ZHResponse<ClassData>>() {});
		}
		
		
		/**
		 * 选择代课老师
		 * @param userid
		 * @param classid
		 * @param courseid
		 * @param state
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<TeacherAddClassResultData> api_classtearch_add(String userid,String classid,String courseid, String state) throws Exception {
			// The user id is sent as "teacherid", and stype is always "0".
			HashMap<String, String> mMap = baseHashMap("api_classtearch_add");
			mMap.put("teacherid", userid);
			mMap.put("classid", classid);
			mMap.put("courseid", courseid);
			mMap.put("state", state);
			mMap.put("stype", "0");
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<TeacherAddClassResultData>().fromJson(content,  new TypeToken<ZHResponse<TeacherAddClassResultData>>() {});
		}
		
		/**
		 * Same request as api_classtearch_add without state or stype. The user id is still sent
		 * under "teacherid", and the reply is also a TeacherAddClassResultData.
		 */
		public static ZHResponse<TeacherAddClassResultData> api_classtearch_edit( String userid,
				String classid, String courseid)
				throws Exception {
			HashMap<String, String> mMap = baseHashMap("api_classtearch_edit");
			mMap.put("teacherid", userid);
			mMap.put("classid",classid);
			mMap.put("courseid", courseid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<TeacherAddClassResultData>().fromJson(content, new TypeToken<ZHResponse<TeacherAddClassResultData>>() {});
		
		}
		
		
		/**
		 * 删除代课老师
		 * 
		 * @param teacherid
		 * @param classid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_classtearch_delete(String teacherid,String classid) throws Exception {
			// Removes a teacher from a class with only the two ids. No state field is sent.
			HashMap<String, String> mMap = baseHashMap("api_classtearch_delete");
			mMap.put("teacherid", teacherid);
			mMap.put("classid", classid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 角色切换
		 * 
		 * @param userid
		 * @param type
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> switch_identity(String userid, String type)throws Exception {
			// Role switching maps to the server method api_user_logintype, not a method named
			// after switch_identity.
			HashMap<String, String> mMap = baseHashMap("api_user_logintype");
			mMap.put("userid", userid);
			mMap.put("type", type);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
	}
		
		
		/**
		 * 试探手机号码是否存在
		 *
		 * @param mobile
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> mobile_has_exist(String mobile)
				throws Exception {
			// Checks a mobile number. The reply is a plain String result, so the caller reads it
			// to tell whether the number exists.
			HashMap<String, String> mMap = baseHashMap("api_mobile_ishave");
			mMap.put("mobile", mobile);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		    /** 获得课程类型
		      * 
			 * 
			 * @param coursetype
			 * @return
			 * @throws Exception
			 */
		public static ZHResponse<ArrayList<CourseData>> api_course_list(String coursetype)
				throws Exception {
			// Course list filtered by coursetype. The reply is a plain ZHResponse over an
			// ArrayList, not a paged ZHResponseList.
			HashMap<String, String> mMap = baseHashMap("api_course_list");
			mMap.put("coursetype", coursetype);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<CourseData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<CourseData>>>() {});
		}
		
		/**
		 * 年级列表
		 * 
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<GraderData>> api_classgraders_search()
				throws Exception {
			// No call-specific fields: the signature covers only the base map from baseHashMap.
			HashMap<String, String> mMap = baseHashMap("api_classgraders_search");
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<GraderData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<GraderData>>>() {});
		}
		
		/**
		 * 邀请班级的学生加班
		 * 
		 * @param studentid
		 * @param classid
		 * @param viatype
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<AcceptStudentAndClassData> api_classstudent_via(String studentid, String classid, String viatype)
				throws Exception {
			// viatype is sent unchanged and carries the answer to the invitation. The reply type
			// is AcceptStudentAndClassData.
			HashMap<String, String> mMap = baseHashMap("api_classstudent_via");
			mMap.put("studentid", studentid);
			mMap.put("classid",classid);
			mMap.put("viatype", viatype);
			mMap.put("sign", UtilSign.doSign(mMap, 1));		
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<AcceptStudentAndClassData>().fromJson(content,  new TypeToken<ZHResponse<AcceptStudentAndClassData>>() {});
		}
		
		
		/**
		 * 确认代课
		 * 
		 * @param teacherid
		 * @param classid
		 * @param viatype 0：取消 1：同意
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<AcceptTeacherAndClassData> api_classtearch_via( String teacherid,
				String classid, String viatype) throws Exception {
			// Teacher's answer to a class invitation. It has the same shape as
			// api_classstudent_via but a different server method and reply type.
			HashMap<String, String> mMap = baseHashMap("api_classtearch_via");
			mMap.put("teacherid", teacherid);
			mMap.put("classid", classid);
			mMap.put("viatype", viatype);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<AcceptTeacherAndClassData>().fromJson(content,  new TypeToken<ZHResponse<AcceptTeacherAndClassData>>() {});
					 
		}
		
		/**
		 * 申请加班
		 * 
		 * @param studentid 学生编号
		 * @param classid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserAddClassResultData> api_classstudent_add(String studentid, String classid)
				throws Exception {
			// A student applies to a class by id only. The reply tells the caller the result as
			// UserAddClassResultData.
			HashMap<String, String> mMap = baseHashMap("api_classstudent_add");
			mMap.put("studentid", studentid);
			mMap.put("classid",classid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserAddClassResultData>().fromJson(content,  new TypeToken<ZHResponse<UserAddClassResultData>>() {});
		}
		
		/**
		 * 添加学生
		 * 
		 * @param parentid
		 * @param parentname
		 * @param studentid
		 * @param studentname
		 * @param gender
		 * @param birthday
		 * @param relation
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserInfo> api_student_edit(String parentid, String parentname,
				String studentid, String studentname, String gender,String birthday, String relation) throws Exception {
			// HashMap iteration order does not follow insertion order, so the order of these puts
			// means nothing to the request or the signature.
			HashMap<String, String> mMap = baseHashMap("api_student_edit");
			mMap.put("parentid", parentid);
			mMap.put("parentname", parentname);
			mMap.put("relation", relation);
			mMap.put("studentid", studentid);
			mMap.put("studentname", studentname);
			mMap.put("gender", gender);
			mMap.put("birthday", birthday);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserInfo>().fromJson(content,  new TypeToken<ZHResponse<UserInfo>>() {});
		}
		
		/**
		 * 我的班级——老师纠错学生
		 * 
		 * @param studentid 学生ID
		 * @param classid 班级ID
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_classstudent_delete(String studentid,
				String classid) throws Exception {
			// Removes a student from a class. It has the same two fields as api_classstudent_add
			// but a different server method.
			HashMap<String, String> mMap = baseHashMap("api_classstudent_delete");
			mMap.put("studentid", studentid);
			mMap.put("classid", classid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 我的班级——班级老师管理
		 * 
		 * @param classid
		 * @param PageNo
		 * @param PageSize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<TeacherManagementTeacherData>> api_classtearch_list(String classid, String  PageNo, String PageSize) throws Exception {

			// Paged list signed with mode 0. Its sibling api_classstudent_list below signs with
			// mode 1, so copy the mode exactly when adding similar calls.
			HashMap<String, String> mMap = baseHashMap("api_classtearch_list");
			mMap.put("classid", classid);
			mMap.put("pageno", PageNo);
			mMap.put("pagesize", PageSize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<TeacherManagementTeacherData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<TeacherManagementTeacherData>>>() {});		
		}
	
	
		/**
		 * 我的班级——班级学生管理
		 *  
		 * @param classid
		 * @param PageNo
		 * @param PageSize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<TeacherManagementStudentsData>> api_classstudent_list(String classid, String PageNo, 
				String PageSize) throws Exception {

			// Paged student list for one class. It is parsed as ZHResponseList, like the teacher
			// list above.
			HashMap<String, String> mMap = baseHashMap("api_classstudent_list");
			mMap.put("classid", classid);
			mMap.put("pageno", PageNo);
			mMap.put("pagesize", PageSize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<TeacherManagementStudentsData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<TeacherManagementStudentsData>>>() {});		
		}
		
		/**
		 * 我的班级——学生家长管理
		 * 
		 * @param studentid 学生ID
		 * @param PageNo
		 * @param PageSize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<TeacherManagementStudentParentsData>> api_studentparent_list(String studentid, String PageNo, 
				String PageSize) throws Exception {

			// Parents linked to one student, paged. It signs with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_studentparent_list");
			mMap.put("studentid", studentid);
			mMap.put("pageno", PageNo);
			mMap.put("pagesize", PageSize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<TeacherManagementStudentParentsData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<TeacherManagementStudentParentsData>>>() {});		
		}
		
		
		/**
		 * 我的班级——我授课的班级转让
		 *  
		 * @param classid
		 * @param teacherid1
		 * @param teacherid2
		 * @return
		 */
		public static ZHResponse<String> api_class_transference(String classid,
				String teacherid1, String teacherid2) throws Exception {
			// Hands a class from teacherid1 to teacherid2. The argument order decides who gives
			// the class and who receives it.
			HashMap<String, String> mMap = baseHashMap("api_class_transference");
			mMap.put("classid", classid);
			mMap.put("teacherid1", teacherid1);
			mMap.put("teacherid2", teacherid2);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content, new TypeToken<ZHResponse<String>>() {});
		}
	
		/**
		 * 搜索全国的班级（key 不会传给服务端）
		 * 
		 */
		public static ZHResponseList<ArrayList<SearchClassData>> api_class_search(String classid, String key,String pageno,String pagesize,String schoolareaid,String schoolid,String userid)
				throws Exception {
			// schoolareaid, schoolid and userid are always put, even when null or empty, unlike
			// the optional fields elsewhere.
			HashMap<String, String> mMap = baseHashMap("api_class_search");
			mMap.put("classid", classid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("schoolareaid", schoolareaid);
			mMap.put("schoolid", schoolid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<SearchClassData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<SearchClassData>>>() {});		

		}
		
		
		/**
		 * 我的班级——我的孩子
		 * @param parentid
		 * @param PageNo
		 * @param PageSize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<UserStudentsManagementData>> api_parentstudent_list(String parentid, String PageNo, 
				String PageSize) throws Exception {

			// Paged children of a parent. The parent id is sent as "parentid", not "userid".
			HashMap<String, String> mMap = baseHashMap("api_parentstudent_list");
			mMap.put("parentid", parentid);
			mMap.put("pageno", PageNo);
			mMap.put("pagesize", PageSize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserStudentsManagementData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserStudentsManagementData>>>() {});		
		}
		
		/**
		 * 家长关联孩子
		 * @param parentid 家长ID
		 * @param parentname
		 * @param parenttype
		 * @param studentid 学生ID
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<AgreeParentStudentData> api_parentstudent_add( String parentid,String parentname,
				String parenttype, String studentid) throws Exception {
			// parenttype is passed through unchanged. Together with parentid and studentid it
			// forms the link request.
			HashMap<String, String> mMap = baseHashMap("api_parentstudent_add");
			mMap.put("parentid", parentid);
			mMap.put("parentname", parentname);
			mMap.put("parenttype", parenttype);
			mMap.put("studentid", studentid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<AgreeParentStudentData>().fromJson(content,  new TypeToken<ZHResponse<AgreeParentStudentData>>() {});
		}
		
		
		/**
		 * 我的班级——处理家长与学生的关联申请
		 * 
		 * @param parentid 家长ID
		 * @param studentid 学生ID
		 * @param viatype 处理状态[1:同意；2：拒绝；]
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<AgreeParentStudentData> api_parentstudent_via( String parentid,
				String studentid, String viatype) throws Exception {
			// Answers a pending link request. viatype carries the decision, with the values given
			// in the method's own comment.
			HashMap<String, String> mMap = baseHashMap("api_parentstudent_via");
			mMap.put("parentid", parentid);
			mMap.put("studentid", studentid);
			mMap.put("viatype", viatype);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<AgreeParentStudentData>().fromJson(content,  new TypeToken<ZHResponse<AgreeParentStudentData>>() {});
		}
		
		/**
		 * 我的班级——解除关联
		 * 
		 * @param parentid 家长ID
		 * @param studentid 学生ID
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_parentstudent_delete( String parentid,
				String studentid) throws Exception {
			// Removes the parent-student link named by the two ids. It sends no decision field.
			HashMap<String, String> mMap = baseHashMap("api_parentstudent_delete");
			mMap.put("parentid", parentid);
			mMap.put("studentid", studentid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 查询学生
		 * 
		 * @param studentid
		 * @param key 不会传给服务端
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<UserInfo>> api_student_search(String studentid, String key,String pageno,String pagesize)
				throws Exception {
			// Only studentid and paging are signed and sent. The reply is a non-paged ZHResponse
			// over a list of UserInfo.
			HashMap<String, String> mMap = baseHashMap("api_student_search");
			mMap.put("studentid", studentid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<UserInfo>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<UserInfo>>>() {});		
		}
		
		
		/**
		 * 获取请假类型
		 * 
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<LeaveType>> api_leave_typelist()
				throws Exception {
			// Leave types take no input, so only the base fields are signed.
			HashMap<String, String> mMap = baseHashMap("api_leave_typelist");
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<LeaveType>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<LeaveType>>>() {});
		}
		
		/**
		 * 请假
		 * 
		 * @param parentid
		 * @param studentid
		 * @param classid
		 * @param type
		 * @param StartDate
		 * @param EndDate
		 * @param reason
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_leave_add(String parentid,
				String studentid, String classid, String type, String StartDate,
				String EndDate, String reason) throws Exception {
			// The caller's names are mapped to server keys: StartDate becomes starttime, EndDate
			// becomes endtime and reason becomes scontent.
			HashMap<String, String> mMap = baseHashMap("api_leave_add");
			mMap.put("parentid", parentid);
			mMap.put("studentid", studentid);
			mMap.put("classid", classid);
			mMap.put("type", type);
			mMap.put("starttime", StartDate);
			mMap.put("endtime", EndDate);
			mMap.put("scontent", reason);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 通过孩子ID查询孩子的请假
		 * 
		 * @param studentid
		 * @param pageno
		 * @param pagesize
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<LeaveInfo>> api_leave_bystudent(String studentid,String pageno,
				String pagesize,String userid) throws Exception {
			// Paged leave records for one student. userid is sent as well, so the server can tell
			// who is asking.
			HashMap<String, String> mMap = baseHashMap("api_leave_bystudent");
			mMap.put("studentid", studentid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<LeaveInfo>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<LeaveInfo>>>() {});
		}
		
		/**
		 * 通过班级ID查询班级的请假信息
		 * 
		 * @param classid
		 * @param pageno
		 * @param pagesize
		 * @param day
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<LeaveInfo>> api_leave_byclass(String classid,String pageno,
				String pagesize,String day,String userid) throws Exception {
			// day is always sent, even when empty. The existing callers pass a date string in the
			// form the server expects.
			HashMap<String, String> mMap = baseHashMap("api_leave_byclass");
			mMap.put("userid", userid);
			mMap.put("classid", classid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("day",day);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<LeaveInfo>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<LeaveInfo>>>() {});
		}
		
		/**
		 * 发布通知（作业）[学校通知3]
		 * 
		 * @param userid
		 * @param classid 班级ID
		 * @param type[0:所有,1:学校通知3,  2:成绩查询,4:相册,5:录像,6:作业9,7:收藏,8:个人]
		 * @param title 标题
		 * @param content 内容
		 * @param fileid 附件
		 * @param isSendMsg 是否发送统计[>0:是  <=0:否]
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_add(String userid,String classid,
				String type,String title,String content,String fileid, String isSendMsg)
				throws Exception {
			// isSendMsg is always sent, while title and fileid are sent only when non-empty.
			HashMap<String, String> mMap = baseHashMap("api_info_add");
			mMap.put("userid", userid);		
			mMap.put("classid", classid);
			mMap.put("type", type);
			mMap.put("isSendMsg", isSendMsg);
			if (!MyTextUtils.isNullorEmpty(title)) {
				mMap.put("title", title);
			}
			mMap.put("scontent", content);
			if (!MyTextUtils.isNullorEmpty(fileid)) {
				mMap.put("fileid", fileid);
			}
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			// The reply goes into contentresult because the name content is already taken by the
			// message parameter.
			String contentresult = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			
			return new ZHResponse<String>().fromJson(contentresult, new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 删除信息[学校通知3]
		 * 
		 * @param infoid 通知ID
		 * @param userid 用户ID
		 * @param classid 班级ID
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_delete(String infoid, String userid, String classid)
				throws Exception {
			HashMap<String, String> mMap = baseHashMap("api_info_delete");
			mMap.put("infoid", infoid);
			mMap.put("userid", userid);
			mMap.put("classid", classid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 *信息列表（学校通知发送列表）
		 * 
		 * @param userid 用户ID
		 * @param type 信息类型
		 * @param classid 班级ID
		 * @param key 关键字
		 * @param isread[1:已读 2:未读]
		 * @param isfinish[1:已完成 2:未完成]
		 * @param startday 开始时间
		 * @param endday 结束时间
		 * @param pageno 页号
		 * @param pagesize  页大小。
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_classlist(String userid,
				String type,String classid,String key,String isread,String isfinish,String startday,String endday,String pageno,String pagesize)
				throws Exception {
			// Six filters are optional. With only classid given, for example, the request holds
			// userid, type, classid, pageno, pagesize and the base fields.
			HashMap<String, String> mMap = baseHashMap("api_info_classlist");
			mMap.put("userid", userid);
			mMap.put("type", type);
			if(!MyTextUtils.isNullorEmpty(classid)){
				mMap.put("classid", classid);
			}
			if(!MyTextUtils.isNullorEmpty(key)){
				mMap.put("key", key);
			}
			if(!MyTextUtils.isNullorEmpty(startday)){
				mMap.put("startday", startday);
			}
			if(!MyTextUtils.isNullorEmpty(endday)){
				mMap.put("endday", endday);
			}
			if(!MyTextUtils.isNullorEmpty(isread)){
				mMap.put("isread", isread);
			}
			if(!MyTextUtils.isNullorEmpty(isfinish)){
				mMap.put("isfinish", isfinish);
			}
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		
		/**
		 * 获取班级信息[学校通知3]
		 * 信息列表（学校通知发送列表）
		 * 
		 * @param uid
		 * @param infoid
		 * @param classid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_get(String uid,String infoid,String classid)
				throws Exception {
			// classid is optional here, while infoid and userid are always sent.
			HashMap<String, String> mMap = baseHashMap("api_info_get");
			mMap.put("userid", uid);
			mMap.put("infoid", infoid);
			if(!MyTextUtils.isNullorEmpty(classid)){
				mMap.put("classid", classid);
			}
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		/**
		 *获取学生信息[学校通知3]
		 * 信息列表（学校通知发送列表）
		 * 
		 * @param infoid
		 * @param studentid
		 * @param userid
		 * @param classid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_get_student(String infoid,String studentid,String userid,String classid)
				throws Exception {
			// Goes to the server method api_info_getbystudent. studentid and userid are both sent,
			// and classid only when non-empty.
			HashMap<String, String> mMap = baseHashMap("api_info_getbystudent");
			mMap.put("infoid", infoid);
			mMap.put("studentid", studentid);
			mMap.put("userid", userid);
			if(!MyTextUtils.isNullorEmpty(classid)){
				mMap.put("classid", classid);
			}
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		/**
		 *校园通知学生查看列表
		 *  信息列表（学校通知发送列表）
		 * 
		 * @param studentid
		 * @param createuserid
		 * @param type
		 * @param classid
		 * @param key
		 * @param isread
		 * @param isfinish
		 * @param startday
		 * @param endday
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_liststudent(String studentid, String createuserid,String type,String classid
				,String key,String isread,String isfinish,String startday,String endday, String pageno,String pagesize)
				throws Exception {
			// Goes to the server method api_info_liststudent2. The createuserid argument is sent
			// under the key "userid".
			HashMap<String, String> mMap = baseHashMap("api_info_liststudent2");
			mMap.put("studentid", studentid);
			mMap.put("type", type);
			if(!MyTextUtils.isNullorEmpty(createuserid)){
				mMap.put("userid", createuserid);
			}
			if(!MyTextUtils.isNullorEmpty(classid)){
				mMap.put("classid", classid);
			}
			if(!MyTextUtils.isNullorEmpty(key)){
				mMap.put("key", key);
			}
			if(!MyTextUtils.isNullorEmpty(startday)){
				mMap.put("startday", startday);
			}
			if(!MyTextUtils.isNullorEmpty(endday)){
				mMap.put("endday", endday);
			}
			if(!MyTextUtils.isNullorEmpty(isread)){
				mMap.put("isread", isread);
			}
			if(!MyTextUtils.isNullorEmpty(isfinish)){
				mMap.put("isfinish", isfinish);
			}
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		
		/**
		 * 获得用户信息
		 * 
		 * @param mobile
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> api_user_getinfobymobile(String mobile, String userid) throws Exception {
			// Same server method as user_info_by_mobile, but it adds userid and signs with mode 1.
			HashMap<String, String> mMap = baseHashMap("api_user_getinfobymobile");
			mMap.put("mobile", mobile);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}
		
		
		/**
		 * 提交意见
		 * 
		 * @param userid
		 * @param scontent
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_feedback_add(String userid, String scontent)
				throws Exception {
			// The title key is spelled "tittle" and always carries the fixed feedback text. The
			// user supplies only the content.
			HashMap<String, String> mMap = baseHashMap("api_feedback_add");
			mMap.put("userid", userid);
			mMap.put("scontent", scontent);
			mMap.put("tittle", "反馈意见");
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 检测版本更新
		 * 
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<VersionData> api_version()
				throws Exception {
			// The version check sends no fields beyond the base map. VersionData carries the
			// reply.
			HashMap<String, String> mMap = baseHashMap("api_version");
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<VersionData>().fromJson(content,  new TypeToken<ZHResponse<VersionData>>() {});
		}
		
		/**
		 * 发布通知--家长完成通知接口
		 * 
		 * @param infoid 通知ID
		 * @param isfinish --1:完成 2：未完成
		 * @param studenttid 学生ID
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_isfinish(String infoid, String isfinish,String studenttid)
				throws Exception {
			// The studenttid argument is sent under "studentid". isfinish is passed through
			// unchanged.
			HashMap<String, String> mMap = baseHashMap("api_info_isfinish");
			mMap.put("infoid", infoid);
			mMap.put("isfinish", isfinish);
			mMap.put("studentid", studenttid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 设置已读
		 * 
		 * @param infoid 通知ID
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_isread(String  infoid)
				throws Exception {
			// Only infoid is sent, with no user id, so the server must tell the reader from
			// something other than this request's fields.
			HashMap<String, String> mMap = baseHashMap("api_info_isread");
			mMap.put("infoid", infoid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 编辑手机号
		 * 
		 * @param userid
		 * @param mobile
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserReData> api_usermobile_edit(String userid,
				String mobile) throws Exception {
			// Changes the mobile number without a verification code and signs with mode 0. The
			// reply is the updated UserReData.
			HashMap<String, String> mMap = baseHashMap("api_usermobile_edit");
			mMap.put("userid", userid);
			mMap.put("mobile", mobile);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserReData>().fromJson(content,  new TypeToken<ZHResponse<UserReData>>() {});
		}
		
		/**
		 * 验证码验证
		 * 
		 * @param mobile
		 * @param verify
		 * @param type
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<CodeData> api_verifycode_verify(String mobile,
				String verify, String type) throws Exception {
			// Checks a code from getcode. The type passed here should be the one used when the
			// code was requested.
			HashMap<String, String> mMap = baseHashMap("api_verifycode_verify");
			mMap.put("mobile", mobile);
			mMap.put("verify", verify);
			mMap.put("type", type);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<CodeData>().fromJson(content,  new TypeToken<ZHResponse<CodeData>>() {});
		}
		

		/**
		 * 退出登录
		 *
		 * @param userid
		 * @param usertype1.教师2.家长3.学生
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> exit_app(String userid, String usertype)
				throws Exception {
			// Logout sends the user type as well as the id, using the values in the method's own
			// comment.
			HashMap<String, String> mMap = baseHashMap("api_user_logout");
			mMap.put("userid", userid);
			mMap.put("usertype", usertype);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * Fetches the startup picture list filtered by type. It follows the usual pattern: base
		 * map, type, mode 1 signature, non-paged reply.
		 */
		public static ZHResponse<ArrayList<StartPicListData>> api_startpic_list(String type)throws Exception {
			HashMap<String, String> mMap = baseHashMap("api_startpic_list");
			mMap.put("type", type);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<StartPicListData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<StartPicListData>>>() {});
		}
		
		/**
		 * 添加呼叫号码记录接口
		 * 
		 * @param callerUserid
		 * @param callermobile
		 * @param calleduserid
		 * @param calledmobile 去掉其中的"-"和空格
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> sy_calllist_add(String callerUserid,String callermobile,String calleduserid,String calledmobile) throws Exception {
			// Only calledmobile is cleaned. callermobile is sent exactly as given.
			HashMap<String, String> mMap = baseHashMap("api_calllist_add");
					if(!MyTextUtils.isNullorEmpty(calledmobile)){
						// Both removals happen before the put, so the signed value is the cleaned
						// one. For example, "12-34 56" becomes "123456". A null number skips the
						// cleaning and goes into the map as null.
						calledmobile = calledmobile.replace("-", "");
						calledmobile = calledmobile.replace(" ", "");
					}
					mMap.put("calleruserid", callerUserid);
					mMap.put("callermobile", callermobile);
					mMap.put("calleduserid", calleduserid);
					mMap.put("calledmobile", calledmobile);
					mMap.put("sign", UtilSign.doSign(mMap, 1));
					String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
					return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		

		/**
		 * 添加呼叫号码记录接口
		 * 
		 * @param callerUserid
		 * @param callermobile
		 * @param calleduserid
		 * @param calledmobile 去掉其中的"-"和空格
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> sy_calllist_add_by_id(String callerUserid,String callermobile,String calleduserid,String calledmobile) throws Exception {
			// Sends exactly the same request as sy_calllist_add, with the same server method, the
			// same cleaning and the same fields.
			HashMap<String, String> mMap = baseHashMap("api_calllist_add");
					if(!MyTextUtils.isNullorEmpty(calledmobile)){
						calledmobile = calledmobile.replace("-", "");
						calledmobile = calledmobile.replace(" ", "");
					}
					mMap.put("calleruserid", callerUserid);
					mMap.put("callermobile", callermobile);
					mMap.put("calleduserid", calleduserid);
					mMap.put("calledmobile", calledmobile);
					mMap.put("sign", UtilSign.doSign(mMap, 1));
					String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
					return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 老师信息列表
		 * 
		 * @param userid 用户ID
		 * @param PageNo 页码
		 * @param PageSize 每页大小
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<TeacherApplayForData>> api_teacherstu_list(String userid,String PageNo,String PageSize)
				throws Exception {
			// Paged list signed with mode 1, parsed as a non-paged ZHResponse over an ArrayList.
			HashMap<String, String> mMap = baseHashMap("api_teacherstu_list");
			mMap.put("userid", userid);
			mMap.put("pageno", PageNo);
			mMap.put("pagesize", PageSize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<TeacherApplayForData>>().fromJson(content, 
					new TypeToken<ZHResponse<ArrayList<TeacherApplayForData>>>() {});
		}
		
		/**
		 * 通过用户信息获取呼叫记录
		 * @param userid 用户id
		 * @param pageno  页码
		 * @param pagesize  页面大小
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<CallListData>> api_call_usercalllist(String userid,String pageno,String pagesize)
				throws Exception {
			// Paged call history for one user. The reply is a ZHResponseList of CallListData.
			HashMap<String, String> mMap = baseHashMap("api_call_usercalllist");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<CallListData>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<CallListData>>>() {});
		}
		
		/**
		 * 课程信息的网页接口
		 * 
		 * @param classid 班级ID
		 * @return 带签名的网页地址
		 * @throws Exception
		 */
		public static String webUrlSign(String classid)
				throws Exception {
			// An empty method name still makes baseHashMap add appid, timestamp, transactionid and
			// the fixed fields. The signature is computed over those plus classid.
			HashMap<String, String> mMap = baseHashMap("");
			mMap.put("classid", classid);
			String sign = UtilSign.doSign(mMap, 1);
			mMap.put("sign", sign);
			// The returned address carries only classid and the signature. The other signed fields
			// stay in the local map.
			return "http://teacher.campus-app.example/classcourse/classCourse.aspx"+"?classid="+classid+"&&sign="+sign;
		}
		
		/**
		 * 通过用户ID获取呼叫信息
		 * 
		 * @param userid 用户id
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Usernumber>> api_callinfo_byuserid(String userid)
				throws Exception {
			// Sends only userid. The reply is parsed as a paged list of Usernumber.
			HashMap<String, String> mMap = baseHashMap("api_callinfo_byuserid");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Usernumber>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Usernumber>>>() {});
		}
		
		/**
		 * 获取用户班级课程表
		 * 
		 * @param classid 班级id
		 * @param type
		 * @param pageno  页码
		 * @param pagesize  页面大小
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<ClassCourseData>> api_classcourse_list(String classid, String type, String pageno, String pagesize)
				throws Exception {
			// type is passed through unchanged. The inline note gives its two values.
			HashMap<String, String> mMap = baseHashMap("api_classcourse_list");
			mMap.put("classid", classid);
			mMap.put("type", type); //1:教师  2：学生
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<ClassCourseData>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<ClassCourseData>>>() {});
		}
		
		/**
		 * 获取个人班级课程表
		 * 
		 * @param userid 用户id
		 * @param type
		 * @param pageno  页码
		 * @param pagesize  页面大小
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<PeronCourseData>> api_usercourse_list(String userid, String type, String pageno, String pagesize)
				throws Exception {
			// Same shape as api_classcourse_list, but keyed by userid and parsed into
			// PeronCourseData.
			HashMap<String, String> mMap = baseHashMap("api_usercourse_list");
			mMap.put("userid", userid);
			mMap.put("type", type); //1:教师  2：学生
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<PeronCourseData>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<PeronCourseData>>>() {});
		}
	
		
		/**
		 * 设置个人班级课程表
		 * 
		 * @param userid
		 * @param sort1
		 * @param sort2
		 * @param sort3
		 * @param sort4
		 * @param sort5
		 * @param sort6
		 * @param sort7
		 * @param sort8
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_usercourse_edit(String userid, String sort1,String sort2,String sort3,String sort4, String sort5,
				String sort6, String sort7, String sort8)throws Exception {
			// All eight sort slots are always put, with no emptiness check, unlike the optional
			// fields in other methods.
			HashMap<String, String> mMap = baseHashMap("api_usercourse_edit");
			mMap.put("userid", userid);
			mMap.put("sort1", sort1);
			mMap.put("sort2", sort2);
			mMap.put("sort3", sort3);
			mMap.put("sort4", sort4);
			mMap.put("sort5", sort5);
			mMap.put("sort6", sort6);
			mMap.put("sort7", sort7);
			mMap.put("sort8", sort8);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		
		}
		
		
		/**
		 * 设置班级课程表
		 * 
		 * @param classid
		 * @param sort1
		 * @param sort2
		 * @param sort3
		 * @param sort4
		 * @param sort5
		 * @param sort6
		 * @param sort7
		 * @param sort8
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_classcourse_edit(String classid, String sort1,String sort2,String sort3,String sort4, String sort5,
				String sort6, String sort7, String sort8)throws Exception {
			// Same eight slots as api_usercourse_edit, but for a class, identified by classid.
			HashMap<String, String> mMap = baseHashMap("api_classcourse_edit");
			mMap.put("classid", classid);
			mMap.put("sort1", sort1);
			mMap.put("sort2", sort2);
			mMap.put("sort3", sort3);
			mMap.put("sort4", sort4);
			mMap.put("sort5", sort5);
			mMap.put("sort6", sort6);
			mMap.put("sort7", sort7);
			mMap.put("sort8", sort8);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 获取用户状态
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<UserStateInfo> api_user_status(String userid) throws Exception {
			// User status is signed with mode 0 and parsed into UserStateInfo.
			HashMap<String, String> mMap = baseHashMap("api_user_status");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<UserStateInfo>().fromJson(content,  new TypeToken<ZHResponse<UserStateInfo>>() {});
		}
		
		
		/**
		 * 查询消息
		 * 
		 * @param noticeid
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<SystemNotificeidDATA>> api_notice_get(String noticeid,String userid) throws Exception {
			// A single notice lookup, yet the reply is parsed as a list of SystemNotificeidDATA.
			HashMap<String, String> mMap = baseHashMap("api_notice_get");
			mMap.put("noticeid", noticeid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<SystemNotificeidDATA>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<SystemNotificeidDATA>>>() {});
		}
		
		
		/**
		 * 系统通知列表
		 * 
		 * @param pageno
		 * @param pagesize
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<SystemNotificeidDATA>> api_notice_list(String pageno,String pagesize,String userid) throws Exception {
			// Paged system notices, parsed as a non-paged ZHResponse over an ArrayList. It signs
			// with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_notice_list");
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<SystemNotificeidDATA>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<SystemNotificeidDATA>>>() {});
		}
		
		/**
		 *添加好友
		 * 
		 * @param userid
		 * @param mobile
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_userfriend_edit2(String userid,String mobile) throws Exception {
			// state is always "1", so this method can only add a friend by mobile number and never
			// remove one.
			HashMap<String, String> mMap = baseHashMap("api_userfriend_edit2");
			mMap.put("mobile", mobile);
			mMap.put("userid", userid);
			mMap.put("state", "1");
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 获取星级标准类型列表
		 * 
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<TeacherLevelData>> api_starlevel_list(String pageno,String pagesize) throws Exception {
			// Paged star-level list. Its entries are TeacherLevelData.
			HashMap<String, String> mMap = baseHashMap("api_starlevel_list");
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<TeacherLevelData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<TeacherLevelData>>>() {});
		}
		
		/**
		 * 提问
		 * 
		 * @param userid
		 * @param graderid
		 * @param courseid
		 * @param starlevel
		 * @param title
		 * @param scontent
		 * @param piclist
		 * @param price
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<OrderData> api_problem_add(String userid ,String graderid,String courseid, String starlevel,String title,String scontent,String piclist,String price)throws Exception {
			// scontent and piclist are optional, while title and price are always sent. The reply
			// is an OrderData.
			HashMap<String, String> mMap = baseHashMap("api_problem_add");
			mMap.put("userid", userid);
			mMap.put("graderid", graderid);
			mMap.put("courseid", courseid);
			mMap.put("starlevel", starlevel);
			mMap.put("title", title);
			if(!MyTextUtils.isNullorEmpty(scontent)){
				 mMap.put("scontent",scontent);
			}
			if(!MyTextUtils.isNullorEmpty(piclist)){
				mMap.put("piclist", piclist);
			}
			mMap.put("price", price);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<OrderData>().fromJson(content,  new TypeToken<ZHResponse<OrderData>>() {});
		}
		
		/**
		 *支付宝统一支付订单接口
		 * 
		 * @param proid
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_order_alipaypay(String proid ,String userid)throws Exception {
			// Sends the problem id and user id. The reply is a String the caller passes on to its
			// payment step.
			HashMap<String, String> mMap = baseHashMap("api_order_alipaypay");
			mMap.put("proid", proid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 获取上课提问列表
		 * 
		 * @param userid
		 * @param state
		 * @param key
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<UserAskData>> api_problem_list_parent(String userid, String state,String key,String pageno,String pagesize)throws Exception {
			// Only key is optional here. state is always sent, even when empty.
			HashMap<String, String> mMap = baseHashMap("api_problem_list_parent");
			mMap.put("userid", userid);
			mMap.put("state", state);
			if(!MyTextUtils.isNullorEmpty(key)){
				mMap.put("key", key);
			}
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserAskData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserAskData>>>() {});
		}
		
		/**
		 * 获取上课提问列表(老师抢单)
		 * 
		 * @param userid
		 * @param courseid
		 * @param graderid
		 * @param key
		 * @param level
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<UserAskData>> api_problem_list(String userid, String courseid,String graderid,
				String key,String level,String pageno,String pagesize)throws Exception {
			// Four filters are optional. Leaving all of them empty sends just userid and paging,
			// which lists every problem open to the teacher.
			HashMap<String, String> mMap = baseHashMap("api_problem_list");
			mMap.put("userid", userid);
			if(!MyTextUtils.isNullorEmpty(courseid)){
				mMap.put("courseid", courseid);
			}
			if(!MyTextUtils.isNullorEmpty(graderid)){
				mMap.put("graderid", graderid);
			}
			if(!MyTextUtils.isNullorEmpty(key)){
				mMap.put("key", key);
			}
			if(!MyTextUtils.isNullorEmpty(level)){
				mMap.put("level", level);
			}
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserAskData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserAskData>>>() {});
		}
		
		/**
		 * 老师回复我的提问
		 * 
		 * @param userid
		 * @param accepttype
		 * @param key
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<UserAskData>> api_problem_list_teacher(String userid, String accepttype,String key,String pageno,String pagesize)throws Exception {
			// accepttype is always sent, while key is sent only when non-empty.
			HashMap<String, String> mMap = baseHashMap("api_problem_list_teacher");
			mMap.put("userid", userid);
			mMap.put("accepttype", accepttype);
			if(!MyTextUtils.isNullorEmpty(key)){
				mMap.put("key", key);
			}
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserAskData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserAskData>>>() {});
		}
		
		
		/**
		 * 回复学生
		 * 
		 * @param userid
		 * @param proid
		 * @param piclist
		 * @param scontent
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<AnserData>> api_answer_add(String userid, String proid,String piclist,String scontent)throws Exception {
			// piclist and scontent are both optional, so a reply with neither field is still sent.
			// The reply is a list of AnserData.
			HashMap<String, String> mMap = baseHashMap("api_answer_add");
			mMap.put("userid", userid);
			mMap.put("proid", proid);
			if(!MyTextUtils.isNullorEmpty(piclist)){
				mMap.put("piclist", piclist);
			}
			if(!MyTextUtils.isNullorEmpty(scontent)){
				mMap.put("scontent", scontent);
			}
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<AnserData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<AnserData>>>() {});
		
		}
		
		/**
		 * 列出回复消息
		 * 
		 * @param proid
		 * @param pageno
		 * @param pagesize
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<AnserData>> api_answer_list(String proid, String pageno,String pagesize,String userid)throws Exception {
			// Paged answers for one problem, signed with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_answer_list");
			mMap.put("userid", userid);
			mMap.put("proid", proid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<AnserData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<AnserData>>>() {});
		}
		
		/**
		 * 家长选择老师
		 * 
		 * @param proid
		 * @param answerid
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_answer_pay(String proid, String answerid,String userid)throws Exception {
			// Links a chosen answer to its problem. proid, answerid and userid are all required.
			HashMap<String, String> mMap = baseHashMap("api_answer_pay");
			mMap.put("proid", proid);
			mMap.put("answerid", answerid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 获取我要答的年级科目列表
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<AskGradeSubjectData>> api_wywcourse_list(String userid)throws Exception {
			// Only userid is sent. The reply is a paged list of grade and subject pairs.
			HashMap<String, String> mMap = baseHashMap("api_wywcourse_list");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<AskGradeSubjectData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<AskGradeSubjectData>>>() {});
		}
		
		
		/**
		 * 订单支付成功接口
		 * 
		 * @param proid
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_order_payok(String proid, String userid)throws Exception {
			// Reports a finished payment for a problem. It has the same two fields as
			// api_order_alipaypay but a different server method.
			HashMap<String, String> mMap = baseHashMap("api_order_payok");
			mMap.put("proid", proid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 
		 * 获取提问详情
		 * @param proid
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<UserAskData>> api_problem_info(String proid, String userid)throws Exception {
			// Detail of one problem, parsed as a list of UserAskData.
			HashMap<String, String> mMap = baseHashMap("api_problem_info");
			mMap.put("proid", proid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserAskData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserAskData>>>() {});
		}
	
		
		/**
		 * 回复我的问题详细列表
		 * 
		 * @param userid
		 * @param state
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<QuetionData>> api_question_list(String userid,String state, String pageno,String pagesize)throws Exception {
			// state is always sent along with paging. The entries are QuetionData.
			HashMap<String, String> mMap = baseHashMap("api_question_list");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("state", state);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<QuetionData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<QuetionData>>>() {});
		}
		
		/**
		 * 获取上课电话列表
		 * 
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<PhoneMobileData>> api_getcustomermobile_list()throws Exception {
			// Takes no input. It signs only the base fields with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_getcustomermobile_list");
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<PhoneMobileData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<PhoneMobileData>>>() {});
		}
		
		/**
		 
		 * 获取用户常用银行卡列表
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<MoneyCommomData>> api_money_commom(String userid)throws Exception {
			// Saved bank cards for one user, parsed as a paged list of MoneyCommomData.
			HashMap<String, String> mMap = baseHashMap("api_money_commom");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<MoneyCommomData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<MoneyCommomData>>>() {});
	
		}
		
		/**
		 
		 * 获取该用户的余额和积分
		 * 
		 * @param userid
		 * @param type 1：老师  2：家长
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<AccountMoneyData>> api_personal_money(String userid,String type)throws Exception {
			// type is passed through with the two values from the method's own comment. The reply
			// is a list of AccountMoneyData.
			HashMap<String, String> mMap = baseHashMap("api_personal_money");	
			mMap.put("userid", userid);
			mMap.put("type", type);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<AccountMoneyData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<AccountMoneyData>>>() {});		
		}
	
		
		/***
		 * 
		 * 获取鑫读点收支明细列表
		 * 
		 * @param userid
		 * @param type 1：收入 2：支出
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<AccountDetailData>> api_money_list(String userid,String type,String pageno,String pagesize)throws Exception {
			// Paged income or expense records, chosen by type and signed with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_money_list");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("type", type);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<AccountDetailData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<AccountDetailData>>>() {});
		}
		
		
		/**
		 *提交银行卡实现提现功能
		 * @param userid
		 * @param bankcard
		 * @param bankname
		 * @param username
		 * @param money
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_get_money(String userid,String bankcard,String bankname,String username,String money)throws Exception {
			// money is sent as the caller's string, and this method does no format or range check.
			HashMap<String, String> mMap = baseHashMap("api_get_money");
			mMap.put("userid", userid);
			mMap.put("bankcard", bankcard);
			mMap.put("bankname", bankname);
			mMap.put("username", username);
			mMap.put("money", money);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 *  获取用户上次提现的账户信息
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<AccountUserAccountData>> api_get_lastmoney(String userid)throws Exception {
			// Last-used payout account for one user, parsed as a list of AccountUserAccountData.
			HashMap<String, String> mMap = baseHashMap("api_get_lastmoney");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<AccountUserAccountData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<AccountUserAccountData>>>() {});
		}

		/**
		 * 签到
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_user_sign(String userid)throws Exception {
			// Check-in sends only userid. The reply is a String result.
			HashMap<String, String> mMap = baseHashMap("api_user_sign");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 获取用户累计鑫读点列表
		 * 
		 * @param userid
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<IntegralDetailData>> api_integral_list(String userid,String pageno,String pagesize)throws Exception {
			// Paged records of accumulated points for one user, signed with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_integral_list");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<IntegralDetailData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<IntegralDetailData>>>() {});
		}
		
		
		/**
		 * 建立用户头像库
		 * 
		 * @param userid
		 * @param basepic
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_add_basepic(String userid, String basepic)throws Exception {
			// basepic is sent exactly as given, with no emptiness check.
			HashMap<String, String> mMap = baseHashMap("api_add_basepic");
			mMap.put("userid", userid);
			mMap.put("basepic", basepic);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		

		/**
		 * 抢单接口
		 * 
		 * @param proid
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<AnserData>> api_answer_seckill(String proid, String userid)throws Exception {
			// Same two fields as api_order_payok but a different server method. The reply is a
			// list of AnserData.
			HashMap<String, String> mMap = baseHashMap("api_answer_seckill");
			mMap.put("proid", proid);
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<AnserData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<AnserData>>>() {});
		}
		
		
		/**
		 * 我即时解答接口
		 * 
		 * @param userid
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<UserAskData>> api_problem_se_teacher(String userid, String pageno, String pagesize)throws Exception {
			// Paged problems answered by the teacher, signed with mode 0.
			HashMap<String, String> mMap = baseHashMap("api_problem_se_teacher");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserAskData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserAskData>>>() {});
		}
		
		/**
		 
		 * 收入兑换支出列表接口
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<DouRulesData>> api_get_integaltomoney(String userid)throws Exception {
			// Conversion options in one direction. api_get_moneytointegal below sends the same
			// field for the opposite direction.
			HashMap<String, String> mMap = baseHashMap("api_get_integaltomoney");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<DouRulesData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<DouRulesData>>>() {});
		}
		
		/**
		 
		 * 支出兑换收入列表接口
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<DouRulesData>> api_get_moneytointegal(String userid)throws Exception {
			// Same request shape as api_get_integaltomoney. Only the server method name differs.
			HashMap<String, String> mMap = baseHashMap("api_get_moneytointegal");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<DouRulesData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<DouRulesData>>>() {});
		}
		
		/** 获取支付链接地址和签名
		 
		 * @param userid
		 * @param setid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_order_alipaycharge(String userid,String setid)throws Exception {
			// setid picks the charge option. The reply String carries what the caller needs to
			// start payment.
			HashMap<String, String> mMap = baseHashMap("api_order_alipaycharge");
			mMap.put("userid", userid);
			mMap.put("setid", setid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		
		/**
		 * 提交银行卡实现提现功能
		 * 
		 * @param userid
		 * @param setid
		 * @param bankcard
		 * @param bankname
		 * @param username
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_integral_money(String userid,String setid,String bankcard,String bankname,String username)throws Exception {
			// Same bank fields as api_get_money, but the amount is chosen through setid, not a
			// money string.
			HashMap<String, String> mMap = baseHashMap("api_integral_money");
			mMap.put("userid", userid);
			mMap.put("bankcard", bankcard);
			mMap.put("bankname", bankname);
			mMap.put("username", username);
			mMap.put("setid", setid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 获取用户鑫读点和金额
		 * 
		 * @param userid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<DougetMoneyById> api_user_getmoneybyid(String userid)throws Exception {
			// Balance and points for one user, parsed into a DougetMoneyById object.
			HashMap<String, String> mMap = baseHashMap("api_user_getmoneybyid");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<DougetMoneyById>().fromJson(content,  new TypeToken<ZHResponse<DougetMoneyById>>() {});
		}
		
		/**
		 * 点名接口
		 * 
		 * @param type 1迟到  2请假  3缺席
		 * @param classid 班级ID
		 * @param teacherid 返回给老师的ID
		 * @param stuedentid1 学生ID,可不传
		 * @param stuedentid2 可不传
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> sy_rollcall_add(String type, String classid,String teacherid,
				String stuedentid1, String stuedentid2)throws Exception {
			// The student keys are spelled "stuedentid1" and "stuedentid2" and must stay that way.
			// Each is sent only when non-empty.
			HashMap<String, String> mMap = baseHashMap("sy_rollcall_add");
			mMap.put("type", type);
			mMap.put("classid", classid);
			mMap.put("teacherid", teacherid);
			if(!MyTextUtils.isNullorEmpty(stuedentid1)){
				mMap.put("stuedentid1", stuedentid1); 
			}
			if(!MyTextUtils.isNullorEmpty(stuedentid2)){
				mMap.put("stuedentid2", stuedentid2); 
			}
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 获取老师班级信息接口
		 * 
		 * @param teacherid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<ClasslistData>> sy_rollcall_classlist(String teacherid)throws Exception {
			// Only teacherid is sent. The reply is a non-paged list of ClasslistData.
			HashMap<String, String> mMap = baseHashMap("sy_rollcall_classlist");
			mMap.put("teacherid", teacherid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<ClasslistData>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<ClasslistData>>>() {});
		}
		
		/**
		 * 获取该班级的所有学生
		 * 
		 * @param classid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Classlist_studentListData>> sy_rollcall_studentlist(String classid)throws Exception {
			// All students of one class, with no paging fields, parsed as a ZHResponseList.
			HashMap<String, String> mMap = baseHashMap("sy_rollcall_studentlist");
			mMap.put("classid", classid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Classlist_studentListData>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<Classlist_studentListData>>>() {});
		}
		
		
		/**
		 * 考勤根据班级ID，日期和类型查询考情信息和
		 * 
		 * @param userid
		 * @param type  类型ID： 1.迟到  2.请假  3.缺席
		 * @param date  日期
		 * @param classid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<StudentAttendance>> sy_rollcall_inlist(String userid,String type,String date,String  classid)throws Exception {
			// All four fields are always sent. date goes out in whatever text form the caller
			// supplies.
			HashMap<String, String> mMap = baseHashMap("sy_rollcall_inlist");
			mMap.put("userid", userid);
			mMap.put("type", type);
			mMap.put("date", date);
			mMap.put("classid", classid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<StudentAttendance>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<StudentAttendance>>>() {});
		}
		
		
		/**
		 * 获取该用户考情的月份车
		 * 
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<AttendanceMonth>> sy_rollcall_getmonth()throws Exception {
			// Takes no input and signs only the base fields.
			HashMap<String, String> mMap = baseHashMap("sy_rollcall_getmonth");
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<AttendanceMonth>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<AttendanceMonth>>>() {});
		}
		
		/**
		 * 赞话题
		 * 
		 * @param userid
		 * @param infoid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_praiseadd(String userid, String infoid)throws Exception {
			// Like and unlike send the same two fields to different server methods.
			HashMap<String, String> mMap = baseHashMap("api_info_praiseadd");
			mMap.put("userid", userid);
			mMap.put("infoid", infoid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 删除赞话题
		 * 
		 * @param userid
		 * @param infoid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_praisedel( String userid, String infoid)
				throws Exception {
			// Reverses api_info_praiseadd for the same userid and infoid pair.
			HashMap<String, String> mMap = baseHashMap("api_info_praisedel");
			mMap.put("userid", userid);
			mMap.put("infoid", infoid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		/**
		 * 通知公告家长查看列表
		 * 
		 * @param userid
		 * @param type
		 * @param classid
		 * @param key
		 * @param isread
		 * @param isfinish
		 * @param startday
		 * @param endday
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_list2(String userid,String type,String classid,
				String key,String isread,String isfinish,String startday,String endday,String pageno,String pagesize)
				throws Exception {
			// Same optional-filter handling as api_info_classlist, but sent to api_info_list2 for
			// the parent's view.
			HashMap<String, String> mMap = baseHashMap("api_info_list2");
			mMap.put("userid", userid);
			mMap.put("type", type);
			if(!MyTextUtils.isNullorEmpty(classid)){
				mMap.put("classid", classid);
			}
			if(!MyTextUtils.isNullorEmpty(key)){
				mMap.put("key", key);
			}
			if(!MyTextUtils.isNullorEmpty(startday)){
				mMap.put("startday", startday);
			}
			if(!MyTextUtils.isNullorEmpty(endday)){
				mMap.put("endday", endday);
			}
			if(!MyTextUtils.isNullorEmpty(isread)){
				mMap.put("isread", isread);
			}
			if(!MyTextUtils.isNullorEmpty(isfinish)){
				mMap.put("isfinish", isfinish);
			}
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		/**
		 * 添加收藏话题
		 * 
		 * @param userid
		 * @param infoid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_collectionadd( String userid, String infoid)
				throws Exception {
			// Favorite and unfavorite send the same userid and infoid pair to different server
			// methods.
			HashMap<String, String> mMap = baseHashMap("api_info_collectionadd");
			mMap.put("userid", userid);
			mMap.put("infoid", infoid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 取消收藏话题
		 * 
		 * @param userid
		 * @param infoid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_collectiondel( String userid, String infoid)
				throws Exception {
			// Reverses api_info_collectionadd for the same userid and infoid pair.
			HashMap<String, String> mMap = baseHashMap("api_info_collectiondel");
			mMap.put("userid", userid);
			mMap.put("infoid", infoid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
		/**
		 * 添加话题评论 
		 * 
		 * @param userid
		 * @param infoid
		 * @param parentid  0：回复给公告 非0：回复评论的ID
		 * @param touserid
		 * @param scontent
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_replyadd(String userid, String infoid,String parentid,String touserid,String scontent)
				throws Exception {
			// All five fields are always sent. parentid chooses between a reply to the notice
			// itself and a reply to a comment.
			HashMap<String, String> mMap = baseHashMap("api_info_replyadd");
			mMap.put("userid", userid);
			mMap.put("infoid", infoid);
			mMap.put("parentid", parentid);
			mMap.put("touserid", touserid);
			mMap.put("scontent", scontent);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}

		/**
		 * 删除评论
		 * 
		 * @param userid
		 * @param replyid
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<String> api_info_replydel(String userid,String replyid)
				throws Exception {
			// Deletes one comment, identified by replyid, for the given user.
			HashMap<String, String> mMap = baseHashMap("api_info_replydel");
			mMap.put("userid", userid);
			mMap.put("replyid", replyid);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}	
		
		
		/**
		 * 收藏列表
		 * 
		 * @param userid
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_collectionlist(String userid,String pageno,String pagesize)
				throws Exception {
			// Paged list of the user's favorites, parsed as Homework entries.
			HashMap<String, String> mMap = baseHashMap("api_info_collectionlist");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		/**
		 * 获取发布信息列表
		 * 
		 * @param userid
		 * @param type//0所有 3：校园通知 6：作业 
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Homework>> api_info_listbyuser(String userid,String type, String pageno, String pagesize) throws Exception {
			// The user id is sent under "createuserid", so the list holds items the user
			// published.
			HashMap<String, String> mMap = baseHashMap("api_info_listbyuser");
			mMap.put("createuserid", userid);
			mMap.put("type", type);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Homework>>().fromJson(content, 
					new TypeToken<ZHResponseList<ArrayList<Homework>>>() {});
		}
		
		
		/**
		 * Goes to the server method api_get_friend, not one named after sy_get_friend. It signs
		 * with mode 0 and parses a list of UserInfo.
		 */
		public static ZHResponseList<ArrayList<UserInfo>> sy_get_friend(String userid)throws Exception {
			HashMap<String, String> mMap = baseHashMap("api_get_friend");
			mMap.put("userid", userid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserInfo>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserInfo>>>() {});
		}
		
		
		/**
		 * 商城商品列表
		 * @param typeid
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		public static ZHResponseList<ArrayList<Goods>> sy_product_infolist(String typeid,String pageno,String pagesize)throws Exception {
			// Paged products filtered by typeid, signed with mode 0.
			HashMap<String, String> mMap = baseHashMap("sy_product_infolist");
			mMap.put("typeid", typeid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Goods>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<Goods>>>() {});
		}
				
		/**
		 * 商品详情
		 * @param productid
		 * @return
		 * @throws Exception
		 */
		
		public static ZHResponseList<ArrayList<Goods>> sy_product_info(String productid)throws Exception {
			// A single product lookup, still parsed as a list of Goods.
			HashMap<String, String> mMap = baseHashMap("sy_product_info");
			mMap.put("productid", productid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Goods>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<Goods>>>() {});
		}
		
		/**
		 * 订单列表
		 * @param userid
		 * @param pageno
		 * @param pagesize
		 * @return
		 * @throws Exception
		 */
		
		public static ZHResponseList<ArrayList<Order>> sy_order_infolist(String userid,String pageno,String pagesize)throws Exception {
			// Paged orders for one user, parsed into the Order type from the task package.
			HashMap<String, String> mMap = baseHashMap("sy_order_infolist");
			mMap.put("userid", userid);
			mMap.put("pageno", pageno);
			mMap.put("pagesize", pagesize);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Order>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<Order>>>() {});
		}
		
		
		/**
		 * The friends_id argument is sent under the key "groupfriend". groupid and userid are
		 * always sent, and the call signs with mode 1.
		 */
		public static ZHResponseList<ArrayList<UserInfo>> api_get_groupfriend(String userid,String groupid,String friends_id)throws Exception {
			HashMap<String, String> mMap = baseHashMap("api_get_groupfriend");
			mMap.put("userid", userid);
			mMap.put("groupid", groupid);
			mMap.put("groupfriend", friends_id);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<UserInfo>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<UserInfo>>>() {});
		}
		
		/**
		 * 添加物品到购物车
		 * 
		 * @param userid
		 * @param productid
		 * @param num
		 * @return
		 * @throws Exception
		 */
		public static ZHResponse<ArrayList<GoodsCart>> sy_order_trolleysadd(String userid,String productid,String num
				)throws Exception {
			// num is sent as a string with no range check. The reply is the cart contents as a
			// list of GoodsCart.
			HashMap<String, String> mMap = baseHashMap("sy_order_trolleysadd");
			mMap.put("userid", userid);
			mMap.put("productid", productid);
			mMap.put("num", num);
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<ArrayList<GoodsCart>>().fromJson(content,  new TypeToken<ZHResponse<ArrayList<GoodsCart>>>() {});
		}
		/**
		 * 提交购物车
		 * 
		 * @param userid
		 * @param details
		 * @param mobile
		 * @param name
		 * @param remark
		 * @param zipcode
		 * @return
		 * @throws Exception
		 */
		
		public static ZHResponse<String> sy_order_add(String userid,String details,String mobile,String name,
				String remark,String zipcode
				)throws Exception {
			// details is always sent, while the four contact fields are sent only when non-empty.
			HashMap<String, String> mMap = baseHashMap("sy_order_add");
			mMap.put("userid", userid);
			mMap.put("details", details);
			
			if(!MyTextUtils.isNullorEmpty(mobile)){
				mMap.put("mobile", mobile);
			}
			if(!MyTextUtils.isNullorEmpty(name)){
				mMap.put("name", name);
			}
			if(!MyTextUtils.isNullorEmpty(remark)){
				mMap.put("remark", remark);
			}
			if(!MyTextUtils.isNullorEmpty(zipcode)){
				mMap.put("zipcode", zipcode);
			}
			mMap.put("sign", UtilSign.doSign(mMap, 1));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponse<String>().fromJson(content,  new TypeToken<ZHResponse<String>>() {});
		}
		
	   /**
	    * 商品详情列表
	    * @param userid
	    * @param orderid
	    * @return
	    * @throws Exception
	    */
		public static ZHResponseList<ArrayList<Order>> sy_order_detaillist(String userid,String orderid
				)throws Exception {
			// Order lines for one order, with no paging fields, signed with mode 0.
			HashMap<String, String> mMap = baseHashMap("sy_order_detaillist");
			mMap.put("userid", userid);
			mMap.put("orderid", orderid);
			mMap.put("sign", UtilSign.doSign(mMap, 0));
			String content = mHttpUtil.doGet("http://api.campus-app.example/Server/default.aspx", mMap);
			return new ZHResponseList<ArrayList<Order>>().fromJson(content,  new TypeToken<ZHResponseList<ArrayList<Order>>>() {});
		}
}
