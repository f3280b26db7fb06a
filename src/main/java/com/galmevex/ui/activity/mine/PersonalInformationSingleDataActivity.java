/*
 * Edits one text value, either the nickname or the real name, and saves it to the server. start
 * passes the type, the current value and a request code; onCreate then binds the views, fills the
 * field and title from those extras and wires the listeners. On a successful save, both types
 * return result 1000 with the trimmed text under the nickname extra. The activity then posts a
 * sticky UIEvent and finishes, so the caller can update its label.
 */
package com.galmevex.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiClient;
import com.galmevex.util.PrefereUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalInformationSingleDataActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.single_data_edit_text)
    EditText single_data_edit_text;
    @Bind(R.id.single_data_delete)
    LinearLayout single_data_delete;
    @Bind(R.id.single_data_save_btn)
    Button single_data_save_btn;

    /**
     * Read from the type extra; it decides both the title and which API call saveNickName makes.
     */
    private int modifyType;
    public static final int ModifyNick = 0;
    public static final int ModifyName = 1;

    /**
     * The nickname extra carries the starting text for either type; the request code comes back
     * unchanged to the caller's onActivityResult.
     */
    public static void start(Activity activity, int type, String nickname, int requestCode) {
        Intent intent = new Intent(activity, PersonalInformationSingleDataActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("nickname", nickname);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_single_data_acticity);
        // Binding must follow setContentView so the ids can be found, and must come before
        // initData uses the fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The watcher is attached after initData has filled the field, so the prefilled text does
        // not change the delete button's visibility; only later edits do.
        single_data_edit_text.addTextChangedListener(textWatch);
        single_data_delete.setOnClickListener(this);
        single_data_save_btn.setOnClickListener(this);
    }

    TextWatcher textWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear button while there is any text and hides it once the field is empty.
            if (s.toString().length() > 0) {
                single_data_delete.setVisibility(View.VISIBLE);
            } else {
                single_data_delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void initData() {
        // A missing type extra falls back to ModifyNick; any value other than the two constants
        // keeps the layout's own title.
        modifyType = getIntent().getIntExtra("type", ModifyNick);
        single_data_edit_text.setText(getIntent().getStringExtra("nickname"));
        if (modifyType == ModifyNick) {
            title.setTitleText(getResources().getString(R.string.nickname));
        } else if (modifyType == ModifyName) {
            title.setTitleText("真实姓名");
        }
    }

    private void initView() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.single_data_delete:
                // Clearing the text also hides this button through the watcher.
                single_data_edit_text.setText("");
                break;
            case R.id.single_data_save_btn:
                saveNickName();
                break;
        }
    }

    private void saveNickName() {
        // The text is trimmed, so input made only of spaces is rejected below as empty.
        final String nickname = single_data_edit_text.getText().toString().trim();
        if (nickname == null || nickname.equals("")) {
            showToastError("输入不能为空");
            return;
        }
        // Each success or failure callback below dismisses this dialog.
        getProgressDialog().show();
        //调用接口修改用户昵称或真实姓名
        if (modifyType == ModifyNick) {
            // Uses the token from PrefereUtils. A non-ok result shows the server message and keeps
            // the page open for another try.
            ApiClient.getUserApi().setUserNickName(PrefereUtils.getInstance().getToken(), nickname, new retrofit.Callback<Result<Void>>() {
                @Override
                public void success(Result<Void> result, Response response) {
                    if (result.isOk()) {
                        Intent intent = new Intent(PersonalInformationSingleDataActivity.this, PersonalInformationActivity.class);
                        intent.putExtra("nickname", nickname);
                        // PersonalInformationActivity checks for code 1000 before it reads the
                        // nickname extra.
                        setResult(1000, intent);
                        EventBus.getDefault().postSticky(new UIEvent(1365));
                        finish();
                    } else {
                        showToastError(result.getMessage());
                    }
                    dismissProgressDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    dismissProgressDialog();
                    showToastError("保存失败，请检查网络");
                }
            });
        } else if (modifyType == ModifyName) {
            // Same flow as the nickname branch. The result still uses the nickname extra, which
            // the caller reads for request 200.
            ApiClient.getUserApi().setUserTrueName(PrefereUtils.getInstance().getToken(), nickname, new retrofit.Callback<Result<Void>>() {
                @Override
                public void success(Result<Void> result, Response response) {
                    if (result.isOk()) {
                        Intent intent = new Intent(PersonalInformationSingleDataActivity.this, PersonalInformationActivity.class);
                        intent.putExtra("nickname", nickname);
                        setResult(1000, intent);
                        EventBus.getDefault().postSticky(new UIEvent(1365));
                        finish();
                    } else {
                        showToastError(result.getMessage());
                    }
                    dismissProgressDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    dismissProgressDialog();
                    showToastError("保存失败，请检查网络");
                }
            });
        }


    }
}
