/*
 * Collects four photos for the last add-card step, uploads them and submits the card data gathered
 * by the earlier steps. Each add button stores its slot in mSelectPos and opens an album or camera
 * sheet. The picked path returns in onActivityResult, is saved into mImgPath at that slot and is
 * previewed by showImage. The next button checks that all slots are filled and uploads the paths
 * in slot order. It then merges the returned server paths and the token into the map passed in by
 * start, calls addBank, and on success posts a sticky UIEvent and finishes.
 */
package com.galmevex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.util.BaseUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行卡验证页面
 */

public class WalletAddCardStepThreeActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.id_card_frond)
    ImageView mIdCardFrond;
    @Bind(R.id.id_card_end)
    ImageView mIdCardEnd;
    @Bind(R.id.id_card_hold)
    ImageView mIdCardHold;
    @Bind(R.id.bank_front)
    ImageView mBankFront;

    /**
     * Holds the form fields from the previous step, read from the intent. This step adds the
     * picture keys and the token to the same map before sending it.
     */
    private HashMap<String, String> mMap;
    // 图片路径 0 身份证正面,1 身份证背面,2 手持身份证,3 银行卡
    private String[] mImgPath = new String[4];
    /**
     * Holds the slot whose picture is being chosen. It is set before the picker opens and read
     * when the result returns, so only one pick can be pending at a time.
     */
    private int mSelectPos;

    /**
     * The map travels as a Serializable extra under "data", and initUI reads it back with the same
     * key. Any replacement map type must therefore stay serializable.
     */
    public static void start(Context context, HashMap<String, String> map) {
        Intent intent = new Intent(context, WalletAddCardStepThreeActivity.class);
        intent.putExtra("data", map);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_add_card_step_three_activity;
    }

    @Override
    protected void initUI() {
        // This is an unchecked cast, so the activity must be opened through start for mMap to be
        // the HashMap that commitRequest writes into.
        mMap = (HashMap<String, String>) getIntent().getSerializableExtra("data");
    }

    @OnClick({R.id.id_card_frond_add, R.id.id_card_end_add, R.id.id_card_hold_add, R.id.bank_front_add,
            R.id.btn_next})
    public void onViewClicked(View view) {
        // Each add button maps to a fixed slot from 0 to 3. showImage uses the same numbering to
        // choose the preview view.
        switch (view.getId()) {
            case R.id.id_card_frond_add:
                selectorImage(0);
                break;
            case R.id.id_card_end_add:
                selectorImage(1);
                break;
            case R.id.id_card_hold_add:
                selectorImage(2);
                break;
            case R.id.bank_front_add:
                selectorImage(3);
                break;
            case R.id.btn_next:
                // Slots are checked in order from 0 to 3, and the first empty one stops the submit
                // with its own toast. The user is therefore told about one missing photo at a
                // time.
                if (mImgPath[0] == null) {
                    showToastError("请上传身份证正面照片");
                    return;
                }
                if (mImgPath[1] == null) {
                    showToastError("请上传身份证背面照片");
                    return;
                }
                if (mImgPath[2] == null) {
                    showToastError("请上传手持身份证正面照片");
                    return;
                }
                if (mImgPath[3] == null) {
                    showToastError("请上传银行卡照片");
                    return;
                }
                // Arrays.asList keeps the slot order. commitRequest reads the returned paths back
                // by index in that same order.
                uploadFile(Arrays.asList(mImgPath));
                break;
        }
    }

    private void uploadFile(List<String> list) {
        showProgress();
        UploadFileApi.uploadImage(list, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // getUploadResponse turns the response body into the list of stored paths that
                // commitRequest checks and maps.
                List<String> pathList = UploadFileApi.getUploadResponse(response);
                commitRequest(pathList);
            }
        });
    }

    private void commitRequest(List<String> pathList) {
        // Fewer than four returned paths means nothing is submitted. When more than four come
        // back, only the first four are used.
        if (pathList.size() < 4) {
            showToastError("上传图片出错！请检查网络");
            return;
        }
        // Indexes 0 to 3 go to idcard_pic1, idcard_pic2, idcard_pic3 and bankcard_pic, following
        // the slot order of mImgPath.
        mMap.put("idcard_pic1", pathList.get(0));
        mMap.put("idcard_pic2", pathList.get(1));
        mMap.put("idcard_pic3", pathList.get(2));
        mMap.put("bankcard_pic", pathList.get(3));
        mMap.put("token", getToken());
        ApiClient.getUserApi().addBank(mMap, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void aVoid) {
                showContent();
                // WalletAddCardStepTwoActivity finishes when it receives a UIEvent with flag 1092,
                // so this posting closes both steps. Because the post is sticky, a subscriber that
                // registers later still receives it.
                EventBus.getDefault().postSticky(new UIEvent(1092));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the slot and its preview
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            // Both request codes are handled the same way: the first path from
            // BaseUtils.getImagePath is stored in the slot recorded by selectorImage.
            if (requestCode == 4096) {
                List<String> pathList = BaseUtils.getImagePath(data);
                mImgPath[mSelectPos] = pathList.get(0);
            } else if (requestCode == 4097) {
                List<String> pathList = BaseUtils.getImagePath(data);
                mImgPath[mSelectPos] = pathList.get(0);
            }
            showImage();
        }
    }

    private void showImage() {
        ImageView imageView;
        // The case chosen here matches the numbering in onViewClicked. The default branch only
        // affects which view shows the image.
        switch (mSelectPos) {
            case 0:
                imageView = mIdCardFrond;
                break;
            case 1:
                imageView = mIdCardEnd;
                break;
            case 2:
                imageView = mIdCardHold;
                break;
            case 3:
                imageView = mBankFront;
                break;
            default:
                imageView = mIdCardFrond;
                break;
        }
        // The preview loads directly from the local file path through a file Uri.
        Uri uri = Uri.fromFile(new File(mImgPath[mSelectPos]));
        imageView.setImageURI(uri);
    }

    /**
     * 选择器，弹出从相机拍摄和从相册选择，添加一张图
     */
    private void selectorImage(int pos) {
        // The slot is stored before the dialog opens, because onActivityResult reads it only after
        // the album or camera returns.
        mSelectPos = pos;
        new AlertView.Builder()
                .setContext(this)
                .setTitle("添加门店照片")
                .setMessage("选择方式")
                .setStyle(AlertView.Style.ActionSheet)
                .setOthers(new String[]{"相册", "拍照"})
                .setCancelText("取消")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Item 0 is the first entry of setOthers and opens the album picker. Item
                        // 1 is the second entry and launches the camera. Cancel does neither, so
                        // the slot stays as it was.
                        if (position == 0) {
                            BaseUtils.selectPicture(WalletAddCardStepThreeActivity.this, 1, null);
                        } else if (position == 1) {
                            BaseUtils.launchCamera(WalletAddCardStepThreeActivity.this, true);
                        }
                    }
                })
                .build()
                .show();
    }
}
