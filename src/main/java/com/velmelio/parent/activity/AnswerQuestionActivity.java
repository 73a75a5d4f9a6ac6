/*
 * Shows the user's topic replies in a grid and lets them support, oppose, reply to, open and play
 * audio for each entry. getMyReplyTopic posts uid, lat and lon, copies each returned bean into
 * aqList with playback flags reset, and only then attaches the adapter. The adapter binds each row
 * from that shared list, and its buttons call supportMethod, onPostMethod or ReplyTopicActivity;
 * their callbacks change the same list entry and call notifyDataSetChanged. Opening an entry
 * stores its position in CacheUtils, and onResume's updateList reads it back to replace that
 * entry. RefreshAudioList sets flags and audioIndex, and getView then starts AudioPlayer for the
 * marked row.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soldebex.activity.R;
import com.velmelio.parent.base.ListRefresh;
import com.velmelio.parent.http.HttpReqOnPost;
import com.velmelio.parent.http.HttpReqSupportTopic;
import com.velmelio.parent.http.HttpResAnswerQues;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.AudioPlayer;
import com.velmelio.parent.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionActivity extends Activity {

	/**
	 * Options object shared through a static field; it is rebuilt and reassigned on every onCreate
	 * by initImageLoader.
	 */
	public static DisplayImageOptions mNormalImageOptions; // 图片操作
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * Built from the external storage root plus demo/images, ending in a separator; used as the
	 * unlimited disc cache directory for ImageLoader.
	 */
	public static final String IMAGES_FOLDER = SDCARD_PATH + File.separator + "demo" + File.separator + "images"
			+ File.separator;
	/**
	 * The same list instance is handed to the adapter in viewInit, so adding or changing entries
	 * here and calling notifyDataSetChanged is enough to redraw the grid; every position used by
	 * the callbacks indexes into it.
	 */
	private List<HttpResAnswerQues> aqList = new ArrayList<HttpResAnswerQues>();
	private ImageView img_answer_back;
	private GridView liv_answer_content;
	private AnswerQuesAdapter aqAdapter;
	private FinalBitmap bitmap;
	private ProgressBar proBar_answer_wait;

	/**
	 * Half the display height and width, set in getMyReplyTopic before the adapter is attached; w1
	 * is the side length of each row's square image.
	 */
	private int h1,w1;
	/**
	 * Position of the last row whose reply button was tapped; onActivityResult increments the
	 * reply count of this entry.
	 */
	private int replyPosition;

	/**
	 * Row waiting for playback to start, or -1 when none; set by visibleSeekBarBg and consumed by
	 * the next getView for that row.
	 */
	private int audioIndex = -1;
	/**
	 * Last position handed to the player thread; visibleSeekBarBg uses it to restore that row's
	 * audio icon flag.
	 */
	private int previousIndex = -1;
	AudioPlayer player = new AudioPlayer();
	/**
	 * Callback object passed to player.playUrl; its methods change the row flags in aqList and
	 * redraw the grid.
	 */
	ListRefresh audioListRefresh = new RefreshAudioList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_answer_question);
		bitmap = FinalBitmap.create(this);
		initImageLoader(this);
		// viewInit must run before getMyReplyTopic because the request callback uses
		// liv_answer_content and aqAdapter, which viewInit creates.
		viewInit();
		getMyReplyTopic();

	}

	private void initImageLoader(Context context) {
		// ///////////////////////////////////////////
		// Create global configuration and initialize ImageLoader with this
		// configuration
		// ///////////////////////////////////////////

		MemoryCacheAware<String, Bitmap> memoryCache;
		// One fifth of the heap limit, truncated by the int cast; for example a 64 MB limit gives
		// a cache of about 12.8 MB.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5); // 20%
		// Chooses the memory cache class by API level, with LruMemoryCache for Gingerbread and
		// later and LRULimitedMemoryCache for older releases, both given the same size budget.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		}

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory;
		// resetViewBeforeLoading clears a recycled view before the new image arrives.
		mNormalImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();

		// LIFO order loads the most recently requested images first, three threads run below
		// normal priority, and denyCacheImageMultipleSizesInMemory keeps only one decoded size per
		// image URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(mNormalImageOptions).denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(new File(IMAGES_FOLDER))).memoryCache(memoryCache)
				.tasksProcessingOrder(QueueProcessingType.LIFO).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).build();

		ImageLoader.getInstance().init(config);
	}

	private void getMyReplyTopic() {
		
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Computed before the request is sent, so w1 already holds half the screen width when the
		// adapter first lays out rows; for example, a 1080 px wide screen gives 540.
		h1 = display.getHeight() / 2;
		w1 = display.getWidth() / 2;
		AjaxParams params = new AjaxParams();
		// uid falls back to an empty string, while lat and lon fall back to null when nothing is
		// cached.
		params.put("uid", CacheUtils.getString(this, "uid", ""));
		Log.e("uid", CacheUtils.getString(this, "uid", ""));
		params.put("lat", CacheUtils.getString(this, "lat", null));
		Log.e("lat", String.valueOf(CacheUtils.getString(this, "lat", null)));
		params.put("lon", CacheUtils.getString(this, "lon", null));
		Log.e("lon", String.valueOf(CacheUtils.getString(this, "lon", null)));
		FinalHttp finalHttp = new FinalHttp();
		String url = "http://203.0.113.1:92/api/user/getMyTopicReply";
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("回答问题服务端返回结果", (String) t);
				Gson gson = new Gson();
				// The body is first parsed only for retcode and msg; retcode must be a numeric
				// string, since Integer.parseInt throws NumberFormatException otherwise.
				HttpResult result = gson.fromJson((String) t, HttpResult.class);
				String msg = result.getMsg();
				int code = Integer.parseInt(result.getRetcode());
				// Only 2000 fills the list; any other code shows the server's msg text and leaves
				// the grid without an adapter.
				if (code == 2000) {
					// The same JSON is parsed a second time into the list type, whose getData
					// returns the individual entries.
					HttpResAnswerQues answerQuesList = gson.fromJson((String) t, HttpResAnswerQues.class);
					for (int i = 0; i < answerQuesList.getData().size(); i++) {
						HttpResAnswerQues ansBean = answerQuesList.getData().get(i);
						String uid = ansBean.getUid();
						String topic_id = ansBean.getTopic_id();
						String title = ansBean.getTitle();
						String content = ansBean.getContent();
						String pic = ansBean.getPic();
						String audio = ansBean.getAudio();
						String add_time = ansBean.getAdd_time();
						int replynum = ansBean.getReplynum();
						String distance = ansBean.getDistance();
						String user_icon = ansBean.getUser_icon();
						String alias = ansBean.getAlias();
						String mobile = ansBean.getMobile();
						String sex = ansBean.getSex();
						String userrank = ansBean.getUserrank();
						String catestr = ansBean.getCatestr();
						int ding = ansBean.getDing();
						int cai = ansBean.getCai();
						String dcstatus = ansBean.getDcstatus();
						// Fields are copied into a fresh bean so that the playback flags set below
						// start from known values for every row.
						HttpResAnswerQues baseBean = new HttpResAnswerQues();
						baseBean.setUid(uid);
						baseBean.setTopic_id(topic_id);
						baseBean.setTitle(title);
						baseBean.setContent(content);
						baseBean.setPic(pic);
						baseBean.setAudio(audio);
						baseBean.setAdd_time(add_time);
						baseBean.setReplynum(replynum);
						baseBean.setDistance(distance);
						baseBean.setUser_icon(user_icon);
						baseBean.setAlias(alias);
						baseBean.setMobile(mobile);			
						baseBean.setDing(ding);
						baseBean.setCai(cai);
						baseBean.setDcstatus(dcstatus);
						baseBean.setSex(sex);
						baseBean.setUserrank(userrank);
						baseBean.setCatestr(catestr);
						// The audio icon flag is true only when the entry has a non-empty audio
						// path; getView hides the icon otherwise.
						if(!TextUtils.isEmpty(ansBean.getAudio())) {
							System.out.println(ansBean.getAudio());
							baseBean.setAudioIconTag(true);
						}else {
							baseBean.setAudioIconTag(false);
						}
						
						// Every row starts with the placeholder duration text, the seek bar hidden
						// and the stop flag cleared.
						baseBean.setDuration("00:00/00:00");
						baseBean.setSeekBarBgTag(false);
						baseBean.setStopAudio(false);
						// The list is not cleared first, so each successful call appends to
						// whatever is already there.
						aqList.add(baseBean);
					}
					// The adapter is attached only here, so the grid stays empty until the first
					// successful response.
					liv_answer_content.setAdapter(aqAdapter);
				} else {
					CustomToast.showToast(AnswerQuestionActivity.this, msg, 1000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(AnswerQuestionActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	public void viewInit() {
		img_answer_back = (ImageView) findViewById(R.id.img_answer_back);
		img_answer_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		proBar_answer_wait = (ProgressBar) findViewById(R.id.proBar_answer_wait);
		liv_answer_content = (GridView) findViewById(R.id.liv_answer_content);
		// A tapped entry is sent to SquarePostActivity as JSON, and its position is stored under
		// "position" so that updateList can put the edited entry back into the same slot.
		liv_answer_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Gson gson = new Gson();
				HttpResAnswerQues atBean = new HttpResAnswerQues();
				// The new bean is replaced at once by the list entry, so the entry itself is
				// serialized.
				atBean = aqList.get(position);
				CacheUtils.putString(AnswerQuestionActivity.this, "position", position + "");
				String jsonString = gson.toJson(atBean);
				Intent intent = new Intent(AnswerQuestionActivity.this, SquarePostActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("jsonString", jsonString);
				bundle.putString("mobile", atBean.getMobile());
				// The alias is passed under the key "alisa", and the receiving screen must read
				// that exact key.
				bundle.putString("alisa", atBean.getAlias());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Built before any data exists, sharing aqList and the FinalBitmap; it is attached in the
		// request callback.
		aqAdapter = new AnswerQuesAdapter(this, aqList, bitmap);
	}

	//支持方法
	public void supportMethod(String topic_id, final int position) {

		HttpReqSupportTopic sTic = new HttpReqSupportTopic();
		sTic.setTopic_id(topic_id);
		sTic.setUid(CacheUtils.getString(this, "uid", null));
		Log.e("传入服务端的topic_id", topic_id);
		// genParams is called only after topic_id and uid have been set on the request.
		sTic.genParams();
		FinalHttp finalHttp = new FinalHttp();
		// The request object supplies both the URL (getFuncName) and the POST parameters.
		finalHttp.post(sTic.getFuncName(), sTic, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("支持帖子服务端返回结果为：", (String) t);
				JSONObject json;
				try {
					json = new JSONObject((String) t);
					// If retcode or data is missing, a JSONException is thrown and only printed.
					int retCode = json.getInt("retcode");
					String data = json.getString("data");
					Log.e("data", data);
					// 201 adds one to ding and sets dcstatus to "1", and 202 subtracts one and
					// sets it to "0"; for example, ding 5 becomes 6 and getView then draws the red
					// support icon. Any other code leaves the entry unchanged. Every branch hides
					// the progress bar shown by the row click.
					if (retCode == 201) {
						proBar_answer_wait.setVisibility(View.GONE);
						CustomToast.showToast(AnswerQuestionActivity.this, "顶贴成功", 1000);
						aqList.get(position).setDing(aqList.get(position).getDing() + 1);
						aqList.get(position).setDcstatus("1");
						aqAdapter.notifyDataSetChanged();
					} else if (retCode == 202) {
						proBar_answer_wait.setVisibility(View.GONE);
						CustomToast.showToast(AnswerQuestionActivity.this, "取消顶贴成功", 1000);
						aqList.get(position).setDing(aqList.get(position).getDing() - 1);
						aqList.get(position).setDcstatus("0");
						aqAdapter.notifyDataSetChanged();
					} else {
						proBar_answer_wait.setVisibility(View.GONE);
						CustomToast.showToast(AnswerQuestionActivity.this, "请先取消踩贴后再顶贴", 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				proBar_answer_wait.setVisibility(View.GONE);
				CustomToast.showToast(AnswerQuestionActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	//踩贴方法
	public void onPostMethod(String topic_id, final int position) {

		HttpReqOnPost onPost = new HttpReqOnPost();
		onPost.setTopic_id(topic_id);
		onPost.setUid(CacheUtils.getString(this, "uid", null));
		// Same order as supportMethod: both fields are set before genParams runs.
		onPost.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(onPost.getFuncName(), onPost, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果为：", (String) t);
				JSONObject json;
				try {
					json = new JSONObject((String) t);
					int retCode = json.getInt("retcode");
					String data = json.getString("data");
					Log.e("data", data);
					// Mirrors supportMethod for cai: 201 adds one and sets dcstatus to "2", 202
					// subtracts one and sets it to "0", and any other code only shows a message.
					if (retCode == 201) {
						proBar_answer_wait.setVisibility(View.GONE);
						CustomToast.showToast(AnswerQuestionActivity.this, "踩贴成功", 1000);
						aqList.get(position).setCai(aqList.get(position).getCai() + 1);
						aqList.get(position).setDcstatus("2");
						aqAdapter.notifyDataSetChanged();
					} else if (retCode == 202) {
						proBar_answer_wait.setVisibility(View.GONE);
						CustomToast.showToast(AnswerQuestionActivity.this, "取消踩贴成功", 1000);
						aqList.get(position).setCai(aqList.get(position).getCai() - 1);
						aqList.get(position).setDcstatus("0");
						aqAdapter.notifyDataSetChanged();
					} else {
						proBar_answer_wait.setVisibility(View.GONE);
						CustomToast.showToast(AnswerQuestionActivity.this, "请先取消顶贴后再踩贴", 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				proBar_answer_wait.setVisibility(View.GONE);
				CustomToast.showToast(getBaseContext(), "网络出现问题，请检查网络", 1000);
			}
		});
	}

	/**
	 * Binds each row from the shared list; every field and listener is rebound on every call, so a
	 * recycled view always reflects its current position.
	 */
	public class AnswerQuesAdapter extends BaseAdapter {

		private List<String> datas = new ArrayList<String>();
		private FinalBitmap bitmap;
		private List<HttpResAnswerQues> aqList;
		LayoutInflater inflater;
		private MediaPlayer mediaPlayer;

		public AnswerQuesAdapter(Context context, List<HttpResAnswerQues> aqList, FinalBitmap bitmap) {
			this.bitmap = bitmap;
			this.aqList = aqList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return aqList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return aqList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Row ids are just the positions.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (aqList.get(position).getPic() != null && !"".equals(aqList.get(position).getPic()))
				datas.add(aqList.get(position).getPic());
			ViewHolder holder;
			// Child lookups happen only when a cell is inflated and are cached in the tag; the
			// image is sized to w1 by w1 at the same time because the layout params stay with the
			// recycled view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_answerques, null);
				holder = new ViewHolder();
				holder.img_itanswer_pic = (ImageView) convertView.findViewById(R.id.img_itanswer_pic);
				
				ViewGroup.LayoutParams lp = holder.img_itanswer_pic.getLayoutParams();
				lp.width=w1;
				lp.height=w1;
				
				holder.txt_itanswer_title = (TextView) convertView.findViewById(R.id.txt_itanswer_title);
				holder.txt_itanswer_content = (TextView) convertView.findViewById(R.id.txt_itanswer_content);
				holder.txt_itanswer_msg = (TextView) convertView.findViewById(R.id.txt_itanswer_msg);
				holder.txt_itanswer_letter = (TextView) convertView.findViewById(R.id.txt_itanswer_letter);
				holder.txt_itanswer_comment = (TextView) convertView.findViewById(R.id.txt_itanswer_comment);
				holder.img_itanswer_comment = (ImageView) convertView.findViewById(R.id.img_itanswer_comment);
				holder.txt_itanswer_other = (TextView) convertView.findViewById(R.id.txt_itanswer_other);
				holder.img_itanswer_other = (ImageView) convertView.findViewById(R.id.img_itanswer_other);
				holder.iv_audio = (ImageView)convertView.findViewById(R.id.img_itanswer_audio);
				holder.lLay_itanswer_audio = (LinearLayout)convertView.findViewById(R.id.lLay_itanswer_audio);
				holder.txt_itanswer_time = (TextView) convertView.findViewById(R.id.txt_itanswer_time);
				holder.txt_itanswer_cate =(TextView)convertView.findViewById(R.id.txt_itanswer_cate);
				holder.lLay_item_answer_ding = (LinearLayout) convertView.findViewById(R.id.lLay_item_answer_ding);
				holder.lLay_item_answer_cai = (LinearLayout) convertView.findViewById(R.id.lLay_item_answer_cai);
				holder.lLay_item_answer_replytpc = (LinearLayout) convertView
						.findViewById(R.id.lLay_item_answer_replytpc);
				holder.rl_video_bg = (RelativeLayout) convertView.findViewById(R.id.rl_video_bg);

				holder.sb_audio = (SeekBar)convertView.findViewById(R.id.sb_audio);
				holder.ll_seekbar_layout = (LinearLayout) convertView.findViewById(R.id.ll_seekbar_layout);

				holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are replaced on every bind so they capture the current position; each
			// shows the progress bar, which the request callbacks hide again.
			holder.lLay_item_answer_ding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String topic_id = aqList.get(position).getTopic_id();
					proBar_answer_wait.setVisibility(View.VISIBLE);
					supportMethod(topic_id, position);
				}
			});

			holder.lLay_item_answer_cai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String topic_id = aqList.get(position).getTopic_id();
					proBar_answer_wait.setVisibility(View.VISIBLE);
					onPostMethod(topic_id, position);
				}
			});

			holder.lLay_item_answer_replytpc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String topic_id = aqList.get(position).getTopic_id();
					// Recorded before the launch so onActivityResult knows which entry to update.
					replyPosition = position;
					Intent intent = new Intent(AnswerQuestionActivity.this, ReplyTopicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("topic_id", topic_id);
					intent.putExtras(bundle);
					startActivityForResult(intent, 200);
				}
			});
			// The stored pic value is a relative path appended to the server base; an empty pic
			// still produces a request for the base path alone.
			bitmap.display(holder.img_itanswer_pic,
					"http://203.0.113.1:92/" + aqList.get(position).getPic());
			holder.txt_itanswer_title.setText(aqList.get(position).getTitle());
			holder.txt_itanswer_content.setText(aqList.get(position).getContent());

			holder.txt_itanswer_letter.setText(aqList.get(position).getReplynum() + "");
			holder.txt_itanswer_comment.setText(aqList.get(position).getDing() + "");
			holder.txt_itanswer_other.setText(aqList.get(position).getCai() + "");

			// dcstatus "1" highlights the support icon, "2" highlights the oppose icon, and "0"
			// shows both plain; any other value keeps whatever icons the recycled view had, and a
			// null dcstatus throws NullPointerException here.
			if (aqList.get(position).getDcstatus().equals("1")) {
				holder.img_itanswer_comment.setImageResource(R.drawable.icon_ding_red);
				holder.img_itanswer_other.setImageResource(R.drawable.zhu_list_ku);
			} else if (aqList.get(position).getDcstatus().equals("2")) {
				holder.img_itanswer_comment.setImageResource(R.drawable.zhu_list_xiao);
				holder.img_itanswer_other.setImageResource(R.drawable.icon_cai_bule);
			} else if (aqList.get(position).getDcstatus().equals("0")) {
				holder.img_itanswer_comment.setImageResource(R.drawable.zhu_list_xiao);
				holder.img_itanswer_other.setImageResource(R.drawable.zhu_list_ku);
			}

			// The time text is hidden when add_time is empty or null.
			if (!TextUtils.isEmpty(aqList.get(position).getAdd_time())) {
				holder.txt_itanswer_time.setText(aqList.get(position).getAdd_time());
				holder.txt_itanswer_time.setVisibility(View.VISIBLE);
			} else {
				holder.txt_itanswer_time.setVisibility(View.GONE);
			}
			holder.txt_itanswer_cate.setText(aqList.get(position).getCatestr());
			
			
			// Only the row flagged by visibleSeekBarBg shows its seek bar area.
			if(aqList.get(position).isSeekBarBgTag()) {
				holder.ll_seekbar_layout.setVisibility(View.VISIBLE);
			}else {
				holder.ll_seekbar_layout.setVisibility(View.GONE);
			}
			
			if(aqList.get(position).isAudioIconTag()) {
				holder.iv_audio.setVisibility(View.VISIBLE);
				if(!aqList.get(position).isStopAudio()) {
					holder.iv_audio.setImageResource(R.drawable.icon_voice_topic_play);
				}else {
					holder.iv_audio.setImageResource(R.drawable.icon_voice_topic_play);
				}
			}else {
				holder.iv_audio.setVisibility(View.GONE);
			}
			
			// Each bound seek bar starts disabled and at zero; the player thread drives the bar of
			// the row it was given.
			holder.sb_audio.setEnabled(false);
			holder.sb_audio.setProgress(0);

			// Start playback for the item that was marked for playing, once
			if(audioIndex!=-1&&audioIndex == position) {
				System.out.println("getView--- audioIndex = "+audioIndex);
				// Cleared before the thread starts so that later rebinds of the same row do not
				// start playback again.
				audioIndex = -1;
				System.out.println("getView--- position = "+position);
				// A final copy is needed because holder is assigned in two branches and cannot be
				// captured by the anonymous Runnable directly.
				final ViewHolder holderRef = holder;
				new Thread(new Runnable() {
					@Override
					public void run() {
						player.playUrl(aqList.get(position).getAudio(), position, audioListRefresh,
								holderRef.sb_audio, holderRef.tv_duration);
						// Written on the worker thread after playUrl returns.
						previousIndex = position;
					}
				}).start();
			}
			
			return convertView;
		}

		protected void playAudio(final String url) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
					// 音频流的类型，目前可以通过：STREAM_ALARM、STREAM_MUSIC等参数来表明你要播放的音乐是什么样的音频流  
		            // 当然不同的音频流，会影响不同的音量变化方式  ，其中STREAM_MUSIC通常是我们的音乐声音的音量
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource("http://203.0.113.1:92/" + url);
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * One instance per inflated cell, stored as the view's tag and reused when the cell is
	 * recycled.
	 */
	public static class ViewHolder {
		public ImageView img_itanswer_pic;
		public TextView txt_itanswer_msg;
		public TextView txt_itanswer_title;
		public TextView txt_itanswer_content;
		public TextView txt_itanswer_letter;// 回帖量
		public TextView txt_itanswer_comment;// 支持帖量
		public ImageView img_itanswer_comment;
		public TextView txt_itanswer_other;// 踩贴量
		public ImageView img_itanswer_other;
		public ImageView iv_audio;
		public LinearLayout lLay_itanswer_audio;
		public TextView txt_itanswer_time;
		public TextView txt_itanswer_cate;
		public LinearLayout lLay_item_answer_ding;
		public LinearLayout lLay_item_answer_cai;
		public LinearLayout lLay_item_answer_replytpc;
		public RelativeLayout rl_video_bg;
		public SeekBar sb_audio;
		public TextView tv_duration;
		public LinearLayout ll_seekbar_layout;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code rather than the request code; a result of 200 adds one to
		// the reply count of the entry at replyPosition, for example 3 becomes 4.
		switch (resultCode) {
		case 200:
			aqList.get(replyPosition).setReplynum(aqList.get(replyPosition).getReplynum() + 1);
			aqAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {

		// Runs on every resume, including the first, and picks up an entry edited in
		// SquarePostActivity.
		updateList();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses any list audio still playing when the screen is destroyed.
		player.pause();// 停掉列表里正在播放的语音
	}

	/**
	 * Does nothing while the "bj" flag is null or empty; otherwise it parses the cached "json"
	 * entry, stores that parsed bean at the cached "position", redraws, and clears "bj" so the
	 * next resume skips the update. The cached position must be a numeric string that is within
	 * aqList.
	 */
	public void updateList() {
		if (CacheUtils.getString(AnswerQuestionActivity.this, "bj", null) == null) {
		} else if ("".equals(CacheUtils.getString(AnswerQuestionActivity.this, "bj", null))) {

		} else {
			Gson gson = new Gson();
			String jsonStr = CacheUtils.getString(AnswerQuestionActivity.this, "json", null);
			Log.e("获取的json串", CacheUtils.getString(AnswerQuestionActivity.this, "json", null));
			HttpResAnswerQues gatBean = new HttpResAnswerQues();
			gatBean = gson.fromJson(jsonStr, HttpResAnswerQues.class);
			String uid = gatBean.getUid();
			String topic_id = gatBean.getTopic_id();
			String title = gatBean.getTitle();
			String content = gatBean.getContent();
			String pic = gatBean.getPic();
			int ding = gatBean.getDing();
			int cai = gatBean.getCai();
			int replynum = gatBean.getReplynum();
			Log.e("解析返回的回复数量", replynum + "");
			String distance = gatBean.getDistance();
			String alias = gatBean.getAlias();
			String user_icon = gatBean.getUser_icon();
			String mobile = gatBean.getMobile();
			String dcstatus = gatBean.getDcstatus();
			Log.e("解析的顶踩标记为--：", dcstatus);
			HttpResAnswerQues baseBean = new HttpResAnswerQues();
			baseBean.setUid(uid);
			baseBean.setTopic_id(topic_id);
			baseBean.setTitle(title);
			baseBean.setContent(content);
			baseBean.setPic(pic);
			baseBean.setDing(ding);
			baseBean.setCai(cai);
			baseBean.setReplynum(replynum);
			baseBean.setDistance(distance);
			baseBean.setAdd_time(gatBean.getAdd_time());
			baseBean.setAudio(gatBean.getAudio());
			baseBean.setAlias(alias);
			baseBean.setUser_icon(user_icon);
			baseBean.setMobile(mobile);
			baseBean.setDcstatus(dcstatus);
			// The bean parsed from the cache is the one stored in the list; Integer.parseInt
			// throws if "position" is missing or not numeric.
			aqList.set(Integer.parseInt(CacheUtils.getString(this, "position", null)), gatBean);
			aqAdapter.notifyDataSetChanged();
			CacheUtils.putString(AnswerQuestionActivity.this, "bj", "");
			Log.e("bj---------", CacheUtils.getString(AnswerQuestionActivity.this, "bj", null));
		}
	}
	
	
	/**
	 * Player callbacks that change row flags in aqList and redraw, so getView shows or hides each
	 * row's seek bar and audio icon.
	 */
	class RefreshAudioList implements ListRefresh{
		
		@Override
		public void updateSeekBar(int current, int duration) {
		}

		@Override
		public void visibleSeekBarBg(int position) {
			// Marking the row in audioIndex makes the redraw below start playback for it; for
			// example, visibleSeekBarBg(3) sets audioIndex to 3, getView(3) resets it to -1 and
			// starts playUrl for entry 3.
			audioIndex = position ;
			System.out.println("显示第  "+ position + " 个");
			// Only the given position gets the seek bar and stop flags, and every other row has
			// both cleared.
			for(int i = 0;i<aqList.size();i++) {
				if(position  == i) {
					aqList.get(i).setSeekBarBgTag(true);
					aqList.get(i).setStopAudio(true);
				}else {
					aqList.get(i).setSeekBarBgTag(false);
					aqList.get(i).setStopAudio(false);
				}
			}
			if(previousIndex!=-1) {
				aqList.get(previousIndex).setAudioIconTag(true);
			}
			aqAdapter.notifyDataSetChanged();
		}

		@Override
		public void goneSeekBarBg(int position) {
			// Hides this row's seek bar and shows its audio icon again.
			aqList.get(position).setSeekBarBgTag(false);
			aqList.get(position).setAudioIconTag(true);
			aqAdapter.notifyDataSetChanged();
		}

		@Override
		public void stopAudio(int position) {
			// Clears both the stop flag and the seek bar flag for this row only.
			aqList.get(position).setStopAudio(false);
			aqList.get(position).setSeekBarBgTag(false);
			aqAdapter.notifyDataSetChanged();
			
		}
		
	}
}
