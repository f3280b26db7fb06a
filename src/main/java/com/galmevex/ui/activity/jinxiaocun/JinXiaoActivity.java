/*
 * Hosts JinXiaoFragment in the content area. About 100 ms after creation it hides the fragment's
 * fake status bar and turns its title bar's left item into a back arrow that finishes this
 * activity. start is the way other screens open it.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.fragment.jinxiao.JinXiaoFragment;

public class JinXiaoActivity extends BaseActivity   {
    public static void start(Context context){
        Intent intent = new Intent(context, JinXiaoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JinXiaoFragment toFragment = new JinXiaoFragment();
        loadRootFragment(android.R.id.content, toFragment);
        // wait for the fragment's view before adjusting its title bar
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment has no view yet when the delay ends, nothing is adjusted. The
                // fragment layout must contain fake_status_bar, but a missing title bar is simply
                // skipped.
                View view = toFragment.getView();
                if(view!=null){
                    view.findViewById(R.id.fake_status_bar).setVisibility(View.GONE);
                    CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.vip_common_title_bar);
                    if(titleBar!=null){
                        titleBar.setLeftImage(R.drawable.ico_back);
                        titleBar.setLeftTextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            }
        }, 100);
    }
}
