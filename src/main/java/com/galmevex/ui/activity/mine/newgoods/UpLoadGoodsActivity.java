/*
 * Lets a seller create a goods listing, or edit one passed in as a GoodsInfo extra, and then posts
 * it in a single addGoods call. The listing covers photos, an optional short video, category,
 * brand, specs, prices, units, stock, sale areas and fitting car types. Sub-screens are opened
 * with startActivityForResult, and onActivityResult routes their answers mostly by result code.
 * The shared list pics feeds the banner; while mIsAddVideo is true its index 0 holds the video
 * thumbnail, and submitData, checkInput, chooseImages and the banner click handler all count on
 * that. A video is attached only when two parallel uploads, the thumbnail and the file, both
 * finish, and attachVideoIfReady is the point where they meet.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.jock.pickerview.view.OptionsPickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.AreaListInfo;
import com.galmevex.bean.CarSeriesResponse;
import com.galmevex.bean.CarStylesResponse;
import com.galmevex.bean.EditSpecInfo;
import com.galmevex.bean.GoodsSpec;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.file.QiniuUplodaInfo;
import com.galmevex.bean.goods.CarBrand;
import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.GoodsSpecInfo;
import com.galmevex.bean.goods.GoodsUnit;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.CommonAlertWithoutTitleDialog;
import com.galmevex.customctrls.view.NestFullListView;
import com.galmevex.customctrls.widget.EditTextWithMaxNum;
import com.galmevex.model.CarItem;
import com.galmevex.model.CarStyleItem;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.ui.activity.PhotoPreviewActivity;
import com.galmevex.ui.activity.VideoPlayerActivity;
import com.galmevex.ui.holderview.HolderView;
import com.galmevex.util.ACache;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.BitmapUtil;
import com.galmevex.util.LogKw;
import com.galmevex.util.PrefereUtils;
import com.galmevex.util.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpLoadGoodsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    CommonTitleBar title;

    @Bind(R.id.banner)
    ConvenientBanner<String> convenientBanner;

    @Bind(R.id.upload_img_container)
    LinearLayout upload_img_container;

    @Bind(R.id.upload_img_btn)
    ImageView upload_img_btn;

    @Bind(R.id.goods_name_text)
    EditTextWithMaxNum goods_name_text;

    @Bind(R.id.category_name)
    TextView category_name;

    @Bind(R.id.category_layout)
    LinearLayout category_layout;

    @Bind(R.id.brand_container)
    LinearLayout brand_container;

    @Bind(R.id.goods_brand_code)
    TextView goods_brand_code;

    @Bind(R.id.cancle_select_brand)
    TextView cancle_select_brand_text;
    @Bind(R.id.other_brand_container)
    LinearLayout other_brand_container;
    @Bind(R.id.goods_other_brand_code)
    TextView goods_other_brand_code;

    @Bind(R.id.specification_layout)
    LinearLayout specification_layout;

    @Bind(R.id.specification_tip_text)
    TextView specification_tip_text;

    @Bind(R.id.uniform_price_container)
    LinearLayout uniform_price_container;

    @Bind(R.id.input_price_text)
    EditText input_price_text;

    @Bind(R.id.input_shipfee_text)
    EditText input_shipfee_text;

    @Bind(R.id.sale_area_tips)
    TextView sale_area_tips;

    @Bind(R.id.goods_unit_input)
    TextView goods_unit_input;

    @Bind(R.id.package_num_text)
    EditText package_num_text;

    @Bind(R.id.resp_num)
    EditText mRespNumText;

    @Bind(R.id.package_unit_text)
    TextView package_unit_text;

    @Bind(R.id.goods_buy_start_text)
    EditText goods_buy_start_text;

    @Bind(R.id.goods_buy_start_unit_tip)
    TextView goods_buy_start_unit_tip;

    @Bind(R.id.goods_buy_step_text)
    EditText goods_buy_step_text;

    @Bind(R.id.goods_buy_step_unit_tip)
    TextView goods_buy_step_unit_tip;

    @Bind(R.id.suit_car_type)
    LinearLayout suit_car_type;

    @Bind(R.id.suit_car_type_text)
    TextView suit_car_type_text;

    @Bind(R.id.goods_attr_container)
    NestFullListView goods_attr_container;

    @Bind(R.id.banner_container)
    RelativeLayout banner_container;

    @Bind(R.id.tv_edit_detail_tip)
    TextView mTvEditDetailTip;

    @Bind(R.id.sales_area_container)
    LinearLayout sales_area_container;

    @Bind(R.id.upload_img_container_buttom)
    LinearLayout upload_img_container_buttom;

    /**
     * Remote URLs of uploaded images, in banner order. When a video is attached, index 0 is its
     * thumbnail and not a goods photo.
     */
    private List<String> pics = new ArrayList<>();

    /**
     * Set from the edited goods or from a category result. Only its id is sent, as the category id
     * in addGoods.
     */
    private GoodsCategory mGoodsCategory;

    private GoodsBrand brand;

    private String goodsName;

    /**
     * Not kept in sync with area_have on its own; checkInput rebuilds it from area_have's ids just
     * before each submit.
     */
    private String[] citys;

    private String goodsUnit;

    /**
     * packageNum and mRespNum are held as text, filled from the edited goods and refreshed from
     * their EditTexts in checkInput.
     */
    private String packageNum;
    private String mRespNum;

    private String packageUnit;

    private String shipingFee;

    private String price;

    /**
     * The three spec lists come from initGoodsSpec or the spec screen's result. nest_list holds
     * one price entry per pair of main and deputy values.
     */
    private ArrayList<EditSpecInfo> main_list;
    private ArrayList<EditSpecInfo> deputy_list;
    private ArrayList<EditSpecInfo> nest_list;
    private ArrayList<CarStyleItem> items;
    private ArrayList<AreaListInfo> area_have;
    private String main_text;
    private String deputy_text;

    private String mContent;

    private GoodsInfo mGoodsInfo;
    private String mInputBrand;

    /**
     * Set only after both the thumbnail upload and the video upload succeed. It is cleared by
     * uploadVideoFail, by request 4119 and when another video is chosen.
     */
    private boolean mIsAddVideo;
    private String mVideoUrl;
    private String mVideoThumbUrl;
    /**
     * Set by uploadVideoFail and reset only when a new video is picked, so a late success from the
     * other parallel upload is dropped in attachVideoIfReady.
     */
    private boolean mVideoUploadFailed;

    ArrayList<String> unitList = new ArrayList<>();
    /**
     * One picker instance is shared by both unit fields; each tap reloads its options and replaces
     * its select listener, so the last tap decides which field receives the choice.
     */
    OptionsPickerView pickerViewUnit;

    public static void start(Context context) {
        // Passing null opens the screen in create mode, because initUI only fills the form when
        // the "goods" extra is non-null.
        start(context, null);
    }

    public static void start(Context context, GoodsInfo info) {
        // The GoodsInfo goes in as a serializable extra under "goods", the key initUI reads back.
        Intent intent = new Intent(context, UpLoadGoodsActivity.class);
        intent.putExtra("goods", info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upload_goods_activity;
    }

    @Override
    protected void initUI() {
        mGoodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goods");

        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        title.setRefreshTextColor(getResources().getColor(R.color.blue));
        title.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });

        goods_name_text.setTextHint(getResources().getString(R.string.please_enter_goods_title));
        // The maximum length is passed as the string "60", since that is the type setMaxNum takes.
        goods_name_text.setMaxNum("60");

        BaseUtils.setViewHeightRadio(this, convenientBanner, BaseUtils.getGoodsPicRadio());

        pickerViewUnit = new OptionsPickerView<>(this);

        // Runs before initGoodsInfo so create mode also shows the not-edited description state;
        // edit mode calls it again with the loaded content.
        showDescEditStatus(mGoodsInfo == null ? "" : mGoodsInfo.getGoods_content());

        if (mGoodsInfo != null) {
            initGoodsInfo();
        }
    }

    private void initGoodsInfo() {

        for (int i = 0; i < mGoodsInfo.getGallery().size(); i++) {
            pics.add(mGoodsInfo.getGallery().get(i).goods_img);
        }

        if (!TextUtils.isEmpty(mGoodsInfo.getVideo_url())) {
            pics.add(0, mGoodsInfo.getVideo_thumbnail());
            mIsAddVideo = true;
            mVideoUrl = mGoodsInfo.getVideo_url();
            mVideoThumbUrl = mGoodsInfo.getVideo_thumbnail();
        }
        initGoodsPic();

        goods_name_text.setText(mGoodsInfo.getGoods_name());
        category_name.setText(mGoodsInfo.getCategory_name());
        mGoodsCategory = new GoodsCategory(mGoodsInfo.getCid(), mGoodsInfo.getCategory_name());


        // A brand id of 0 marks a typed-in brand. Its name goes to the other-brand field and brand
        // stays null, which hides the cancel action and sends "0" as the brand id at submit.
        if (mGoodsInfo.getBrand_id() == 0) {
            goods_other_brand_code.setText(mGoodsInfo.getBrand_name());
        } else {
            goods_brand_code.setText(mGoodsInfo.getBrand_name());
            brand = new GoodsBrand(mGoodsInfo.getBrand_id() + "", mGoodsInfo.getBrand_name());
        }
        showBrandSelectStatus();

        initGoodsSpec();

        // Uses the same three conditions as initGoodsSpec, so the tip reads edited only when the
        // spec lists were actually built.
        boolean isEditSpec = false;
        if (mGoodsInfo.getIs_spec() == 1 && mGoodsInfo.getSpec_info() != null && mGoodsInfo.getSpec_info().size() > 0) {
            isEditSpec = true;
        }
        showSpecEditStatus(isEditSpec);

        input_price_text.setText(mGoodsInfo.getPrice());
        input_shipfee_text.setText(mGoodsInfo.getFreight());

        initGoodsArea();

        goodsUnit = mGoodsInfo.getUnit();
        goods_unit_input.setText(goodsUnit);
        // The package number and stock are integers in GoodsInfo. They are turned into strings so
        // that checkInput can read them back as text like the other inputs.
        packageNum = mGoodsInfo.getPacket_num() + "";
        package_num_text.setText(packageNum);

        mRespNum = mGoodsInfo.getStock() + "";
        mRespNumText.setText(mRespNum);

        packageUnit = mGoodsInfo.getPacket_unit();
        package_unit_text.setText(packageUnit);
        goods_buy_start_text.setText(mGoodsInfo.getMin_sellnum() + "");
        goods_buy_step_text.setText(mGoodsInfo.getIncrease() + "");

        // Car styles and the description are restored last; mContent is kept so that submit and
        // the description editor start from the stored text.
        initCarStyle();

        mContent = mGoodsInfo.getGoods_content();

        showDescEditStatus(mContent);
    }

    /**
     * With at least one picture the large empty-state uploader is hidden and the smaller one below
     * the banner is shown; with none it is the other way round.
     */
    private void toggleHasPicStatus(boolean hasPic) {
        upload_img_container.setVisibility(hasPic ? View.GONE : View.VISIBLE);
        upload_img_container_buttom.setVisibility(hasPic ? View.VISIBLE : View.GONE);
    }

    /**
     * Flattens each spec entry into three views: a main option, a deputy option and a price keyed
     * "spec1_value-spec2_value". Main and deputy options are deduplicated by spec id, while every
     * entry adds one price. For example, entries for (red,S), (red,M) and (blue,S) give two main
     * options, two deputy options and three prices.
     */
    private void initGoodsSpec() {
        if (mGoodsInfo.getIs_spec() == 1 && mGoodsInfo.getSpec_info() != null && mGoodsInfo.getSpec_info().size() > 0) {
            main_text = mGoodsInfo.getSpec_name1();
            deputy_text = mGoodsInfo.getSpec_name2();
            main_list = new ArrayList<>();
            deputy_list = new ArrayList<>();
            nest_list = new ArrayList<>();
            for (int i = 0; i < mGoodsInfo.getSpec_info().size(); i++) {
                GoodsSpecInfo info = mGoodsInfo.getSpec_info().get(i);

                EditSpecInfo info1 = new EditSpecInfo(info.getSpec1(), info.getSpec_img(), info.getSpec1_value());
                EditSpecInfo info2 = new EditSpecInfo(info.getSpec2(), info.getSpec2_value());
                EditSpecInfo info3 = new EditSpecInfo(info.getSpec1_value() + "-" + info.getSpec2_value(), info.getPrice());

                if (!isMainListHas(info1)) {
                    main_list.add(info1);
                }
                if (!isDeputyListHas(info2)) {
                    deputy_list.add(info2);
                }

                nest_list.add(info3);
            }
        }
    }

    /**
     * Linear scan with ==; a match on spec id means this main option is already listed.
     */
    private boolean isMainListHas(EditSpecInfo info) {
        for (int i = 0; i < main_list.size(); i++) {
            EditSpecInfo myInfo = main_list.get(i);
            if (myInfo.getSpec_id() == info.getSpec_id()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDeputyListHas(EditSpecInfo info) {
        for (int i = 0; i < deputy_list.size(); i++) {
            EditSpecInfo myInfo = deputy_list.get(i);
            if (myInfo.getSpec_id() == info.getSpec_id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loaded car ids are turned into strings because the CarBrand, series and style beans take
     * strings; submitData parses them back with Integer.parseInt.
     */
    private void initCarStyle() {
        items = new ArrayList<>();
        for (int i = 0; i < mGoodsInfo.getCarstyles_arr().size(); i++) {
            GoodsInfo.CarstylesArr arr = mGoodsInfo.getCarstyles_arr().get(i);

            CarBrand brand = new CarBrand(arr.carbrand_id + "", arr.carbrand_name);
            CarSeriesResponse.CarSeriesInfo info = new CarSeriesResponse.CarSeriesInfo(arr.carseries_id + "", arr.carbrand_id + "",
                    arr.carseries_name);
            CarStylesResponse.CarStyleInfo info1 = new CarStylesResponse.CarStyleInfo(arr.carstyle_id + "",
                    arr.carbrand_id + "", arr.carseries_id + "", arr.carstyle_name);

            items.add(new CarStyleItem(brand, info, info1));
        }
        showCarTypeStatus();
    }

    /**
     * Only the city ids are kept; that is all checkInput reads when building citys.
     */
    private void initGoodsArea() {
        area_have = new ArrayList<>();
        for (int i = 0; i < mGoodsInfo.getCity_infos().size(); i++) {
            area_have.add(new AreaListInfo(mGoodsInfo.getCity_infos().get(i).city_id));
        }
        showAreaSelectStatus();
    }

    private void showSpecEditStatus(boolean isSpec) {
        specification_tip_text.setText(isSpec ? "已编辑" : "未编辑");
    }

    private void submitData() {

        if (checkInput()) {
            // the first entry is the video thumbnail when a video is attached
            String[] pic = new String[mIsAddVideo ? pics.size() - 1 : pics.size()];
            for (int i = 0; i < pics.size(); i++) {
                if (i == 0 && mIsAddVideo)
                    continue;
                pic[mIsAddVideo ? i - 1 : i] = pics.get(i);
            }

            // Each car item becomes one JSON string of three integer ids, and any missing part is
            // sent as 0. With no items an empty array is sent.
            String[] carWhole = {};
            if (items != null && items.size() > 0) {
                carWhole = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    CarStyleItem info = items.get(i);

                    CarBrand carBrandInfo = info.getCarBrandInfo();
                    CarSeriesResponse.CarSeriesInfo carSeriesInfo = info.getCarSeriesInfo();
                    CarStylesResponse.CarStyleInfo carStyleInfo = info.getCarStyleInfo();

                    String brand_id = carBrandInfo == null ? "0" : carBrandInfo.getId();
                    String series_id = carSeriesInfo == null ? "0" : carSeriesInfo.getId();
                    String carstyle_id = carStyleInfo == null ? "0" : carStyleInfo.getId();
                    CarItem carItem = new CarItem(Integer.parseInt(brand_id), Integer.parseInt(series_id), Integer.parseInt(carstyle_id));
                    carWhole[i] = new Gson().toJson(carItem);
                }
            }

            String buyStartNum = goods_buy_start_text.getText().toString().trim();
            String buyStepNum = goods_buy_step_text.getText().toString().trim();

            GoodsSpec spec = new GoodsSpec();
            GoodsSpec.SpecInfo specInfo1 = new GoodsSpec.SpecInfo();
            GoodsSpec.SpecInfo specInfo2 = new GoodsSpec.SpecInfo();

            List<GoodsSpec.SpecOption> optionsList = new ArrayList<>();
            List<GoodsSpec.SpecOption> optionsList1 = new ArrayList<>();
            List<String> priceList = new ArrayList<>();
            if (main_list != null && main_list.size() > 0) {
                // A last main entry whose name equals this literal is removed from main_list
                // itself before the options are built, so it is also gone from the lists later
                // passed to the spec screen.
                EditSpecInfo lastInfo1 = main_list.get(main_list.size() - 1);
                if ("自定义".equals(lastInfo1.getSpecName())) {
                    main_list.remove(lastInfo1);
                }
                for (int i = 0; i < main_list.size(); i++) {
                    EditSpecInfo info1 = main_list.get(i);
                    GoodsSpec.SpecOption specOption = new GoodsSpec.SpecOption(info1.getSpec_id() + "", info1.getSpecName(), info1.getSpecImg());
                    optionsList.add(specOption);
                }
            }
            specInfo1.setSpec_name(main_text);
            specInfo1.setSpec_option(optionsList);
            spec.setSpec1_info(specInfo1);

            if (deputy_list != null && deputy_list.size() > 0) {
                // Same trailing-entry rule for the deputy list. Its options carry no image, unlike
                // the main options.
                EditSpecInfo lastInfo = deputy_list.get(deputy_list.size() - 1);
                if (lastInfo.getSpecName().equals("自定义")) {
                    deputy_list.remove(lastInfo);
                }
                for (int i = 0; i < deputy_list.size(); i++) {
                    EditSpecInfo info = deputy_list.get(i);
                    GoodsSpec.SpecOption specOption = new GoodsSpec.SpecOption(info.getSpec_id(), info.getSpecName());
                    optionsList1.add(specOption);
                }
            }
            specInfo2.setSpec_name(deputy_text);
            specInfo2.setSpec_option(optionsList1);
            spec.setSpec2_info(specInfo2);

            // Prices are sent in nest_list order, so the server pairs them with the option lists
            // by position.
            if (nest_list != null && nest_list.size() > 0) {
                for (int i = 0; i < nest_list.size(); i++) {
                    priceList.add(nest_list.get(i).getPrice());
                }
            }
            spec.setPrice_list(priceList);

            // An empty goods id creates a new listing and the existing id edits it. The brand id
            // is "0" when nothing was picked, and mInputBrand carries any typed brand.
            ApiClient.getGoodsApi().addGoods(getToken(), mGoodsInfo == null ? "" : mGoodsInfo.getId() + ""
                    , pic, goodsName, mContent == null ? "" : mContent, mGoodsCategory.getId(),
                    brand == null ? "0" : brand.getId(), mInputBrand, citys, goodsUnit, packageNum, mRespNum, packageUnit,
                    carWhole, shipingFee, price, buyStartNum, buyStepNum, new Gson().toJson(spec), mVideoUrl, mVideoThumbUrl,
                    new ApiCallback<Void>() {
                        @Override
                        public void onApiSuccess(Void data) {
                            // The screen closes only on API success; on failure it stays open with
                            // every input intact.
                            ToastUtil.show(mGoodsInfo == null ? "新建商品成功" : "编辑成功");
                            finish();
                        }
                    });
        }
    }


    /**
     * Checks run in form order; the first failure shows its message and returns false, so the user
     * sees one error at a time.
     */
    private boolean checkInput() {
        if (pics == null || pics.size() == 0) {
            showToastError(getResources().getString(
                    R.string.please_upload_a_photo_at_least));
            return false;
        }

        // With a video attached, a single entry in pics is only the thumbnail, which does not
        // count as a photo.
        if (mIsAddVideo) {
            if (pics.size() == 1) {
                showToastError(getResources().getString(
                        R.string.please_upload_a_photo_at_least));
                return false;
            }
        }

        goodsName = goods_name_text.getText().toString().trim();
        if (TextUtils.isEmpty(goodsName)) {
            showToastError(getResources().getString(
                    R.string.please_input_goods_title));
            return false;
        }
        String cate = category_name.getText().toString().trim();
        if (TextUtils.isEmpty(cate)) {
            showToastError(getResources().getString(
                    R.string.please_select_corresponding_category));
            return false;
        }

        String brandName = goods_brand_code.getText().toString().trim();
        mInputBrand = goods_other_brand_code.getText().toString().trim();
        // Either a picked brand name or a typed one is enough; both empty fails.
        if (TextUtils.isEmpty(brandName) && TextUtils.isEmpty(mInputBrand)) {
            showToastError("请选择或输入商品品牌");
            return false;
        }

        price = input_price_text.getText().toString().trim();
        // A price is required only when no main spec name is set, because spec prices come from
        // nest_list instead.
        if (TextUtils.isEmpty(main_text) && TextUtils.isEmpty(price)) {
            showToastError(getResources().getString(
                    R.string.please_intpu_price_info));
            return false;
        }
        shipingFee = input_shipfee_text.getText().toString().trim();
        if (TextUtils.isEmpty(shipingFee)) {
            showToastError(getResources().getString(
                    R.string.please_enter_freight));
            return false;
        }

        goodsUnit = goods_unit_input.getText().toString().trim();
        if (TextUtils.isEmpty(goodsUnit)) {
            showToastError(getResources().getString(
                    R.string.please_input_goods_unit));
            return false;
        }

        packageNum = package_num_text.getText().toString().trim();
        if (TextUtils.isEmpty(packageNum)) {
            showToastError(getResources().getString(
                    R.string.please_input_package_num));
            return false;
        }

        packageUnit = package_unit_text.getText().toString().trim();
        if (TextUtils.isEmpty(packageUnit)) {
            showToastError(getResources().getString(
                    R.string.please_input_package_unit));
            return false;
        }

        mRespNum = mRespNumText.getText().toString().trim();
        if (TextUtils.isEmpty(mRespNum)) {
            showToastError("请输入商品库存");
            return false;
        }

        // citys is rebuilt on every check, so areas removed since the last submit are not sent.
        if (area_have == null || area_have.size() < 1) {
            citys = new String[]{};
            showToastError("请选择售卖区域");
            return false;
        } else {
            citys = new String[area_have.size()];
            for (int i = 0; i < area_have.size(); i++) {
                citys[i] = area_have.get(i).getId() + "";
            }
        }

        return true;
    }

    public void chooseImages() {
        new AlertView.Builder().setContext(this).setTitle("上传商品照片/视频")
                .setMessage("可上传10s以内短视频").setStyle(AlertView.Style.ActionSheet)
                .setOthers(new String[]{"上传照片", "上传视频"})
                .setCancelText("取消").setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Item 0 picks photos and item 1 picks a video; the cancel text is not a listed
                // item and does nothing here.
                if (position == 0) {
                    // The limit is nine photos, and the thumbnail does not count against it. For
                    // example, pics [thumb, a, b, c] with a video gives 9 - 4 + 1 = 6 more photos
                    // allowed.
                    int size = 9 - pics.size() + (mIsAddVideo ? 1 : 0);
                    if (size <= 0) {
                        showToastError("已达到最大选择数量");
                        return;
                    }
                    BaseUtils.selectPicture(UpLoadGoodsActivity.this, size, 1, 1);
                } else if (position == 1) {
                    BaseUtils.selectVideo(UpLoadGoodsActivity.this);
                }
            }
        }).build().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These result codes are checked whatever the request code, which lets the category, spec
        // and car type screens all be started with request code 100.
        if (resultCode == 1000) {
            String cate = data.getStringExtra("category");
            mGoodsCategory = (GoodsCategory) data.getSerializableExtra("subCategory");
            category_name.setText(cate);
        }

        if (resultCode == 2000) {
            brand = (GoodsBrand) data.getSerializableExtra("brand");
            goods_brand_code.setText(brand.getName());
            showBrandSelectStatus();
        }

        // The tip switches to edited only when main_list has more than one entry; otherwise it
        // keeps its previous text.
        if (resultCode == 10000) {
            main_list = (ArrayList<EditSpecInfo>) data.getSerializableExtra("main_list");
            deputy_list = (ArrayList<EditSpecInfo>) data.getSerializableExtra("deputy_list");
            nest_list = (ArrayList<EditSpecInfo>) data.getSerializableExtra("nest_list");
            main_text = data.getStringExtra("main_text");
            deputy_text = data.getStringExtra("deputy_text");
            if (main_list != null && main_list.size() > 1) {
                specification_tip_text.setText(getResources().getString(R.string.edited));
            }
        }

        if (resultCode == 3000) {
            items = (ArrayList<CarStyleItem>) data.getSerializableExtra("items");
            showCarTypeStatus();
        }

        if (resultCode == 4000) {
            area_have = (ArrayList<AreaListInfo>) data.getSerializableExtra("area_have");
            showAreaSelectStatus();
        }

        // RESULT_OK is -1, so it never collides with the positive custom result codes above; the
        // request codes below are acted on only on a normal OK result.
        if (RESULT_OK == resultCode) {
            if (requestCode == 4096) {
                // Shows progress and hands the paths to the image upload, whose fileCallback
                // appends the returned URLs and hides progress again.
                List<String> mSelectPath = BaseUtils.getImagePath(data);
                showProgress();
                UploadFileApi.uploadImage(mSelectPath, fileCallback);
            } else if (requestCode == 2457) {
                List<String> mSelectPath = BaseUtils.getImagePath(data);
                // The thumbnail and the video upload run in parallel. The thumbnail lands at
                // pics[0] only once both uploads finish. A video already attached is dropped first.
                if (mSelectPath.size() > 0) {
                    String video = mSelectPath.get(0);
                    if (video != null) {
                        if (mIsAddVideo) {
                            pics.remove(0);
                            initGoodsPic();
                        }
                        mIsAddVideo = false;
                        mVideoUrl = "";
                        mVideoThumbUrl = "";
                        mVideoUploadFailed = false;
                        getVideoThumb(video);
                        uploadVideo(video);
                    }
                }
            } else if (requestCode == 4117) {
                mContent = data.getStringExtra("desc");
                showDescEditStatus(mContent);
            } else if (requestCode == 4118) {
                // The preview returns only the photo URLs, so the thumbnail is put back at index 0
                // when a video is still attached.
                ArrayList<String> newPics = data.getStringArrayListExtra("pics");

                pics.clear();
                pics.addAll(newPics);

                if (mIsAddVideo) {
                    pics.add(0, mVideoThumbUrl);
                }

                initGoodsPic();
            } else if (requestCode == 4119) {
                mIsAddVideo = false;
                mVideoThumbUrl = "";
                mVideoUrl = "";
                pics.remove(0);
                initGoodsPic();
            }
        }
    }

    private void uploadVideo(final String videoPath) {
        // Progress stays visible until uploadQiniu completes or a failure path below calls
        // showContent.
        showProgress();

        ApiClient.getPublicApi().getQiniuUploadInfo(getToken(), new retrofit.Callback<Result<QiniuUplodaInfo>>() {
            @Override
            public void success(Result<QiniuUplodaInfo> info, Response response) {
                // A fresh upload token is cached under "qiniu" so a later failed token request can
                // reuse it.
                if (info.isOk()) {
                    uploadQiniu(info.getData(), videoPath);
                    ACache.get(UpLoadGoodsActivity.this).put("qiniu", info.getData());
                } else {
                    // fall back to the last cached upload info
                    QiniuUplodaInfo qiniuUploda = (QiniuUplodaInfo) ACache.get(UpLoadGoodsActivity.this).getAsObject("qiniu");
                    if (qiniuUploda != null) {
                        uploadQiniu(qiniuUploda, videoPath);
                    } else {
                        showToastError(info.getMessage());
                        uploadVideoFail();
                        showContent();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                uploadVideoFail();
                showContent();
            }
        });
    }

    /**
     * Clears the video flag and both URLs, and marks the upload failed so a late result is not
     * attached. It does not hide progress; the callers in uploadVideo and uploadQiniu call
     * showContent after it.
     */
    private void uploadVideoFail() {
        showToastError("上传视频错误");
        mVideoUploadFailed = true;
        mIsAddVideo = false;
        mVideoUrl = "";
        if (!TextUtils.isEmpty(mVideoThumbUrl)) {
            mVideoThumbUrl = "";
        }
    }

    private void uploadQiniu(final QiniuUplodaInfo result, final String videoPath) {
        // The storage key is a random UUID plus the source file's extension. For example, a path
        // ending "clip.mp4" gives a key of the form "<uuid>.mp4", and the video URL becomes
        // storageRoot plus that key.
        UploadFileApi.uploadVideoQiniu(videoPath, UUID.randomUUID() + videoPath.substring(videoPath.lastIndexOf(".")),
                result.token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            showToastSuccess("上传成功");
                            mVideoUrl = result.storageRoot + key;
                            attachVideoIfReady();
                        } else {
                            uploadVideoFail();
                        }
                        // Progress is hidden on both outcomes; this is the end of the progress
                        // shown in uploadVideo.
                        showContent();
                        LogKw.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }
                });
    }

    /**
     * On success, records the thumbnail; it is put in front once the video upload also succeeds.
     * An upload error fails the whole video upload.
     */
    private void uploadVideoThumb(final String thumbPath) {
        UploadFileApi.uploadImage(new File(thumbPath), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                uploadVideoFail();
            }

            @Override
            public void onResponse(String response, int id) {
                List<String> urls = UploadFileApi.getUploadResponse(response);
                // With no URL in the response, mVideoThumbUrl stays empty, so attachVideoIfReady
                // never finds both parts and the video is not attached.
                if (urls.size() > 0) {
                    mVideoThumbUrl = urls.get(0);
                    attachVideoIfReady();
                }
            }
        });
    }

    /**
     * Both upload completions call this, and only the second to finish inserts the thumbnail. For
     * example, if the video succeeds first its URL is stored and the call returns; the later
     * thumbnail success then finds both URLs and attaches them.
     */
    private void attachVideoIfReady() {
        // After a failure in either upload, a result that arrives later is thrown away, so a
        // half-finished video is never attached.
        if (mVideoUploadFailed) {
            mVideoUrl = "";
            mVideoThumbUrl = "";
            return;
        }
        if (TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mVideoThumbUrl)) {
            return;
        }
        pics.add(0, mVideoThumbUrl);
        mIsAddVideo = true;
        initGoodsPic();
    }

    private void getVideoThumb(final String videoPath) {
        // Extracting a frame and writing the JPEG run off the UI thread; only the upload start is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                // When no frame can be extracted, no thumbnail upload starts, so
                // attachVideoIfReady is never given a thumbnail URL.
                if (bitmap != null) {
                    // The file is named by the current time in milliseconds plus ".jpg".
                    final String mThumbPath = BitmapUtil.saveBitmap(UpLoadGoodsActivity.this, bitmap, System.currentTimeMillis() + ".jpg", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadVideoThumb(mThumbPath);
                        }
                    });
                }
            }
        }).start();
    }

    private void showCarTypeStatus() {
        if (items == null || items.size() == 0) {
            suit_car_type_text.setText("未选择");
        } else {
            suit_car_type_text.setText("已选" + items.size() + "项");
        }
    }

    private void showAreaSelectStatus() {
        if (area_have == null || area_have.size() <= 0) {
            sale_area_tips.setText("未设置");
        } else {
            sale_area_tips.setText(getResources().getString(R.string.already_setting));
        }
    }

    private void showDescEditStatus(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvEditDetailTip.setText("已编辑");
            mTvEditDetailTip.setTextColor(getResources().getColor(R.color.black_1));
        } else {
            mTvEditDetailTip.setText("未编辑");
            mTvEditDetailTip.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * The cancel action appears only while a brand object is picked; a typed brand leaves it
     * hidden.
     */
    private void showBrandSelectStatus() {
        cancle_select_brand_text.setVisibility(brand == null ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.upload_img_container, R.id.category_layout, R.id.suit_car_type,
            R.id.sales_area_container, R.id.specification_layout, R.id.cancle_select_brand, R.id.brand_container,
            R.id.goods_detail, R.id.package_unit_text, R.id.goods_unit_input, R.id.upload_img_container_buttom})
    @Override
    public void onClick(View view) {
        // Clicks on the upper and lower upload containers both fall through to chooseImages.
        switch (view.getId()) {
            case R.id.upload_img_container:
            case R.id.upload_img_container_buttom:
                chooseImages();
                break;
            case R.id.category_layout:
                Intent intent = new Intent(this, BrandSearchActivity.class);
                // Category and brand both open BrandSearchActivity and differ only in the value
                // passed to setFlags.
                intent.setFlags(1);
                startActivityForResult(intent, 100);
                break;
            case R.id.brand_container:
                Intent intent1 = new Intent(this, BrandSearchActivity.class);
                intent1.setFlags(2);
                startActivityForResult(intent1, 200);
                break;
            case R.id.cancle_select_brand:
                // Clears only the picked brand; any typed brand in the other-brand field is kept.
                brand = null;
                goods_brand_code.setText("");
                showBrandSelectStatus();
                break;
            case R.id.goods_detail:
                EditGoodsDescActivity.start(this, mContent == null ? "" : mContent);
                break;
            case R.id.sales_area_container:
                Intent intent3 = new Intent(this, SalesAreaSettingActivity.class);
                Bundle bundle1 = new Bundle();
                // The current selections are passed to each sub-screen so it opens with them; null
                // lists are passed as they are.
                bundle1.putSerializable("area_have", area_have);
                intent3.putExtras(bundle1);
                startActivityForResult(intent3, 500);
                break;
            case R.id.suit_car_type:
                Intent intent4 = new Intent(this, UpLoadProductStepThreeActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("items", items);
                intent4.putExtras(bundle2);
                startActivityForResult(intent4, 100);
                break;
            case R.id.specification_layout:
                Intent intent5 = new Intent(this, GoodsSpecificationActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("main_list", main_list);
                bundle3.putSerializable("deputy_list", deputy_list);
                bundle3.putSerializable("nest_list", nest_list);
                bundle3.putString("main_text", main_text);
                bundle3.putString("deputy_text", deputy_text);
                intent5.putExtras(bundle3);
                startActivityForResult(intent5, 100);
                break;
            case R.id.goods_unit_input:
                // The unit list is fetched again on every tap. The chosen unit is also copied into
                // the start-quantity and step-quantity tip labels.
                ApiClient.getUserApi().getGoodsUnit(getToken(), new ApiCallback<GoodsUnit>() {
                    @Override
                    public void onApiSuccess(GoodsUnit data) {
                        unitList = (ArrayList<String>) data.getGoods_unit();
                        pickerViewUnit.setPicker(unitList);

                        //设置是否循环滚动
                        pickerViewUnit.setCyclic(false);

                        pickerViewUnit.setSelectOptions(0);
                        //监听确定选择按钮
                        pickerViewUnit.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {
                                goods_unit_input.setText(unitList.get(options1));
                                goods_buy_start_unit_tip.setText(unitList.get(options1));
                                goods_buy_step_unit_tip.setText(unitList.get(options1));
                            }
                        });
                        pickerViewUnit.show();
                    }
                });
                break;
            case R.id.package_unit_text:
                // This branch gets its token from PrefereUtils instead of getToken, and writes the
                // chosen value only to the package unit field.
                ApiClient.getUserApi().getGoodsUnit(PrefereUtils.getInstance().getToken(), new ApiCallback<GoodsUnit>() {
                    @Override
                    public void onApiSuccess(GoodsUnit data) {
                        unitList = (ArrayList<String>) data.getGoods_unit();
                        pickerViewUnit.setPicker(unitList);

                        //设置是否循环滚动
                        pickerViewUnit.setCyclic(false);

                        pickerViewUnit.setSelectOptions(0);
                        //监听确定选择按钮
                        pickerViewUnit.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {
                                package_unit_text.setText(unitList.get(options1));
                            }
                        });
                        pickerViewUnit.show();
                    }
                });
                break;
        }
    }

    private void finishActivity() {
        // Leaving always goes through this confirmation; only the positive button finishes the
        // activity.
        new CommonAlertWithoutTitleDialog.Builder(UpLoadGoodsActivity.this)
                .setContent(getResources().getString(R.string.upload_back_tip)).setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN and routed to the same confirmation as the title's left
        // action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private StringCallback fileCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            showContent();
            showToastError("上传图片错误");
        }

        @Override
        public void onResponse(String response, int id) {
            // New URLs go on the end of pics, so an attached video's thumbnail stays at index 0.
            showContent();
            List<String> urls = UploadFileApi.getUploadResponse(response);
            pics.addAll(urls);

            initGoodsPic();
        }
    };

    /**
     * Rebuilds the banner from pics each time it is called, so every change to pics must be
     * followed by a call to keep the display in step.
     */
    private void initGoodsPic() {
        toggleHasPicStatus(pics != null && pics.size() > 0);

        convenientBanner.setPages(
                new CBViewHolderCreator<HolderView>() {
                    @Override
                    public HolderView createHolder() {
                        return new HolderView();
                    }
                }, pics)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // With a video, position 0 plays it and the other positions preview photos
                        // shifted by one. For example, banner position 2 opens the preview at
                        // index 1 of the list without the thumbnail.
                        if (mIsAddVideo) {
                            if (position == 0) {
                                VideoPlayerActivity.start(UpLoadGoodsActivity.this, mVideoThumbUrl, mVideoUrl, true);
                            } else {
                                List<String> newPics = new ArrayList<String>(pics);
                                newPics.remove(0);
                                PhotoPreviewActivity.start(UpLoadGoodsActivity.this, (ArrayList<String>) newPics, position - 1, true);
                            }
                        } else {
                            PhotoPreviewActivity.start(UpLoadGoodsActivity.this, (ArrayList<String>) pics, position, true);
                        }
                    }
                }).startTurning(3000);
    }

}
