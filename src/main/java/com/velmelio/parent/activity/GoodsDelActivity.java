/*
 * Shows one product, chosen by the "goods_id" intent extra, and lets the user favorite it or go on
 * to buy it. onCreate looks up the views first, then posts a details request. Its response fills
 * the text views, builds the picture pager and its dot row, and starts a timer that advances the
 * pager. When a "uid" is cached, onCreate also fetches the favorite state into collectStatus and
 * the star icon. setCollectGoods sends that state and flips it only after the server accepts. The
 * pager listener, the dot row and the timer task all read or write curIndex, and onDestroy stops
 * the timer.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.GoodsDetailsAdapter;
import com.velmelio.parent.bean.GoodsDetalsBean;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.view.MultiListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDelActivity extends Activity {

    private ImageView iv_collect;
    /**
     * Index of the page whose dot is highlighted. Only onPageSelected changes it. initPoints reads
     * it for the first highlight, and the auto-scroll task reads it to pick the next page.
     */
    private int curIndex = 0;
    private ViewPager view_pager;
    private EditText et_product_num;
    /**
     * Picture paths from the details response, relative to the server base URL. It stays null
     * until processData assigns it, which it does before initBanner and the adapter read it.
     */
    private List<String> sList;
    private LinearLayout ll_dotGroup;
    private ScrollView scr_goods_wrap;
    private FinalBitmap bitmap;
    /**
     * Reused by PicsAdapter.setData for each page it builds, so afterwards it holds the last page
     * view.
     */
    private ImageView iv;
    PicsAdapter picsAdapter;
    private Button btn_goods_buy;
    private ImageView img_goods_back;
    private TextView txt_goods_del;
    private TextView txt_goods_comment;
    private ImageView img_goods_del;
    private ImageView img_goods_comment;
    private TextView txt_goods_title;
    private TextView txt_goods_money;
    private TextView txt_goods_stock;
    private MultiListView list_shou;
    /**
     * Sent as the "status" parameter by setCollectGoods, and switched between "0" and "1" only
     * after a response with retcode 2000.
     */
    private String collectStatus = "0";//默认是没收藏
    /**
     * Created only in startAutoScroll, so it stays null when no details with pictures arrived.
     * That is why onDestroy checks it.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private LinearLayout lLay_goods_collect;
    private TextView txt_goods_oldMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_del);
        bitmap = FinalBitmap.create(this);
        // Must run before the requests, because their callbacks write into the views that viewInit
        // looks up.
        viewInit();
        getGoodsInfo();
        // A favorite state exists only for a logged-in user. With no cached uid, the icon keeps
        // its layout default and collectStatus stays "0".
        if (!TextUtils.isEmpty(CacheUtils.getString(this, "uid", ""))) {
            getGoodsCollect();
        }
    }

    /**
     * 获取 商品 收藏状态
     */
    private void getGoodsCollect() {
        AjaxParams params = new AjaxParams();
        params.put("goods_id", getIntent().getStringExtra("goods_id"));
        params.put("uid", CacheUtils.getString(this, "uid", ""));
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.1:92/api/user/getGoodsCollect", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("收藏状态" + t.toString());
                try {
                    // Only retcode 2000 changes anything. Any other code leaves the icon and
                    // collectStatus as they were.
                    JSONObject object = new JSONObject(t.toString());
                    int retcode = object.getInt("retcode");
                    JSONObject data = object.getJSONObject("data");
                    if (retcode == 2000) {
                        // Status "0" means not favorited, and any other value counts as favorited.
                        // Not favorited uses icon_collect1 and favorited uses icon_collect, the
                        // same pairing setCollectGoods uses.
                        String status = (String) data.get("status");
                        if ("0".equals(status)) {
                            iv_collect.setBackgroundResource(R.drawable.icon_collect1);
                            collectStatus = "0";
                        } else {
                            iv_collect.setBackgroundResource(R.drawable.icon_collect);
                            collectStatus = "1";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(t.toString());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 初始化 商品广告栏
     */
    private void initBanner() {
        // Builds one page per entry of sList, then the same number of dots, so a page position is
        // also the index of its dot. sList must already be set.
        picsAdapter = new PicsAdapter();
        picsAdapter.setData(sList);
        view_pager.setAdapter(picsAdapter);
        view_pager.setOnPageChangeListener(new MyPageChangeListener());
        System.out.println(sList.size() + "---");
        initPoints(sList.size());
    }

    /**
     * 获取 商品 详情
     */
    private void getGoodsInfo() {
        AjaxParams params = new AjaxParams();
        params.put("goods_id", getIntent().getStringExtra("goods_id"));
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.1:92/api/user/getGoodsInfo", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The callback content is taken to be the response body text, which processData
                // parses.
                processData((String) t);
                System.out.println(t.toString());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 商品 详情 解析
     */
    protected void processData(String json) {
        Gson gson = new Gson();
        // Gson maps the body into GoodsDetalsBean. A retcode of 2000 fills the screen, and any
        // other code shows the server's msg.
        GoodsDetalsBean bean = gson.fromJson(json, GoodsDetalsBean.class);
        if (bean.retcode == 2000) {
            GoodsDetalsBean.DataBean data = bean.data;
            txt_goods_title.setText(data.goods_name);
            txt_goods_money.setText(data.price);
            txt_goods_oldMoney.setText(data.old_price);
            // For example, a stock of 12 is shown as "12件".
            txt_goods_stock.setText(data.stock + "件");

            //初始化头部
            if (data.pictures != null) {
                sList = data.pictures;
                initBanner();
                startAutoScroll();
                //设置适配器
                list_shou.setAdapter(new GoodsDetailsAdapter(this, data.introduction, data.pictures));
            }
        } else {
            Toast.makeText(GoodsDelActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view and wires the clicks. The favorite area and the buy button both treat a
     * null or empty cached uid as logged out and open LoginActivity instead.
     */
    public void viewInit() {
        //得到购买数量
        et_product_num = (EditText) findViewById(R.id.et_product_num);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        ll_dotGroup = (LinearLayout) findViewById(R.id.dotgroup);
        scr_goods_wrap = (ScrollView) findViewById(R.id.scr_goods_wrap);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        lLay_goods_collect = (LinearLayout) findViewById(R.id.lLay_goods_collect);
        lLay_goods_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is null here, so both null and an empty string must count as no
                // login.
                if (CacheUtils.getString(GoodsDelActivity.this, "uid", null) == null || "".equals(CacheUtils.getString(GoodsDelActivity.this, "uid", null))) {
                    Intent intent = new Intent(GoodsDelActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    setCollectGoods();
                }
            }
        });
        btn_goods_buy = (Button) findViewById(R.id.btn_goods_buy);
        btn_goods_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //购买按钮 ，，，跳到填写 地址界面
                if (CacheUtils.getString(GoodsDelActivity.this, "uid", null) == null || "".equals(CacheUtils.getString(GoodsDelActivity.this, "uid", null))) {
                    Intent intent = new Intent(GoodsDelActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // AddressActivity gets the quantity as the trimmed raw text of the quantity
                    // field, "from" set to "goods", and this screen's goods_id.
                    Intent intent = new Intent(GoodsDelActivity.this, AddressActivity.class);
                    String count = et_product_num.getText().toString().trim();
                    String goods_id = getIntent().getStringExtra("goods_id");
                    intent.putExtra("count", count);
                    intent.putExtra("from", "goods");
                    intent.putExtra("goods_id", goods_id);
                    startActivity(intent);
                }
            }
        });
        img_goods_back = (ImageView) findViewById(R.id.img_goods_back);
        img_goods_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //后退按钮
                finish();
            }
        });
        txt_goods_del = (TextView) findViewById(R.id.txt_goods_del);
        txt_goods_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The two tab labels switch which indicator image is shown, one visible and the
                // other gone. These listeners use img_goods_del and img_goods_comment, which are
                // assigned further down; this works because clicks only arrive after viewInit
                // returns.
                img_goods_del.setVisibility(View.VISIBLE);
                img_goods_comment.setVisibility(View.GONE);
            }
        });
        txt_goods_comment = (TextView) findViewById(R.id.txt_goods_comment);
        txt_goods_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                img_goods_del.setVisibility(View.GONE);
                img_goods_comment.setVisibility(View.VISIBLE);
            }
        });
        img_goods_del = (ImageView) findViewById(R.id.img_goods_del);
        img_goods_comment = (ImageView) findViewById(R.id.img_goods_comment);
        txt_goods_title = (TextView) findViewById(R.id.txt_goods_title);
        txt_goods_money = (TextView) findViewById(R.id.txt_goods_money);
        txt_goods_oldMoney = (TextView) findViewById(R.id.txt_goods_oldMoney);
        txt_goods_stock = (TextView) findViewById(R.id.txt_goods_stock);
        list_shou = (MultiListView) findViewById(R.id.list_shou);
        // Asks the scroll view to bring the title into view, so the screen opens at the top of the
        // details.
        scr_goods_wrap.requestChildFocus(txt_goods_title, null);
    }

    /**
     * 商品收藏
     */
    protected void setCollectGoods() {
        // Sends the current collectStatus and shows the server's msg in either case. For example,
        // state "0" is sent; on success the icon becomes icon_collect and the state becomes "1",
        // so the next tap sends "1".
        AjaxParams params = new AjaxParams();
        params.put("uid", CacheUtils.getString(this, "uid", ""));
        params.put("goods_id", getIntent().getStringExtra("goods_id"));
        Log.e("传入服务端的goods_id", getIntent().getStringExtra("goods_id"));
        params.put("status", collectStatus);
        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.1:92/api/user/iscollect", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                try {
                    JSONObject json = new JSONObject((String) t);
                    int retcode = json.getInt("retcode");
                    String msg = json.getString("msg");
                    if (retcode == 2000) {
                        //收藏成功
                        if (collectStatus.equals("0")) {
                            //说明是进来收藏
                            iv_collect.setBackgroundResource(R.drawable.icon_collect);
                            collectStatus = "1";
                        } else {
                            //说明是进来取消收藏
                            iv_collect.setBackgroundResource(R.drawable.icon_collect1);
                            collectStatus = "0";
                        }
                        Toast.makeText(GoodsDelActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        //失败
                        Toast.makeText(GoodsDelActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 点
     */
    private void initPoints(int count) {
        // Adds count dots, each 15×15 px with a 20 px right margin, all showing dot1, then marks
        // the dot at curIndex with dot2. With count 0 there is no child at that index, hence the
        // null check.
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 20, 0);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.dot1);
            ll_dotGroup.addView(iv);
        }
        ImageView current = (ImageView) ll_dotGroup.getChildAt(curIndex);
        if (current != null) {
            current.setImageResource(R.drawable.dot2);
        }
    }

    /**
     * viewpager中页面切换的监听类，实现了 OnPageChangeListener
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set true once the pager starts settling after a release or a programmatic move, and
         * false again when the user starts a new drag.
         */
        boolean settling = false;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * 判断当前显示的是那一页
         */
        @Override
        public void onPageSelected(int position) {
            // Highlights the new page's dot, clears the old one, then records the position. For
            // example, moving from 0 to 2 sets child 2 to dot2, sets child 0 to dot1, and sets
            // curIndex to 2.
            ImageView imageView = (ImageView) ll_dotGroup.getChildAt(position);
            ImageView imageView1 = (ImageView) ll_dotGroup.getChildAt(curIndex);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.dot2);
            }
            if (imageView1 != null) {
                imageView1.setImageResource(R.drawable.dot1);
            }
            curIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager comes to rest with no settling since the last drag, it wraps. Resting
            // on the last page jumps to 0, and resting on page 0 jumps to the last page. With 4
            // pages, idle at 3 calls setCurrentItem(0).
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (view_pager.getCurrentItem() == (view_pager.getAdapter()
                            .getCount() - 1) && !settling) {
                        view_pager.setCurrentItem(0);
                    } else if (view_pager.getCurrentItem() == 0 && !settling) {
                        view_pager.setCurrentItem(view_pager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    settling = true;
                    break;

                default:
                    break;
            }
        }
    }

    // 定义内部类，继承PagerAdapter
    class PicsAdapter extends PagerAdapter {
        // 定义一个ImageView的List
        private List<ImageView> views = new ArrayList<ImageView>();

        @Override
        public int getCount() {
            // Counts the page views built by setData.
            return (views == null ? 0 : views.size());
        }

        /**
         * Builds one full-size FIT_XY ImageView per path, starts its image load through
         * FinalBitmap with the base URL prefixed, and appends it to views. The pages are created
         * once here and reused by instantiateItem.
         */
        public void setData(List<String> sList) {
            for (int i = 0; i < sList.size(); i++) {
                iv = new ImageView(GoodsDelActivity.this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                bitmap.display(iv, "http://203.0.113.1:92" + sList.get(i));
                System.out.println("http://203.0.113.1:92" + sList.get(i));
                views.add(iv);
            }
        }

        public Object getItem(int position) {
            return position < getCount() ? views.get(position) : null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // An object not in views gives -1, which is the value of
            // PagerAdapter.POSITION_UNCHANGED.
            return views.indexOf(object);
        }

        /**
         * 加载广告的方法
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view for this position to the pager and starts its image load
            // again. A position past the list returns null.
            Object obj = null;
            if (position < views.size()) {
                ImageView imageView = views.get(position);
                ((ViewPager) container).addView(imageView);
                // 加载网络图片
                bitmap.display(imageView, "http://203.0.113.1:92" + sList.get(position));
                obj = views.get(position);
            }
            return obj;
        }
    }

    // 利用线程池定时执行动画
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // The executor runs this on a background thread, but the ViewPager must be changed on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = picsAdapter.getCount();
                    if (count > 0) {
                        // The next page is computed from curIndex, so the timer follows the dot
                        // state. For example, with 3 pages and curIndex 2, (2+1)%3 gives 0 and the
                        // pager wraps to the first page.
                        view_pager.setCurrentItem((curIndex + 1) % count);
                    }
                }
            });
        }
    }

    /**
     * 自动滑动
     */
    private void startAutoScroll() {
        // Creates a new single-thread executor on each call. With a fixed delay, each 4 s wait
        // starts after the previous run ends.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 在初始化的2s后开始执行，然后每隔4s再执行一次
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2,
                4, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时停掉自动滑动
        if (scheduledExecutorService != null) {
            // shutdownNow cancels the pending runs, so the task stops posting pager moves to this
            // finished activity.
            scheduledExecutorService.shutdownNow();
        }
    }
}
