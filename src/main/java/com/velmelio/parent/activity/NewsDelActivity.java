/*
 * Loads one news item by the id passed in the launching Intent and fills the detail views with it.
 * onCreate finds the views first; then getParamMethod reads the id and calls getNewsContent. That
 * method posts the id and, on a 2000 retcode, writes the returned category, title, author, sex,
 * time, content and picture into the views. Any other code shows the server message as a toast,
 * and a failed request shows a network toast.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpResGetNewsContent;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新闻详细页面
 */
public class NewsDelActivity extends Activity {

    private ImageView img_news_back;
    private TextView txt_news_title;
    private TextView txt_news_tpc_title;
    private TextView txt_news_sex;
    private TextView txt_news_name;
    private TextView txt_news_time;
    private ImageView img_news_pic;
    private TextView txt_news_content;
    private FinalBitmap bitmap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_del);

        // Created before the request starts, because the success callback uses it to load the
        // picture.
        bitmap = FinalBitmap.create(this);
        viewInit();
        // Must follow viewInit, because the response callback writes into the views that viewInit
        // assigns.
        getParamMethod();
    }

    public void getParamMethod() {
        String id = getIntent().getStringExtra("id");
        // Only an empty string is skipped. A missing extra gives null, "".equals(null) is false,
        // and the request is still sent with a null id.
        if (!"".equals(id)) {
            getNewsContent(id);
        }
    }

    public void getNewsContent(String id) {
        AjaxParams params = new AjaxParams();
        // The id is the only form parameter this endpoint receives.
        params.put("id", id);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("http://203.0.113.10:92/api/user/getNewsContent", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("服务端返回结果为：", (String) t);
                Gson gson = new Gson();
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                String msg = result.getMsg();
                int code = Integer.parseInt(result.getRetcode());
                // On 2000 the same body is parsed a second time into the full response type to
                // reach its data object.
                if (code == 2000) {
                    HttpResGetNewsContent getNewConBean = gson.fromJson((String) t, HttpResGetNewsContent.class);
                    String cate = getNewConBean.getData().getCate();
                    String title = getNewConBean.getData().getTitle();
                    String content = getNewConBean.getData().getContent();
                    String alias = getNewConBean.getData().getAlias();
                    String sex = getNewConBean.getData().getSex();
                    String create_time = getNewConBean.getData().getCreate_time();
                    String icon = getNewConBean.getData().getIcon();

                    // The category goes into the header title view, while the article title goes
                    // into the topic title view.
                    txt_news_title.setText(cate);
                    txt_news_tpc_title.setText(title);
                    txt_news_sex.setText(sex);
                    txt_news_name.setText(alias);
                    txt_news_content.setText(content);
                    // icon is a relative path appended to the server base address, in the same way
                    // as the friend avatars.
                    bitmap.display(img_news_pic, "http://203.0.113.10:92/" + icon);
                    txt_news_time.setText(create_time);
                } else {
                    // For any non-2000 code the views keep their layout defaults and only the
                    // server's msg is shown.
                    CustomToast.showToast(getBaseContext(), msg, 1000);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network-level failures leave the views untouched and show a fixed message
                // instead of the server's.
                CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
            }
        });
    }

    public void viewInit() {
        // Assigns every detail view the response callback writes to; the back arrow just closes
        // this screen.
        img_news_back = (ImageView) findViewById(R.id.img_news_back);
        img_news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_news_title = (TextView) findViewById(R.id.txt_news_title);
        txt_news_tpc_title = (TextView) findViewById(R.id.txt_news_tpc_title);
        txt_news_sex = (TextView) findViewById(R.id.txt_news_sex);
        txt_news_name = (TextView) findViewById(R.id.txt_news_name);
        txt_news_time = (TextView) findViewById(R.id.txt_news_time);
        img_news_pic = (ImageView) findViewById(R.id.img_news_pic);
        txt_news_content = (TextView) findViewById(R.id.txt_news_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news_del, menu);
        return true;
    }

}
