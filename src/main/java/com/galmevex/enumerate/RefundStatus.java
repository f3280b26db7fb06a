package com.galmevex.enumerate;

/**
 * status of a refund (RefundInfo).
 */
public enum RefundStatus {
    REFUND_GOODS("1"),//申请退货, 待卖家同意
    AGREE_GOODS("2"),//卖家同意退货, 待买家寄回
    REFUND_MONEY("3"),//待卖家退款
    RETURN_FINISH("4"),//退款完成
    REJECT_MONEY("5"),//卖家拒绝退款
    REJECT_GOODS("6");//卖家拒绝退货

    private String nStatusValue;

    private RefundStatus(String value) {
        this.nStatusValue = value;
    }

    public String getValue() {
        return nStatusValue;
    }
}
