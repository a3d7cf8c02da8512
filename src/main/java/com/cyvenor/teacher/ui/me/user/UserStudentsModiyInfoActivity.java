/*
 * Opens the child form in edit mode by packing a child's current values into the Intent.
 */
package com.cyvenor.teacher.ui.me.user;

import android.content.Context;
import android.content.Intent;

import com.cyvenor.teacher.model.UserStudentsManagementData;

/**
 * 修改孩子信息（孩子管理页的"编辑"）：姓名、性别、生日、与孩子的关系，用 api_student_edit 保存。
 * 与添加孩子是同一页（UserTiShiCreateStudentsActivity），Intent 带上孩子时是修改。
 * 保存成功返回 UserStudentsManagementActivity.modify_student，孩子管理页收到后重新读取。
 */
public class UserStudentsModiyInfoActivity extends UserTiShiCreateStudentsActivity {

	/**
	 * 传入要修改的孩子
	 */
	public static Intent getIntent(Context mContext, UserStudentsManagementData data) {
		Intent mIntent = new Intent(mContext, UserStudentsModiyInfoActivity.class);
		// The "userid" extra is what switches UserTiShiCreateStudentsActivity into edit mode, and
		// every key name here must match the ones its setData reads.
		mIntent.putExtra("userid", data.getUserid());
		mIntent.putExtra("username", data.getUsername());
		mIntent.putExtra("sex", data.getSex());
		mIntent.putExtra("birthday", data.getBirthday());
		mIntent.putExtra("relation", data.getRelation());
		return mIntent;
	}
}
