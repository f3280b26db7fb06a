/*
 * Edits or deletes one stock item passed in the intent extra "data". onCreate binds the views and
 * reads the item, then setData fills the form and seeds picUrl with the item's current image.
 * Changing the picture opens a picker; onActivityResult previews the chosen file and postPic
 * uploads it, replacing picUrl with the URL from the response. editGoods validates the fields in a
 * fixed order and posts the form with the item id. The title bar's refresh action asks for
 * confirmation before deleteGoods runs, and both requests close the screen on success.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.CommonBean;
import com.galmevex.bean.PicturesBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.network.UploadFileApi;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EditGoodsActivity extends BaseActivity {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.upload_pic)
    ImageView uploadPic;
    @Bind(R.id.tv_change_pic)
    TextView tvChangePic;
    @Bind(R.id.et_goods_name)
    EditText etGoodsName;
    @Bind(R.id.stardand_name)
    TextView stardandName;
    @Bind(R.id.et_stardand_name)
    EditText etStardandName;
    @Bind(R.id.purchase_name)
    TextView purchaseName;
    @Bind(R.id.et_purchase_name)
    EditText etPurchaseName;
    @Bind(R.id.sale_name)
    TextView saleName;
    @Bind(R.id.et_big_name)
    EditText etBigName;
    @Bind(R.id.et_normal_name)
    EditText etNormalName;
    @Bind(R.id.et_small_name)
    EditText etSmallName;
    @Bind(R.id.sum_name)
    TextView sumName;
    @Bind(R.id.et_sum_name)
    EditText etSumName;
    @Bind(R.id.yujing)
    TextView yujing;
    @Bind(R.id.et_yujing_name)
    EditText etYujingName;
    @Bind(R.id.tv_company_name)
    EditText tvCompanyName;
    @Bind(R.id.tv_edit_stock)
    TextView tvEditStock;
    @Bind(R.id.vip_store_activity)
    LinearLayout vipStoreActivity;
    @Bind(R.id.goods_name)
    TextView goodsName;
    @Bind(R.id.company_name)
    TextView companyName;
    @Bind(R.id.ll_small)
    LinearLayout llSmall;
    @Bind(R.id.ll_normal)
    LinearLayout llNormal;
    @Bind(R.id.ll_big)
    LinearLayout llBig;
    /**
     * The item being edited, taken from the "data" extra; setData leaves the form untouched when
     * it is null, and both save and delete send its id.
     */
    private StockListBean.DataBean bean;
    /**
     * Server URL of the goods image. It starts as the item's current image and is replaced only
     * when an upload response arrives. The upload's progress dialog holds off a save until then.
     */
    private String picUrl;
    private ArrayList<String> picList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods);
        ButterKnife.bind(this);
        // The title bar's refresh slot serves as the delete button here, and it goes through the
        // confirmation dialog first.
        vipCommonTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        vipCommonTitleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The item must be read before setData, which copies its fields into the form.
        bean = (StockListBean.DataBean) getIntent().getSerializableExtra("data");
        setData();
    }

    @OnClick({ R.id.tv_change_pic, R.id.tv_company_name, R.id.tv_edit_stock})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_change_pic:
                // Opens the picker with a count of 1 and picList; the chosen path comes back
                // through onActivityResult.
                BaseUtils.selectPicture(this,1,picList);
                break;
            case R.id.tv_company_name:

                break;
            case R.id.tv_edit_stock:
                editGoods();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096: request code of the picture picker
        if (requestCode == 4096){
            // Only the first returned path is previewed, and postPic later keeps only the first
            // URL from the upload response.
            if (resultCode==RESULT_OK){
                List<String> paths = BaseUtils.getImagePath(data);
                Glide.with(this).load(paths.get(0)).into(uploadPic);
                postPic(paths);
            }
        }
    }

    /**
     * The checks run in this order: picture, name, spec, cost price, big-, medium- and
     * small-customer prices, stock, unit and warning value. The first empty field shows its own
     * prompt and stops, so each tap shows at most one message.
     */
    private void editGoods(){
        String name = etGoodsName.getText().toString();
        String guige = etStardandName.getText().toString();
        String purchase = etPurchaseName.getText().toString();
        String big = etBigName.getText().toString();
        String normal = etNormalName.getText().toString();
        String small = etSmallName.getText().toString();
        String sum = etSumName.getText().toString();
        String company = tvCompanyName.getText().toString();
        String yujing = etYujingName.getText().toString();
        if (TextUtils.isEmpty(picUrl)){
            ToastUtil.show("请上传商品图片");
            return;
        }
        if (TextUtils.isEmpty(name)){
            ToastUtil.show("请输入商品名称");
            return;
        }
        if (TextUtils.isEmpty(guige)){
            ToastUtil.show("请输入商品规格");
            return;
        }
        if (TextUtils.isEmpty(purchase)){
            ToastUtil.show("请输入商品进货价");
            return;
        }
        if (TextUtils.isEmpty(big)){
            ToastUtil.show("请输入大客户销售价");
            return;
        }
        if (TextUtils.isEmpty(normal)){
            ToastUtil.show("请输入中客户销售价");
            return;
        }
        if (TextUtils.isEmpty(small)){
            ToastUtil.show("请输入小客户销售价");
            return;
        }
        if (TextUtils.isEmpty(sum)){
            ToastUtil.show("请输入商品数量");
            return;
        }
        // The unit counts as unset when it is empty or still equals its prompt text.
        if (TextUtils.isEmpty(company)||company.equals("请选择商品单位")){
            ToastUtil.show("请选择商品单位");
            return;
        }
        if (TextUtils.isEmpty(yujing)){
            ToastUtil.show("请输入预警值");
            return;
        }
        // Both values are parsed as doubles, so a non-numeric stock or warning value throws here,
        // before any request is built.
        Double.valueOf(sum).doubleValue();
        Double.valueOf(yujing).doubleValue();

        Map<String, Object> arg = new HashMap<>();
        arg.put("token", BaseApp.getToken());
        arg.put("goods_name", name);
        arg.put("goods_img", picUrl);
        arg.put("cost_price", purchase);
        // The small-customer price goes to price_1, medium to price_2 and big to price_3, which
        // mirrors how setData reads them back; a form with big 30, medium 20 and small 10 sends
        // price_1 10, price_2 20 and price_3 30.
        arg.put("price_1", small);
        arg.put("price_2", normal);
        arg.put("price_3", big);
        arg.put("stock", sum);
        arg.put("warn_stock", yujing);
        arg.put("unit", company);
        arg.put("spec", guige);
        // The item's id tells the server which goods record these values belong to.
        arg.put("id",bean.getId());
        RetrofitClient.getInstance().createApi().saveGoodsInfo(arg).compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(this,"修改中") {
                    @Override
                    protected void onHandleSuccess(CommonBean commonBean) {
                        ToastUtil.show("商品修改成功");
                        EditGoodsActivity.this.finish();
                    }
                });
    }

    /**
     * Sends only the token and the item id; the observer shows a deleting message and closes the
     * screen on success.
     */
    private void deleteGoods(){
        RetrofitClient.getInstance().createApi().deleteGoods(BaseApp.getToken(),bean.getId()).compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(this,"删除中") {
                    @Override
                    protected void onHandleSuccess(CommonBean commonBean) {
                        ToastUtil.show("删除成功");
                        EditGoodsActivity.this.finish();
                    }
                });
    }

    /**
     * Every form field is filled from the item, and picUrl starts as the existing image so the
     * item can be saved without uploading again.
     */
    private void setData(){
        if (bean==null)return;
        picUrl = bean.getGoods_img();
        BaseUtils.glide(bean.getGoods_img(),uploadPic);
        etGoodsName.setText(bean.getGoods_name());
        etStardandName.setText(bean.getSpec());
        etPurchaseName.setText(bean.getCost_price());
        etBigName.setText(bean.getPrice_3());
        etNormalName.setText(bean.getPrice_2());
        etSmallName.setText(bean.getPrice_1());
        // Concatenating with an empty string turns whatever getStock returns into text for
        // setText; for example, 12 becomes "12".
        etSumName.setText((bean.getStock())+"");
        etYujingName.setText(bean.getWarn_stock());
        tvCompanyName.setText(bean.getUnit());
    }

    /**
     * A non-cancelable dialog covers the screen until the upload answers, so editGoods cannot be
     * tapped while a new picture is still uploading. On error the dialog closes and picUrl keeps
     * its previous value.
     */
    private void postPic(List<String> paths){
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("图片处理中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        UploadFileApi.uploadImage2(paths, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int i) {
                progressDialog.dismiss();
                String s = response.toString();
                Log.e("gy", "上传图片的结果：" + s);
                // The response is parsed as PicturesBean, and the URL of its first data entry
                // becomes the image that editGoods will send.
                PicturesBean pic = new Gson().fromJson(s, PicturesBean.class);
                picUrl = pic.getData().get(0).getUrl();
            }
        });
    }

    /**
     * Shows a cancelable confirmation dialog with a cancel button and a single confirm button;
     * dismissing it does nothing.
     */
    private void delete(){
        new AlertView("温馨提示","是否删除改商品","取消", new String[]{"确认"},null,this,AlertView.Style.Alert,new OnItemClickListener(){
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0, the confirm button in the others array, starts the delete
                // request.
                if (position==0){
                    deleteGoods();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        }).show();
    }
}
