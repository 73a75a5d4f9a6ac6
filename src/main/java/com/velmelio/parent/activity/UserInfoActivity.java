/*
 * Shows and edits a parent's profile: nickname, gender, up to three babies' birth dates and
 * genders, signature, region, avatar and an album of at most five pictures. onCreate binds the
 * views, then receiverParamMethod reads the "from" extra to pick whose uid to load and whether the
 * page stays editable; getMyInfo fetches the profile and processData fills the views and the album
 * list sList. Dialogs and pickers write straight into the TextViews and into the
 * firstSex/secondSex/thirdSex codes, and the submit button reads all of them back in
 * CompleteMember. Images pass through camera, gallery and crop activities routed by request code
 * in onActivityResult, then are uploaded on a worker thread. The cached "TAB" value decides
 * whether the returned path becomes the avatar (picUrl) or an album entry (photoUrl), and the
 * change is applied on the UI thread through uiHandler.
 */
package com.velmelio.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.soldebex.activity.R;
import com.velmelio.datatimer.views.ChangeAddressDialog;
import com.velmelio.datatimer.views.ChangeAddressDialog.OnAddressCListener;
import com.velmelio.parent.bean.MyInfoBean;
import com.velmelio.parent.http.HttpReqAddFriends;
import com.velmelio.parent.http.HttpReqCompleteMember;
import com.velmelio.parent.http.HttpResIfFriend;
import com.velmelio.parent.iconload.Constants;
import com.velmelio.parent.iconload.utils.FileUtils;
import com.velmelio.parent.tools.BaseDialog;
import com.velmelio.parent.tools.ChangeBirthDialog;
import com.velmelio.parent.tools.ChangeBirthDialog.OnBirthListener;
import com.velmelio.parent.tools.CustomProgressDialog;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;
import com.velmelio.parent.utils.YCFileUpload;
import com.velmelio.parent.utils.YCUploadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the hard-coded /sdcard path used by imageUri and
 * IMAGE_FILE_LOCATION.
 */
@SuppressLint("SdCardPath")
public class UserInfoActivity extends Activity {

	/**
	 * Its width, column count and adapter are set in code by setGridView, which runs only once the
	 * album has at least one picture.
	 */
	private GridView gvi_user_photoalbum;// 相册容器

	/**
	 * Relative server paths of album pictures. UserInfoAdapter holds this same list object, so a
	 * delete in the adapter changes it here too, and the submit button joins it into photoPath.
	 */
	private List<String> sList = new ArrayList<String>();// 集合存放字符串数组

	private TextView txt_user_title;// 标题

	private Button btn_user_submit; // 提交资料

	private Button btn_user_add_friend; // 加为好友

	private Button btn_user_del_friend; // 删除好友

	private ImageView img_user_addpic; // 添加图片

	private LinearLayout lLay_user_cadd; // 添加宝宝3

	private LinearLayout lLay_user_twoAge; // 添加宝宝2年龄

	private LinearLayout lLay_user_twoSex; // 添加宝宝2性别

	private LinearLayout lLay_user_threeAge; // 添加宝宝3年龄

	private LinearLayout lLay_user_threeSex; // 添加宝宝3性别

	/**
	 * Rebuilt from scratch on every call to getUserIconRelativePath, so it never carries an
	 * earlier path.
	 */
	private StringBuffer pathSB; // 路径

	/**
	 * Comma-joined copy of sList, rebuilt on each submit tap and sent as head_pic; if sList is
	 * empty the loop does not run and the previous value (null at first) is sent.
	 */
	private String photoPath; // 照片路径

	/**
	 * Server path from the latest album upload; updatePhotoUI appends it to sList.
	 */
	private String photoUrl; // 相册的URL

	/**
	 * Output target for the gallery crop (request 4). openCamera replaces it with a fresh file, so
	 * later gallery crops write to whichever file was set last.
	 */
	private Uri imageUri = Uri.parse("file:///sdcard/temp.jpg");// 图片所在文件位置

	private static final String TAG = "PersonalInfoActivity";

	private LinearLayout lLay_user_sex; // 主人性别

	private LinearLayout lLay_user_age; // 宝宝1年龄

	private LinearLayout lLay_user_babySex; // 宝宝1性别

	private LinearLayout lLay_user_name; // 设置用户名

	private LinearLayout lLay_user_area; // 选择区域地址

	private CircularImage image_imsqu_tophead;// 用户头像

	private TextView txt_user_name; // 用户昵称

	private TextView txt_user_sex; // 用户的性别

	private TextView txt_user_age; // 宝宝1年龄

	private TextView txt_user_babySex; // 宝宝1的性别

	private TextView txt_user_twoAge; // 宝宝2年龄

	private TextView txt_user_twoSex; // 宝宝2性别

	/**
	 * Server path of a newly uploaded avatar. While it is null or empty, CompleteMember sends the
	 * cached "user_icon" instead.
	 */
	private String picUrl; // 存放头像URL

	private TextView txt_user_threeAge; // 宝宝3年龄

	private TextView txt_user_threeSex; // 宝宝3性别

	private TextView txt_user_sign; // 用户签名

	private TextView txt_user_area; // 用户区域

	private ImageView img_user_back; // 返回上个界面

	/**
	 * Profile being shown. It can differ from the cached "uid", which is the logged-in user and is
	 * the one sent when saving.
	 */
	private String uid; // 用户的id

	private LinearLayout lLay_user_getPoints; // 完善资料获得积分

	private File userIconPathTemp;// File对象 图片路径

	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from
	 * upload callbacks run on the UI thread.
	 */
	final Handler uiHandler = new Handler();

	private LinearLayout lLay_user_sign; // 个性签名

	/**
	 * Friendship record id returned by ifgoodfriend; "0" means the two users are not friends.
	 * deleteFriend sends it back, so it must be loaded before deletion.
	 */
	private String zzid; // 好友ID

	/**
	 * Last inflated bottom-sheet content; showSetSexDialog and showMenuWindow both overwrite it.
	 */
	private View view;

	/**
	 * Divider views shown together with the third baby's rows.
	 */
	private View view1, view2, view3;

	/**
	 * Code for baby 1's gender: -1 means not set and is left out when saving, 1 is male and 2 is
	 * female.
	 */
	private int firstSex = -1;

	private int secondSex = -1;

	private int thirdSex = -1;

	/**
	 * Upload JSON-error handlers dismiss it only when it is non-null.
	 */
	private CustomProgressDialog dialog; // 加载提示进度对话框

	private UserInfoAdapter uifAdapter; // 适配器

	/**
	 * Image loader shared by the album adapter and by updateUI for the new avatar.
	 */
	private FinalBitmap bt;

	private Button bottomOpenCamera; // 打开相机

	private Button bottomHideMenu; // 隐藏菜单窗口面板

	private Button bottomOpenPhtots;// 打开相册

	/**
	 * Kept as a field so the confirm listener in initDate reads the text of the dialog currently
	 * open.
	 */
	private EditText edtTxt_dialog_user_content;// 编辑当前的文本值

	private ProgressBar proBar_user_wait;

	/**
	 * Same path string as the initial imageUri.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// 图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A no-title request must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		bt = FinalBitmap.create(this);
		gvi_user_photoalbum = (GridView) findViewById(R.id.gvi_user_photoalbum);
		// The views must be bound before completeInfo and receiverParamMethod, because both change
		// their visibility and clickability.
		viewInit();
		completeInfo();
		// May start network requests whose callbacks fill the views later.
		receiverParamMethod();
	}

	/*********************************** 完善个人资料弹出显示积分效果 ***********************************/
	public void completeInfo() {
		// 完善个人资料是否获得积分
		if (CacheUtils.getString(this, "complete", null) == null
				|| "".equals(CacheUtils.getString(this, "complete", null))) {
			// 没有完善个人资料
			lLay_user_getPoints.setVisibility(View.VISIBLE);
		} else {
			// Any non-empty "complete" value hides the points banner; CompleteMember writes "1"
			// after a successful save.
			lLay_user_getPoints.setVisibility(View.GONE);
		}

	}

	/*********************************** 接收传递过来的数据 ***********************************/
	public void receiverParamMethod() {
		Intent intent = getIntent();
		// "from" must be present, since equals is called on it. Recommen loads the logged-in user;
		// Square, Answer and SquarePost take uid from the extra; Conversation and Login resolve it
		// from a mobile number. Any other value loads nothing.
		String from = intent.getStringExtra("from");
		// Own profile reached from the recommend screen: every row stays editable.
		if (from.equals("Recommen")) {
			uid = CacheUtils.getString(this, "uid", null);
			getMyInfo(uid);
		} else if (from.equals("Square")) {
			uid = intent.getStringExtra("uid");
			// With no logged-in uid (null or empty) the page becomes read-only: the banner, submit
			// button and add-photo tile are hidden and every row stops responding. Friend status
			// is not queried, because there is no own uid to send.
			if (CacheUtils.getString(this, "uid", null) == null
					|| "".equals(CacheUtils.getString(this, "uid", null))) {
				lLay_user_getPoints.setVisibility(View.GONE);
				btn_user_submit.setVisibility(View.GONE);
				img_user_addpic.setVisibility(View.GONE);
				image_imsqu_tophead.setClickable(false);
				lLay_user_name.setClickable(false);
				lLay_user_sex.setClickable(false);
				lLay_user_age.setClickable(false);
				lLay_user_babySex.setClickable(false);
				lLay_user_twoAge.setClickable(false);
				lLay_user_cadd.setClickable(false);
				lLay_user_twoSex.setClickable(false);
				lLay_user_threeAge.setClickable(false);
				lLay_user_threeSex.setClickable(false);
				lLay_user_sign.setClickable(false);
				lLay_user_area.setClickable(false);
				gvi_user_photoalbum.setClickable(false);
				txt_user_title.setText("用户资料");
				getMyInfo(uid);
			} else {
				// The logged-in user opening their own profile from another screen keeps full
				// editing.
				if (uid.equals(CacheUtils.getString(this, "uid", null))) {
					getMyInfo(uid);
				} else {

					// Another user's profile is locked the same way, and ifgoodfriend then reveals
					// either the add-friend or the delete-friend button.
					lLay_user_getPoints.setVisibility(View.GONE);
					btn_user_submit.setVisibility(View.GONE);
					img_user_addpic.setVisibility(View.GONE);
					image_imsqu_tophead.setClickable(false);
					lLay_user_name.setClickable(false);
					lLay_user_sex.setClickable(false);
					lLay_user_age.setClickable(false);
					lLay_user_babySex.setClickable(false);
					lLay_user_twoAge.setClickable(false);
					lLay_user_cadd.setClickable(false);
					lLay_user_twoSex.setClickable(false);
					lLay_user_threeAge.setClickable(false);
					lLay_user_threeSex.setClickable(false);
					lLay_user_sign.setClickable(false);
					lLay_user_area.setClickable(false);
					gvi_user_photoalbum.setClickable(false);
					txt_user_title.setText("用户资料");
					ifgoodfriend(uid);
					getMyInfo(uid);
				}
			}
		}

		// These are separate if statements, but "from" can match only one literal, so only one
		// block runs.
		if (from.equals("Answer")) {
			uid = intent.getStringExtra("uid");
			if (CacheUtils.getString(this, "uid", null) == null
					|| "".equals(CacheUtils.getString(this, "uid", null))) {
				// Same read-only setup as the Square branch, for a visitor who is not logged in.
				lLay_user_getPoints.setVisibility(View.GONE);
				btn_user_submit.setVisibility(View.GONE);
				img_user_addpic.setVisibility(View.GONE);
				image_imsqu_tophead.setClickable(false);
				lLay_user_name.setClickable(false);
				lLay_user_sex.setClickable(false);
				lLay_user_age.setClickable(false);
				lLay_user_babySex.setClickable(false);
				lLay_user_twoAge.setClickable(false);
				lLay_user_cadd.setClickable(false);
				lLay_user_twoSex.setClickable(false);
				lLay_user_threeAge.setClickable(false);
				lLay_user_threeSex.setClickable(false);
				lLay_user_sign.setClickable(false);
				lLay_user_area.setClickable(false);
				gvi_user_photoalbum.setClickable(false);
				txt_user_title.setText("用户资料");
				getMyInfo(uid);
			} else {
				// When the uid from the extra is the logged-in user, the page stays editable.
				if (uid.equals(CacheUtils.getString(this, "uid", null))) {

					getMyInfo(uid);
				} else {

					// Someone else's profile from an answer: locked, plus friend-status lookup.
					lLay_user_getPoints.setVisibility(View.GONE);
					btn_user_submit.setVisibility(View.GONE);
					img_user_addpic.setVisibility(View.GONE);
					image_imsqu_tophead.setClickable(false);
					lLay_user_name.setClickable(false);
					lLay_user_sex.setClickable(false);
					lLay_user_age.setClickable(false);
					lLay_user_babySex.setClickable(false);
					lLay_user_twoAge.setClickable(false);
					lLay_user_cadd.setClickable(false);
					lLay_user_twoSex.setClickable(false);
					lLay_user_threeAge.setClickable(false);
					lLay_user_threeSex.setClickable(false);
					lLay_user_sign.setClickable(false);
					lLay_user_area.setClickable(false);
					gvi_user_photoalbum.setClickable(false);
					txt_user_title.setText("用户资料");
					ifgoodfriend(uid);
					getMyInfo(uid);
				}
			}
		}

		// SquarePost follows exactly the same three cases as Square and Answer.
		if (from.equals("SquarePost")) {
			uid = intent.getStringExtra("uid");
			if (CacheUtils.getString(this, "uid", null) == null
					|| "".equals(CacheUtils.getString(this, "uid", null))) {
				lLay_user_getPoints.setVisibility(View.GONE);
				btn_user_submit.setVisibility(View.GONE);
				img_user_addpic.setVisibility(View.GONE);
				image_imsqu_tophead.setClickable(false);
				lLay_user_name.setClickable(false);
				lLay_user_sex.setClickable(false);
				lLay_user_age.setClickable(false);
				lLay_user_babySex.setClickable(false);
				lLay_user_twoAge.setClickable(false);
				lLay_user_cadd.setClickable(false);
				lLay_user_twoSex.setClickable(false);
				lLay_user_threeAge.setClickable(false);
				lLay_user_threeSex.setClickable(false);
				lLay_user_sign.setClickable(false);
				lLay_user_area.setClickable(false);
				gvi_user_photoalbum.setClickable(false);
				txt_user_title.setText("用户资料");
				getMyInfo(uid);
			} else {
				if (uid.equals(CacheUtils.getString(this, "uid", null))) {
					getMyInfo(uid);
				} else {

					lLay_user_getPoints.setVisibility(View.GONE);
					btn_user_submit.setVisibility(View.GONE);
					img_user_addpic.setVisibility(View.GONE);
					image_imsqu_tophead.setClickable(false);
					lLay_user_name.setClickable(false);
					lLay_user_sex.setClickable(false);
					lLay_user_age.setClickable(false);
					lLay_user_babySex.setClickable(false);
					lLay_user_twoAge.setClickable(false);
					lLay_user_cadd.setClickable(false);
					lLay_user_twoSex.setClickable(false);
					lLay_user_threeAge.setClickable(false);
					lLay_user_threeSex.setClickable(false);
					lLay_user_sign.setClickable(false);
					lLay_user_area.setClickable(false);
					gvi_user_photoalbum.setClickable(false);
					txt_user_title.setText("用户资料");
					ifgoodfriend(uid);
					getMyInfo(uid);
				}
			}
		}
		// Conversation and Login pass only a mobile number; uid is set later, in getUid's reply.
		if (from.equals("Conversation")) {
			String mobile = intent.getStringExtra("mobile");
			Log.e("接收的 mobile~", mobile);
			getUid(mobile);

		}
		if (from.equals("Login")) {
			String mobile = intent.getStringExtra("mobile");

			Log.e("接收的 mobile~", mobile);
			getUid(mobile);

		}

	}

	/**
	 * Resolves a mobile number to a uid on the server, then picks the editable or the read-only
	 * layout the same way receiverParamMethod does.
	 */
	public void getUid(String mobile) {

		// 根据手机号获取用户id
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		// 创建对象
		FinalHttp finalHttp = new FinalHttp();
		// The reply is expected to be a JSON string with a numeric "retcode" and the uid in
		// "data".
		finalHttp.post("http://203.0.113.10:92/api/user/getuid", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.e("服务端返回结果为``：", (String) t);
				// 解析返回的json数据
				try {
					JSONObject job = new JSONObject((String) t);
					// retcode 2000 means success. uid is read from "data" before the check, so a
					// reply carrying "data" overwrites uid even when the code differs.
					int code = job.getInt("retcode");

					uid = job.getString("data");
					if (code == 2000) {
						// Compares with the cached logged-in uid: a match loads an editable page,
						// any other value a locked page plus friend lookup.
						if (uid.equals(CacheUtils.getString(
								UserInfoActivity.this, "uid", null))) {
							getMyInfo(uid);
						} else {
							lLay_user_getPoints.setVisibility(View.GONE);
							btn_user_submit.setVisibility(View.GONE);
							img_user_addpic.setVisibility(View.GONE);
							image_imsqu_tophead.setClickable(false);
							lLay_user_name.setClickable(false);
							lLay_user_sex.setClickable(false);
							lLay_user_age.setClickable(false);
							lLay_user_babySex.setClickable(false);
							lLay_user_twoAge.setClickable(false);
							lLay_user_cadd.setClickable(false);
							lLay_user_twoSex.setClickable(false);
							lLay_user_threeAge.setClickable(false);
							lLay_user_threeSex.setClickable(false);
							lLay_user_sign.setClickable(false);
							lLay_user_area.setClickable(false);
							gvi_user_photoalbum.setClickable(false);
							txt_user_title.setText("用户资料");
							ifgoodfriend(uid);
							getMyInfo(uid);
						}
					}
				} catch (Exception e) {
					// Parse errors, including a missing "data" key or a non-numeric retcode, are
					// only printed, and the page stays empty.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network failure only shows a toast; uid stays unset and nothing is loaded.
				CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
			}

		});

	}

	/*********************************** 显示添加的相册 ***********************************/
	public void showAddPhoto() {
		// The add tile shows only when someone is logged in, the album has fewer than five
		// pictures and the page is the user's own. For example, four photos on one's own profile
		// show it, and a fifth hides it.
		if (CacheUtils.getString(this, "uid", null) != null
				&& !"".equals(CacheUtils.getString(this, "uid", null))) {

			if (sList.size() >= 5) {
				img_user_addpic.setVisibility(View.GONE);
			} else {
				if (uid.equals(CacheUtils.getString(this, "uid", null))) {
					img_user_addpic.setVisibility(View.VISIBLE);
				} else {
					img_user_addpic.setVisibility(View.GONE);
				}
			}

		} else {

			img_user_addpic.setVisibility(View.GONE);

		}

	}

	/*********************************** 初始化控件 ***********************************/

	public void viewInit() {

		// 返回
		img_user_back = (ImageView) findViewById(R.id.img_user_back);
		img_user_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// finish runs first, then area_name is cleared so a stale region choice is not
				// picked up on the next visit.
				finish();
				CacheUtils.putString(UserInfoActivity.this, "area_name", "");
			}
		});

		proBar_user_wait = (ProgressBar) findViewById(R.id.proBar_user_wait);

		image_imsqu_tophead = (CircularImage) findViewById(R.id.image_imsqu_tophead);

		// Tapping the avatar opens the bottom menu to pick from the gallery or take a photo.
		image_imsqu_tophead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMenuWindow(); // 图像
			}
		});

		txt_user_name = (TextView) findViewById(R.id.txt_user_name);

		txt_user_sex = (TextView) findViewById(R.id.txt_user_sex);

		txt_user_age = (TextView) findViewById(R.id.txt_user_age);

		txt_user_babySex = (TextView) findViewById(R.id.txt_user_babySex);

		txt_user_twoAge = (TextView) findViewById(R.id.txt_user_twoAge);

		txt_user_twoSex = (TextView) findViewById(R.id.txt_user_twoSex);

		txt_user_threeAge = (TextView) findViewById(R.id.txt_user_threeAge);

		txt_user_threeSex = (TextView) findViewById(R.id.txt_user_threeSex);

		txt_user_sign = (TextView) findViewById(R.id.txt_user_sign);

		txt_user_area = (TextView) findViewById(R.id.txt_user_area);

		lLay_user_name = (LinearLayout) findViewById(R.id.lLay_user_name);

		lLay_user_sex = (LinearLayout) findViewById(R.id.lLay_user_sex);

		lLay_user_age = (LinearLayout) findViewById(R.id.lLay_user_age);

		lLay_user_babySex = (LinearLayout) findViewById(R.id.lLay_user_babySex);

		lLay_user_twoAge = (LinearLayout) findViewById(R.id.lLay_user_twoAge);

		lLay_user_cadd = (LinearLayout) findViewById(R.id.lLay_user_cadd);

		view1 = (View) findViewById(R.id.view1);

		view2 = (View) findViewById(R.id.view2);

		view3 = (View) findViewById(R.id.view3);

		lLay_user_twoSex = (LinearLayout) findViewById(R.id.lLay_user_twoSex);

		lLay_user_threeAge = (LinearLayout) findViewById(R.id.lLay_user_threeAge);

		lLay_user_threeSex = (LinearLayout) findViewById(R.id.lLay_user_threeSex);

		lLay_user_sign = (LinearLayout) findViewById(R.id.lLay_user_sign);

		lLay_user_area = (LinearLayout) findViewById(R.id.lLay_user_area);

		// One shared listener handles every editable row and dispatches on the view id.
		lLay_user_name.setOnClickListener(clickListener);
		lLay_user_sex.setOnClickListener(clickListener);
		lLay_user_age.setOnClickListener(clickListener);
		lLay_user_babySex.setOnClickListener(clickListener);
		lLay_user_twoAge.setOnClickListener(clickListener);
		lLay_user_cadd.setOnClickListener(clickListener);
		lLay_user_twoSex.setOnClickListener(clickListener);
		lLay_user_threeAge.setOnClickListener(clickListener);
		lLay_user_threeSex.setOnClickListener(clickListener);
		lLay_user_sign.setOnClickListener(clickListener);
		lLay_user_area.setOnClickListener(clickListener);

		btn_user_submit = (Button) findViewById(R.id.btn_user_submit);// 提交资料

		/*********************************** 添加好友相关 ***********************************/
		// 添加好友
		btn_user_add_friend = (Button) findViewById(R.id.btn_user_add_friend);
		btn_user_add_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The spinner stays visible until AddFriendsMethod gets a reply or a failure.
				proBar_user_wait.setVisibility(View.VISIBLE);
				AddFriendsMethod();
			}
		});

		// 删除好友
		btn_user_del_friend = (Button) findViewById(R.id.btn_user_del_friend);
		btn_user_del_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The spinner is hidden by deleteFriend's reply or failure callback.
				proBar_user_wait.setVisibility(View.VISIBLE);
				deleteFriend();
			}
		});

		/*********************************** 完善个人资料 ***********************************/
		btn_user_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Joins sList with commas, so ["a.jpg","b.jpg","c.jpg"] gives "a.jpg,b.jpg,c.jpg".
				// Index 0 assigns instead of appending, so repeated taps rebuild the string rather
				// than growing it.
				for (int i = 0; i < sList.size(); i++) {
					if (i != 0) {
						photoPath += "," + sList.get(i);
					} else {
						photoPath = sList.get(i);
					}
				}

				proBar_user_wait.setVisibility(View.VISIBLE);
				// CompleteMember reads every value from the views at the moment of the tap.
				CompleteMember();

			}
		});

		// 添加图片
		img_user_addpic = (ImageView) findViewById(R.id.img_user_addpic);
		img_user_addpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// openPhotos does not set TAB, so the upload result goes to the album as long as
				// the cached TAB is not "head".
				openPhotos(); // 打开相册

			}
		});

		/*********************************** 完善个人资料获得积分 ***********************************/
		// 完善个人资料获得积分
		lLay_user_getPoints = (LinearLayout) findViewById(R.id.lLay_user_getPoints);

		// 设置用户标题
		txt_user_title = (TextView) findViewById(R.id.txt_user_title);

	}

	private void setGridView() {

		// Builds a fixed-width, five-column strip for the album and (re)attaches a new adapter
		// over sList.
		int size = sList.size();

		int length = 80;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		
		// Sizes scale with screen density; at density 2.0 the grid is 810 px wide and each column
		// 160 px. The 5 px spacing is in raw pixels and does not scale.
		int gridviewWidth = (int) (405 * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LayoutParams.MATCH_PARENT);
		gvi_user_photoalbum.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gvi_user_photoalbum.setColumnWidth(itemWidth); // 设置列表项宽
		gvi_user_photoalbum.setHorizontalSpacing(5); // 设置列表项水平间距
		// NO_STRETCH keeps each column at itemWidth instead of spreading the columns to fill the
		// grid.
		gvi_user_photoalbum.setStretchMode(GridView.NO_STRETCH);
		gvi_user_photoalbum.setNumColumns(5); // 设置列数量
		// The new adapter wraps the same list object, so later changes to sList show up after a
		// refresh.
		uifAdapter = new UserInfoAdapter(this, sList, bt);
		gvi_user_photoalbum.setAdapter(uifAdapter);
		// Recomputes the add tile now that the album size is known.
		showAddPhoto();// 显示添加图片

	}

	/*********************************** 页面初始化数据 ***********************************/
	private void getMyInfo(String uid) {

		// Fetches the profile for the given uid; a successful reply is handed to processData,
		// which fills the page.
		AjaxParams params = new AjaxParams();

		params.put("uid", uid);

		FinalHttp finalHttp = new FinalHttp();

		finalHttp.post("http://203.0.113.10:92/api/user/myinfo", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				// The callback receives the raw response; processData parses it with Gson.
				System.out.println(t.toString());
				// 解析返回数据
				processData(t.toString());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				// On failure the spinner and the add tile are hidden, so nothing can be added to
				// an album that never loaded.
				proBar_user_wait.setVisibility(View.GONE);
				CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
				img_user_addpic.setVisibility(View.GONE);

			}

		});

	}

	protected void processData(String json) {

		Gson gson = new Gson();

		// Gson maps the reply onto MyInfoBean; for retcode 2000, "data" must be present, since its
		// fields are read without a null check.
		MyInfoBean bean = gson.fromJson(json, MyInfoBean.class);

		if (bean.retcode == 2000) {

			proBar_user_wait.setVisibility(View.GONE);

			MyInfoBean.InfoBean data = bean.data;

			// Empty fields leave the layout's default text in place instead of blanking it.
			if (!TextUtils.isEmpty(data.region)) {
				txt_user_area.setText(data.region); // 用户所在的区域
				Log.e("地区为：", data.region);
			}

			txt_user_name.setText(data.alias); // 设置别名

			Log.e("名称为：", String.valueOf(data.alias));

			// Any non-empty gender other than "女" is shown as "男"; the owner's gender is kept only
			// as this text.
			if (!TextUtils.isEmpty(data.sex)) {

				if ("女".equals(data.sex)) {
					txt_user_sex.setText("女"); // 用户的性别
				} else {
					txt_user_sex.setText("男"); // 用户的性别
				}

			}

			if (!TextUtils.isEmpty(data.babyage1)) {
				txt_user_age.setText(data.babyage1); // 宝宝1的年龄
			}
			// Baby gender codes: "2" shows female and stores 2, any other non-empty value shows
			// male and stores 1, and an empty value leaves the code at -1 so the save omits it.
			if (!TextUtils.isEmpty(data.babysex1)) {
				if ("2".equals(data.babysex1)) {
					txt_user_babySex.setText("女"); // 宝宝1的性别
					firstSex = 2;
				} else {
					txt_user_babySex.setText("男"); // 宝宝1的性别
					firstSex = 1;
				}
			}

			if (!TextUtils.isEmpty(data.babyage2)) {
				txt_user_twoAge.setText(data.babyage2); // 宝宝2的年龄
			}

			if (!TextUtils.isEmpty(data.babysex2)) {
				if ("2".equals(data.babysex2)) {
					txt_user_twoSex.setText("女"); // 宝宝2的性别
					secondSex = 2;
				} else {
					txt_user_twoSex.setText("男"); // 宝宝2的性别
					secondSex = 1;
				}
			}

			// An age or a gender for the third baby opens its rows and hides the add-baby row, the
			// same as tapping that row.
			if (!TextUtils.isEmpty(data.babyage3)) {

				lLay_user_cadd.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				lLay_user_threeSex.setVisibility(View.VISIBLE);
				lLay_user_threeAge.setVisibility(View.VISIBLE);

				txt_user_threeAge.setText(data.babyage3); // 宝宝3的年龄

			}

			if (!TextUtils.isEmpty(data.babysex3)) {

				lLay_user_cadd.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				lLay_user_threeSex.setVisibility(View.VISIBLE);
				lLay_user_threeAge.setVisibility(View.VISIBLE);
				if ("2".equals(data.babysex3)) {
					txt_user_threeSex.setText("女"); // 宝宝3的性别
					thirdSex = 2;
				} else {
					txt_user_threeSex.setText("男"); // 宝宝3的性别
					thirdSex = 1;
				}

			}

			if (!TextUtils.isEmpty(data.signature)) {
				txt_user_sign.setText(data.signature); // 用户签名
			}

			// 显示用户头像
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.configMemoryCacheEnabled(true); // 内存缓存
			bitmapUtils.configDiskCacheEnabled(true); // 本地缓存
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);

			// user_icon is a relative path joined onto the server base.
			bitmapUtils.display(image_imsqu_tophead, "http://203.0.113.10:92/"
					+ data.user_icon);

			// Cached so CompleteMember can resend the current avatar when no new one was uploaded.
			CacheUtils.putString(this, "user_icon", data.user_icon);

			System.out.println("http://203.0.113.10:92/" + data.user_icon);

			if (!TextUtils.isEmpty(data.head_pic)) {
				// head_pic is a comma list; "a.jpg,b.jpg" adds two entries to sList. Entries are
				// appended to what the list already holds.
				String[] strs = data.head_pic.split(",");

				for (int j = 0; j < strs.length; j++) {
					String picPath = strs[j];
					sList.add(picPath);
				}
				// The grid is built only for a non-empty album; otherwise the first upload builds
				// it in updatePhotoUI.
				setGridView();
			}

		} else {

			proBar_user_wait.setVisibility(View.GONE);
			// Any other retcode shows the server's msg text.
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();

		}

	}

	/*********************************** 上传完善个人资料 ***********************************/
	public void CompleteMember() {

		// Builds the save request from what the views currently display, so the on-screen text is
		// the data.
		HttpReqCompleteMember cplMember = new HttpReqCompleteMember();

		cplMember.setAlias(txt_user_name.getText().toString()); // 用户昵称

		// The owner's gender is sent as the displayed text, while the babies' genders are sent as
		// the numeric codes below.
		cplMember.setSex(txt_user_sex.getText().toString().trim()); // 用户性别

		cplMember.setBabyage1(txt_user_age.getText().toString()); // 设置宝宝1的年龄

		cplMember.setBabyage2(txt_user_twoAge.getText().toString()); // 设置宝宝2的年龄

		cplMember.setBabyage3(txt_user_threeAge.getText().toString()); // 设置宝宝3的年龄

		cplMember.setRegion(txt_user_area.getText().toString()); // 设置地区

		// A code still at -1 means the gender was never loaded or chosen, so the field is left
		// off.
		if (firstSex != -1) {
			cplMember.setBabysex1(firstSex + ""); // 设置宝宝1的性别
		}

		if (secondSex != -1) {
			cplMember.setBabysex2(secondSex + ""); // 设置宝宝2的性别
		}

		if (thirdSex != -1) {
			cplMember.setBabysex3(thirdSex + ""); // 设置宝宝3的性别
		}

		// photoPath was joined from sList by the submit listener just before this call.
		cplMember.setHead_pic(photoPath); // 相册地址

		if ("".equals(picUrl) || picUrl == null) {
			// Falls back to the cached avatar path that processData stored, or that an earlier
			// successful save stored.
			cplMember.setUser_icon(CacheUtils.getString(this, "user_icon", "")); // 上传头像
			Log.e("数据库", "共享数据库");
		} else {
			cplMember.setUser_icon(picUrl); // 上传头像
			Log.e("picUrl----", picUrl);
		}
		cplMember.setSignature(txt_user_sign.getText().toString()); // 上传个人签名

		// Always the logged-in uid, never the viewed uid; editing is reachable only on one's own
		// page.
		cplMember.setUid(CacheUtils.getString(this, "uid", null)); // 上传id

		Log.e("传入服务端的uid为",
				CacheUtils.getString(UserInfoActivity.this, "uid", null));

		// genParams runs before cplMember is handed to post as the request parameters, and
		// getFuncName supplies the URL.
		cplMember.genParams(); // 检测参数

		System.out.println(cplMember.toString());
		FinalHttp finalHttp = new FinalHttp();

		finalHttp.post(cplMember.getFuncName(), cplMember,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("完善个人资料服务端返回结果为：", (String) t);
						// 解析返回的json数据

						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						String msg = result.getMsg(); // 提示消息

						// Success for this request is retcode 200; a non-numeric retcode makes
						// parseInt throw.
						if (Integer.parseInt(result.getRetcode()) == 200) {

							// A new avatar becomes the cached one only once the save succeeds.
							if (!"".equals(picUrl) && picUrl != null) {
								CacheUtils.putString(UserInfoActivity.this,
										"user_icon", picUrl);
							}

							// Marks the profile as completed so completeInfo hides the points
							// banner from now on.
							CacheUtils.putString(UserInfoActivity.this,
									"complete", "1");
							lLay_user_getPoints.setVisibility(View.GONE);
							proBar_user_wait.setVisibility(View.GONE);
							// Clears the region hand-off value before the screen closes.
							CacheUtils.putString(UserInfoActivity.this,
									"area_name", "");
							finish();

							// The toast is built from the base context after finish has been
							// called.
							CustomToast.showToast(getBaseContext(), msg, 1000);

						} else {

							proBar_user_wait.setVisibility(View.GONE);

							CustomToast.showToast(getBaseContext(), msg, 1000);

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						proBar_user_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络",
								1000);
					}
				});

	}

	/*********************************** 地区点击事件 ***********************************/
	public void AddrMethod() {
		// Shows a province/city picker and writes the choice into the region text as
		// "province-city".
		ChangeAddressDialog mChangeAddressDialog;
		mChangeAddressDialog = new ChangeAddressDialog(UserInfoActivity.this);
		// Starting selection shown when the picker opens.
		mChangeAddressDialog.setAddress("四川", "自贡");

		mChangeAddressDialog.show();

		mChangeAddressDialog.setAddressListener(new OnAddressCListener() {

			@Override
			public void onClick(String province, String city) {
				Toast.makeText(UserInfoActivity.this, province + "-" + city,
						Toast.LENGTH_LONG).show();
				txt_user_area.setText(province + "-" + city);

			}
		});
	}

	/*********************************** 生日点击事件 ***********************************/
	public void BirthMethod(final String tab) {

		// Shows a date picker and writes the result into the age field chosen by tab.
		ChangeBirthDialog mChangeBirthDialog;
		mChangeBirthDialog = new ChangeBirthDialog(UserInfoActivity.this);
		// Starting date shown in the picker.
		mChangeBirthDialog.setDate(2015, 3, 29);

		mChangeBirthDialog.show();

		mChangeBirthDialog.setBirthdayListener(new OnBirthListener() {

			@Override
			public void onClick(String year, String month, String day) {

				// The three strings are joined with hyphens, so "2015", "3", "29" becomes
				// "2015-3-29". An unknown tab changes nothing.
				if (tab.equals("one_age")) {
					txt_user_age
							.setText(year + "-" + month + "-" + day + "");
				} else if (tab.equals("two_age")) {
					txt_user_twoAge.setText(year + "-" + month + "-" + day
							+ "");
				} else if (tab.equals("three_age")) {
					txt_user_threeAge.setText(year + "-" + month + "-" + day
							+ "");
				}

			}
		});

	}

	/*********************************** 性别选择底部对话框 ***********************************/
	private void showSetSexDialog(final String temp) {
		// 获取构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Bottom sheet with male, female and cancel buttons; temp names the target: "main"
		// (owner), "one", "two" or "three".
		final AlertDialog dialog = builder.create();

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		view = View.inflate(UserInfoActivity.this, R.layout.dialog_set_sex,
				null);
		dialog.setView(view, 0, 0, 0, 0);

		Button df_myself_sex_hideMenu = (Button) view
				.findViewById(R.id.df_myself_sex_hideMenu);
		// df_myself_sex_title sets male and df_myself_sex_openPhtots sets female.
		Button df_myself_sex_title = (Button) view
				.findViewById(R.id.df_myself_sex_title);
		Button df_myself_sex_openPhtots = (Button) view
				.findViewById(R.id.df_myself_sex_openPhtots);

		df_myself_sex_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The owner's choice changes only the text, because CompleteMember sends the
				// owner's gender as text; the baby choices also set the numeric code. An unknown
				// temp leaves the sheet open.
				if (temp.equals("main")) {
					txt_user_sex.setText("男");
					dialog.dismiss();
				} else if (temp.equals("one")) {
					txt_user_babySex.setText("男");
					firstSex = 1;
					dialog.dismiss();
				} else if (temp.equals("two")) {
					txt_user_twoSex.setText("男");
					secondSex = 1;
					dialog.dismiss();
				} else if (temp.equals("three")) {
					txt_user_threeSex.setText("男");
					thirdSex = 1;
					dialog.dismiss();
				}
			}
		});

		df_myself_sex_openPhtots.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (temp.equals("main")) {
					txt_user_sex.setText("女");
					dialog.dismiss();
				} else if (temp.equals("one")) {
					txt_user_babySex.setText("女");
					firstSex = 2;
					dialog.dismiss();
				} else if (temp.equals("two")) {
					txt_user_twoSex.setText("女");
					secondSex = 2;
					dialog.dismiss();
				} else if (temp.equals("three")) {
					txt_user_threeSex.setText("女");
					thirdSex = 2;
					dialog.dismiss();
				}
			}
		});

		df_myself_sex_hideMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show(); // 注意 show()一定在getWindow前调用

		Window window = dialog.getWindow();

		// Anchors the sheet at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.personal_info_bottom_dialog);// 添加动画

		WindowManager.LayoutParams lp = window.getAttributes();

		// Alpha 0.8 makes the sheet slightly see-through.
		lp.alpha = 0.8f;
		// 设置窗口宽度为屏幕宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Stretches the sheet to the full display width.
		lp.width = display.getWidth();

		window.setAttributes(lp);

	}

	/*********************************** lLay_lay_user 点击事件 ***********************************/

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			// Routes a tap on a profile row to the matching editor.
			int id = view.getId();
			switch (id) {
			case R.id.lLay_user_name:

				initDate("user_name"); // 初始化对话框
				break;
			case R.id.lLay_user_sex:
				showSetSexDialog("main"); // 设置性别方法
				break;

			case R.id.lLay_user_area:
				// SearchAreaActivity's return with request 20000 makes onActivityResult copy the
				// cached area_name into the region text, whatever the result code.
				Intent intent = new Intent(UserInfoActivity.this,
						SearchAreaActivity.class);
				startActivityForResult(intent, 20000);
				break;
			case R.id.lLay_user_sign:
				initDate("user_sign"); // 初始化对话框
				break;

			case R.id.lLay_user_babySex:
				showSetSexDialog("one"); // 设置性别方法
				break;

			case R.id.lLay_user_age:
				BirthMethod("one_age"); // 生日版本
				break;

			case R.id.lLay_user_twoSex:
				showSetSexDialog("two"); // 设置性别方法
				break;
			case R.id.lLay_user_twoAge:
				BirthMethod("two_age"); // 生日版本
				break;
			// Reveals the third baby's rows and dividers and hides this add row.
			case R.id.lLay_user_cadd:
				lLay_user_cadd.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				lLay_user_threeSex.setVisibility(View.VISIBLE);
				lLay_user_threeAge.setVisibility(View.VISIBLE);
				break;
			case R.id.lLay_user_threeSex:
				showSetSexDialog("three"); // 设置性别方法
				break;

			case R.id.lLay_user_threeAge:
				BirthMethod("three_age"); // 生日版本
				break;
			default:
				break;
			}
		}
	};

	/*********************************** 性别选择对话框 ***********************************/

	/**
	 * 0主人 1宝宝1 2宝宝2 3宝宝3
	 * 
	 * @param tag
	 */

	@SuppressLint("InflateParams")
	private void showSexDialog(final int tag) {
		// Radio-button gender dialog: the current text preselects a button, and confirming writes
		// text and code for the target given by tag.
		View view = View.inflate(UserInfoActivity.this,
				R.layout.dialog_userinfo_sex, null);

		final RadioButton rb_sex_male = (RadioButton) view
				.findViewById(R.id.rb_sex_male);

		final RadioButton rb_sex_female = (RadioButton) view
				.findViewById(R.id.rb_sex_female);

		if (tag == 0) {

			// An empty or "男" text preselects male, and "女" preselects female, so an unset gender
			// opens as male.
			if (txt_user_sex.getText().toString().equals("男")
					|| "".equals(txt_user_sex.getText().toString())) {
				rb_sex_male.setChecked(true);
			}

			if (txt_user_sex.getText().toString().equals("女")) {
				rb_sex_female.setChecked(true);
			}

		}

		if (tag == 1) {

			if (txt_user_babySex.getText().toString().equals("男")
					|| "".equals(txt_user_babySex.getText().toString())) {
				rb_sex_male.setChecked(true);
			}

			if (txt_user_babySex.getText().toString().equals("女")) {
				rb_sex_female.setChecked(true);
			}

		}

		if (tag == 2) {

			if (txt_user_twoSex.getText().toString().equals("男")
					|| "".equals(txt_user_twoSex.getText().toString())) {
				rb_sex_male.setChecked(true);
			}

			if (txt_user_twoSex.getText().toString().equals("女")) {
				rb_sex_female.setChecked(true);
			}

		}

		if (tag == 3) {

			if (txt_user_threeSex.getText().toString().equals("男")
					|| "".equals(txt_user_threeSex.getText().toString())) {
				rb_sex_male.setChecked(true);
			}

			if (txt_user_threeSex.getText().toString().equals("女")) {
				rb_sex_female.setChecked(true);
			}

		}

		final TextView tv_sex_sure = (TextView) view
				.findViewById(R.id.tv_sex_sure);

		TextView tv_sex_cancel = (TextView) view
				.findViewById(R.id.tv_sex_cancel);

		final Dialog builder = new BaseDialog(this);

		builder.setContentView(view);

		builder.show();

		tv_sex_sure.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Whatever is not male counts as female, including the case where neither button
				// is checked. Tag 0 changes only text, tags 1–3 also the codes, and any other tag
				// only closes the dialog.
				switch (tag) {
				case 0:

					if (rb_sex_male.isChecked()) {

						txt_user_sex.setText("男");
					} else {
						txt_user_sex.setText("女");
					}

					break;

				case 1:
					if (rb_sex_male.isChecked()) {
						firstSex = 1;
						txt_user_babySex.setText("男");
					} else {
						firstSex = 2;
						txt_user_babySex.setText("女");
					}

					break;
				case 2:
					if (rb_sex_male.isChecked()) {
						secondSex = 1;
						txt_user_twoSex.setText("男");
					} else {
						secondSex = 2;
						txt_user_twoSex.setText("女");
					}

					break;
				case 3:
					if (rb_sex_male.isChecked()) {
						thirdSex = 1;
						txt_user_threeSex.setText("男");
					} else {
						thirdSex = 2;
						txt_user_threeSex.setText("女");
					}

					break;
				default:
					break;
				}

				builder.dismiss();
			}
		});

		tv_sex_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Cancel closes the dialog and leaves the text and codes unchanged.
				builder.dismiss();
			}
		});

	}

	/**
	 * 编辑内容对话框
	 */

	private void initDate(final String tab) {

		// Generic text-entry dialog; tab picks the title, the prefill, the length cap and the
		// field that receives the text. In this class it is reached only with "user_name" and
		// "user_sign".
		View v = LayoutInflater.from(UserInfoActivity.this).inflate(
				R.layout.dialog_userinfo, null);

		TextView txt_dialog_user_title = (TextView) v
				.findViewById(R.id.txt_dialog_user_title);

		edtTxt_dialog_user_content = (EditText) v
				.findViewById(R.id.edtTxt_dialog_user_content);

		TextView btn_dialog_user_cancle = (TextView) v
				.findViewById(R.id.btn_dialog_user_cancle);
		TextView btn_dialog_user_sure = (TextView) v
				.findViewById(R.id.btn_dialog_user_sure);

		final Dialog builder = new BaseDialog(this);

		builder.setContentView(v);

		builder.show();

		// Length caps: nickname 10 characters, ages 3, signature 60. The gender tabs set only a
		// title, with no prefill or cap.
		if (tab.equals("user_name")) {
			txt_dialog_user_title.setText("请输入您的昵称");
			edtTxt_dialog_user_content.setText(txt_user_name.getText()
					.toString());
			edtTxt_dialog_user_content
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							10) });
		} else if (tab.equals("user_sex")) {
			txt_dialog_user_title.setText("请输入您的性别");
		} else if (tab.equals("one_age")) {
			edtTxt_dialog_user_content.setText(txt_user_age.getText()
					.toString());
			edtTxt_dialog_user_content
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							3) });
			txt_dialog_user_title.setText("请输入宝宝的年龄");
		} else if (tab.equals("one_sex")) {
			txt_dialog_user_title.setText("请输入宝宝的性别");
		} else if (tab.equals("two_age")) {
			edtTxt_dialog_user_content.setText(txt_user_twoAge.getText()
					.toString());
			edtTxt_dialog_user_content
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							3) });
			txt_dialog_user_title.setText("请输入第二个宝宝的年龄");
		} else if (tab.equals("two_sex")) {
			txt_dialog_user_title.setText("请输入第二个宝宝的性别");
		} else if (tab.equals("three_age")) {
			edtTxt_dialog_user_content.setText(txt_user_threeAge.getText()
					.toString());
			edtTxt_dialog_user_content
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							3) });
			txt_dialog_user_title.setText("请输入第三个宝宝的年龄");
		} else if (tab.equals("three_sex")) {
			txt_dialog_user_title.setText("请输入第三个宝宝的性别");
		} else if (tab.equals("user_sign")) {
			edtTxt_dialog_user_content.setText(txt_user_sign.getText()
					.toString());
			edtTxt_dialog_user_content
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							60) });
			txt_dialog_user_title.setText("请输入您的个性签名");
		}

		btn_dialog_user_cancle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				builder.dismiss();
			}
		});

		btn_dialog_user_sure.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The dialog closes first, then the text is copied; the EditText still holds its
				// contents after dismiss, and LengthFilter has already cut any excess.
				builder.dismiss();
				// 点击确定之后对数据进行处理~
				if (tab.equals("user_name")) {
					txt_user_name
							.setText(edtTxt_dialog_user_content.getText()
									.toString());
				} else if (tab.equals("user_sex")) {
					txt_user_sex.setText(edtTxt_dialog_user_content.getText()
							.toString());
				} else if (tab.equals("one_age")) {
					txt_user_age.setText(edtTxt_dialog_user_content.getText()
							.toString());
				} else if (tab.equals("one_sex")) {
					txt_user_babySex.setText(edtTxt_dialog_user_content
							.getText().toString());
				} else if (tab.equals("two_age")) {
					txt_user_twoAge.setText(edtTxt_dialog_user_content
							.getText().toString());
				} else if (tab.equals("two_sex")) {
					txt_user_twoSex.setText(edtTxt_dialog_user_content
							.getText().toString());
				} else if (tab.equals("three_age")) {
					txt_user_threeAge.setText(edtTxt_dialog_user_content
							.getText().toString());
				} else if (tab.equals("three_sex")) {
					txt_user_threeSex.setText(edtTxt_dialog_user_content
							.getText().toString());
				} else if (tab.equals("user_sign")) {
					txt_user_sign.setText(edtTxt_dialog_user_content.getText()
							.toString());
				}
			}
		});

	}

	/*********************************** 选择头像方法 ***********************************/
	public void showMenuWindow() {
		// 获取构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Bottom sheet for changing the avatar: gallery, camera or cancel.
		final AlertDialog dialog = builder.create();

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		view = View.inflate(UserInfoActivity.this, R.layout.btn_dialog_photo,
				null);
		dialog.setView(view, 0, 0, 0, 0);

		bottomOpenPhtots = (Button) view
				.findViewById(R.id.df_myself_personalInfo_openPhtots);
		bottomOpenCamera = (Button) view
				.findViewById(R.id.df_myself_personalInfo_openCamera);
		bottomHideMenu = (Button) view
				.findViewById(R.id.df_myself_personalInfo_hideMenu);

		// A gallery pick goes to request 10 and then to cropImageUri3; TAB "head" makes the upload
		// reply set the avatar instead of adding to the album.
		bottomOpenPhtots.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 打开相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 10);
				CacheUtils
						.putString(UserInfoActivity.this, "TAB", "head");

			}
		});

		bottomOpenCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera path sets TAB to "head" later, when its result arrives in
				// onActivityResult.
				dialog.dismiss();
				// 拍照
				openCamera();

			}
		});

		bottomHideMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show(); // 注意 show()一定在getWindow前调用

		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.personal_info_bottom_dialog);// 添加动画

		WindowManager.LayoutParams lp = window.getAttributes();

		lp.alpha = 0.8f;
		// 设置窗口宽度为屏幕宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();

		window.setAttributes(lp);

	}

	/**
	 * 打开本地相册
	 */

	protected void openPhotos() {
		// Album picture picker: asks for a square 450 x 450 JPEG written to imageUri instead of
		// returned inline, so getImageToView later decodes the file. The reply comes back as
		// request 4.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 调节X:Y值
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 450); // 输出图片的分辨率
		intent.putExtra("outputY", 450);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false); // 不要封装数据以Bitmap格式返回
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 传入目标文件
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 4);
	}

	/**
	 * 打开照相机
	 */
	protected void openCamera() {
		printLogi("打开照相机拍照");
		// Each photo gets a new file under the icon directory; the same Uri is then cropped in
		// place by cropImageUri.
		imageUri = Uri.fromFile(createIconPathTemp());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 2);
	}

	/**
	 * 创建头像路径
	 */
	private File createIconPathTemp() {
		// The file lives at external
		// storage/IconLoadDemo/<Constants.getUserName()>/<FileUtils.getFileName()>. createNewFile
		// returns false without throwing if the file exists, and that file is still returned; only
		// an IOException yields null.
		userIconPathTemp = new File(Environment.getExternalStorageDirectory(),
				getUserIconRelativePath(FileUtils.getFileName()));
		File userIconFileTemp = null;
		try {
			userIconPathTemp.createNewFile();
			printLogi("userIconPathTemp 创建成功s");
			userIconFileTemp = userIconPathTemp;
		} catch (IOException e) {
			printLogi("头像文件创建失败 " + e.toString());
			userIconFileTemp = null;
		}
		return userIconFileTemp;
	}

	/** 裁剪图片 */
	private void cropImageUri(Uri uri, int what) {
		printLogi("裁剪图片");
		// Crops the image at uri and writes the 240 x 240 PNG result back to the same uri; the
		// reply arrives as request what (3 for the camera).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, what);
	}

	/** 裁剪图片 */
	private void cropImageUri2(Uri uri) {
		printLogi("裁剪图片2");
		// Crops to 300 x 300 and returns the bitmap inline in the "data" extra; the reply is
		// request 5, handled by setImageView(Intent).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	/** 裁剪图片(相册选取) */
	private void cropImageUri3(Uri uri) {
		printLogi("裁剪图片2");
		// Avatar crop for gallery picks: 240 x 240 returned inline under "data", arriving as
		// request 5.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		printLogi("返回结果");
		printLogi("data = " + data);
		// Routing: 2 (camera) crops to 3; 3 decodes imageUri and uploads; 4 (album pick) uploads
		// the cropped file; 10 (avatar pick) crops to 5; 5 uploads the inline bitmap; 20000 fills
		// the region. resultCode is not checked, so a cancel is caught only where data is tested
		// for null.
		switch (requestCode) {
		case 1:
			printLogi("1 图片来自相册选择");

			if (imageUri != null) {
				setImageView(imageUri);
			}
			break;

		case 2:
			printLogi("2 图片来自相机拍照");

			// Camera photos are always avatars, so TAB is set here before the crop and upload.
			CacheUtils.putString(UserInfoActivity.this, "TAB", "head");
			if (imageUri != null) {
				cropImageUri(imageUri, 3);
			}

			break;
		case 3:
			printLogi("3 取得裁剪后的图片");
			// The crop writes into imageUri; a null data is taken as a cancelled crop.
			if ((imageUri != null) && (data != null)) {
				setImageView(imageUri);
			}
			break;

		case 4:
			printLogi("4 从相册选择的图片");
			if (data != null) {
				// The spinner is turned on before the upload; upload callbacks hide it.
				proBar_user_wait.setVisibility(View.VISIBLE);
				getImageToView(data);
			}
			break;

		case 5:
			printLogi("5 从相册选择的图片");

			if ((data != null)) {
				setImageView(data);
			}
			break;
		case 10:
			if (data != null) {
				Uri uri = data.getData();
				// The picked image's content Uri is cropped and returned inline, so no file is
				// written.
				cropImageUri3(uri);
			}
			break;
		case 20000:
			// 地区选择
			txt_user_area.setText(CacheUtils.getString(this, "area_name", null));
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 解析图片并上传
	 */
	@SuppressWarnings("deprecation")
	private void setImageView(Uri imageUri) {
		// Decodes the file at imageUri and uploads it; nothing is uploaded if decoding fails or
		// the bitmap reports size zero.
		if (imageUri == null) {
			printLogi("测试url为空：true");
		} else {
			printLogi("设置图片到View");

			System.out.println("=-=-=-=-=-=-==================");

			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			if (bitmap != null) {
				Log.e("bitmap不为空输出bitmap", bitmap + "");
				int bitmapsize = FileUtils.getBitmapSize(bitmap);
				System.out.println("bitmapsize = " + bitmapsize);

				// A zero size from FileUtils.getBitmapSize ends the flow with no spinner and no
				// upload.
				if (0 == bitmapsize) {
					return;
				}
				proBar_user_wait.setVisibility(View.VISIBLE);
				uploadUserIcon(bitmap);// 调用照相机拍照方式
			}
			System.out.println("测试bitmap是否为空是");
		}
	}

	private void setImageView(Intent picdata) {
		printLogi("设置图片到View");
		// The crop activity put the bitmap under the "data" extra because return-data was true.
		Bundle extras = picdata.getExtras();

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Wrapping in a BitmapDrawable and redrawing through drawableToBitmap produces a new
			// Bitmap at the drawable's intrinsic size.
			Drawable drawable = new BitmapDrawable(photo);
			Bitmap bitmap = drawableToBitmap(drawable);
			proBar_user_wait.setVisibility(View.VISIBLE);
			uploadUserIcon(bitmap);
		}
	}

	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Full-quality JPEG bytes; closing a ByteArrayOutputStream does nothing, so toByteArray
		// still works afterwards.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		try {
			out.flush();
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {


		// A drawable with no intrinsic size reports -1, which createBitmap rejects, so the input
		// needs a real size, as a BitmapDrawable has.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// Opaque drawables get RGB_565 (2 bytes per pixel), all others ARGB_8888 (4 bytes); a 240
		// x 240 translucent crop takes 230,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
				.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;

	}

	/**
	 * 这是解析Uri成为Bitmap对象的方法
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				// decodeStream returns null for data it cannot decode; the finally block closes
				// the stream either way.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			printLogi("解析Bitmap图片成功");
		} catch (IOException e) {
			printLogi("找不到文件 " + e.toString());
			// A missing file or a read failure returns null, which callers treat as nothing to
			// upload.
			return null;
		}
		return bitmap;
	}

	private String getUserIconRelativePath(String userIconPath) {
		pathSB = new StringBuffer();
		pathSB.append("IconLoadDemo");
		pathSB.append(File.separator);
		pathSB.append(Constants.getUserName());
		File path = new File(Environment.getExternalStorageDirectory(),
				pathSB.toString());
		if (!path.exists()) {
			path.mkdirs();
		}
		pathSB.append(File.separator);
		pathSB.append(userIconPath);
		return pathSB.toString();
	}

	/**
	 * 打印Log信息
	 */
	private void printLogi(String msg) {
		// All flow logging goes to the info level under TAG.
		Log.i(TAG, msg);
	}

	/*********************************** 上传图片实体bitmap类型 ***********************************/

	private void uploadUserIcon(final Bitmap bitmap) {
		Log.e("接收的bitmap", bitmap + "");
		// The upload runs on a new thread, because Android forbids network access on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					YCFileUpload fileUpload = new YCFileUpload();
					String url = "http://203.0.113.10:92/api/api/fileUpload";
					String fileParamName = "file";
					// The reply is a JSON string whose "data" holds the stored image's server path
					// when retcode is 2000.
					fileUpload.uploadBitmap(url, fileParamName,
							bitmap, new YCUploadCallBack() {


								public void uploadFailed(Exception error) {
									error.printStackTrace();

									proBar_user_wait.setVisibility(View.GONE);
									CustomToast.showToast(getBaseContext(),
											"网络出现状况，请检查网络", 1000);
								}

								@Override
								public void uploadSuccess(Object t) {
									Log.e("上传图片服务端返回结果为：++++", (String) t);
									try {
										JSONObject jsonObject = new JSONObject(
												(String) t);
										if (Integer.parseInt(jsonObject
												.getString("retcode")) == 2000) {
											Log.e("图片上传成功----", "图片上传成功----");

											// TAB "head" makes the path the new avatar; any other
											// value, including none, adds it to the album. The
											// view change is posted to uiHandler so it runs on the
											// UI thread.
											if ("head".equals(CacheUtils.getString(
													UserInfoActivity.this,
													"TAB", null))) {
												picUrl = jsonObject
														.getString("data");
												uiHandler.post(mUpdateResults);
											} else {
												Log.e("相册-------", "相册");
												photoUrl = jsonObject.getString("data");
												uiHandler.post(mUpdatePhoto);

											}

										} else {

											proBar_user_wait
													.setVisibility(View.GONE);

											CustomToast.showToast(
													getBaseContext(),
													"图片上传失败，请重新选择", 1000);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply that is not valid JSON is only printed; the
										// spinner stays up.
										if (dialog != null) {
											dialog.dismiss();
										}
									}

								}
							});

				} catch (Exception e) {
				}

			}
		}).start();

	}

	/****************** 执行更新线程 执行主界面显示头像 ***************/
	final Runnable mUpdateResults = new Runnable() {
		// Posted by the upload callbacks so that updateUI runs on the UI thread.
		public void run() {
			updateUI();
		}
	};

	private void updateUI() {
		// The cached TAB must be non-null here, since equals is called on it; it was "head" when
		// this Runnable was posted.
		proBar_user_wait.setVisibility(View.GONE);

		if (CacheUtils.getString(this, "TAB", null).equals("head")) {
			// The new avatar is only shown here; it is saved when the user taps submit and
			// CompleteMember sends picUrl.
			bt.display(image_imsqu_tophead, "http://203.0.113.10:92/" + picUrl);
			// Clearing TAB makes later uploads go to the album unless the avatar menu sets it
			// again.
			CacheUtils.putString(this, "TAB", "");
		}

	}

	/****************** 执行更新线程 执行主界面显示相册 ***************/
	final Runnable mUpdatePhoto = new Runnable() {
		// Posted by the upload callbacks so that updatePhotoUI runs on the UI thread.
		public void run() {
			updatePhotoUI();
		}
	};

	private void updatePhotoUI() {

		// A null or empty path changes nothing and leaves the spinner as it is.
		if (!"".equals(photoUrl) && photoUrl != null) {

			proBar_user_wait.setVisibility(View.GONE);

			sList.add(photoUrl);

			// The first picture builds the grid and adapter; later pictures reattach the existing
			// adapter to refresh it. Adding a fifth makes the size 5, and showAddPhoto then hides
			// the tile.
			if (sList.size() == 1) {
				Log.e("gengxin", "gengxin");
				setGridView();
			} else {
				gvi_user_photoalbum.setAdapter(uifAdapter);
				Log.e("更新相册ui", "更新相册ui");
			}

			showAddPhoto();
		}

	}

	/*********************************** 显示是否为好友 ***********************************/
	public void ifgoodfriend(String fuid) {

		// 查询是否为好友
		AjaxParams params = new AjaxParams();
		// Sends the logged-in uid together with the viewed uid (fuid).
		params.put("uid", CacheUtils.getString(this, "uid", null));
		params.put("fuid", fuid);

		// 创建对象
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/api/friends/ifgoodfriend", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("是否为好友服务端返回结果为：", (String) t);
						// 解析返回的json数据

						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);

						// Only retcode 2000 is acted on; the same JSON is parsed a second time
						// into HttpResIfFriend to reach data.zzid.
						if (Integer.parseInt(result.getRetcode()) == 2000) {

							HttpResIfFriend ifFriendBean = gson.fromJson(
									(String) t, HttpResIfFriend.class);

							zzid = ifFriendBean.getData().getZzid();

							// zzid "0" shows add-friend, any other value shows delete-friend;
							// submit stays hidden in both cases.
							if ("0".equals(zzid)) {

								btn_user_add_friend.setVisibility(View.VISIBLE);
								btn_user_del_friend.setVisibility(View.GONE);
								btn_user_submit.setVisibility(View.GONE);

							} else {
								btn_user_del_friend.setVisibility(View.VISIBLE);
								btn_user_submit.setVisibility(View.GONE);
								btn_user_add_friend.setVisibility(View.GONE);

							}

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure neither friend button is shown, and zzid stays unset.
						CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);

					}

				});

	}

	/*********************************** 添加好友 ***********************************/

	public void AddFriendsMethod() {

		// fuid is the viewed profile and uid the logged-in user; getFuncName supplies the URL.
		HttpReqAddFriends addFriends = new HttpReqAddFriends();

		addFriends.setFuid(uid); // 好友id

		addFriends.setUid(CacheUtils.getString(this, "uid", null)); // 自己id

		addFriends.genParams(); // 检测参数

		FinalHttp finalHttp = new FinalHttp();

		finalHttp.post(addFriends.getFuncName(), addFriends,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("添加好友服务端返回结果为：", (String) t);
						// 解析返回的json数据

						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						String msg = result.getMsg(); // 提示消息

						// Both outcomes hide the spinner and show the server's msg; the friend
						// buttons are not switched.
						if (Integer.parseInt(result.getRetcode()) == 2000) {

							proBar_user_wait.setVisibility(View.GONE);

							CustomToast.showToast(getBaseContext(), msg, 1000);

						} else {

							proBar_user_wait.setVisibility(View.GONE);

							CustomToast.showToast(getBaseContext(), msg, 1000);

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						proBar_user_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络",
								1000);
					}
				});

	}

	/*********************************** 删除好友方法 ***********************************/

	public void deleteFriend() {

		AjaxParams params = new AjaxParams();

		// zzid comes from ifgoodfriend; the delete button appears only after that reply, so zzid
		// is set by the time it can be tapped.
		params.put("zzid", zzid);

		FinalHttp finalHttp = new FinalHttp();

		finalHttp.post("http://203.0.113.10:92/api/Friends/DeleteFriend", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						// 解析返回的json数据

						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						String msg = result.getMsg(); // 提示消息

						// Success and failure both show the server's msg and hide the spinner.
						if (Integer.parseInt(result.getRetcode()) == 2000) {

							CustomToast.showToast(UserInfoActivity.this, msg,
									1000);

							proBar_user_wait.setVisibility(View.GONE);
						} else {

							proBar_user_wait.setVisibility(View.GONE);

							CustomToast.showToast(UserInfoActivity.this, msg,
									1000);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						proBar_user_wait.setVisibility(View.GONE);
						CustomToast.showToast(UserInfoActivity.this,
								"网络出现状况，请检查网络", 1000);
					}
				});

	}

	/*********************************** 相册适配器 ***********************************/
	public class UserInfoAdapter extends BaseAdapter {

		/**
		 * Same list object as the activity's sList, so removals here change what is sent on
		 * submit.
		 */
		private List<String> sList;
		LayoutInflater inflater; // LayoutInflater对象
		private FinalBitmap bt;

		public UserInfoAdapter(Context context, List<String> sList,
				FinalBitmap bt) {
			this.sList = sList;
			inflater = LayoutInflater.from(context);// 获取一个布局填充器对象
			this.bt = bt;

		}

		@Override
		public int getCount() {

			return sList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return sList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {

			ViewHolder holder = null;
			// The usual holder pattern: a recycled view reuses its stored holder instead of
			// calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_user_info_photo,
						null);
				holder = new ViewHolder();
				holder.img_itui_pic = (ImageView) convertView
						.findViewById(R.id.img_itui_pic);
				holder.img_itui_delete = (ImageView) convertView
						.findViewById(R.id.img_itui_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 相册
			bt.display(holder.img_itui_pic, "http://203.0.113.10:92/" + sList.get(position));

			final ViewHolder finalHolder = holder;

			holder.img_itui_pic
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							// A long press reveals the delete icon for that cell only.
							finalHolder.img_itui_delete
									.setVisibility(View.VISIBLE);
							return true;
						}
					});

			holder.img_itui_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the full-screen viewer with the whole list, the tapped position, and
					// the thumbnail's on-screen position and size; the zero transition hands the
					// animation over to the viewer.
					Intent intent = new Intent(UserInfoActivity.this,
							SpaceImageDetailActivity.class);
					intent.putExtra("from", "UserInfo");
					intent.putExtra("images", (ArrayList<String>) sList);
					intent.putExtra("position", position);
					int[] location = new int[2];
					finalHolder.img_itui_pic.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", finalHolder.img_itui_pic.getWidth());
					intent.putExtra("height",
							finalHolder.img_itui_pic.getHeight());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});

			holder.img_itui_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removes by the position captured when the cell was bound; [a,b,c] with
					// position 1 becomes [a,c]. The refresh rebinds every cell, so the captured
					// positions are updated. The server sees the change only on submit.
					sList.remove(position);
					finalHolder.img_itui_delete.setVisibility(View.GONE);
					uifAdapter.notifyDataSetChanged();
					showAddPhoto();
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds one album cell's picture and delete icon so recycled views skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView img_itui_pic;
		public ImageView img_itui_delete;
	}

	@Override
	protected void onDestroy() {
		// Clears TAB so a pending "head" does not send a later upload to the avatar, and empties
		// the shared album list.
		CacheUtils.putString(this, "TAB", "");
		if (sList.size() != 0) {
			sList.clear(); // 释放加载
		}
		super.onDestroy();
	}

	
	private void getImageToView(Intent data) {


		// Decodes the cropped file at imageUri on the calling thread; the Intent itself is not
		// read. Only the upload goes to the worker thread.
		Bitmap bitmap = decodeUriAsBitmap(imageUri);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
	
				try {
	
					YCFileUpload fileUpload = new YCFileUpload();
					String url = "http://203.0.113.10:92/api/api/fileUpload";
					String fileParamName = "file";
					fileUpload.uploadBitmap(url,
							fileParamName, bitmap, new YCUploadCallBack() {
		
								@Override
								public void uploadSuccess(Object t) {
									Log.e("上传图片服务端返回结果为：++++", (String) t);
									try {
										JSONObject jsonObject = new JSONObject(
												(String) t);
										if (Integer.parseInt(jsonObject
												.getString("retcode")) == 2000) {
											Log.e("图片上传成功----", "图片上传成功----");
		
											// Same reply handling as uploadUserIcon: TAB "head"
											// sets the avatar, any other value adds to the album.
											if ("head".equals(CacheUtils.getString(
													UserInfoActivity.this,
													"TAB", null))) {
												picUrl = jsonObject
														.getString("data");
												uiHandler.post(mUpdateResults);
											} else {
												Log.e("相册-------", "相册");
												photoUrl = jsonObject.getString("data");
												uiHandler.post(mUpdatePhoto);
		
											}
		
										} else {
		
											proBar_user_wait
													.setVisibility(View.GONE);
		
											CustomToast.showToast(
													getBaseContext(),
													"图片上传失败，请重新选择", 1000);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Invalid JSON is only printed; the spinner stays up.
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								}
		
								@Override
								public void uploadFailed(Exception error) {
									error.printStackTrace();
									// Upload failure hides the spinner and shows the network
									// toast.
									proBar_user_wait.setVisibility(View.GONE);
									CustomToast.showToast(getBaseContext(),
											"网络出现状况，请检查网络", 1000);
								}
		
							});
	
				} catch (Exception e) {
				}
	
			}
		}).start();
		

	}
	
	
	// 重写手机的返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Only the first back event (repeat count 0) is handled: it clears area_name, finishes
			// and returns true to consume the key. Repeats from a held key go to the default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {

				CacheUtils.putString(UserInfoActivity.this, "area_name", "");
				Log.e("shouji返回键", "清空");
				finish();

				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

}
