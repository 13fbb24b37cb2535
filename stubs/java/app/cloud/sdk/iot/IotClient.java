// Stand-in for the IoT cloud SDK's object-storage client (the Aliyun IoT API client of the cloud
// storage kind "custom SDK"), which no registry serves. There is no IoT cloud here: every call
// answers failure (status -1, no data, no signed URL), so that storage kind shows no recordings.
package app.cloud.sdk.iot;

/**
 * Reads cloud recordings from an IoT object store: an object's bytes, the keys under a prefix, a
 * signed URL of an object. This stand-in has no store to reach and answers failure to each.
 */
public class IotClient {

    /** Status of every answer: the store can't be reached. */
    public static final int STATUS_UNREACHABLE = -1;

    private final String endpoint;
    private final String area;
    private final String bucket;
    private final String marker;
    private final String delimiter;

    private IotClient(Builder builder) {
        this.endpoint = builder.endpoint;
        this.area = builder.area;
        this.bucket = builder.bucket;
        this.marker = builder.marker;
        this.delimiter = builder.delimiter;
    }

    /** The object's bytes, also handed to the callback when there is one; null on failure. */
    public byte[] getObject(String accessKeyId, String accessKeySecret, String securityToken, String objectKey,
                            GetObjectCallback callback) {
        if (callback != null) {
            callback.onResult(STATUS_UNREACHABLE, null);
        }
        return null;
    }

    /** Lists the keys under the prefix (next level only with a delimiter) to the callback. */
    public void listObjects(String accessKeyId, String accessKeySecret, String securityToken, String prefix,
                            ListObjectsCallback callback) {
        if (callback != null) {
            callback.onResult(STATUS_UNREACHABLE, null, 0);
        }
    }

    /** A URL of the object signed with the credentials, valid for the given seconds; null on failure. */
    public String presignObjectUrl(String accessKeyId, String accessKeySecret, String securityToken, String objectKey,
                                   Integer expireSeconds) {
        return null;
    }

    /** Sets where and how the client reads: endpoint host, area, bucket, list marker and delimiter. */
    public static class Builder {
        private String endpoint;
        private String area;
        private String bucket;
        private String marker;
        private String delimiter;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setArea(String area) {
            this.area = area;
            return this;
        }

        public Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder setMarker(String marker) {
            this.marker = marker;
            return this;
        }

        public Builder setDelimiter(String delimiter) {
            this.delimiter = delimiter;
            return this;
        }

        public IotClient build() {
            return new IotClient(this);
        }
    }
}
