/*
 * Search screen that passes a flag from the launching screen to the search view and fills the view
 * with hot search terms from the server. initUI reads the flag before initData sends the request
 * with the saved token.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.searchview.Search_View;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.PrefereUtils;

import java.util.List;

public class SearchCommonActivity extends BaseActivity {

    @Bind(R.id.search_layout)
    Search_View search_layout;

    /**
     * Read from the intent extra that start sets; false when the extra is absent.
     */
    boolean isOthers = false;

    public static void start(Context context, boolean isOthers) {
        Intent intent = new Intent(context, SearchCommonActivity.class);
        intent.putExtra("isOthers", isOthers);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_common_activity;
    }

    @Override
    protected void initUI() {
        isOthers = getIntent().getBooleanExtra("isOthers", false);
        search_layout.setIsOthers(isOthers);
    }

    @Override
    protected void initData() {
        ApiClient.getHomeApi().getHotSearch(PrefereUtils.getInstance().getToken(), new ApiCallback<List<String>>() {
            @Override
            public void onApiSuccess(List<String> data) {
                search_layout.setSearchHotData(data);
            }

            // Errors are ignored, so the hot list simply stays unfilled.
            @Override
            public void onApiError(Result result) {

            }
        });
    }
}
