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
    /** Storage kind: picks the adapter that reads the recordings (OSS SDK, signed URLs, IoT SDK). */
    private int type;
    /** Number of the key prefix the recordings are stored under. */
    private int prefix;
    private String usr_id;
    private int channel;
    private String type_area;
    /** Signed-URL storage: the policy sent with the key id and signature. */
    private String policy;
    /** When the credentials stop working, epoch seconds. */
    private long expiration;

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

    public int getType() {
        return type;
    }

    public int getPrefix() {
        return prefix;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public int getChannel() {
        return channel;
    }

    public String getType_area() {
        return type_area;
    }

    public String getPolicy() {
        return policy;
    }

    public long getExpiration() {
        return expiration;
    }
}
