package com.galmevex.ui.activity.jinxiaocun.bluetootch;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;
import com.google.gson.Gson;

/**
 * Shows the receipt of the stock-out order of the "data" extra (its JSON) as it will print; "打印"
 * prints it on the default printer, or opens the printer choice when there is none to use.
 */
public class PrintPreviewActivity extends BaseActivity {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.tv_preview)
    TextView tvPreview;

    private LibraryInfoBean mData;

    public static void start(Context context, String json) {
        Intent intent = new Intent(context, PrintPreviewActivity.class);
        intent.putExtra("data", json);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_preview;
    }

    @Override
    protected void initUI() {
        mData = new Gson().fromJson(getIntent().getStringExtra("data"), LibraryInfoBean.class);
        vipCommonTitleBar.setLeftTextClickListener(this);
        // the order has not loaded yet: nothing to show or print
        if (mData == null) {
            finish();
            return;
        }
        tvPreview.setText(PrintUtil.orderText(mData));
        vipCommonTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!QuickPrinterUtils.getInstance(PrintPreviewActivity.this).printer(mData)) {
                    PrinterSettingActivity.start(PrintPreviewActivity.this, getIntent().getStringExtra("data"));
                }
            }
        });
    }
}
