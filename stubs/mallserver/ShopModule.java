// Part of the backend stand-in (see MallServer): shops (apply, admin review, info, lists, collect), agent
// top-ups and deductions, statements, shop levels, coupons and points.
package mallserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopModule {

    private final Store store;
    private final Table shops;
    private final Table users;

    ShopModule(MallServer server) {
        store = server.store;
        store.seed("shop");
        shops = store.table("shop");
        users = store.table("user");

        // apply for a shop (or re-apply after a rejection); it waits for the admin's review
        server.on("/api/shop/createshop", req -> {
            Row user = req.user();
            Row shop = shops.first("uid", user.id());
            if (shop != null && shop.integer("status") == -1) {
                throw new ApiError("店铺正在审核中");
            }
            if (shop != null && shop.integer("status") == 1) {
                throw new ApiError("您已经是商家");
            }
            checkName(user, req.need("shop_name", "请输入店铺名称"));
            if (shop == null) {
                shop = shops.insert(new Row().with("uid", user.id()).with("add_time", Store.now()).with("shop_level", 0)
                        .with("has_technical", 0).with("is_pay", 0).with("is_recommend", 0).with("expire_time", 0)
                        .with("list_order", 0).with("pic", "").with("ad_pic", "").with("category_ids", new ArrayList<String>())
                        .with("brand_ids", new ArrayList<String>()).with("car_types", new ArrayList<String>()));
            }
            for (String key : new String[]{"contact", "mobile", "shop_name", "address", "shop_type"}) {
                shop.put(key, req.str(key, ""));
            }
            for (String key : new String[]{"province", "city", "area"}) {
                shop.put(key, req.integer(key, 0));
            }
            shop.with("longitude", req.number("longitude", 0)).with("latitude", req.number("latitude", 0)).with("status", -1);
            user.with("shop_id", shop.id()).with("shop_status", -1);
            return null;
        });
        // the back office's review of an application: pass 1 opens the shop, 0 rejects it (the user may apply again)
        server.on("/api/admin/reviewShop", req -> {
            Row shop = shops.need(req.integer("shop_id", 0), "店铺不存在");
            if (shop.integer("status") != -1) {
                throw new ApiError("店铺不在审核中");
            }
            boolean pass = req.integer("pass", 0) == 1;
            shop.put("status", pass ? 1 : 0);
            users.need(shop.integer("uid"), "用户不存在").with("shop_id", shop.id()).with("shop_status", pass ? 1 : -2);
            return null;
        });
        server.on("/api/shop/checkShopName", req -> {
            checkName(req.user(), req.need("shop_name", "请输入店铺名称"));
            return null;
        });
        server.on("/api/shop/getShopType", req -> {
            List<String> names = new ArrayList<>();
            for (Row type : store.table("shop_type").rows) {
                names.add(type.str("name"));
            }
            return names;
        });
        server.on("/api/shop/getMyShop", req -> {
            Row shop = shops.first("uid", req.user().id());
            if (shop == null) {
                throw new ApiError(ApiError.NOT_FOUND, "您还没有店铺");
            }
            return info(shop, req.userOrNull());
        });
        server.on("/api/shop/getshopinfo", req -> {
            Row shop = shops.need(req.integer("shop_id", 0), "店铺不存在");
            Row user = req.userOrNull();
            if (shop.integer("status") != 1 && (user == null || user.id() != shop.integer("uid"))) {
                throw new ApiError(ApiError.NOT_FOUND, "店铺不存在");
            }
            return info(shop, user);
        });
        server.on("/api/shop/getshoplist", req -> {
            String keyword = req.str("keyword", "");
            String brand = req.str("brand_id", "");
            String cat = req.str("cat_id", "");
            List<Row> list = new ArrayList<>();
            for (Row shop : shops.where("status", 1)) {
                if (shop.str("shop_name").contains(keyword) && inArea(shop, req.str("city_id")) && inArea(shop, req.str("area_id"))
                        && (brand.isEmpty() || idList(shop, "brand_ids").contains(brand))
                        && (cat.isEmpty() || idList(shop, "category_ids").contains(cat))) {
                    list.add(info(shop, req.userOrNull()));
                }
            }
            String field = "list_order".equals(req.str("order_field")) ? "list_order" : "add_time";
            Comparator<Row> order = Comparator.<Row>comparingDouble(r -> r.number(field)).thenComparingInt(Row::id);
            list.sort("asc".equals(req.str("order_sort")) ? order : order.reversed());
            return Store.page(list, req.page(), 10);
        });
        // recommended shops with some of their goods: the admin's picks first, then by sales
        server.on("/api/shop/getRecommendShop", req -> {
            List<Row> open = shops.where(s -> s.integer("status") == 1 && !onShelf(s.id()).isEmpty());
            open.sort(Comparator.comparingDouble((Row s) -> s.integer("is_recommend") * 1e9 + sold(s.id())).reversed());
            List<Row> list = new ArrayList<>();
            for (Row shop : open) {
                list.add(GoodsModule.recommended(store, shop, onShelf(shop.id())));
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/shop/updateShopInfo", req -> {
            Row shop = myShop(store, req.user());
            if (req.has("shop_name")) {
                checkName(req.user(), req.str("shop_name"));
            }
            for (String key : new String[]{"shop_name", "contact", "mobile", "address", "ad_pic", "pic"}) {
                if (req.str(key) != null) {
                    shop.put(key, req.str(key));
                }
            }
            for (String key : new String[]{"province", "city", "area", "longitude", "latitude"}) {
                if (req.has(key)) {
                    shop.put(key, req.number(key, 0));
                }
            }
            return null;
        });
        server.on("/api/shop/updateShopCartype", req -> setList(req, "car_types"));
        server.on("/api/shop/updateShopBrands", req -> setList(req, "brand_ids"));
        server.on("/api/shop/updateShopCategory", req -> setList(req, "category_ids"));
        // the categories the shop's goods on the shelf are in
        server.on("/api/category/getShopCategoryList", req -> {
            Map<Integer, Row> cats = new LinkedHashMap<>();
            for (Row g : onShelf(req.integer("shop_id", 0))) {
                Row cat = store.table("category").get(g.integer("cid"));
                if (cat != null) {
                    cats.put(cat.id(), new Row().with("id", cat.id()).with("name", cat.str("name")).with("pic", cat.str("pic")));
                }
            }
            return new ArrayList<>(cats.values());
        });
        server.on("/api/shop/getTotalGoods", req -> {
            Row shop = myShop(store, req.user());
            List<Row> totals = new ArrayList<>();
            for (int status : new int[]{1, 2, 0, -1}) {
                totals.add(new Row().with("status", status).with("total",
                        store.table("goods").where(g -> g.integer("shop_id") == shop.id() && g.integer("status") == status).size()));
            }
            return totals;
        });
        server.onBare("/api/shop/collect", req -> {
            Row user = req.user();
            Row shop = shops.need(req.integer("shop_id", 0), "店铺不存在");
            Table collects = store.table("shop_collect");
            for (Row c : collects.where("user_id", user.id())) {
                if (c.integer("shop_id") == shop.id()) {
                    collects.remove(c);
                    return said("已取消收藏");
                }
            }
            collects.insert(new Row().with("user_id", user.id()).with("shop_id", shop.id()).with("add_time", Store.now()));
            return said("收藏成功");
        });
        server.on("/api/shop/getCollcetList", req -> {
            Row user = req.user();
            List<Row> list = new ArrayList<>();
            List<Row> collects = store.table("shop_collect").where("user_id", user.id());
            for (int i = collects.size() - 1; i >= 0; i--) {
                Row shop = shops.get(collects.get(i).integer("shop_id"));
                if (shop != null) {
                    list.add(info(shop, user).with("shop_id", shop.id()).with("collect_time", collects.get(i).get("add_time")));
                }
            }
            return Store.page(list, req.page(), 10);
        });
        // the shop whose owner chats under that user name (the owner's mobile)
        server.on("/api/shop/getShopId", req -> {
            Row owner = users.first("mobile", req.need("username", "参数错误"));
            Row shop = owner == null ? null : shops.first("uid", owner.id());
            if (shop == null || shop.integer("status") != 1) {
                throw new ApiError(ApiError.NOT_FOUND, "该用户没有店铺");
            }
            return new Row().with("shop_id", shop.id());
        });
        server.on("/api/shop/getRechargeGiving", req -> {
            List<Row> rules = new ArrayList<>();
            for (Row rule : store.table("recharge_giving").where("shop_id", req.integer("shop_id", 0))) {
                rules.add(new Row().with("id", rule.id()).with("shop_id", rule.integer("shop_id"))
                        .with("money_min", Store.money(rule.number("money_min"))).with("money_max", Store.money(rule.number("money_max")))
                        .with("giving_money", Store.money(rule.number("giving_money"))).with("add_time", rule.number("add_time")));
            }
            return rules;
        });
        // a shop tops up a member's wallet; the shop pays the returned pay_sn, the member gets money + giving
        server.on("/api/shop/rechargeForUser", req -> {
            Row shop = myShop(store, req.user());
            Row member = member(req.need("card_no", "请输入手机号或会员卡号"));
            double money = req.number("money", 0);
            if (money <= 0) {
                throw new ApiError("请输入充值金额");
            }
            String paySn = "R" + Store.date(Store.now(), "yyyyMMddHHmmss") + (store.table("recharge").rows.size() + 1);
            store.table("recharge").insert(new Row().with("uid", member.id()).with("shop_id", shop.id())
                    .with("mobile", member.str("mobile")).with("realname", member.str("realname")).with("money", money)
                    .with("limit_money", 0).with("freeze_money", 0).with("status", 0).with("giving_money", giving(money))
                    .with("pay_sn", paySn).with("add_time", Store.now()).with("update_time", Store.now()));
            return new Row().with("pay_sn", paySn);
        });
        server.on("/api/shop/rechargeList", req -> {
            Row shop = myShop(store, req.user());
            List<Row> list = new ArrayList<>();
            for (Row r : store.table("recharge").where("shop_id", shop.id())) {
                list.add(0, r.copy().with("money", Store.money(r.number("money"))).with("limit_money", Store.money(r.number("limit_money")))
                        .with("freeze_money", Store.money(r.number("freeze_money"))).with("giving_money", Store.money(r.number("giving_money"))));
            }
            return Store.page(list, req.page(), 10);
        });
        // a shop charges a member's wallet: the member's login password, and an SMS code when the config asks
        // (flag 1: for a member typed in by phone number; the screen asks none for a card number)
        server.on("/api/shop/deduction", req -> {
            Row owner = req.user();
            Row shop = myShop(store, owner);
            String cardNo = req.need("card_no", "请输入手机号或会员卡号");
            Row member = member(cardNo);
            if (store.config.integer("consumption_code_flag") == 1 && cardNo.matches("1[3-9]\\d{9}")) {
                store.checkSms(cardNo, "consumption", req.str("code", ""));
            }
            if (!req.str("password", "").equalsIgnoreCase(member.str("password"))) {
                throw new ApiError("账户密码错误");
            }
            double money = req.number("money", 0);
            if (money <= 0) {
                throw new ApiError("请输入扣款金额");
            }
            if (member.number("balance") < money) {
                throw new ApiError("余额不足");
            }
            String note = "在" + shop.str("shop_name") + "消费" + (req.has("note") ? ": " + req.str("note") : "");
            member.put("balance", member.number("balance") - money);
            owner.put("balance", owner.number("balance") + money);
            FinanceModule.bill(store, member.id(), -money, "2", note);
            FinanceModule.bill(store, owner.id(), money, "2", "会员" + member.str("mobile") + "消费");
            return null;
        });
        server.on("/api/shop/getShopStatementList", req -> {
            Row shop = myShop(store, req.user());
            List<Row> list = new ArrayList<>(store.table("shop_statement").where("shop_id", shop.id()));
            Collections.reverse(list);
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/shop/getShopStatementInfo", req -> {
            Row shop = myShop(store, req.user());
            Row statement = store.table("shop_statement").need(req.integer("id", 0), "流水不存在");
            if (statement.integer("shop_id") != shop.id()) {
                throw new ApiError(ApiError.NOT_FOUND, "流水不存在");
            }
            return new Row().with("statement_info", statement).with("order_info", store.table("order").get(statement.integer("order_id")));
        });
        server.on("/api/shop/shoplevel_list", req -> {
            List<Row> levels = new ArrayList<>();
            for (Row level : store.table("shop_level").rows) {
                levels.add(new Row().with("id", level.id()).with("level_name", level.str("level_name"))
                        .with("level_icon", level.str("level_icon")).with("price", Store.money(level.number("price")))
                        .with("content", level.str("content")));
            }
            return new Row().with("level_list", levels).with("technical_price", Store.money(store.config.number("technical_price")));
        });
        server.on("/api/shop/getContract", req ->
                new Row().with("title", store.config.str("shop_contract_title")).with("content", store.config.str("shop_contract")));
        // buying a level (a year): a pay_log to pay; the level is applied once it is paid (see applyPaidLevels)
        server.on("/api/shop/setShopLevel", req -> {
            Row user = req.user();
            Row shop = myShop(store, user);
            Row level = store.table("shop_level").need(req.integer("shop_level", 0), "等级不存在");
            int technical = req.integer("has_technical", 0) == 1 ? 1 : 0;
            double amount = level.number("price") + technical * store.config.number("technical_price");
            Table payLog = store.table("pay_log");
            String paySn = "S" + Store.date(Store.now(), "yyyyMMddHHmmss") + (payLog.rows.size() + 1);
            payLog.insert(new Row().with("pay_sn", paySn).with("user_id", user.id()).with("pay_item", "shop").with("amount", amount)
                    .with("ref_id", shop.id()).with("status", 0).with("add_time", Store.now())
                    .with("shop_level", level.id()).with("has_technical", technical));
            return new Row().with("pay_sn", paySn).with("amount", Store.money(amount)).with("level_name", level.str("level_name"))
                    .with("shop_level", level.id()).with("has_technical", technical);
        });

        // coupons: a user's received ones (id = the user's coupon) and a shop's issued ones
        server.on("/api/coupon/getUserCouponList", req -> {
            Row user = req.user();
            List<Row> list = new ArrayList<>();
            for (Row uc : store.table("user_coupon").where("user_id", user.id())) {
                Row coupon = store.table("coupon").get(uc.integer("coupon_id"));
                if (coupon != null && uc.integer("status") == 0
                        && (!req.has("shop_id") || coupon.integer("shop_id") == req.integer("shop_id", 0))) {
                    list.add(0, coupon(coupon).with("id", uc.id()).with("coupon_id", coupon.id()));
                }
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/coupon/getShopCouponList", req -> {
            Row shop = myShop(store, req.user());
            List<Row> list = new ArrayList<>();
            for (Row coupon : store.table("coupon").where("shop_id", shop.id())) {
                list.add(0, coupon(coupon));
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/coupon/delUserCoupon", req -> {
            Row uc = store.table("user_coupon").need(req.integer("id", 0), "优惠券不存在");
            if (uc.integer("user_id") != req.user().id()) {
                throw new ApiError(ApiError.NOT_FOUND, "优惠券不存在");
            }
            store.table("user_coupon").remove(uc);
            return null;
        });
        server.on("/api/coupon/delCoupon", req -> {
            Row shop = myShop(store, req.user());
            Row coupon = store.table("coupon").need(req.integer("id", 0), "优惠券不存在");
            if (coupon.integer("shop_id") != shop.id()) {
                throw new ApiError(ApiError.NOT_FOUND, "优惠券不存在");
            }
            store.table("coupon").remove(coupon);
            return null;
        });

        // points: a daily sign-in gives config sign_integral points
        server.on("/api/integral/signIn", req -> {
            Row user = req.user();
            String today = Store.date(Store.now(), "yyyy-MM-dd");
            if (signedToday(user)) {
                throw new ApiError("今天已经签到过了");
            }
            store.table("sign").insert(new Row().with("user_id", user.id()).with("date", today).with("add_time", Store.now()));
            integral(store, user, store.config.integer("sign_integral"), "签到");
            return signInfo(user);
        });
        server.on("/api/integral/getMyIntegral", req -> signInfo(req.user()));
        server.on("/api/integral/getRule", req -> new Row().with("integral_rate", store.config.str("integral_rate")));
        // type 1 = points got, 2 = points used; one item per day, newest first
        server.on("/api/integral/getIntegralList", req -> {
            Row user = req.user();
            boolean got = !"2".equals(req.str("type"));
            Map<String, List<Row>> days = new LinkedHashMap<>();
            List<Row> log = store.table("integral").where("user_id", user.id());
            for (int i = log.size() - 1; i >= 0; i--) {
                Row r = log.get(i);
                if (r.integer("integral") > 0 == got) {
                    days.computeIfAbsent(Store.date((long) r.number("add_time"), "yyyy-MM-dd"), d -> new ArrayList<>()).add(r);
                }
            }
            List<Row> items = new ArrayList<>();
            for (Map.Entry<String, List<Row>> day : days.entrySet()) {
                items.add(new Row().with("date", day.getKey()).with("list", day.getValue()));
            }
            return Store.page(items, req.page(), 10);
        });

        // a member card bound to my account (SMS code to the card number field when the config asks)
        server.on("/api/user/bindCard", req -> {
            Row user = req.user();
            String cardNo = req.need("card_no", "请输入会员卡号");
            if (store.config.integer("bind_code_flag") == 1) {
                store.checkSms(cardNo, "bindcard", req.str("code", ""));
            }
            Row other = users.first("card_no", cardNo);
            if (other != null && other != user) {
                throw new ApiError("该会员卡已被绑定");
            }
            user.put("card_no", cardNo);
            return null;
        });
    }

    /** A reply whose message the screen shows (the data stays null). */
    static Row said(String message) {
        return new Row().with("message", message).with("data", null);
    }

    /** The user's open shop, or an error for users who aren't (yet) merchants. */
    static Row myShop(Store store, Row user) {
        Row shop = store.table("shop").first("uid", user.id());
        if (shop == null || shop.integer("status") != 1) {
            throw new ApiError("您还不是商家");
        }
        return shop;
    }

    static String areaName(Store store, int id) {
        Row area = store.table("area").get(id);
        return area == null ? "" : area.str("name");
    }

    /** Adds (or with a negative amount, takes) points and logs them; for order payments with points too. */
    static void integral(Store store, Row user, int points, String note) {
        if (user.integer("score") + points < 0) {
            throw new ApiError("积分不足");
        }
        user.put("score", user.integer("score") + points);
        store.table("integral").insert(new Row().with("user_id", user.id()).with("type", points > 0 ? 1 : 2)
                .with("integral", points).with("note", note).with("add_time", Store.now()));
    }

    /**
     * Records the statement of a finished order for its shop (config technical_rate for shops with the technical
     * service, bankservice_rate: percent of the amount) and returns it: shop_money is what the shop receives.
     */
    static Row statement(Store store, Row order) {
        Row shop = store.table("shop").get(order.integer("shop_id"));
        double amount = order.number("pay_money");
        double technical = shop != null && shop.integer("has_technical") == 1 ? amount * store.config.number("technical_rate") / 100 : 0;
        double bank = amount * store.config.number("bankservice_rate") / 100;
        return store.table("shop_statement").insert(new Row().with("shop_id", order.integer("shop_id")).with("order_id", order.id())
                .with("add_time", Store.now()).with("amount", Store.money(amount))
                .with("logistics_money", Store.money(order.number("delivery_fee"))).with("technical_money", Store.money(technical))
                .with("bankservice_money", Store.money(bank)).with("shop_money", Store.money(amount - technical - bank)));
    }

    /** The shop's average of one comment score (5 while it has no comments). */
    static double score(Store store, int shopId, String key) {
        List<Row> comments = store.table("comment").where("shop_id", shopId);
        double sum = 0;
        for (Row c : comments) {
            sum += c.number(key);
        }
        return comments.isEmpty() ? 5 : sum / comments.size();
    }

    /** The ShopInfo of a shop (after applying any paid level). */
    private Row info(Row shop, Row viewer) {
        applyPaidLevels(shop);
        Row owner = users.get(shop.integer("uid"));
        Row level = store.table("shop_level").get(shop.integer("shop_level"));
        Row out = shop.copy().with("username", owner == null ? "" : owner.str("mobile"))
                .with("avatar", owner == null ? "" : owner.str("avatar"))
                .with("balance", Store.money(owner == null ? 0 : owner.number("balance")))
                .with("commission", Store.money(owner == null ? 0 : owner.number("commission")))
                .with("level_icon", level == null ? "" : level.str("level_icon"))
                .with("is_collect", viewer != null && store.table("shop_collect").where(c -> c.integer("user_id") == viewer.id()
                        && c.integer("shop_id") == shop.id()).size() > 0 ? 1 : 0)
                .with("goods_num", onShelf(shop.id()).size())
                .with("dp_count", store.table("comment").where("shop_id", shop.id()).size()).with("shop_code", String.format("%06d", shop.id()))
                .with("province_text", areaName(store, shop.integer("province"))).with("city_text", areaName(store, shop.integer("city")))
                .with("area_text", areaName(store, shop.integer("area")));
        for (String score : new String[]{"desc_score", "logistics_score", "service_score"}) {
            out.put(score, String.format("%.1f", score(store, shop.id(), score)));
        }
        List<Row> cats = new ArrayList<>();
        for (String id : idList(shop, "category_ids")) {
            Row cat = store.table("category").get(Integer.parseInt(id));
            cats.add(new Row().with("category_id", Integer.parseInt(id)).with("category_name", cat == null ? "" : cat.str("name")));
        }
        List<Row> brands = new ArrayList<>();
        for (String id : idList(shop, "brand_ids")) {
            Row brand = store.table("brand").get(Integer.parseInt(id));
            brands.add(new Row().with("brand_id", Integer.parseInt(id)).with("brand_name", brand == null ? "" : brand.str("name")));
        }
        List<Row> cars = new ArrayList<>();
        for (String id : idList(shop, "car_types")) {
            Row car = store.table("car_brand").get(Integer.parseInt(id));
            cars.add(new Row().with("car_type", Integer.parseInt(id)).with("car_typename", car == null ? "" : car.str("name")));
        }
        return out.with("category_infos", cats).with("brand_infos", brands).with("car_infos", cars);
    }

    /** A paid shop-level pay_log gives the shop that level for a year from now (or from its current expiry). */
    private void applyPaidLevels(Row shop) {
        for (Row pay : store.table("pay_log").where("ref_id", shop.id())) {
            if ("shop".equals(pay.str("pay_item")) && pay.integer("status") == 1 && pay.get("applied") == null) {
                long from = Math.max(Store.now(), shop.integer("expire_time"));
                shop.with("shop_level", pay.integer("shop_level")).with("has_technical", pay.integer("has_technical"))
                        .with("is_pay", 1).with("expire_time", from + 365L * 24 * 3600);
                pay.put("applied", 1);
            }
        }
    }

    private List<Row> onShelf(int shopId) {
        return store.table("goods").where(g -> g.integer("shop_id") == shopId && g.integer("status") == 1);
    }

    private double sold(int shopId) {
        double sold = 0;
        for (Row g : onShelf(shopId)) {
            sold += g.number("sell_count");
        }
        return sold;
    }

    @SuppressWarnings("unchecked")
    private static List<String> idList(Row shop, String key) {
        return shop.get(key) == null ? new ArrayList<>() : (List<String>) shop.get(key);
    }

    private Object setList(Req req, String key) {
        myShop(store, req.user()).put(key, req.list(key));
        return null;
    }

    /** A shop's place matches an area id at any level (province, city or district). */
    private static boolean inArea(Row shop, String areaId) {
        return areaId == null || areaId.isEmpty() || "0".equals(areaId) || Table.same(shop.get("province"), areaId)
                || Table.same(shop.get("city"), areaId) || Table.same(shop.get("area"), areaId);
    }

    private void checkName(Row user, String name) {
        Row same = shops.first("shop_name", name.trim());
        if (same != null && same.integer("uid") != user.id()) {
            throw new ApiError("店铺名称已存在");
        }
    }

    /** A member found by card number or mobile. */
    private Row member(String cardNo) {
        Row member = users.first("card_no", cardNo);
        if (member == null) {
            member = users.first("mobile", cardNo);
        }
        if (member == null) {
            throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
        }
        return member;
    }

    /** The platform's giving for a top-up of that money (capped by config max_recharge_giving when set). */
    private double giving(double money) {
        double giving = 0;
        for (Row rule : store.table("recharge_giving").where("shop_id", 0)) {
            if (money >= rule.number("money_min") && money <= rule.number("money_max")) {
                giving = Math.max(giving, rule.number("giving_money"));
            }
        }
        double max = store.config.number("max_recharge_giving");
        return max > 0 ? Math.min(giving, max) : giving;
    }

    /** A coupon row as the lists show it, with the name and picture of its shop. */
    private Row coupon(Row coupon) {
        Row shop = shops.get(coupon.integer("shop_id"));
        return coupon.copy().with("money", Store.money(coupon.number("money"))).with("min_money", Store.money(coupon.number("min_money")))
                .with("shop_name", shop == null ? "" : shop.str("shop_name")).with("shop_pic", shop == null ? "" : shop.str("ad_pic"));
    }

    private boolean signedToday(Row user) {
        String today = Store.date(Store.now(), "yyyy-MM-dd");
        return store.table("sign").where(s -> s.integer("user_id") == user.id() && today.equals(s.str("date"))).size() > 0;
    }

    private Row signInfo(Row user) {
        return new Row().with("integral", user.integer("score")).with("is_sign", signedToday(user) ? 1 : 0);
    }
}
