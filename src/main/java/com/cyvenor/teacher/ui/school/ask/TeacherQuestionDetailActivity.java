/*
 * Shows one question with its answers and lets a teacher post an answer as text or as a photo. On
 * creation the activity fetches the question detail, turns it into a list header, then loads
 * answer pages into the pull-to-refresh list, with pull-down reloading page one and pull-up
 * fetching the next page. A text answer is sent directly; a photo answer goes from the picture
 * chooser to the camera or gallery, then through onActivityResult to a confirm popup and a base64
 * upload, and only after the upload returns a file id is the answer sent. Shared fields such as
 * picture, fileUri, list_file_id and failCount carry state between these asynchronous callbacks,
 * so their order matters.
 */
package com.cyvenor.teacher.ui.school.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenor.teacher.adapter.TeacherAnswerAdapter;
import com.cyvenor.teacher.event.MyEvent;
import com.cyvenor.teacher.model.AnserData;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.model.UserAskData;
import com.cyvenor.teacher.popupwindow.PopupWindow_Ask_AddAnswer;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.AnswerAskAsync;
import com.cyvenor.teacher.task.GetAskAnswerListAsync;
import com.cyvenor.teacher.task.GetQuestionDetailAsync;
import com.cyvenor.teacher.task.UpFileAsync;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.widget.CircleImageView;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeacherQuestionDetailActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, GetAskAnswerListAsync.OnGetAskAnswerListSubListener,
		AnswerAskAsync.OnAnswerAskSubListener, PopupWindow_ChoosePicture.OnImageTypeClickListener, UpFileAsync.OnUpFileListener,PopupWindow_Ask_AddAnswer.OnAnswerSubmitListener,TextWatcher,
		GetQuestionDetailAsync.OnGetQuestionDetailSubListener{
	
	private final String  mPageName = "TeacherAskListActivity";
	
	private PullToRefreshListView mListview;
	TeacherAnswerAdapter mAdapter;
	/**
	 * Overlay panels for error, empty and loading states; while any of them is visible, isGetData
	 * blocks paging requests.
	 */
	private LinearLayout linear_loading,linear_noData,linear_erro;
	private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;//图片选择弹出框
	private PopupWindow_Ask_AddAnswer mPopupWindow_Ask_AddAnswer;
	/**
	 * True until a non-empty answer page arrives; it decides whether an empty or failed result
	 * shows the overlay panels or only a toast or dialog.
	 */
	private boolean isFirstLoding = true;
	private String mLastPostID;
	/**
	 * Last page index reported by the server, used by pull-up when the adapter count is not a
	 * multiple of 20.
	 */
	private int mLoadedPage = 0;
	private View mHeadView = null;
	String mPageSize = "20";
	EditText edit_message;
	UserAskData userAskData = null;
	LinearLayout layout_ask;
	/**
	 * Ids of uploaded images, joined by MyTextUtils.listToString and sent with every answer
	 * submission.
	 */
	private List<String> list_file_id = new ArrayList<String>();
	//相机
	private static final int CAMERA_ACTIVITY_REQUEST = 1;
	private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
	private String picture = null;
	/**
	 * Target of the camera capture, kept in the saved state because this activity may be recreated
	 * while the camera is open.
	 */
	private Uri fileUri;
	/**
	 * Upload failures since the last submit tap; reset in OnAnswerSubmitClick and compared with 3
	 * in onUpFileComplete.
	 */
	private int failCount = 0;
	ProgressDialog mDialogUP = null;
	private TextView tv_answers_number;
	ProgressDialog mDialog = null;
	
	//获取ID,type
	public static Intent getIntent(Context mContext,String proid,String type){
		// Builds the launch intent; "proid" is read by search, the submit calls and paging, and
		// "type" by initAnswerShow.
		Intent mIntent = new Intent(mContext, TeacherQuestionDetailActivity.class);
		mIntent.putExtra("proid", proid);
		mIntent.putExtra("type", type);
		return mIntent;
		
	}
	
	//上传图片
	public void uppic(){
		// Reads the path stored in picture by onActivityResult, base64-encodes the file and
		// uploads it; the result comes back in onUpFileComplete.
		File imageFile = ImageUtil2.getimage(picture);
		try {
			file = Filetobase64.encodeBase64File(imageFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new UpFileAsync(getSupportFragmentManager(), this, this).execute(
				file, "dynamic", ".jpg");
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target so onActivityResult can still read the photo path after
		// recreation.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		setContentView(R.layout.ask_question_detail_teacher);
		init();
	
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause so each visible period is counted
		// once.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}
	
	
	
	
	/**
	 * Builds the views and listeners, then starts the first detail request; initAnswerShow needs
	 * layout_ask, and search needs mDialog, so both are set before those calls.
	 */
	public void init() {
		mDialog = ProgressDialog.makeDialog("正在获取数据...");
		((TextView)findViewById(R.id.title_text)).setText("问题详情");
		findViewById(R.id.back_iamge).setOnClickListener(this);
		mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(this, this);
		mPopupWindow_Ask_AddAnswer = new PopupWindow_Ask_AddAnswer(this, this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.image_photo).setOnClickListener(this);
		edit_message = (EditText)findViewById(R.id.edit_message);
		edit_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes the Enter key so the single-line answer box gets no newline and no
				// editor action.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		edit_message.addTextChangedListener(this);
		layout_ask = (LinearLayout)findViewById(R.id.layout_ask);
		//加载错误
		linear_erro = (LinearLayout) findViewById(R.id.linear_erro);
		// Tapping the error panel repeats the whole load from the question detail onward.
		linear_erro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				search(true);
				
			}
		});
		linear_noData = (LinearLayout) findViewById(R.id.linear_noData);
		linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
		mListview = (PullToRefreshListView)this.findViewById(R.id.listview);
		
		// BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(this);
		
		mAdapter = new TeacherAnswerAdapter(getSupportFragmentManager(), this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The first two list positions are treated as rows that are not answers, so
				// position 2 maps to adapter item 0.
				if(position>1){
					AnserData item = (AnserData) mAdapter.getItem(position-2);
					
				}
				
			}
		});
		initAnswerShow();
		search(true);
		
	}
	
	//根据type显示或隐藏回答栏
	public void initAnswerShow(){
		// Type "2" shows the reply bar and types "1" and "3" hide it; any other value leaves the
		// layout's own visibility.
		String type = getIntent().getStringExtra("type");
		if(type.equals("1")){
			layout_ask.setVisibility(View.GONE);
			
		}else if(type.equals("2")){
			layout_ask.setVisibility(View.VISIBLE);
		}else if(type.equals("3")){
			layout_ask.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Inflates a new header from the question data each time it is called;
	 * onGetQuestionDetailSubComplete removes the old header before adding this one.
	 */
	private View getheadView(final UserAskData mUserAskData) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_question_detail_head, null);

		DisplayImageOptions options = UnitUtils.imageSet(R.drawable.user_img,
				R.drawable.user_img, R.drawable.user_img);

		DisplayImageOptions optionsImage = UnitUtils.imageSet(
				R.drawable.ask_image_bg, R.drawable.ask_image_bg,
				R.drawable.ask_image_bg);

		CircleImageView user_image = (CircleImageView) view
				.findViewById(R.id.user_image);
		ImageLoader.getInstance().displayImage(
				"http://file.host.example/" + mUserAskData.getLogo(), user_image,
				options);
		
		TextView user_name_text = (TextView) view
				.findViewById(R.id.user_name_text);
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		TextView text_content = (TextView) view.findViewById(R.id.text_content);
		// The avatar text appears only when logotype is "0"; it then shows the last two characters
		// of the user name, so "abcd" gives "cd", and a shorter name is shown whole.
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getLogotype()) && mUserAskData.getLogotype().equals("0")) {
			if (!MyTextUtils.isNullorEmpty(mUserAskData.getUsername()) && mUserAskData.getUsername().length() >= 2) {
				user_name_text.setText(mUserAskData.getUsername().substring(mUserAskData.getUsername().length() - 2));
			} else {
				user_name_text.setText(mUserAskData.getUsername());
			}
		} else {
			user_name_text.setText("");
		}
		

		TextView text_name = (TextView) view.findViewById(R.id.text_name);

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getUsername())) {
			text_name.setText(mUserAskData.getUsername());
		}

		TextView text_price = (TextView) view.findViewById(R.id.text_price);

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getPrice())) {
			text_price.setText(mUserAskData.getPrice() + "云豆");
		}

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getTitle())) {
			text_title.setText(mUserAskData.getTitle());
		}

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getScontent())) {
			text_content.setVisibility(View.VISIBLE);
			text_content.setText(mUserAskData.getScontent());

		} else {
			text_content.setVisibility(View.GONE);
		}
		LinearLayout ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
		// Grade and course become small label TextViews, and each is added only when it is
		// present.
		ll_tags.removeAllViews();
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getGradername())) {
			TextView mtext = new TextView(this);
			mtext.setText(mUserAskData.getGradername());
			mtext.setTextSize(14);
			mtext.setTextColor(getResources().getColor(R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			ll_tags.addView(mtext);
		}
		if (!MyTextUtils.isNullorEmpty(mUserAskData.getCoursename())) {
			TextView mtext = new TextView(this);
			mtext.setText(mUserAskData.getCoursename());
			mtext.setTextSize(14);
			mtext.setTextColor(getResources().getColor(R.color.ask_item_label));
			mtext.setPadding(4, 0, 4, 0);
			ll_tags.addView(mtext);
		}

		TextView text_time = (TextView) view.findViewById(R.id.text_time);

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getJointime())) {
			// Keeps the first ten characters of the join time; a value of ten characters or fewer
			// leaves the field unset.
			if (mUserAskData.getJointime().length() > 10) {
				text_time.setText(mUserAskData.getJointime().substring(0, 10));
			}
		}

		// Kept as a field so onAnswerAskSubComplete can add one to the displayed count after a new
		// answer.
		tv_answers_number = (TextView) view.findViewById(R.id.tv_answers_number);

		if (!MyTextUtils.isNullorEmpty(mUserAskData.getAnswercount())) {
			tv_answers_number.setText(mUserAskData.getAnswercount());
		}

		ImageView image_question = (ImageView) view
				.findViewById(R.id.image_question);
		image_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The full-screen viewer gets a one-item list opened at index 0, with the same
				// file URL as the thumbnail.
				ArrayList<String> imgUrl = new ArrayList<String>();
				imgUrl.add("http://file.host.example/images.aspx?fileid="
						+ mUserAskData.getPic());

				PopupWindow_Image_Scan mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(
						TeacherQuestionDetailActivity.this, imgUrl, 0, 1);
				mPopupWindow_Image_Scan.showAtLocation((View) 
						findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
						UnitUtils.getStatusBarHeight(TeacherQuestionDetailActivity.this));
			}
		});
		ImageLoader.getInstance().displayImage(
				"http://file.host.example/images.aspx?fileid="
						+ mUserAskData.getPic(), image_question, optionsImage);
		return view;

	}
	
	//搜索问题详情
	public void search(boolean isSearch) {
		
		// The dialog shown here is dismissed later by the detail callback on failure or empty
		// data, or by the answer-list callback.
		mDialog.show(getSupportFragmentManager(), "ProgressDialog");
		
		// A new search resets the paging markers so the first result is treated as an initial
		// load.
		if (isSearch) {
			linear_noData.setVisibility(View.GONE);
			isFirstLoding = true;
			mLastPostID = "0";
		}
	
		// Only the detail is requested here; the answer list is requested from
		// onGetQuestionDetailSubComplete once the question is known.
		new GetQuestionDetailAsync(getSupportFragmentManager(), this, this, false)
		.execute(getIntent().getStringExtra("proid") ,UnitUtils.getUserId(this));
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		//选择图片
		case R.id.image_photo:
			// Hides the keyboard before the chooser popup opens at the bottom of the main view.
			SystemUtil.goneKey(this, edit_message);
			mPopupWindow_ChoosePicture.showAtLocation((View) 
					findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
			//关闭当前页面
		case R.id.back_iamge:
			finish();
			break;
		case R.id.btn_send:
		
			String content = edit_message.getText().toString().trim();
			// Rejects a submit only when there is no text and no uploaded image id; either one
			// alone is enough.
			if(list_file_id.size() == 0 && MyTextUtils.isNullorEmpty(content)){
				showError("请输入答案");
				return;
			}
			
			SystemUtil.goneKey(this, edit_message);
			//提交回答
			new AnswerAskAsync(getSupportFragmentManager(), this, this, true).execute(
					UnitUtils.getUserId(this), getIntent().getStringExtra("proid"),
					MyTextUtils.listToString(list_file_id), content);
			break;

		default:
			break;
		}
		
	}

	String file = "";
	/**
	 * Handles every answer-page result, from the initial load, pull-down and pull-up alike, and
	 * always ends the refresh animation and the progress dialog.
	 */
	@Override
	public void onGetAskAnswerListSubComplete(int result, String errorinfo,
			ArrayList<AnserData> mHomeWorkData, String PageIndex) {
		
if (result == 0) {
			
			linear_noData.setVisibility(View.GONE);
			linear_erro.setVisibility(View.GONE);
			linear_loading.setVisibility(View.GONE);
			
			if (mHomeWorkData != null) {
				if (mHomeWorkData.size() == 0) {
					
					// An empty first page, with no answer posted from this screen, clears the
					// list; any other empty page means the end of the data.
					if (isFirstLoding&&mAnserData==null) {
						mAdapter.setDatasource(mHomeWorkData);
						
					} else {
						Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					}
				} else {
					isFirstLoding = false;
					// Page "1" replaces the list and any other page is appended, so a pull-down
					// reload drops the pages loaded before it.
					AnserData data = mHomeWorkData.get(mHomeWorkData.size() - 1);
					mLastPostID = data.getProid();
					mLoadedPage = Integer.parseInt(PageIndex);
					if (PageIndex.equals("1")) {
						mAdapter.setDatasource(mHomeWorkData);
						
					} else {
						mAdapter.appendDatasource(mHomeWorkData);	
					}
					
					// A paystate of "2" puts the adapter into its finished mode; the flag is set
					// again on every non-empty page.
					if(userAskData.getPaystate().equals("2"))
					{
						mAdapter.setIsFinish(true);
					}else{
						mAdapter.setIsFinish(false);
					}

				}

			}

		}else{
			
			// The error panel appears only before any page has loaded; later failures only show
			// the dialog, so the loaded list stays visible.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}

			showError(errorinfo);
		}
		
		if(this != null&&mListview!=null)
		{
			mListview.onRefreshComplete();
		}
		
		if (mDialog != null) {
			mDialog.dismiss();
		}
		

	}

	void showError(String message) {
		DialogUtils.showEnsure(this, message, null);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			new GetAskAnswerListAsync(getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
					getIntent().getStringExtra("proid"), "1", mPageSize,
					UnitUtils.getUserId(this));
		} else {
			refreshView.onRefreshComplete();
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isGetData()) {
			int count = mAdapter.getCount();
			int pageIndex;
			// Picks the next page from the adapter count: 40 items gives page 40/20+1 = 3, 0 items
			// gives page 1, while 45 items falls back to mLoadedPage+1.
			if (count % 20 == 0) {
				pageIndex = count / 20 + 1;
			} else {
				pageIndex = mLoadedPage + 1;
			}
			new GetAskAnswerListAsync(getSupportFragmentManager(), this, this,
					!mListview.isRefreshing()).execute(
					getIntent().getStringExtra("proid"),
					String.valueOf(pageIndex), mPageSize,
					UnitUtils.getUserId(this));
		} else {
			refreshView.onRefreshComplete();
		}

		
	}
	
	/**
	 * True while the error, empty or loading panel is visible; both pull handlers then skip the
	 * request.
	 */
	public boolean isGetData() {
		if (linear_erro.getVisibility() == View.VISIBLE
				|| linear_noData.getVisibility() == View.VISIBLE
				|| linear_loading.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	ArrayList<AnserData> mAnserData = null;
	@Override
	public void onAnswerAskSubComplete(int result, String errorinfo,final ArrayList<AnserData> mAnserData) {
		if (result == 0) {
			this.mAnserData = mAnserData;
			if(mAnserData!=null){
				DialogUtils.showEnsure(this, errorinfo, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Adds one to the count shown in the header, for example "3" becomes "4";
						// it relies on the header having put a number in that view.
						tv_answers_number.setText(String.valueOf(Integer.parseInt(tv_answers_number.getText().toString())+1));
						//刷新当前问题详情列表
						mAdapter.appendDatasource(mAnserData);
						//清空文字
						edit_message.setText("");
						// The reply bar is hidden after a successful answer, and event 8 is posted
						// on the EventBus.
						layout_ask.setVisibility(View.GONE);
						EventBus.getDefault().post(new MyEvent(8));
						
					}
				});
			}

		}else {
			showError(errorinfo);
		}
		// Ends the dialog opened by OnAnswerSubmitClick for the photo path; the text path never
		// creates it.
		if (mDialogUP != null) {
			mDialogUP.dismiss();
		}
		
	}
	
	
	@Override
	public void OnItemClick(int firstType, Object firstObj, int secondType,
			Object secondObj) {
		
		// First type 1 opens the gallery and 2 opens the camera; other values are ignored.
		switch (firstType) {
		// 相册
		case 1:

			this.localImage();

			break;
		// 相机
		case 2:

			this.openCamera();

			break;
		default:
			break;
		}
		
	}

	// 打开本地相册
	private void localImage() {
		Intent getImage = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getImage, LOCALIMAGE_ACTIVITY_REQUEST);

	}

	private void openCamera() {

		// The camera writes the full image to fileUri; onActivityResult then reads the path from
		// that field, not from the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);

	}

	/** Create a file Uri for saving an image */
	private static Uri getOutputMediaFileUri() {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File mediaStorageDir = new File(dir, "cyvenor");

		// Create the storage directory if it does not exist
		Uri uri = null;
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return uri;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
				.format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		uri = Uri.fromFile(mediaFile);

		return uri;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAMERA_ACTIVITY_REQUEST) {
			// 相机
			if (resultCode == RESULT_OK) {

				try {
					// If fileUri is null, getPath throws and the catch shows the insert-SD-card
					// toast instead of the popup.
					picture = fileUri.getPath();
					Message message = handler.obtainMessage();
					message.what = 2;
					message.sendToTarget();
				} catch (Exception e) {
					Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
				}

			} else if (resultCode == RESULT_CANCELED) {
				// 取消
			} else {
				DialogUtils.showEnsure(this, "获取照片失败！", null);
				// 失败
			}

		} else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
			// 相册
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				// Resolves the picked content URI to a file path through the media DATA column,
				// because uppic works on a file path.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					try {
						getContentResolver();
						cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						picture = cursor.getString(columnIndex);
						Message message = handler.obtainMessage();
						message.what = 2;
						message.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The cursor is closed after the try block, so it is released even when
					// reading the path fails.
					cursor.close();
				}

			} else if (resultCode == RESULT_CANCELED) {
				// 取消
			} else {
				DialogUtils.showEnsure(this, "获取照片失败！", null);
				// 失败
			}

		}
	}
	
	
	/**
	 * Message 2 opens the add-answer popup with the chosen picture; sending it through the handler
	 * runs the popup on a later main-loop pass, after onActivityResult has returned.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				//图像选择成功，显示提交回答弹出框

				mPopupWindow_Ask_AddAnswer.showAtLocation((View) 
						findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mPopupWindow_Ask_AddAnswer.setData(picture);

				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public void onUpFileComplete(int result, String errorinfo,
			FileInfo mFileInfo) {
		
		// A successful upload adds the new file id and then submits the answer with the current
		// text and every stored id.
		if (result == 0) {
			LogUtil.e("devlog----","文件id"+mFileInfo.getId());

			String fileId = mFileInfo.getId();
			list_file_id.add(fileId);
			String content = edit_message.getText().toString().trim();
			//文件上传成功，提交回答
			new AnswerAskAsync(getSupportFragmentManager(), this, this, false).execute(
					UnitUtils.getUserId(this), getIntent().getStringExtra("proid"),
					MyTextUtils.listToString(list_file_id), content);

		} else {
			// Each failure retries the upload until the third one, so one submit makes at most
			// three attempts; the third shows the error and closes the progress dialog.
			failCount++;
			if (failCount == 3) {
				showError(errorinfo);
				if (mDialogUP != null) {
					mDialogUP.dismiss();
				}
				findViewById(R.id.btn_pay).setEnabled(true);

			} else {
				uppic();
			}

		}
	}


	@Override
	public void OnAnswerSubmitClick() {
		
		// Resets the retry counter and opens the progress dialog, then starts the upload after a
		// 500 ms delay on the main thread.
		failCount = 0;
		mDialogUP = ProgressDialog.makeDialog("正在提交...");
		mDialogUP.show(getSupportFragmentManager(), "ProgressDialog");
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				uppic();
			}
		}, 500);
		
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Caps the trimmed text at 50 characters by dropping its last one: typing a 51st character
		// leaves 50; setText calls this method again, so a longer paste shrinks by one character
		// per pass.
		String content = edit_message.getText().toString().trim();
		if (!MyTextUtils.isNullorEmpty(content)
				&& content.length() > 50) {
			Toast.makeText(this, "最多可输入50字", Toast.LENGTH_SHORT).show();
			edit_message.setText(content.substring(0,
					content.length() - 1));
			// Moves the cursor to the end, because setText resets the selection.
			edit_message.setSelection(edit_message.getText().toString().length());
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onGetQuestionDetailSubComplete(int result, String errorinfo,
			ArrayList<UserAskData> mHomeWorkData) {
		
		// A non-empty detail result replaces the header and starts loading answer page one, using
		// the question's own proid; an empty result shows the no-data panel.
		if (result == 0) {
			if (mHomeWorkData != null&&mHomeWorkData.size()!=0) {
				userAskData = mHomeWorkData.get(0);
				//主要功能是添加头部
				if (mHeadView != null) {
					// Removing the old header first keeps a retried load from stacking two
					// question headers.
					mListview.getRefreshableView().removeHeaderView(mHeadView);
				}
				mHeadView = getheadView(userAskData);
				mListview.getRefreshableView().addHeaderView(mHeadView);
				new GetAskAnswerListAsync(getSupportFragmentManager(), this, this, false)
				.execute(userAskData.getProid(), "1", mPageSize, UnitUtils.getUserId(this));
			} else {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				linear_loading.setVisibility(View.GONE);
				linear_noData.setVisibility(View.VISIBLE);
			}
		}else{
			
			if (mDialog != null) {
				mDialog.dismiss();
			}
			
			// As in the answer-list callback, the error panel is shown only before the first
			// successful load.
			if (isFirstLoding) {
				linear_noData.setVisibility(View.GONE);
				linear_erro.setVisibility(View.VISIBLE);
				linear_loading.setVisibility(View.GONE);
			}

			showError(errorinfo);
		}
		
	}
	
}
