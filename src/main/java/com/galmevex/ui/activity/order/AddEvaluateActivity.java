/*
 * Lets the user rate an order and review its goods, add a follow-up review, or view an existing
 * review read-only, depending on intent flags. The static launchers put the order and flag into
 * the intent, and initUI reads them back to pick the mode. View mode fetches the stored comments
 * and fills the rating bars and goods rows. Edit mode builds one row per distinct goods id through
 * AddEvaluateAdapter. On submit, each goods model that has images is uploaded, the shared counter
 * mPendingUploads counts finished uploads, and when it reaches zero the comment request is sent;
 * success posts a sticky event and closes the screen.
 */
package com.galmevex.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.bean.order.AddEvaModel;
import com.galmevex.bean.order.Order;
import com.galmevex.bean.order.OrderGoods;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.ui.adapter.AddEvaluateAdapter;
import com.galmevex.ui.adapter.ViewEvaluateAdapter;
import com.galmevex.util.BaseUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AddEvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {


    @Bind(R.id.title)
    CommonTitleBar mTitle;

    @Bind(R.id.shop_review_container)
    LinearLayout mShopReviewContainer;
    @Bind(R.id.describe_mark)
    RatingBar mDescribeMark;
    @Bind(R.id.send_speed)
    RatingBar mSendSpeed;
    @Bind(R.id.service_attitude)
    RatingBar mServiceAttitude;
    @Bind(R.id.next_step_btn)
    Button mNextStepBtn;

    private Order mOrder;
    private AddEvaluateAdapter mBuyerEvaAdapter;
    /**
     * Read from the intent in initUI; when true the ratings become indicators and mBuyerEvaAdapter
     * is never created.
     */
    private boolean is_view;
    /**
     * When true the shop rating block is hidden and submission goes to appendComment with no
     * scores.
     */
    private boolean is_append;

    @Bind(R.id.goods_container)
    LinearLayout mGoodsContainer;
    /**
     * Filled only by getCommitByOrderId; the first item supplies the three shop scores shown in
     * view mode.
     */
    private List<EvaluateItem> mEvaluateItems;

    // image uploads still running before the evaluation is sent
    private int mPendingUploads;

    /**
     * Opens the normal first-review mode, since is_append is false and is_view defaults to false.
     */
    public static void start(Activity activity, Order order) {
        start(activity, order, false);
    }

    public static void start(Activity activity, Order order, boolean isAppend) {
        Intent intent = new Intent(activity, AddEvaluateActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("is_append", isAppend);
        activity.startActivity(intent);
    }

    /**
     * Sets only is_view; neither launcher sets both flags, so view and append modes are never
     * requested together.
     */
    public static void starter(Activity context, Order order, boolean is_view) {
        Intent intent = new Intent(context, AddEvaluateActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("is_view", is_view);
        context.startActivity(intent);
    }

    @Override
    protected  int getLayoutId(){
        return R.layout.add_evaluate_activity;
    }
    @Override
    protected void initUI() {
        // The order parcel is required; every mode later reads its id or goods list.
        mOrder = getIntent().getParcelableExtra("order");
        is_view = getIntent().getBooleanExtra("is_view", false);
        is_append = getIntent().getBooleanExtra("is_append", false);
        mTitle.setLeftTextClickListener(this);
        mTitle.setRefreshText("");

        mTitle.setRefreshTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        mTitle.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitOrderEva();
            }
        });

        // is_view is checked first, so it wins over is_append if both were set.
        if (is_view) {
            mTitle.setTitleText("评价详情");
            mNextStepBtn.setVisibility(View.GONE);
            getCommitByOrderId();
        } else {

            if (is_append) {
                mTitle.setTitleText("追加评价");
                mNextStepBtn.setText("发表追评");
                mShopReviewContainer.setVisibility(View.GONE);
            } else {
                mTitle.setTitleText(getString(R.string.evaluate_publish));
                mNextStepBtn.setText("发表评价");
            }
            // Only edit mode shows content at once; view mode waits for the request, which ends in
            // either the review rows or the error view.
            showContent();
            fullEvaGoodsData();
        }
        // Must run after is_view is read, because it decides between indicator bars and change
        // listeners.
        initRatingBar();
    }

    private void getCommitByOrderId() {
        ApiClient.getEvaluateApi().getOrderComment(ApiClient.toMap(
                new String[][]{
                        {"token", getToken()},
                        {"order_id", mOrder.getId() + ""},
                }), new ApiCallback<Page<EvaluateItem>>() {
            @Override
            public void onApiSuccess(Page<EvaluateItem> response) {
                mEvaluateItems = response.getData();
                // A null or empty page goes to the error view, so showOrderReview always finds at
                // least one item for get(0).
                if (mEvaluateItems != null && mEvaluateItems.size() > 0) {
                    showOrderReview();
                } else {
                    showErrorView("暂无评价信息");
                }
            }
        });
    }

    private void showOrderReview() {
        EvaluateItem evaluateItem = mEvaluateItems.get(0);
        // Scores come back as strings and go through Float.parseFloat, so "4" gives a rating of
        // 4.0 and a non-numeric value throws NumberFormatException.
        mDescribeMark.setRating(Float.parseFloat(evaluateItem.getDesc_score()));
        mSendSpeed.setRating(Float.parseFloat(evaluateItem.getLogistics_score()));
        mServiceAttitude.setRating(Float.parseFloat(evaluateItem.getService_score()));
        //已有商品
        mGoodsContainer.removeAllViews();
        // The adapter is used only as a row factory; each row is built with no recycled view and
        // no parent and added to the container directly.
        ViewEvaluateAdapter adapter = new ViewEvaluateAdapter(this, mEvaluateItems);
        for (int i = 0; i < mEvaluateItems.size(); i++) {
            mGoodsContainer.addView(adapter.getView(i, null, null));
        }
    }

    private void initRatingBar() {
        if (is_view) {
            mDescribeMark.setIsIndicator(true);
            mSendSpeed.setIsIndicator(true);
            mServiceAttitude.setIsIndicator(true);
        } else {
            mDescribeMark.setOnRatingBarChangeListener(this);
            mSendSpeed.setOnRatingBarChangeListener(this);
            mServiceAttitude.setOnRatingBarChangeListener(this);
        }

    }

    private void fullEvaGoodsData() {
        List<OrderGoods> order_goods = mOrder.getOrder_goods();
        // Keying by goods id collapses order lines that share an id into one row, with the later
        // line replacing the earlier. For ids 7, 9, 7 there are two rows, and the 7 row holds the
        // third line. Row order follows the HashMap, not the order.
        Map<String, OrderGoods> orderGoodsMap = new HashMap<>();
        for (int i = 0; i < order_goods.size(); i++) {
            orderGoodsMap.put(order_goods.get(i).getGoods_id() + "", order_goods.get(i));
        }
        List<OrderGoods> goods = new ArrayList<>(orderGoodsMap.values());
        mBuyerEvaAdapter = new AddEvaluateAdapter(this, goods, is_append);
        //已有商品
        mGoodsContainer.removeAllViews();
        for (int i = 0; i < goods.size(); i++) {
            mGoodsContainer.addView(mBuyerEvaAdapter.getView(i, null, null));
        }
    }

    /**
     * Appends the picked paths to the model at the adapter's selected position, then rebinds every
     * row by passing the existing child as the recycled view, so the rows refresh in place.
     */
    public void onActivityResult(List<String> imagePath) {
        List<String> pics = mBuyerEvaAdapter.getAddEvaModels().get(mBuyerEvaAdapter.getSelectPosition()).getImagePath();
        pics.addAll(imagePath);
        for (int i = 0; i < mGoodsContainer.getChildCount(); i++) {
            mBuyerEvaAdapter.getView(i, mGoodsContainer.getChildAt(i), null);
        }
    }

    private void commitOrderEva() {
        showProgress();
        List<AddEvaModel> addEvaModels = mBuyerEvaAdapter.getAddEvaModels();
        boolean needUploadPic = false;
        // The full count is set before any upload starts, so an early response cannot see a
        // partial count and send the comment too soon. For models with 2, 0 and 3 images the count
        // is 2, two uploads run, and the second response triggers the commit.
        mPendingUploads = 0;
        for (int i = 0; i < addEvaModels.size(); i++) {
            if (addEvaModels.get(i).getImagePath().size() > 0) {
                mPendingUploads++;
            }
        }
        for (int i = 0; i < addEvaModels.size(); i++) {
            final AddEvaModel evaModel = addEvaModels.get(i);
            if (evaModel.getImagePath().size() > 0) {
                needUploadPic = true;
                uploadFile(evaModel);
            }
        }

        // With no images at all, nothing is uploaded and the comment is sent at once.
        if (!needUploadPic) {
            commitRequest();
        }
    }

    private void uploadFile(final AddEvaModel evaModel) {
        UploadFileApi.uploadImage(evaModel.getImagePath(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stop the remaining responses from sending the evaluation; submitting again restarts.
                mPendingUploads = -1;
                showContent();
                showToastError("图片上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                List<String> uploadResponse = UploadFileApi.getUploadResponse(response);
                // Stores the uploaded image references on the model; this pic value is what
                // toJsonArray later sends with the goods reviews.
                evaModel.setPic(ApiClient.formatListParams(uploadResponse));
                // After an error has set the count to -1, later successes give -2, -3 and so on,
                // which never equal zero, so no commit follows.
                mPendingUploads--;
                if (mPendingUploads == 0) {
                    commitRequest();
                }
            }
        });
    }

    private void commitRequest() {

        if (!is_append) {
            // Ratings are sent as float strings, so a rating of 4 goes out as "4.0".
            ApiClient.getEvaluateApi().addComment(getToken(), mOrder.getId() + "",
                    mDescribeMark.getRating() + "", mSendSpeed.getRating() + "", mServiceAttitude.getRating() + "",
                    ApiClient.toJsonArray(mBuyerEvaAdapter.getAddEvaModels()),
                    new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void response) {
                            showToastSuccess("评价成功");
                            // A sticky post reaches subscribers even if they register after this
                            // screen finishes.
                            EventBus.getDefault().postSticky(new UIEvent(2451));
                            finish();
                        }
                    });
        } else {
            ApiClient.getEvaluateApi().appendComment(getToken(), mOrder.getId() + "",
                    ApiClient.toJsonArray(mBuyerEvaAdapter.getAddEvaModels()),
                    new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void response) {
                            showToastSuccess("追评成功");
                            EventBus.getDefault().postSticky(new UIEvent(2451));
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with this request code is taken as picked images; the list is
        // then merged into the selected goods row.
        if (resultCode == RESULT_OK && requestCode == 4096) {
            onActivityResult(BaseUtils.getImagePath(data));
        }
    }

    @OnClick(R.id.next_step_btn)
    public void onViewClicked() {
        commitOrderEva();
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

        // Writes the new value back to the bar that changed. The listener is attached only outside
        // view mode, so read-only bars never reach here.
        switch (ratingBar.getId()) {
            case R.id.describe_mark:
                mDescribeMark.setRating(v);
                break;
            case R.id.send_speed:
                mSendSpeed.setRating(v);
                break;
            case R.id.service_attitude:
                mServiceAttitude.setRating(v);
                break;
        }
    }
}
