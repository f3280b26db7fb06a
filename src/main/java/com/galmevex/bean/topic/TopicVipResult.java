/*
 * Holds the user's month and season topic memberships. Each is a VipInfo with an opened flag and
 * start and expiry times in seconds.
 */
package com.galmevex.bean.topic;

/**
 * 我的话题会员: 月会员和季会员
 */
public class TopicVipResult {
    private VipInfo month;
    private VipInfo season;

    public VipInfo getMonth() {
        return month;
    }

    public VipInfo getSeason() {
        return season;
    }

    public static class VipInfo {
        private int is_have; //1: 已开通
        private int add_time; //秒
        /**
         * This is in seconds, so compare it with the current time in seconds, not milliseconds, to
         * tell whether the membership has run out.
         */
        private int expire_time; //秒

        public int getIs_have() {
            return is_have;
        }

        public int getAdd_time() {
            return add_time;
        }

        public int getExpire_time() {
            return expire_time;
        }
    }
}
