/*
 * Turns a LibraryInfoBean into ESC/POS bytes for a 58 mm thermal printer. orderText builds the
 * readable receipt used both by the preview and by printOrder. printOrder resets the printer,
 * sends the logo through raster when one is given, then the GBK text, then feeds and cuts. raster
 * scales the bitmap to MAX_DOTS and packs it one bit per dot using dark.
 */
package com.galmevex.ui.activity.jinxiaocun.bluetootch;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galmevex.enumerate.PayType;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;
import com.galmevex.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A stock-out order as a receipt for a 58 mm ESC/POS printer: the logo, then the order as text
 * (GBK, as these printers read Chinese).
 */
public class PrintUtil {

    /**
     * The widest line, in dots, that raster lets the logo take.
     */
    private static final int MAX_DOTS = 384;
    private static final String LINE = "--------------------------------\n";

    /** The receipt's text, as printed and as the preview shows it. */
    public static String orderText(LibraryInfoBean data) {
        StringBuilder text = new StringBuilder("出库单\n");
        // add_time is in seconds; the long multiplication turns it into milliseconds without int
        // overflow, since 1,500,000,000 × 1000 is beyond the int range.
        text.append("单号: ").append(data.getOrder_sn()).append('\n')
                .append("客户: ").append(data.getCustomer_name()).append('\n')
                .append("时间: ").append(TimeUtil.transformLongTimeFormat(data.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm:ss")).append('\n')
                .append("支付方式: ").append(PayType.getNameById(data.getPay_type())).append('\n')
                .append(LINE);
        if (data.getGoods_list() != null) {
            for (LibraryInfoBean.GoodsListBean goods : data.getGoods_list()) {
                // The line total is num times the unit price: num 3 at "2.5" prints "  3 x ￥2.50 =
                // ￥7.50". Locale.US keeps the decimal point a dot, and a null or non-numeric price
                // makes Double.valueOf throw.
                double price = Double.valueOf(goods.getPrice());
                text.append(goods.getGoods_name()).append('\n')
                        .append(String.format(Locale.US, "  %d x ￥%.2f = ￥%.2f\n", goods.getNum(), price, goods.getNum() * price));
            }
        }
        double goodsAmount = Double.valueOf(data.getGoods_amount());
        double amount = Double.valueOf(data.getAmount());
        // 抹零 is the goods total minus the amount received, so 100.00 and 98.00 print 抹零 ￥2.00; a
        // null note prints as empty.
        text.append(LINE)
                .append(String.format(Locale.US, "商品总价: ￥%.2f\n抹零: ￥%.2f\n实收: ￥%.2f\n", goodsAmount, goodsAmount - amount, amount))
                .append("备注: ").append(data.getNote() == null ? "" : data.getNote()).append('\n');
        return text.toString();
    }

    /** Sends the receipt to a connected printer; false when there is no connection or it breaks. */
    public static boolean printOrder(BluetoothSocket socket, LibraryInfoBean data, Bitmap logo) {
        if (socket == null || data == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{0x1B, 0x40}); // ESC @: reset
            if (logo != null) {
                out.write(raster(logo));
            }
            // GBK encoding can raise UnsupportedEncodingException, which is an IOException, so
            // that case also ends in false.
            out.write(orderText(data).getBytes("GBK"));
            out.write(new byte[]{'\n', '\n', '\n', 0x1D, 0x56, 0x01}); // feed, GS V: cut
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** GS v 0: the bitmap as black and white dots, at most the paper's width. */
    private static byte[] raster(Bitmap logo) {
        // Wider logos are scaled to 384 dots keeping the aspect ratio, so 512×128 becomes 384×96;
        // narrower ones are sent as they are.
        Bitmap bitmap = logo.getWidth() > MAX_DOTS
                ? Bitmap.createScaledBitmap(logo, MAX_DOTS, logo.getHeight() * MAX_DOTS / logo.getWidth(), false) : logo;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bytes per row, rounded up: 384 dots need 48, and a 100-dot row needs 13, with its last 4
        // bits left white.
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write('v');
        out.write('0');
        out.write(0);
        // Width in bytes, then height in rows, each as low byte then high byte.
        out.write(rowBytes % 256);
        out.write(rowBytes / 256);
        out.write(height % 256);
        out.write(height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < rowBytes * 8; x += 8) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    if (x + bit < width && dark(bitmap.getPixel(x + bit, y))) {
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static boolean dark(int pixel) {
        // Pixels that are mostly transparent count as white; others print when their average
        // channel value is below 128.
        return Color.alpha(pixel) > 127 && (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 < 128;
    }
}
