/*
 * Shows the card-purchase screen and submits card orders. onCreate requests the card offer (action
 * 1037), and onResume refreshes the balance (1028) and the first page of the bill history (1012).
 * Every request goes through getData with its action number as the message code, and handleMsg
 * dispatches each JSON reply on that code. The 1037 reply's recharge_type picks one of three
 * layouts: history only ("0" or null), a grid of cards to pick one from ("2"), or one card with a
 * quantity stepper ("1"). The two card layouts both place an order through sureOrder (1038), whose
 * reply opens RechargeWayActivity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.DetailAdapter;
import com.garmetor.huikebao.adapter.SaveMoneyCardAdapter;
import com.garmetor.huikebao.model.DetailBean;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.model.RechargeOrderDataBean;
import com.garmetor.huikebao.model.SaveMoneyCardBean;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.garmetor.huikebao.recyclerview.DividerGridItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存钱办卡
 *
 */
public class SaveMoneyCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All three views show the same balance string, written together by the 1028 reply.
     */
    private TextView tv_money, tv_money2, tv_money3;

    /**
     * Read once in onCreate, with "1111" used when nothing is stored, and sent by getDetailData
     * and sureOrder.
     */
    private String id, token;

    //存钱办卡
    private Button btn_save, btn_recycler_commit;
    private TextView tv_save_money, tv_content, tv_count, tv_send;
    private Button btn_reduce, btn_add;
    private LinearLayout ll_data;
    private String recharge_gift_couponId;
    /**
     * Quantity for the single-card layout; the minus button never lets it drop below 1.
     */
    int count = 1;
    private BigDecimal allSendMoney = new BigDecimal(0);
    private int allrecharge_gift_score;
    private EditText recommend1, recommend2;
    private TextView tv_pay_money;
    private BigDecimal allMoney;
    //循环存钱办卡
    private RecyclerView recyclerView;
    private RelativeLayout rl_recycler_data;
    /**
     * Last parsed 1037 reply, stored before its success check; sureOrder and the save button read
     * its recharge_type and team list, so they need a 1037 reply first.
     */
    SaveMoneyCardBean mSaveMoneyCardBean;
    private SaveMoneyCardAdapter adapter;
    /**
     * Cards from the 1037 team list; SetData and setLoopData always read the first entry.
     */
    private ArrayList<SaveMoneyCardInfoDetailBean> list = new ArrayList<>();
    private boolean isTrue1, isTrue2;
    private String value2;
    //当前选中的循环存钱办卡position
    private int mPosition = -1;
    /**
     * 1-based history page; pull-up increments it and pull-down or onResume resets it to 1.
     */
    private int page = 1;
    //滚动布局
    private PullToRefreshScrollView scrollview;
    //明细listview
    private TextView txt_right;

    private ListView listview;
    private DetailAdapter detailAdapter;
    private ArrayList<DetailInfoBean> detailInfoBeanArrayList = new ArrayList<>();
    /**
     * Set once an empty page beyond the first arrives; pull-up then stops requesting and pull-down
     * clears it.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_save_money_card);
        // The token is read the same way; both keep "1111" when the stored value is absent.
        id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        // setTitle must run before setListener, because txt_right is only looked up in setTitle
        // and setListener registers a click handler on it.
        setTitle();
        findId();
        setListener();
        update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first page of history is fetched here as
        // well as after a "0"-type 1037 reply.
        updateMoney();
        isLastPage = false;
        page = 1;
        findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
        getDetailData();
    }

    /**
     * Asks for the card offer with a fixed company_id of "1"; the reply is handled under case 1037
     * and decides which layout is shown.
     */
    private void update() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> params = new HashMap<>();
        params.put("action", "1037");
        params.put("user_id", id);
        params.put("company_id", "1");
        params.put("token", token);
        getData(1037, params, mProgressDialog);
    }

    private void updateMoney() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> params = new HashMap<>();
        params.put("action", "1028");
        params.put("user_id", id);
        params.put("company_id", "1");
        params.put("token", token);
        // No progress dialog is passed, so balance refreshes during pulls show no extra spinner.
        getData(1028, params, null);
    }

    public void getDetailData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "1012");
        params.put("user_id", id);
        // The current page field is sent, so callers set page before calling.
        params.put("pageNo", page + "");
        params.put("company_id", "1");
        params.put("token", token);
        getData(1012, params, mProgressDialog);
    }

    /**
     * The recommend code comes from the box of the active layout: recommend1 for type "1" and
     * recommend2 for type "2". Any other type sends no code, and an empty box also leaves
     * recommend_code out.
     */
    public void sureOrder(SaveMoneyCardInfoDetailBean bean, String num) {
        String yuyue = "";
        if ("1".equals(mSaveMoneyCardBean.getData().getRecharge_type())) {
            yuyue = recommend1.getText().toString();
        } else if ("2".equals(mSaveMoneyCardBean.getData().getRecharge_type())) {
            yuyue = recommend2.getText().toString();
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "1038");
        params.put("user_id", id);
        params.put("token", token);
        params.put("recharge_type", mSaveMoneyCardBean.getData().getRecharge_type());
        params.put("recharge_id", bean.getRecharge_id());
        params.put("recharge_num", num);
        if (yuyue != null && yuyue.length() > 0) {
            params.put("recommend_code", yuyue);
        }
        getData(1038, params, mProgressDialog);
    }

    @Override
    protected void findId() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_money3 = (TextView) findViewById(R.id.tv_money3);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_recycler_data = (RelativeLayout) findViewById(R.id.rl_recycler_data);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_save_money = (TextView) findViewById(R.id.tv_save_money);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_send = (TextView) findViewById(R.id.tv_send);
        btn_reduce = (Button) findViewById(R.id.btn_reduce);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_recycler_commit = (Button) findViewById(R.id.btn_recycler_commit);
        recommend1 = (EditText) findViewById(R.id.recommend1);
        recommend2 = (EditText) findViewById(R.id.recommend2);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        // Two vertical columns of cards; the adapter gets the list object that the type "2" reply
        // refills in place.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        adapter = new SaveMoneyCardAdapter(this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this, 4));
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int postion) {
                //点击了循环存钱办卡的item
                mPosition = postion;
                // The adapter highlights the chosen card, and the commit button turns yellow to
                // show that an order can now be placed.
                adapter.setSections(postion);
                btn_recycler_commit.setBackgroundResource(R.drawable.bg_yellow);
            }
        });
        /**
         * 存钱办卡滑动布局的相应操作
         */
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // BOTH allows pull-down to reload page 1 and pull-up to load the next page; after the last
        // page it is narrowed to PULL_FROM_START.
        scrollview.setMode(Mode.BOTH);
        scrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                isLastPage = false;
                findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
                scrollview.setMode(Mode.BOTH);
                getDetailData();
                updateMoney();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (isLastPage) {
                    // The refresh is completed right away because no request is sent, which would
                    // otherwise leave the footer spinning.
                    scrollview.onRefreshComplete();
                    findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                    scrollview.setMode(Mode.PULL_FROM_START);
                } else {
                    // The page is raised before the request so that the 1012 reply appends rather
                    // than replaces.
                    page++;
                    getDetailData();
                    updateMoney();
                }
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        detailAdapter = new DetailAdapter(this, detailInfoBeanArrayList);
        listview.setAdapter(detailAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(SaveMoneyCardActivity.this, HtmlShowActivity.class);
                // Opens a web page for the tapped bill, built from Constant.getCardDetails() with
                // the item id added as the id query parameter.
                mIntent.putExtra(
                        "HTML_URL",
                        Constant.getCardDetails() + "?id="
                                + detailAdapter.getItem(position).getId());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reduce:
                //点击了减
                if (count > 1) {
                    count = count - 1;
                    SetData(count);
                }
                break;
            case R.id.btn_add:
                //点击了加
                count = count + 1;
                SetData(count);
                break;
            case R.id.btn_save:
                //点击了订单，跳转到RechargeWayActivity
                //存钱办卡
                sureOrder(mSaveMoneyCardBean.getData().getTeam().get(0), count + "");

                break;
            case R.id.btn_recycler_commit:
                // The grid layout always orders one unit of the picked card.
                if (mPosition != -1) {
                    //提交存钱办卡订单
                    sureOrder(list.get(mPosition), "1");
                }
                break;
            case R.id.txt_right:
                Intent it = new Intent(this, DetailActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        btn_reduce.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_recycler_commit.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);
        txt_right.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.save_money_card);
        txt_right = (TextView) findViewById(R.id.txt_right);
        // Hidden until a type "1" or "2" reply shows it; it opens DetailActivity.
        txt_right.setVisibility(View.GONE);
        txt_right.setTextSize(14f);
        txt_right.setText(R.string.detail);
    }

    /**
     * Shows the first card's price and a reward summary computed for quantity 1. Because
     * SetData(1) also rewrites the count, send and pay views for one unit, it must run after any
     * SetData(count) call that should stay visible.
     */
    void setLoopData() {
        SaveMoneyCardInfoDetailBean bean = list.get(0);
        tv_save_money.setText(bean.getRecharge_money());
        String content = SetData(1);
        tv_content.setText(content);
    }

    /**
     * Redraws the stepper for num cards and returns the reward text. For example, with a price of
     * "100", a gift of "20", a score of "50", coupon X and num 2, the returned text is
     * "40.00元+100积分+2*X", tv_send shows "240.00元+100积分+2*X" and tv_pay_money shows "200.00元".
     */
    private String SetData(int num) {
        String send_content = "";
        tv_count.setText(String.valueOf(num));
        SaveMoneyCardInfoDetailBean bean = list.get(0);
        //存钱
        BigDecimal allRechargeMoney = new BigDecimal(bean.getRecharge_money()).multiply(new BigDecimal(num)).setScale(2);
        String send_money_text = allRechargeMoney + "元";
        // Gift money, score and coupon are each added only when JudgeValueUtil.isTrue accepts the
        // field; the charged amount never includes the gift.
        if (JudgeValueUtil.isTrue(bean.getRecharge_gift_money())) {
            allSendMoney = new BigDecimal(bean.getRecharge_gift_money()).multiply(new BigDecimal(num)).setScale(2);
            send_content += allSendMoney + "元";
            send_money_text = allRechargeMoney.add(allSendMoney) + "元";
        }
        if (JudgeValueUtil.isTrue(bean.getRecharge_gift_score())) {
            allrecharge_gift_score = Integer.valueOf(bean.getRecharge_gift_score()) * num;
            send_content += "+" + allrecharge_gift_score + "积分";
            send_money_text += "+" + allrecharge_gift_score + "积分";
        }
        //赠钱结束
        //优惠券
        if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
            String coupon_name = bean.getCoupon_name();
            // One unit shows the bare coupon name; more units prefix the count, as in "3*X".
            if (num == 1) {
                send_content += "+" + coupon_name;
                send_money_text += "+" + coupon_name;
            } else {
                send_content += "+" + num + "*" + coupon_name;
                send_money_text += "+" + num + "*" + coupon_name;
            }
            recharge_gift_couponId = bean.getCoupon_name();
        }
        //优惠券结束
        allMoney = new BigDecimal(bean.getRecharge_money()).multiply(new BigDecimal(num)).setScale(2);
        tv_pay_money.setText(allMoney + "元");
        // Spaces are stripped from both strings, including any inside the coupon name.
        send_content = send_content.replace(" ", "");
        send_money_text = send_money_text.replace(" ", "");
        tv_send.setText(send_money_text);

        return send_content;
    }

    @Override
    public void handleMsg(Message msg) {
        // Code 101 is ignored; every other code is the action number of the request, and msg.obj
        // holds its raw JSON reply.
        if (msg.what == 101) {
        } else {
            String result = (String) msg.obj;
            try {
                switch (msg.what) {
                    case 1028:
                        //获取用户金额
                        JSONObject objectMoney = new JSONObject(result);
                        int objectMoneySuccess = objectMoney.getInt("success");
                        if (objectMoneySuccess == 1) {
                            String data = objectMoney.getString("data");
                            String money = "0";
                            // A missing or rejected data field shows "0" instead of failing.
                            if (JudgeValueUtil.isTrue(data)) {
                                JSONObject objectMoneyData = new JSONObject(data);
                                money = objectMoneyData.getString("money");
                            }
                            tv_money.setText(money);
                            tv_money2.setText(money);
                            tv_money3.setText(money);
                        }
                        break;
                    case 1037:
                        //获取存钱办卡数据
                        Type c2 = new TypeToken<SaveMoneyCardBean>() {
                        }.getType();
                        SaveMoneyCardBean saveMoneyCardBean = new Gson().fromJson(result, c2);
                        mSaveMoneyCardBean = saveMoneyCardBean;
                        if (saveMoneyCardBean.getSuccess() == 1) {
                            // History-only mode: both card layouts are hidden, and the return
                            // skips the break since nothing else follows.
                            if (saveMoneyCardBean.getData().getRecharge_type() == null || "0".equals(saveMoneyCardBean.getData().getRecharge_type())) {
                                txt_right.setVisibility(View.GONE);
                                rl_recycler_data.setVisibility(View.GONE);
                                ll_data.setVisibility(View.GONE);
                                scrollview.setVisibility(View.VISIBLE);
                                getDetailData();
                                return;
                            } else if (saveMoneyCardBean.getData().getRecharge_type().equals("2")) {
                                txt_right.setVisibility(View.VISIBLE);
                                rl_recycler_data.setVisibility(View.VISIBLE);
                                ll_data.setVisibility(View.GONE);
                                scrollview.setVisibility(View.GONE);
                                // An empty team leaves the grid's earlier items in place.
                                if (saveMoneyCardBean.getData().getTeam().size() > 0) {
                                    //循环存钱办卡团队
                                    list.clear();
                                    list.addAll(saveMoneyCardBean.getData().getTeam());
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (saveMoneyCardBean.getData().getRecharge_type().equals("1")) {
                                //循环存钱办卡路人
                                list = mSaveMoneyCardBean.getData().getTeam();
                                rl_recycler_data.setVisibility(View.GONE);
                                scrollview.setVisibility(View.GONE);
                                ll_data.setVisibility(View.VISIBLE);
                                txt_right.setVisibility(View.VISIBLE);
                                //存钱办卡
                                SetData(count);
                                setLoopData();
                            }
                        } else if (saveMoneyCardBean.getSuccess() == 2) {
                            startActivity(new Intent(this, LoginActivity.class));
                        } else {
                            showToast(saveMoneyCardBean.getMsg());
                        }
                        break;
                    case 1012:
                        // Called before parsing so that the pull spinner stops even when the reply
                        // is a failure or cannot be parsed.
                        scrollview.onRefreshComplete();//刷新
                        Type c = new TypeToken<DetailBean>() {
                        }.getType();
                        DetailBean accountBillBean = new Gson().fromJson(result, c);
                        if (accountBillBean.getSuccess() == 1) {
                            if (accountBillBean.getData().size() < 1) {
                                //如果集合为空并且没有到底
                                if (page != 1 && !isLastPage) {
                                    isLastPage = true;
                                    scrollview.setMode(Mode.PULL_FROM_START);
                                    findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                                }
                            }
                            // Page 1 replaces the accumulated rows and later pages append, so
                            // pull-down after paging starts the list over.
                            if (page == 1) {
                                detailInfoBeanArrayList.clear();
                            }
                            if (accountBillBean.getData().size() > 0) {
                                detailInfoBeanArrayList.addAll(accountBillBean.getData());
                            }
                            // The empty view appears only when no rows have been collected on any
                            // page.
                            if (detailInfoBeanArrayList == null || detailInfoBeanArrayList.size() == 0) {
                                //如果集合为空
                                findViewById(R.id.rl_empty_money).setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.rl_empty_money).setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            }
                            detailAdapter.notifyDataSetChanged();
                        }
                        break;


                    case 1038:
                        //下订单
                        JSONObject objectIcon = new JSONObject(result);
                        int objectIcons = objectIcon.getInt("success");
                        // msg is read before the success check; a reply without it throws and is
                        // swallowed by the catch.
                        String msgicon = objectIcon.getString("msg");
                        if (objectIcons == 1) {
                            //获取到了订单，跳转到RechargeWayActivity
                            Type type = new TypeToken<RechargeOrderDataBean>() {
                            }.getType();
                            // The whole reply is parsed into the order bean and handed to
                            // RechargeWayActivity under the extra "bean".
                            RechargeOrderDataBean rechargeOrderDataBean = new Gson().fromJson(result, type);
                            Intent it = new Intent(this, RechargeWayActivity.class);
                            it.putExtra("bean", rechargeOrderDataBean);
                            startActivity(it);
                        } else if (objectIcons == 2) {
                            startActivity(new Intent(this, LoginActivity.class));
                        } else {
                            showToast(msgicon);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }
}
