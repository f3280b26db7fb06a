/*
 * Carries a statement and its order between screens in a Parcel. writeToParcel and the Parcel
 * constructor must handle the two fields in the same order: the statement first as a Serializable,
 * then the order as a Parcelable.
 */
package com.galmevex.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.galmevex.bean.order.Order;

/**
 * 对账单详情: the statement and its order
 */
public class ShopStatementDetail implements Parcelable {
    private ShopStatement statement_info;
    private Order order_info;

    public ShopStatement getStatement_info() {
        return statement_info;
    }

    public Order getOrder_info() {
        return order_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.statement_info);
        dest.writeParcelable(this.order_info, flags);
    }

    protected ShopStatementDetail(Parcel in) {
        this.statement_info = (ShopStatement) in.readSerializable();
        // The Order class loader lets the Parcel find the class it has to rebuild.
        this.order_info = in.readParcelable(Order.class.getClassLoader());
    }

    /**
     * Parcelable needs this public static CREATOR, which Android uses to rebuild single objects
     * and arrays from a Parcel.
     */
    public static final Creator<ShopStatementDetail> CREATOR = new Creator<ShopStatementDetail>() {
        @Override
        public ShopStatementDetail createFromParcel(Parcel source) {
            return new ShopStatementDetail(source);
        }

        @Override
        public ShopStatementDetail[] newArray(int size) {
            return new ShopStatementDetail[size];
        }
    };
}
