/*
 * Loads every phone entry from the device contacts into a checkable list and sends the checked
 * entries to the server as new customers. onCreate binds the views and runs the contact query
 * once, which fills mList and only then creates the adapter. The adapter's mChecked flags are
 * indexed the same way as mList, and toJsonArray relies on that to pick the selected entries.
 * Tapping the guide text runs batchAddCustomer, which closes the screen after a successful upload.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.CommonBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.BookBean;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.ui.adapter.BookAdapter;
import com.galmevex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description:    通讯录
 */
public class BookActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar toolbar;
    @Bind(R.id.recyclerview)
    ListView recyclerview;
    @Bind(R.id.tv_book_guide)
    TextView tvBookGuide;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    private BookAdapter mAdapter;
    private List<BookBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        ButterKnife.bind(this);
        toolbar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list must exist before the query below appends to it.
        mList = new ArrayList<>();
        queryContactPhoneNumber();
    }

    @OnClick({R.id.tv_book_guide, R.id.ll_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_book_guide:
                batchAddCustomer();
                break;
            case R.id.ll_content:
                break;
        }
    }


    /**
     * Builds one BookBean per phone row, not per contact, so a contact with two numbers appears
     * twice; for phone rows data1 holds the number and display_name the contact's name.
     */
    private void queryContactPhoneNumber() {

        // 1.获取内容解析者
        ContentResolver resolver = getContentResolver();
        // 3.生命要查询的字段
        String[] projection = new String[]{"display_name", "data1"};
        // 4.开始查询
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        // Walks the rows by absolute position, so every row from 0 to getCount() - 1 is read
        // exactly once.
        for (int x = 0; x < cursor.getCount(); x++) {
            cursor.moveToPosition(x);
            int displayName_index = cursor.getColumnIndex("display_name");
            int data1_index = cursor.getColumnIndex("data1");
            // 6.获取内容
            String displayName = cursor.getString(displayName_index);
            String phoneNumber = cursor.getString(data1_index);
            BookBean b = new BookBean();
            b.setName(displayName);
            b.setPhone(phoneNumber);
            mList.add(b);
        }
        cursor.close();
        // The adapter is created only after the list is complete, so it shows all contacts from
        // the start.
        mAdapter = new BookAdapter(this, mList);
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Keeps only entries whose mChecked flag is true, in list order; for example, flags [true,
     * false, true] select mList entries 0 and 2, which MyUtils.toArrayForEditOrder then turns into
     * strings.
     */
    private String[] toJsonArray() {
        List<BookBean> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.mChecked.size(); i++) {
            if (mAdapter.mChecked.get(i)) {
                list.add(mList.get(i));
            }
        }
        return MyUtils.toArrayForEditOrder(list);
    }

    private void batchAddCustomer() {
        String[] infos = toJsonArray();
        // With nothing checked, a prompt to choose contacts appears and no request is sent.
        if (infos==null||infos.length==0){
            ToastUtil.show("请选择联系人");
            return;
        }
        // The request carries the session token and the selected entries; the observer shows a
        // loading message, and only the success path is handled here, with a toast and closing the
        // screen.
        RetrofitClient.getInstance().createApi().batchAddCustomer(BaseApp.getToken(),infos).compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(this,"导入中") {
                    @Override
                    protected void onHandleSuccess(CommonBean commonBean) {
                        ToastUtil.show("导入成功");
                        BookActivity.this.finish();
                    }
                });
    }
}
