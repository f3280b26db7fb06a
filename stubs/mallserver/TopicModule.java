// Part of the backend stand-in (see MallServer): topics (categories, publish, lists, detail with replies,
// praise, collect, delete) and the topic plans: once (one topic in a paid category), month and season
// (30 / 90 days of paid categories and contact phones), bought through a pay_log row (pay_item "topic").
package mallserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class TopicModule {

    private static final long DAY = 24 * 3600;
    private static final List<String> PLANS = Arrays.asList("once", "month", "season");

    private final Store store;

    TopicModule(MallServer server) {
        store = server.store;
        store.seed("topic");
        server.on("/api/topic/getTopicCategory", req -> {
            List<Row> list = new ArrayList<>();
            for (Row category : store.table("topic_category").rows) {
                list.add(new Row().with("id", category.id()).with("name", category.get("name"))
                        .with("type", category.integer("type")));
            }
            return list;
        });
        server.on("/api/topic/getTopicList", req -> {
            Row user = req.userOrNull();
            String cid = req.str("category_id", "-1");
            List<Row> list = new ArrayList<>();
            for (Row topic : newest(store.table("topic").where("status", 1))) {
                if ("-1".equals(cid) || Table.same(topic.get("cid"), cid)) {
                    list.add(listRow(topic, user));
                }
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/topic/getUserTopic", req -> {
            Row user = req.user();
            List<Row> list = new ArrayList<>();
            for (Row topic : newest(store.table("topic").where("user_id", user.id()))) {
                list.add(listRow(topic, user));
            }
            return Store.page(list, req.page(), 10);
        });
        server.on("/api/topic/makeTopic", req -> makeTopic(req));
        server.on("/api/topic/delTopic", req -> {
            Row user = req.user();
            Row topic = topic(req);
            if (topic.integer("user_id") != user.id()) {
                throw new ApiError("只能删除自己的话题");
            }
            store.table("topic").remove(topic);
            for (String table : new String[]{"topic_reply", "topic_praise", "topic_collect"}) {
                store.table(table).rows.removeAll(store.table(table).where("topic_id", topic.id()));
            }
            return new Row();
        });
        server.onBare("/api/topic/getTopicInfo", req -> new Row().with("data", detail(topic(req), req.userOrNull())));
        server.onBare("/api/topic/addReply", req -> {
            Row user = req.user();
            Row topic = topic(req);
            store.table("topic_reply").insert(new Row().with("topic_id", topic.id()).with("user_id", user.id())
                    .with("content", req.need("content", "输入内容不能为空")).with("add_time", Store.now()));
            return new Row().with("message", "评论成功");
        });
        server.onBare("/api/topic/praise", req -> {
            Row user = req.user();
            Row topic = topic(req);
            boolean on = toggle("topic_praise", topic, user);
            topic.put("praise_num", topic.integer("praise_num") + (on ? 1 : -1));
            return new Row().with("message", on ? "点赞成功" : "取消赞成功");
        });
        server.onBare("/api/topic/collect", req -> {
            Row user = req.user();
            return new Row().with("message", toggle("topic_collect", topic(req), user) ? "收藏成功" : "取消收藏成功");
        });
        server.on("/api/topic/getPayList", req -> {
            Row user = req.user();
            return new Row().with("month", vip(active(user, "month"))).with("season", vip(active(user, "season")));
        });
        server.on("/api/topic/getMemberInfo", req ->
                store.config.pick("topic_once", "topic_month", "topic_season", "topic_instructions"));
        server.on("/api/topic/createPayLog", req -> {
            Row user = req.user();
            String payType = req.need("pay_type", "请选择支付方式");
            String plan = req.need("pay_item", "请选择套餐");
            if (!Arrays.asList("balance", "alipay", "wxpay").contains(payType)) {
                throw new ApiError("不支持该支付方式");
            }
            if (!PLANS.contains(plan)) {
                throw new ApiError("套餐不存在");
            }
            if (!"once".equals(plan) && (active(user, "month") != null || active(user, "season") != null)) {
                throw new ApiError("您的会员还没有到期，请到期再购买");
            }
            Row member = store.table("topic_member").insert(new Row().with("user_id", user.id()).with("plan", plan)
                    .with("add_time", 0).with("expire_time", 0).with("used", 0));
            String paySn = "TP" + Store.date(Store.now(), "yyyyMMddHHmmss") + member.id();
            member.put("pay_sn", paySn);
            store.table("pay_log").insert(new Row().with("pay_sn", paySn).with("user_id", user.id())
                    .with("pay_item", "topic").with("amount", Double.parseDouble(store.config.str("topic_" + plan)))
                    .with("ref_id", member.id()).with("status", 0).with("add_time", Store.now()));
            return new Row().with("pay_sn", paySn);
        });
    }

    private Row makeTopic(Req req) {
        Row user = req.user();
        Row category = store.table("topic_category").get(req.integer("cid", 0));
        if (category == null) {
            throw new ApiError("请选择话题分类");
        }
        Row topic = new Row().with("user_id", user.id()).with("cid", category.id())
                .with("title", req.need("title", "请输入标题")).with("content", req.need("content", "请输入话题正文"))
                .with("pics", req.list("pics")).with("video_url", req.str("video_url", ""))
                .with("video_thumbnail", req.str("video_thumbnail", "")).with("contacts", req.str("contacts", ""))
                .with("mobile", req.str("mobile", "")).with("view_num", 0).with("praise_num", 0).with("status", 1)
                .with("add_time", Store.now());
        Row once = null;
        if (category.integer("type") == 1) {
            if (!req.has("contacts") || !req.has("mobile")) {
                throw new ApiError("请输入联系人和手机号");
            }
            if (active(user, "month") == null && active(user, "season") == null) {
                for (Row plan : paidPlans(user)) {
                    if ("once".equals(plan.get("plan")) && plan.integer("used") == 0) {
                        once = plan;
                    }
                }
                if (once == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "该话题分类需要购买话题套餐");
                }
            }
        }
        store.table("topic").insert(topic);
        if (once != null) {
            once.put("used", topic.id());
        }
        return new Row().with("id", topic.id());
    }

    private Row topic(Req req) {
        return store.table("topic").need(req.integer("topic_id", 0), "话题不存在");
    }

    private static List<Row> newest(List<Row> topics) {
        Collections.reverse(topics);
        return topics;
    }

    /** Adds or removes the user's mark on the topic; true when it is now set. */
    private boolean toggle(String table, Row topic, Row user) {
        for (Row mark : store.table(table).where("topic_id", topic.id())) {
            if (mark.integer("user_id") == user.id()) {
                store.table(table).remove(mark);
                return false;
            }
        }
        store.table(table).insert(new Row().with("topic_id", topic.id()).with("user_id", user.id()));
        return true;
    }

    private boolean marked(String table, Row topic, Row user) {
        if (user == null) {
            return false;
        }
        for (Row mark : store.table(table).where("topic_id", topic.id())) {
            if (mark.integer("user_id") == user.id()) {
                return true;
            }
        }
        return false;
    }

    private Row author(Row row) {
        Row user = store.table("user").get(row.integer("user_id"));
        return user != null ? user : new Row();
    }

    private String categoryName(Row topic) {
        Row category = store.table("topic_category").get(topic.integer("cid"));
        return category == null ? "" : category.str("name");
    }

    @SuppressWarnings("unchecked")
    private Row listRow(Row topic, Row user) {
        return topic.pick("id", "add_time", "title", "content", "view_num", "praise_num", "status",
                        "video_thumbnail", "video_url")
                .with("user_nickname", author(topic).str("user_nickname")).with("category_name", categoryName(topic))
                .with("reply_num", store.table("topic_reply").where("topic_id", topic.id()).size())
                .with("is_praise", marked("topic_praise", topic, user) ? 1 : 0).with("status_text", "已发布")
                .with("pics", String.join(",", (List<String>) topic.get("pics")));
    }

    private Row detail(Row topic, Row user) {
        topic.put("view_num", topic.integer("view_num") + 1);
        boolean paid = user != null && (user.id() == topic.integer("user_id")
                || active(user, "month") != null || active(user, "season") != null);
        List<Row> replies = new ArrayList<>();
        for (Row reply : store.table("topic_reply").where("topic_id", topic.id())) {
            Row author = author(reply);
            replies.add(reply.pick("id", "user_id", "content", "add_time")
                    .with("user_nickname", author.str("user_nickname")).with("avatar", author.str("avatar")));
        }
        Row author = author(topic);
        return topic.pick("id", "title", "content", "view_num", "video_thumbnail", "video_url", "contacts")
                .with("avatar", author.str("avatar")).with("user_nickname", author.str("user_nickname"))
                .with("add_time", topic.str("add_time")).with("praise_num", topic.str("praise_num"))
                .with("is_praise", marked("topic_praise", topic, user) ? 1 : 0)
                .with("is_collect", marked("topic_collect", topic, user) ? "1" : "0")
                .with("category_name", categoryName(topic)).with("topicInfos", replies).with("pics_arr", topic.get("pics"))
                .with("is_pay", paid ? 1 : 0).with("mobile", paid ? topic.str("mobile") : "")
                .with("status", topic.str("status")).with("status_text", "已发布");
    }

    /** The user's plans whose pay_log is paid; a month or season starts when first seen paid. */
    private List<Row> paidPlans(Row user) {
        List<Row> paid = new ArrayList<>();
        for (Row plan : store.table("topic_member").where("user_id", user.id())) {
            Row log = store.table("pay_log").first("pay_sn", plan.get("pay_sn"));
            if (log == null || log.integer("status") != 1) {
                continue;
            }
            if (plan.integer("add_time") == 0) {
                long now = Store.now();
                int days = "month".equals(plan.get("plan")) ? 30 : "season".equals(plan.get("plan")) ? 90 : 0;
                plan.put("add_time", now);
                plan.put("expire_time", now + days * DAY);
            }
            paid.add(plan);
        }
        return paid;
    }

    /** The user's running month or season plan, or null. */
    private Row active(Row user, String kind) {
        for (Row plan : paidPlans(user)) {
            if (kind.equals(plan.get("plan")) && plan.number("expire_time") > Store.now()) {
                return plan;
            }
        }
        return null;
    }

    private static Row vip(Row plan) {
        return plan == null ? new Row().with("is_have", 0).with("add_time", 0).with("expire_time", 0)
                : plan.pick("add_time", "expire_time").with("is_have", 1);
    }
}
