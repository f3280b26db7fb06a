/*
 * Collects a refund request for one order and submits it. The refund type and order arrive as
 * intent extras. initUI fills the amount field with the refundable sum and caps edits at that sum,
 * with 0.00 as the floor. A reason is picked from a fixed list, and up to six images can be
 * attached. On confirm the input is checked; if there are images they are uploaded first and the
 * returned paths go into the order-status request, otherwise the request is sent at once, and
 * success opens the refund result screen.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jock.pickerview.view.OptionsPickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.order.Order;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderAction;
import com.galmevex.enumerate.RefundType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.ui.adapter.order.PickerImageGridAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.CommonUtil;
import com.galmevex.util.LogKw;
import com.galmevex.util.StringUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ReturnOrderReasonActivity extends BaseActivity {

  /**
   * Read from the "return_type" extra in initUI; it picks the title and is sent as the refund_type
   * parameter.
   */
  private RefundType mRefundType;

  /**
   * The extra keys written here must match the ones initUI reads back.
   */
  public static void start(Context context, RefundType type, Order order) {
    Intent starter = new Intent(context, ReturnOrderReasonActivity.class);
    starter.putExtra("return_type", type);
    starter.putExtra("order", order);
    context.startActivity(starter);
  }

  @Bind(R.id.title)
  CommonTitleBar mTitle;
  @Bind(R.id.reason_text)
  TextView mReasonText;
  @Bind(R.id.return_amount_text)
  EditText mReturnAmont;
  @Bind(R.id.grid_view)
  GridView mGridView;
  @Bind(R.id.brief_text)
  EditText mBriefText;
  private OptionsPickerView mPickerView;
  private ArrayList<String> mReasonList;
  private ArrayList<String> mImageList = new ArrayList<>();
  private PickerImageGridAdapter mGridAdapter;
  private Order mOrder;

  @Override protected void initUI() {
    mRefundType = (RefundType) getIntent().getSerializableExtra("return_type");
    mOrder = getIntent().getParcelableExtra("order");
    // The title is only changed for these two refund types; any other value keeps the layout's
    // title.
    if (mRefundType == RefundType.RETURN_MONEY) {
      mTitle.setTitleText("仅退款");
    } else if (mRefundType == RefundType.RETURN_GOODS) {
      mTitle.setTitleText("退款退货");
    }
    mTitle.setLeftTextClickListener(this);
    // Computed once and used twice: as the starting text and as the upper bound for
    // MaxValueTextWatcher. For pay_money "100" and presell "30", the field shows "70.00" and the
    // limit is 70.
    double value = getRefundMoney();
    mReturnAmont.setText(String.format("%.2f", value));
    LogKw.e("" + value);
    Log.e("sdfasdfas","" + value);
    mReturnAmont.addTextChangedListener(
        new StringUtil.DecimalTextWatcher(mReturnAmont, 2));
    mReturnAmont.addTextChangedListener(
        new CommonUtil.MaxValueTextWatcher(mReturnAmont, value, 0.00));

    initPickView();
    initPickImageGridView();
    showContent();
  }

  /**
   * Treats an empty presell as 0 and subtracts it from pay_money unless the two are equal. For
   * example, pay 100 with presell 30 gives 70, and pay 50 with presell 50 gives 50. Double.valueOf
   * throws NumberFormatException if pay_money is not numeric.
   */
  private double getRefundMoney() {
    double presell;
    if(TextUtils.isEmpty(mOrder.getPresell())){
      presell = 0.0;
    }else {
      presell = Double.valueOf(mOrder.getPresell());
    }
    double fillValue = Double.valueOf(mOrder.getPay_money());
    if (presell != fillValue) {
      fillValue -= presell;
    }
    LogKw.e("" + fillValue);
    return fillValue;
  }

  private void initPickImageGridView() {
    // The adapter is built over mImageList itself, so onActivityResult can refill that list and
    // only needs to notify the adapter. The 6 is the same image cap used in the selection quota
    // below.
    mGridView.setAdapter(mGridAdapter = new PickerImageGridAdapter(this, mImageList, 6));
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap on the cell just past the last image opens the picker. The quota is what
        // remains of six, so with 2 images attached up to 4 more may be chosen.
        if (position == mImageList.size()) {
          BaseUtils.selectPicture(ReturnOrderReasonActivity.this,
              6 - (mImageList == null ? 0 : mImageList.size()), mImageList);
        }
      }
    });
  }

  private void initPickView() {
    mPickerView = new OptionsPickerView<>(this);
    // getReasonList also assigns mReasonList, so the select listener indexes the same list the
    // picker was built from.
    mPickerView.setPicker(getReasonList());
    mPickerView.setCyclic(false);
    mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
      @Override public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {
        // Only the first-column index is used, because the picker has a single column of reasons.
        mReasonText.setText(mReasonList.get(options1));
      }
    });
  }

  /**
   * Rebuilds the field on every call and returns that same instance to the picker.
   */
  private ArrayList<String> getReasonList() {
    mReasonList = new ArrayList<>();
    mReasonList.add("多拍了");
    mReasonList.add("不小心拍错了");
    mReasonList.add("不想要了");
    mReasonList.add("别问我为什么");
    mReasonList.add("其他原因");
    return mReasonList;
  }

  @OnClick({ R.id.confirm_btn, R.id.reason_layout })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.confirm_btn:
        //提交申请
        String amount = mReturnAmont.getText().toString().trim();
        // Checks run in order: amount present, amount above zero, reason chosen. The first failure
        // shows a toast and nothing is sent.
        if (TextUtils.isEmpty(amount)) {
          showToastError("请输入退款金额 ");
          return;
        }
        if (Double.valueOf(amount) <= 0) {
          showToastError("退款金额需大于0");
          return;
        }
        if (TextUtils.isEmpty(mReasonText.getText().toString())) {
          showToastError("请选择退款原因");
          return;
        }
        // The progress view stays up until a callback replaces it. Upload failure calls
        // showContent; the success path leaves the screen for the result activity.
        showProgress();
        if (mImageList.size() > 0) {
          uploadFile(mImageList);
        } else {
          commitRequest(null);
        }
        break;
      case R.id.reason_layout:
        mPickerView.show();
        break;
    }
  }

  /**
   * paths is null when no images were attached. The amount is read from the field again here, not
   * taken from the checked value.
   */
  private void commitRequest(List<String> paths) {
    ApiClient.getOrderApi()
        .updateOrderStatus(
            ApiClient.toMap(new String[][] {
                { "token", getToken() }, { "order_id", mOrder.getId() + "" },
                { "handle", OrderAction.REFUND.getValue() },
                { "refund_type", mRefundType.getValue() },
                { "refund_money", mReturnAmont.getText().toString().trim() },
                {
                    "note", String.format("[%s]%s", mReasonText.getText().toString(),
                    mBriefText.getText().toString().trim())
                },
                { "img", ApiClient.formatListParams(paths) }
            }), new ApiCallback<Void>() {
          @Override
          public void onApiSuccess(Void aVoid) {
            OrderRefundResultActivity.start(ReturnOrderReasonActivity.this);
          }
        });
  }

  private void uploadFile(List<String> paths) {
    UploadFileApi.uploadImage(paths, new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int i) {
        showContent();
        showToastError("图片上传失败");
      }

      @Override
      public void onResponse(String s, int i) {
        // The server response is parsed into uploaded image paths, which become the img parameter
        // of the refund request.
        List<String> strings = UploadFileApi.getUploadResponse(s);
        commitRequest(strings);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The list is cleared before refilling so the grid shows exactly the paths returned by the
    // picker, with no duplicates.
    if (resultCode == RESULT_OK && requestCode == 4096) {
      mImageList.clear();
      mImageList.addAll(BaseUtils.getImagePath(data));
      mGridAdapter.notifyDataSetChanged();
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.return_order_reason_activity;
  }
}
