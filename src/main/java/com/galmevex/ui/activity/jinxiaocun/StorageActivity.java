/*
 * Collects the details of one new goods item, uploads its picture and submits it. initData loads
 * the unit names into unitList, which the picker on tv_company_name needs before it can open.
 * Choosing a picture previews it, uploads it and stores the parsed reply in picturesBean. The
 * title bar's refresh button calls addGoods, which checks each field in turn and posts the form
 * with the first uploaded image URL, closing the page on success.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jock.pickerview.view.OptionsPickerView;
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
import com.galmevex.ui.activity.topic.bean.GoodsUnitBean;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 单个添加商品页面
 */
public class StorageActivity extends BaseActivity {
    @Bind(R.id.upload_pic)
    ImageButton upload_pic;
    @Bind(R.id.et_goods_name)
    EditText etGoodsName;
    @Bind(R.id.tv_company_name)
    EditText tv_company_name;
    @Bind(R.id.et_stardand_name)
    EditText etStardandName;
    @Bind(R.id.et_purchase_name)
    EditText etPurchaseName;
    @Bind(R.id.et_big_name)
    EditText etBigName;
    @Bind(R.id.et_normal_name)
    EditText etNormalName;
    @Bind(R.id.et_small_name)
    EditText etSmallName;
    @Bind(R.id.et_sum_name)
    EditText etSumName;
    @Bind(R.id.et_yujing_name)
    EditText etYujingName;
    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vip_common_title_bar;
    @Bind(R.id.vip_store_activity)
    LinearLayout rootview;
    @Bind(R.id.ll_small)
    LinearLayout llSmall;
    @Bind(R.id.ll_big)
    LinearLayout llBig;
    @Bind(R.id.ll_normal)
    LinearLayout llNormal;

    @Bind(R.id.goods_name)
    TextView goodsName;
    @Bind(R.id.stardand_name)
    TextView stardandName;
    @Bind(R.id.purchase_name)
    TextView purchaseName;
    @Bind(R.id.yujing)
    TextView yujing;
    @Bind(R.id.company_name)
    TextView companyName;
    @Bind(R.id.sum_name)
    TextView sumName;
    @Bind(R.id.sale_name)
    TextView saleName;
    private ArrayList<String> picList;
    /**
     * Stays null until an upload reply is parsed; addGoods refuses to submit without it.
     */
    private PicturesBean picturesBean;
    /**
     * Created on first use and then reused, with its listener and data set again on each show.
     */
    private OptionsPickerView unitPickView;
    /**
     * Empty until getUnit succeeds, and taps on the unit field are ignored while it is empty.
     */
    private ArrayList<String> unitList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storage;
    }


    @Override
    protected void initUI() {
        picList = new ArrayList<>();
        unitList = new ArrayList<>();
        // The unit field is an EditText, but a tap opens the picker, whose choice overwrites its
        // text.
        tv_company_name.setOnClickListener(this);
        vip_common_title_bar.setLeftTextClickListener(this);
        vip_common_title_bar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGoods();
            }
        });
        upload_pic.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getUnit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_company_name:
                // Does nothing until the unit list has arrived.
                if (unitList.size() == 0) {
                    return;
                }
                showUnitView();
                break;
            case R.id.upload_pic:
                BaseUtils.selectPicture(this, 1, 1, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 从相册页返回后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 4096 with RESULT_OK is handled. The first returned path is previewed
        // in the button, and the whole list is uploaded.
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            // 读取相册或相机图片返回的路径
            List<String> imagePath = BaseUtils.getImagePath(data);
            Glide.with(this).load(imagePath.get(0)).into(upload_pic);
            postPic(imagePath);
        }
    }

    /**
     * 提交接口
     */
    private void addGoods() {
        // The checks run in the order below, and the first empty field shows its toast and stops.
        // For example, with a picture uploaded and no name typed, the toast asks for the goods
        // name.
        String goods_name = etGoodsName.getText().toString();//商品名
        String stardand = etStardandName.getText().toString();//规格
        String purchase_name = etPurchaseName.getText().toString();//进货价
        String big_name = etBigName.getText().toString();//大客户
        String normal_name = etNormalName.getText().toString();//中客户
        String small_name = etSmallName.getText().toString();//小客户
        String stock = etSumName.getText().toString();//库存
        String source = tv_company_name.getText().toString();//单位
        String warn_stock = etYujingName.getText().toString();//预警值

        // An upload reply with no entries counts the same as no upload.
        if (picturesBean == null || picturesBean.getData().size() == 0) {
            ToastUtil.show("请上传商品图片");
            return;
        }
        if (TextUtils.isEmpty(goods_name)) {
            ToastUtil.show("请输入商品名称");
            return;
        }
        if (TextUtils.isEmpty(stardand)) {
            ToastUtil.show("请输入商品规格");
            return;
        }
        if (TextUtils.isEmpty(purchase_name)) {
            ToastUtil.show("请输入商品进货价");
            return;
        }

        if (TextUtils.isEmpty(big_name)) {
            ToastUtil.show("请输入大客户销售价");
            return;
        }

        if (TextUtils.isEmpty(normal_name)) {
            ToastUtil.show("请输入中客户销售价");
            return;
        }

        if (TextUtils.isEmpty(small_name)) {
            ToastUtil.show("请输入小客户销售价");
            return;
        }

        if (TextUtils.isEmpty(stock)) {
            ToastUtil.show("请输入商品数量");
            return;
        }
        // The prompt text itself counts as no unit, so a unit must come from the picker or be
        // typed.
        if (TextUtils.isEmpty(source) || source.equals("请选择商品单位")) {
            ToastUtil.show("请选择商品单位");
            return;
        }
        if (TextUtils.isEmpty(warn_stock)) {
            ToastUtil.show("请输入预警值");
            return;
        }

        // The results are discarded, so a non-numeric stock or warning value throws
        // NumberFormatException here and no request is sent.
        Double.valueOf(stock).doubleValue();
        Double.valueOf(warn_stock).doubleValue();

        Map<String, Object> map = new HashMap<>();
        map.put("token", BaseApp.getToken());
        map.put("goods_name", goods_name);
        // Only the first uploaded image URL is sent.
        map.put("goods_img", picturesBean.getData().get(0).getUrl());

        map.put("cost_price", purchase_name);
        // The price fields map as small to price_1, normal to price_2 and big to price_3.
        map.put("price_1", small_name);
        map.put("price_2", normal_name);
        map.put("price_3", big_name);
        map.put("stock", stock);
        map.put("warn_stock", warn_stock);
        map.put("unit", source);
        map.put("spec", stardand);


        // The "添加中" observer shows a progress message during the request; on success it shows a
        // toast and closes the page.
        RetrofitClient.getInstance().createApi().addGoods(map).compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(StorageActivity.this, "添加中") {
                    @Override
                    protected void onHandleSuccess(CommonBean registerResult) {
                        ToastUtil.show("商品添加成功");
                        finish();
                    }
                });

    }

    /**
     * 多张图片上传
     */
    private void postPic(List<String> photos) {

        // Both callbacks dismiss the dialog, and it is shown after the upload starts.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("图片处理中");
        UploadFileApi.uploadImage2(photos, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //请求异常或失败回调
                pd.dismiss();
                // After a failed upload, picturesBean keeps whatever an earlier upload left there,
                // or null.
                showToastError("图片上传失败，请重新上传");
            }

            @Override
            public void onResponse(String response, int id) {
                //请求成功回调
                pd.dismiss();
                String responseR = response.toString();
                Log.e("gy", "上传图片的结果：" + responseR);
                Gson gson = new Gson();
                // A new successful upload replaces the earlier reply, so the latest picture is the
                // one submitted.
                picturesBean = gson.fromJson(responseR, PicturesBean.class);

            }
        });

        pd.show();
    }

    /**
     * 商品单位
     */
    private void getUnit() {
        RetrofitClient.getInstance().createApi().goodsUnit(BaseApp.getToken()).compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<GoodsUnitBean>(this, "请稍后") {
                    @Override
                    protected void onHandleSuccess(GoodsUnitBean goodsCategory) {

                        // The whole list is replaced with the server's units.
                        unitList = (ArrayList<String>) goodsCategory.getGoods_unit();
                    }
                });
    }

    private void showUnitView() {
        if (unitPickView == null) {
            unitPickView = new OptionsPickerView<String>(this);
        }
        // The listener is set again on every show; the chosen index is looked up in unitList and
        // written into the unit field, which addGoods reads as the unit.
        unitPickView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {

                tv_company_name.setText(unitList.get(options1));
            }
        });
        unitPickView.setPicker(unitList);
        unitPickView.setCyclic(false);
        unitPickView.show();
    }
}
