/*
 * Common base for the app's fragments: onAttach stores the Context that the success and error
 * toast helpers draw with, and getToken reads the token through the PrefereUtils singleton.
 */
package com.galmevex.base;

import android.content.Context;
import android.widget.Toast;

import com.galmevex.util.PrefereUtils;

import es.dmoral.toasty.Toasty;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's fragments. Subclasses keep their own (private) init and state-view methods.
 */
public class BaseFragment extends SupportFragment {

    /**
     * Null until onAttach runs, so the toast helpers must not be called before the fragment is
     * attached.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected String getToken() {
        return PrefereUtils.getInstance().getToken();
    }

    protected void showToastSuccess(String msg) {
        Toasty.success(mContext, msg, Toast.LENGTH_SHORT, true).show();
    }

    protected void showToastError(String msg) {
        Toasty.error(mContext, msg, Toast.LENGTH_SHORT, true).show();
    }
}
