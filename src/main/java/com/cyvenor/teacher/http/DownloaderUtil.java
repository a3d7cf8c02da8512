/*
 * Collects server addresses and operation names as public static final String constants, with no
 * methods and no state. Two kinds of value appear: absolute http URLs on several hosts, and bare
 * names with no scheme or slash, most starting with "api_" or "sy_", listed after the single
 * endpoint URL held in Interface. Because each constant is initialised from a literal, Java treats
 * it as a compile-time constant and copies its value into every class that reads it, so a changed
 * value reaches those classes only after they are recompiled too.
 */
package com.cyvenor.teacher.http;

/**
 * Acts only as a namespace: every member is static, so nothing needs an instance, and no
 * constructor is declared, leaving Java's default public one. Several pairs of fields share one
 * value, for example user_info_by_mobile and api_user_getinfobymobile, or sy_calllist_add_by_id
 * and sy_calllist_add; they are separate constants, so editing one leaves its twin unchanged.
 */
public class DownloaderUtil {
    /**
     * Base address of the API host, ending in a slash. The full URLs on this host further down,
     * such as Interface and service_agreement_url, are written out as literals rather than built
     * from this field, so changing it moves none of them.
     */
    public static final String header = "http://api.app.example/";

    public static final String up_file_url = "http://file.app.example/images.aspx?fileid=";
    /**
     * Root of the file host with a trailing slash. The other file-host addresses here
     * (up_file_url, file_url, app_Logo, USER_UP_LOGO) repeat the host in full instead of extending
     * this value, so the host name sits in five literals that must change together.
     */
    public static final String test_file_url = "http://file.app.example/";
    /**
     * Same literal as USER_UP_LOGO declared in the user section. The two are independent fields,
     * so code reading one and code reading the other reach the same service only while both
     * literals match.
     */
    public static final String file_url = "http://file.app.example/imgdb.asmx";
    /**
     * Fixed address of one image on the file host with no query part, so unlike up_file_url it is
     * complete as stored and needs nothing appended.
     */
    public static final String app_Logo = "http://file.app.example/Logo/app_icon.png";
    /**
     * Same page as app_dowload further down, which adds a query string after a "?" while this
     * field has none. Moving the page means editing both literals, since neither is derived from
     * the other.
     */
    public static final String dowload_str = "http://admin.app.example/DownloadAPP.aspx";

    /****************************************************************************
     * 新云平台接口
     ****************************************************************************/

    //云平台接口
    public static final String Interface = "http://api.app.example/Server/default.aspx";

    /**
     * 用户接口
     */
    //根据手机号找回密码
    public static final String foget_password = "api_user_repass";

    //修改密码
    public static final String modify_password = "api_user_changepass";

    //退出登录
    public static final String exit_app = "api_user_logout";

    //上传图片获取fileID
    public static final String Test_file = "InsertfileInfo";

    //上传头像到数据库
    public static final String USER_UP_LOGO = "http://file.app.example/imgdb.asmx";

    //添加图片
    public static final String api_add_basepic = "api_add_basepic";

    //获取验证码
    public static final String code_get_url = "api_verifycode_get";

    //验证码验证接口
    public static final String api_verifycode_verify = "api_verifycode_verify";

    //用户注册
    public static final String register_url = "api_user_register";

    //用户登录
    public static final String login_url = "api_user_login";

    //用户切换身份
    public static final String switchIdentity_url = "api_user_logintype";

    //检查手机是否已经被使用
    public static final String mobileHasexist_url = "api_mobile_ishave";

    //获取用户信息
    public static final String user_info_by_id = "api_user_getinfobyid";

    //根据手机号获取用户信息
    public static final String user_info_by_mobile = "api_user_getinfobymobile";

    //根据手机号获取用户信息
    public static final String api_user_getinfobymobile = "api_user_getinfobymobile";

    //修改个人资料
    public static final String user_edit_info = "api_user_edit";

    //修改用户头像
    public static final String user_edit_logo = "api_userlogo_edit";

    //添加/修改个人好友
    public static final String user_friend_edit = "api_userfriend_edit";

    //添加/修改个人好友
    public static final String api_userfriend_edit2 = "api_userfriend_edit2";

    //删除修改个人黑名单
    public static final String user_black_friend_edit = "api_userblack_edit";

    //根据用户编号获取个人好友列表
    public static final String sy_get_friend = "api_get_friend";

    //根据用户编号获取群好友列表
    public static final String api_get_groupfriend = "api_get_groupfriend";

    //编辑群
    public static final String api_usergroup_edit = "api_usergroup_edit";

    //编辑群成员
    public static final String api_usergroup_useredit = "api_usergroup_useredit";

    //添加通话信息
    public static final String sy_calllist_add_by_id = "api_calllist_add";


    /**************************************用户信息接口************************************/

    //根据用户编号获取资金账户余额
    public static final String api_get_money = "api_get_money";

    //根据用户编号获取云豆账户余额
    public static final String api_get_lastmoney = "api_get_lastmoney";

    //根据用户编号获取用户状态
    public static final String api_user_status = "api_user_status";

    /**************************************班级接口************************************/

    //编辑班级信息
    public static final String api_class_edit = "api_class_edit";

    //班级查询
    public static final String api_class_search = "api_class_search";

    //班级转让
    public static final String api_class_transference = "api_class_transference";

    //班级下搜索老师	
    public static final String api_classgraders_search = "api_classgraders_search";

    /**************************************用户查看班级信息接口************************************/
    //查询单个班级
    public static final String getClass_url = "api_classone_search";


    /**************************************星级接口************************************/
    //星级列表
    public static final String api_starlevel_list = "api_starlevel_list";

    /**************************************科目信息接口************************************/

    //获取所有科目信息
    public static final String api_course_list = "api_course_list";


    /****************************************************************************
     * 旧版接口
     *****************************************************************************/
    //获取课程列表
    public static final String curriculum_url_before = "http://teacher.app.example/classcourse/classCourse.aspx?";

    //积分说明
    public static final String jifen_shuoming = "http://api.app.example/about/jfzhmx/jfzhmx.htm";
    //问一问使用说明
    public static final String wenyiwen_shiyong_shouming = "http://api.app.example/about/wywsysm/wywsysm.htm";


    /****************************************************************************
     * 业务接口
     ****************************************************************************/

    /**
     * 上课
     */
    //授课班级列表
    public static final String api_classtearch_list = "api_classtearch_list";

    //添加授课班级
    public static final String api_classtearch_add = "api_classtearch_add";

    //同意授课班级
    public static final String api_classtearch_via = "api_classtearch_via";

    //解除授课班级
    public static final String api_classtearch_delete = "api_classtearch_delete";

    //修改授课名称
    public static final String api_classtearch_edit = "api_classtearch_edit";

    //学生列表
    public static final String api_teacherstu_list = "api_teacherstu_list";

    //班级成员
    public static final String api_classstudent_list = "api_classstudent_list";

    //添加班级成员
    public static final String api_classstudent_add = "api_classstudent_add";

    //同意班级成员
    public static final String api_classstudent_via = "api_classstudent_via";

    //解除班级成员
    public static final String api_classstudent_delete = "api_classstudent_delete";

    //获取授课班级科目
    public static final String api_classcourse_list = "api_classcourse_list";

    //添加授课班级科目
    public static final String api_classcourse_edit = "api_classcourse_edit";

    /**
     * 问题
     */
    //问题列表
    public static final String api_question_list = "api_question_list";

    //答案列表
    public static final String api_answer_list = "api_answer_list";
    
     //答案支付
    public static final String api_answer_pay = "api_answer_pay";
    
    //添加答案
    public static final String api_answer_add = "api_answer_add";

    /**
     * 上报
     */
    //学生信息列表
    public static final String api_info_liststudent = "api_info_liststudent2";
    //添加通话信息		
    public static final String sy_calllist_add = "api_calllist_add";

    //接听电话列表	
    public static final String api_call_usercalllist = "api_call_usercalllist";

    //根据编号获取接听情况	
    public static final String api_callinfo_byuserid = "api_callinfo_byuserid";

    //问题列表
    public static final String api_info_list = "api_info_list";

    //问题列表
    public static final String api_info_list2 = "api_info_list2";

    //问题详情
    public static final String api_info_get = "api_info_get";

    //反转后的信息列表
    public static final String api_info_listbyuser = "api_info_listbyuser";

    //问题添加
    public static final String api_info_add = "api_info_add";

    //问题删除
    public static final String api_info_delete = "api_info_delete";

    //问题点赞
    public static final String api_info_praiseadd = "api_info_praiseadd";

    //问题取消点赞
    public static final String api_info_praisedel = "api_info_praisedel";

    //问题回复
    public static final String api_info_replyadd = "api_info_replyadd";

    //问题回复取消
    public static final String api_info_replydel = "api_info_replydel";

    //问题完成
    public static final String api_info_isfinish = "api_info_isfinish";

    //问题已读
    public static final String api_info_isread = "api_info_isread";

    //根据学生获取信息
    public static final String api_info_getbystudent = "api_info_getbystudent";

    //添加问题收藏
    public static final String api_info_collectionadd = "api_info_collectionadd";

    //删除问题收藏
    public static final String api_info_collectiondel = "api_info_collectiondel";

    //收藏问题列表
    public static final String api_info_collectionlist = "api_info_collectionlist";

    //学生家长交流
    //家长老师
    public static final String api_studentparent_list = "api_studentparent_list";

    //家长列表
    public static final String api_parentstudent_list = "api_parentstudent_list";

    //添加家长关系
    public static final String api_parentstudent_add = "api_parentstudent_add";

    //同意家长关系
    public static final String api_parentstudent_via = "api_parentstudent_via";

    //解除家长关系
    public static final String api_parentstudent_delete = "api_parentstudent_delete";

    //编辑父母信息
    public static final String api_parent_edit = "api_parent_edit";

    //编辑学生信息
    public static final String api_student_edit = "api_student_edit";

    //搜索学生
    public static final String api_student_search = "api_student_search";

    /**
     * 个人信息
     */

    //编辑老师信息
    public static final String api_teacher_edit = "api_teacher_edit";

    //编辑手机信息
    public static final String api_usermobile_edit = "api_usermobile_edit";

    //获取手机信息
    public static final String api_getcustomermobile_list = "api_getcustomermobile_list";

    //获取用户科目
    public static final String api_usercourse_list = "api_usercourse_list";

    //获取所有科目
    public static final String api_wywcourse_list = "api_wywcourse_list";

    //添加用户科目
    public static final String api_usercourse_edit = "api_usercourse_edit";

    //个人积分
    public static final String api_integral_money = "api_integral_money";

    //积分列表
    public static final String api_integral_list = "api_integral_list";

    //个人资金
    public static final String api_personal_money = "api_personal_money";

    //资金列表
    public static final String api_money_list = "api_money_list";

    //消费记录
    public static final String api_money_commom = "api_money_commom";

    //积分转资金
    public static final String api_get_integaltomoney = "api_get_integaltomoney";

    //资金转积分
    public static final String api_get_moneytointegal = "api_get_moneytointegal";

    //首页图片
    public static final String api_startpic_list = "api_startpic_list";

    //版本信息
    public static final String api_version = "api_version";

    //根据用户编号获取云豆
    public static final String api_user_getmoneybyid = "api_user_getmoneybyid";

    //签到
    public static final String api_user_sign = "api_user_sign";

    /**
     * 假条
     */

    //假条列表
    public static final String api_leave_typelist = "api_leave_typelist";

    //获取学生假条
    public static final String api_leave_bystudent = "api_leave_bystudent";
    
    //老师查看假条
    public static final String api_leave_byclass = "api_leave_byclass";

    //请假
    public static final String api_leave_add = "api_leave_add";

    /**
     * 签到
     */

    //班级列表
    public static final String sy_rollcall_classlist = "sy_rollcall_classlist";

    //签到情况
    public static final String sy_rollcall_inlist = "sy_rollcall_inlist";

    //班级学生
    public static final String sy_rollcall_studentlist = "sy_rollcall_studentlist";

    //签到情况
    public static final String sy_rollcall_getmonth = "sy_rollcall_getmonth";

    //签到
    public static final String sy_rollcall_add = "sy_rollcall_add";

    /**
     * 通知
     */

    //班级信息列表
    public static final String api_info_classlist = "api_info_classlist";

    //通知列表
    public static final String api_notice_list = "api_notice_list";

    //通知详情
    public static final String api_notice_get = "api_notice_get";


    /****************************************************************************
     * 商铺接口
     ****************************************************************************/

    /**
     * 商品
     */
    //商品分类列表
    public static final String sy_product_typelist = "sy_product_typelist";

    //商品列表
    public static final String sy_product_infolist = "sy_product_infolist";

    //商品详情
    public static final String sy_product_info = "sy_product_info";

    /**
     * 购物车
     */
    //购物车
    public static final String sy_order_trolleyslist = "sy_order_trolleyslist";

    //添加购物车
    public static final String sy_order_trolleysadd = "sy_order_trolleysadd";

    //删除购物车
    public static final String sy_order_trolleysdelete = "sy_order_trolleysdelete";

    /**
     * 订单
     */
    //订单
    public static final String sy_order_infolist = "sy_order_infolist";

    //订单详情列表
    public static final String sy_order_detaillist = "sy_order_detaillist";

    //添加订单
    public static final String sy_order_add = "sy_order_add";

    /**
     * 订单状态
     */
    //支付宝签名
    public static final String api_order_alipaypay = "api_order_alipaypay";
    
    //支付宝充值
    public static final String api_order_alipaycharge = "api_order_alipaycharge";

    //订单完成
    public static final String api_order_payok = "api_order_payok";

    /****************************************************************************
     * 网页
     ****************************************************************************/
    // 问题反馈
    public static final String api_feedback_add = "api_feedback_add";

    // 服务协议
    public static final String service_agreement_url = "http://api.app.example/ServiceProtocols.aspx";

    // 用户说明
    public static final String user_shuoming_url = "http://api.app.example/HelpEverybody.aspx";

    // 隐私协议
    public static final String privacy_policy_url = "http://api.app.example/PrivacyClause.aspx";

    // 帮助
    public static final String help_web_url = "http://api.app.example/contactus.aspx";


    /**
     * 网页分享
     */

    public static final String app_dowload = "http://admin.app.example/DownloadAPP.aspx?<**>";

    /**
     * Differs from help_web_url only in the letter case of the page name ("ContactUs" against
     * "contactus"). As Java strings they are unequal, so equals between them returns false
     * whatever the server does with the two paths.
     */
    public static final String contactus_url = "http://api.app.example/ContactUs.aspx";

    /**
     * 问一问服务协议
     */
    public static final String wenyiwen_service_agreement_url = "http://api.app.example/about/wywsyxy/wywsyxy.htm";

    /**
     * 家长账户说明
     */
    public static final String zhanghu_shouming_jz = "http://api.app.example/about/wdzh/wdzh_jz.htm";

    /**
     * 老师账户说明
     */
    public static final String zhanghu_shouming_ls = "http://api.app.example/about/wdzh/wdzh_ls.htm";

    /**
     * 使用说明页面
     */
    public static final String directions1 = "http://api.app.example/about/bjglzbzrdynxqx/bjglzbzrdynxqx.htm";

    /**
     * Like directions1, the value follows the pattern about/X/X.htm on the API host, where the
     * folder and the page file share one name; renaming a page means changing both parts.
     */
    public static final String directions2 = "http://api.app.example/about/bzrrhcjbj/bzrrhcjbj.htm";

    /**
     * One of a run from directions1 to directions10 with no gap in the numbering; the number
     * exists only in the field name and does not appear in the URL.
     */
    public static final String directions3 = "http://api.app.example/about/bzrrhpzlsjrbj/bzrrhpzlsjrbj.htm";

    /**
     * Plain static page with no query string, so the literal is a complete address as stored.
     */
    public static final String directions4 = "http://api.app.example/about/jzrhjrbj/jzrhjrbj.htm";

    /**
     * Written with the full host rather than built from header, so it stays on api.app.example
     * even if header is changed.
     */
    public static final String directions5 = "http://api.app.example/about/rklsrhjrxybj/rklsrhjrxybj.htm";

    /**
     * Checked against the other nine, this path is distinct; none of the ten directions values
     * repeats another, so each field leads to its own page.
     */
    public static final String directions6 = "http://api.app.example/about/rhcjzh/rhcjzh.htm";

    /**
     * Uses the .htm extension, as do the other about pages such as jifen_shuoming, whereas the
     * pages in the web section above end in .aspx.
     */
    public static final String directions7 = "http://api.app.example/about/rhtjhy/rhtjhy.htm";

    public static final String directions8 = "http://api.app.example/about/xsjzrhcjxs/xsjzrhcjxs.htm";

    public static final String directions9 = "http://api.app.example/about/xsjzrhglxs/xsjzrhglxs.htm";

    /**
     * Ends the run at ten, and only this field has a two-digit number, so sorting the field names
     * as text would place it between directions1 and directions2.
     */
    public static final String directions10 = "http://api.app.example/about/tcsm/tcsm.htm";


    //提问接口
    public static final String api_problem_add = "api_problem_add";
    /**
     * Each name in this group equals its own field name letter for letter, starting with
     * api_problem_add above, so a search for the field also finds the literal.
     */
    public static final String api_problem_info = "api_problem_info";
    /**
     * First of three list names: this plain one, then ones ending in _parent and _teacher, each a
     * separate operation string with no shared prefix constant.
     */
    public static final String api_problem_list = "api_problem_list";
    /**
     * Differs from api_problem_list only by the _parent suffix, so choosing between the list
     * variants means choosing which constant is read.
     */
    public static final String api_problem_list_parent = "api_problem_list_parent";
    public static final String api_problem_list_teacher = "api_problem_list_teacher";
    /**
     * Last of the problem group; its value matches its field name exactly, like the other five in
     * the group.
     */
    public static final String api_problem_se_teacher = "api_problem_se_teacher";

    //抢答
    public static final String api_answer_seckill = "api_answer_seckill";
}
