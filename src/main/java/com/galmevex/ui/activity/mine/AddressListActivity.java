/*
 * Shows the signed-in user's delivery addresses in a vertical RecyclerView and opens
 * CreateAddressActivity to add one. initData fetches the list with the user's token. It runs on
 * pull-to-refresh and again on onRestart, so coming back from the create screen reloads the list.
 * Each successful non-null response replaces the adapter, and the stored list decides the flag
 * passed to the create screen.
 */
package com.galmevex.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.AddressInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.AddressListRecycleAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitleBar;
    @Bind(R.id.list_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    PtrClassicFrameLayout mRefreshLayout;

    private View view;
    /**
     * Read from the "is_select" extra in initUI, and false when the activity is opened without it.
     */
    private boolean is_select;
    /**
     * Last list returned by the server; it stays null until the first successful fetch.
     */
    private List<AddressInfo> list;
    private AddressListRecycleAdapter myRecycleAdapter;

    /**
     * Opens the screen for a result with request code 4102, passing is_select as an extra.
     */
    public static void start(Activity activity, boolean is_select) {
        Intent intent = new Intent(activity, AddressListActivity.class);
        intent.putExtra("is_select", is_select);
        activity.startActivityForResult(intent, 4102);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.address_list_activity;
    }

    @Override
    protected void initUI() {
        is_select = getIntent().getBooleanExtra("is_select", false);
        mTitleBar.setLeftTextClickListener(this);
        // The ll_content view is handed to each new adapter.
        view = findViewById(R.id.ll_content);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Pulling down re-runs initData; both the success and the error callback end the refresh
        // animation.
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected void initData() {
        ApiClient.getUserApi().getUserAddressList(getToken(), new ApiCallback<List<AddressInfo>>() {
            @Override
            public void onApiSuccess(List<AddressInfo> domain) {
                // Stopped before the list is checked, so the spinner also ends when the result is
                // null.
                mRefreshLayout.refreshComplete();
                list = domain;
                // A null result keeps the previous adapter. Any other result, empty included,
                // replaces it with a fresh adapter.
                if (list != null) {
                    myRecycleAdapter = new AddressListRecycleAdapter(AddressListActivity.this, list, view);
                    mRecyclerView.setAdapter(myRecycleAdapter);
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // Ends the refresh indicator on failure too; otherwise a pull would keep spinning.
                mRefreshLayout.refreshComplete();
            }
        });
    }

    @OnClick(R.id.create_address_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_address_btn:
                Intent intent = new Intent(this, CreateAddressActivity.class);
                // CreateAddressActivity reads this flag as isDefalt. With no addresses yet (null
                // or size 0) it is 1, otherwise 0. For example, the first address added from an
                // empty list is submitted with isDefalt 1.
                if (list != null && list.size() > 0) {
                    intent.setFlags(0);
                } else {
                    intent.setFlags(1);
                }
                startActivityForResult(intent, 200);
                break;
        }
    }

    /**
     * Exposes the is_select extra read in initUI.
     */
    public boolean isIs_select() {
        return is_select;
    }
}
