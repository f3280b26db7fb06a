/*
 * Prints an order to the user's saved default Bluetooth printer through one shared instance tied
 * to the latest Activity. `printer` reads the saved printer address, checks that Bluetooth is on
 * and finds the paired device with that address. It then starts a `ConnectBluetoothTask`, which
 * shows a progress dialog, opens a new socket and calls `onConnected` to print. On failure the
 * task shows a toast and clears the saved address.
 */
package com.galmevex.ui.activity.jinxiaocun.bluetootch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galmevex.R;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;
import com.galmevex.util.PrefereUtils;

import java.io.IOException;
import java.util.Set;

public class QuickPrinterUtils {
    private static QuickPrinterUtils sQuickPrinterUtils;

    private Activity mContext;
    private LibraryInfoBean mData;
    private BluetoothDevice mDefaultDivice;
    /**
     * Kept between tasks so the next connection can close the previous socket first.
     */
    private BluetoothSocket mSocket;
    private String mDefaultBtAddress;
    private ProgressDialog mProgressDialog;

    static final int TASK_TYPE_CONNECT = 1;
    static final int TASK_TYPE_PRINT = 2;
    private AsyncTask mConnectTask;

    private QuickPrinterUtils(Activity context) {
        this.mContext = context;
        mDefaultBtAddress = PrefereUtils.getInstance().getDefaultPrinter();
    }

    public static QuickPrinterUtils getInstance(Activity context) {
        // The Activity passed last is kept, as the dialog and toasts need a screen that is alive.
        if (sQuickPrinterUtils == null)
            sQuickPrinterUtils = new QuickPrinterUtils(context);
        else if (sQuickPrinterUtils.mContext != context) {
            sQuickPrinterUtils.mContext = context;
            // Cleared so that `showProgressDialog` builds a new dialog for the new Activity
            // instead of reusing the old one.
            sQuickPrinterUtils.mProgressDialog = null;
        }
        return sQuickPrinterUtils;
    }

    /**
     * 打印之前应该先确定打印机是否有效
     *
     * @return 如果不存在默认的打印机，就回去重新选机打印机，所以返回false
     * <p>如果蓝牙没有打开，或者在已配对设备中找不到默认打印机，就返回false
     * <p>否者返回true
     */
    public boolean printer(LibraryInfoBean data) {
        mData = data;
        // Read again on each call because a failed connection saves an empty address.
        mDefaultBtAddress = PrefereUtils.getInstance().getDefaultPrinter();
        if (TextUtils.isEmpty(mDefaultBtAddress))
            return false;
        if (!BluetoothUtil.isBluetoothOn()) {//蓝牙是否打开
            Toast.makeText(mContext, "请还没有打开蓝牙，请先打开蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Reset so that a device found on an earlier call is not used when the address is no
            // longer among the paired devices.
            mDefaultDivice = null;
            Set<BluetoothDevice> mDevices = BluetoothUtil.getPairedDevices();
            for (BluetoothDevice device : mDevices) {
                if (mDefaultBtAddress.equals(device.getAddress())) {
                    mDefaultDivice = device;
                    break;
                }
            }
            if (mDefaultDivice == null)
                return false;
        }
        // Returning true only means the task has started: the connection and the printing happen
        // later, and any failure is reported by `onPostExecute`.
        mConnectTask = new ConnectBluetoothTask(TASK_TYPE_PRINT).execute(mDefaultDivice);
        return true;
    }

    public void onConnected(BluetoothSocket socket, int taskType) {
        if (taskType == TASK_TYPE_PRINT) {
            // Called from `doInBackground`, so this decode and the printing run on the task's
            // background thread. They finish before `onPostExecute` dismisses the dialog.
            Bitmap b = BitmapFactory.decodeResource(BaseApp.getContext().getResources(), R.mipmap.logo);
            PrintUtil.printOrder(socket, mData, b);
        }
    }

    class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

        int mTaskType;

        public ConnectBluetoothTask(int taskType) {
            this.mTaskType = taskType;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("请稍候...");
            super.onPreExecute();
        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... params) {
            // Any earlier socket is closed before reconnecting. A failed close is only logged, and
            // the new connection is still attempted.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = BluetoothUtil.connectDevice(params[0]);
            onConnected(mSocket, mTaskType);
            return mSocket;
        }

        @Override
        protected void onPostExecute(BluetoothSocket bluetoothSocket) {
            dismissProgressDislog();
            // A null or unconnected socket counts as failure. Saving an empty address makes the
            // next `printer` call return false at the empty-address check.
            if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
                Toast.makeText(mContext, "连接打印机失败", Toast.LENGTH_SHORT).show();
                PrefereUtils.getInstance().saveDefaultPrinter("");
            }
            super.onPostExecute(bluetoothSocket);
        }
    }


    private void showProgressDialog(String message) {
        // Built only once per Activity and reused. It cannot be cancelled, so it stays up until
        // `onPostExecute` dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDislog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
