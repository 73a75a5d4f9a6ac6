/*
 * Shows the signed-in user's own posts in a grid and lets the user open, reply to, upvote, delete
 * and play the voice clip of each post. All rows live in aqList, which the activity, the inner
 * adapter and the audio callbacks all read and change by position before calling
 * notifyDataSetChanged on the single rqAdapter. getMyTopic fills aqList and creates the adapter.
 * Item clicks, reply results and updateList on resume then write back into aqList by index.
 * RefreshAudioList takes playback events from AudioPlayer and toggles per-row flags, while
 * audioIndex and previousIndex link a requested playback to the next getView pass. rqAdapter is
 * set only after a successful load, so every later refresh depends on that load having finished.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.base.ListRefresh;
import com.velmelio.parent.bean.MyTopicBean;
import com.velmelio.parent.http.HttpReqSupportTopic;
import com.velmelio.parent.http.HttpResAnswerQues;
import com.velmelio.parent.tools.BaseDialog;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.AudioPlayer;
import com.velmelio.parent.utils.CacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的发帖
 */
public class RaiseQuestionActivity extends Activity {

    private ImageView img_raise_back;
    private GridView lv_topic;
    /**
     * Sole backing list for the grid; its indexes are the adapter positions used by every click
     * handler, server callback and audio callback in this class.
     */
    private List<HttpResAnswerQues> aqList = new ArrayList<>();
    /**
     * Stays null until getMyTopic's success callback sees retcode 2000.
     */
    private RaiseQuesAdapter rqAdapter;
    private FinalBitmap bitmap;
    /**
     * Handed to the adapter and replaced by processData, but the adapter's count and rows come
     * from aqList.
     */
    private List<MyTopicBean.TopicDataBean> topics = new ArrayList<>();
    /**
     * Row whose comment button was tapped last; onActivityResult bumps that row's reply count.
     */
    private int replyPosition;
    /**
     * Both halves are computed in getMyTopic before the request is sent, so they are set before
     * any row is built.
     */
    private int screenHalfHeight;
    private int screenHalfWidth;
    /**
     * Written by Refresh.refreshData with the row it opened replies for.
     */
    private int refreshIndex = -1;
    /**
     * Created by Refresh.playAudio on a worker thread and stopped in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Passed to AudioPlayer.playUrl and held by the adapter, so playback events come back as flag
     * changes on aqList rows.
     */
    ListRefresh refreshAudioList = new RefreshAudioList();
    /**
     * -1 means no playback is pending; visibleSeekBarBg sets it to a row, and the next getView for
     * that row starts playback and resets it.
     */
    private int audioIndex = -1;
    /**
     * Last row whose playback was started; visibleSeekBarBg restores its audio icon.
     */
    private int previousIndex = -1;
    /**
     * One player shared by all rows; onDestroy pauses it.
     */
    AudioPlayer player = new AudioPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉View的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_raise_question);
        // Created before getMyTopic, whose success callback hands this loader to the new adapter.
        bitmap = FinalBitmap.create(this);
        // viewInit must run first: the load callback calls setAdapter on lv_topic, which must
        // already be found.
        viewInit();
        getMyTopic();
    }

    /**
     * 获取发帖
     */
    private void getMyTopic() {
        // Half-screen sizes are taken here, ahead of the network call, so getView can size
        // pictures; a 1080 px wide screen gives screenHalfWidth 540 and a 540 by 540 picture.
        WindowManager wm = (WindowManager)getBaseContext().getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHalfHeight = display.getHeight()/2;
        screenHalfWidth = display.getWidth()/2;
            AjaxParams params = new AjaxParams();
            // The request is keyed by the uid stored in CacheUtils.
            params.put("uid", CacheUtils.getString(this, "uid", ""));
            FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("http://203.0.113.10:92/api/User/getMyTopic", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("提出问题测试",t+"");
                Gson gson = new Gson();
                // First parse reads only the shared envelope to get retcode; Integer.parseInt
                // throws NumberFormatException if retcode is not numeric, and nothing here catches
                // it.
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                String msg = result.getMsg();
                int retcode = Integer.parseInt(result.getRetcode());
                // Only 2000 is treated as success; any other code leaves aqList empty and
                // rqAdapter null.
                if (retcode == 2000) {
                    // Second parse of the same string, this time as HttpResAnswerQues, whose
                    // getData holds one bean per post.
                    HttpResAnswerQues answerQuesList = gson.fromJson((String)t,HttpResAnswerQues.class);
                    for (int i = 0; i < answerQuesList.getData().size(); i++) {
                    HttpResAnswerQues ansBean = answerQuesList.getData().get(i);
                    String uid = ansBean.getUid();
                    String topic_id = ansBean.getTopic_id();
                    String title = ansBean.getTitle();
                    String content = ansBean.getContent();
                    String pic = ansBean.getPic();
                    String audio = ansBean.getAudio();
                    String add_time = ansBean.getAdd_time();
                    int replynum  = ansBean.getReplynum();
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
                    // A fresh bean receives only the listed fields plus the UI flags below, so any
                    // other parsed field is not carried into aqList.
                    HttpResAnswerQues baseBean = new HttpResAnswerQues();
                    //把解析的数据赋值给一个新对象的实例里，然后通过对象的类型实例化一个集合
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
                    baseBean.setSex(sex);
                    baseBean.setUserrank(userrank);
                    baseBean.setCatestr(catestr);
                    baseBean.setDcstatus(dcstatus);
                    // The audio icon flag is true only when the post has a non-empty audio path.
                    if(!TextUtils.isEmpty(ansBean.getAudio())) {
                        System.out.println(ansBean.getAudio());
                        baseBean.setAudioIconTag(true);
                    } else {
                        baseBean.setAudioIconTag(false);
                    }
                    // Initial display state that getView reads: placeholder duration, seek bar
                    // hidden, not marked as playing.
                    baseBean.setDuration("00:00/00:00");
                    baseBean.setSeekBarBgTag(false);
                    baseBean.setStopAudio(false);

                    // Beans are appended, so each successful load adds to whatever aqList already
                    // holds.
                    aqList.add(baseBean);
                }
                    // The adapter is built once after the loop; it receives topics, but getCount
                    // and getView read aqList.
                    rqAdapter = new RaiseQuesAdapter(RaiseQuestionActivity.this,topics,bitmap);
                    lv_topic.setAdapter(rqAdapter);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * 处理解析的数据
     * @param json
     */
    protected void processData(String json) {
        // Parses the MyTopicBean format, resets each bean's audio and seek bar flags the same way
        // getMyTopic does, and reassigns topics; the grid still renders aqList through the
        // existing rqAdapter.
        System.out.println(json);
        Gson gson = new Gson();
        MyTopicBean myTopicBean = gson.fromJson(json, MyTopicBean.class);

        if (myTopicBean.retcode == 2000) {
            topics = myTopicBean.data;
            for (MyTopicBean.TopicDataBean bean : topics) {
                if(!TextUtils.isEmpty(bean.audio)) {
                    bean.audioIconTag = true;
                } else {
                    bean.audioIconTag = false;
                }
                bean.seekBarBgTag = false;
                bean.duration = "00:00/00:00";
                bean.isStopAudio = false;
            }
            System.out.println(json);
            lv_topic.setAdapter(rqAdapter);
        } else {
            // Any retcode other than 2000 shows the server's msg as a toast.
            Toast.makeText(this,myTopicBean.msg,Toast.LENGTH_SHORT).show();
        }
    }

    public void viewInit(){
        img_raise_back = (ImageView)findViewById(R.id.img_raise_back);
        img_raise_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_topic = (GridView) findViewById(R.id.lv_topic);

        // A long press asks for confirmation and, if the user confirms, deletes the post, with
        // topicId and position captured at the moment of the press.
        lv_topic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //gridView的长按事件
                Log.e("长按gridView","长按gridview");
                //获取要删除贴子的topic_id

                final String topicId = aqList.get(position).getTopic_id();
                Log.e("删除的帖子id",topicId);

                // The dialog's own layout is inflated with no parent and placed into a BaseDialog.
                View dialogView = LayoutInflater.from(RaiseQuestionActivity.this).inflate(R.layout.dialog_delete_topic,null);
                TextView txt_dgdt_cancle = (TextView)dialogView.findViewById(R.id.txt_dgdt_cancle);
                TextView txt_dgdt_sure = (TextView)dialogView.findViewById(R.id.txt_dgdt_sure);
                final BaseDialog dialog = new BaseDialog(RaiseQuestionActivity.this);
                dialog.setContentView(dialogView);
                dialog.show();

                txt_dgdt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The dialog is dismissed first; the row leaves aqList only later, when the server
                // answers 2000.
                txt_dgdt_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteTopicMethod(topicId,position);
                        CustomToast.showToast(RaiseQuestionActivity.this, "未做完", 1000);
                    }
                });

                return true;
            }
        });
        // Tapping a row serializes its bean to JSON and opens SquarePostActivity with it.
        lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gson gson = new Gson();
                HttpResAnswerQues atBean =  new HttpResAnswerQues();
                atBean = aqList.get(position);
                // The index is cached under "position" so updateList can write an edited bean back
                // into the same slot on resume.
                CacheUtils.putString(RaiseQuestionActivity.this,"position",position+"");

                String jsonString = gson.toJson(atBean) ;  //将条目的数据转化为JSON串
                Intent i = new Intent(RaiseQuestionActivity.this,SquarePostActivity.class);
                Bundle bundle = new Bundle() ;
                bundle.putString("jsonString",jsonString);
                // Mobile and alias also travel as separate extras; the alias key is spelled
                // "alisa".
                bundle.putString("mobile",atBean.getMobile());
                bundle.putString("alisa",atBean.getAlias());
                i.putExtras(bundle);
                startActivity(i);


            }
        });

    }

    /**
     * 删除某条发帖数据以及刷新Adapter
     * @param topicId
     * @param position
     */
    //删除帖子的方法
    public void deleteTopicMethod(String topicId,final int position){

        // Sends only the topic_id; the server reply decides whether the local row is removed.
        AjaxParams params = new AjaxParams();
        params.put("topic_id",topicId);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("http://203.0.113.10:92/api/user/deltopic",params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);

                Log.e("服务端返回结果为",(String)t);

                // Any failure while reading the reply, such as a non-JSON body or a missing key,
                // is swallowed with no toast.
                try {
                    JSONObject job = new JSONObject((String)t);
                    int code = job.getInt("retcode");
                    String msg = job.getString("msg");

                    // On 2000 the row at the captured position is removed and the grid is redrawn;
                    // any other code shows the server's msg.
                    if(code == 2000){//代码表示删除成功
                        CustomToast.showToast(getBaseContext(),"删除成功",1500);

                        //删除列表中的data

                        aqList.remove(position);



                        rqAdapter.notifyDataSetChanged();

                    }else{
                        CustomToast.showToast(getBaseContext(),msg,1500);
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                // Transport failures only show a network toast; the list is left unchanged.
                CustomToast.showToast(getBaseContext(),"网络出现状况，请检查网络",1000);
            }
        });

    }

    /**
     * 回复话题后刷新回复数量
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Dispatches on resultCode, not requestCode; a result of 200 adds one to the stored reply
        // count locally instead of reloading, so 3 replies show as 4.
        switch (resultCode){

            case 200:
                //刷新数据
                aqList.get(replyPosition).setReplynum(aqList.get(replyPosition).getReplynum()+1);
                rqAdapter.notifyDataSetChanged();
                break;
        }

    }


    /*
    *我的发帖列表的adapter
    */
    public  class  RaiseQuesAdapter extends BaseAdapter {

        List<MyTopicBean.TopicDataBean> topics;
        private Context context;
        private FinalBitmap bitmap;

        private Refresh refresh;
        private ListRefresh audioListRefresh;

        /**
         * The adapter reads the outer aqList directly, so its size follows adds and removals once
         * notified; audioListRefresh is the activity's refreshAudioList.
         */
        public RaiseQuesAdapter(Context context,List<MyTopicBean.TopicDataBean> topics, FinalBitmap bitmap) {
            this.bitmap = bitmap;
            this.topics = topics;
            this.context = context;
            this.audioListRefresh = refreshAudioList;
        }

        @Override
        public int getCount() {
            // Row count comes from aqList, not from the topics list passed in.
            return aqList.size();
        }

        @Override
        public Object getItem(int position) {
            return aqList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are looked up once per inflated row and kept in a ViewHolder tag, then reused
            // when the grid recycles the row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_raiseques, null);
                holder.lLay_itrq_all = (LinearLayout)convertView.findViewById(R.id.lLay_itrq_all);
                holder.img_itrq_pic = (ImageView) convertView.findViewById(R.id.img_itrq_pic);

                ViewGroup.LayoutParams lp = holder.img_itrq_pic.getLayoutParams();//图片的宽高都设为屏幕宽度的一半
                // Both sides use the half width, so every picture is square whatever the screen
                // height.
                lp.width = screenHalfWidth;
                lp.height = screenHalfWidth;

                System.out.println("屏幕宽----" + screenHalfWidth + "屏幕高---" + screenHalfHeight);

                holder.img_itrq_pic.setLayoutParams(lp);

                holder.txt_itrq_title = (TextView) convertView.findViewById(R.id.txt_itrq_title);
                holder.txt_itrq_addtime = (TextView) convertView.findViewById(R.id.txt_itrq_addtime);
                holder.txt_itrq_cate = (TextView) convertView.findViewById(R.id.txt_itrq_cate);
                holder.txt_itrq_content = (TextView) convertView.findViewById(R.id.txt_itrq_content);
                holder.txt_itrq_letter = (TextView) convertView.findViewById(R.id.txt_itrq_letter);
                holder.txt_itrq_null = (TextView) convertView.findViewById(R.id.txt_itrq_null);
                holder.img_itrq_null = (ImageView) convertView.findViewById(R.id.img_itrq_null);
                holder.ll_comment = (LinearLayout)convertView.findViewById(R.id.ll_comment);
                holder.ll_ding = (LinearLayout)convertView.findViewById(R.id.ll_ding);
                holder.iv_audio = (ImageView)convertView.findViewById(R.id.iv_audio);
                holder.lLay_audio = (LinearLayout)convertView.findViewById(R.id.lLay_audio);
                holder.rl_video_bg = (RelativeLayout)convertView.findViewById(R.id.rl_video_bg);
                holder.sb_audio = (SeekBar)convertView.findViewById(R.id.sb_audio);
                holder.ll_seekbar_layout = (LinearLayout)convertView.findViewById(R.id.ll_seekbar_layout);
                holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picture URL is the server root plus the row's relative pic path.
            bitmap.display(holder.img_itrq_pic, "http://203.0.113.10:92/" + aqList.get(position).getPic());
            holder.txt_itrq_title.setText(aqList.get(position).getTitle());
            holder.txt_itrq_addtime.setText(aqList.get(position).getAdd_time());
            holder.txt_itrq_cate.setText(aqList.get(position).getCatestr());//类别
            holder.txt_itrq_content.setText(aqList.get(position).getContent());
            holder.txt_itrq_letter.setText(aqList.get(position).getReplynum()+"");//回复数量
            holder.txt_itrq_null.setText(aqList.get(position).getDing()+"");//顶的数量
            // dcstatus "1" shows the red upvote icon; a null dcstatus would throw here.
            if(aqList.get(position).getDcstatus().equals("1")){//点击变红
                holder.img_itrq_null.setImageResource(R.drawable.icon_ding_red);
            }else{
                holder.img_itrq_null.setImageResource(R.drawable.zhu_list_xiao);
            }
            // Listeners are set on every bind so a recycled view always acts on its current
            // position.
            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //将要跳到话题回复页面的 topic_id取到
                    String topic_id = aqList.get(position).getTopic_id();
                    // replyPosition is stored before launching, so onActivityResult knows which
                    // row to update.
                    replyPosition = position;
                    Intent i =  new Intent(RaiseQuestionActivity.this,ReplyTopicActivity.class);
                    Bundle b =  new Bundle();
                    b.putString("topic_id",topic_id);
                    i.putExtras(b);
                    startActivityForResult(i,200);
                }
            });
            // Upvote toggling goes through supportMethod, which changes the row only after the
            // server answers.
            holder.ll_ding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //获取 topic_id
                    final String topicId = aqList.get(position).getTopic_id();
                    //点赞的方法
                   supportMethod(topicId,position);
                }
            });

            // Seek bar container visibility follows the row's seekBarBgTag, which only
            // visibleSeekBarBg sets to true.
            if(aqList.get(position).isSeekBarBgTag()) {
                holder.ll_seekbar_layout.setVisibility(View.VISIBLE);
            } else {
                holder.ll_seekbar_layout.setVisibility(View.GONE);
            }
            // The audio icon appears only for rows whose audio path was non-empty at load.
            if(aqList.get(position).isAudioIconTag()) {
                holder.iv_audio.setVisibility(View.VISIBLE);
                if(!aqList.get(position).isStopAudio()){
                    holder.iv_audio.setImageResource(R.drawable.icon_voice_topic_play);
                } else {
                    holder.iv_audio.setImageResource(R.drawable.icon_voice_topic_play);
                }
            } else {
                holder.iv_audio.setVisibility(View.GONE);
            }
            // Each bind disables the seek bar and resets it to 0; from then on AudioPlayer drives
            // the bar it is handed.
            holder.sb_audio.setEnabled(false);
            holder.sb_audio.setProgress(0);


            //点击播放语音
            if (audioIndex != -1 && audioIndex == position) {//刷新界面后，如果正好是之前的条目，并且不为-1，则播放语音
                System.out.println("getView--- audioIndex = " + audioIndex);
                audioIndex = -1;
                System.out.println("getView--- position = " + position);
                final ViewHolder audioHolder = holder;
                // playUrl runs on a new thread with this row's seek bar and duration text, and
                // previousIndex is written from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        player.playUrl(aqList.get(position).getAudio(), position, refreshAudioList, audioHolder.sb_audio, audioHolder.tv_duration);
                        previousIndex = position;
                    }
                }).start();
            }
            // Duration text comes from the bean, "00:00/00:00" until something updates it.
            holder.tv_duration.setText(aqList.get(position).getDuration());

            return convertView;
        }

        /**
         * 点赞的方法
         * @param topic_id
         * @param position
         */
        public void supportMethod(String topic_id, final int position){

            //点击某个点赞的时候，把topic_id传给服务端
            HttpReqSupportTopic sTic = new HttpReqSupportTopic();
            // The request object carries topic_id and the cached uid; genParams must run before
            // the post so its parameters are built, and getFuncName supplies the URL.
            sTic.setTopic_id(topic_id);
            sTic.setUid(CacheUtils.getString(context,"uid",null));
            Log.e("传入服务端的topic_id",topic_id);
            sTic.genParams();
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.post(sTic.getFuncName(),sTic ,new AjaxCallBack<Object>(){
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    try {
                        // A reply without a "data" key throws JSONException, which is printed and
                        // leaves the row unchanged.
                        JSONObject json = new JSONObject((String)t);
                        int  retCode = json.getInt("retcode");
                        String data = json.getString("data");
                        Log.e("data",data);
                        // 201 means the upvote was added (count 5 becomes 6, status "1"); 202
                        // means it was withdrawn (count 6 becomes 5, status "0"); any other code
                        // shows a toast and changes nothing.
                        if(retCode == 201){
                            CustomToast.showToast(context,"顶贴成功",1000);
                            //刷新数据
                           aqList.get(position).setDing((aqList.get(position).getDing()+1));
                           aqList.get(position).setDcstatus("1");
                            notifyDataSetChanged();
                        }else if(retCode == 202){
                            CustomToast.showToast(context,"取消顶贴成功",1000);
                            //刷新数据
                            aqList.get(position).setDing((aqList.get(position).getDing() - 1));
                            aqList.get(position).setDcstatus("0");
                            notifyDataSetChanged();
                        } else {
                            CustomToast.showToast(context, "请先取消踩贴后再顶贴",2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    // Transport failures only show a toast; the count and icon stay as they were.
                    CustomToast.showToast(context,"网络出现状况，请检查网络",1000);
                }
            });
        }

        /**
         * Holds the views found once per inflated row so binds skip findViewById.
         */
        class ViewHolder {
            public ImageView img_itrq_pic;
            public TextView txt_itrq_addtime;
            public TextView txt_itrq_title;
            public TextView txt_itrq_cate;
            public TextView txt_itrq_content;
            public TextView txt_itrq_letter;//回复数量
            public TextView txt_itrq_null;//顶的数量
            public ImageView img_itrq_null;
            public LinearLayout lLay_itrq_all;
            public LinearLayout ll_comment;
            public LinearLayout ll_ding;
            public ImageView iv_audio;
            public LinearLayout lLay_audio;
            public RelativeLayout rl_video_bg;
            public SeekBar sb_audio;
            public LinearLayout ll_seekbar_layout;//SeekBar的容器
            public TextView tv_duration;

        }
    }

    /**
     * Helpers for opening replies for a row and playing a clip through the activity's own
     * MediaPlayer.
     */
    public class Refresh {

        /**
         * 跳转到话题回复页面，并记录要刷新的条目位置
         */
        public void refreshData(String topic_id, int position) {
            // Opens the reply screen like the comment button does, but records the row in
            // refreshIndex rather than replyPosition.
            Intent i =  new Intent(RaiseQuestionActivity.this,ReplyTopicActivity.class);
            Bundle b =  new Bundle();
            b.putString("topic_id",topic_id);
            i.putExtras(b);
            startActivityForResult(i,200);

            refreshIndex = position;
        }

        /**
         * 播放语音
         *
         * @param url
         */
        public void playAudio(final String url) {
            // prepare blocks while the clip loads, so playback is set up on a new thread; each
            // call makes a new MediaPlayer and overwrites the field.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mediaPlayer.reset();
                        // Clip URL is the server root plus the relative path passed in.
                        mediaPlayer.setDataSource("http://203.0.113.10:92/" + url);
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
     * 用缓存中修改过的帖子数据刷新列表
     */
    public void updateList() {

        // Runs only when the cached "bj" value is present and non-empty, which marks that a post
        // was changed while another screen was open.
        if (!(CacheUtils.getString(RaiseQuestionActivity.this, "bj", null) == null) && !("".equals(CacheUtils.getString(RaiseQuestionActivity.this, "bj", null)))) {
            //解析数据刷新界面
            Gson gson = new Gson();
            // The changed post is read back from the cached "json" string.
            String jsonStr = CacheUtils.getString(RaiseQuestionActivity.this, "json", null);
            Log.e("获取的json串",CacheUtils.getString(RaiseQuestionActivity.this, "json", null));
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
            Log.e("解析返回的回复数量",replynum+"");
            String distance = gatBean.getDistance();
            String alias = gatBean.getAlias();
            String user_icon = gatBean.getUser_icon();
            String mobile = gatBean.getMobile();
            String dcstatus = gatBean.getDcstatus();
            Log.e("解析的顶踩标记为--：",dcstatus);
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
            // The parsed bean replaces the aqList slot saved under "position" by the item click;
            // parseInt throws if that key is absent or not a number.
            aqList.set(Integer.parseInt(CacheUtils.getString(RaiseQuestionActivity.this, "position", null)), gatBean);//根据点击条目position赋值修改的值

            // Relies on rqAdapter having been created by a successful load.
            rqAdapter.notifyDataSetChanged();

            // Clearing "bj" stops later resumes from applying the same edit again.
            CacheUtils.putString(RaiseQuestionActivity.this, "bj", "");
            Log.e("bj---------", CacheUtils.getString(RaiseQuestionActivity.this, "bj", null));
        }

    }

    /**
     * 返回界面时调用刷新列表
     */
    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, before super.onResume.
        updateList();
        super.onResume();
    }

    /**
     * Receives row positions from AudioPlayer and turns each event into flag changes on aqList
     * followed by a redraw.
     */
    class RefreshAudioList implements ListRefresh {

        @Override
        public void updateSeekBar(int currentPosition, int duration) {

        }

        @Override
        public void stopAudio(int position) {
            // Clears the playing and seek bar flags for one row only.
            aqList.get(position).setStopAudio(false);
            aqList.get(position).setSeekBarBgTag(false);
            rqAdapter.notifyDataSetChanged();
        }

        @Override
        public void goneSeekBarBg(int position) {
            System.out.println("播放完成调用-------" + position);
            // On completion the row hides its seek bar and shows its audio icon again.
            aqList.get(position).setSeekBarBgTag(false);
            aqList.get(position).setAudioIconTag(true);
            rqAdapter.notifyDataSetChanged();
        }

        @Override
        public void visibleSeekBarBg(int position) {
            // audioIndex makes the next getView pass start playback for this row.
            audioIndex = position;
            System.out.println("显示第  " + position + " 个");
            // Only the given row keeps its seek bar and playing flags; every other row is cleared,
            // so at most one row looks active.
            for(int i = 0; i < aqList.size(); i++) {
                if(position == i) {
                    aqList.get(i).setSeekBarBgTag(true);
                    aqList.get(i).setStopAudio(true);
                } else {
                    aqList.get(i).setSeekBarBgTag(false);
                    aqList.get(i).setStopAudio(false);
                }
            }
            // Restores the icon of the last row that was started, if any.
            if (previousIndex != -1) {
                aqList.get(previousIndex).setAudioIconTag(true);
            }
            rqAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the shared AudioPlayer, then stops and clears the MediaPlayer started by
        // Refresh.playAudio, if one exists.
        player.pause();// 停掉列表里正在播放的语音
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }
}
