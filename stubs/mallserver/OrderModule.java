// Part of the backend stand-in (see MallServer): orders, refunds, logistics and balance payments (OrderApi).
package mallserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class OrderModule {

    // OrderStatus values; 6 = a refund was asked ("61" in lists: the refund is still open)
    static final int WAIT_PAY = 0, WAIT_DELIVER = 1, WAIT_DELIVERY = 2, FINISH = 3, CANCEL = 5, REFUND = 6;
    private static final String[] STATUS_TEXT = {"待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
    // RefundStatus values 1..6
    private static final String[] REFUND_TEXT = {"", "待卖家同意退货", "卖家已同意退货，待买家寄回", "待卖家退款", "退款完成",
            "卖家拒绝退款", "卖家拒绝退货"};
    private static final String[] MONEY = {"pay_money", "goods_amount", "delivery_fee", "coupon_money", "integral_reduce"};
    private static final String[] STATISTICS = {"-1", "0", "1", "2", "3", "4", "5", "6", "61", "g0", "u0", "u1"};
    private static final int ANY = 0, BUYER = 1, SHOP = 2;

    private final Store store;
    private final Table orders;
    private final Table refunds;
    private final Table refundLogs;

    OrderModule(MallServer server) {
        store = server.store;
        store.seed("order");
        orders = store.table("order");
        refunds = store.table("refund");
        refundLogs = store.table("refund_log");
        server.on("/api/order/addOrder", this::addOrder);
        server.on("/api/order/getOrderList", req -> list(req, req.str("status", "-1")));
        server.on("/api/order/getRefundingOrder", req -> list(req, "61"));
        server.on("/api/order/getOrderStatistical", this::statistical);
        server.on("/api/order/getOrderInfo", req -> view(store, order(req, ANY)));
        server.on("/api/order/updateOrderStatus", this::updateStatus);
        server.on("/api/order/changeMoney", this::changeMoney);
        server.on("/api/order/deleteOrder", this::delete);
        server.on("/api/order/setRefundStatus", this::setRefundStatus);
        server.on("/api/order/returnLogistic", this::returnLogistic);
        server.onBare("/api/order/addAppeal", this::addAppeal);
        server.on("/api/order/getRefundInfo", this::refundInfo);
        server.on("/api/order/getLogList", this::logList);
        server.on("/api/order/getLogisticsList", req -> store.table("logistics").rows);
        server.on("/api/order/getOrderLogistics", this::tracking);
        server.on("/api/order/payByBalance", this::payByBalance);
    }

    /**
     * {token, goods: JSON [{goods_id, specprice_id, num}] (SpecPriceModel), address_id, remark, coupon_id
     * (a user_coupon row), integral (points), type (OrderType), union_id + is_presell 1/0 (union), cart 1
     * (drop the lines from the cart)} → {order_id, order_sn, price: what is due now}.
     */
    private Object addOrder(Req req) {
        Row user = req.user();
        Row address = store.table("address").get(req.integer("address_id", 0));
        if (address == null || !Table.same(address.get("user_id"), user.id())) {
            throw new ApiError("请选择收货地址");
        }
        List<Row> wanted = MallServer.GSON.fromJson(req.need("goods", "请选择商品"), new TypeToken<List<Row>>() { }.getType());
        boolean union = "1".equals(req.str("type", "0"));
        Row unionGoods = union ? store.table("union_goods").need(req.integer("union_id", 0), "拼单商品不存在") : null;
        if (union && (unionGoods.integer("status") != 1
                || unionGoods.number("expire_time") > 0 && unionGoods.number("expire_time") < Store.now())) {
            throw new ApiError("拼单已结束");
        }
        int shopId = 0;
        double amount = 0, deposit = 0, freight = 0;
        List<Row> lines = new ArrayList<>();
        List<Row> goodsRows = new ArrayList<>();
        for (Row want : wanted) {
            // the app's union lines name the union item as goods_id, as all its union calls do
            int goodsId = union && want.integer("goods_id") == unionGoods.id() ? unionGoods.integer("goods_id") : want.integer("goods_id");
            Row goods = store.table("goods").need(goodsId, "商品不存在");
            int num = want.integer("num");
            if (goods.integer("status") != 1) {
                throw new ApiError(goods.str("goods_name") + " 已下架");
            }
            if (union && goods.id() != unionGoods.integer("goods_id")) {
                throw new ApiError("商品不在拼单中");
            }
            if (shopId != 0 && shopId != goods.integer("shop_id")) {
                throw new ApiError("一次只能提交同一店铺的商品");
            }
            if (num <= 0 || goods.containsKey("stock") && goods.integer("stock") < num) {
                throw new ApiError(goods.str("goods_name") + " 库存不足");
            }
            shopId = goods.integer("shop_id");
            Row spec = spec(goods, want.integer("specprice_id"));
            Row unionPrice = union ? GoodsModule.unionPrice(unionGoods, goods, spec) : null;
            double price = (union ? unionPrice : spec != null ? spec : goods).number("price");
            amount += price * num;
            deposit += union ? unionPrice.number("presell") * num : 0;
            freight = Math.max(freight, goods.number("freight"));
            goodsRows.add(goods);
            lines.add(new Row().with("goods_id", goods.id()).with("union_goods_id", union ? unionGoods.id() : 0)
                    .with("type", union ? "1" : "0").with("goods_name", goods.str("goods_name"))
                    .with("goods_img", goods.str("goods_img")).with("spec1_info", spec == null ? "" : spec.str("spec1_value"))
                    .with("spec2_info", spec == null ? "" : spec.str("spec2_value")).with("goods_price", price)
                    .with("num", num).with("specprice_id", spec == null ? 0 : spec.id()));
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择商品");
        }
        Row shop = store.table("shop").need(shopId, "店铺不存在");
        Row owner = shopOwner(store, shopId);
        Row ownedCoupon = null;
        double couponMoney = 0;
        if (req.integer("coupon_id", 0) > 0) {
            ownedCoupon = store.table("user_coupon").get(req.integer("coupon_id", 0));
            Row coupon = ownedCoupon == null ? null : store.table("coupon").get(ownedCoupon.integer("coupon_id"));
            if (coupon == null || !Table.same(ownedCoupon.get("user_id"), user.id()) || ownedCoupon.integer("status") != 0
                    || coupon.integer("shop_id") != 0 && coupon.integer("shop_id") != shopId
                    || amount < coupon.number("min_money")
                    || coupon.number("expire_time") > 0 && coupon.number("expire_time") < Store.now()) {
                throw new ApiError("优惠券不可用");
            }
            couponMoney = coupon.number("money");
        }
        int integral = req.integer("integral", 0);
        double integralReduce = 0;
        if (integral > 0) {
            double rate = store.config.number("integral_rate");
            if (rate <= 0 || user.integer("score") < integral) {
                throw new ApiError("积分不足");
            }
            integralReduce = round(integral / rate);
        }
        double payMoney = round(Math.max(0, amount + freight - couponMoney - integralReduce));
        // the things asked are all there: now take stock, coupon and points
        for (int i = 0; i < lines.size(); i++) {
            Row goods = goodsRows.get(i);
            int num = lines.get(i).integer("num");
            if (goods.containsKey("stock")) {
                goods.put("stock", goods.integer("stock") - num);
            }
            goods.put("sell_count", goods.integer("sell_count") + num);
            if ("1".equals(req.str("cart"))) {
                int specId = lines.get(i).integer("specprice_id");
                for (Row line : store.table("cart").where(c -> Table.same(c.get("user_id"), user.id())
                        && c.integer("goods_id") == goods.id() && c.integer("specprice_id") == specId)) {
                    store.table("cart").remove(line);
                }
            }
        }
        if (ownedCoupon != null) {
            ownedCoupon.put("status", 1);
        }
        if (integral > 0) {
            ShopModule.integral(store, user, -integral, "订单抵扣");
        }
        Row order = orders.insert(new Row().with("user_id", user.id()).with("type", union ? "1" : "0")
                .with("status", WAIT_PAY).with("pay_status", 0).with("pay_type", "").with("pay_money", payMoney)
                .with("presell", union ? ("1".equals(req.str("is_presell")) ? Math.min(round(deposit), payMoney) : payMoney) : 0)
                .with("paid", 0).with("union_id", union ? unionGoods.id() : 0)
                .with("goods_amount", round(amount)).with("delivery_fee", freight).with("coupon_money", couponMoney)
                .with("integral_reduce", integralReduce).with("integral", integral)
                .with("coupon_id", ownedCoupon == null ? 0 : ownedCoupon.id())
                .with("remark", req.str("remark", "")).with("note", "")
                .with("consignee", address.str("consignee")).with("mobile", address.str("mobile"))
                .with("province_text", address.str("province_text")).with("city_text", address.str("city_text"))
                .with("area_text", address.str("area_text")).with("address", address.str("address"))
                .with("shop_id", shopId).with("shop_name", shop.str("shop_name")).with("shop_user", owner == null ? "" : owner.str("mobile"))
                .with("shop_mobile", shop.str("mobile")).with("user_username", user.str("mobile"))
                .with("user_nickname", user.str("user_nickname")).with("add_time", Store.now())
                .with("user_del", 0).with("shop_del", 0).with("order_goods", lines));
        order.put("order_sn", Store.date(Store.now(), "yyyyMMddHHmmss") + String.format("%04d", order.id()));
        double due = due(order);
        payLog(store, user.id(), union ? "unionorder" : "order", due, order.id(), order.str("order_sn"));
        return new Row().with("order_id", order.id()).with("order_sn", order.str("order_sn")).with("price", Store.money(due));
    }

    /** The spec of specprice_id (0: none) in the goods' spec_info. */
    @SuppressWarnings("unchecked")
    private static Row spec(Row goods, int specId) {
        Object specs = goods.get("spec_info");
        for (Object one : specId > 0 && specs instanceof List ? (List<?>) specs : Collections.emptyList()) {
            Row spec = new Row();
            spec.putAll((Map<String, ?>) one);
            if (spec.id() == specId) {
                return spec;
            }
        }
        if (specId > 0) {
            throw new ApiError("规格不存在");
        }
        return null;
    }

    /** A payment to make: pay_sn is the order_sn for orders (the app pays orders by their order_sn). */
    static Row payLog(Store store, int userId, String payItem, double amount, int refId, String paySn) {
        return store.table("pay_log").insert(new Row().with("pay_sn", paySn).with("user_id", userId).with("pay_item", payItem)
                .with("amount", round(amount)).with("ref_id", refId).with("status", 0).with("add_time", Store.now()));
    }

    /** What the buyer pays next: the deposit of a union order, else the rest of pay_money. */
    private static double due(Row order) {
        boolean deposit = "1".equals(order.str("type")) && order.integer("pay_status") == 0;
        return round((deposit ? order.number("presell") : order.number("pay_money")) - order.number("paid"));
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /** An order as the app reads it (bean/order/Order). */
    @SuppressWarnings("unchecked")
    static Row view(Store store, Row order) {
        Row view = order.copy();
        for (String key : MONEY) {
            view.put(key, Store.money(order.number(key)));
        }
        boolean union = "1".equals(order.str("type"));
        view.put("presell", union ? Store.money(order.number("presell")) : "");
        view.put("is_start", isStart(store, order));
        int status = order.integer("status");
        Row refund = store.table("refund").first("order_id", order.id());
        view.put("status_text", status == REFUND && refund != null ? REFUND_TEXT[refund.integer("status")]
                : union && status == WAIT_PAY ? (order.integer("pay_status") == 0 ? "待预付" : "待付尾款") : STATUS_TEXT[status]);
        List<Row> goods = new ArrayList<>();
        for (Row line : (List<Row>) order.get("order_goods")) {
            goods.add(line.copy().with("goods_price", Store.money(line.number("goods_price"))));
        }
        view.put("order_goods", goods);
        return view;
    }

    /** 1 when the group buy of a union order has started: its paid pieces (deposit or all) reach the union num. */
    private static int isStart(Store store, Row order) {
        Row unionGoods = store.table("union_goods").get(order.integer("union_id"));
        int signed = 0;
        for (Row other : store.table("order").where("union_id", order.integer("union_id"))) {
            int status = other.integer("status");
            if (status >= WAIT_DELIVER && status <= 4 || status == WAIT_PAY && other.integer("pay_status") == 1) {
                for (Row line : lines(other)) {
                    signed += line.integer("num");
                }
            }
        }
        return unionGoods != null && signed >= unionGoods.integer("num") ? 1 : 0;
    }

    private boolean shopSide(Row user, Row order) {
        return user.integer("shop_id") > 0 && user.integer("shop_id") == order.integer("shop_id");
    }

    /** The order of order_id when the user of the token is its buyer or shop (as side asks). */
    private Row order(Req req, int side) {
        Row user = req.user();
        Row order = orders.need(req.integer("order_id", 0), "订单不存在");
        boolean buyer = Table.same(order.get("user_id"), user.id());
        if (side == BUYER && !buyer || side == SHOP && !shopSide(user, order) || side == ANY && !buyer && !shopSide(user, order)) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        return order;
    }

    private int refundStatus(Row order) {
        Row refund = refunds.first("order_id", order.id());
        return refund == null ? 0 : refund.integer("status");
    }

    private boolean matches(Row order, String status) {
        int now = order.integer("status");
        switch (status) {
            case "-1":
                return true;
            case "61":
                return now == REFUND && refundStatus(order) >= 1 && refundStatus(order) <= 3;
            case "g0":
                return now == WAIT_PAY && "0".equals(order.str("type"));
            case "u0":
            case "u1":
                return now == WAIT_PAY && "1".equals(order.str("type")) && order.integer("pay_status") == status.charAt(1) - '0';
            default:
                return Table.same(now, status);
        }
    }

    /** The user's orders (is_shop 1: the orders of the user's shop), newest first. */
    private List<Row> mine(Req req) {
        Row user = req.user();
        boolean shop = "1".equals(req.str("is_shop"));
        List<Row> found = orders.where(o -> shop ? shopSide(user, o) && o.integer("shop_del") == 0
                : Table.same(o.get("user_id"), user.id()) && o.integer("user_del") == 0);
        Collections.reverse(found);
        return found;
    }

    /** {page, token, status, type, pay_status, is_shop} */
    private Object list(Req req, String status) {
        String type = req.str("type", "");
        String payStatus = req.str("pay_status", "");
        List<Row> found = new ArrayList<>();
        for (Row order : mine(req)) {
            if (matches(order, status) && (type.isEmpty() || type.equals(order.str("type")))
                    && (payStatus.isEmpty() || Table.same(order.get("pay_status"), payStatus))) {
                found.add(order);
            }
        }
        Row page = Store.page(found, req.page(), 10);
        List<Row> views = new ArrayList<>();
        for (Object order : (List<?>) page.get("data")) {
            views.add(view(store, (Row) order));
        }
        return page.with("data", views);
    }

    private Object statistical(Req req) {
        List<Row> mine = mine(req);
        List<Row> counts = new ArrayList<>();
        for (String status : STATISTICS) {
            int num = 0;
            for (Row order : mine) {
                num += matches(order, status) ? 1 : 0;
            }
            counts.add(new Row().with("status", status).with("num", num));
        }
        return counts;
    }

    /** {token, order_id, handle (OrderAction), ...} */
    private Object updateStatus(Req req) {
        String handle = req.need("handle", "参数错误: handle");
        if ("cancel".equals(handle)) {
            Row order = order(req, BUYER);
            need(order, WAIT_PAY, "订单不能取消");
            order.put("note", req.str("note", ""));
            close(order);
            order.put("status", CANCEL);
        } else if ("shipping".equals(handle)) {
            Row order = order(req, SHOP);
            need(order, WAIT_DELIVER, "订单不是待发货状态");
            notStarted(order);
            Row company = store.table("logistics").get(req.integer("logistics_id", 0));
            order.put("logistics_id", company == null ? 0 : company.id());
            order.put("logistics_name", company == null ? "" : company.str("logistics"));
            order.put("logistics_no", req.str("logistics_no", ""));
            order.put("ship_time", Store.now());
            order.put("status", WAIT_DELIVERY);
        } else if ("finish".equals(handle)) {
            Row order = order(req, BUYER);
            need(order, WAIT_DELIVERY, "订单不是待收货状态");
            order.put("finish_time", Store.now());
            order.put("status", FINISH);
            income(order, ShopModule.statement(store, order).number("shop_money"));
        } else if ("refund".equals(handle)) {
            Row order = order(req, BUYER);
            int status = order.integer("status");
            String type = req.need("refund_type", "请选择退款类型");
            double money = req.number("refund_money", 0);
            if (status != WAIT_DELIVER && status != WAIT_DELIVERY) {
                throw new ApiError("该订单不能申请退款");
            }
            notStarted(order);
            if ("1".equals(type) && status != WAIT_DELIVERY) {
                throw new ApiError("未发货的订单只能申请仅退款");
            }
            if (money <= 0 || money > order.number("paid") + 0.001) {
                throw new ApiError("退款金额不能大于实付金额");
            }
            refunds.insert(new Row().with("order_id", order.id()).with("retund_type", "1".equals(type) ? 1 : 2)
                    .with("status", "1".equals(type) ? 1 : 3).with("refund_money", money).with("appeal", 0)
                    .with("add_time", Store.now()));
            order.put("note", req.str("note", ""));
            order.put("prev_status", status);
            order.put("status", REFUND);
            log(order, req.str("note", ""), req.str("img", ""));
        } else {
            throw new ApiError("参数错误: handle");
        }
        return null;
    }

    private static void need(Row order, int status, String message) {
        if (order.integer("status") != status) {
            throw new ApiError(message);
        }
    }

    private void notStarted(Row order) {
        if ("1".equals(order.str("type")) && isStart(store, order) == 0) {
            throw new ApiError("尚未开团，请耐心等待");
        }
    }

    /** Cancelling: what was paid goes back to the balance; stock and points come back; the payment closes. */
    private void close(Row order) {
        Row buyer = store.table("user").get(order.integer("user_id"));
        double paid = order.number("paid");
        if (paid > 0) {
            buyer.put("balance", round(buyer.number("balance") + paid));
            FinanceModule.bill(store, buyer.id(), paid, "1".equals(order.str("type")) ? "21" : "2",
                    "订单取消退款 " + order.str("order_sn"));
        }
        if (order.integer("integral") > 0) {
            ShopModule.integral(store, buyer, order.integer("integral"), "订单取消退回");
        }
        Row coupon = store.table("user_coupon").get(order.integer("coupon_id"));
        if (coupon != null) {
            coupon.put("status", 0);
        }
        for (Row line : lines(order)) {
            Row goods = store.table("goods").get(line.integer("goods_id"));
            if (goods != null && goods.containsKey("stock")) {
                goods.put("stock", goods.integer("stock") + line.integer("num"));
            }
        }
        for (Row pay : store.table("pay_log").where(p -> Table.same(p.get("pay_sn"), order.get("order_sn")) && p.integer("status") == 0)) {
            pay.put("status", -1);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Row> lines(Row order) {
        return (List<Row>) order.get("order_goods");
    }

    /** The shop's owner gets money of the order in the balance (a shop-side bill). */
    private void income(Row order, double money) {
        Row owner = shopOwner(store, order.integer("shop_id"));
        if (owner != null && money > 0) {
            owner.put("balance", round(owner.number("balance") + money));
            FinanceModule.bill(store, owner.id(), money, "2", "订单收入 " + order.str("order_sn"), FinanceModule.SHOP_SIDE);
        }
    }

    /** The user who owns the shop: the shop row's uid, else the user whose shop_id it is. */
    static Row shopOwner(Store store, int shopId) {
        Row shop = store.table("shop").get(shopId);
        Row owner = shop == null ? null : store.table("user").get(shop.integer("uid"));
        return owner != null ? owner : store.table("user").first("shop_id", shopId);
    }

    /** {token, order_id, pay_money}: the shop changes the price before anything is paid. */
    private Object changeMoney(Req req) {
        Row order = order(req, SHOP);
        double money = round(req.number("pay_money", 0));
        if (order.integer("status") != WAIT_PAY || order.number("paid") > 0) {
            throw new ApiError("订单已付款，不能改价");
        }
        if (money <= 0) {
            throw new ApiError("请输入正确的金额");
        }
        if (order.number("presell") >= order.number("pay_money") || order.number("presell") > money) {
            order.put("presell", "1".equals(order.str("type")) ? money : 0);
        }
        order.put("pay_money", money);
        for (Row pay : store.table("pay_log").where(p -> Table.same(p.get("pay_sn"), order.get("order_sn")) && p.integer("status") == 0)) {
            pay.put("amount", due(order));
        }
        return null;
    }

    /** {token, order_id}: gone from the lists of the side(s) the user is on; only closed orders. */
    private Object delete(Req req) {
        Row user = req.user();
        Row order = order(req, ANY);
        int status = order.integer("status");
        if (status != FINISH && status != 4 && status != CANCEL && !(status == REFUND && refundStatus(order) == 4)) {
            throw new ApiError("订单未完成，不能删除");
        }
        if (Table.same(order.get("user_id"), user.id())) {
            order.put("user_del", 1);
        }
        if (shopSide(user, order)) {
            order.put("shop_del", 1);
        }
        return null;
    }

    private Row refund(Row order) {
        Row refund = refunds.first("order_id", order.id());
        if (refund == null) {
            throw new ApiError(ApiError.NOT_FOUND, "该订单没有退款申请");
        }
        return refund;
    }

    private void log(Row order, String note, String img) {
        refundLogs.insert(new Row().with("order_id", order.id()).with("note", note).with("img", img).with("add_time", Store.now()));
    }

    /** {token, order_id, status (Type: 1 agree / 0 reject), note}, by the shop. */
    private Object setRefundStatus(Req req) {
        Row order = order(req, SHOP);
        Row refund = refund(order);
        boolean yes = "1".equals(req.need("status", "参数错误: status"));
        String note = req.str("note", "");
        String reason = note.isEmpty() ? "" : "：" + note;
        if (refund.integer("status") == 1) {
            refund.put("status", yes ? 2 : 6);
            log(order, yes ? "卖家同意退货" + reason : "卖家拒绝退货" + reason, "");
        } else if (refund.integer("status") == 3) {
            refund.put("status", yes ? 4 : 5);
            log(order, yes ? "卖家已退款" + reason : "卖家拒绝退款" + reason, "");
            if (yes) {
                double money = refund.number("refund_money");
                Row buyer = store.table("user").get(order.integer("user_id"));
                buyer.put("balance", round(buyer.number("balance") + money));
                FinanceModule.bill(store, buyer.id(), money, "2", "订单退款 " + order.str("order_sn"));
                income(order, round(order.number("paid") - money));
                refund.put("refund_time", Store.now());
            }
        } else {
            throw new ApiError("退款状态已变更");
        }
        return null;
    }

    /** {token, order_id, logistics_id, logistics_name, logistics_no}: the buyer sends the goods back. */
    private Object returnLogistic(Req req) {
        Row order = order(req, BUYER);
        Row refund = refund(order);
        if (refund.integer("status") != 2) {
            throw new ApiError("卖家尚未同意退货");
        }
        String name = req.str("logistics_name", "");
        String number = req.str("logistics_no", "");
        refund.with("logistics_id", req.integer("logistics_id", 0)).with("logistics_name", name)
                .with("logistics_no", number).with("status", 3);
        log(order, ("买家已寄回商品 " + name + " " + number).trim(), "");
        return null;
    }

    private Object addAppeal(Req req) {
        Row order = order(req, BUYER);
        Row refund = refund(order);
        if (refund.integer("status") != 5 && refund.integer("status") != 6) {
            throw new ApiError("当前状态不能申诉");
        }
        if (refund.integer("appeal") == 1) {
            throw new ApiError("已提交过申诉，请等待平台处理");
        }
        refund.put("appeal", 1);
        log(order, "买家已申诉，等待平台处理", "");
        return new Row().with("message", "申诉已提交，请等待平台处理").with("data", null);
    }

    private Object refundInfo(Req req) {
        Row refund = refund(order(req, ANY));
        return refund.pick("retund_type", "status").with("status_text", REFUND_TEXT[refund.integer("status")])
                .with("refund_money", Store.money(refund.number("refund_money")));
    }

    /** The refund's steps, newest first (the app shows the pictures of the last one: the application). */
    private Object logList(Req req) {
        List<Row> found = refundLogs.where("order_id", order(req, ANY).id());
        Collections.reverse(found);
        return found;
    }

    /** What the shop entered when shipping, with a step for shipping and one for receipt. */
    private Object tracking(Req req) {
        Row order = order(req, ANY);
        if (order.get("ship_time") == null) {
            throw new ApiError("暂无物流信息");
        }
        String name = order.str("logistics_name");
        List<Row> steps = new ArrayList<>();
        if (order.get("finish_time") != null) {
            steps.add(step(order, "finish_time", "买家已签收"));
        }
        steps.add(step(order, "ship_time", ("卖家已发货 " + name + " " + order.str("logistics_no")).trim()));
        return new Row().with("number", order.str("logistics_no")).with("logistics", name.isEmpty() ? "无需物流" : name)
                .with("deliverystatus", order.get("finish_time") != null ? "3" : "1").with("list", steps);
    }

    private static Row step(Row order, String key, String context) {
        return new Row().with("time", Store.date((long) order.number(key), "yyyy-MM-dd HH:mm:ss")).with("context", context);
    }

    /**
     * {token, pay_type, pay_item (PayItemType), order_sn (a pay_log pay_sn)[, paypassword]}: takes the amount
     * from the balance, writes the bill, marks the payment paid and, for orders, the order.
     */
    private Object payByBalance(Req req) {
        Row user = req.user();
        String sn = req.need("order_sn", "支付单不存在");
        Row pay = store.table("pay_log").first("pay_sn", sn);
        for (Row one : store.table("pay_log").where("pay_sn", sn)) {
            pay = one.integer("status") == 0 ? one : pay;
        }
        if (pay == null || !Table.same(pay.get("user_id"), user.id())) {
            throw new ApiError(ApiError.NOT_FOUND, "支付单不存在");
        }
        if (pay.integer("status") != 0) {
            throw new ApiError("该订单已支付或已关闭");
        }
        String item = pay.str("pay_item");
        if (req.has("pay_item") && !item.equals(req.str("pay_item"))) {
            throw new ApiError("支付项目不符");
        }
        if (req.has("paypassword") && !req.str("paypassword").equals(user.str("paypassword"))) {
            throw new ApiError("支付密码错误");
        }
        boolean isOrder = "order".equals(item) || "unionorder".equals(item);
        Row order = isOrder ? orders.need(pay.integer("ref_id"), "订单不存在") : null;
        if (order != null && order.integer("pay_status") == 1) {
            notStarted(order);
        }
        double amount = pay.number("amount");
        if (user.number("balance") + 0.001 < amount) {
            throw new ApiError("余额不足");
        }
        user.put("balance", round(user.number("balance") - amount));
        String type = "unionorder".equals(item) ? "21" : "topic".equals(item) ? "5" : "shop".equals(item) ? "3" : "2";
        String name = "unionorder".equals(item) ? "团购订单支付" : "topic".equals(item) ? "话题会员充值"
                : "shop".equals(item) ? "店铺等级套餐" : "订单支付";
        FinanceModule.bill(store, user.id(), -amount, type, name + " " + sn,
                "shop".equals(item) ? FinanceModule.SHOP_SIDE : 0);
        pay.with("status", 1).with("pay_type", req.str("pay_type", "balance")).with("pay_time", Store.now());
        if (order != null) {
            order.with("paid", round(order.number("paid") + amount)).with("pay_type", "balance")
                    .with("pay_status", 1).with("pay_time", Store.now());
            if (order.number("paid") + 0.005 >= order.number("pay_money")) {
                order.put("status", WAIT_DELIVER);
            } else {
                payLog(store, user.id(), item, due(order), order.id(), sn);
            }
        }
        return null;
    }
}
