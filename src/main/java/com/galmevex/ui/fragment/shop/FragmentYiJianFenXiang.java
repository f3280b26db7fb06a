/*
 * Builds a shop's share link from the arguments, shows it both as a QR image and as text, and
 * routes the three buttons through one click handler. The two share buttons send the link with a
 * title chosen by whether the shop is the user's own. They report the outcome through one shared
 * listener.
 */
package com.galmevex.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.global.AppConfig;
import com.galmevex.share.ShareUtil;
import com.galmevex.util.BaseUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share a shop: its link as a QR code (the scanner on the home screen opens the shop from
 * "#shop_id=") and buttons to send it to WeChat, Moments or the clipboard.
 */
public class FragmentYiJianFenXiang extends BaseFragment implements View.OnClickListener {

    private String mShareUrl;
    private String mTitle;

    public static FragmentYiJianFenXiang newInstance(int shopId, boolean isMy) {
        Bundle bundle = new Bundle();
        bundle.putInt("shop_id", shopId);
        bundle.putBoolean("is_my", isMy);
        FragmentYiJianFenXiang fragment = new FragmentYiJianFenXiang();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For shop 42 this is AppConfig.ENDPOINT followed by "shop#shop_id=42"; the QR image and
        // the text both show this one string.
        mShareUrl = AppConfig.ENDPOINT + "shop#shop_id=" + getArguments().getInt("shop_id");
        mTitle = getArguments().getBoolean("is_my") ? "来逛逛我的店铺" : "推荐一家好店";
        View view = inflater.inflate(R.layout.fragment_yi_jian_fen_xiang, container, false);
        ((ImageView) view.findViewById(R.id.qr_code_img)).setImageBitmap(BaseUtils.generaterQrCodeImage(mShareUrl));
        ((TextView) view.findViewById(R.id.share_url_text)).setText(mShareUrl);
        view.findViewById(R.id.share_wx).setOnClickListener(this);
        view.findViewById(R.id.share_wx_circle).setOnClickListener(this);
        view.findViewById(R.id.copy_link).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the three ids registered in onCreateView reach
        // here.
        switch (v.getId()) {
            case R.id.share_wx:
                ShareUtil.get().shareWx(_mActivity, mTitle, mShareUrl, mShareListener);
                break;
            case R.id.share_wx_circle:
                ShareUtil.get().shareWxCircle(_mActivity, mTitle, mShareUrl, mShareListener);
                break;
            case R.id.copy_link:
                BaseUtils.copyUrl(mContext, mShareUrl);
                break;
        }
    }

    /**
     * Initialised with the instance, before onCreateView runs, so it is set by the time any share
     * button can be tapped.
     */
    private final UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only success and error give feedback; start and cancel stay silent.
            showToastSuccess("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended to the failure text.
            showToastError("分享失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
