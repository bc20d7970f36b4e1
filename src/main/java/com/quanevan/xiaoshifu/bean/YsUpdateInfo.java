/*
 * Mirrors the update reply as nested beans, filled from JSON through setters or fields. The footer
 * carries the status and message, and body.data carries the update decision and its details.
 * Nested objects are not created by default, so a read such as getBody().getData().isNeedUpdate()
 * needs each level checked for null when a key is missing.
 */
package com.quanevan.xiaoshifu.bean;

/**
 * The raw reply of the app-update check: {"footer":{"status","desc"},"body":{"data":{...}}}.
 */
public class YsUpdateInfo {

    private FooterBean footer;
    private BodyBean body;

    public FooterBean getFooter() {
        return footer;
    }

    public void setFooter(FooterBean footer) {
        this.footer = footer;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * status is text, so success is a string comparison with "200", not a numeric one.
     */
    public static class FooterBean {
        /**
         * "200" on success.
         */
        private String status;
        private String desc;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * The body wraps a single data object and holds nothing else.
     */
    public static class BodyBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Both flags are primitives, so a reply without them reads as false: no update and no
             * forced upgrade.
             */
            private boolean needUpdate;
            private boolean mandatoryUpgrade;
            /**
             * The three strings stay null when absent; nothing here checks or defaults them.
             */
            private String appUrl;
            private String title;
            private String desc;

            public boolean isNeedUpdate() {
                return needUpdate;
            }

            public void setNeedUpdate(boolean needUpdate) {
                this.needUpdate = needUpdate;
            }

            public boolean isMandatoryUpgrade() {
                return mandatoryUpgrade;
            }

            public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
                this.mandatoryUpgrade = mandatoryUpgrade;
            }

            public String getAppUrl() {
                return appUrl;
            }

            public void setAppUrl(String appUrl) {
                this.appUrl = appUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
