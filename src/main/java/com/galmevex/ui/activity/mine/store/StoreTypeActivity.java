/*
 * Lets the user pick one shop type from a list sent by the server, then returns it to the calling
 * screen. initData fetches the names, and initFlowLayout turns each one into a clickable tag in
 * the flow layout. changeBg highlights the tapped tag and records its name in currentType. The
 * save button sends that name back as the "currentType" extra and then finishes.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.titlebar)
    CommonTitleBar title;
    @Bind(R.id.save_btn)
    Button save_btn;
    @Bind(R.id.flow_container)
    FlowLayout flow_container;

    /**
     * Type names from the server; tvList gets one tag per name, appended in the same order.
     */
    private List<String> list = new ArrayList<>();
    private List<TextView> tvList = new ArrayList<>();

    /**
     * Null until a tag is tapped, so saving without a choice returns a null extra.
     */
    private String currentType;

    @Override
    protected void initUI() {
        title.setLeftTextClickListener(this);
        save_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ApiClient.getShopApi().getShopType(new ApiCallback<List<String>>() {
            @Override
            public void onApiSuccess(List<String> data) {
                // A null reply leaves the list and the tags untouched.
                if(data==null){
                    return;
                }
                list.clear();
                list.addAll(data);
                initFlowLayout();
            }
        });
    }

    private void initFlowLayout() {
        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.black7_corners3_stroke_bg);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_c));
            textView.setGravity(Gravity.CENTER);
            textView.setText(list.get(i));
            // The name is also stored as the view's tag, so the click handler and changeBg can
            // match views by their text.
            textView.setTag(list.get(i));
            textView.setClickable(true);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBg((String) textView.getTag());
                }
            });

            tvList.add(textView);

            flow_container.addView(textView);
        }
    }

    /*
     *高亮选中的类型标签并记录为当前类型，其余标签恢复默认背景
     */
    private void changeBg(String currentHobby) {
        for (int i = 0; i < tvList.size(); i++) {
            // Tags are matched by text, so the tapped one turns red and all others are reset;
            // every tag with the same text is highlighted.
            if (currentHobby.equals((String) tvList.get(i).getTag())) {
                tvList.get(i).setBackgroundResource(R.drawable.red9_corners4_bg);
                currentType = list.get(i);
            } else {
                tvList.get(i).setBackgroundResource(R.drawable.black7_corners3_stroke_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks other than save, such as the title bar's left text, reach only the base class
        // handler.
        super.onClick(v);
        switch (v.getId()){
            case R.id.save_btn:
                Intent intent=new Intent();
                intent.putExtra("currentType",currentType);
                // Returns result code 2000 with the chosen type, which callers read from the
                // "currentType" extra.
                setResult(2000,intent);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_type_activity_layout;
    }
}
