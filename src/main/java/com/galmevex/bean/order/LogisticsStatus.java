package com.galmevex.bean.order;

import java.util.List;

/**
 * Tracking of an order's parcel. deliverystatus: "1" in transit, "2" out for delivery,
 * "3" signed for.
 */
public class LogisticsStatus {

    private String number;
    private String logistics;
    private String deliverystatus;
    private List<Trace> list;

    public String getNumber() {
        return number;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getDeliverystatus() {
        return deliverystatus;
    }

    public List<Trace> getList() {
        return list;
    }

    /**
     * One tracking step (row of ExpressDetailAdapter).
     */
    public static class Trace {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
