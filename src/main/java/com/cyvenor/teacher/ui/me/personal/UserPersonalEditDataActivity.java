package com.cyvenor.teacher.ui.me.personal;

/**
 * 家长编辑个人资料（个人资料页的"编辑"）：与老师的编辑页相同，姓名、性别、生日，用 api_user_edit 保存。
 */
public class UserPersonalEditDataActivity extends TeacherPersonalEditDataActivity {
}
