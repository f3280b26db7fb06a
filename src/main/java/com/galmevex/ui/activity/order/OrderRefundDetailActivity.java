/*
 * Shows the refund details of one order, for either the buyer or the shop, and lets that side act
 * on the refund. start() puts the order id, an OrderStatus and an is_shop flag into the Intent,
 * and initUI reads them back. initData then sends three independent requests: order info, refund
 * info and the refund log. Each request fills its own part of the screen when it returns, and the
 * responses can arrive in any order. The refund info response also rebuilds the action buttons,
 * which depend on the refund status and on isShop. Each action asks for confirmation and then
 * either closes the page or reloads it through initData; onRestart also reloads when the user
 * comes back.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.order.Order;
import com.galmevex.bean.order.RefundInfo;
import com.galmevex.bean.order.RefundLog;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.RefundStatus;
import com.galmevex.enumerate.RefundType;
import com.galmevex.enumerate.Type;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.ui.adapter.order.ImageGridAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.TimeUtil;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 退款详情
 */

public class OrderRefundDetailActivity extends BaseActivity {


    /**
     * ButterKnife injects each of these fields by view id. They belong to the activity layout,
     * unlike the action row that showOrderAction inflates and replaces.
     */
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.order_status_text)
    TextView mOrderStstusText;
    @Bind(R.id.return_type_text)
    TextView mRefundTypeText;
    @Bind(R.id.order_refund_money)
    TextView mOrderRedunMoney;
    @Bind(R.id.status_view_container)
    LinearLayout mStatusContainer;
    @Bind(R.id.store_name_text)
    TextView mStoreNameText;
    @Bind(R.id.order_num)
    TextView mOrderNum;
    @Bind(R.id.contact_name)
    TextView mContactName;
    @Bind(R.id.phone_num_text)
    TextView mPhoneNumText;
    @Bind(R.id.order_address_text)
    TextView mOrderAddressText;
    @Bind(R.id.order_refund_reason)
    TextView mOrderRedunReason;
    @Bind(R.id.gv_refund_reason)
    NoScrollGridView mGvRefundImg;
    @Bind(R.id.refund_time)
    TextView mRefundTime;
    @Bind(R.id.fill_express_text)
    TextView mFillExpressText;
    @Bind(R.id.action_container)
    LinearLayout mActionContainer;
    @Bind(R.id.chat_tip_text)
    TextView mChatTipText;
    @Bind(R.id.store_label_img)
    ImageView mStoreLabelImg;
    @Bind(R.id.order_status_text2)
    TextView mOrderStstusText2;
    @Bind(R.id.phone_tip_text)
    TextView mPhoneTipText;

    /**
     * Order status passed by the caller in the "order_status" extra.
     */
    private OrderStatus mOrderStatus;
    /**
     * Null until the refund info request succeeds. showOrderAction reads its status, so the action
     * row is only built after that response.
     */
    private RefundInfo mRefundInfo;
    /**
     * True when the screen is opened from the shop side. It switches the labels, the action
     * layout, the chat peer, the call target and the is_shop parameter of the order info request.
     */
    private boolean isShop;
    /**
     * Kept in a field so the reject dialog's button listener can find the reason EditText inside
     * the dialog being shown.
     */
    private AlertDialog mDialog;
    /**
     * Refund log entries in the order the server returns them. The first entry supplies the
     * displayed refund time and the last supplies the images.
     */
    private List<RefundLog> mRedundLogList;
    /**
     * -1 when the starter left out the "order_id" extra; the value is sent as-is in all three load
     * requests.
     */
    private int mOrderId;
    /**
     * Null until order info arrives. Both click handlers return early while it is null, because
     * every action needs mOrder.getId() or the order's contact fields.
     */
    private Order mOrder;

    /**
     * Buyer-side entry point; it delegates with isShop set to false.
     */
    public static void start(Context context, OrderStatus status, int orderId) {
        start(context, status, orderId, false);
    }

    /**
     * Writes the three extras that initUI reads back; OrderStatus is stored as a Serializable.
     */
    public static void start(Context context, OrderStatus status, int orderId, boolean isShop) {
        Intent starter = new Intent(context, OrderRefundDetailActivity.class);
        starter.putExtra("order_status", status);
        starter.putExtra("order_id", orderId);
        starter.putExtra("is_shop", isShop);
        context.startActivity(starter);
    }

    @Override
    protected void initUI() {
        mOrderId = getIntent().getIntExtra("order_id", -1);
        mOrderStatus = (OrderStatus) getIntent().getSerializableExtra("order_status");
        isShop = getIntent().getBooleanExtra("is_shop", false);
        // The chat label depends on the side. The phone label is only overridden for the shop, so
        // the buyer keeps the layout's own text.
        if (isShop) {
            mChatTipText.setText("对话买家");
            mPhoneTipText.setText("联系顾客");
        } else {
            mChatTipText.setText("对话卖家");
        }
        // Sends clicks on the title's left text to onClick, which hands them to the base class
        // first.
        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        // The three requests run independently and their callbacks can come back in any order, so
        // each one writes only its own field and redraws only its own part. Only the order info
        // request says which side is asking, sending "1" for the shop and "0" for the buyer.
        ApiClient.getOrderApi().getOrderInfo(ApiClient.toMap(
                new String[][]{{"token", getToken()}, {"order_id", mOrderId + ""}
                        , {"is_shop", isShop ? "1" : "0"}}), new ApiCallback<Order>() {
            @Override
            public void onApiSuccess(final Order order) {
                mOrder = order;
                showOrderInfo();
            }
        });

        // Refund info drives both the status texts and the action row, through showRefundStatus.
        ApiClient.getOrderApi().getRefundInfo(ApiClient.toMap(new String[][]{
                {"token", getToken()}, {"order_id", mOrderId + ""}}), new ApiCallback<RefundInfo>() {
            @Override
            public void onApiSuccess(RefundInfo refundInfo) {
                mRefundInfo = refundInfo;
                showRefundStatus();
            }
        });
        ApiClient.getOrderApi().getLogList(ApiClient.toMap(new String[][]{
                {"token", getToken()}, {"order_id", mOrderId + ""}}), new ApiCallback<List<RefundLog>>() {
            @Override
            public void onApiSuccess(List<RefundLog> refundLog) {
                mRedundLogList = refundLog;
                showRefundLogList();
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back to the foreground, for example after
        // OrderFillExpressActivity closes, so all three parts reload with fresh data.
        super.onRestart();
        showProgress();
        initData();
    }

    private void showRefundLogList() {
        // Cleared first so that a reload replaces the rows instead of adding a second copy.
        mStatusContainer.removeAllViews();
        // The adapter serves only as a row factory: passing a null convertView makes getView
        // inflate a new row for each index.
        RefundLogAdapter adapter = new RefundLogAdapter(this, mRedundLogList);
        for (int i = 0; i < mRedundLogList.size(); i++) {
            if (i == 0) {
                // Add_time is in seconds. The 1000L makes the product a long, so 1,600,000,000 s
                // becomes 1,600,000,000,000 ms without int overflow.
                mRefundTime.setText(TimeUtil.transformLongTimeFormat(mRedundLogList.get(i).getAdd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            }
            mStatusContainer.addView(adapter.getView(i, null, null));
        }
        // With an empty log nothing is drawn, the time text keeps its previous value and no image
        // grid is set.
        if (mRedundLogList.size() > 0) {
            // Images come only from the last entry, as one comma-separated string; "a.jpg,b.jpg"
            // gives two grid cells.
            String img = mRedundLogList.get(mRedundLogList.size() - 1).getImg();
            if (!TextUtils.isEmpty(img)) {
                String[] images = img.split(",");
                mGvRefundImg.setFocusable(false);
                mGvRefundImg.setAdapter(new ImageGridAdapter(this, Arrays.asList(images)));
            }
        }
    }

    private void showRefundStatus() {
        // The numeric refund type is turned into a string key for RefundType.getNameById and shown
        // after the fixed label.
        mRefundTypeText.setText(String.format("申请类型：%s"
                , RefundType.getNameById(mRefundInfo.getRetund_type() + "")));
        // The same status text fills two views.
        mOrderStstusText.setText(mRefundInfo.getStatus_text());
        mOrderStstusText2.setText(mRefundInfo.getStatus_text());
        // The amount is shown as returned, with the currency sign in front; no rounding is done
        // here.
        mOrderRedunMoney.setText(String.format("￥%s", mRefundInfo.getRefund_money()));
        // The action row is rebuilt here, so the buttons follow the latest refund status each time
        // refund info loads.
        showOrderAction();
    }

    private void showOrderInfo() {
        mStoreNameText.setText(mOrder.getShop_name());
        mOrderNum.setText(mOrder.getOrder_sn());
        mContactName.setText(mOrder.getConsignee());
        mPhoneNumText.setText(mOrder.getMobile());
        // The address parts are joined in province, city, area and street order, with no
        // separators.
        mOrderAddressText.setText(mOrder.getProvince_text()
                + mOrder.getCity_text()
                + mOrder.getArea_text()
                + mOrder.getAddress());
        // The order note is shown in the refund reason field.
        mOrderRedunReason.setText(mOrder.getNote());
    }


    private void showOrderAction() {
        // Cleared so that a reload, such as the one after a shop rejection, does not stack a
        // second action row.
        mActionContainer.removeAllViews();
        if (isShop) {
            // Shop side: every button starts hidden, and only the ones matching the current status
            // are shown.
            View v = LayoutInflater.from(this).inflate(R.layout.shop_refund_action_layout, null);
            TextView agreeRedundMoneyTxt = (TextView) v.findViewById(R.id.agree_refund_money);
            TextView agreeRedundGoodsTxt = (TextView) v.findViewById(R.id.agree_refund_goods);
            TextView ConfirmorderMoneyTxt = (TextView) v.findViewById(R.id.confirm_refund_money);
            TextView cancelorderMoneyTxt = (TextView) v.findViewById(R.id.cancel_refund_money);
            TextView rejectMoneyTxt = (TextView) v.findViewById(R.id.reject_refund_money);
            TextView rejectGoodsTxt = (TextView) v.findViewById(R.id.reject_refund_goods);
            TextView deleteOrderTxt = (TextView) v.findViewById(R.id.delete_order);
            agreeRedundMoneyTxt.setVisibility(View.GONE);
            agreeRedundGoodsTxt.setVisibility(View.GONE);
            ConfirmorderMoneyTxt.setVisibility(View.GONE);
            cancelorderMoneyTxt.setVisibility(View.GONE);
            rejectMoneyTxt.setVisibility(View.GONE);
            rejectGoodsTxt.setVisibility(View.GONE);
            deleteOrderTxt.setVisibility(View.GONE);
            // The int status is converted to text before it is compared with each RefundStatus
            // value. REFUND_GOODS shows agree and reject for goods; REFUND_MONEY shows the same
            // pair for money; RETURN_FINISH shows delete. Any other status, AGREE_GOODS included,
            // leaves every button hidden.
            if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.REFUND_GOODS.getValue())) {
                agreeRedundGoodsTxt.setVisibility(View.VISIBLE);
                rejectGoodsTxt.setVisibility(View.VISIBLE);
            } else if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.AGREE_GOODS.getValue())) {

            } else if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.REFUND_MONEY.getValue())) {
                agreeRedundMoneyTxt.setVisibility(View.VISIBLE);
                rejectMoneyTxt.setVisibility(View.VISIBLE);
            } else if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.RETURN_FINISH.getValue())) {
                deleteOrderTxt.setVisibility(View.VISIBLE);
            }
            // Every button gets the listener, hidden or not. Hidden views receive no clicks, so
            // only the visible ones reach onClick.
            agreeRedundMoneyTxt.setOnClickListener(this);
            agreeRedundGoodsTxt.setOnClickListener(this);
            ConfirmorderMoneyTxt.setOnClickListener(this);
            cancelorderMoneyTxt.setOnClickListener(this);
            rejectMoneyTxt.setOnClickListener(this);
            rejectGoodsTxt.setOnClickListener(this);
            deleteOrderTxt.setOnClickListener(this);
            mActionContainer.addView(v);
        } else {
            // Buyer side: the same pattern, with the appeal, delete and express buttons.
            View v = LayoutInflater.from(this).inflate(R.layout.user_refund_action_layout, null);
            TextView cancelorderTxt = (TextView) v.findViewById(R.id.appeal_order);
            TextView deleteOrderTxt = (TextView) v.findViewById(R.id.delete_order);
            TextView fillExpress = (TextView) v.findViewById(R.id.fill_express);
            cancelorderTxt.setVisibility(View.GONE);
            deleteOrderTxt.setVisibility(View.GONE);
            fillExpress.setVisibility(View.GONE);
            mFillExpressText.setVisibility(View.GONE);
            // Both rejection statuses offer an appeal, RETURN_FINISH offers delete, and any other
            // status listed here changes only the express text.
            if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.REJECT_MONEY.getValue())) {
                cancelorderTxt.setVisibility(View.VISIBLE);
            } else if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.REJECT_GOODS.getValue())) {
                cancelorderTxt.setVisibility(View.VISIBLE);
            } else if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.AGREE_GOODS.getValue())) {
                // mFillExpressText belongs to the activity layout, not to the inflated row; it is
                // hidden above for every other status.
                mFillExpressText.setVisibility(View.VISIBLE);
            } else if (String.valueOf(mRefundInfo.getStatus()).equals(RefundStatus.RETURN_FINISH.getValue())) {
                deleteOrderTxt.setVisibility(View.VISIBLE);
            }
            cancelorderTxt.setOnClickListener(this);
            deleteOrderTxt.setOnClickListener(this);
            fillExpress.setOnClickListener(this);
            // The inflated fill_express button and the activity's fill_express_text both lead to
            // the same handler in onClick.
            mFillExpressText.setOnClickListener(this);
            mActionContainer.addView(v);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks go to the base class first; the title bar's left text is one of the views that
        // initUI wires to this listener.
        super.onClick(v);
        // Action buttons can become visible before order info arrives, because they are built from
        // refund info. Every handler below needs mOrder, so clicks are ignored until it is set.
        if (mOrder == null) return;
        switch (v.getId()) {
            case R.id.fill_express:
            case R.id.fill_express_text:
                userFillExpress();
                break;
            case R.id.agree_refund_goods:
                // The label passed in is only inserted into the confirmation message.
                shopAgreeRefund("退货");
                break;
            case R.id.agree_refund_money:
                shopAgreeRefund("退款");
                break;
            case R.id.reject_refund_money:
                shopRejectRefund("退款");
                break;
            case R.id.reject_refund_goods:
                shopRejectRefund("退货");
                break;
            case R.id.appeal_order:
                userAppeal();
                break;
            case R.id.delete_order:
                deleteOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then sends the same request as shopAgreeRefund: status YES with an
     * empty note. The page closes on success.
     */
    private void shopConfirmRefund() {
        new AlertView.Builder()
                .setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确认退款给买家吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("同意")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Any button other than cancel counts as agreement.
                        if (position == AlertView.CANCELPOSITION) return;
                        ApiClient.getOrderApi().setRefundStatus(ApiClient.toMap(new String[][]{
                                {"token", getToken()}
                                , {"order_id", mOrder.getId() + ""}
                                , {"status", Type.YES.getValue() + ""}
                                , {"note", ""}
                        }), new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void aVoid) {
                                showToastSuccess("您已退款给买家");
                                finish();
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    /**
     * Only navigates after confirmation. The express form is a separate activity, and onRestart
     * reloads this page when the user returns from it.
     */
    private void userFillExpress() {
        new AlertView.Builder()
                .setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要填写物流单号吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("确定")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) return;
                        // The false argument is passed through unchanged to
                        // OrderFillExpressActivity.start.
                        OrderFillExpressActivity.start(OrderRefundDetailActivity.this, mOrder.getId(), false);
                    }
                })
                .build()
                .show();

    }

    private void userAppeal() {
        new AlertView.Builder()
                .setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要申诉吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("申诉")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) return;
                        // Uses a plain Retrofit Callback instead of ApiCallback so the server's
                        // message can be shown for both outcomes. When isOk, it shows a success
                        // toast and closes the page; otherwise it shows an error toast with the
                        // message. A transport failure shows a fixed network error toast.
                        ApiClient.getOrderApi().addAppeal(ApiClient.toMap(new String[][]{
                                {"token", getToken()}, {"order_id", mOrder.getId() + ""}
                        }), new Callback<Result<Void>>() {
                            @Override
                            public void success(Result<Void> result, Response response) {
                                if (result.isOk()) {
                                    showToastSuccess(result.getMessage());
                                    finish();
                                } else {
                                    showToastError(result.getMessage());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                showToastError("申诉失败，请检查网络");
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    /**
     * Asks for confirmation; on success it shows a toast and closes the page.
     */
    private void deleteOrder() {
        new AlertView.Builder()
                .setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要删除订单吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("删除")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) return;
                        ApiClient.getOrderApi().deleteOrder(ApiClient.toMap(new String[][]{
                                {"token", getToken()}, {"order_id", mOrder.getId() + ""}
                        }), new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void aVoid) {
                                showToastSuccess("删除成功");
                                finish();
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    private void shopRejectRefund(final String isReturn) {
        // Builds a standard AlertDialog around an input layout. The reference is stored in mDialog
        // so the positive button can read the EditText.
        mDialog = new AlertDialog.Builder(this)
                .setMessage(String.format("您确认拒绝%s吗？", isReturn))
                .setView(R.layout.input_text_layout)
                .setNegativeButton("点错了", null)
                .setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looked up through the dialog when the button is clicked, because the
                        // view is inflated from a layout id and not held by this method.
                        EditText editText = (EditText) mDialog.findViewById(R.id.input_text);
                        final String rejectNote = editText.getText().toString().trim();
                        // A blank or whitespace-only reason gets an error toast and no request is
                        // sent. AlertDialog buttons dismiss the dialog after the listener runs, so
                        // the shop has to open it again.
                        if (TextUtils.isEmpty(rejectNote)) {
                            showToastError("请输入拒绝原因");
                            return;
                        }
                        hideSoft(editText);
                        ApiClient.getOrderApi().setRefundStatus(ApiClient.toMap(new String[][]{
                                {"token", getToken()}
                                , {"order_id", mOrder.getId() + ""}
                                , {"status", "" + Type.NO.getValue()}
                                , {"note", rejectNote}
                        }), new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void aVoid) {
                                showToastSuccess("您已拒绝买家的退款");
                                // Unlike the agree path, the page stays open and reloads all three
                                // parts, so the new status and the rebuilt action row appear.
                                initData();
                            }
                        });
                    }
                })
                .show();
        // The dialog's content view only exists after show() has run, so the hint is set
        // afterwards; the null check covers a layout without that id.
        EditText hint = (EditText) mDialog.findViewById(R.id.input_text);
        if (hint != null) {
            hint.setHint("请输入拒绝原因");
        }
    }

    /**
     * isReturn only changes the message text. The request is the same for goods and for money:
     * status YES with an empty note, then the page closes on success.
     */
    private void shopAgreeRefund(final String isReturn) {
        new AlertView.Builder()
                .setContext(this)
                .setTitle("温馨提示")
                .setMessage(String.format("您确认同意%s吗？", isReturn))
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("同意")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) return;
                        ApiClient.getOrderApi().setRefundStatus(ApiClient.toMap(new String[][]{
                                {"token", getToken()}
                                , {"order_id", mOrder.getId() + ""}
                                , {"status", Type.YES.getValue() + ""}
                                , {"note", ""}
                        }), new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void aVoid) {
                                showToastSuccess("您已同意买家的退款");
                                finish();
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    @OnClick({R.id.phone_layout, R.id.customer_service_layout, R.id.chat_container, R.id.store_name_layout})
    public void onViewClicked(View view) {
        if (mOrder == null) return;
        switch (view.getId()) {
            case R.id.chat_container:
                // The shop chats with the buyer's account and the buyer with the shop's account.
                // The peer's username and name are passed to EmUtils before the chat starts.
                if (isShop) {
                    EmUtils.saveEaseUser(mOrder.getUser_username(), mOrder.getUser_nickname());
                    EmUtils.startChat(this, mOrder.getUser_username());
                } else {
                    EmUtils.saveEaseUser(mOrder.getShop_user(), mOrder.getShop_name());
                    EmUtils.startChat(this, mOrder.getShop_user());
                }
                break;
            case R.id.phone_layout:
                // Calls the order's contact mobile on either side.
                BaseUtils.showCallDialog(this, mOrder.getMobile());

                break;
            case R.id.customer_service_layout:
                // The shop side passes the buyer's username to the call dialog; the buyer side
                // passes the shop's mobile.
                if (isShop) {
                    BaseUtils.showCallDialog(this, mOrder.getUser_username());
                } else {
                    BaseUtils.showCallDialog(this, mOrder.getShop_mobile());
                }
                break;
            case R.id.store_name_layout:
                // Opens the shop page using the shop id on the order.
                ShopDetailActivity.start(this, mOrder.getShop_id());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_refund_detail_activity;
    }

    /**
     * Used only by showRefundLogList to build rows one at a time, not as the adapter of a list
     * view.
     */
    private class RefundLogAdapter extends CommonAdapter {


        public RefundLogAdapter(Context context, List<?> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row whenever no view is supplied, which is the case for every call
            // from showRefundLogList.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.return_order_status_view, null);
            }
            RefundLog data = (RefundLog) mList.get(position);
            ImageView statusIcon = (ImageView) findViewById(convertView, R.id.refund_status_iv);
            TextView statusTime = (TextView) findViewById(convertView, R.id.status_tip_time);
            TextView statusText = (TextView) findViewById(convertView, R.id.status_tip_text);
            // Every row gets the same icon, whatever its position.
            statusIcon.setImageResource(R.drawable.ship_status_no);
            // Same seconds-to-milliseconds conversion as the header time in showRefundLogList.
            statusTime.setText(TimeUtil.transformLongTimeFormat(data.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            statusText.setText(data.getNote());
            return convertView;
        }
    }
}
