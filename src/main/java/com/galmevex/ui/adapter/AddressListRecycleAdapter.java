package com.galmevex.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.bean.user.AddressInfo;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.AddressListActivity;
import com.galmevex.ui.activity.mine.CreateAddressActivity;

import java.util.List;

/**
 * Address rows: in select mode a tap returns the address ("address") to the caller of
 * AddressListActivity; otherwise each row can be made default, edited or deleted.
 */
public class AddressListRecycleAdapter extends RecyclerView.Adapter<AddressListRecycleAdapter.Holder> {

    private final AddressListActivity mActivity;
    private List<AddressInfo> mList;

    /** content: the list screen's content view, as the screen passes it (not needed by the rows). */
    public AddressListRecycleAdapter(AddressListActivity activity, List<AddressInfo> list, View content) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.address_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AddressInfo address = mList.get(position);
        holder.name.setText(address.getConsignee() + "  " + address.getMobile());
        holder.address.setText(address.getProvince_text() + address.getCity_text() + address.getArea_text() + address.getAddress());
        holder.isDefault.setText(address.getIs_default() == 1 ? "默认地址" : "设为默认");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity.isIs_select()) {
                    mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("address", address));
                    mActivity.finish();
                }
            }
        });
        holder.isDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (address.getIs_default() != 1) {
                    ApiClient.getUserApi().setDefault(BaseApp.getToken(), address.getId(), update());
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(new Intent(mActivity, CreateAddressActivity.class)
                        .putExtra("address", address).setFlags(address.getIs_default()), 200);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView.Builder().setContext(mActivity)
                        .setTitle("温馨提示")
                        .setMessage("确定要删除该地址吗？")
                        .setStyle(AlertView.Style.Alert)
                        .setCancelText("取消")
                        .setDestructive("删除")
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == AlertView.CANCELPOSITION) return;
                                ApiClient.getUserApi().delAddress(BaseApp.getToken(), address.getId(), update());
                            }
                        }).build().show();
            }
        });
    }

    /** The server answers delete and set-default with the new list. */
    private ApiCallback<List<AddressInfo>> update() {
        return new ApiCallback<List<AddressInfo>>() {
            @Override
            public void onApiSuccess(List<AddressInfo> data) {
                mList = data;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView isDefault;
        final TextView edit;
        final TextView delete;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            address = (TextView) view.findViewById(R.id.tv_address);
            isDefault = (TextView) view.findViewById(R.id.tv_default);
            edit = (TextView) view.findViewById(R.id.tv_edit);
            delete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }
}
