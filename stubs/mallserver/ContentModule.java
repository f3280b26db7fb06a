// Part of the backend stand-in (see MallServer): system config, areas, news and help, feedback, ads, hot
// searches, the user's messages and their unread count.
package mallserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ContentModule {

    private static final String[] CONFIG_KEYS = {"shop_reg_flag", "shop_reg_recharge", "user_reg_flag",
            "user_reg_recharge", "commission_reg", "commission_recharge", "commission_tuijian", "max_recharge_giving",
            "shop_consume_flag", "user_consume_flag", "reg_code_flag", "consumption_code_flag", "bank_list",
            "bind_code_flag", "card_shop_flag", "card_user_flag"};

    ContentModule(MallServer server) {
        Store store = server.store;
        store.seed("content");
        List<Row> withPictures = new ArrayList<>(store.table("ad").rows);
        withPictures.addAll(store.table("news").rows);
        withPictures.addAll(store.table("news_cat").rows);
        withPictures.add(store.config);
        FileModule.pictures(server, withPictures);
        server.on("/api/public/getSysConf", req -> store.config.pick(CONFIG_KEYS));
        server.on("/api/public/getAreaId", req -> {
            String city = req.need("city", "请选择城市").replaceAll("市$", "");
            for (Row area : store.table("area").where("level", 2)) {
                if (area.str("name").replaceAll("市$", "").equals(city)) {
                    return new Row().with("area_id", area.str("id"));
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "该城市暂未开通");
        });
        server.on("/api/public/getArea", req -> store.table("area").where("pid", req.integer("pid", 0)));
        server.on("/api/news/getNewsCategory", req -> {
            List<Row> cats = store.table("news_cat").where(row -> Table.same(row.get("type"), req.integer("type", 0))
                    && Table.same(row.get("parent_id"), req.integer("parent_id", 0)));
            cats.sort(Comparator.comparingInt(row -> row.integer("list_order")));
            return cats;
        });
        server.on("/api/news/getList", req -> {
            int cate = req.integer("cate_id", 0);
            List<Row> news = store.table("news").where(row -> cate == 0 || row.integer("cate_id") == cate);
            news.sort(Comparator.comparingInt((Row row) -> row.integer("add_time")).reversed());
            return Store.page(news, req.page(), 10);
        });
        server.on("/api/help/getList", req -> Store.page(store.table("help").where("cate_id", req.integer("cate_id", 0)), req.page(), 10));
        server.on("/api/help/evaluateHelp", req -> {
            Row help = store.table("help").need(req.integer("id", 0), "问题不存在");
            String counter = "1".equals(req.str("status")) ? "solve_num" : "unsolve_num";
            help.put(counter, help.integer(counter) + 1);
            return null;
        });
        server.on("/api/feedback/addFeedback", req -> {
            Row user = req.user();
            store.table("feedback").insert(new Row().with("user_id", user.id())
                    .with("content", req.need("content", "请输入反馈内容")).with("pic", req.str("pic", ""))
                    .with("reply", "").with("add_time", Store.now()));
            return null;
        });
        server.on("/api/feedback/getlist", req -> {
            List<Row> mine = store.table("feedback").where("user_id", req.user().id());
            mine.sort(Comparator.comparingLong((Row row) -> (long) row.number("add_time")).reversed());
            return Store.page(mine, req.page(), 10);
        });
        server.on("/api/ad/getAdList", req -> {
            int position = req.integer("position_id", 0);
            int city = req.integer("city", 0);
            int category = req.integer("category_id", 0);
            List<Row> ads = store.table("ad").where(row -> row.integer("position_id") == position
                    && (row.integer("city") == 0 || row.integer("city") == city)
                    && (row.integer("category_id") == 0 || row.integer("category_id") == category));
            ads.sort(Comparator.comparingInt(row -> row.integer("list_order")));
            return ads;
        });
        server.on("/api/index/getHotSearch", req -> {
            List<Row> hot = new ArrayList<>(store.table("hot_search").rows);
            hot.sort(Comparator.comparingInt(row -> row.integer("list_order")));
            List<String> words = new ArrayList<>();
            for (Row row : hot) {
                words.add(row.str("keyword"));
            }
            return words;
        });
        server.on("/api/index/getIndexIcon", req -> store.config.pick("login_bg"));
        server.on("/api/message/getNewMessageNum", req -> {
            int user = req.user().id();
            return new Row().with("num", store.table("message").where(row -> row.integer("user_id") == user && row.integer("is_read") == 0).size());
        });
        server.on("/api/message/getList", req -> {
            List<Row> mine = store.table("message").where("user_id", req.user().id());
            mine.sort(Comparator.comparingInt(Row::id).reversed());
            return Store.page(mine, req.page(), 10);
        });
        server.on("/api/message/setRead", req -> {
            Row message = store.table("message").need(req.integer("id", 0), "消息不存在");
            if (message.integer("user_id") != req.user().id()) {
                throw new ApiError(ApiError.NOT_FOUND, "消息不存在");
            }
            message.put("is_read", 1);
            return null;
        });
        // the back office answers a feedback; its writer reads the reply there and gets a message
        server.on("/api/admin/replyFeedback", req -> {
            Row feedback = store.table("feedback").need(req.integer("id", 0), "反馈不存在");
            String reply = req.need("reply", "请输入回复内容");
            feedback.put("reply", reply);
            store.table("message").insert(new Row().with("user_id", feedback.integer("user_id")).with("title", "您的反馈已回复")
                    .with("content", reply).with("is_read", 0).with("add_time", Store.now()));
            return null;
        });
    }
}
