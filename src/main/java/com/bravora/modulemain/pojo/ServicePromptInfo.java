package com.bravora.modulemain.pojo;

/**
 * How often a device's service prompts were shown, kept in the preferences so the prompts are
 * throttled: for cloud storage (free-trial and paid plan reminders, expiry notice) and for the
 * LTE package (reminder and expiry notice), each with the last time shown and a count.
 */
public class ServicePromptInfo {

    private String devId;
    private CloudPrompt cloudPrompt;
    private LTEPrompt ltePrompt;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public CloudPrompt getCloudPrompt() {
        return cloudPrompt;
    }

    public void setCloudPrompt(CloudPrompt cloudPrompt) {
        this.cloudPrompt = cloudPrompt;
    }

    public LTEPrompt getLTEPrompt() {
        return ltePrompt;
    }

    public void setLTEPrompt(LTEPrompt ltePrompt) {
        this.ltePrompt = ltePrompt;
    }

    /** Cloud storage prompts: reminders before expiry (free trial, paid plan) and the expiry notice. */
    public static class CloudPrompt {
        private long pastFreeRemindTime;
        private int pastFreeRemindCount;
        private long pastPayRemindTime;
        private int pastPayRemindCount;
        private long expiredShowTime;
        private int expiredShowCount;

        public long getPastFreeRemindTime() {
            return pastFreeRemindTime;
        }

        public void setPastFreeRemindTime(long pastFreeRemindTime) {
            this.pastFreeRemindTime = pastFreeRemindTime;
        }

        public int getPastFreeRemindCount() {
            return pastFreeRemindCount;
        }

        public void setPastFreeRemindCount(int pastFreeRemindCount) {
            this.pastFreeRemindCount = pastFreeRemindCount;
        }

        public long getPastPayRemindTime() {
            return pastPayRemindTime;
        }

        public void setPastPayRemindTime(long pastPayRemindTime) {
            this.pastPayRemindTime = pastPayRemindTime;
        }

        public int getPastPayRemindCount() {
            return pastPayRemindCount;
        }

        public void setPastPayRemindCount(int pastPayRemindCount) {
            this.pastPayRemindCount = pastPayRemindCount;
        }

        public long getExpiredShowTime() {
            return expiredShowTime;
        }

        public void setExpiredShowTime(long expiredShowTime) {
            this.expiredShowTime = expiredShowTime;
        }

        public int getExpiredShowCount() {
            return expiredShowCount;
        }

        public void setExpiredShowCount(int expiredShowCount) {
            this.expiredShowCount = expiredShowCount;
        }
    }

    /** LTE package prompts: the reminder before expiry and the expiry notice. */
    public static class LTEPrompt {
        private long pastRemindTime;
        private int pastRemindCount;
        private long expiredShowTime;
        private int expiredShowCount;

        public long getPastRemindTime() {
            return pastRemindTime;
        }

        public void setPastRemindTime(long pastRemindTime) {
            this.pastRemindTime = pastRemindTime;
        }

        public int getPastRemindCount() {
            return pastRemindCount;
        }

        public void setPastRemindCount(int pastRemindCount) {
            this.pastRemindCount = pastRemindCount;
        }

        public long getExpiredShowTime() {
            return expiredShowTime;
        }

        public void setExpiredShowTime(long expiredShowTime) {
            this.expiredShowTime = expiredShowTime;
        }

        public int getExpiredShowCount() {
            return expiredShowCount;
        }

        public void setExpiredShowCount(int expiredShowCount) {
            this.expiredShowCount = expiredShowCount;
        }
    }
}
