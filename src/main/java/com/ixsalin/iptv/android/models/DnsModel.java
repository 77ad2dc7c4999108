/*
 * Gives read-only getters over three strings. The nested Builder fills them by writing straight
 * into the one instance it owns.
 */
package com.ixsalin.iptv.android.models;

/**
 * A server of the config's DNS list (app_dns).
 */
public class DnsModel {
    private String dnsTitle;
    private String mUrl;
    private String dnsID;

    public String getDnsTitle() {
        return dnsTitle;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getDnsID() {
        return dnsID;
    }

    public static class Builder {
        private final DnsModel model = new DnsModel();

        public Builder withDnsTitle(String dnsTitle) {
            model.dnsTitle = dnsTitle;
            return this;
        }

        public Builder withUrl(String url) {
            model.mUrl = url;
            return this;
        }

        public Builder withDnsID(String dnsID) {
            model.dnsID = dnsID;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Further with calls on the same builder
         * therefore change a model that was already built.
         */
        public DnsModel build() {
            return model;
        }
    }
}
