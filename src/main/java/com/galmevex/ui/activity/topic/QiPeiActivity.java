package com.galmevex.ui.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.ui.fragment.qipei.QiPeiFragment;

/**
 * Holds the topic page (QiPeiFragment), which draws its own title bar.
 */
public class QiPeiActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QiPeiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (findFragment(QiPeiFragment.class) == null) {
            loadRootFragment(R.id.fragment_container, QiPeiFragment.newInstance());
        }
    }
}
