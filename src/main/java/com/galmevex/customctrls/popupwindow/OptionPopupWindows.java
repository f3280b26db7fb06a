/*
 * Shows a popup covering the full screen width and 80% of its height, where the user picks
 * quantities for one item and then places an order or adds it to the cart. The item is either a
 * GoodsInfo or a UnionGoods. Construction inflates the layout and binds its views, then fills them
 * from whichever model was passed. Items with specs get a list adapter that receives the shared
 * handler; items without specs get a single stepper row. Every quantity change posts two messages
 * to that handler, which writes the total price and stores the quantity as the tag on mTotalNum. A
 * click on either action button checks login, builds SpecPriceModel lines from the spec quantities
 * or from that tag, checks them against the minimum sell number, passes them to the listener and
 * dismisses.
 */
package com.galmevex.customctrls.popupwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.GoodsSpecInfo;
import com.galmevex.bean.goods.SpecPriceModel;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.customctrls.dialog.ModifyGoodsNumDialog;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.adapter.goods.OptionListAdapter;
import com.galmevex.ui.adapter.goods.OptionListUnionAdapter;
import com.galmevex.util.BaseUtils;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor sets exactly one of mGoodsInfo and mUnionGoods, and later code branches on
 * which one is non-null. The class is its own click listener for the two action buttons.
 */
public class OptionPopupWindows extends PopupWindow implements View.OnClickListener {

    /**
     * These are values for setType; only ADD_CART makes the cart button visible there.
     */
    public static final int ADD_ORDER = 0; //下订单
    public static final int ADD_CART = 1;  //加购物车

    private int mWidth;
    private int mHeight;

    private final Context mContext;
    private View mContentView;
    private GoodsInfo mGoodsInfo;
    private ImageView mGoodsImg;
    private TextView mGoodsPrice;
    private TextView mMinSellNum;
    private TextView mTotalNum;
    private TextView mTotalPrice;
    private Button mAddOrderBtn;
    private Button mAddCartBtn;

    private int mType = ADD_ORDER;
    private ListView mListView;
    private OnOptionPopListener mOnOptionPopListener;
    private LinearLayout mNoSpecContainer;
    private UnionGoods mUnionGoods;
    /**
     * Only the three-argument constructor can set this to true. It changes the min-sell text, is
     * passed to OptionListAdapter, and hides the price area and both action buttons.
     */
    private boolean is_shop;


    /**
     * Delegates with is_shop false, so this popup can order and add to cart.
     */
    public OptionPopupWindows(Context context, GoodsInfo goodsInfo) {
        this(context, goodsInfo, false);
    }

    /**
     * showIsShopShow is not called here, so is_shop keeps its default false for union goods.
     */
    public OptionPopupWindows(Context context, UnionGoods unionGoods) {
        super(context);
        this.mUnionGoods = unionGoods;
        this.mContext = context;
        init(context);
    }

    /**
     * is_shop must be set before init, because showGoodsInfo reads it to pick the text and the
     * adapter. showIsShopShow must run after init, because it needs the buttons that initView
     * binds. mContext is assigned before init because calWidthAndHeight reads the field, not the
     * parameter.
     */
    public OptionPopupWindows(Context context, GoodsInfo goodsInfo, boolean is_shop) {
        super(context);
        this.mGoodsInfo = goodsInfo;
        this.is_shop = is_shop;
        this.mContext = context;
        init(context);
        showIsShopShow();

    }

    /**
     * The handler field initializer has already run by the time this is called, so the adapters
     * and stepper rows receive a non-null handler. Width and height are computed before they are
     * applied. initEvent comes last because the buttons only exist once initView has bound them.
     */
    private void init(Context context) {
        calWidthAndHeight(mContext);
        setWidth(mWidth);
        setHeight(mHeight);
        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_product_option, null);
        setContentView(mContentView);
        setFocusable(true);
        setTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent)); // 设置背景透明
        // A touch outside the window dismisses it. Returning false lets the event continue to
        // normal dispatch instead of consuming it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });
        initView(context);
        initEvent();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space, so the rest of the sheet
     * does not shift.
     */
    private void showIsShopShow() {
        if (is_shop) {
            mContentView.findViewById(R.id.price_action).setVisibility(View.INVISIBLE);
            mAddOrderBtn.setVisibility(View.INVISIBLE);
            mAddCartBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * showGoodsInfo is called only after every view field is bound, because it writes into them.
     */
    private void initView(Context context) {
        mGoodsImg = (ImageView) mContentView.findViewById(R.id.imgvew_photo_show);
        mGoodsPrice = (TextView) mContentView.findViewById(R.id.tvew_product_price);
        mMinSellNum = (TextView) mContentView.findViewById(R.id.tvew_product_quantity_show);
        mTotalNum = (TextView) mContentView.findViewById(R.id.total_num);
        mTotalPrice = (TextView) mContentView.findViewById(R.id.total_price);
        mAddOrderBtn = (Button) mContentView.findViewById(R.id.btn_add_order_click);
        mAddCartBtn = (Button) mContentView.findViewById(R.id.btn_add_cart_click);
        mNoSpecContainer = (LinearLayout) mContentView.findViewById(R.id.no_spec_container);
        showGoodsInfo(context);
    }

    // 添加商品信息
    private void showGoodsInfo(Context context) {
        // The GoodsInfo branch takes precedence; the union branch is reached only when mGoodsInfo
        // is null.
        if (mGoodsInfo != null) {
            BaseUtils.glide(mGoodsInfo.getGoods_img(), mGoodsImg);

            mGoodsPrice.setText("￥" + mGoodsInfo.getPrice());
            mMinSellNum.setText(String.format("%s件起卖", mGoodsInfo.getMin_sellnum()));

            if (is_shop) {
                mMinSellNum.setText(String.format("%s件起卖 ,%s倍添加",
                        mGoodsInfo.getMin_sellnum(), mGoodsInfo.getIncrease()));
            }

            // 根据是否有规格，显示空间
            if (mGoodsInfo.getIs_spec() == 1 && mGoodsInfo.getSpec_info() != null && mGoodsInfo.getSpec_info().size() > 0) {
                // The list is used only when is_spec is 1 and spec_info is non-empty. mListView is
                // looked up only in this branch and stays null on the stepper path.
                OptionListAdapter adapter = new OptionListAdapter(context, mGoodsInfo, handler, is_shop);
                adapter.setGoodsImg(mGoodsImg);
                mListView = (ListView) mContentView.findViewById(R.id.listview_product);
                mListView.setAdapter(adapter);
            } else {
                generatorNoSpecView(context);
            }

        } else if (mUnionGoods != null) {
            BaseUtils.glide( mUnionGoods.getGoods_pic(),mGoodsImg);
            mGoodsPrice.setText("原价：￥" + mUnionGoods.getMarket_price());
            mMinSellNum.setText(String.format("%s件起卖", mUnionGoods.getMin_sellnum()));

            // For union goods the cart button is shown and relabeled as a full-payment order,
            // while the order button becomes the deposit action. Both still go through onClick.
            mAddCartBtn.setVisibility(View.VISIBLE);

            mAddCartBtn.setText("全额订购");
            mAddOrderBtn.setText("付定金");

            //根据是否有规格，显示控件
            if (mUnionGoods.getIs_spec() == 1 && mUnionGoods.getSpec_info() != null && mUnionGoods.getSpec_info().size() > 0) {
                OptionListUnionAdapter adapter = new OptionListUnionAdapter(context, mUnionGoods, handler);
                adapter.setGoodsImg(mGoodsImg);
                mListView = (ListView) mContentView.findViewById(R.id.listview_product);
                mListView.setAdapter(adapter);
            } else {
                generatorUnionGoodsSpecView(context);
            }

        }
    }

    /**
     * Builds the single quantity row for GoodsInfo without specs. It is reached only from the
     * GoodsInfo branch, so mGoodsInfo is non-null here. The quantity starts at the increase step.
     * For example, with increase 5 and price "2.5", the row shows 5, message 10 carries 12.5 and
     * message 12 carries 5.
     */
    private void generatorNoSpecView(Context context) {
        mNoSpecContainer.removeAllViews();
        View itemView = LayoutInflater.from(context).inflate(R.layout.gooddetail_item_layout, null, false);
        final TextView specValueTv = (TextView) itemView.findViewById(R.id.spec_value_tv);
        TextView specPriceTv = (TextView) itemView.findViewById(R.id.spec_price);
        TextView buyRuleInfoTv = (TextView) itemView.findViewById(R.id.buy_rule_info);
        final ImageButton minusBtn = (ImageButton) itemView.findViewById(R.id.btn_minus);
        final ImageButton plusBtn = (ImageButton) itemView.findViewById(R.id.btn_plus);
        final TextView totalNum = (TextView) itemView.findViewById(R.id.total_amount_num);

        // The tag is reset to 0 synchronously, but the start quantity only reaches the tag once
        // the queued message 12 is handled. A click before that point would read 0.
        mTotalNum.setTag(0);
        specPriceTv.setText(mGoodsInfo == null ? mUnionGoods.getPrice() : mGoodsInfo.getPrice());
        final int increase = mGoodsInfo.getIncrease();
        buyRuleInfoTv.setText(String.format("%s倍添加", increase + ""));
        totalNum.setText("" + increase + "");
        handler.sendMessage(handler.obtainMessage(10, getTotal(increase)));
        handler.sendMessage(handler.obtainMessage(12, increase));

        // The row's own TextView holds the current count for the stepper, while onClick reads
        // mTotalNum's tag. Both messages are sent so the two stay in step. parseInt works because
        // this code only ever writes integers into that text.
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(totalNum.getText().toString());
                int min_sellnum = BaseUtils.calculateCartMinus(num, increase);
                totalNum.setText("" + min_sellnum + "");
                handler.sendMessage(handler.obtainMessage(10, getTotal(min_sellnum)));
                handler.sendMessage(handler.obtainMessage(12, min_sellnum));
            }
        });

        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(totalNum.getText().toString());
                int min_sellnum = BaseUtils.calculateCartPlus(num, increase);
                totalNum.setText("" + min_sellnum + "");
                handler.sendMessage(handler.obtainMessage(10, getTotal(min_sellnum)));
                handler.sendMessage(handler.obtainMessage(12, min_sellnum));
            }
        });

        // The dialog is preset with the step and the current count. In its positive callback, the
        // second argument is treated as the new quantity and pushed through the same two messages.
        totalNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ModifyGoodsNumDialog.Builder(mContext)
                        .setTitle("修改购买数量")
                        .setIncrease(increase)
                        .setNUM(Integer.parseInt(totalNum.getText().toString()))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int num) {
                                totalNum.setText("" + num + "");
                                handler.sendMessage(handler.obtainMessage(10, getTotal(num)));
                                handler.sendMessage(handler.obtainMessage(12, num));
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        mNoSpecContainer.addView(itemView);
    }

    /**
     * Parses the price string and multiplies it by the quantity. A non-numeric price throws
     * NumberFormatException. For union goods the unit price comes from getUnionGoodsPrice.
     * Example: price "3.20" with num 4 gives 12.8, which the handler shows as ¥12.80.
     */
    private double getTotal(int num) {
        if (mGoodsInfo != null)
            return Double.valueOf(mGoodsInfo.getPrice()) * num;
        else
            return Double.valueOf(getUnionGoodsPrice()) * num;
    }

    private void initEvent() {
        mAddOrderBtn.setOnClickListener(this);
        mAddCartBtn.setOnClickListener(this);
    }

    /**
     * If the user is not logged in, the login screen opens and the popup stays up. A null or empty
     * list means a toast was already shown, so the method returns without dismissing and the user
     * can correct the amount. Any view whose id is not the cart button is treated as add-order.
     */
    @Override
    public void onClick(View v) {
        if (BaseApp.isLogin()){
            List<SpecPriceModel> specPriceModelList=null;
            if (mUnionGoods!=null){
                specPriceModelList=onUnionBiz();
            }else if (mGoodsInfo!=null){
                specPriceModelList=onGoodsBiz();
            }
            if (specPriceModelList==null||specPriceModelList.size()==0){
                return;
            }
            if (mOnOptionPopListener != null) {
                if (v.getId() == R.id.btn_add_cart_click) {
                    mOnOptionPopListener.onClickAddCart(specPriceModelList);
                } else {
                    mOnOptionPopListener.onClickAddOrder(specPriceModelList);
                }
            }
            dismiss();
        }else {
            LoginActivity.start(mContext);
        }
    }

    /**
     * Returns null after showing a toast when validation fails; otherwise returns a non-empty
     * list. Spec quantities are read from the GoodsSpecInfo entries of mGoodsInfo, the same object
     * handed to OptionListAdapter.
     */
    @Nullable
    private List<SpecPriceModel> onGoodsBiz() {
        List<SpecPriceModel> specPriceModelList=new ArrayList<>();

        // 1是有
        if (mGoodsInfo.getIs_spec() == 1 && mGoodsInfo.getSpec_info() != null && mGoodsInfo.getSpec_info().size() > 0) {
            // nm sums the quantities of every spec with a non-zero quantity, and the minimum is
            // checked against this sum, not per spec. Example: min_sellnum 10 with specs at 3 and
            // 4 gives nm 7, which is rejected; 6 and 4 gives 10, which passes.
            int nm = 0;
            for (int i = 0; i < mGoodsInfo.getSpec_info().size(); i++) {
                GoodsSpecInfo info = (GoodsSpecInfo) mGoodsInfo.getSpec_info().get(i);
                // Quantities are held as strings, hence Integer.valueOf. A non-numeric quantity
                // throws.
                if (Integer.valueOf(info.getQuantity())>0){ //把购买数量不为0的挑选出来
                    SpecPriceModel specPriceModel = new SpecPriceModel();
                    specPriceModel.setNum(info.getQuantity());
                    specPriceModel.setSpecprice_id(info.getId() + "");
                    specPriceModel.setGoods_id(mGoodsInfo.getId());
                    specPriceModel.setGoods_name(mGoodsInfo.getGoods_name());
                    specPriceModel.setGoods_img(mGoodsInfo.getGoods_img());
                    specPriceModel.setSpec_price(info.getPrice());
                    specPriceModel.setSpec_value1(info.getSpec1_value());
                    specPriceModel.setSpec_value2(info.getSpec2_value());
                    specPriceModelList.add(specPriceModel);
                    nm+=Integer.valueOf(info.getQuantity());
                }
            }
            if (nm<=0){
                Toasty.error(mContext, "数量不能为0").show();
                return null;
            }else if (nm<mGoodsInfo.getMin_sellnum()){
                Toasty.error(mContext, String.format("该商品%s起卖", mGoodsInfo.getMin_sellnum()+"")).show();
                return null;
            }
        } else {
            // Without specs, the quantity is the tag that handler message 12 wrote. The unboxing
            // cast fails if the tag is ever set to a non-Integer.
            int num = (int) mTotalNum.getTag();
            if (num <= 0) {
                Toasty.error(mContext, "数量不能为0").show();
                return null;
            } else if (num<mGoodsInfo.getMin_sellnum()){
                Toasty.error(mContext, String.format("该商品%s起卖", mGoodsInfo.getMin_sellnum()+"")).show();
                return null;
            }
            SpecPriceModel specPriceModel = new SpecPriceModel();
            // "0" is the spec price id used for a line that has no spec.
            specPriceModel.setSpecprice_id("0");
            specPriceModel.setNum((int) mTotalNum.getTag() + "");
            specPriceModel.setGoods_id(mGoodsInfo.getId());
            specPriceModel.setGoods_name(mGoodsInfo.getGoods_name());
            specPriceModel.setGoods_img(mGoodsInfo.getGoods_img());
            specPriceModel.setSpec_price(mGoodsInfo.getPrice());
            specPriceModelList.add(specPriceModel);
        }
        return specPriceModelList;
    }

    /**
     * Uses the same validation rules as onGoodsBiz. Lines carry the union presell and union price
     * instead of spec_price, per spec or, without specs, from the product itself.
     */
    private List<SpecPriceModel> onUnionBiz(){

        List<SpecPriceModel> specPriceModelList=new ArrayList<>();

        // 1是有
        if (mUnionGoods.getIs_spec() == 1 && mUnionGoods.getSpec_info() != null && mUnionGoods.getSpec_info().size() > 0) {
            int nm = 0;
            for (int i = 0; i < mUnionGoods.getSpec_info().size(); i++) {
                GoodsSpecInfo info = (GoodsSpecInfo) mUnionGoods.getSpec_info().get(i);
                if (Integer.valueOf(info.getQuantity())>0){
                    SpecPriceModel specPriceModel = new SpecPriceModel();
                    specPriceModel.setNum(info.getQuantity());
                    specPriceModel.setSpecprice_id(info.getId() + "");
                    specPriceModel.setGoods_id(mUnionGoods.getId());
                    specPriceModel.setGoods_name(mUnionGoods.getGoods_name());
                    specPriceModel.setGoods_img(mUnionGoods.getGoods_pic());
                    specPriceModel.setUnion_presell(info.getUnion_presell());
                    specPriceModel.setUnion_price(info.getUnion_price());
                    specPriceModel.setSpec_value1(info.getSpec1_value());
                    specPriceModel.setSpec_value2(info.getSpec2_value());
                    specPriceModelList.add(specPriceModel);
                    nm+=Integer.valueOf(info.getQuantity());
                }
            }
            if (nm<=0){
                Toasty.error(mContext, "数量不能为0").show();
                return null;
            }else if (nm<mUnionGoods.getMin_sellnum()){
                Toasty.error(mContext, String.format("该商品%s起卖", mUnionGoods.getMin_sellnum()+"")).show();
                return null;
            }
        } else {
            int num = (int) mTotalNum.getTag();
            if (num <= 0) {
                Toasty.error(mContext, "数量不能为0").show();
                return null;
            } else if (num<mUnionGoods.getMin_sellnum()){
                Toasty.error(mContext, String.format("该商品%s起卖", mUnionGoods.getMin_sellnum()+"")).show();
                return null;
            }
            SpecPriceModel specPriceModel = new SpecPriceModel();
            specPriceModel.setSpecprice_id("0");
            specPriceModel.setNum((int) mTotalNum.getTag()+"");
            specPriceModel.setGoods_id(mUnionGoods.getId());
            specPriceModel.setGoods_name(mUnionGoods.getGoods_name());
            specPriceModel.setGoods_img(mUnionGoods.getGoods_pic());
            specPriceModel.setUnion_presell(mUnionGoods.getPresell());
            specPriceModel.setUnion_price(mUnionGoods.getPrice());
            specPriceModelList.add(specPriceModel);
        }
        return specPriceModelList;
    }

    /**
     * Builds the single row for union goods without specs, with a fixed step of 1 and no step
     * passed to the dialog. The tag and text are set to 1 directly, and the queued message 12 then
     * replaces the text with the "共1件" form.
     */
    private void generatorUnionGoodsSpecView(Context context) {
        mNoSpecContainer.removeAllViews();
        View itemView = LayoutInflater.from(context).inflate(R.layout.gooddetail_item_layout, null, false);
        final TextView specValueTv = (TextView) itemView.findViewById(R.id.spec_value_tv);
        TextView specPriceTv = (TextView) itemView.findViewById(R.id.spec_price);
        TextView rmbMaskTv = (TextView) itemView.findViewById(R.id.rmb_mask);
        final ImageButton minusBtn = (ImageButton) itemView.findViewById(R.id.btn_minus);
        final ImageButton plusBtn = (ImageButton) itemView.findViewById(R.id.btn_plus);
        final TextView totalNum = (TextView) itemView.findViewById(R.id.total_amount_num);

        mTotalNum.setTag(1);
        mTotalNum.setText(1+"");
        totalNum.setText(1+"");
        handler.sendMessage(handler.obtainMessage(10, getTotal(1)));
        handler.sendMessage(handler.obtainMessage(12, 1));

        // The currency mark is hidden because the label text already carries the ¥ sign for both
        // the union price and the deposit.
        rmbMaskTv.setVisibility(View.GONE);
        specPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        specPriceTv.setText("联盟价：￥"+mUnionGoods.getPrice() + "\n预订金：￥"+mUnionGoods.getPresell());

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(totalNum.getText().toString());
                int min_sellnum = BaseUtils.calculateCartMinus(num, 1);
                totalNum.setText(""+min_sellnum);
                handler.sendMessage(handler.obtainMessage(10, getTotal(min_sellnum)));
                handler.sendMessage(handler.obtainMessage(12, min_sellnum));
            }
        });

        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(totalNum.getText().toString());
                int min_sellnum = BaseUtils.calculateCartPlus(num, 1);
                totalNum.setText(""+min_sellnum);
                handler.sendMessage(handler.obtainMessage(10, getTotal(min_sellnum)));
                handler.sendMessage(handler.obtainMessage(12, min_sellnum));
            }
        });

        totalNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ModifyGoodsNumDialog.Builder(mContext)
                        .setTitle("修改购买数量")
                        .setNUM(Integer.parseInt(totalNum.getText().toString()))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int num) {
                                totalNum.setText(""+num);
                                handler.sendMessage(handler.obtainMessage(10, getTotal(num)));
                                handler.sendMessage(handler.obtainMessage(12, num));
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        mNoSpecContainer.addView(itemView);
    }

    // what 10: total price changed, what 12: total quantity changed
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is built with a Callback and no Looper, so it runs on the looper of the
            // thread that created the popup. sendMessage queues messages rather than handling them
            // inline. Returning false lets Handler.handleMessage run after this callback.
            if (msg.what == 10) {
                double total = (double) msg.obj;
                DecimalFormat df = new DecimalFormat("0.00");
                // Both positive branches give the same two-decimal format, for example 0.5 as
                // ¥0.50 and 12.8 as ¥12.80. Zero or a negative total shows ¥0.00.
                if (total > 0 && total < 1) {
                    mTotalPrice.setText("\u00a5" + df.format(total));
                } else if (total >= 1) {
                    mTotalPrice.setText("\u00a5" + df.format(total));
                } else {
                    mTotalPrice.setText("\u00a50.00");
                }
            } else if ((msg.what == 12)) {
                // The tag written here is what onGoodsBiz and onUnionBiz read on the no-spec path,
                // so quantity changes there must arrive as message 12.
                int totalNum = (int) msg.obj;
                mTotalNum.setText("共" + totalNum + "件 ");
                mTotalNum.setTag(totalNum);
            }
            return false;
        }
    });


    /**
     * An is_start value of 1 selects the full union price; any other value selects the presell
     * deposit. getTotal is the only caller.
     */
    private String getUnionGoodsPrice() {
        if (mUnionGoods.getIs_start() == 1) {
            return mUnionGoods.getPrice();
        }
        return mUnionGoods.getPresell();
    }


    /**
     * If no listener is set, onClick still validates and dismisses, but the lines are delivered
     * nowhere.
     */
    public void setOnOptionPopListener(OnOptionPopListener mOnOptionPopListener) {
        this.mOnOptionPopListener = mOnOptionPopListener;
    }

    /**
     * Example: a 1080 by 2340 display gives a width of 1080 and a height of (int)(2340 * 0.8) =
     * 1872.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = outMetrics.widthPixels;
        mHeight = (int) (outMetrics.heightPixels * 0.8);
    }


    /**
     * Call this after construction. Its visibility replaces whatever the constructor set for the
     * cart button, including the INVISIBLE state from showIsShopShow and the VISIBLE state set for
     * union goods.
     */
    public void setType(int type) {
        this.mType = type;
        if (mType == ADD_CART) {
            mAddCartBtn.setVisibility(View.VISIBLE);
        } else {
            mAddCartBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback receives the validated, non-empty list built in onClick; which one fires
     * depends on the button that was clicked.
     */
    public interface OnOptionPopListener {
        void onClickAddCart(List<SpecPriceModel> specPriceModel);

        void onClickAddOrder(List<SpecPriceModel> specPriceModel);
    }
}
