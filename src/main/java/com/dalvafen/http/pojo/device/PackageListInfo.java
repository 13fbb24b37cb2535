/*
 * Response with a 4G SIM card's data packages. Unlike the list wrappers above, BaseNewApiResp is
 * given List<DataBean> as its data type, so the packages are the data itself with no wrapping
 * object. Each DataBean carries an order id, a package id, type and state codes, a data volume and
 * three time values.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseNewApiResp;
import java.util.List;

/**
 * A 4G SIM card's data packages.
 */
public class PackageListInfo extends BaseNewApiResp<List<PackageListInfo.DataBean>> {


    /**
     * One package: its order, type, state, data volume and time span (seconds).
     */
    public static class DataBean {

        /**
         * packageId and packageName have only getters, so they keep the values that were read. The
         * other fields can also be set.
         */
        private String packageOrderId;
        private String packageId;
        private String packageName;
        private int packageType;
        private int status;
        /**
         * A float volume. This class does not fix its unit.
         */
        private float packageTotalFlow;
        private long startTime;
        private long stopTime;
        /**
         * A third time value beside startTime and stopTime. Nothing here derives it from stopTime
         * or checks that the start comes before the stop.
         */
        private long showStopTime;

        public String getPackageId() {
            return packageId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageOrderId() {
            return packageOrderId;
        }

        public void setPackageOrderId(String packageOrderId) {
            this.packageOrderId = packageOrderId;
        }

        public int getPackageType() {
            return packageType;
        }

        public void setPackageType(int packageType) {
            this.packageType = packageType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getPackageTotalFlow() {
            return packageTotalFlow;
        }

        public void setPackageTotalFlow(float packageTotalFlow) {
            this.packageTotalFlow = packageTotalFlow;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStopTime() {
            return stopTime;
        }

        public void setStopTime(long stopTime) {
            this.stopTime = stopTime;
        }

        public long getShowStopTime() {
            return showStopTime;
        }

        public void setShowStopTime(long showStopTime) {
            this.showStopTime = showStopTime;
        }

    }
}
