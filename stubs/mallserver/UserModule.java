// Part of the backend stand-in (see MallServer): accounts (register, login, SMS codes, passwords), the
// profile, addresses, bank cards and wallet top-up orders.
package mallserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class UserModule {

    /** The keys of a user row that the app sees (bean UserInfo). */
    private static final String[] USER_INFO = {"id", "user_login", "user_nickname", "realname", "user_email", "mobile",
            "avatar", "shop_id", "shop_status", "sex", "birthday", "score", "commission", "coin", "create_time",
            "signature", "banner", "balance", "parent_id", "parent_name", "card_no"};
    private static final List<String> SMS_TYPES = Arrays.asList("login", "register", "modifymobile", "modifypassword",
            "bindcard", "consumption");
    private static final String[] PROFILE = {"avatar", "user_nickname", "realname", "banner"};

    private final Store store;
    private final Table users;

    UserModule(MallServer server) {
        store = server.store;
        users = store.table("user");
        server.onBare("/api/public/sendsms", req -> {
            String mobile = req.need("mobile", "请输入手机号");
            String type = req.str("type");
            if (!SMS_TYPES.contains(type)) {
                throw new ApiError("验证码类型错误");
            }
            // a shop asks the consumption code with the member's card number or mobile; a card to bind has no user yet
            Row user = "consumption".equals(type) ? member(mobile) : users.first("mobile", mobile);
            if ("register".equals(type) && user != null) {
                throw new ApiError("该手机号已注册");
            }
            if (!"register".equals(type) && !"bindcard".equals(type) && user == null) {
                throw new ApiError("该手机号未注册");
            }
            store.sendSms(mobile, type);
            return reply("验证码已发送", new Row());
        });
        server.onBare("/api/public/login", req -> {
            Row user = registered(req.need("mobile", "请输入手机号"));
            if (!user.str("password").equals(req.str("password"))) {
                throw new ApiError("密码错误");
            }
            return login(user);
        });
        server.onBare("/api/public/verifylogin", req -> {
            Row user = registered(req.need("mobile", "请输入手机号"));
            store.checkSms(user.str("mobile"), "login", req.str("code"));
            return login(user);
        });
        server.onBare("/api/public/register", req -> register(req));
        server.onBare("/api/public/forgetpwd", req -> {
            Row user = registered(req.need("mobile", "请输入手机号"));
            String password = req.need("password", "请输入新密码");
            store.checkSms(user.str("mobile"), "modifypassword", req.str("code"));
            user.put("password", password);
            return reply("密码已重置", new Row());
        });

        server.on("/api/user/getuserinfo", req -> userInfo(req.user()));
        server.on("/api/user/getOtherUserinfo", req -> {
            req.user();
            Row member = member(req.need("card_no", "请输入会员卡号或手机号"));
            if (member == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            return userInfo(member);
        });
        server.on("/api/user/setUserInfo", req -> {
            Row user = req.user();
            for (String key : PROFILE) {
                if (req.str(key) != null) {
                    user.put(key, req.str(key));
                }
            }
            if (req.has("sex")) {
                int sex = req.integer("sex", 0);
                if (sex < 0 || sex > 2) {
                    throw new ApiError("性别错误");
                }
                user.put("sex", sex);
            }
            return null;
        });
        server.on("/api/user/modifymobile", req -> {
            Row user = req.user();
            String mobile = req.need("newmobile", "请输入新手机号");
            if (users.first("mobile", mobile) != null) {
                throw new ApiError("该手机号已注册");
            }
            store.checkSms(user.str("mobile"), "modifymobile", req.str("oldcode"));
            store.checkSms(mobile, "register", req.str("newcode"));
            user.put("mobile", mobile);
            user.put("user_login", mobile);
            return null;
        });
        server.on("/api/user/setPaypassword", req -> {
            Row user = req.user();
            String password = req.need("paypassword", "请输入支付密码");
            if (password.length() < 6) {
                throw new ApiError("支付密码不能少于6位");
            }
            store.checkSms(user.str("mobile"), "modifypassword", req.str("code"));
            user.put("paypassword", password);
            return null;
        });
        server.on("/api/user/checkSetPaypassword", req -> {
            payPassword(req.user());
            return null;
        });
        server.on("/api/user/checkPaypassword", req -> {
            if (!payPassword(req.user()).equals(req.str("paypassword"))) {
                throw new ApiError("支付密码错误");
            }
            return null;
        });

        server.on("/api/user/getUserAddressList", req -> addresses(req.user()));
        server.on("/api/user/addAddress", req -> {
            Row address = new Row().with("user_id", req.user().id());
            address(req, address);
            store.table("address").insert(address);
            soleDefault(address);
            return null;
        });
        server.on("/api/user/editAddress", req -> {
            Row address = myAddress(req);
            address(req, address);
            soleDefault(address);
            return null;
        });
        server.on("/api/user/delAddress", req -> {
            store.table("address").remove(myAddress(req));
            return addresses(req.user());
        });
        server.on("/api/user/setDefault", req -> {
            Row address = myAddress(req);
            address.put("is_default", 1);
            soleDefault(address);
            return addresses(req.user());
        });

        server.on("/api/user/batchGetUserNickname", req -> {
            req.user();
            List<Row> found = new ArrayList<>();
            for (String name : req.list("username")) {
                Row user = users.first("user_login", name);
                if (user != null) {
                    Row shop = user.integer("shop_status") == 1 ? store.table("shop").get(user.integer("shop_id")) : null;
                    found.add(new Row().with("user_login", name)
                            .with("user_nickname", user.str("user_nickname").isEmpty() ? user.str("mobile") : user.str("user_nickname"))
                            .with("shop_name", shop == null ? "" : shop.str("shop_name")).with("avatar", user.str("avatar")));
                }
            }
            return found;
        });
        server.on("/api/user/getShareInfo", req -> new Row().with("share_url", store.config.str("share_url") + req.user().str("mobile")));
        server.on("/api/user/getEarningList", req -> {
            int user = req.user().id();
            String yesterday = Store.date(Store.now() - 86400, "yyyy-MM-dd");
            double sum = 0;
            double yesterdays = 0;
            for (Row bill : store.table("bill").where(row -> row.integer("user_id") == user && row.number("amount") > 0)) {
                sum += bill.number("amount");
                if (yesterday.equals(Store.date((long) bill.number("add_time"), "yyyy-MM-dd"))) {
                    yesterdays += bill.number("amount");
                }
            }
            return new Row().with("yesterday_money", Store.money(yesterdays)).with("sum_money", Store.money(sum));
        });
        server.on("/api/user/addBank", req -> {
            Row user = req.user();
            String number = req.need("bank_no", "请输入银行卡号");
            if (!store.table("bank_card").where(row -> row.integer("user_id") == user.id() && number.equals(row.str("bank_no"))).isEmpty()) {
                throw new ApiError("该银行卡已添加");
            }
            Row card = new Row().with("user_id", user.id()).with("name", req.need("name", "请输入持卡人姓名"))
                    .with("id_no", req.need("id_no", "请输入身份证号")).with("bank_no", number)
                    .with("bank_name", req.need("bank_name", "请输入开户银行")).with("mobile", req.need("mobile", "请输入预留手机号"))
                    .with("province", req.integer("province", 0)).with("city", req.integer("city", 0));
            for (String pic : new String[]{"idcard_pic1", "idcard_pic2", "idcard_pic3", "bankcard_pic"}) {
                card.put(pic, req.need(pic, "请上传证件照片"));
            }
            store.table("bank_card").insert(card.with("bankimage", card.get("bankcard_pic")).with("add_time", Store.now()));
            return null;
        });
        server.on("/api/user/getBankList", req -> Store.page(store.table("bank_card").where("user_id", req.user().id()), req.page(), 10));
        server.on("/api/user/recharge", req -> {
            Row user = req.user();
            double money = req.number("money", 0);
            if (money <= 0) {
                throw new ApiError("请输入充值金额");
            }
            String paySn = "R" + Store.date(Store.now(), "yyyyMMddHHmmss") + String.format("%05d", store.table("recharge").rows.size() + 1);
            store.table("recharge").insert(new Row().with("uid", user.id()).with("shop_id", 0).with("mobile", user.str("mobile"))
                    .with("realname", user.str("realname")).with("money", money).with("limit_money", 0).with("freeze_money", 0)
                    .with("status", 0).with("giving_money", 0).with("add_time", Store.now()).with("update_time", Store.now())
                    .with("pay_sn", paySn));
            return new Row().with("pay_sn", paySn);
        });
        server.on("/api/user/rechargeList", req -> {
            List<Row> records = new ArrayList<>();
            for (Row row : store.table("recharge").where("uid", req.user().id())) {
                Row record = row.copy();
                for (String key : new String[]{"money", "limit_money", "freeze_money", "giving_money"}) {
                    record.put(key, Store.money(row.number(key)));
                }
                records.add(0, record);
            }
            return Store.page(records, req.page(), 10);
        });
    }

    private Row register(Req req) {
        String mobile = req.need("mobile", "请输入手机号");
        if (users.first("mobile", mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        String password = req.need("password", "请输入密码");
        if (store.config.integer("reg_code_flag") == 1) {
            store.checkSms(mobile, "register", req.str("code"));
        }
        Row parent = null;
        if (req.has("parent_mobile")) {
            parent = users.first("mobile", req.str("parent_mobile"));
            if (parent == null) {
                throw new ApiError("推荐人不存在");
            }
        }
        String card = req.str("card_no", "");
        boolean byShop = parent != null && parent.integer("shop_status") == 1;
        if (card.isEmpty() && store.config.integer(byShop ? "card_shop_flag" : "card_user_flag") == 1) {
            throw new ApiError("请输入会员卡号");
        }
        if (!card.isEmpty() && member(card) != null) {
            throw new ApiError("该会员卡号已被使用");
        }
        Row member = users.insert(new Row().with("user_login", mobile).with("mobile", mobile).with("password", password)
                .with("user_nickname", "").with("realname", req.str("realname", "")).with("user_email", "").with("avatar", "")
                .with("banner", "").with("signature", "").with("sex", 0).with("birthday", 0).with("score", 0).with("coin", 0)
                .with("commission", 0).with("balance", 0).with("shop_id", 0).with("shop_status", -2)
                .with("parent_id", parent == null ? 0 : parent.id()).with("parent_name", parent == null ? "" : parent.str("mobile"))
                .with("card_no", card).with("create_time", Store.now()));
        // sys conf: 门店推荐奖励金 to the shop that registered the member, 用户推荐奖励金 to a referring user
        double reward = parent == null ? 0 : store.config.number(byShop ? "commission_reg" : "commission_tuijian");
        if (reward > 0) {
            parent.put("commission", parent.number("commission") + reward);
            store.table("commission").insert(new Row().with("user_id", parent.id()).with("amount", reward)
                    .with("note", (byShop ? "门店推荐 " : "推荐用户 ") + mobile).with("add_time", Store.now()));
        }
        // sys conf: 用户注册后赠送代金券, usable at the parent shop where there is one
        if (store.config.integer("user_reg_flag") == 1) {
            Row coupon = store.table("coupon").insert(new Row().with("shop_id", byShop ? parent.integer("shop_id") : 0)
                    .with("name", "注册代金券").with("money", store.config.number("user_reg_recharge")).with("min_money", 0.0)
                    .with("start_time", Store.now()).with("expire_time", Store.now() + 30 * 86400).with("coupon_num", 1).with("surplus_num", 0));
            store.table("user_coupon").insert(new Row().with("user_id", member.id()).with("coupon_id", coupon.id()).with("status", 0));
        }
        return reply("注册成功", new Row());
    }

    private Row registered(String mobile) {
        Row user = users.first("mobile", mobile);
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        return user;
    }

    /** A member found by VIP card number or by mobile. */
    private Row member(String cardOrMobile) {
        Row user = cardOrMobile.isEmpty() ? null : users.first("card_no", cardOrMobile);
        return user != null ? user : users.first("mobile", cardOrMobile);
    }

    private Row login(Row user) {
        user.put("token", store.newToken());
        return reply("登录成功", new Row().with("token", user.str("token")));
    }

    private static Row reply(String message, Row loginInfo) {
        return new Row().with("message", message).with("loginInfo", loginInfo);
    }

    private static Row userInfo(Row user) {
        return user.pick(USER_INFO).with("commission", Store.money(user.number("commission")));
    }

    /** The pay password the user set (kept as the app sends it). */
    private static String payPassword(Row user) {
        if (!user.containsKey("paypassword")) {
            throw new ApiError("请先设置支付密码");
        }
        return user.str("paypassword");
    }

    /** The names of a province / city / district choice, checked against the area table. */
    private static Row region(Store store, int province, int city, int area) {
        Table areas = store.table("area");
        Row p = areas.get(province);
        Row c = areas.get(city);
        Row a = areas.get(area);
        if (p == null || c == null || a == null || p.integer("pid") != 0 || c.integer("pid") != province || a.integer("pid") != city) {
            throw new ApiError("请选择正确的地区");
        }
        return new Row().with("province", province).with("city", city).with("area", area).with("province_text", p.str("name"))
                .with("city_text", c.str("name")).with("area_text", a.str("name"));
    }

    private List<Row> addresses(Row user) {
        List<Row> list = store.table("address").where("user_id", user.id());
        list.sort(Comparator.comparingInt((Row row) -> row.integer("is_default")).thenComparingInt(Row::id).reversed());
        return list;
    }

    private Row myAddress(Req req) {
        Row address = store.table("address").get(req.integer("id", 0));
        if (address == null || address.integer("user_id") != req.user().id()) {
            throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
        }
        return address;
    }

    private void address(Req req, Row address) {
        address.putAll(region(store, req.integer("province", 0), req.integer("city", 0), req.integer("area", 0)));
        address.with("address", req.need("address", "请输入详细地址")).with("consignee", req.need("consignee", "请输入收货人"))
                .with("mobile", req.need("mobile", "请输入手机号")).with("is_default", req.integer("is_default", 0) == 1 ? 1 : 0);
    }

    /** A default address makes the user's other addresses not default. */
    private void soleDefault(Row address) {
        if (address.integer("is_default") == 1) {
            for (Row other : store.table("address").where("user_id", address.get("user_id"))) {
                if (other != address) {
                    other.put("is_default", 0);
                }
            }
        }
    }
}
