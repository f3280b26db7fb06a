/*
 * Builds a shop owner's management screen: a pull-to-zoom scroll view with a cover image, wallet
 * amounts, order counts by status and a grid of entries that open other shop screens. initUI reads
 * the shop id and balance from the launch intent, finds the views, then wires clicks; initData
 * then fires four independent server requests whose callbacks fill the shop info, order counts,
 * incoming money and wallet balance in whatever order they arrive. Every click handler waits for
 * the shop info request to succeed. The cover-photo flow goes through an action sheet, the picture
 * selector, onActivityResult and an upload that saves the returned URL as the shop's ad picture.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.finance.OrderMoney;
import com.galmevex.bean.order.OrderStatistical;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.customctrls.pulltozoomview.PullToZoomScrollViewEx;
import com.galmevex.enumerate.ShopOrderStatus;
import com.galmevex.enumerate.Type;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.ui.activity.RegisterActivity;
import com.galmevex.ui.activity.jinxiaocun.JinXiaoActivity;
import com.galmevex.ui.activity.mine.newgoods.UpLoadGoodsActivity;
import com.galmevex.ui.activity.mine.store.ApplyPlatformActivity;
import com.galmevex.ui.activity.mine.store.MineCouponActivity;
import com.galmevex.ui.activity.mine.store.ModifyStoreDataActivity;
import com.galmevex.ui.activity.mine.store.ModifyStorePhotoActivity;
import com.galmevex.ui.activity.mine.store.MyStoreActivity;
import com.galmevex.ui.activity.mine.store.StoreProductManageActivity;
import com.galmevex.ui.activity.order.RefundOrdersActivity;
import com.galmevex.ui.activity.order.ShopOrdersActivity;
import com.galmevex.ui.activity.shop.ReferMoneyActivity;
import com.galmevex.ui.activity.shop.ShopAgentBindActivity;
import com.galmevex.ui.activity.shop.ShopAgentShoppingActivity;
import com.galmevex.ui.activity.shop.ShopBillListActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.activity.shop.ShopUnionGoodsListActivity;
import com.galmevex.ui.activity.wallet.MineWalletActivity;
import com.galmevex.ui.activity.wallet.ShopAgentTopupActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class ShopManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row containers in the scroll content; they are all looked up in initView and given this
     * activity as click listener in initEvent, so both must run, in that order, before any click
     * can arrive.
     */
    private RelativeLayout to_do_layout, to_ship_layout, have_shipped_layout, have_received_layout,
            have_done_layout, all_orders_layout, returning_layout, all_return_orders_layout,
            upload_product_layout, product_manage_layout, my_shop_layout, qizhi_container;

    private LinearLayout annual_fee_layout, my_wallet_layout, coming_wallet_layout, bill_list_layout, modify_store_data_container;

    /**
     * Stays null until getMyShop succeeds; onClick ignores every click while it is null, and
     * several targets read its id, picture or commission.
     */
    private ShopInfo shopInfo;
    /**
     * Balance passed in by the caller, shown at once so the wallet row is not empty while
     * getUserInfo is still pending.
     */
    private double mBalance;

    private TextView mComingAmount, mWalletAmount, mToDoNumText, mToShipNumText, mHaveShippedNumText,
            mHaveReceivedNumText, mHaveDoneNumText, mAllOrdersNumText, mReturningNumText, mAllReturnOrdersNumText;
    private ImageView iv_zoom;
    private LinearLayout ll_change_pic;

    /**
     * Callers must pass the shop id and the wallet balance; initUI reads them back under the same
     * "shop_id" and "balance" keys.
     */
    public static void start(Context context, int shopId, double balance) {
        Intent intent = new Intent(context, ShopManagerActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    /**
     * Shop id from the intent, kept as text; if the extra is missing it becomes "0", and onClick
     * parses it back with Integer.valueOf for the shop detail screen.
     */
    private String shopid;
    @Override
    protected void initUI() {
        // Concatenating with "" turns the int into its decimal text, e.g. 25 becomes "25".
        shopid = getIntent().getIntExtra("shop_id", 0)+"";
        mBalance = getIntent().getDoubleExtra("balance", 0.00);

        // initView must come first because initEvent calls setOnClickListener on fields that
        // initView assigns; reversed, the first call would hit a null field.
        initView();
        initEvent();

        // The intent balance is only a first value: the getUserInfo callback in initData later
        // overwrites this same text with the server balance.
        mWalletAmount.setText("￥" + StringUtil.formatProgress(mBalance));
    }

    /**
     * The body is empty; the status bar look for this screen is set in initView by making it
     * transparent over the header view.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain R.id.scroll_view, which initView casts to
        // PullToZoomScrollViewEx.
        return R.layout.fragment_mine;
    }

    /**
     * Views that need no field (the second change-picture button, union goods, coupons, agent rows
     * and similar) get their listener directly in initView; this method covers only the views kept
     * as fields.
     */
    private void initEvent() {
        qizhi_container.setOnClickListener(this);
        annual_fee_layout.setOnClickListener(this);
        my_wallet_layout.setOnClickListener(this);
        coming_wallet_layout.setOnClickListener(this);
        bill_list_layout.setOnClickListener(this);
        modify_store_data_container.setOnClickListener(this);

        // 我的订单
        to_do_layout.setOnClickListener(this);
        to_ship_layout.setOnClickListener(this);
        have_shipped_layout.setOnClickListener(this);
        have_received_layout.setOnClickListener(this);
        have_done_layout.setOnClickListener(this);
        all_orders_layout.setOnClickListener(this);
        returning_layout.setOnClickListener(this);
        all_return_orders_layout.setOnClickListener(this);
        upload_product_layout.setOnClickListener(this);
        product_manage_layout.setOnClickListener(this);
        my_shop_layout.setOnClickListener(this);
        ll_change_pic.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The four requests are not chained; each callback updates only its own views, so a failed
        // request leaves its part of the screen at its earlier value.
        ApiClient.getShopApi().getMyShop(getToken(), new ApiCallback<ShopInfo>() {
            @Override
            public void onApiSuccess(ShopInfo result) {
                // Storing the result is what enables onClick; until this point every click on the
                // screen returns early.
                shopInfo = result;
                initShopInfo();
            }
        });

        // Type.YES is passed to ask for the shop-side statistics; the list is mapped to the eight
        // counters by status code in showShopTodoList.
        ApiClient.getOrderApi().getOrderStatistical(getToken(), Type.YES.getValue(), new ApiCallback<List<OrderStatistical>>() {
            @Override
            public void onApiSuccess(List<OrderStatistical> result) {
                showShopTodoList(result);
            }
        });
        ApiClient.getFinanceApi().orderMoney(getToken(), new ApiCallback<OrderMoney>() {
            @Override
            public void onApiSuccess(OrderMoney result) {
                mComingAmount.setText("￥" + StringUtil.formatProgress(result.getMoney()));
            }
        });
        // The wallet text comes from the user's balance, replacing the value passed in through the
        // intent.
        ApiClient.getUserApi().getUserInfo(getToken(), new ApiCallback<UserInfo>() {
            @Override
            public void onApiSuccess(UserInfo result) {
                mWalletAmount.setText("￥" + StringUtil.formatProgress(result.getBalance()));
            }
        });
    }

    @Override
    protected void onRestart() {
        // Reloading on restart refreshes counts, amounts and the cover after the user returns from
        // any screen this one opened.
        super.onRestart();
        initData();
    }

    /**
     * Each counter is looked up by a numeric status code matched against the entry's status text;
     * a code the server did not send shows as 0, so all eight views are always set.
     */
    private void showShopTodoList(List<OrderStatistical> list) {
        // 待付款
        setOrderStatic(mToDoNumText, getOrderNum(list, 0));

        // 待发货
        setOrderStatic(mToShipNumText, getOrderNum(list, 1));

        // 待收货
        setOrderStatic(mHaveShippedNumText, getOrderNum(list, 2));

        // 待评价
        setOrderStatic(mHaveReceivedNumText, getOrderNum(list, 3));

        // 已完成
        setOrderStatic(mHaveDoneNumText, getOrderNum(list, 4));

        // 全部订单
        setOrderStatic(mAllOrdersNumText, getOrderNum(list, -1));

        // 退款处理中订单
        setOrderStatic(mReturningNumText, getOrderNum(list, 61));

        // 全部退款订单
        setOrderStatic(mAllReturnOrdersNumText, getOrderNum(list, 6));
    }

    /**
     * Writes the count as plain decimal text, e.g. 7 becomes "7".
     */
    private void setOrderStatic(TextView number, int count) {
        number.setText(String.valueOf(count));
    }

    /**
     * Header, zoom and content views are inflated without a parent and handed to the scroll view
     * at the end, so child ids must be found in each inflated view, not through the activity's
     * findViewById.
     */
    private void initView() {

        View zoomView, contentView, headerView;
        // The only view looked up on the activity itself; it comes from the layout returned by
        // getLayoutId.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.zoom_shop_manager_header_layout, null, false);
        qizhi_container = (RelativeLayout) headerView.findViewById(R.id.qizhi_container);
        ll_change_pic = (LinearLayout)headerView.findViewById(R.id.change_pic_layout);
        // Second change-picture entry: it opens the gallery or camera action sheet, while
        // change_pic_layout opens the separate cover-photo screen.
        headerView.findViewById(R.id.change_pic_layout2).setOnClickListener(this);

        zoomView = LayoutInflater.from(this).inflate(R.layout.personal_zoom_view, null, false);
        // Cover image; initShopInfo loads the shop picture into it once getMyShop returns.
        iv_zoom = (ImageView) zoomView.findViewById(R.id.iv_zoom);

        contentView = LayoutInflater.from(this).inflate(R.layout.zoom_shop_manager_content_layout, null, false);

        // 我的钱包
        my_wallet_layout = (LinearLayout) contentView.findViewById(R.id.my_wallet_layout);
        mComingAmount = contentView.findViewById(R.id.coming_wallet_amount);
        mWalletAmount = contentView.findViewById(R.id.my_wallet_amount);

        // 我的订单
        to_do_layout = (RelativeLayout) contentView.findViewById(R.id.to_do_layout);
        mToDoNumText = contentView.findViewById(R.id.to_do_num_text);
        mToShipNumText = contentView.findViewById(R.id.to_ship_num_text);
        mHaveShippedNumText = contentView.findViewById(R.id.have_shipped_num_text);
        mHaveReceivedNumText = contentView.findViewById(R.id.have_received_num_text);
        mHaveDoneNumText = contentView.findViewById(R.id.have_done_num_text);
        mAllOrdersNumText = contentView.findViewById(R.id.all_orders_num_text);
        mReturningNumText = contentView.findViewById(R.id.returning_num_text);
        mAllReturnOrdersNumText = contentView.findViewById(R.id.all_return_orders_num_text);
        to_ship_layout = (RelativeLayout) contentView.findViewById(R.id.to_ship_layout);
        have_shipped_layout = (RelativeLayout) contentView.findViewById(R.id.have_shipped_layout);
        have_received_layout = (RelativeLayout) contentView.findViewById(R.id.have_received_layout);
        have_done_layout = (RelativeLayout) contentView.findViewById(R.id.have_done_layout);
        all_orders_layout = (RelativeLayout) contentView.findViewById(R.id.all_orders_layout);
        returning_layout = (RelativeLayout) contentView.findViewById(R.id.returning_layout);
        all_return_orders_layout = (RelativeLayout) contentView.findViewById(R.id.all_return_orders_layout);

        // 商品管理
        upload_product_layout = (RelativeLayout) contentView.findViewById(R.id.upload_product_layout);
        product_manage_layout = (RelativeLayout) contentView.findViewById(R.id.product_manage_layout);
        product_manage_layout = (RelativeLayout) contentView.findViewById(R.id.product_manage_layout);
        my_shop_layout = (RelativeLayout) contentView.findViewById(R.id.my_shop_layout);

        // 商家管理
        annual_fee_layout = (LinearLayout) contentView.findViewById(R.id.annual_fee_layout);
        coming_wallet_layout = (LinearLayout) contentView.findViewById(R.id.coming_wallet_layout);
        bill_list_layout = (LinearLayout) contentView.findViewById(R.id.bill_list_layout);
        modify_store_data_container = (LinearLayout) contentView.findViewById(R.id.modify_store_data_container);

        contentView.findViewById(R.id.my_union_goods_layout).setOnClickListener(this);
        contentView.findViewById(R.id.my_coupon_layout).setOnClickListener(this);
        contentView.findViewById(R.id.refer_money_layout).setOnClickListener(this);
        contentView.findViewById(R.id.jinxiao_layout).setOnClickListener(this);
        contentView.findViewById(R.id.my_store_layout).setOnClickListener(this);

        contentView.findViewById(R.id.ll_agent_register).setOnClickListener(this);
        contentView.findViewById(R.id.ll_agent_recharge).setOnClickListener(this);
        contentView.findViewById(R.id.ll_agent_shopping).setOnClickListener(this);
        contentView.findViewById(R.id.ll_agent_bind).setOnClickListener(this);


        // Header, zoom and content are attached only after all lookups, so the fields are assigned
        // before the scroll view takes the views.
        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        //根据被缩放的view来设置状态栏
        StatusBarUtil.setTransparentForImageView(this, headerView);

    }

    /**
     * Called only from the getMyShop callback, so shopInfo is non-null here; the picture value
     * goes through BaseUtils.getShopPic before loading.
     */
    private void initShopInfo() {
        BaseUtils.glideAdImage(BaseUtils.getShopPic(shopInfo.getPic()), iv_zoom);
    }

    @Override
    public void onClick(View v) {

        // This guard blocks every case below, the back entry qizhi_container included, until the
        // shop info has loaded.
        if (null == shopInfo) {
            return;
        }

        switch (v.getId()) {
            // This container acts as the back control and closes the screen.
            case R.id.qizhi_container:
                finish();
                break;

            case R.id.all_orders_layout:
                ShopOrdersActivity.start(this, ShopOrderStatus.All);
                break;
            case R.id.all_return_orders_layout:
                RefundOrdersActivity.start(this, ShopOrderStatus.ALLREFUND);
                break;
            case R.id.to_do_layout:
                ShopOrdersActivity.start(this, ShopOrderStatus.WAIT_PAY);
                break;
            case R.id.to_ship_layout:
                ShopOrdersActivity.start(this, ShopOrderStatus.WAIT_DELIVER);
                break;
            case R.id.have_shipped_layout:
                ShopOrdersActivity.start(this, ShopOrderStatus.WAIT_DELIVERY);
                break;
            case R.id.have_received_layout:
                ShopOrdersActivity.start(this, ShopOrderStatus.FINISH);
                break;
            case R.id.have_done_layout:
                ShopOrdersActivity.start(this, ShopOrderStatus.EVALUATED);
                break;
            case R.id.my_wallet_layout:
                // 我的钱包
                MineWalletActivity.start(this, Type.YES);
                break;
            case R.id.coming_wallet_layout:
                // 进帐明细
                ShopOrdersActivity.start(this, ShopOrderStatus.WAIT_DELIVERY);
                break;
            case R.id.change_pic_layout:
                // 修改店铺封面
                ModifyStorePhotoActivity.start(this, shopInfo.getPic());
                break;
            // Starts the in-place picture flow; the result returns through onActivityResult with
            // request code 4096 or 4097.
            case R.id.change_pic_layout2:
                showAlertView();
                break;
            case R.id.bill_list_layout:
                // 账单
                ShopBillListActivity.start(this);
                break;
            case R.id.product_manage_layout:
                // 产品管理
                StoreProductManageActivity.start(this, shopInfo.getId());
                break;
            case R.id.annual_fee_layout:
                // 年费
                ApplyPlatformActivity.start(this, shopInfo);
                break;
            case R.id.returning_layout:
                RefundOrdersActivity.start(this, ShopOrderStatus.REFUND);
                break;
            case R.id.modify_store_data_container:
                // 修改店铺资料
                ModifyStoreDataActivity.start(this);
                break;
            case R.id.upload_product_layout:
                UpLoadGoodsActivity.start(this);
                break;
            case R.id.my_union_goods_layout:
                // 销售中商品
                ShopUnionGoodsListActivity.start(this);
                break;
            case R.id.jinxiao_layout:
                // 进销存管理
                JinXiaoActivity.start(this);
                break;
            case R.id.my_shop_layout:
                // Uses the id from the launch intent rather than shopInfo; the true flag is passed
                // through to the detail screen as given.
                ShopDetailActivity.start(this, Integer.valueOf(shopid), true);
                break;
            case R.id.my_store_layout:
                // 我的门店
                MyStoreActivity.start(this, shopInfo);
                break;
            case R.id.my_coupon_layout:
                MineCouponActivity.start(this, shopInfo.getId(), false);
                break;
            case R.id.refer_money_layout:
                // Passes the shop's commission value so the referral screen can show it without
                // another request.
                ReferMoneyActivity.start(this, shopInfo.getCommission());
                break;
            case R.id.ll_agent_register:
                //人员注册
                RegisterActivity.start(this, shopInfo.getId());
                break;
            case R.id.ll_agent_recharge:
                //代用户充值
                ShopAgentTopupActivity.start(this, shopInfo.getId());
                break;
            case R.id.ll_agent_shopping:
                //代用户购物
                ShopAgentShoppingActivity.start(this);
                break;
            case R.id.ll_agent_bind:
                //店铺绑定代用户会员
                ShopAgentBindActivity.start(this);
                break;
        }
    }

    /**
     * 获取订单数量
     */
    private int getOrderNum(List<OrderStatistical> list, int orderStatus) {
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i).getStatus();
            // Matching is exact text, so "61" never matches code 6 and code 6 never matches "61";
            // the two refund counters stay separate.
            if (s.equals(orderStatus + "")) {
                num = list.get(i).getNum();
                // Stops at the first match, so when the list holds the same status twice the later
                // entry is ignored.
                break;
            }
        }
        return num;
    }

    /**
     * Action sheet with "相册" at position 0 and "拍照" at position 1; cancel and any other position
     * start nothing.
     */
    private void showAlertView() {
        new AlertView.Builder().setContext(this)
                .setTitle("添加村村通列表广告照片").setMessage("选择方式")
                .setStyle(AlertView.Style.ActionSheet).setOthers(new String[]{"相册", "拍照"})
                .setCancelText("取消")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {//选择上传图片
                            // Gallery pick: one image, camera tile shown, crop enabled at 4:1 with
                            // free-style crop allowed, compressed; the request code 4096 must
                            // match onActivityResult.
                            PictureSelector.create(ShopManagerActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)
                                    .isCamera(true).sizeMultiplier(0.5f).enableCrop(true).withAspectRatio(4, 1)
                                    .compress(true)
                                    .freeStyleCropEnabled(true)
                                    .forResult(4096);
                        } else if (position == 1) {
                            // Direct camera capture with the same 4:1 crop and compression;
                            // request code 4097 is the one handled by the camera branch in
                            // onActivityResult.
                            PictureSelector.create(ShopManagerActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .enableCrop(true) // 是否裁剪
                                    .compress(true) // 是否压缩
                                    .withAspectRatio(4, 1)   // int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                    .forResult(4097);
                        }
                    }
                }).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does not give RESULT_OK, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4096) {//选择图库之后
                List<String> paths = BaseUtils.getImagePath(data);
                // Both branches upload only the first returned path, matching the single-image
                // selection set up in showAlertView.
                File file = new File(paths.get(0));
                uploadFile(file);
            } else if (requestCode == 4097) {//选择拍照之后
                List<String> paths = BaseUtils.getImagePath(data);
                File file = new File(paths.get(0));
                uploadFile(file);
            }

        }
    }

    /**
     * 上传图片文件
     */
    private void uploadFile(File file) {
        // The progress state set here is cleared by showContent in both the error and the success
        // callback, so the screen does not stay in loading.
        showProgress();
        UploadFileApi.uploadImage(file, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showContent();
                // Upload failures only show the exception message; no shop data is changed.
                showToastError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                showContent();
                // The upload response is parsed into a list of stored file addresses; an empty
                // list ends the flow silently with no toast and no shop update.
                List<String> list = UploadFileApi.getUploadResponse(response);
                if (list.size() > 0) {
                    // The first uploaded address is saved as the shop's "ad_pic" field; the local
                    // shopInfo and iv_zoom are not updated here, so the screen shows the change
                    // only after initData runs again.
                    ApiClient.getShopApi().updateShopInfo(getToken(), ApiClient.toMap(new String[][]{
                            {"ad_pic", list.get(0)}
                    }), new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void result) {
                            showToastSuccess("编辑成功");
                        }
                    });
                }
            }
        });
    }
}
