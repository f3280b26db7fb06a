package com.galmevex.goods;

import com.galmevex.TestServer;
import com.google.gson.JsonObject;

/**
 * What the goods jobs need on the stand-in server, made through its own endpoints: an open shop (applied
 * for, then passed by the back office), its goods on the shelf, a buyer's address.
 */
final class GoodsFixture {

    private GoodsFixture() {
    }

    static JsonObject post(String path, String... form) {
        JsonObject reply = TestServer.post(path, form);
        if (reply.get("code").getAsInt() != 200) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply;
    }

    /** A new user whose shop is open; returns {mobile, password MD5, token}. */
    static String[] shop(String shopName) {
        String[] owner = TestServer.newUser();
        post("/api/shop/createshop", "token", owner[2], "shop_name", shopName, "contact", "店主", "mobile", owner[0],
                "address", "中关村1号", "shop_type", "汽配", "province", "1", "city", "101", "area", "1004");
        String shopId = post("/api/shop/getMyShop", "token", owner[2]).getAsJsonObject("data").get("id").getAsString();
        post("/api/admin/reviewShop", "shop_id", shopId, "pass", "1");
        return owner;
    }

    /** Puts a goods item without specs on the shelf (category 11, brand 1, freight 8); returns its id. */
    static int goods(String[] shop, String name, String price, String stock) {
        return goods(shop, name, price, stock, "1");
    }

    /** The same, sold from minSell pieces on. */
    static int goods(String[] shop, String name, String price, String stock, String minSell) {
        post("/api/goods/addGoods", "token", shop[2], "pics[]", "upload/" + name + ".png", "goods_name", name,
                "content", "<p>" + name + "</p>", "cid", "11", "brand_id", "1", "unit", "件", "stock", stock,
                "shipping_fee", "8", "price", price, "min_sellnum", minSell, "increase", "1");
        return post("/api/goods/getShopGoodsList", "token", shop[2]).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    static void address(String[] user) {
        post("/api/user/addAddress", "token", user[2], "province", "1", "city", "101", "area", "1004",
                "address", "海淀路8号", "consignee", "张三", "mobile", "13800000000", "is_default", "1");
    }
}
