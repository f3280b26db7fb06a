// Part of the backend stand-in (see MallServer): the wallet (FinanceApi: bills, withdrawals, shop income).
package mallserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

class FinanceModule {

    /** Bills of the shop side of a wallet (user_type 1); the others are the buyer side (0). */
    static final int SHOP_SIDE = 1;

    private final Store store;

    FinanceModule(MallServer server) {
        store = server.store;
        store.seed("finance");
        server.on("/api/finance/orderMoney", this::orderMoney);
        server.on("/api/finance/getList", this::bills);
        server.on("/api/finance/getShopCommission", req -> page(req, "commission", "user_id",
                row -> row.pick("id", "note", "add_time").with("amount", Store.money(row.number("amount")))));
        server.on("/api/withdraw/checkWithdraw", this::checkWithdraw);
        server.onBare("/api/withdraw/addApply", this::addApply);
        server.on("/api/withdraw/getApplyList", req -> page(req, "withdraw", "user_id",
                row -> row.copy().with("money", Store.money(row.number("money")))));
    }

    /**
     * Records one move of a user's wallet balance in table "bill": amount + in / - out, type a
     * FinanceType value ("0" recharge, "1" withdraw, "2" order, "21" union deposit, "3" shop package,
     * "4" service fee, "5" topic, "6" profit). The caller moves user.balance itself.
     */
    static Row bill(Store store, int userId, double amount, String type, String note) {
        return bill(store, userId, amount, type, note, 0);
    }

    static Row bill(Store store, int userId, double amount, String type, String note, int userType) {
        return store.table("bill").insert(new Row().with("user_id", userId).with("user_type", userType)
                .with("amount", amount).with("type", type).with("note", note).with("add_time", Store.now()));
    }

    /** The user's rows of a table, newest first, one page shown through view. */
    private Object page(Req req, String table, String userKey, Function<Row, Row> view) {
        List<Row> rows = store.table(table).where(userKey, req.user().id());
        Collections.reverse(rows);
        Row page = Store.page(rows, req.page(), 10);
        List<Row> views = new ArrayList<>();
        for (Object row : (List<?>) page.get("data")) {
            views.add(view.apply((Row) row));
        }
        return page.with("data", views);
    }

    /** The shop's money still to come: what buyers paid for orders not yet received. */
    private Object orderMoney(Req req) {
        Row user = req.user();
        double money = 0;
        for (Row order : store.table("order").where(o -> user.integer("shop_id") > 0
                && o.integer("shop_id") == user.integer("shop_id") && o.integer("status") <= OrderModule.WAIT_DELIVERY)) {
            money += order.number("paid");
        }
        return new Row().with("money", OrderModule.round(money));
    }

    /** {token, page, user_type}: bills newest first, a page of 10 grouped by month; user_type 0 only the buyer side. */
    @SuppressWarnings("unchecked")
    private Object bills(Req req) {
        Row user = req.user();
        boolean all = "1".equals(req.str("user_type"));
        List<Row> rows = store.table("bill").where(b -> Table.same(b.get("user_id"), user.id())
                && (all || b.integer("user_type") == 0));
        Collections.reverse(rows);
        Row page = Store.page(rows, req.page(), 10);
        List<Row> months = new ArrayList<>();
        Row month = null;
        for (Object one : (List<?>) page.get("data")) {
            Row bill = (Row) one;
            String name = Store.date((long) bill.number("add_time"), "yyyy-MM");
            if (month == null || !name.equals(month.get("month"))) {
                months.add(month = new Row().with("month", name).with("financeLists", new ArrayList<Row>()));
            }
            ((List<Row>) month.get("financeLists")).add(bill.pick("id", "type", "note", "add_time")
                    .with("amount", Store.money(bill.number("amount"))));
        }
        return page.with("data", months);
    }

    /** The account of the user's last withdrawal (then only that one may be used); none yet: an error. */
    private Object checkWithdraw(Req req) {
        List<Row> done = store.table("withdraw").where("user_id", req.user().id());
        if (done.isEmpty()) {
            throw new ApiError("暂无提现账户");
        }
        return done.get(done.size() - 1).pick("type", "realname", "bank_name", "account");
    }

    /**
     * {token, bank_name, money, type (alipay / wxpay / bank), realname, account, is_commission}: the money
     * leaves the balance (shops only) or the commission at once, within config withdraw_min / withdraw_max.
     */
    private Object addApply(Req req) {
        Row user = req.user();
        boolean commission = "1".equals(req.str("is_commission"));
        double money = OrderModule.round(req.number("money", 0));
        String type = req.need("type", "请选择提现方式");
        String realname = req.need("realname", "请输入真实姓名");
        String account = req.need("account", "请输入提现账号");
        String bank = req.str("bank_name", "");
        if (!type.equals("alipay") && !type.equals("wxpay") && !type.equals("bank") || type.equals("bank") && bank.isEmpty()) {
            throw new ApiError("请选择提现方式");
        }
        List<Row> done = store.table("withdraw").where("user_id", user.id());
        Row last = done.isEmpty() ? null : done.get(done.size() - 1);
        if (last != null && !(type.equals(last.str("type")) && realname.equals(last.str("realname"))
                && account.equals(last.str("account")))) {
            throw new ApiError("提现过信息不可更改，请联系管理员！");
        }
        if (!commission && user.integer("shop_status") != 1) {
            throw new ApiError("只有商家可以提现余额");
        }
        double min = store.config.number("withdraw_min");
        double max = store.config.number("withdraw_max");
        if (money <= 0 || money < min) {
            throw new ApiError("提现金额不能少于" + Store.money(min) + "元");
        }
        if (max > 0 && money > max) {
            throw new ApiError("单笔提现不能超过" + Store.money(max) + "元");
        }
        String key = commission ? "commission" : "balance";
        if (user.number(key) + 0.001 < money) {
            throw new ApiError(commission ? "提现金额大于您的佣金余额" : "提现金额大于您的余额");
        }
        user.put(key, OrderModule.round(user.number(key) - money));
        if (commission) {
            store.table("commission").insert(new Row().with("user_id", user.id()).with("amount", -money)
                    .with("note", "佣金提现").with("add_time", Store.now()));
        } else {
            bill(store, user.id(), -money, "1", "提现申请", SHOP_SIDE);
        }
        store.table("withdraw").insert(new Row().with("user_id", user.id()).with("money", money).with("type", type)
                .with("realname", realname).with("bank_name", bank).with("account", account)
                .with("is_commission", commission ? 1 : 0).with("status", 0).with("status_text", "审核中")
                .with("add_time", Store.now()));
        return new Row().with("message", "提现申请已提交，请等待审核").with("data", null);
    }
}
