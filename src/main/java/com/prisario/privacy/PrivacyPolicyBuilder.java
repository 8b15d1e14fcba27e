package com.prisario.privacy;

/**
 * Where the privacy policy text comes from: its URL, and the file name of the copy kept on the
 * device.
 */
public class PrivacyPolicyBuilder {
    String fileName;
    String url;

    public PrivacyPolicyBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
