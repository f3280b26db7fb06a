package com.galmevex.goods;

import com.galmevex.TestServer;
import com.galmevex.order.OrderFixture;
import com.google.gson.JsonObject;

/**
 * What the goods jobs need on the stand-in server, made through its own endpoints: an open shop (applied
 * for, then passed by the back office), its goods on the shelf, a buyer's address.
 */
final class GoodsFixture {

    private GoodsFixture() {
    }

    static JsonObject post(String path, String... form) {
        return OrderFixture.post(path, form);
    }

    /** A new user whose shop is open; returns {mobile, password MD5, token}. */
    static String[] shop(String shopName) {
        return OrderFixture.openShop(TestServer.newUser(), shopName);
    }

    /** Puts a goods item without specs on the shelf (category 11, brand 1, freight 8); returns its id. */
    static int goods(String[] shop, String name, String price, String stock) {
        return OrderFixture.goods(shop, name, price, stock, "1");
    }

    static void address(String[] user) {
        post("/api/user/addAddress", "token", user[2], "province", "1", "city", "101", "area", "1004",
                "address", "海淀路8号", "consignee", "张三", "mobile", "13800000000", "is_default", "1");
    }
}
