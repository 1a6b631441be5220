/*
 * Drives the app's home screen: it posts form requests for home data (action 1002), sign-in state
 * (1003) and unread counts (1030), then builds the cards, function grid, scrolling subtitles and
 * image carousel from the replies. getData signs each request and sends the raw reply to handler1
 * on the main thread, tagged with the action code, or 101 on a network error; handler1 parses it
 * and calls the set* builders. The static isFirstResume flag is set on creation and cleared on
 * pause, so the grid, subtitles and carousel are built only from a 1002 reply that the handler
 * gets before the first pause. A single-thread scheduler advances the carousel, and it is shut
 * down and recreated across pause and resume.
 */
package com.garmetor.huikebao.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.GameGuaGuaLeActivity;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.MessageRecordActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.adapter.CardAdapter;
import com.garmetor.huikebao.homepage.BaseRecyclerAdapter;
import com.garmetor.huikebao.homepage.MyAdapter;
import com.garmetor.huikebao.model.CardBean;
import com.garmetor.huikebao.model.HomePageBean;
import com.garmetor.huikebao.model.HomePageInfoFunctionListBean;
import com.garmetor.huikebao.model.HomePageInfoMoneyDataBean;
import com.garmetor.huikebao.model.HomePageInfoRollDiagramBean;
import com.garmetor.huikebao.model.HomePageInfoRollDiagramDetailBean;
import com.garmetor.huikebao.model.HomePageInfoRollSubtitlesBean;
import com.garmetor.huikebao.pop.CheckVoucherEvent;
import com.garmetor.huikebao.pop.PopupManager;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.ScaleInTransformer;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.CustomDialog;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ScreenUtils;
import com.garmetor.huikebao.utils.SignInUtil;
import com.garmetor.huikebao.utils.SingleUtils;
import com.garmetor.huikebao.view.AutoScrollTextView;
import com.garmetor.huikebao.view.ObservableScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePage1Frag extends BaseFragment {
    /**
     * Animated prompt GIF, loaded from the app's assets in findId.
     */
    private SimpleDraweeView dvWelcome;

    /**
     * The user id and token are re-read from user preferences on creation and on every resume, and
     * they fall back to "1111" when nothing is stored; every request in this fragment sends both.
     */
    private String id;
    private String token;
    private RecyclerView id_recyclerview_card;
    private RecyclerView id_recyclerview_game;
    private GridLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private ArrayList<CardBean> cardList;
    private CardAdapter cardAdapter;
    private AutoScrollTextView vst_text;
    private ImageView qiaodaotubiao;
    private RelativeLayout ll_info;
    private LinearLayout home_notice_bg_view;
    private ObservableScrollView home_scrollview;
    HomePageInfoMoneyDataBean mMoneyData;
    private TextView tv_num;
    public ViewPager mViewPager;
    private ScheduledExecutorService scheduledExecutorService;
    private HomePageBean bean;
    /**
     * Carousel pages padded with a copy at each end: the last real item is at index 0 and the
     * first real item at the last index, so a real item at rolling index k sits at index k + 1
     * (see setIMg).
     */
    ArrayList<HomePageInfoRollDiagramDetailBean> lunboList
            = new ArrayList<>();
    private RadioGroup rg;
    /**
     * The pager position that the timer moves to next. It starts at 1 because index 1 is the first
     * real page in lunboList; onPageSelected keeps it in step with manual swipes.
     */
    private int currentIndex = 1;
    /**
     * Static, so it is shared by every instance; it is recreated in onActivityCreated but never
     * passed to getData here.
     */
    public static CustomDialog mProgressDialog;
    /**
     * Created when the fragment is constructed, so it is tied to that thread's looper;
     * ViewPagerTask posts to it from the scheduler thread, so the page change runs here rather
     * than on the worker.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mViewPager.setCurrentItem(currentIndex, true);
        }
    };
    /**
     * Static and shared across instances. onActivityCreated and the session-expiry path set it to
     * true, and onPause clears it, so a 1002 reply that arrives after a resume refreshes only the
     * cards and counts.
     */
    public static Boolean isFirstResume = true;   //是否第一次进入fragment:默认true
    public void setIsFirstResume() {
        isFirstResume = true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_home_page1;
    }

    protected void setTitle() {

    }

    /**
     * 执行轮播图切换任务
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread; it only bumps the index and posts an empty message,
            // and the handler applies the move with a smooth scroll. Stepping past the last real
            // page lands on the padding copy, which onPageSelected then wraps.
            currentIndex++;
            handler.obtainMessage().sendToTarget();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgressDialog = new CustomDialog(getActivity());
        // The sign-in state request is sent from setHeader, so findId must run first: setHeader
        // calls setListener, which needs the scroll view and sign-in icon fields that findId sets.
        id = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        setIsFirstResume();
        findId();
        setHeader();
        // Registered here and unregistered in onDestroy, so CheckVoucherEvent posts reach this
        // fragment only while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        id = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        // Home data is fetched again on every resume; because isFirstResume was cleared in
        // onPause, that reply only rebuilds the cards and counts.
        updateData();

        //然后定时任务开启
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            // This branch only restarts a scheduler that onPause shut down; the first scheduler is
            // created in setCirculation once carousel data arrives, so before then, or if no
            // carousel was sent, nothing is scheduled.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleWithFixedDelay(
                    new ViewPagerTask(),
                    10,
                    5,
                    TimeUnit.SECONDS);
        }
        httpGetNewVoucher();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(CheckVoucherEvent event) {
        // Delivered on the main thread; only the message "4050" triggers a new popup-data fetch,
        // and any other message is ignored.
        if ("4050".equals(event.getMessage())) {
            httpGetNewVoucher();
        }
    }

    public void httpGetNewVoucher() {
        PopupManager.getInstance(getActivity(), getView()).httpGetPopData();
    }

    //生命周期表明： 界面不可见，暂停切换轮播图
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here is what stops later 1002 replies from rebuilding the grid,
        // subtitles and carousel.
        isFirstResume = false;
        //暂停定时任务
        if (null != scheduledExecutorService) {
            // shutdownNow interrupts the timer; onResume sees isShutdown() and schedules a new one
            // with the same 10 s first delay and 5 s spacing.
            scheduledExecutorService.shutdownNow();
        }
    }


    @Override
    public void onDestroy() {
        // EventBus is unregistered before the timer stops and before the popup manager drops its
        // activity and view references, and the superclass teardown runs last.
        EventBus.getDefault().unregister(this);
        if (mViewPager != null)
            mViewPager.destroyDrawingCache();
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
        PopupManager.getInstance().clearActivityAndView();
        super.onDestroy();
    }


    /**
     * The reply is handled by case 1030 in handler1: couponNumber goes onto the coupon card and
     * number becomes the badge on the notification area.
     */
    public void getNoReadDataNum() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "1030");
        map.put("user_id", id);
        map.put("company_id", "1");
        map.put("token", token);
        getData(1030, map, null);
    }

    /**
     * Only the content text of each subtitle entry is kept; an empty input still resets the view's
     * list and starts scrolling.
     */
    private void setVerticalData(ArrayList<HomePageInfoRollSubtitlesBean> data) {
        ArrayList<String> vatical_list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            vatical_list.add(data.get(i).getContent());
        }

        vst_text.setTextList(vatical_list);
        vst_text.startAutoScroll();
    }

    /**
     * Builds the wrap-around list. For a diagram list [A, B, C], lunboList becomes [C, A, B, C, A]
     * (size 5), with the real pages at positions 1 to 3. An empty input makes get(size - 1) throw,
     * which handler1's catch absorbs.
     */
    private void setIMg(ArrayList<HomePageInfoRollDiagramDetailBean> rolling_diagram) {
        if (lunboList.size() > 0) {
            lunboList.clear();
        }
        //第一个imageView的值为最后一个aImageList的值
        lunboList.add(rolling_diagram.get(rolling_diagram.size() - 1));
        //中间为轮播图列表的值
        for (int i = 0; i < rolling_diagram.size(); i++) {
            lunboList.add(rolling_diagram.get(i));
        }
        //最后一个imageView的值为第一个aImageList的值
        lunboList.add(rolling_diagram.get(0));

    }

    /**
     * Page backgrounds by real rolling index (0-based, without the padding). PicasooUtil fills and
     * replaces entries through addBackgrande and setBackgrande.
     */
    ArrayList<Drawable> backgrandeList = new ArrayList<Drawable>();

    public void addBackgrande(Drawable dra) {
        backgrandeList.add(dra);
    }

    public void setBackgrande(int i, Drawable dra) {
        backgrandeList.set(i, dra);
    }

    public int getBackgrandeSize() {
        return backgrandeList.size();
    }

    /**
     * Per-index placeholder drawables; getBackgrande compares entries in backgrandeList to these
     * by reference to tell whether the real image has arrived yet.
     */
    ArrayList<Drawable> defaultBackList = new ArrayList<Drawable>();

    /**
     * Returns the current background for rolling index position. If it is still the same object as
     * the placeholder, it asks PicasooUtil to load it again first and returns the placeholder for
     * now. Both lists must already hold an entry at position, or get throws.
     */
    public Drawable getBackgrande(int position) {
        //正在加载图片的时候显示加加载图片，之后在继续获取图片
        if (backgrandeList.get(position) == defaultBackList.get(position)) {
            // position + 1 converts a rolling index to its lunboList index: index 0 is the padding
            // copy, so rolling item 0 is lunboList entry 1.
            PicasooUtil.getBackground(false, this, position, getActivity(),
                    lunboList.get(position + 1).getPic());
        }
        return backgrandeList.get(position);
    }

    public void addDefaultDrawable(Drawable dra) {
        defaultBackList.add(dra);
    }

    /**
     * 设置轮播图
     */
    private void setCirculation(HomePageInfoRollDiagramBean data) {
        // A null diagram list leaves the pager without an adapter and no timer is started, so the
        // carousel stays empty.
        final ArrayList<HomePageInfoRollDiagramDetailBean> arr_rolling_diagram = data.getRolling_diagram();
        if (arr_rolling_diagram == null) {
            return;
        }
        //轮播背景
        int preInit = 0;
        // The first pass calls getBackground with true, once per item in order; the second pass
        // further down uses false.
        for (preInit = 0; preInit < arr_rolling_diagram.size(); preInit++) {
            PicasooUtil.getBackground(true, this, preInit, getActivity(),
                    arr_rolling_diagram.get(preInit).getPic());
        }
        // lunboList must be built before the adapter below is attached, since getCount and
        // instantiateItem read it.
        setIMg(arr_rolling_diagram);

        mViewPager.setPageMargin(ScreenUtils.dp2px(getActivity(), 20));
        // A limit of 5 keeps up to five pages on each side of the current one alive, so small
        // carousels do not rebuild pages while the scale transformer animates the neighbours.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageTransformer(true, new ScaleInTransformer());
        // Pages are plain ImageViews created per position; FIT_XY, set after CENTER_CROP, is the
        // scale type that takes effect. isViewFromObject works because instantiateItem returns the
        // view itself.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return lunboList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                PicasooUtil.setpicBackground3(getActivity(),
                        lunboList.get(position).getPic(), R.drawable.default_bg, imageView);
                container.addView(imageView);
                //img轮播点击触发
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        home_notice_bg_view.setVisibility(View.GONE);
                        Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                        // position is the padded index, so a tap on either padding copy opens the
                        // same detail page as the real item it duplicates.
                        intent.putExtra("HTML_URL", Constant.getRolling_diagram_details_url() + "?id=" + lunboList.get(position).getId());
                        intent.putExtra("imgUrl", lunboList.get(position).getPic());
                        startActivity(intent);
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);

            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {//首页
                    // Landing on the leading copy (position 0) jumps without animation to the last
                    // real page, size - 2. With [C, A, B, C, A] that is 3, which holds C.
                    currentIndex = lunboList.size() - 2;
                    mViewPager.setCurrentItem(lunboList.size() - 2, false);
                } else if (position > arr_rolling_diagram.size()) {//尾页
                    // Any position beyond the real count is the trailing copy. With 3 items,
                    // position 4 jumps back to 1 (A), so the timer keeps looping forward.
                    currentIndex = 1;
                    mViewPager.setCurrentItem(1, false);
                } else {
                    //切换到当前页对应的背景
                    currentIndex = position;
                    // currentIndex - 1 maps the padded position to the rolling index that
                    // getBackgrande expects; for example, position 2 shows background 1 (B).
                    ll_info.setBackground(getBackgrande(
                            currentIndex - 1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager starts on the first real page rather than the leading copy.
        mViewPager.setCurrentItem(1);

        //首先加载第一张的图片
        try {
            // Loads the first background, then blocks the calling thread for 300 ms before
            // requesting the others; this runs from handler1, so the UI waits for that time.
            PicasooUtil.getBackground(false, this, 0, getActivity(),
                    arr_rolling_diagram.get(0).getPic());
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Starts at 1 because index 0 was requested just above.
        for (int index = 1; index < arr_rolling_diagram.size(); index++) {
            PicasooUtil.getBackground(false, this, index, getActivity(),
                    arr_rolling_diagram.get(index).getPic());
        }
        // Shows the first item's background right away; at this point it is the placeholder unless
        // the image has already loaded.
        ll_info.setBackground(getBackgrande(0));

        //开启线程切换轮播图
        if (null == scheduledExecutorService) {
            // Created only when no scheduler exists yet: the first tick comes after 10 s and then
            // every 5 s after each run ends. Later restarts are handled in onResume.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleWithFixedDelay(
                    new ViewPagerTask(),
                    10,
                    5,
                    TimeUnit.SECONDS);
        }
    }

    /**
     * 设置卡卷
     */
    private void setCardData(HomePageInfoMoneyDataBean data) {
        // Kept so that a sign-in reward can later update the points value and rebuild the cards
        // from it.
        mMoneyData = data;
        // Saving the three values lets other screens read them; setGameData's wheel entry passes
        // the stored points to GameTurnableActivity.
        SharedPreferences.Editor editor = BaseData.getSPData(getActivity()).edit();
        editor.putString(BaseData.money, mMoneyData.getMoney());
        editor.putString(BaseData.coupon, mMoneyData.getCoupon());
        editor.putString(BaseData.integral, mMoneyData.getIntegral());
        editor.commit();

        // The list object is shared with cardAdapter, so it is cleared and refilled in place
        // rather than replaced. The fixed order of stored value, coupon and points is what the
        // click switch below and the 1030 coupon badge depend on.
        if (cardList.size() > 0) {
            cardList.clear();
        }
        CardBean cardBean = new CardBean();
        cardBean.setName("储值卡");
        cardBean.setCount(mMoneyData.getMoney());
        cardBean.setPic(R.drawable.chuzhika);
        cardList.add(cardBean);

        CardBean bean2 = new CardBean();
        bean2.setName("优惠券");
        bean2.setCount(mMoneyData.getCoupon());
        bean2.setPic(R.drawable.keyongjuan);
        cardList.add(bean2);

        CardBean bean3 = new CardBean();
        bean3.setName("积分卡");
        bean3.setCount(mMoneyData.getIntegral());
        bean3.setPic(R.drawable.jifenka);
        cardList.add(bean3);
        cardAdapter.notifyDataSetChanged();
        // Positions map by build order: 0 opens the stored-value card screen, 1 the coupons, 2 the
        // points. Every tap first hides the notice overlay.
        cardAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View v, int position) {
                home_notice_bg_view.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), SaveMoneyCardActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), PromotionTicketActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), IntegrateActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 设置游戏
     */
    private void setGameData(ArrayList<HomePageInfoFunctionListBean> arr_function_list) {
        // Ids "7", "8" and "4" only ever set the SingleUtils flags to true; nothing here resets
        // them when a later list lacks the id.
        for (HomePageInfoFunctionListBean info : arr_function_list) {
            if ("7".equals(info.getId())) {
                SingleUtils.getInstance().isContainerTo = true;
            } else if ("8".equals(info.getId())) {
                SingleUtils.getInstance().isContainerOm = true;
            } else if ("4".equals(info.getId())) {
                SingleUtils.getInstance().isContainerTurnable = true;
            }
        }
        // Items are appended to the adapter; repeated calls with the same list would add them
        // again, which the isFirstResume guard in handler1 normally prevents.
        mAdapter.addDatas(arr_function_list);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<HomePageInfoFunctionListBean>() {
            @Override
            public void onItemClick(int position, HomePageInfoFunctionListBean data) {
                home_notice_bg_view.setVisibility(View.GONE);
                // Fixed ids open fixed screens: 4 wheel, 5 scratch card, 7 store list, 8 online
                // mall. Other items are routed by type, and parseInt throws on an id that is not a
                // number.
                if (Integer.parseInt(data.getId()) == 4) {

                    Log.i("Game：", "转盘");
                    String integralText = BaseData.getSPData(getActivity()).getString(BaseData.integral, "0");
                    GameTurnableActivity.startGameTurnableActivity(getActivity(), integralText);
                } else if (Integer.parseInt(data.getId()) == 5) {

                    Log.i("Game：", "刮奖券");
                    Intent intent = new Intent(getActivity(), GameGuaGuaLeActivity.class);
                    startActivity(intent);
                } else if (Integer.parseInt(data.getId()) == 7) {

                    Log.i("Game：", "外卖");
                    Intent intent2 = new Intent(getActivity(), TOStoreListActivity.class);
                    startActivity(intent2);
                } else if (Integer.parseInt(data.getId()) == 8) {

                    Log.i("Game：", "商城");
                    Intent intent2 = new Intent(getActivity(), OnlineMallActivity.class);
                    startActivity(intent2);
                } else if (data.getType().equals("0")) {
                    // Type "0" opens the item's operation path in the web view with the user id
                    // and token appended as query parameters; type "1" opens the message record
                    // screen, and any other type does nothing.
                    Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                    intent.putExtra("HTML_URL", data.getOperation_path() + "?user_id=" + id + "&token=" + token);
                    startActivity(intent);
                } else if (data.getType().equals("1")) {
                    Intent intent = new Intent(getActivity(), MessageRecordActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 获取签到状态并设置监听
     */

    private void setHeader() {
        // Asks for today's sign-in state; case 1003 in handler1 sets the icon to signed or
        // unsigned from sign_state.
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "1003");
        map.put("user_id", id);
        map.put("company_id", "1");
        map.put("token", token);
        getData(1003, map, null);
        // Listeners are attached right after the request is sent, so the sign-in icon can be
        // tapped before the state reply arrives.
        setListener();
    }

    /**
     * 初始化控件
     */
    protected void findId() {
        // view is the inflated root from BaseFragment; every lookup here must run before any
        // request reply touches these widgets.
        dvWelcome = (SimpleDraweeView) view.findViewById(R.id.dv_welcome);
        //加载gif
        AbstractDraweeController gif = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)//自动播放
                .setUri(Uri.parse("asset://com.garmetor.huikebao/prompt.gif"))
                .build();
        dvWelcome.setController(gif);

        home_scrollview = (ObservableScrollView) view.findViewById(R.id.home_scrollview);
        home_notice_bg_view = (LinearLayout) view.findViewById(R.id.home_notice_bg_view);
        ll_info = (RelativeLayout) view.findViewById(R.id.ll_info);
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);

        id_recyclerview_game = (RecyclerView) view.findViewById(R.id.id_recyclerview_game);
        // Function entries are laid out four per row; a list longer than four triggers the notice
        // overlay in handler1.
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        id_recyclerview_game.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(getActivity());
        id_recyclerview_game.setAdapter(mAdapter);

        vst_text = (AutoScrollTextView) view.findViewById(R.id.vst_text);

        id_recyclerview_card = (RecyclerView) view.findViewById(R.id.id_recyclerview_card);
        cardList = new ArrayList<CardBean>();
        //给RecyclerView设置布局管理器
        id_recyclerview_card.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter keeps the cardList reference, which is why setCardData mutates that list in
        // place.
        cardAdapter = new CardAdapter(getActivity(), cardList);
        id_recyclerview_card.setAdapter(cardAdapter);

        qiaodaotubiao = (ImageView) view.findViewById(R.id.iv_qiandao);
        tv_num = (TextView) view.findViewById(R.id.tv_num);

    }


    /**
     * 获取首页数据
     */
    public void updateData() {
        // Its reply drives case 1002 in handler1, which chains the unread-count request once the
        // cards are built.
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "1002");
        map.put("user_id", id);
        map.put("company_id", "1");
        map.put("token", token);
        getData(1002, map, null);
    }

    //设置控件的点击监听
    protected void setListener() {
        //签到弹框
        view.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the activity window so it can change the window alpha while
                // it is open.
                SignInUtil.initPopupWindow(getActivity(), v, configWindowAlpha());
                SignInUtil.setOnClickListener(new SignInUtil.MyOnClickListener() {
                    @Override
                    public void OnClickListener(View v) {
                        // This marks the icon as signed as soon as the popup's click callback
                        // fires, independent of signSuccess.
                        qiaodaotubiao.setBackgroundResource(R.drawable.yiqiandao);
                    }
                });
                SignInUtil.setSuccessListener(new SignInUtil.SignSuccessListener() {
                    @Override
                    public void signSuccess(String data) {
                        // Both the stored points and the value from the sign-in call must be
                        // integer strings. The cards are rebuilt from mMoneyData once a 1002
                        // response has set it.
                        int integral = Integer.parseInt(BaseData.getSPData(getActivity())
                                .getString(BaseData.integral, "0"));
                        // For example, a stored "120" plus a reward of "5" saves "125". A value
                        // that is not a number throws NumberFormatException here, and nothing
                        // catches it inside this callback.
                        integral += Integer.parseInt(data);

                        // commit writes synchronously, so the new total is stored before the cards
                        // are rebuilt.
                        SharedPreferences.Editor editor = BaseData.getSPData(getActivity()).edit();
                        editor.putString(BaseData.integral, "" + integral);
                        editor.commit();
                        if (mMoneyData != null) {
                            mMoneyData.setIntegral("" + integral);

                            setCardData(mMoneyData);
                        }
                    }
                });

            }
        });
        //跳转消息详情界面
        view.findViewById(R.id.ll_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);

            }
        });
        //滚动时影藏消息弹窗
        home_scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            // Any scroll hides the notice overlay; it is not shown again until a later
            // first-resume 1002 reply with more than four function entries.
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                home_notice_bg_view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Hides the root view whenever the host marks this fragment's menu invisible, for example
        // when another tab is selected.
        if (this.getView() != null) {
            this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles every reply from getData on the main thread. msg.what is the action code that was
     * requested, and any exception from parsing or the UI code is caught at the bottom and only
     * printed.
     */
    public Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // 请求失败
                if (msg.what == 101) {
                    // 101 is sent by onError; failures are silently dropped, so the screen keeps
                    // its previous contents.
                    return;
                }
                String json = (String) msg.obj;
                switch (msg.what) {
                    case 1002: {// 首页数据
                        // Parsed into HomePageBean with Gson; a reply that is not valid JSON
                        // throws into the catch, and the postPushData call at the end of this case
                        // is then skipped.
                        Type listType = new TypeToken<HomePageBean>() {
                        }.getType();
                        bean = new Gson().fromJson(json, listType);
                        if (bean.getSuccess() == 1) {
                            if (bean.getData() != null) {
                                // A missing switch is stored as "0", so readers of QR_TOGGLE_KEY
                                // always find a value after a successful reply with data.
                                String sc_all_switch = bean.getData().getSc_all_switch();
                                if (sc_all_switch == null)
                                    sc_all_switch = "0";
                                BaseData.getSPData(getActivity());
                                SharedPreferences.Editor editor = BaseData.getSPData(getActivity()).edit();
                                editor.putString("QR_TOGGLE_KEY", sc_all_switch);
                                editor.commit();
                                // Cards are rebuilt on every successful reply, not only on the
                                // first one; getMoney_data must be non-null or setCardData throws.
                                setCardData(bean.getData().getMoney_data());
                                // The counts go on the cards, so they are asked for once the
                                // cards are built.
                                getNoReadDataNum();

                                //是这第一次进入才刷新首页数据
                                if (isFirstResume) {
                                    //游戏按钮
                                    ArrayList<HomePageInfoFunctionListBean> arr_function_list =
                                            bean.getData().getFunction_list();
                                    // The notice overlay is shown only when there are more than
                                    // four function entries, which is more than one grid row.
                                    if (arr_function_list != null && arr_function_list.size() > 4) {
                                        home_notice_bg_view.setVisibility(View.VISIBLE);
                                    } else {
                                        home_notice_bg_view.setVisibility(View.GONE);
                                    }
                                    // The grid, subtitles and carousel are each built only when
                                    // their part of the reply is non-null; a missing part leaves
                                    // that widget as it was.
                                    if (arr_function_list != null) {
                                        setGameData(arr_function_list);
                                    }
                                    //垂直轮播
                                    ArrayList<HomePageInfoRollSubtitlesBean> arr_rolling_subtitles
                                            = bean.getData().getRolling_subtitles();
                                    if (arr_rolling_subtitles != null) {
                                        setVerticalData(arr_rolling_subtitles);
                                    }
                                    //轮播
                                    HomePageInfoRollDiagramBean rolling_diagram = bean.getData().getRolling_diagram();
                                    // setCirculation can block this thread for 300 ms and starts
                                    // the carousel timer the first time it runs.
                                    if (rolling_diagram != null) {
                                        setCirculation(rolling_diagram);
                                    }
                                }
                            }
                        }
                        ((MainActivity) getActivity()).postPushData();
                    }
                    break;
                    case 1030: {//未读消息和优惠券数量
                        // Reads success and msg first; a reply without either key throws into the
                        // outer catch.
                        JSONObject jsonObj = new JSONObject(json);
                        int success = jsonObj.getInt("success");
                        String message = jsonObj.getString("msg");
                        if (success == 1) {
                            JSONObject js = jsonObj.getJSONObject("data");
                            String unReadMessage = js.getString("number");
                            String unReadCoupon = js.getString("couponNumber");
                            // couponNumber goes through JudgeValueUtil.isTrue before
                            // Integer.valueOf; a positive count is set as the badge number on card
                            // index 1, and a zero leaves the card's existing number unchanged.
                            boolean isTrue1 = JudgeValueUtil.isTrue(unReadCoupon);
                            if (isTrue1) {
                                int i = Integer.valueOf(unReadCoupon);
                                if (i > 0 && cardList != null && cardList.size() > 1) {
                                    // Index 1 is the coupon card, by the order setCardData builds
                                    // the list (0 stored value, 1 coupon, 2 points).
                                    CardBean cardBean = cardList.get(1);
                                    cardBean.setNum(Integer.valueOf(unReadCoupon));
                                }
                                if (cardAdapter != null) {
                                    cardAdapter.notifyDataSetChanged();
                                }
                            }
                            // The message badge caps at "9+": 12 shows "9+", 0 hides the badge,
                            // and 3 shows "3".
                            boolean isTrue2 = JudgeValueUtil.isTrue(unReadMessage);
                            if (isTrue2) {
                                if (tv_num != null) {
                                    if (Integer.valueOf(unReadMessage) > 9) {
                                        tv_num.setText("9+");
                                        tv_num.setVisibility(View.VISIBLE);
                                    } else if (Integer.valueOf(unReadMessage) == 0) {
                                        tv_num.setVisibility(View.GONE);
                                    } else {
                                        tv_num.setText(unReadMessage);
                                        tv_num.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Reached when number fails the JudgeValueUtil check; the badge is
                                // hidden.
                                tv_num.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                    case 1003://判断签到状态
                        // In this case, jsonObj, success and message are declared directly in the
                        // switch rather than in a block, so their names cannot be reused by later
                        // cases without a clash.
                        JSONObject jsonObj = new JSONObject(json);
                        int success = jsonObj.getInt("success");
                        String message = jsonObj.getString("msg");
                        if (success == 1) {
                            JSONObject js = jsonObj.getJSONObject("data");
                            String sign_state = js.getString("sign_state");
                            // Only "1" counts as signed; any other sign_state shows the unsigned
                            // icon.
                            if (sign_state.equals("1")) {
                                qiaodaotubiao.setBackgroundResource(R.drawable.yiqiandao);
                            } else {
                                qiaodaotubiao.setBackgroundResource(R.drawable.qiandao);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    //签到弹框使用的窗口

    public Window configWindowAlpha() {
        // The host activity's window, passed to the sign-in popup.
        return getActivity().getWindow();
    }

    /**
     * Posts map as form fields to Constant.BASE_URL and forwards the reply to handler1 with
     * msg.what set to what. When isConnected() fails it returns without sending any message, so
     * handler1 never sees that request. The dialog argument shadows the static field, and every
     * call in this file passes null.
     */
    public void getData(final int what, Map<String, String> map, final CustomDialog mProgressDialog) {
        if (!isConnected()) {
            return;
        }
        // 设置请求的超时时间
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        // The timeouts are set on the shared OkHttpUtils instance on every call, so they also
        // apply to other requests made through it.
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);


        PostFormBuilder post = OkHttpUtils.post();
        Map<String, String> signMap = new HashMap<>();
        // Adds a nonce in whole seconds, so 1234567 ms becomes "1234"; this also writes into the
        // caller's map.
        map.put("nonce_str", String.valueOf((System.currentTimeMillis() / 1000)));
        String params = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each parameter is printed before it is added, with the token value replaced by
            // asterisks.
            System.out.println(entry.getKey() + "--->"
                    + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
            post.addParams(entry.getKey(), entry.getValue());
            params += "&" + entry.getKey() + "=" + entry.getValue();
            // signMap holds every form field, including nonce_str but not sign itself, so the
            // signature covers exactly what was sent apart from its own field.
            signMap.put(entry.getKey(), entry.getValue());
        }
        //生成签名
        String sign = PayUtil.createSign(signMap, "YOUR_SIGN_KEY");
        // The signature is sent as an extra form field named sign, after the other fields.
        post.addParams("sign", sign);
        params = params + "&sign=" + sign;


        post.url(Constant.BASE_URL).build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog is shown before the request starts and dismissed in both onResponse
                // and onError.
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onResponse(String response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A success code of 2 means the session is no longer valid; this check runs
                    // before handler1 sees the reply.
                    int success = jsonObj.getInt("success");
                    if (success == 2) {
                        showToast(jsonObj.getString("msg"));
                        setIsFirstResume();
                        // onDestroy is run directly here, which unregisters EventBus, shuts down
                        // the timer and clears the popup manager before the login screen opens.
                        onDestroy();
                        //重定向登录界面
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        String username = SPUtil.getSPUser(getActivity()).
                                getString(SPUtil.username, "");
                        intent.putExtra(SPUtil.username, username);
                        // Clears the logged-in flag and hands the stored username to the login
                        // screen so it can be prefilled.
                        SPUtil.getSPUser(getActivity()).edit().putBoolean(SPUtil.isLogin, false).apply();
                        startActivity(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is forwarded even after a session expiry or a JSON parse failure;
                // handler1 then handles it under its own try block.
                Message msg = new Message();
                msg.what = what;
                msg.obj = response;
                handler1.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Errors carry no detail to handler1; 101 only tells it to stop.
                handler1.sendEmptyMessage(101);
            }
        });

    }
}
