/*
 * Root view of a home-screen widget that shows two book lists, recent and recommended, and
 * switches between them with two tab labels. When it is inflated it finds its child views and
 * loads the recent list. After that, a tab click or an active-state callback from the widget host
 * calls getData. getData binds a service through ServiceUtils and fills the container from one of
 * three sources: the service's message, a network request, or JSON cached through Util. Every path
 * ends by sending a message to mHandler, which hides the progress bar, and by calling updateData
 * on the container. Network replies arrive on an OkHttp thread, and their handler and updateData
 * calls are posted back to the view's thread.
 */
package com.vellelor.iReader.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.evmerel.widget.common.IVivoWidgetBase;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * RemoteViews inflates only custom classes that carry this annotation.
 */
@RemoteViews.RemoteView // 注解生效的位置：包含在 app widget 预览以内的任一 View 或 ViewGroup
public class CustomWidgetRootView extends LinearLayout implements IVivoWidgetBase {

    private static final String TAG = "CustomWidgetRootView";
    /**
     * State value that onWidgetStateChange treats as the signal to refresh data.
     */
    public static final int STATUS_CODE_ONACTIVE = 10;
    /**
     * Guards init because the three-argument constructor chains to the four-argument one, which
     * already calls init, and then calls init again; the flag makes only the first call do the
     * work.
     */
    private boolean mIsInited = false;
    private Context mContext;

    private RemoteLinearLayout mContainer;
    private CustomTextView mTvRecent;
    private CustomTextView mTvRecomend;
    private CustomTextView mTvNetError;
    private ProgressBar mProgressBar;

    /**
     * Bound to the looper of the thread that constructs the view. Any message, whatever its what
     * value, hides the progress bar, and every getData path sends what=1.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Minimum gap of 60,000 ms between recommendation requests.
     */
    private static int ONE_MINUTE = 60 * 1000;

    /**
     * Time of the last recommendation request that was allowed. It starts at 0, so the first
     * mode-2 call always passes the one-minute check.
     */
    private long lastRequestTime;


    public Handler getmHandler() {
        return mHandler;
    }

    public CustomWidgetRootView(Context context) {
        this(context, null);
    }

    public CustomWidgetRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWidgetRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        init(context);
    }

    public CustomWidgetRootView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (mIsInited) {
            return;
        }
        mContext = context;
        mIsInited = true;

        // Returning true for ACTION_MOVE consumes moves before this view's own touch handling.
        // Down, up and other actions return false and pass on as usual.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout; otherwise the field is null and the calls
        // below dereference it.
        mContainer = findViewById(R.id.ll_container);
        mTvRecent = findViewById(R.id.tv_recent);
        mTvRecomend = findViewById(R.id.tv_recomend);
        mTvNetError = findViewById(R.id.tv_net_error);
        mProgressBar = findViewById(R.id.progress_bar);

        // The recent tab starts selected, matching the getData(1, false) call at the end of this
        // method.
        mTvRecent.setSelected(true);
        mTvRecomend.setSelected(false);
        mTvRecent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("widget_debug", "onclick recent");
                // #222222 marks the active tab. The inactive tab gets the same color with alpha
                // 0xa6 (166 of 255, about 65% opaque).
                mTvRecent.setTextColor(Color.parseColor("#222222"));
                mTvRecomend.setTextColor(Color.parseColor("#a6222222"));
                // Container index 0 pairs with data mode 1 (recent); index 1 pairs with mode 2
                // (recommended).
                mContainer.setIndex(0);
                getData(1, true);
            }
        });
        mTvRecomend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRecomend.setTextColor(Color.parseColor("#222222"));
                mTvRecent.setTextColor(Color.parseColor("#a6222222"));
                mContainer.setIndex(1);
                getData(2, true);

            }
        });
        getData(1, false);
    }

    /**
     * Each call posts its own hide after 2000 ms. If a second tip is shown 1500 ms after the
     * first, the first hide removes it after only 500 ms.
     */
    private void showErrorTip(String tip) {
        mTvNetError.setText(tip);
        mTvNetError.setVisibility(View.VISIBLE);
        mTvNetError.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvNetError.setVisibility(View.GONE);
            }
        }, 2000);
    }


    private void getData(int mode, boolean isClick) {
        // The progress bar is shown first; each branch below ends by sending the handler message
        // that hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        mContainer.setDataMode(mode);
        boolean isRequest = true;
        if (mode == 2) {
            // 推荐数据一分钟内不重复请求
            long cur = System.currentTimeMillis();
            // Example: with the last request at 100,000 ms and now at 130,000 ms, the gap is
            // 30,000, which is not over 60,000. If recommendations are already held, no request is
            // made. An empty list forces the request anyway.
            isRequest = cur - lastRequestTime > ONE_MINUTE || Util.listEmpty(mContainer.getmRecomendData());
            if (isRequest) {
                lastRequestTime = cur;
            }
        }
        // The mode is reported to the service only when it is bound; the data load below runs in
        // either case.
        boolean isContect = contect();
        if (isContect) {
            ServiceUtils.getInstance().event(mode);
        }
        if (isRequest) {
            // Falls back to cached JSON when no service is bound or the service returns an empty
            // message for this mode. The message is fetched again below for the chosen branch.
            if (!isContect || TextUtils.isEmpty(ServiceUtils.getInstance().getMessage(mode, getContext()))) {
                if (mode == 1) {
                    spDataToRecentData();
                } else if (mode == 2) {
                    spDataToRecomendData();
                }
                mHandler.sendEmptyMessage(1);
                mContainer.updateData();
                return;
            }
            if (mode == 1) {
                String msg = ServiceUtils.getInstance().getMessage(mode, getContext());
                // The literal "empty" loads the cache only while the container holds no recent
                // list. Otherwise the message goes to the parser, and a parse failure also falls
                // back to the cache.
                if (msg.equals("empty") && Util.listEmpty(mContainer.getmRecentData())) {
                    spDataToRecentData();
                } else {
                    try {
                        List<RecentBookBean> recentBookBeans = JSON.parseArray(msg, RecentBookBean.class);
                        mContainer.setRecentData(recentBookBeans);
                        // Stores the raw JSON that parsed successfully, so spDataToRecentData can
                        // rebuild the list later from the same form.
                        Util.setBookData(getContext(), "recent_data_key", msg);

                    } catch (Exception e) {
                        spDataToRecentData();
                        e.printStackTrace();
                    }
                }
                mHandler.sendEmptyMessage(1);
                mContainer.updateData();
            } else {
                // Checks for a network before building the request; with no network it shows the
                // error tip and uses the cached recommendations.
                if (Util.isNoNet(getContext())) {
                    mHandler.sendEmptyMessage(1);
                    showErrorTip("网络连接异常");
                    spDataToRecomendData();
                    mContainer.updateData();
                    return;
                }
                // In mode 2 the service message is used as the request URL, not as book data. Each
                // call builds a new OkHttpClient.
                String recomedUrl = ServiceUtils.getInstance().getMessage(mode, getContext());

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(recomedUrl).get().build();
                final Call call = client.newCall(request);

                // enqueue runs these callbacks on an OkHttp worker thread, which is why the
                // handler and updateData calls are wrapped in post.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: ");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(1);
                                showErrorTip("网络连接异常");
                                spDataToRecomendData();
                                mContainer.updateData();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            // The reply is an envelope with a code, a msg and a body. Only code 0
                            // counts as success, and a missing code reads as -1, which is a
                            // failure.
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "");
                            if (code == 0) {
                                String body = jsonObject.optString("body");
                                RecomendBookBean recomendBookBean = JSON.parseObject(body, RecomendBookBean.class);
                                // A null bean or a null book list leaves the current data
                                // unchanged and writes nothing to the cache.
                                if (recomendBookBean != null && recomendBookBean.getBookList() != null) {
                                    mContainer.setRecomendData(recomendBookBean.getBookList());
                                    // Caches the body string itself, in the same form that
                                    // spDataToRecomendData parses.
                                    Util.setBookData(getContext(), "recomend_data_key", body);
                                }
                            } else {
                                Log.d(TAG, "requestRecomed exception" + (!TextUtils.isEmpty(msg) ? msg : ""));
                            }
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(1);
                                    mContainer.updateData();
                                }
                            });

                        } catch (Exception e){
                            Log.d(TAG, "onFailure: ");
                            // Covers unreadable bodies and malformed envelope JSON by falling back
                            // to the cached recommendations before redrawing.
                            spDataToRecomendData();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(1);
                                    mContainer.updateData();
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // Reached only for a throttled mode-2 call: it hides the progress bar and redraws with
            // the data already held.
            mHandler.sendEmptyMessage(1);
            mContainer.updateData();
        }
    }

    /**
     * An empty or missing cache entry leaves the container's recommended list unchanged.
     */
    private void spDataToRecomendData() {
        String spData = Util.getBookData(getContext(), "recomend_data_key");
        if (!TextUtils.isEmpty(spData)) {
            RecomendBookBean recomendBookBean = JSON.parseObject(spData, RecomendBookBean.class);
            mContainer.setRecomendData(recomendBookBean.getBookList());
        }
    }

    /**
     * An empty or missing cache entry leaves the container's recent list unchanged.
     */
    private void spDataToRecentData() {
        String spData = Util.getBookData(getContext(), "recent_data_key");
        if (!TextUtils.isEmpty(spData)) {
            List<RecentBookBean> recentBookBeans = JSON.parseArray(spData, RecentBookBean.class);
            mContainer.setRecentData(recentBookBeans);
        }
    }

    /**
     * 尝试连接服务，并根据当前模式拉取数据
     */
    public void refreshData() {
        contect();
        // mContainer is set only in onFinishInflate, so a refresh before inflation only tries to
        // connect.
        if (mContainer != null) {
            getData(mContainer.getmDataMode(), false);
        }
    }


    /**
     * Returns true at once if the service is already connected; otherwise it returns whatever
     * bindService reports.
     */
    public boolean contect() {
        boolean mIsBindService = false;
        if (ServiceUtils.getInstance().isConnect()) {
            mIsBindService = true;
            Log.d(TAG, "connect success");
        } else {
            mIsBindService = ServiceUtils.getInstance().bindService(mContext);
            Log.d(TAG, "connect" + mIsBindService);
        }
        return mIsBindService;
    }


    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        switch (state) {
            // Only state 10 triggers a reload; every other state is ignored.
            case STATUS_CODE_ONACTIVE:
                // 显示widget --> 拉后台数据
                refreshData();
                break;
        }
    }

    @Override
    public void onWidgetColorChange(String color, Bundle bundle) {

    }

    @Override
    public void updateWidgetId(int widgetId) {

    }


    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }
}
