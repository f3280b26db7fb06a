// Part of the backend stand-in (see MallServer): goods (categories, brands, units, car data; shops' goods
// with specs), collects, the cart, union (group-buy) goods and comments.
package mallserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GoodsModule {

    /** The spec json of addGoods (bean GoodsSpec). */
    static class Spec {
        SpecInfo spec1_info;
        SpecInfo spec2_info;
        List<String> price_list;
    }

    static class SpecInfo {
        String spec_name;
        List<Option> spec_option;
    }

    static class Option {
        String id;
        String name;
        String img;
    }

    static class Car {
        int carbrand_id;
        int carseries_id;
        int carstyle_id;
    }

    private final Store store;
    private final Table goods;
    private final Table cart;
    private final Table unions;
    private final Table comments;
    /** ids of spec options and spec price rows (specprice_id), unique over all goods */
    private int specId;

    GoodsModule(MallServer server) {
        store = server.store;
        store.seed("goods");
        goods = store.table("goods");
        cart = store.table("cart");
        unions = store.table("union_goods");
        comments = store.table("comment");

        server.on("/api/goods/getCategoryList", req -> {
            List<Row> list = new ArrayList<>();
            for (Row cat : store.table("category").where("pid", req.integer("pid", 0))) {
                list.add(new Row().with("id", cat.id()).with("name", cat.str("name")).with("pic", cat.str("pic")));
            }
            return list;
        });
        server.on("/api/goods/getGoodsBrands", req -> {
            List<Row> list = new ArrayList<>();
            for (Row brand : store.table("brand").rows) {
                if (brand.str("name").contains(req.str("keyword", ""))) {
                    list.add(new Row().with("id", brand.str("id")).with("name", brand.str("name")));
                }
            }
            return list;
        });
        server.on("/api/public/getGoodsUnit", req -> {
            List<String> units = new ArrayList<>();
            for (Row unit : store.table("unit").rows) {
                units.add(unit.str("name"));
            }
            return new Row().with("goods_unit", units);
        });
        // car data for the goods' applicable cars and the shops' car types
        server.on("/api/goods/getCarBrands", req -> {
            List<Row> list = new ArrayList<>();
            for (Row car : store.table("car_brand").rows) {
                list.add(new Row().with("id", car.str("id")).with("name", car.str("name")));
            }
            return list;
        });
        server.on("/api/goods/getCarSeries", req -> {
            List<Row> list = new ArrayList<>();
            for (Row car : store.table("car_series").where("carbrand_id", req.integer("carbrand_id", 0))) {
                list.add(new Row().with("id", car.str("id")).with("carbrand_id", car.str("carbrand_id")).with("serie_name", car.str("serie_name")));
            }
            return list;
        });
        server.on("/api/goods/getCarStyles", req -> {
            List<Row> list = new ArrayList<>();
            for (Row car : store.table("car_style").where("carseries_id", req.integer("carseries_id", 0))) {
                list.add(new Row().with("id", car.str("id")).with("carbrand_id", car.str("carbrand_id"))
                        .with("carseries_id", car.str("carseries_id")).with("style_name", car.str("style_name")));
            }
            return list;
        });

        // a shop's new goods go on the shelf at once (status 1); an edit keeps the status
        server.on("/api/goods/addGoods", req -> {
            Row shop = ShopModule.myShop(store, req.user());
            Row g = req.has("goods_id") ? own(shop, req.integer("goods_id", 0)) : new Row().with("shop_id", shop.id())
                    .with("status", 1).with("sell_count", 0).with("view_num", 0).with("add_time", Store.now());
            List<String> pics = req.list("pics");
            if (pics.isEmpty()) {
                throw new ApiError("请至少上传一张商品图片");
            }
            Row cat = store.table("category").need(req.integer("cid", 0), "请选择商品分类");
            String brandName = req.str("brand_name", "");
            if (req.integer("brand_id", 0) > 0) {
                brandName = store.table("brand").need(req.integer("brand_id", 0), "品牌不存在").str("name");
            }
            List<Row> gallery = new ArrayList<>();
            for (String pic : pics) {
                gallery.add(new Row().with("goods_img", pic));
            }
            List<Row> cities = new ArrayList<>();
            for (String city : req.list("citys")) {
                cities.add(new Row().with("city_id", Integer.parseInt(city)).with("city_name", ShopModule.areaName(store, Integer.parseInt(city))));
            }
            List<Row> cars = new ArrayList<>();
            List<String> carJson = req.list("carstyles");
            for (Car car : carJson.isEmpty() ? new Car[0] : MallServer.GSON.fromJson("[" + String.join(",", carJson) + "]", Car[].class)) {
                cars.add(new Row().with("carbrand_id", car.carbrand_id).with("carbrand_name", name("car_brand", car.carbrand_id, "name"))
                        .with("carseries_id", car.carseries_id).with("carseries_name", name("car_series", car.carseries_id, "serie_name"))
                        .with("carstyle_id", car.carstyle_id).with("carstyle_name", name("car_style", car.carstyle_id, "style_name")));
            }
            Spec spec = req.has("spec") ? MallServer.GSON.fromJson(req.str("spec"), Spec.class) : new Spec();
            @SuppressWarnings("unchecked")
            List<Row> old = g.get("spec_info") == null ? new ArrayList<>() : (List<Row>) g.get("spec_info");
            List<Row> specs = specRows(spec, old, req.str("price", ""));
            String price = req.has("price") ? money(req.str("price")) : "0.00";
            // with specs, the goods shows the lowest spec price (the price field is the specs' default)
            if (!specs.isEmpty()) {
                price = Store.money(Collections.min(specs, Comparator.comparingDouble(r -> r.number("price"))).number("price"));
            }
            g.with("goods_name", req.need("goods_name", "请输入商品名称")).with("goods_img", pics.get(0)).with("gallery", gallery)
                    .with("goods_content", req.str("content", "")).with("cid", cat.id()).with("brand_id", req.integer("brand_id", 0))
                    .with("brand_name", brandName).with("city_infos", cities).with("unit", req.str("unit", ""))
                    .with("packet_num", req.integer("package_num", 0)).with("packet_unit", req.str("package_unit", ""))
                    .with("stock", req.integer("stock", 0)).with("carstyles_arr", cars)
                    .with("freight", money(req.str("shipping_fee", "0"))).with("price", price)
                    .with("min_sellnum", Math.max(1, req.integer("min_sellnum", 1))).with("increase", Math.max(1, req.integer("increase", 1)))
                    .with("is_spec", specs.isEmpty() ? 0 : 1).with("spec_info", specs)
                    .with("spec_name1", spec.spec1_info == null ? "" : spec.spec1_info.spec_name)
                    .with("spec_name2", spec.spec2_info == null ? "" : spec.spec2_info.spec_name)
                    .with("video_url", req.str("video_url", "")).with("video_thumbnail", req.str("video_thumbnail", ""));
            if (g.get("id") == null) {
                goods.insert(g);
            }
            return null;
        });
        // on (1) / off (2) the shelf; goods under review or refused can't be moved by the shop
        server.on("/api/goods/setGoodsStatus", req -> {
            Row shop = ShopModule.myShop(store, req.user());
            int status = req.integer("status", 0);
            if (status != 1 && status != 2) {
                throw new ApiError("参数错误");
            }
            for (String id : req.list("goods_id")) {
                Row g = own(shop, Integer.parseInt(id));
                if (g.integer("status") != 1 && g.integer("status") != 2) {
                    throw new ApiError("商品审核中或未通过审核");
                }
                g.put("status", status);
            }
            return null;
        });
        server.on("/api/goods/deleteGoods", req -> {
            Row g = own(ShopModule.myShop(store, req.user()), req.integer("goods_id", 0));
            goods.remove(g);
            cart.rows.removeIf(c -> c.integer("goods_id") == g.id());
            unions.rows.removeIf(u -> u.integer("goods_id") == g.id());
            return null;
        });
        server.on("/api/goods/getShopGoodsList", req -> {
            Row shop = ShopModule.myShop(store, req.user());
            List<Row> list = new ArrayList<>();
            for (Row g : goods.where("shop_id", shop.id())) {
                if ((!req.has("status") || Table.same(g.get("status"), req.str("status"))) && g.str("goods_name").contains(req.str("keyword", ""))) {
                    // the shop's own rows carry their shelf status (the shelf button depends on it)
                    list.add(0, simple(store, g).with("status", g.get("status")));
                }
            }
            return Store.page(list, req.page(), 10);
        });
        // goods on the shelf: shop_id, keyword, cid (or its parent), brand_id, city_id (a goods with no sales
        // cities sells everywhere), date (added that day, yyyy-MM-dd); order by add_time / price / sell_count
        server.on("/api/goods/getGoodsList", req -> {
            List<Row> found = goods.where(g -> g.integer("status") == 1
                    && (req.integer("shop_id", 0) == 0 || g.integer("shop_id") == req.integer("shop_id", 0))
                    && (g.str("goods_name").contains(req.str("keyword", "")) || g.str("brand_name").contains(req.str("keyword", "")))
                    && inCategory(g, req.integer("cid", 0))
                    && (req.integer("brand_id", 0) == 0 || g.integer("brand_id") == req.integer("brand_id", 0))
                    && sellsIn(g, req.str("city_id"))
                    && (!req.has("date") || req.str("date").equals(Store.date((long) g.number("add_time"), "yyyy-MM-dd"))));
            sort(found, req.str("order_field"), req.str("order_sort"));
            List<Row> list = new ArrayList<>();
            for (Row g : found) {
                list.add(simple(store, g));
            }
            return Store.page(list, req.page(), 10);
        });
        // shops with goods of the category (sold in the city), each with a few of them
        server.on("/api/goods/getRecommendShopGoods", req -> {
            Map<Integer, List<Row>> byShop = new LinkedHashMap<>();
            List<Row> found = goods.where(g -> g.integer("status") == 1 && inCategory(g, req.integer("cid", 0)) && sellsIn(g, req.str("city")));
            sort(found, "sell_count", "desc");
            for (Row g : found) {
                byShop.computeIfAbsent(g.integer("shop_id"), id -> new ArrayList<>()).add(g);
            }
            List<Row> list = new ArrayList<>();
            for (Map.Entry<Integer, List<Row>> entry : byShop.entrySet()) {
                Row shop = store.table("shop").get(entry.getKey());
                if (shop != null && shop.integer("status") == 1) {
                    list.add(recommended(store, shop, entry.getValue()));
                }
            }
            return Store.page(list, req.page(), 10).get("data");
        });
        server.on("/api/goods/getGoodsInfo", req -> {
            Row g = goods.need(req.integer("goods_id", 0), "商品不存在");
            if (req.integer("is_view", 0) == 1) {
                g.put("view_num", g.integer("view_num") + 1);
            }
            return info(g, req.userOrNull());
        });
        server.onBare("/api/goods/collect", req -> toggle(store.table("goods_collect"), req.user(), "goods_id",
                goods.need(req.integer("goods_id", 0), "商品不存在").id()));
        server.on("/api/goods/getCollectList", req -> {
            List<Row> list = new ArrayList<>();
            for (Row c : store.table("goods_collect").where("user_id", req.user().id())) {
                Row g = goods.get(c.integer("goods_id"));
                if (g != null) {
                    list.add(0, simple(store, g));
                }
            }
            return Store.page(list, req.page(), 10);
        });

        // cart: one row per goods spec line (specprice_id 0 for goods without specs)
        server.on("/api/cart/addShopCart", req -> {
            Row user = req.user();
            Row g = goods.need(req.integer("goods_id", 0), "商品不存在");
            if (g.integer("status") != 1) {
                throw new ApiError("商品已下架");
            }
            for (Row line : MallServer.GSON.fromJson(req.need("spec", "请选择规格"), Row[].class)) {
                int sid = line.integer("specprice_id");
                int num = line.integer("num");
                if (num <= 0) {
                    continue;
                }
                if ((sid == 0) != (g.integer("is_spec") == 0) || sid != 0 && specRow(g, sid) == null) {
                    throw new ApiError("规格不存在");
                }
                Row row = cartRow(user, g.id(), sid);
                if (row == null) {
                    cart.insert(new Row().with("user_id", user.id()).with("goods_id", g.id()).with("shop_id", g.integer("shop_id"))
                            .with("specprice_id", sid).with("num", num).with("add_time", Store.now()));
                } else {
                    row.put("num", row.integer("num") + num);
                }
            }
            return null;
        });
        server.on("/api/cart/getShopCartNum", req -> new Row().with("num", cart.where("user_id", req.user().id()).size()));
        // lines are found by their cart id, or by specprice_id (+ goods_id)
        server.on("/api/cart/updateNum", req -> {
            Row user = req.user();
            for (Row line : MallServer.GSON.fromJson(req.need("spec", "参数错误"), Row[].class)) {
                Row row = line.integer("id") > 0 ? cart.get(line.integer("id")) : cartRow(user, line.integer("goods_id"), line.integer("specprice_id"));
                if (row == null || row.integer("user_id") != user.id()) {
                    throw new ApiError(ApiError.NOT_FOUND, "购物车里没有该商品");
                }
                if (line.integer("num") <= 0) {
                    throw new ApiError("数量不能为0");
                }
                row.put("num", line.integer("num"));
            }
            return null;
        });
        // the cart grouped per shop, then per goods: [{shop_id, shop_name, goods_list: [CartGoods{..., list: [CartSpec]}]}]
        server.on("/api/cart/getShopCart", req -> {
            Map<Integer, Row> shops = new LinkedHashMap<>();
            Map<Integer, Row> groups = new LinkedHashMap<>();
            List<Row> rows = cart.where("user_id", req.user().id());
            for (int i = rows.size() - 1; i >= 0; i--) {
                Row c = rows.get(i);
                Row g = goods.get(c.integer("goods_id"));
                Row shop = store.table("shop").get(c.integer("shop_id"));
                if (g == null || shop == null) {
                    continue;
                }
                if (!shops.containsKey(shop.id())) {
                    shops.put(shop.id(), new Row().with("shop_id", shop.id()).with("shop_name", shop.str("shop_name"))
                            .with("goods_list", new ArrayList<Row>()));
                }
                Row group = groups.get(g.id());
                if (group == null) {
                    groups.put(g.id(), group = new Row().with("goods_id", g.id()).with("goods_name", g.str("goods_name"))
                            .with("goods_img", g.str("goods_img")).with("unit", g.str("unit")).with("status", g.integer("status"))
                            .with("shop_id", shop.id()).with("min_sellnum", g.integer("min_sellnum"))
                            .with("increase", g.integer("increase")).with("freight", g.str("freight")).with("list", new ArrayList<Row>()));
                    rowsOf(shops.get(shop.id()), "goods_list").add(group);
                }
                Row spec = specRow(g, c.integer("specprice_id"));
                rowsOf(group, "list").add(new Row().with("id", c.id()).with("goods_id", g.id()).with("specprice_id", c.integer("specprice_id"))
                        .with("spec1", spec == null ? "" : spec.str("spec1_value")).with("spec2", spec == null ? "" : spec.str("spec2_value"))
                        .with("price", spec == null ? g.str("price") : spec.str("price")).with("num", c.integer("num")).with("is_select", false));
            }
            return new ArrayList<>(shops.values());
        });
        server.on("/api/cart/delCart", req -> {
            Row user = req.user();
            for (String id : req.list("id")) {
                Row row = cart.get(Integer.parseInt(id));
                if (row != null && row.integer("user_id") == user.id()) {
                    cart.remove(row);
                }
            }
            return null;
        });

        // union (group-buy) goods: a shop's own goods item on the shelf at a union price with a deposit (presell)
        server.onBare("/api/union/addGoods", req -> {
            Row shop = ShopModule.myShop(store, req.user());
            Row g = own(shop, req.integer("goods_id", 0));
            if (g.integer("status") != 1) {
                throw new ApiError("请选择已上架的商品");
            }
            unions.insert(union(req, new Row().with("goods_id", g.id()).with("shop_id", shop.id()).with("status", 1)
                    .with("add_time", Store.now())));
            return ShopModule.said("发布成功");
        });
        server.onBare("/api/union/editGoods", req -> {
            union(req, ownUnion(req, req.integer("id", 0)));
            return ShopModule.said("修改成功");
        });
        server.on("/api/union/delGoods", req -> {
            unions.remove(ownUnion(req, req.integer("goods_id", 0)));
            return null;
        });
        server.on("/api/union/getGoodsInfo", req -> unionInfo(unions.need(req.integer("goods_id", 0), "团购商品不存在"), req.userOrNull()));
        // running (not expired) union goods: keyword, brand_id; order by add_time / price / sign_num
        server.on("/api/union/getGoodsList", req -> {
            List<Row> list = new ArrayList<>();
            for (Row u : unions.where(u -> u.integer("status") == 1 && u.number("expire_time") > Store.now()
                    && u.str("goods_name").contains(req.str("keyword", "")))) {
                Row g = goods.get(u.integer("goods_id"));
                if (req.integer("brand_id", 0) == 0 || g.integer("brand_id") == req.integer("brand_id", 0)) {
                    list.add(unionInfo(u, req.userOrNull()));
                }
            }
            sort(list, req.str("order_field"), req.str("order_sort"));
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/union/getShopGoodsList", req -> {
            Row shop = ShopModule.myShop(store, req.user());
            List<Row> list = new ArrayList<>();
            for (Row u : unions.where("shop_id", shop.id())) {
                list.add(0, unionInfo(u, req.user()));
            }
            return Store.page(list, req.page(), 10);
        });
        server.onBare("/api/union/collect", req -> toggle(store.table("union_collect"), req.user(), "union_id",
                unions.need(req.integer("goods_id", 0), "团购商品不存在").id()));

        // comments: per goods of an order in status 3 (待评价), which then becomes 4 (已完成)
        server.on("/api/comment/addComment", req -> {
            Row user = req.user();
            Row order = buyerOrder(user, req);
            if (order.integer("status") != 3) {
                throw new ApiError("该订单不能评价");
            }
            double desc = mark(req, "describe_mark");
            for (Row model : MallServer.GSON.fromJson(req.need("comment", "请填写评价"), Row[].class)) {
                Row line = orderLine(order, model.integer("goods_id"));
                int score = model.get("goods_score") != null ? Math.max(0, Math.min(2, model.integer("goods_score")))
                        : desc >= 4 ? 2 : desc >= 3 ? 1 : 0;
                comments.insert(new Row().with("order_id", order.id()).with("goods_id", line.integer("goods_id"))
                        .with("shop_id", order.integer("shop_id")).with("user_id", user.id()).with("goods_score", score)
                        .with("desc_score", String.valueOf(desc)).with("logistics_score", String.valueOf(mark(req, "send_mark")))
                        .with("service_score", String.valueOf(mark(req, "service_mark")))
                        .with("content", model.str("content") == null ? "" : model.str("content"))
                        .with("pic", model.str("pic") == null ? "" : model.str("pic")).with("add_time", Store.now())
                        .with("goods_name", line.str("goods_name")).with("goods_img", line.str("goods_img"))
                        .with("spec1_info", line.str("spec1_info")).with("spec2_info", line.str("spec2_info"))
                        .with("append_content", "").with("append_pic", "").with("append_time", 0));
            }
            order.put("status", 4);
            return null;
        });
        server.on("/api/comment/appendComment", req -> {
            Row order = buyerOrder(req.user(), req);
            for (Row model : MallServer.GSON.fromJson(req.need("comment", "请填写评价"), Row[].class)) {
                Row c = null;
                for (Row one : comments.where("order_id", order.id())) {
                    if (one.integer("goods_id") == model.integer("goods_id")) {
                        c = one;
                    }
                }
                if (c == null) {
                    throw new ApiError("请先评价该商品");
                }
                if (c.integer("append_time") > 0) {
                    throw new ApiError("已经追加过评价");
                }
                c.with("append_content", model.str("content") == null ? "" : model.str("content"))
                        .with("append_pic", model.str("pic") == null ? "" : model.str("pic")).with("append_time", Store.now());
            }
            return null;
        });
        // goods_score 2/1/0 (好/中/差), desc_score / logistics_score / service_score: accepted values, is_pic 1
        server.on("/api/comment/getCommentByGoods", req -> {
            List<Row> list = new ArrayList<>();
            for (Row c : comments.where("goods_id", req.integer("goods_id", 0))) {
                if ((!req.has("goods_score") || c.integer("goods_score") == req.integer("goods_score", 0))
                        && scoreIn(c, req, "desc_score") && scoreIn(c, req, "logistics_score") && scoreIn(c, req, "service_score")
                        && (req.integer("is_pic", 0) != 1 || !c.str("pic").isEmpty())) {
                    list.add(0, evaluation(c));
                }
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/comment/getCommentByUser", req -> {
            List<Row> list = new ArrayList<>();
            for (Row c : comments.where("user_id", req.user().id())) {
                list.add(0, evaluation(c));
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/comment/getOrderComment", req -> {
            Row user = req.user();
            Row order = store.table("order").need(req.integer("order_id", 0), "订单不存在");
            Row shop = store.table("shop").get(order.integer("shop_id"));
            if (order.integer("user_id") != user.id() && (shop == null || shop.integer("uid") != user.id())) {
                throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
            }
            List<Row> list = new ArrayList<>();
            for (Row c : comments.where("order_id", order.id())) {
                list.add(evaluation(c));
            }
            return Store.page(list, 1, Math.max(1, list.size()));
        });
        server.on("/api/comment/statistical", req -> {
            List<Row> all = comments.where("goods_id", req.integer("goods_id", 0));
            Row stat = new Row().with("total_num", all.size());
            int[] counts = new int[7];
            for (Row c : all) {
                counts[c.integer("goods_score")]++;
                counts[3] += c.number("desc_score") >= 4 ? 1 : 0;
                counts[4] += c.number("logistics_score") >= 4 ? 1 : 0;
                counts[5] += c.number("service_score") >= 4 ? 1 : 0;
                counts[6] += c.str("pic").isEmpty() ? 0 : 1;
            }
            return stat.with("positive", counts[2]).with("neutral", counts[1]).with("negative", counts[0]).with("desc_good", counts[3])
                    .with("logistics_good", counts[4]).with("service_good", counts[5]).with("pic_num", counts[6]);
        });
    }

    /** SimpleGoodsInfo of a goods row. */
    static Row simple(Store store, Row g) {
        Row shop = store.table("shop").get(g.integer("shop_id"));
        return g.pick("id", "goods_name", "goods_img", "price", "unit", "sell_count", "view_num")
                .with("shop_name", shop == null ? "" : shop.str("shop_name"));
    }

    /** RecomShopGoods: a shop with (up to three of) its goods. */
    static Row recommended(Store store, Row shop, List<Row> goods) {
        List<Row> list = new ArrayList<>();
        for (Row g : goods.subList(0, Math.min(3, goods.size()))) {
            list.add(simple(store, g));
        }
        return new Row().with("shop_info", shop.pick("id", "shop_name", "pic")).with("goods_list", list);
    }

    /** GoodsInfo of a goods row for the viewer (null = a guest). */
    private Row info(Row g, Row viewer) {
        Row shop = store.table("shop").get(g.integer("shop_id"));
        Row owner = shop == null ? null : store.table("user").get(shop.integer("uid"));
        Row cat = store.table("category").get(g.integer("cid"));
        Row out = g.copy().with("shop_name", shop == null ? "" : shop.str("shop_name")).with("category_name", cat == null ? "" : cat.str("name"))
                .with("is_collect", collected(store.table("goods_collect"), viewer, "goods_id", g.id()) ? 1 : 0)
                .with("shop_city", shop == null ? "" : ShopModule.areaName(store, shop.integer("city")))
                .with("im_account", owner == null ? "" : owner.str("mobile"))
                .with("shop_dp_count", comments.where("shop_id", g.integer("shop_id")).size());
        for (String score : new String[]{"desc_score", "logistics_score", "service_score"}) {
            out.put(score, ShopModule.score(store, g.integer("shop_id"), score));
        }
        return out;
    }

    /** UnionGoods of a union row: its goods, specs at the union price, joined users from the paid union orders. */
    private Row unionInfo(Row u, Row viewer) {
        Row g = goods.get(u.integer("goods_id"));
        Row shop = store.table("shop").get(u.integer("shop_id"));
        Row owner = shop == null ? null : store.table("user").get(shop.integer("uid"));
        List<Row> joined = new ArrayList<>();
        int signNum = 0;
        for (Row order : store.table("order").rows) {
            int st = order.integer("status");
            if (!Table.same(order.get("type"), "1") || !(st >= 1 && st <= 4 || st == 0 && order.integer("pay_status") == 1)) {
                continue;
            }
            for (Row line : lines(order)) {
                if (line.integer("union_goods_id") == u.id()) {
                    Row buyer = store.table("user").get(order.integer("user_id"));
                    signNum += line.integer("num");
                    joined.add(new Row().with("user_id", order.integer("user_id")).with("user_nickname", nickname(buyer))
                            .with("avatar", buyer == null ? "" : buyer.str("avatar")).with("num", line.integer("num"))
                            .with("add_time", order.get("add_time")));
                }
            }
        }
        List<Row> specs = new ArrayList<>();
        for (Row spec : rowsOf(g, "spec_info")) {
            Row price = unionPrice(u, g, spec);
            specs.add(spec.copy().with("union_price", price.str("price")).with("union_presell", price.str("presell")));
        }
        return u.copy().with("brand_name", g.str("brand_name")).with("freight", g.str("freight")).with("is_spec", g.integer("is_spec"))
                .with("spec_info", specs).with("shop_name", shop == null ? "" : shop.str("shop_name"))
                .with("shop_username", owner == null ? "" : owner.str("mobile")).with("sign_num", signNum)
                .with("order_num", joined.size()).with("is_start", signNum >= u.integer("num") ? 1 : 0)
                .with("is_collect", collected(store.table("union_collect"), viewer, "union_id", u.id()) ? 1 : 0)
                .with("presell_tip", String.format(store.config.str("union_presell_tip"), u.str("presell")))
                .with("union_notice", store.config.str("union_notice")).with("user_order_list", joined)
                .with("common_goods_info", info(g, viewer));
    }

    /**
     * Union price and deposit of one spec of the union's goods (null: none): the spec's own when
     * the shop set them per spec (spec_price, in the order of the goods' specs), else the item's.
     */
    static Row unionPrice(Row u, Row g, Row spec) {
        List<?> specs = rowsOf(g, "spec_info");
        List<?> own = rowsOf(u, "spec_price");
        for (int i = 0; spec != null && i < Math.min(specs.size(), own.size()); i++) {
            if (Table.same(((Map<?, ?>) specs.get(i)).get("id"), spec.get("id"))) {
                Map<?, ?> price = (Map<?, ?>) own.get(i);
                return new Row().with("price", price.get("union_price")).with("presell", price.get("union_presell"));
            }
        }
        return u;
    }

    /** Fills a union row from the add / edit form. */
    private Row union(Req req, Row u) {
        long expire;
        try {
            expire = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(req.need("expire_time", "请设置截止时间")).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new ApiError("截止时间格式错误");
        }
        if (expire <= Store.now()) {
            throw new ApiError("截止时间必须晚于现在");
        }
        if (!req.str("spec_price", "").isEmpty()) {
            List<Row> prices = new ArrayList<>();
            for (Row price : MallServer.GSON.fromJson(req.str("spec_price"), Row[].class)) {
                prices.add(price.with("union_price", money(price.str("union_price"))).with("union_presell", money(price.str("union_presell"))));
            }
            u.put("spec_price", prices);
        }
        return u.with("goods_name", req.str("goods_name", "")).with("goods_pic", req.str("goods_pic", ""))
                .with("price", money(req.need("price", "请输入开团价"))).with("market_price", money(req.str("market_price", "0")))
                .with("presell", money(req.need("presell", "请输入预订金"))).with("content", req.str("content", ""))
                .with("min_sellnum", Math.max(1, req.integer("min_sellnum", 1))).with("num", Math.max(1, req.integer("num", 1)))
                .with("expire_time", expire);
    }

    private Row ownUnion(Req req, int id) {
        Row u = unions.need(id, "团购商品不存在");
        if (u.integer("shop_id") != ShopModule.myShop(store, req.user()).id()) {
            throw new ApiError(ApiError.NOT_FOUND, "团购商品不存在");
        }
        return u;
    }

    private Row own(Row shop, int goodsId) {
        Row g = goods.need(goodsId, "商品不存在");
        if (g.integer("shop_id") != shop.id()) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        return g;
    }

    /** The spec price rows (GoodsSpecInfo) of main x secondary options, with the prices in that order. */
    private List<Row> specRows(Spec spec, List<Row> old, String price) {
        List<Option> main = options(spec.spec1_info);
        List<Option> deputy = options(spec.spec2_info);
        if (deputy.isEmpty()) {
            deputy.add(null);
        }
        List<Row> rows = new ArrayList<>();
        for (Option o1 : main) {
            for (Option o2 : deputy) {
                int k = rows.size();
                String value2 = o2 == null ? "" : o2.name;
                String p = spec.price_list != null && k < spec.price_list.size() && spec.price_list.get(k) != null
                        && !spec.price_list.get(k).isEmpty() ? spec.price_list.get(k) : price;
                int id = ++specId;
                for (Row r : old) {
                    if (o1.name.equals(r.str("spec1_value")) && value2.equals(r.str("spec2_value"))) {
                        id = r.id();
                    }
                }
                rows.add(new Row().with("id", id).with("spec1", Integer.parseInt(o1.id)).with("spec2", o2 == null ? 0 : Integer.parseInt(o2.id))
                        .with("spec1_value", o1.name).with("spec2_value", value2).with("spec_img", o1.img == null ? "" : o1.img)
                        .with("price", money(p)).with("quantity", "0"));
            }
        }
        return rows;
    }

    /** The named options of a spec, each with an id (new options get one). */
    private List<Option> options(SpecInfo info) {
        List<Option> list = new ArrayList<>();
        for (Option o : info == null || info.spec_option == null ? new ArrayList<Option>() : info.spec_option) {
            if (o.name != null && !o.name.isEmpty()) {
                if (o.id == null || o.id.isEmpty() || "0".equals(o.id)) {
                    o.id = String.valueOf(++specId);
                }
                list.add(o);
            }
        }
        return list;
    }

    private static Row specRow(Row g, int specId) {
        for (Row spec : rowsOf(g, "spec_info")) {
            if (spec.id() == specId) {
                return spec;
            }
        }
        return null;
    }

    private Row cartRow(Row user, int goodsId, int specId) {
        for (Row c : cart.where("user_id", user.id())) {
            if ((goodsId == 0 || c.integer("goods_id") == goodsId) && c.integer("specprice_id") == specId) {
                return c;
            }
        }
        return null;
    }

    private Row buyerOrder(Row user, Req req) {
        Row order = store.table("order").need(req.integer("order_id", 0), "订单不存在");
        if (order.integer("user_id") != user.id()) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        return order;
    }

    private static Row orderLine(Row order, int goodsId) {
        for (Row line : lines(order)) {
            if (line.integer("goods_id") == goodsId) {
                return line;
            }
        }
        throw new ApiError("订单中没有该商品");
    }

    @SuppressWarnings("unchecked")
    private static List<Row> lines(Row order) {
        List<Row> lines = new ArrayList<>();
        if (order.get("order_goods") instanceof List) {
            for (Object line : (List<Object>) order.get("order_goods")) {
                Row row = new Row();
                row.putAll((Map<String, Object>) line);
                lines.add(row);
            }
        }
        return lines;
    }

    @SuppressWarnings("unchecked")
    private static List<Row> rowsOf(Row row, String key) {
        return row == null || row.get(key) == null ? new ArrayList<>() : (List<Row>) row.get(key);
    }

    private Row evaluation(Row c) {
        Row user = store.table("user").get(c.integer("user_id"));
        return c.copy().with("user_nickname", nickname(user)).with("avatar", user == null ? "" : user.str("avatar"));
    }

    private static String nickname(Row user) {
        if (user == null) {
            return "";
        }
        String nick = user.str("user_nickname");
        return nick == null || nick.isEmpty() ? user.str("mobile") : nick;
    }

    private static double mark(Req req, String key) {
        return Math.max(0, Math.min(5, req.number(key, 5)));
    }

    private static boolean scoreIn(Row c, Req req, String key) {
        if (!req.has(key)) {
            return true;
        }
        for (String value : req.list(key)) {
            if (Table.same(c.number(key), value)) {
                return true;
            }
        }
        return false;
    }

    /** Collect or uncollect; the reply's message tells which. */
    private static Row toggle(Table collects, Row user, String key, int id) {
        for (Row c : collects.where("user_id", user.id())) {
            if (c.integer(key) == id) {
                collects.remove(c);
                return ShopModule.said("已取消收藏");
            }
        }
        collects.insert(new Row().with("user_id", user.id()).with(key, id).with("add_time", Store.now()));
        return ShopModule.said("收藏成功");
    }

    private static boolean collected(Table collects, Row viewer, String key, int id) {
        return viewer != null && collects.where(c -> c.integer("user_id") == viewer.id() && c.integer(key) == id).size() > 0;
    }

    private boolean inCategory(Row g, int cid) {
        Row cat = store.table("category").get(g.integer("cid"));
        return cid == 0 || g.integer("cid") == cid || cat != null && cat.integer("pid") == cid;
    }

    private static boolean sellsIn(Row g, String cityId) {
        List<Row> cities = rowsOf(g, "city_infos");
        if (cityId == null || cityId.isEmpty() || cities.isEmpty()) {
            return true;
        }
        for (Row city : cities) {
            if (Table.same(city.get("city_id"), cityId)) {
                return true;
            }
        }
        return false;
    }

    private String name(String table, int id, String key) {
        Row row = store.table(table).get(id);
        return row == null ? "" : row.str(key);
    }

    private static void sort(List<Row> list, String field, String sort) {
        String key = "price".equals(field) || "sell_count".equals(field) || "sign_num".equals(field) ? field : "add_time";
        Comparator<Row> order = Comparator.<Row>comparingDouble(r -> r.number(key)).thenComparingInt(Row::id);
        list.sort("asc".equals(sort) ? order : order.reversed());
    }

    private static String money(String value) {
        try {
            return Store.money(Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError("金额格式错误: " + value);
        }
    }
}
