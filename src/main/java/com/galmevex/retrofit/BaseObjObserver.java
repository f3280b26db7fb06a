package com.galmevex.retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes a backend reply: code 200 hands the data to onHandleSuccess, any other code or a network
 * error shows its message. A message given to the constructor shows as a progress dialog meanwhile;
 * a refresh layout stops refreshing and a list adapter's load more fails on an error.
 */
public abstract class BaseObjObserver<T> implements Observer<HttpResult<T>> {

    private final Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private BaseQuickAdapter mAdapter;
    private String mMessage;
    private ProgressDialog mDialog;

    public BaseObjObserver(Context context) {
        mContext = context;
    }

    public BaseObjObserver(Context context, String message) {
        mContext = context;
        mMessage = message;
    }

    public BaseObjObserver(Context context, SwipeRefreshLayout refreshLayout) {
        mContext = context;
        mRefreshLayout = refreshLayout;
    }

    public BaseObjObserver(Context context, SwipeRefreshLayout refreshLayout, BaseQuickAdapter adapter) {
        this(context, refreshLayout);
        mAdapter = adapter;
    }

    protected abstract void onHandleSuccess(T t);

    @Override
    public void onSubscribe(Disposable d) {
        if (mMessage != null && mContext != null) {
            mDialog = ProgressDialog.show(mContext, null, mMessage, true, false);
        }
    }

    @Override
    public void onNext(HttpResult<T> result) {
        if (result.code == 200) {
            onHandleSuccess(result.data);
        } else {
            ToastUtil.show(result.message);
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show("网络连接失败，请稍后重试");
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
        onComplete();
    }

    @Override
    public void onComplete() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
