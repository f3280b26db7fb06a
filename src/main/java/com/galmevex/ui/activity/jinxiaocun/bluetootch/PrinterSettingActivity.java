/*
 * Lets the user pick the receipt printer from the phone's paired Bluetooth devices. onResume
 * rebuilds the list every time the screen shows, keeping mDevices and the shown names in the same
 * order so that a tapped position maps straight to its device. A tap stores that device's address
 * as the default printer, which onResume then marks, and hands the order parsed from the "data"
 * extra to QuickPrinterUtils.
 */
package com.galmevex.ui.activity.jinxiaocun.bluetootch;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;
import com.galmevex.util.PrefereUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; the one tapped becomes the default printer and prints the
 * stock-out order of the "data" extra (its JSON).
 */
public class PrinterSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.tv_bt_state)
    TextView tvBtState;
    @Bind(R.id.lv_devices)
    ListView lvDevices;

    /**
     * In the same order as the adapter's rows; onItemClick indexes it by position.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * Null when the "data" extra is missing or parses to null; a tap then only saves the default
     * printer.
     */
    private LibraryInfoBean mData;

    public static void start(Context context, String json) {
        Intent intent = new Intent(context, PrinterSettingActivity.class);
        intent.putExtra("data", json);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_printer_setting;
    }

    @Override
    protected void initUI() {
        mData = new Gson().fromJson(getIntent().getStringExtra("data"), LibraryInfoBean.class);
        vipCommonTitleBar.setLeftTextClickListener(this);
        lvDevices.setOnItemClickListener(this);
    }

    /** Read again on each return, as Bluetooth may have been turned on or a printer paired meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        mDevices.clear();
        List<String> names = new ArrayList<>();
        if (BluetoothUtil.isBluetoothOn()) {
            String defaultPrinter = PrefereUtils.getInstance().getDefaultPrinter();
            for (BluetoothDevice device : BluetoothUtil.getPairedDevices()) {
                mDevices.add(device);
                // The default is matched by address, so a renamed device keeps its mark.
                names.add(device.getName() + "\n" + device.getAddress()
                        + (device.getAddress().equals(defaultPrinter) ? " (默认)" : ""));
            }
            tvBtState.setText(mDevices.isEmpty() ? "没有已配对的设备，请先在系统设置中配对打印机" : "选择打印机");
        } else {
            // With Bluetooth off, mDevices stays empty and the list is cleared.
            tvBtState.setText("蓝牙未打开，请先打开蓝牙");
        }
        lvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is kept whatever the print call returns.
        PrefereUtils.getInstance().saveDefaultPrinter(mDevices.get(position).getAddress());
        if (mData != null) {
            QuickPrinterUtils.getInstance(this).printer(mData);
        }
    }
}
