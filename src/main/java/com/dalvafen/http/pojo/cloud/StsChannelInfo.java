package com.dalvafen.http.pojo.cloud;

/**
 * Temporary OSS credentials of one device channel's cloud recordings, with the bucket and the
 * endpoint they are valid for.
 */
public class StsChannelInfo {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String bucket;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }
}
