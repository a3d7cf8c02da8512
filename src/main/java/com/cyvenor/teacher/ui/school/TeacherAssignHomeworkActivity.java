/*
 * Lets a teacher compose and publish a homework post: pick a class from a popup filled by a
 * background class query, type the content, and attach up to nine pictures shown in a grid. The
 * grid's backing list holds picture paths followed by an ADD sentinel tile whenever fewer than
 * nine pictures are present. Pictures arrive from the photo wall via onNewIntent, from the camera
 * via onActivityResult, or come back trimmed from the large-image preview popup. Submitting copies
 * the grid into an upload queue and sends the pictures one at a time through UpFileAsync,
 * collecting the returned file ids. Once the queue is empty, InfoAddAsync publishes the content
 * with those ids, and its callback closes the progress dialog.
 */
package com.cyvenor.teacher.ui.school;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shiyunteacher.R;
import com.cyvenor.teacher.adapter.ChoosePicGridViewAdapter;
import com.cyvenor.teacher.adapter.SpinnerClassAdapter;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.FileInfo;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChooseClass;
import com.cyvenor.teacher.popupwindow.PopupWindow_ChoosePicture;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.task.GetClassAsync;
import com.cyvenor.teacher.task.InfoAddAsync;
import com.cyvenor.teacher.task.UpFileAsync;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.utils.DialogUtils;
import com.cyvenor.teacher.utils.Filetobase64;
import com.cyvenor.teacher.utils.ImageUtil2;
import com.cyvenor.teacher.utils.ImageUtils;
import com.cyvenor.teacher.utils.LogUtil;
import com.cyvenor.teacher.utils.MyTextUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.utils.Utility;
import com.cyvenor.teacher.widget.MyGridView;
import com.cyvenor.teacher.widget.MyRadioGroup;
import com.cyvenor.teacher.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives callbacks from the picture-source popup, the class query task, the class popup, the
 * upload and publish tasks, and the image preview popup, all handled on this one instance.
 */
public class TeacherAssignHomeworkActivity extends FragmentActivity implements View.OnClickListener,
        PopupWindow_ChoosePicture.OnImageTypeClickListener, GetClassAsync.OnGetClassSubListener, PopupWindow_ChooseClass.OnClassClickListener,
        UpFileAsync.OnUpFileListener, InfoAddAsync.OnInfoAddSubListener, PopupWindow_Image_Scan.OnpopCompositionScanListener {
    /**
     * Page name passed to both the page-start and page-end analytics calls, so the two calls
     * always match.
     */
    private final String mPageName = "TeacherAssignHomeworkActivity";

    private Spinner spinner_class;
    private MyRadioGroup radioGroup_use;
    private ImageView image_homework;
    private TextView text_class;
    private TextView text_choose_class;
    private EditText edit_content;
    private LayoutInflater inflater;
    private PopupWindow_ChoosePicture mPopupWindow_ChoosePicture;//选择照片的弹窗
    private PopupWindow_ChooseClass mPopupWindow_ChooseClass;//选择班级的弹窗
    /**
     * Last non-empty class list returned by the query; the popup receives the same list.
     */
    private List<ClassData> mMyClass = new ArrayList<ClassData>();

    // spinner
    private SpinnerClassAdapter mClassAdapter;//班级列表

    private static final int CAMERA_ACTIVITY_REQUEST = 1;
    private static final int LOCALIMAGE_ACTIVITY_REQUEST = 2;
    private final static int FRIEDNIMAGEVIEWPAGERACTIVITY = 3;//查看大图

    /**
     * Target file the camera writes into; the result callback reads its path because the capture
     * returns no path of its own.
     */
    private Uri fileUri;//拍照后大图存储url

    /**
     * Empty until OnClassClick sets it; onSubmit refuses to continue while it is null or empty.
     */
    private String classId = "";
    private String fileId = "";
    private String homeWorkContent = "";
    /**
     * Holds the id of the last class in the most recent non-empty query result.
     */
    private String mLastPostID;
    private List<String> list_class = new ArrayList<String>();
    /**
     * File ids in upload order; cleared at each submit and joined into one string by upLoad.
     */
    private List<String> list_file_id = new ArrayList<String>();
    /**
     * Separates the first class query, where an empty result sends the teacher to class
     * management, from later ones, where an empty result only shows a toast.
     */
    private boolean isFirstLoding = true;
    private MyGridView mGridView_image;//九宫格
    private TextView mTitle_text;
    /**
     * Invariant kept by every writer: picture paths first, then ADD last unless exactly
     * maxImageCount pictures are present. Example: three pictures give [p1, p2, p3, ADD].
     */
    ArrayList<String> mGrid_list_pic = new ArrayList<String>();//九宫格图片
    /**
     * Upload queue; its head is the picture being sent, and it is removed only after that upload
     * succeeds.
     */
    ArrayList<String> mGrid_list_pic_up = new ArrayList<String>();//待上传图片
    ChoosePicGridViewAdapter mGridViewAdapter;//九宫格图片适配器
    /**
     * Sentinel entry marking the add-picture tile; it is never uploaded or previewed.
     */
    String ADD = "add_pic";
    /**
     * Set to maxImageCount when the ADD tile is tapped. onNewIntent and onActivityResult ignore
     * results unless it equals maxImageCount, and localImage reads it to choose the count extra.
     */
    int mCount_total = 0;
    /**
     * Records which list the open preview popup shows (1 grid, 2 requirement string, 3
     * placeholder), so onReultList knows where to write the returned list.
     */
    int mType_pop;
    String mComposiYaoqiustr = "";//(学生佐证)要求
    /**
     * Picture limit; the grid can grow to maxImageCount + 1 entries with ADD, and the setters trim
     * a list of that size back.
     */
    int maxImageCount =9;//最多显示图片数量
    private PopupWindow_Image_Scan mPopupWindow_Image_Scan;//大图
    private TextView text_photo_tip;//提示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_assign_homework);
        MasterApplication.getInstance().addActivity(this);
        initView();
    }
    /**
     * Starts analytics timing for this page; onPause ends it with the same name.
     */
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
    //友盟统计
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    /**
     * Creates the progress dialog first because onSubmit shows it. Wires every clickable view to
     * onClick, builds the grid with only the ADD tile, and ends by starting the class query so the
     * class popup gets data.
     */
    private void initView() {
        mDialog = ProgressDialog.makeDialog("正在上传...");
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_text.setText(R.string.school_assignhomework_title);
        ImageView _right_image = (ImageView)findViewById(R.id.right_iamge);
        _right_image.setImageResource(R.drawable.icon_histroy);
        _right_image.setVisibility(View.VISIBLE);
        _right_image.setOnClickListener(this);
        radioGroup_use = (MyRadioGroup) findViewById(R.id.radioGroup_use);
        text_class = (TextView) findViewById(R.id.text_class);
        text_photo_tip = (TextView) findViewById(R.id.text_photo_tip);
        text_choose_class = (TextView) findViewById(R.id.text_choose_class);
        edit_content = (EditText) findViewById(R.id.edit_content);
        // Returning true for an Enter key event marks it as handled, so Enter does not act in the
        // content box; every other action falls back to default handling.
        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });
        image_homework = (ImageView) findViewById(R.id.image_homework);
        spinner_class = (Spinner) findViewById(R.id.spinner_class);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 照片选择窗口
        mPopupWindow_ChoosePicture = new PopupWindow_ChoosePicture(TeacherAssignHomeworkActivity.this, this);
        // 班级选择窗口
        mPopupWindow_ChooseClass = new PopupWindow_ChooseClass(TeacherAssignHomeworkActivity.this, this);
        findViewById(R.id.back_iamge).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.linear_photo).setOnClickListener(this);
        findViewById(R.id.linear_search).setOnClickListener(this);
        findViewById(R.id.linear_choose_class).setOnClickListener(this);
        mClassAdapter = new SpinnerClassAdapter(this, getSupportFragmentManager());
        spinner_class.setAdapter(mClassAdapter);
        mGridView_image = (MyGridView) findViewById(R.id.image_gridView);
        setGridViewData();
        search();
    }

    /**
     * Starts the grid with a fresh list holding only ADD, then routes taps on the add tile to the
     * picker and all other taps to the preview.
     */
    private void setGridViewData(){

        mGrid_list_pic = new ArrayList<String>();
        mGrid_list_pic.add(ADD);
        mGridViewAdapter = new ChoosePicGridViewAdapter(this);
        mGridView_image.setAdapter(mGridViewAdapter);
        mGridViewAdapter.setData(mGrid_list_pic);

        mGridView_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                LogUtil.e("点击的，pic_file--",mGrid_list_pic.get(position));
                // Only the last cell can be the add tile. Example: with [p1, p2, p3, ADD], tapping
                // position 3 opens the picker and tapping position 1 previews from index 1. With
                // nine pictures the last cell is a picture, so it also previews.
                if (position +1 == mGrid_list_pic.size()) {
                    if(mGrid_list_pic.size()< maxImageCount +1){
                        if (mGrid_list_pic.get(position).contains(ADD)) {
                            mCount_total = maxImageCount;
                            openSelectPhone();
                        } else {
                            goToShowimageViewpager(1, position);
                        }
                    }else{
                        goToShowimageViewpager(1, position);
                    }
                } else {
                    goToShowimageViewpager(1, position);
                }
            }
        });
    }

    /**
     * 弹出选择图片窗口
     */
    void openSelectPhone(){
        SystemUtil.goneKey(TeacherAssignHomeworkActivity.this, edit_content);
        mPopupWindow_ChoosePicture.showAtLocation((View) TeacherAssignHomeworkActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     *  去查看大图
     *  @param type(1--发表说说中的九宫格图，2--学生佐证)
     *  @param flag(位置标志)
     */
    private void goToShowimageViewpager(int type, int flag) {
        // Each case stores mType_pop before building the popup, because the popup reports
        // deletions through onReultList, which branches on that value.
        switch (type) {
            case 1:
                mType_pop = 1;
                ArrayList<String> _listArrayList = new ArrayList<String>();
                _listArrayList.addAll(mGrid_list_pic);
                // ADD is always the last entry, so dropping the last element removes the sentinel
                // and the preview sees pictures only; flag is the index the preview opens at.
                if(_listArrayList.contains(ADD)) {
                    _listArrayList.remove(_listArrayList.size()-1);
                }
                mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(TeacherAssignHomeworkActivity.this, _listArrayList, flag, 2);
                mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
                mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
                        UnitUtils.getStatusBarHeight(TeacherAssignHomeworkActivity.this));
                break;
            case 2:
                // Previews the single requirement string held in mComposiYaoqiustr.
                mType_pop = 2;
                ArrayList<String> _listArrayList2 = new ArrayList<String>();
                _listArrayList2.add(mComposiYaoqiustr);
                mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(TeacherAssignHomeworkActivity.this, _listArrayList2, flag, 1);
                mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
                mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
                        UnitUtils.getStatusBarHeight(TeacherAssignHomeworkActivity.this));
                break;
            case 3:
                // Previews one drawable resource instead of file paths.
                mType_pop = 3;
                ArrayList<Integer> _listArrayList3 = new ArrayList<Integer>();
                _listArrayList3.add(R.drawable.em_empty_photo);
                mPopupWindow_Image_Scan = new PopupWindow_Image_Scan(TeacherAssignHomeworkActivity.this, _listArrayList3, 1);
                mPopupWindow_Image_Scan.setOnpopcompositionScanListener(this);
                mPopupWindow_Image_Scan.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY, 0,
                        UnitUtils.getStatusBarHeight(TeacherAssignHomeworkActivity.this));
                break;
            default:
                break;
        }
    }

    /**
     *  大图删除点击回调
     */
    @Override
    public void onReultList(ArrayList<String> list) {
        // Gets the list left after the preview's deletions. For the grid it rebuilds the list and
        // appends ADD unless nine remain. Example: deleting one of nine returns eight, ADD is
        // appended, and the grid size is nine. An empty list resets the grid to the lone ADD tile.
        if (list.size() != 0) {
            LogUtil.e("devone---", "list.size() " + list.size());
            if(mType_pop == 2){
                mComposiYaoqiustr = list.get(0);
            }else if(mType_pop == 1){
                LogUtil.e("devone---", "list.size() " + list.size());
                mGrid_list_pic.clear();
                mGrid_list_pic.addAll(list);
                if(mGrid_list_pic.size()!= maxImageCount){
                    mGrid_list_pic.add(ADD);
                }
                mGridViewAdapter.setData(mGrid_list_pic);
                mGridViewAdapter.notifyDataSetChanged();
            }
        } else {
            LogUtil.e("devone---", "0000000000000000000000");
            if(mType_pop == 2){
                mComposiYaoqiustr = "";
            }else if(mType_pop == 1){
                mGrid_list_pic.clear();
                mGrid_list_pic.add(ADD);
                mGridViewAdapter.setData(mGrid_list_pic);
                mGridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("devone---", "onNewIntent%%%%%%%%%");
        // The photo wall returns here with code 100 and a path list. Missing extras default to -1
        // and are ignored.
        int code = intent.getIntExtra("code", -1);
        int compositionType = intent.getIntExtra("compositionType", -1);
        if (code == 100) {
            ArrayList<String> paths = intent.getStringArrayListExtra("paths");
            if (compositionType == 1) {
                // Acts only after the ADD tile was tapped and only for compositionType 1.
                if (mCount_total == maxImageCount) {
                    ArrayList<String> mNewGrid = new ArrayList<String>();
                    boolean hasUpdate = false;
                    LogUtil.e("onNewIntent----pahtns_size---",paths.size()+"");
                    for (String info : paths) {
                        if (!mGrid_list_pic.contains(info)) {
                            // mGrid_list_pic does not change inside this loop, so this size test
                            // gives the same answer for every path. Paths already in the grid are
                            // skipped.
                            if(mGrid_list_pic.size() <= maxImageCount) {
                                mNewGrid.add(info);
                                hasUpdate = true;
                            }else{
                                Utility.showToast(TeacherAssignHomeworkActivity.this,"最多可添加9张图片。");
                                break;
                            }
                        }
                    }

                    // New pictures are placed first, and the old entries, including ADD, follow
                    // them, so ADD stays last.
                    for (String info : mGrid_list_pic) {
                        mNewGrid.add(info);
                    }
                    mGrid_list_pic.clear();
                    mGrid_list_pic.addAll(mNewGrid);
                    // Example: eight pictures plus ADD (size 9) plus one new path gives size 10;
                    // removing index maxImageCount drops ADD and leaves exactly nine pictures with
                    // no add tile.
                    if(mGrid_list_pic.size() == (maxImageCount+1)){
                        mGrid_list_pic.remove(maxImageCount);
                    }
                    // When no path was new, mNewGrid just copies the old grid, so skipping the
                    // adapter refresh loses nothing.
                    if (hasUpdate) {
                        mGridViewAdapter.setData(mGrid_list_pic);
                        mGridViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 查询班级
     */
    public void search() {
        // Loads this user's classes; the result arrives in onGetClassSubComplete.
        new GetClassAsync(getSupportFragmentManager(), this, this).execute(
                UnitUtils.getUserId(TeacherAssignHomeworkActivity.this),
                UnitUtils.getisTeacheroruser(TeacherAssignHomeworkActivity.this), "1", "1000000000","1");
    }

    @Override
    public void onClick(View view) {
        // btn_reset and linear_search are registered in initView but have no case here, so taps on
        // them do nothing.
        switch (view.getId()){
            // 提交
            case R.id.btn_submit:
                onSubmit();
                break;
            // 选择图片
            case R.id.linear_photo:
                choosePhoto();
                break;
            // 返回
            case R.id.back_iamge:
                finish();
                break;
            // 历史作业
            case R.id.right_iamge:
                {
                    Intent intent = new Intent(TeacherAssignHomeworkActivity.this,HistoryHomeworkActivity.class);
                    startActivity(intent);
                }
                break;
            // 选择班级
            case R.id.linear_choose_class:
                chooseClass();
                break;
        }
    }

    /**
     * Built in initView; shown by onSubmit and dismissed after the third upload failure or when
     * publishing completes.
     */
    ProgressDialog mDialog = null;
    // 提交
    public void onSubmit(){
        // Validates class and content before anything else; each failure shows a dialog and leaves
        // the form as it is.
        homeWorkContent = edit_content.getText().toString();
        if(MyTextUtils.isNullorEmpty(classId)){
            showError("请选择班级");
        }else if(MyTextUtils.isNullorEmpty(homeWorkContent)){
            showError("请编辑作业内容");
        }else {
            // Resets the per-submission state, so failures and ids from an earlier attempt do not
            // carry over.
            failCount = 0;
            list_file_id.clear();
            mDialog.show(getSupportFragmentManager(), "ProgressDialog");
            // The button stays disabled until publishing returns or uploads give up, which blocks
            // a second submission while one is running.
            findViewById(R.id.btn_submit).setEnabled(false);
            // Handler is created on the UI thread, so the upload chain starts there 500 ms after
            // the dialog is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A one-element list is just the ADD tile, so the post is published straight
                    // away with an empty file list.
                    if (mGrid_list_pic == null || mGrid_list_pic.size() == 1) {
                        file = "";
                        upLoad();
                    } else if (mGrid_list_pic.size() != 0 && mGrid_list_pic.size() != maxImageCount) {
                        // mGrid_list_pic_up is a copy of the grid's list. Removing ADD here, and
                        // removing each uploaded head in onUpFileComplete, leaves the grid intact.
                        mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
                        if (mGrid_list_pic_up.get(mGrid_list_pic_up.size()-1).equals(ADD)){
                            mGrid_list_pic_up.remove(mGrid_list_pic_up.size()-1);
                        }
                        uppic();
                    } else if (mGrid_list_pic.size() == maxImageCount) {
                        mGrid_list_pic_up = new ArrayList<String>(mGrid_list_pic);
                        if (mGrid_list_pic_up.get(mGrid_list_pic_up.size()-1).equals(ADD)){
                            mGrid_list_pic_up.remove(mGrid_list_pic_up.size()-1);
                        }
                        uppic();
                    }
                }
            }, 500);
        }
    }
    /**
     * Base64 text of the picture currently being uploaded.
     */
    String file = "";
    /**
     * Counts failed uploads across all pictures of one submission, not in a row; the third failure
     * stops the chain.
     */
    private int failCount = 0;
    /**
     * Encodes the head of the upload queue and sends it. onUpFileComplete either removes that head
     * and calls this again, or retries the same head after a failure.
     */
    public void uppic() {
        try {
            File imageFile = ImageUtil2.getimage(mGrid_list_pic_up.get(0));
            file = Filetobase64.encodeBase64File(imageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arguments are the base64 content, the "dynamic" category string and the ".jpg"
        // extension.
        new UpFileAsync(getSupportFragmentManager(), this, this).execute(
                file, "dynamic", ".jpg");
    }

    // 上传
    public void upLoad(){
        // Publishes the post, sending the selected class, the content, and the uploaded ids joined
        // by MyTextUtils.listToString; with no pictures the id list is empty.
        new InfoAddAsync(getSupportFragmentManager(), this, this, false).execute(UnitUtils.getUserId(TeacherAssignHomeworkActivity.this),
                classId, "3", "", homeWorkContent ,
                MyTextUtils.listToString(list_file_id), "1");
    }



    /**
     * 选择班级
     */
    @SuppressLint("NewApi")
    public void chooseClass() {
        // The dropdown is given the width of the class row, so it lines up with that row.
        LogUtil.e("devtwo---", "控件宽" + findViewById(R.id.linear_choose_class).getWidth());
        mPopupWindow_ChooseClass.setWidth(findViewById(R.id.linear_choose_class).getWidth());
        mPopupWindow_ChooseClass.showAsDropDown(findViewById(R.id.linear_choose_class));
    }

    /**
     * 选择图片
     */
    public void choosePhoto() {
        // Hides the soft keyboard before showing the picture-source popup at the bottom of the
        // screen.
        SystemUtil.goneKey(this, edit_content);
        mPopupWindow_ChoosePicture.showAtLocation((View) TeacherAssignHomeworkActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选择图片弹出的popupwindow中的item点击事件，1—相册，2—相机
     */
    @Override
    public void OnItemClick(int index1, Object id1, int index2, Object id2) {
        // index1 1 opens the in-app photo wall and 2 opens the system camera; other values do
        // nothing.
        switch (index1) {
            case 1:
                localImage();
                break;
            case 2:
                openCamera();
                break;
        }
    }

    /**
     * 跳转到自定义相册
     */
    private void localImage() {
        // Opens the photo wall, which returns its selection through onNewIntent and not through a
        // result code.
        Intent intent = new Intent(TeacherAssignHomeworkActivity.this, PhotoWallActivity.class);
        intent.putExtra("count_total", mCount_total);
        intent.putExtra("type", 6);
        intent.putExtra("imageortext", 1);
        // With the add-tile flow (mCount_total == maxImageCount), count is the number of pictures
        // already in the grid. Example: [p1, p2, ADD] sends 2.
        if (mCount_total == 1) {
            intent.putExtra("count", 0);
        } else if (mCount_total == maxImageCount) {
            intent.putExtra("count", (mGrid_list_pic.size() - 1));
        }
        startActivity(intent);
    }

    /**
     * Create a file Uri for saving an image
     */
    private static Uri getOutputMediaFileUri() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(
                Environment
                        // 所有类型：DIRECTORY_ALARMS 铃声,DIRECTORY_DCIM 数码相机,
                        // DIRECTORY_DOWNLOADS 下载,DIRECTORY_MOVIES,
                        // DIRECTORY_MUSIC 音乐,DIRECTORY_NOTIFICATIONS,
                        // DIRECTORY_PICTURES 照片,DIRECTORY_PODCASTS
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "cyvenor");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null if the directory can't be created; openCamera then passes a null output
            // and onActivityResult skips the picture.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File mediaFile;
        // The file is named from the time of capture, to the second, inside the app's folder under
        // the public Pictures directory.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in a field because onActivityResult needs this path once the camera returns.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
    }

    /**
     * Shows the message in a confirm dialog with no action on confirm.
     */
    void showError(String error){
        DialogUtils.showEnsure(TeacherAssignHomeworkActivity.this, error, null);
    }

    /**
     * 选择班级回调
     */
    @Override
    public void OnClassClick(String classId,String className) {
        LogUtil.e("devtwo-------","班级Id"+classId);
        LogUtil.e("devtwo-------","班级名字"+className);
        // Stores the chosen id for onSubmit and shows the class name in the row.
        this.classId = classId;
        text_choose_class.setText(className);
    }

    /**
     * 文件上传返回
     */
    @Override
    public void onUpFileComplete(int errorCode, String error, FileInfo mFileInfo) {
        // On success, records the id and removes the uploaded head. An empty queue moves on to
        // publishing, and otherwise the next picture is sent. Example: three pictures give three
        // successes, then upLoad with three ids.
        if (errorCode == 0) {
            LogUtil.e("devtwo----", "文件id" + mFileInfo.getId());
            fileId = mFileInfo.getId();
            list_file_id.add(fileId);
            mGrid_list_pic_up.remove(0);
            if(mGrid_list_pic_up.size() == 0){
                upLoad();
            }else{
                uppic();
            }
        }else{
            failCount ++;
            // A failure keeps the head in the queue, so uppic retries the same picture. Example:
            // fail, succeed, fail, fail stops on the third failure, with one id collected.
            if(failCount == 3){
                mDialog.dismiss();
                showError(error);
                findViewById(R.id.btn_submit).setEnabled(true);
            }else{
                uppic();
            }
        }
    }

    /**
     * 发布作业返回
     */
    @Override
    public void onInfoAddSubComplete(int errorCode, String error) {
        // On success the server message is shown, and confirming it closes the screen; on error
        // only the message is shown.
        if (errorCode == 0) {
            DialogUtils.showEnsure(TeacherAssignHomeworkActivity.this, error,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            finish();
                        }
                    });
        }else{
            showError(error);
        }
        // Runs for both outcomes, so the dialog always closes and the button becomes usable again.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        findViewById(R.id.btn_submit).setEnabled(true);
    }

    /**
     * 查询班级回调
     */
    @Override
    public void onGetClassSubComplete(int errorCode, String error, ArrayList<ClassData> mClassData, String PageIndex) {
        // Query errors show a dialog. A null list on success is ignored.
        if (errorCode == 0) {
            if (mClassData != null) {
                if (mClassData.size() == 0) {
                    // An empty first result means the teacher has no class yet; confirming opens
                    // class management and closes this screen.
                    if (isFirstLoding) {
                        DialogUtils.showEnsure(this,
                                this.getResources().getString(R.string.erro_teacher_noclass),
                                new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(TeacherAssignHomeworkActivity.this,TeacherClassManagementActivitynow.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    } else {
                        Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any non-empty result ends the first-load state, so later empty results only
                    // show a toast.
                    isFirstLoding = false;
                    // Saves the last class's id, then hands the whole list to the class popup.
                    ClassData _classData = mClassData.get(mClassData.size()-1);
                    mLastPostID = _classData.getClassid();
                    mMyClass = mClassData;
                    mPopupWindow_ChooseClass.setData(mClassData);
                }
            }
        } else {
            showError(error);
        }
    }

    private String picture = null;
    Bitmap bitmap = null;
    // 消息2：隐藏提示并显示作业图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 swaps the tip text for the homework image, decoding picture through
            // getSampledBitmapFromFile with the value 200.
            switch (msg.what) {
                case 2:
                    text_photo_tip.setVisibility(View.GONE);
                    image_homework.setVisibility(View.VISIBLE);
                    bitmap = ImageUtils.getSampledBitmapFromFile(picture, 200);
                    image_homework.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * @param requestCode 请求类型码
     * @param resultCode  返回码
     * @param data        Intent对象
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---requestCode--", requestCode + "############");
        LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---resultCode---", resultCode + "############");
        // Results are handled only while mCount_total equals maxImageCount, which is set by
        // tapping the ADD tile.
        if (mCount_total == maxImageCount){
            if (requestCode == CAMERA_ACTIVITY_REQUEST) {
                if (resultCode == RESULT_OK) { // code
                    // Uses the URI stored by openCamera; if it was null, no picture is added.
                    String file = fileUri != null ? fileUri.getPath() : null;
                    if (file != null) {
                        setPic(1,file,null);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // User cancelled the image capture
                } else {
                    // Image capture failed, advise user
                    Toast.makeText(TeacherAssignHomeworkActivity.this, "获取照片失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == LOCALIMAGE_ACTIVITY_REQUEST) {
                if (resultCode == RESULT_OK && null != data) {
                    // Picked paths come back under "phone_pic" and are added in front of the
                    // existing grid.
                    ArrayList<String> imagelist = data.getStringArrayListExtra("phone_pic");
                    setPic(2,null,imagelist);
                } else if (resultCode == RESULT_CANCELED) {
                    // User cancelled the image capture
                } else {
                    // Image capture failed, advise user
                    Toast.makeText(TeacherAssignHomeworkActivity.this, "获取照片失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == FRIEDNIMAGEVIEWPAGERACTIVITY) {
                // A missing intent becomes an empty list, which setPic type 3 turns into a grid
                // holding only ADD.
                ArrayList<String> imagelist = new ArrayList<String>();
                if (null != data) {
                    imagelist = data.getStringArrayListExtra("pic");
                }
                setPic(3,null,imagelist);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  设置图片
     *  @param type(1--拍照，2--相册选择，3--查看大图)
     */
    public void setPic(int type,String file,ArrayList<String> pic_list) {
        // Types 1 and 2 put new paths before the current entries, keeping ADD last. Type 3
        // replaces the grid with the returned list, adding ADD unless nine pictures remain.
        List<String> newLIst = new ArrayList<String>();
        if(type != 3){
            if(type == 1){//拍照
                LogUtil.e("^^^^^^^^^^^^^^^^^^^^^^图片。图片---file--", file + "############");
                newLIst.add(file);
            }else if(type == 2) {//相册选择
                newLIst.addAll(pic_list);
            }

            for (String info : mGrid_list_pic) {
                newLIst.add(info);
            }
            mGrid_list_pic.clear();
            mGrid_list_pic.addAll(newLIst);
            // Example: eight pictures plus ADD plus one photo gives ten entries; removing index
            // maxImageCount drops ADD, leaving nine pictures and no add tile.
            if(mGrid_list_pic.size() == (maxImageCount+1)){
                mGrid_list_pic.remove(maxImageCount);
            }
        }else{//查看大图
            // A null list also resets the grid to the lone ADD tile.
            mGrid_list_pic.clear();
            if(pic_list!=null){
                mGrid_list_pic.addAll(pic_list);
                if(mGrid_list_pic.size()!= maxImageCount){
                    mGrid_list_pic.add(ADD);
                }
            }else{
                mGrid_list_pic.add(ADD);
            }
        }
        mGridViewAdapter.setData(mGrid_list_pic);
        mGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * 返回
     */
    public boolean back() {
        // Returns true only when the preview popup was open and backData was called on it; the
        // caller then treats the back action as consumed.
        if (mPopupWindow_Image_Scan != null && mPopupWindow_Image_Scan.isShowing()) {
            mPopupWindow_Image_Scan.backData();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 后退键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open preview popup and otherwise closes the screen; either way the key is
        // consumed. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow_Image_Scan != null && mPopupWindow_Image_Scan.isShowing()) {
                LogUtil.e("devtwo---", "*******************");
                mPopupWindow_Image_Scan.dismiss();
                return true;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
