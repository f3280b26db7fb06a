// Part of the backend stand-in (see MallServer): the shop user's inventory (进销存): stock goods with three
// tier prices (price_1 小客户 / type 0, price_2 中客户 / 1, price_3 大客户 / 2), customers, and stock-out
// orders that take the goods out of stock (arrear orders stay unpaid until marked repaid). Unsalable goods:
// in stock, and neither sold nor stocked in for UNSALABLE_DAYS.
package mallserver;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class StockModule {

    private static final List<String> SORT_FIELDS = Arrays.asList("add_time", "sale_num", "sale_amount");
    private static final List<String> PAY_TYPES = Arrays.asList("balance", "alipay", "wxpay", "cash", "arrear", "bank");
    private static final long UNSALABLE_DAYS = 30;

    private final Store store;

    StockModule(MallServer server) {
        store = server.store;
        store.seed("stock");
        server.on("/api/stock/goodsUnit", req -> {
            List<String> units = new ArrayList<>();
            for (Row unit : store.table("stock_unit").rows) {
                units.add(unit.str("name"));
            }
            return new Row().with("goods_unit", units);
        });
        server.on("/api/stock/addGoods", req -> {
            Row goods = new Row().with("user_id", req.user().id()).with("sale_num", 0).with("sale_amount", 0.0)
                    .with("last_sale_time", 0).with("add_time", Store.now());
            store.table("stock_goods").insert(fill(goods, req));
            return new Row().with("id", goods.id());
        });
        server.on("/api/stock/saveGoodsInfo", req -> {
            fill(goods(req.user(), req.integer("id", 0)), req);
            return new Row();
        });
        server.on("/api/stock/deleteGoods", req -> {
            store.table("stock_goods").remove(goods(req.user(), req.integer("id", 0)));
            return new Row();
        });
        server.on("/api/stock/stockList", req -> goodsPage(req, goods -> true));
        server.on("/api/stock/warningStock", req -> goodsPage(req, StockModule::warning));
        server.on("/api/stock/unsalable", req -> {
            Row user = req.user();
            long since = Store.now() - UNSALABLE_DAYS * 24 * 3600;
            List<Row> list = store.table("stock_goods").where(goods -> Table.same(goods.get("user_id"), user.id())
                    && goods.integer("stock") > 0 && lastMove(goods) < since);
            list.sort(Comparator.comparingDouble(StockModule::lastMove).thenComparingInt(Row::id));
            return goodsRows(list, req.page());
        });
        server.on("/api/stock/getStatistical", req -> {
            int stock = 0;
            int warning = 0;
            double cost = 0;
            for (Row goods : store.table("stock_goods").where("user_id", req.user().id())) {
                stock += goods.integer("stock");
                cost += goods.integer("stock") * goods.number("cost_price");
                warning += warning(goods) ? 1 : 0;
            }
            return new Row().with("total_stock", stock).with("total_cost", Store.money(cost)).with("total_warning", warning);
        });
        server.on("/api/stock/addOrder", this::addOrder);
        server.on("/api/stock/getOrderinfo", req -> {
            Row order = order(req.user(), req.integer("id", 0));
            List<Row> goods = new ArrayList<>();
            for (Row line : lines(order)) {
                goods.add(line.pick("goods_id", "goods_name", "num").with("price", Store.money(line.number("price"))));
            }
            return historyRow(order).with("note", order.get("note")).with("goods_list", goods);
        });
        server.on("/api/stock/getHistoryList", req -> {
            Row user = req.user();
            String month = req.has("date") ? month(req.str("date")) : null;
            String payType = req.str("pay_type", "");
            String keyword = req.str("keyword", "");
            List<Row> list = new ArrayList<>();
            for (Row order : store.table("stock_order").where("user_id", user.id())) {
                if ((month == null || month.equals(Store.date(order.integer("add_time"), "yyyy-M")))
                        && (payType.isEmpty() || payType.equals(order.get("pay_type")))
                        && (order.str("customer_name").contains(keyword) || order.str("order_sn").contains(keyword))) {
                    list.add(historyRow(order));
                }
            }
            Collections.reverse(list);
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/stock/setOrderPay", req -> {
            Row order = order(req.user(), req.integer("order_id", 0));
            if (!"arrear".equals(order.get("pay_type")) || order.integer("is_pay") == 1) {
                throw new ApiError("该账单不是未还的欠款单");
            }
            order.put("is_pay", 1);
            order.put("pay_time", Store.now());
            return null;
        });
        server.on("/api/customer/addCustomer", req -> {
            Row customer = new Row().with("user_id", req.user().id()).with("add_time", Store.now());
            store.table("customer").insert(fillCustomer(customer, req));
            return new Row().with("id", customer.id());
        });
        server.on("/api/customer/editCustomer", req -> {
            fillCustomer(customer(req.user(), req.integer("id", 0)), req);
            return new Row();
        });
        server.on("/api/customer/getCustomerInfo", req -> customerRow(customer(req.user(), req.integer("id", 0))));
        server.on("/api/customer/getCustomerList", req -> {
            String keyword = req.str("keyword", "");
            List<Row> list = new ArrayList<>();
            for (Row customer : store.table("customer").where("user_id", req.user().id())) {
                if (customer.str("name").contains(keyword) || customer.str("mobile").contains(keyword)) {
                    list.add(customerRow(customer));
                }
            }
            Collections.reverse(list);
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/customer/batchAddCustomer", req -> {
            Row user = req.user();
            int added = 0;
            for (Row contact : jsonRows(req, "customers")) {
                String mobile = contact.str("phone") == null ? "" : contact.str("phone").replaceAll("[\\s-]", "");
                if (contact.str("name") == null || mobile.isEmpty() || store.table("customer").where(
                        c -> Table.same(c.get("user_id"), user.id()) && mobile.equals(c.get("mobile"))).size() > 0) {
                    continue;
                }
                store.table("customer").insert(new Row().with("user_id", user.id()).with("name", contact.str("name"))
                        .with("mobile", mobile).with("type", 0).with("province", 0).with("city", 0).with("area", 0)
                        .with("address", "").with("note", "").with("add_time", Store.now()));
                added++;
            }
            return new Row().with("count", added);
        });
    }

    private Row fill(Row goods, Req req) {
        goods.put("goods_name", req.need("goods_name", "请输入商品名称"));
        goods.put("goods_img", req.need("goods_img", "请上传商品图片"));
        goods.put("spec", req.need("spec", "请输入商品规格"));
        goods.put("unit", req.need("unit", "请选择商品单位"));
        for (String key : new String[]{"cost_price", "price_1", "price_2", "price_3", "stock", "warn_stock"}) {
            req.need(key, "请填写完整的价格、数量和预警值");
            if (req.number(key, 0) < 0) {
                throw new ApiError("价格和数量不能小于 0");
            }
        }
        goods.put("cost_price", req.number("cost_price", 0));
        goods.put("price_1", req.number("price_1", 0));
        goods.put("price_2", req.number("price_2", 0));
        goods.put("price_3", req.number("price_3", 0));
        goods.put("stock", req.integer("stock", 0));
        goods.put("warn_stock", req.integer("warn_stock", 0));
        return goods;
    }

    private Row goods(Row user, int id) {
        Row goods = store.table("stock_goods").get(id);
        if (goods == null || goods.integer("user_id") != user.id()) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        return goods;
    }

    private static boolean warning(Row goods) {
        return goods.integer("stock") <= goods.integer("warn_stock");
    }

    /** When the goods last sold, or were stocked in when never sold. */
    private static double lastMove(Row goods) {
        return Math.max(goods.number("last_sale_time"), goods.number("add_time"));
    }

    private Row goodsPage(Req req, Predicate<Row> filter) {
        Row user = req.user();
        String keyword = req.str("keyword", "");
        String field = SORT_FIELDS.contains(req.str("order_field")) ? req.str("order_field") : "add_time";
        List<Row> list = store.table("stock_goods").where(goods -> Table.same(goods.get("user_id"), user.id())
                && filter.test(goods) && (goods.str("goods_name").contains(keyword) || goods.str("spec").contains(keyword)));
        Comparator<Row> order = Comparator.comparingDouble((Row goods) -> goods.number(field)).thenComparingInt(Row::id);
        list.sort("desc".equals(req.str("order_sort")) ? order.reversed() : order);
        return goodsRows(list, req.page());
    }

    private static Row goodsRows(List<Row> list, int page) {
        List<Row> rows = new ArrayList<>();
        for (Row goods : list) {
            rows.add(goods.pick("id", "goods_name", "goods_img", "spec", "unit", "stock", "sale_num", "add_time")
                    .with("cost_price", Store.money(goods.number("cost_price")))
                    .with("price_1", Store.money(goods.number("price_1")))
                    .with("price_2", Store.money(goods.number("price_2")))
                    .with("price_3", Store.money(goods.number("price_3")))
                    .with("warn_stock", goods.str("warn_stock"))
                    .with("sale_amount", Store.money(goods.number("sale_amount"))));
        }
        return Store.page(rows, page, 10);
    }

    private Row addOrder(Req req) {
        Row user = req.user();
        Row customer = customer(user, req.integer("customer_id", 0));
        String payType = req.need("pay_type", "请选择支付方式");
        if (!PAY_TYPES.contains(payType)) {
            throw new ApiError("不支持该支付方式");
        }
        Map<Integer, Integer> wanted = new LinkedHashMap<>();
        for (Row line : jsonRows(req, "goods")) {
            int id = goods(user, line.integer("goods_id")).id();
            int num = line.integer("goods_num");
            if (num <= 0) {
                throw new ApiError("出库数量必须大于 0");
            }
            wanted.put(id, wanted.getOrDefault(id, 0) + num);
        }
        if (wanted.isEmpty()) {
            throw new ApiError("请选择出库商品");
        }
        String priceKey = "price_" + (Math.max(0, Math.min(2, customer.integer("type"))) + 1);
        double goodsAmount = 0;
        for (Map.Entry<Integer, Integer> entry : wanted.entrySet()) {
            Row goods = store.table("stock_goods").get(entry.getKey());
            if (goods.integer("stock") < entry.getValue()) {
                throw new ApiError(goods.str("goods_name") + " 库存不足");
            }
            goodsAmount += entry.getValue() * goods.number(priceKey);
        }
        double amount = req.number("amount", goodsAmount);
        if (amount < 0 || amount > goodsAmount + 0.005) {
            throw new ApiError("实收金额不能大于商品总价");
        }
        List<Row> lines = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : wanted.entrySet()) {
            Row goods = store.table("stock_goods").get(entry.getKey());
            int num = entry.getValue();
            goods.put("stock", goods.integer("stock") - num);
            goods.put("sale_num", goods.integer("sale_num") + num);
            goods.put("sale_amount", goods.number("sale_amount") + num * goods.number(priceKey));
            goods.put("last_sale_time", Store.now());
            lines.add(new Row().with("goods_id", goods.id()).with("goods_name", goods.get("goods_name"))
                    .with("num", num).with("price", goods.number(priceKey)));
        }
        Row order = store.table("stock_order").insert(new Row().with("user_id", user.id())
                .with("customer_id", customer.id()).with("customer_name", customer.get("name"))
                .with("goods_amount", goodsAmount).with("amount", amount).with("pay_type", payType)
                .with("is_pay", "arrear".equals(payType) ? 0 : 1).with("note", req.str("note", ""))
                .with("add_time", Store.now()).with("goods_list", lines));
        order.put("order_sn", "CK" + Store.date(Store.now(), "yyyyMMddHHmmss") + order.id());
        return new Row().with("order_id", order.id());
    }

    private Row order(Row user, int id) {
        Row order = store.table("stock_order").get(id);
        if (order == null || order.integer("user_id") != user.id()) {
            throw new ApiError(ApiError.NOT_FOUND, "出库单不存在");
        }
        return order;
    }

    @SuppressWarnings("unchecked")
    private static List<Row> lines(Row order) {
        return (List<Row>) order.get("goods_list");
    }

    private static Row historyRow(Row order) {
        return order.pick("id", "order_sn", "customer_id", "customer_name", "pay_type", "is_pay", "add_time")
                .with("goods_amount", Store.money(order.number("goods_amount")))
                .with("amount", Store.money(order.number("amount")));
    }

    /** "2020-3" or "2020-03" as "2020-3". */
    private static String month(String date) {
        String[] parts = date.split("-");
        try {
            return Integer.parseInt(parts[0]) + "-" + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            throw new ApiError("参数错误: date");
        }
    }

    private Row fillCustomer(Row customer, Req req) {
        int type = req.integer("type", 0);
        if (type < 0 || type > 2) {
            throw new ApiError("客户类型错误");
        }
        customer.put("name", req.need("name", "请输入客户姓名"));
        customer.put("mobile", req.need("mobile", "请输入客户联系电话"));
        customer.put("type", type);
        for (String key : new String[]{"province", "city", "area"}) {
            customer.put(key, req.integer(key, customer.integer(key)));
        }
        customer.put("address", req.str("address", ""));
        customer.put("note", req.str("note", ""));
        return customer;
    }

    private Row customer(Row user, int id) {
        Row customer = store.table("customer").get(id);
        if (customer == null || customer.integer("user_id") != user.id()) {
            throw new ApiError(ApiError.NOT_FOUND, "客户不存在");
        }
        return customer;
    }

    private Row customerRow(Row customer) {
        return customer.pick("id", "name", "mobile", "type", "province", "city", "area", "address", "note")
                .with("area_name", ShopModule.areaName(store, customer.integer("province"))
                        + ShopModule.areaName(store, customer.integer("city")) + ShopModule.areaName(store, customer.integer("area")));
    }

    /** The name[] fields, each one JSON object (as the app's MyUtils.toArrayForEditOrder sends them). */
    private static List<Row> jsonRows(Req req, String name) {
        List<String> values = req.list(name);
        // Req.list splits a lone value at its commas: then the value is taken whole.
        String json = values.isEmpty() || values.get(0).equals(req.str(name)) ? String.join(",", values) : req.str(name);
        try {
            return Arrays.asList(MallServer.GSON.fromJson("[" + json + "]", Row[].class));
        } catch (JsonParseException e) {
            throw new ApiError("参数错误: " + name);
        }
    }
}
