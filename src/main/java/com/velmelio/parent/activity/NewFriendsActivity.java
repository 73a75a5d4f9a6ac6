/*
 * Shows the friend requests for the uid held in the cache and lets the user accept them one at a
 * time. onCreate sets up the views, shows the spinner and posts the uid. On a 2000 retcode, each
 * returned entry is copied into a list that the adapter shares, and only after that is the adapter
 * attached. Tapping a row's 接受 label shows the spinner and passes that row's sid and position to
 * acceptFriends. On success the row is marked accepted, the list redraws and a refreshList flag is
 * cached. Every failure path hides the spinner and shows a toast.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpReqAcceptFriend;
import com.velmelio.parent.http.HttpReqGetNewFriends;
import com.velmelio.parent.http.HttpResGetNewFriend;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 新朋友界面
 *
 */
public class NewFriendsActivity extends Activity {

    private ImageView img_newfrd_back;
    private ListView liv_newfrd_content;
    private FinalBitmap bitmap;
    /**
     * The adapter holds this same list object, so entries appended after loading and remark
     * changes made in acceptFriends show up once the adapter is attached or notified.
     */
    private List<HttpResGetNewFriend> getNFList = new ArrayList<HttpResGetNewFriend>();
    private NewFriendAdapter nfAdapter;
    private ProgressBar proBar_newfrd_wait;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_friends);

        // Created before viewInit because the adapter constructor takes this loader.
        bitmap = FinalBitmap.create(this);
        viewInit();
        // Only valid after viewInit has assigned the bar; each response path of getNewFriends
        // hides it again.
        proBar_newfrd_wait.setVisibility(View.VISIBLE);
        getNewFriends();
    }

    public void viewInit() {

        img_newfrd_back = (ImageView) findViewById(R.id.img_newfrd_back);
        img_newfrd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        liv_newfrd_content = (ListView) findViewById(R.id.liv_newfrd_content);
        // The adapter is built here over the still-empty shared list but is attached to the
        // ListView only after a successful load.
        nfAdapter = new NewFriendAdapter(this, getNFList, bitmap);
        proBar_newfrd_wait = (ProgressBar) findViewById(R.id.proBar_newfrd_wait);
    }


    /**
     * 获取新朋友
     */
    private void getNewFriends() {

        HttpReqGetNewFriends getNewFriend = new HttpReqGetNewFriends();
        // The uid comes from the cache with a null default, so if nothing is cached the request
        // goes out with a null uid.
        getNewFriend.setUid(CacheUtils.getString(this, "uid", null));
        getNewFriend.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(getNewFriend.getFuncName(), getNewFriend, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("获取新朋友服务端返回结果为:", (String) t);
                Gson gson = new Gson();
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                String msg = result.getMsg();
                // 2000 is the only retcode treated as success; for any other code the server's msg
                // is shown as a toast.
                int code = Integer.parseInt(result.getRetcode());
                if (code == 2000) {
                    proBar_newfrd_wait.setVisibility(View.GONE);
                    HttpResGetNewFriend getNewFrdList = gson.fromJson((String) t, HttpResGetNewFriend.class);

                    // Each entry is copied field by field into a fresh bean, so only these seven
                    // fields reach the list.
                    for (int i = 0; i < getNewFrdList.getData().size(); i++) {
                        HttpResGetNewFriend getNewFrdBean = getNewFrdList.getData().get(i);
                        String id = getNewFrdBean.getSid();
                        String uid = getNewFrdBean.getUid();
                        String user_icon = getNewFrdBean.getUser_icon();
                        String alias = getNewFrdBean.getAlias();
                        String sex = getNewFrdBean.getSex();
                        String signature = getNewFrdBean.getSignature();
                        String remark = getNewFrdBean.getRemark();
                        HttpResGetNewFriend baseBean = new HttpResGetNewFriend();
                        baseBean.setSid(id);
                        baseBean.setUid(uid);
                        baseBean.setUser_icon(user_icon);
                        baseBean.setAlias(alias);
                        baseBean.setSex(sex);
                        baseBean.setSignature(signature);
                        baseBean.setRemark(remark);
                        getNFList.add(baseBean);
                    }
                    // Because the adapter is attached only here, a failed or non-2000 load leaves
                    // the ListView with no adapter and nothing shown.
                    liv_newfrd_content.setAdapter(nfAdapter);
                } else {
                    proBar_newfrd_wait.setVisibility(View.GONE);
                    CustomToast.showToast(getBaseContext(), msg, 1000);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                proBar_newfrd_wait.setVisibility(View.GONE);
                CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /**
     * 接受添加好友请求
     */
    public void acceptFriends(final String id, final int position) {
        // Posts an accept for one request's sid; position indexes the same entry in getNFList so
        // that row can change without reloading. The caller has already shown the spinner.
        Log.e("接受好友方法", "接受好友方法");
        HttpReqAcceptFriend acceptFriend = new HttpReqAcceptFriend();
        acceptFriend.setSid(id);
        acceptFriend.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(acceptFriend.getFuncName(), acceptFriend, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("接受好友服务端返回结果为：", (String) t);
                Gson gson = new Gson();
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                String msg = result.getMsg();
                int code = Integer.parseInt(result.getRetcode());
                if (code == 2000) {
                    proBar_newfrd_wait.setVisibility(View.GONE);
                    // Remark "1" makes getView label the row 已接受, so later taps on that row send
                    // nothing.
                    getNFList.get(position).setRemark("1");
                    nfAdapter.notifyDataSetChanged();

                    CustomToast.showToast(getBaseContext(), msg, 1000);
                    // Stores "1" under refreshList in the cache, where other screens can read that
                    // the friend list changed.
                    CacheUtils.putString(NewFriendsActivity.this, "refreshList", "1");
                } else {
                    CustomToast.showToast(getBaseContext(), msg, 1000);
                    proBar_newfrd_wait.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                proBar_newfrd_wait.setVisibility(View.GONE);
                CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /**
     * Binds each request to a row with alias, signature, avatar and an accept label; the label's
     * click handler calls back into the enclosing activity.
     */
    public class NewFriendAdapter extends BaseAdapter {

        private List<HttpResGetNewFriend> getNFList;
        private FinalBitmap bitmap;
        LayoutInflater inflater;

        public NewFriendAdapter(Context context, List<HttpResGetNewFriend> getNFList, FinalBitmap bitmap) {
            this.getNFList = getNFList;
            this.bitmap = bitmap;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return getNFList.size();
        }

        @Override
        public Object getItem(int position) {
            return getNFList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the list position as the id, since the entries carry no numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the holder tagged onto the
            // row saves repeating findViewById on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_new_friends, null);
                holder = new ViewHolder();
                holder.txt_item_newfrd_alias = (TextView) convertView.findViewById(R.id.txt_item_newfrd_alias);
                holder.txt_item_newfrd_signature = (TextView) convertView.findViewById(R.id.txt_item_newfrd_signature);
                holder.cimg_item_newfrd_head = (CircularImage) convertView.findViewById(R.id.cimg_item_newfrd_head);
                holder.txt_item_newfrd_receiver = (TextView) convertView.findViewById(R.id.txt_item_newfrd_receiver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.txt_item_newfrd_alias.setText(getNFList.get(position).getAlias());
            holder.txt_item_newfrd_signature.setText(getNFList.get(position).getSignature());
            // The user_icon value is treated as a relative path and appended to the server base
            // address.
            bitmap.display(holder.cimg_item_newfrd_head, "http://203.0.113.10:92/" + getNFList.get(position).getUser_icon());
            // Only remark "0" shows 接受; any other value, including null, shows 已接受.
            if ("0".equals(getNFList.get(position).getRemark())) {
                holder.txt_item_newfrd_receiver.setText("接受");
            } else {
                holder.txt_item_newfrd_receiver.setText("已接受");
            }
            // An anonymous class can only capture final locals, so the holder is copied into a
            // final variable.
            final ViewHolder holder1 = holder;
            // The listener is set again on every bind because a recycled row would otherwise keep
            // the position it was first bound to.
            holder.txt_item_newfrd_receiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decision is made from the label text, so rows showing 已接受 ignore taps.
                    if (holder1.txt_item_newfrd_receiver.getText().equals("接受")) {
                        String id = getNFList.get(position).getSid();
                        Log.e("id", id);
                        proBar_newfrd_wait.setVisibility(View.VISIBLE);
                        acceptFriends(id, position);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Caches one row's child views so recycled rows can be rebound without looking them up again.
     */
    public static class ViewHolder {
        public CircularImage cimg_item_newfrd_head;
        public TextView txt_item_newfrd_alias;
        public TextView txt_item_newfrd_signature;
        public TextView txt_item_newfrd_receiver;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_friends, menu);
        return true;
    }


}
