/*
 * Holds one user group's range id and price and a list of named numeric ranges, with a nested
 * DetailParameter type for the list entries.
 */
package com.dalvafen.http.pojo.user;

import java.io.Serializable;
import java.util.List;

public class UserGroupConfigDetail implements Serializable {
    private String rangeId;
    private Double price;
    /**
     * The simple name resolves to the nested class below, which shadows the top-level
     * DetailParameter in this package.
     */
    private List<DetailParameter> splashAd;

    /**
     * The accessor pair is named HistoryPrice but reads and writes price, so JavaBeans
     * introspection sees a historyPrice property.
     */
    public Double getHistoryPrice() {
        return price;
    }

    public String getRangeId() {
        return rangeId;
    }

    public List<DetailParameter> getSplashAd() {
        return splashAd;
    }

    public void setHistoryPrice(Double price) {
        this.price = price;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public void setSplashAd(List<DetailParameter> splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public String toString() {
        // Prints only splashAd and leaves out rangeId and price.
        return "UserGroupConfigDetail{" +
                "splashAd=" + splashAd +
                '}';
    }

    /**
     * Static, so it needs no enclosing instance. Its fields are package-private, so code in this
     * package can reach them without the accessors.
     */
    public static class DetailParameter implements Serializable {
        String name;
        String id;
        List<Double> range;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Double> getRange() {
            return range;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRange(List<Double> range) {
            this.range = range;
        }

        @Override
        public String toString() {
            return "DetailParameter{" +
                    "name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", range=" + range +
                    '}';
        }
    }
}
