/*
 * Shows the logged-in user's points: an avatar taken from the "pic" extra, the total, the points
 * added today, and a list of score entries. onCreate looks up the views, then posts the cached
 * uid. processData parses the reply with Gson and fills the two numbers and the list, or shows the
 * server's message.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.IntegralAdapter;
import com.velmelio.parent.bean.MyScoreBean;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class IntegralActivity extends Activity {

    private ImageView img_integral_back;		//后退按钮
    private CircularImage image_integral_tophead;	//头像
    private TextView txt_integral_num;		//积分
    private TextView txt_integral_addnum;		//当日新增的积分
    private ListView liv_integral_content;		//积分详细内容列表
    /**
     * Starts empty and is replaced by the list from the response, which may leave it null.
     */
    private List<MyScoreBean.Score> scoreList = new ArrayList<MyScoreBean.Score>();
    private IntegralAdapter igAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_integral);

        viewInit();
        getMyScoreDetails();
    }

    /**
     * 获取 积分细节
     */
    private void getMyScoreDetails() {
        AjaxParams params = new AjaxParams();
        // The uid is sent as an empty string when none is cached.
        params.put("uid", CacheUtils.getString(this, "uid", ""));
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.1:92/api/user/myscoredetail", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                processData(t.toString());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only a transport failure gets this generic network toast. A server-side error
                // arrives through onSuccess and shows msg instead.
                Toast.makeText(IntegralActivity.this, "网络出现状况，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 处理 积分详情数据
     *
     * @param json
     */
    protected void processData(String json) {
        Gson gson = new Gson();
        MyScoreBean bean = gson.fromJson(json, MyScoreBean.class);
        // A retcode of 2000 is the success code. Any other code shows the server's msg and leaves
        // the views untouched.
        if (bean.retcode == 2000) {//操作成功
            scoreList = bean.data.scorelist;
            // The list adapter is set only when a list came back. The two totals below are filled
            // either way.
            if (scoreList != null) {
                igAdapter = new IntegralAdapter(this, scoreList);
                liv_integral_content.setAdapter(igAdapter);
            }
            // zjf fills the total points view and xzjf the points added today.
            txt_integral_num.setText(bean.data.zjf);
            txt_integral_addnum.setText(bean.data.xzjf);
        } else {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 初始化Activity界面控件
     */
    public void viewInit() {
        Intent intent = getIntent();
        FinalBitmap fb = FinalBitmap.create(this);
        image_integral_tophead = (CircularImage) findViewById(R.id.image_integral_tophead);
        // The avatar URL is the base URL followed by the "pic" extra from the caller.
        fb.display(image_integral_tophead, "http://203.0.113.1:92/" + intent.getStringExtra("pic"));
        txt_integral_num = (TextView) findViewById(R.id.txt_integral_num);
        txt_integral_addnum = (TextView) findViewById(R.id.txt_integral_addnum);
        img_integral_back = (ImageView) findViewById(R.id.img_integral_back);
        img_integral_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //点击后退
                finish();
            }
        });
        liv_integral_content = (ListView) findViewById(R.id.liv_integral_content);
    }
}
