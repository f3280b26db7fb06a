package com.galmevex.ui.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.msg.UnreadMessage;
import com.galmevex.bean.order.OrderStatistical;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.chat.EmMessageNotify;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CircleImageView;
import com.galmevex.customctrls.pulltozoomview.PullToZoomScrollViewEx;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayStatus;
import com.galmevex.enumerate.Type;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.RegisterActivity;
import com.galmevex.ui.activity.feedback.HelpActivity;
import com.galmevex.ui.activity.feedback.SubmitFeeBackActivity;
import com.galmevex.ui.activity.message.MessageActivity;
import com.galmevex.ui.activity.mine.AddressListActivity;
import com.galmevex.ui.activity.mine.MineCollectionActivity;
import com.galmevex.ui.activity.mine.MineEvaluateActivity;
import com.galmevex.ui.activity.mine.PersonalInformationActivity;
import com.galmevex.ui.activity.mine.SettingActivity;
import com.galmevex.ui.activity.mine.ShopManagerActivity;
import com.galmevex.ui.activity.mine.SignGetPointActivity;
import com.galmevex.ui.activity.mine.TopicManagementActivity;
import com.galmevex.ui.activity.topic.QiPeiActivity;
import com.galmevex.ui.activity.mine.store.MineCouponActivity;
import com.galmevex.ui.activity.mine.store.StoreCertifyActivity;
import com.galmevex.ui.activity.order.MyOrdersActivity;
import com.galmevex.ui.activity.order.RefundOrdersActivity;
import com.galmevex.ui.activity.shop.ReferMoneyActivity;
import com.galmevex.ui.activity.shop.ShopAgentShoppingActivity;
import com.galmevex.ui.activity.wallet.MineWalletActivity;
import com.galmevex.ui.activity.wallet.ShopAgentTopupActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.DensityUtil;
import com.galmevex.util.PrefereUtils;
import com.tencent.bugly.beta.Beta;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab -- 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, PullToZoomScrollViewEx.OnScrollListener {

    private PullToZoomScrollViewEx scrollView;
    // 内容布局
    private RelativeLayout all_my_order,ll_wait_pay,ll_daifahuo,ll_sending_goods,ll_daipingjia,ll_wait_back_pay;
    private LinearLayout ll_store_manager, ll_mine_jifen, ll_youhuiquan, ll_mine_store, ll_kefu, ll_mine_address, ll_mine_evaluate;

    private View view;

    private TextView mTvWaitPayNum;
    private TextView mTvWaitDeliver;
    private TextView mTvWaitDelivery;
    private TextView mTvWaitEvaluate;
    private TextView mTvWaitRefund;
    private TextView mUnionWaitPayText;
    private TextView mUnionPrePayText;

    private LinearLayout mUnionWaitPayLayout;
    private LinearLayout mUnionPrePayLayout;
    /* 头布局 */
    private CircleImageView iv_user_head;
    private ImageView iv_is_shopper;
    private TextView tv_user_name;
    private ImageView mIv_zoom;
    private ImageView iv_header_setting;
    private ImageView iv_header_msg;
    private View mRedDot;
    private View mSettingRedDot;
    private UserInfo userInfo;
    private LinearLayout ll_mine_wallet;
    private ImageView img_store_manager;
    private TextView tv_store_manager;
    private LinearLayout refer_money_layout;
    private LinearLayout ll_agent_register;
    private LinearLayout ll_agent_recharge;
    private LinearLayout ll_agent_shopping;
    private LinearLayout ll_mine_topic;

    public MineFragment() {

    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, null);
        initView(view);
        initEvent();
        showUpdateStatus();
        return view;
    }

    /**
     * User data loads lazily rather than in onCreateView. The red dot is registered with
     * EmMessageNotify here and removed again in onDestroyView.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
        EmMessageNotify.getInstance().addView(mRedDot);
    }

    private void initEvent() {
        // 全部订单
        all_my_order.setOnClickListener(this);
        // 待付款
        ll_wait_pay.setOnClickListener(this);
        // 待发货
        ll_daifahuo.setOnClickListener(this);
        // 待收货
        ll_sending_goods.setOnClickListener(this);
        // 待评价
        ll_daipingjia.setOnClickListener(this);
        // 退款中
        ll_wait_back_pay.setOnClickListener(this);

        // 我的店铺
        ll_store_manager.setOnClickListener(this);
        // 我的积分
        ll_mine_jifen.setOnClickListener(this);
        // 我的优惠劵
        ll_youhuiquan.setOnClickListener(this);
        // 我的收藏
        ll_mine_store.setOnClickListener(this);
        // 我评价的
        ll_mine_evaluate.setOnClickListener(this);

        ll_mine_topic.setOnClickListener(this);

        // 联系客服
        ll_kefu.setOnClickListener(this);
        // 我的收货地址
        ll_mine_address.setOnClickListener(this);

        iv_user_head.setOnClickListener(this);
        iv_header_setting.setOnClickListener(this);
        iv_header_msg.setOnClickListener(this);

        ll_mine_wallet.setOnClickListener(this);
        mUnionPrePayLayout.setOnClickListener(this);
        mUnionWaitPayLayout.setOnClickListener(this);
        ll_agent_register.setOnClickListener(this);
        ll_agent_recharge.setOnClickListener(this);
        ll_agent_shopping.setOnClickListener(this);
        refer_money_layout.setOnClickListener(this);
    }

    /**
     * Only the user profile reloads here. Order counts and unread messages are refreshed in
     * onResume.
     */
    protected void initData() {
        if (BaseApp.isLogin()) {
            getUserInfo();
        }
    }

    /**
     * When logged out, this resets the header and order badges. It also clears the saved banner so
     * a later session does not load the previous user's banner.
     */
    private void showLoginStatus() {
        if (!BaseApp.isLogin()) {
            iv_user_head.setImageResource(R.drawable.ico_touxiang);
            tv_user_name.setText("未登录");
            showShopStatus(false);
            showOrderStatic(null);
            PrefereUtils.getInstance().saveUserBanner("");
            loadUserBanner();
        }
    }

    /**
     * The settings red dot is shown whenever an upgrade is available.
     */
    private void showUpdateStatus() {
        if (Beta.getUpgradeInfo() == null) {
            mSettingRedDot.setVisibility(View.GONE);
        } else {
            mSettingRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void getUserInfo() {
        ApiClient.getUserApi().getUserInfo(getToken(), new ApiCallback<UserInfo>() {
            @Override
            public void onApiSuccess(UserInfo user) {
                userInfo = user;
                initUser();
                dismiessProgress();
            }
        });
    }

    /**
     * Counts are refreshed on every resume so they reflect orders and messages changed on other
     * screens. The logged-out reset runs whether or not the requests were made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApp.isLogin()) {
            getUnReadMessage();
            getOrderStatistic();
        }
        showLoginStatus();
    }

    private void getUnReadMessage() {
        ApiClient.getMessageApi().getNewMessageNum(ApiClient.toMap(new String[][]{
                {"token", getToken()}
        }), new ApiCallback<UnreadMessage>() {
            @Override
            public void onApiSuccess(UnreadMessage data) {
                // The dot is shown only for a positive unread count. EmMessageNotify is then
                // resumed so it can keep updating the dot.
                if (data.getNum() > 0) {
                    mRedDot.setVisibility(View.VISIBLE);
                } else {
                    mRedDot.setVisibility(View.GONE);
                }
                EmMessageNotify.getInstance().onResume();
            }
        });
    }

    private void getOrderStatistic() {
        // Statistics are requested with Type.NO.
        ApiClient.getOrderApi().getOrderStatistical(getToken(), Type.NO.getValue(), new ApiCallback<List<OrderStatistical>>() {
            @Override
            public void onApiSuccess(List<OrderStatistical> datas) {
                showOrderStatic(datas);
                dismiessProgress();
            }
        });
    }

    /**
     * Passing null hides all five badges and shows both union labels with a count of 0.
     * showLoginStatus relies on this when the user is logged out.
     */
    private void showOrderStatic(List<OrderStatistical> datas) {
        // The keys "g0", "u0" and "u1" must match the status strings returned by the order
        // statistics API.
        setOrderStatic(mTvWaitPayNum, getOrderNum(datas, "g0"));
        setOrderStatic(mTvWaitDeliver, getOrderNum(datas, OrderStatus.WAIT_DELIVER.getValue()));
        setOrderStatic(mTvWaitDelivery, getOrderNum(datas, OrderStatus.WAIT_DELIVERY.getValue()));
        setOrderStatic(mTvWaitEvaluate, getOrderNum(datas, OrderStatus.FINISH.getValue()));
        setOrderStatic(mTvWaitRefund, getOrderNum(datas, OrderStatus.REFUNDING.getValue()));
        mUnionWaitPayText.setText(String.format("待预付（%s）", getOrderNum(datas, "u0")));
        mUnionPrePayText.setText(String.format("待付尾款（%s）", getOrderNum(datas, "u1")));
    }

    /**
     * The text is only written when num > 0. At zero the badge is hidden, so any earlier count
     * left in it is never seen.
     */
    private void setOrderStatic(TextView textView, int num) {
        if (num > 0) {
            textView.setText(String.valueOf(num));
        }

        textView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The server values of shop_status used here are 1 (merchant), -1 (pending review) and 0
     * (disabled). onClick also treats -2 as not yet a merchant; for -2 the badge image is left as
     * it was.
     */
    private void initUser() {

        BaseUtils.glideAvatar(userInfo.getAvatar(), iv_user_head);
        // A non-empty banner is only saved to preferences here. It reaches mIv_zoom through
        // loadUserBanner, which reads it back.
        if (TextUtils.isEmpty(userInfo.getBanner())) {
            mIv_zoom.setImageResource(R.drawable.zoom_pic);
        } else {
            PrefereUtils.getInstance().saveUserBanner(userInfo.getBanner());
        }
        PrefereUtils.getInstance().saveAvatar(userInfo.getAvatar());
        // The shop id is stored only for an active merchant (status 1). Every other status stores
        // 0.
        PrefereUtils.getInstance().saveMyShopId(userInfo.getShop_status() == 1 ? userInfo.getShop_id() : 0);

        String userName = userInfo.getUser_nickname();

        // An empty nickname falls back to the mobile number. A nickname equal to the mobile number
        // is also shown formatted.
        if (TextUtils.isEmpty(userName)) {
            userName = BaseUtils.formatPhone(userInfo.getMobile());
        } else if (userName.equals(userInfo.getMobile())) {
            userName = BaseUtils.formatPhone(userInfo.getUser_nickname());
        }

        tv_user_name.setText(userName);
        // 是否是平台商家
        showShopStatus(userInfo.getShop_status() == 1 ? true : false);
        if (userInfo.getShop_status() == 1) {
            iv_is_shopper.setImageResource(R.drawable.shangjia);
        } else if (userInfo.getShop_status() == -1) {
            iv_is_shopper.setImageResource(R.drawable.daishenhe);
        } else if (userInfo.getShop_status() == 0) {
            iv_is_shopper.setImageResource(R.drawable.jinfeng);
        }
        updateEmUser();
    }

    /**
     * The agent register, recharge and shopping rows and the refer-money row are shown only for a
     * merchant. The store row's text switches between the value-added service label and the store
     * manager label.
     */
    private void showShopStatus(boolean isShopper) {
        if (!isShopper) {
            // 未入驻商家，不显示我的店铺
            img_store_manager.setImageResource(R.drawable.grzx_dianpuguanli);
            tv_store_manager.setText(getResources().getString(R.string.value_added_service_text));
            ll_agent_recharge.setVisibility(View.GONE);
            ll_agent_register.setVisibility(View.GONE);
            ll_agent_shopping.setVisibility(View.GONE);
            refer_money_layout.setVisibility(View.GONE);
        } else {
            // 商家入驻成功，显示我的店铺
            img_store_manager.setImageResource(R.drawable.grzx_dianpuguanli);
            tv_store_manager.setText(getResources().getString(R.string.mine_store_manager));
            ll_agent_recharge.setVisibility(View.VISIBLE);
            ll_agent_register.setVisibility(View.VISIBLE);
            ll_agent_shopping.setVisibility(View.VISIBLE);
            refer_money_layout.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmUser() {
        EmUtils.saveCurrentUserInfo(userInfo.getUser_nickname(), userInfo.getAvatar());
    }

    private void initView(View view) {
        loadViewForCode(view);
    }

    @Override
    public void onClick(View v) {
        // Every entry in this screen requires login. Without it, any click opens the login screen
        // instead.
        if (!BaseApp.isLogin()) {
            LoginActivity.start(mContext);
            return;
        }
        switch (v.getId()) {
            case R.id.header_setting:
                SettingActivity.start(mContext);
                break;
            case R.id.header_msg:
                MessageActivity.start(mContext);
                break;
            case R.id.all_my_order:
                // 全部
                MyOrdersActivity.start(mContext, OrderStatus.All);
                break;
            case R.id.ll_wait_pay:
                // 待付款
                MyOrdersActivity.start(mContext, OrderStatus.WAIT_PAY, null, OrderType.COMMON);
                break;
            case R.id.ll_daifahuo:
                // 待发货
                MyOrdersActivity.start(mContext, OrderStatus.WAIT_DELIVER);
                break;
            case R.id.ll_sending_goods:
                // 待收货
                MyOrdersActivity.start(mContext, OrderStatus.WAIT_DELIVERY);
                break;
            case R.id.ll_daipingjia:
                // 待评价
                MyOrdersActivity.start(mContext, OrderStatus.FINISH);
                break;
            case R.id.ll_wait_back_pay:
                // 退款中
                RefundOrdersActivity.start(mContext, OrderStatus.REFUNDING);
                break;
            case R.id.ll_store_manager: //我的店铺
                // userInfo is null until getUserInfo succeeds, so taps before then are ignored.
                if (userInfo == null) {
                    return;
                }
                if (-2 == userInfo.getShop_status()) { // 非商家 去入驻
                    startActivity(new Intent(getActivity(), StoreCertifyActivity.class));
                } else if (-1 == userInfo.getShop_status()) { // 待审核
                    startActivity(new Intent(getActivity(), StoreCertifyActivity.class));
                } else if (userInfo.getShop_status() == 0) { // 被禁用
                    showToastError("您的店铺已被禁用");
                } else if (1 == userInfo.getShop_status()) { // 管理店铺
                    ShopManagerActivity.start(mContext, userInfo.getShop_id(), userInfo.getBalance());
                }
                break;
            case R.id.ll_mine_jifen: //我的积分
                SignGetPointActivity.start(mContext);
                break;
            case R.id.ll_youhuiquan: //我的优惠劵
                MineCouponActivity.start(_mActivity, -1, true);
                break;
            case R.id.ll_mine_store: //我的收藏
                MineCollectionActivity.start(mContext);
                break;
            case R.id.ll_mine_qipei:
                QiPeiActivity.start(mContext);
                break;
            case R.id.ll_mine_topic:
                TopicManagementActivity.start(mContext);
                break;

            case R.id.ll_mine_evaluate: // 我的评价
                MineEvaluateActivity.start(mContext);
                break;

            case R.id.ll_kefu://联系客服
                SubmitFeeBackActivity.start(mContext);
                break;
            case R.id.ll_mine_address: //我的收货地址 跳转到地址管理
                AddressListActivity.start((Activity) mContext, false);
                break;
            case R.id.ll_help://帮助与反馈
                HelpActivity.start(mContext);
                break;
            case R.id.iv_user_head://头像
                PersonalInformationActivity.start(mContext);
                break;

            case R.id.ll_mine_wallet://我的钱包
                // The wallet opens in merchant mode only when the loaded user has shop_status 1.
                // If the user has not loaded yet, it opens in the non-merchant mode.
                MineWalletActivity.start(mContext, userInfo != null && userInfo.getShop_status() == 1 ? Type.YES : Type.NO);
                break;
            case R.id.union_pre_pay_layout://待付尾款
                MyOrdersActivity.start(mContext, OrderStatus.WAIT_PAY, PayStatus.PRE_PAY, OrderType.UNION);
                break;
            case R.id.union_wait_pay_layout:
                MyOrdersActivity.start(mContext, OrderStatus.WAIT_PAY, PayStatus.WAIT_PAY, OrderType.UNION);
                break;
            // showShopStatus(true), which makes these rows visible, runs only from initUser after
            // userInfo has been assigned.
            case R.id.ll_agent_register: // 代理注册
                RegisterActivity.start(mContext, userInfo.getShop_id());
                break;
            case R.id.ll_agent_recharge: // 代理充值
                ShopAgentTopupActivity.start(mContext, userInfo.getShop_id());
                break;
            case R.id.ll_agent_shopping: // 代理购物
                ShopAgentShoppingActivity.start(mContext);
                break;
            case R.id.refer_money_layout://推荐赚钱
                ReferMoneyActivity.start(mContext,userInfo.getCommission());
                break;
        }
    }



    /**
     * Guards onScroll so one long pull-down calls initData only once. It is cleared when scrollY
     * climbs above -50.
     */
    private boolean isLoader = false;

    private void loadViewForCode(View view) {
        scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this);
        // mProgress must be assigned here before any request can call showProgress or
        // dismiessProgress.
        mProgress = view.findViewById(R.id.progress);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_head_view, null, false);
        iv_is_shopper = (ImageView) headView.findViewById(R.id.iv_is_shopper);

        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        iv_user_head = (CircleImageView) headView.findViewById(R.id.iv_user_head);
        iv_header_setting = (ImageView) headView.findViewById(R.id.header_setting);
        iv_header_msg = (ImageView) headView.findViewById(R.id.header_msg);

        mRedDot = headView.findViewById(R.id.red_dot);
        mSettingRedDot = headView.findViewById(R.id.setting_red_dot);

        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_zoom_view, null, false);
        mIv_zoom = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        // The default image is set first. loadUserBanner then replaces it if a saved banner
        // exists, so it must run after mIv_zoom is assigned.
        mIv_zoom.setImageResource(R.drawable.zoom_pic);

        loadUserBanner();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_content_view, null, false);

        all_my_order = (RelativeLayout) contentView.findViewById(R.id.all_my_order);
        ll_wait_pay = (RelativeLayout) contentView.findViewById(R.id.ll_wait_pay);
        ll_daifahuo = (RelativeLayout) contentView.findViewById(R.id.ll_daifahuo);
        ll_sending_goods = (RelativeLayout) contentView.findViewById(R.id.ll_sending_goods);
        ll_daipingjia = (RelativeLayout) contentView.findViewById(R.id.ll_daipingjia);
        ll_wait_back_pay = (RelativeLayout) contentView.findViewById(R.id.ll_wait_back_pay);
        ll_store_manager = (LinearLayout) contentView.findViewById(R.id.ll_store_manager);
        ll_mine_jifen = (LinearLayout) contentView.findViewById(R.id.ll_mine_jifen);
        ll_youhuiquan = (LinearLayout) contentView.findViewById(R.id.ll_youhuiquan);
        ll_mine_store = (LinearLayout) contentView.findViewById(R.id.ll_mine_store);
        ll_mine_evaluate = (LinearLayout) contentView.findViewById(R.id.ll_mine_evaluate);
        ll_mine_topic = (LinearLayout) contentView.findViewById(R.id.ll_mine_topic);
        ll_mine_wallet = (LinearLayout) contentView.findViewById(R.id.ll_mine_wallet);
        ll_kefu = (LinearLayout) contentView.findViewById(R.id.ll_kefu);
        ll_mine_address = (LinearLayout) contentView.findViewById(R.id.ll_mine_address);
        img_store_manager = (ImageView) contentView.findViewById(R.id.img_store_manager);
        tv_store_manager = (TextView) contentView.findViewById(R.id.tv_store_manager);
        // The help row is wired here rather than in initEvent because no field holds it.
        contentView.findViewById(R.id.ll_help).setOnClickListener(this);
        // The topic page (QiPeiFragment) has no other host: it opens from the row above 我的话题.
        contentView.findViewById(R.id.ll_mine_qipei).setOnClickListener(this);
        refer_money_layout = (LinearLayout) contentView.findViewById(R.id.refer_money_layout);
        ll_agent_register = (LinearLayout) contentView.findViewById(R.id.ll_agent_register);
        ll_agent_recharge = (LinearLayout) contentView.findViewById(R.id.ll_agent_recharge);
        ll_agent_shopping = (LinearLayout) contentView.findViewById(R.id.ll_agent_shopping);

        // The header, zoom and content views are inflated separately and then handed to the
        // pull-to-zoom scroll view.
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);


        mTvWaitPayNum = (TextView) contentView.findViewById(R.id.wait_pay_num);
        mTvWaitDeliver = (TextView) contentView.findViewById(R.id.wait_deliver_num);
        mTvWaitDelivery = (TextView) contentView.findViewById(R.id.wait_delivery_num);
        mTvWaitEvaluate = (TextView) contentView.findViewById(R.id.wait_evaluate_num);
        mTvWaitRefund = (TextView) contentView.findViewById(R.id.wait_refund_num);
        mUnionWaitPayLayout = (LinearLayout) contentView.findViewById(R.id.union_wait_pay_layout);
        mUnionPrePayLayout = (LinearLayout) contentView.findViewById(R.id.union_pre_pay_layout);
        mUnionWaitPayText = (TextView) contentView.findViewById(R.id.union_wait_pay_text);
        mUnionPrePayText = (TextView) contentView.findViewById(R.id.union_pre_pay_text);
    }

    private void loadUserBanner() {
        String banner = PrefereUtils.getInstance().getUserBanner();
        if (!TextUtils.isEmpty(banner)) {
            BaseUtils.glideAdImage(banner, mIv_zoom);
        }
    }

    /**
     * Returns the num of the first entry whose status equals the key. Returns 0 for a null list or
     * when no entry matches. Each entry's getStatus() must be non-null, because equals is called
     * on it.
     */
    private int getOrderNum(List<OrderStatistical> datas, String status) {
        int num = 0;
        if (datas == null) {
            return num;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getStatus().equals(status)) {
                num = datas.get(i).getNum();
                break;
            }
        }
        return num;
    }

    /**
     * Sticky, so an event posted while the fragment is stopped is still delivered at the next
     * onStart registration. Removing it after handling stops it from being delivered again on
     * every later register.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(UIEvent uiEvent) {
        // Besides reloading the user, this flag also re-reads the banner from preferences.
        if (uiEvent.flag == 1365) {
            initData();
            loadUserBanner();
            EventBus.getDefault().removeStickyEvent(uiEvent);

        } else if (uiEvent.flag == 1638) {
            initData();
            EventBus.getDefault().removeStickyEvent(uiEvent);
        }
    }

    /**
     * Registration is paired with onStop, so events are received only while the fragment is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(int scrollY) {
        if (!BaseApp.isLogin()) {
            return;
        }
        // scrollY goes negative while the header is pulled down. A reload fires only past 120dp,
        // and isLoader allows one reload per pull. For example, at density 3.0 the trigger is
        // scrollY < -360 px.
        if (scrollY <= -DensityUtil.dip2px(mContext, 117)) {
            if (scrollY < -DensityUtil.dip2px(mContext, 120) && !isLoader) {
                initData();
                showProgress();
                isLoader = true;
            }
        }
        // The reset threshold is a raw 50 px, not dp. The pull has to come nearly all the way back
        // before another reload can fire.
        if (scrollY > -50) {
            isLoader = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the red dot before the view is torn down so EmMessageNotify does not keep
        // updating a destroyed view.
        EmMessageNotify.getInstance().removeView(mRedDot);
        super.onDestroyView();
    }

    private View mProgress;

    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void dismiessProgress() {
        // The spinner hides 500 ms after a response arrives. Both getUserInfo and
        // getOrderStatistic call this, so whichever returns first hides the spinner that
        // showProgress set during a pull.
        mProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
            }
        }, 500);
    }

}
