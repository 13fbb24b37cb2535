/*
 * Reads and writes small text objects in an Aliyun OSS bucket with device STS credentials. Each
 * call first asks requestToken for the type-1 token. It then builds an OSSClient from that token's
 * endpoint, key id, secret and security token, and runs a blocking get or put on whichever thread
 * delivered the token. The object key is String.format(format, relativePath) inside the token's
 * device bucket. Results reach the caller as 1 on success, -2 when reading a downloaded body
 * fails, and -1 otherwise.
 */
package com.dalvafen.http.bucket.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.dalvafen.http.bucket.MessageStsToken;
import com.dalvafen.http.bucket.StsTokenProvider;
import com.dalvafen.http.http.callback.ResultCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Implement for providing with Aliyun S3-like bucket and its tokens
 */
public class OssStsBucket extends StsTokenProvider {

    // Only used for singleton
    private static OssStsBucket instance;

    private OssStsBucket() {

    }

    /**
     * Creates the single instance on first use, so every caller shares the token cache that
     * StsTokenProvider keeps in its fields.
     */
    public static OssStsBucket getInstance() {
        if (null == instance) {
            synchronized (OssStsBucket.class) {
                if (null == instance) {
                    instance = new OssStsBucket();
                }
            }
        }
        return instance;
    }

    /**
     * format needs one slot for relativePath. For example, format
     * "cacheDeviceIOT/%s/Free4GPackageTime.txt" with "42" reads the key
     * cacheDeviceIOT/42/Free4GPackageTime.txt.
     */
    public void downloadText(final String format, final String relativePath,
                             final ResultCallback<Integer, String> callback) {
        requestToken(1,
                new ResultCallback<Integer, MessageStsToken>() {
                    @Override
                    public void onResultBack(Integer state, MessageStsToken token,
                                             IOException e) {
                        StringBuffer content = new StringBuffer();
                        // The do/while(false) lets each failure break out to the single -1 report
                        // below, while success and read errors return from inside.
                        do {
                            if (state != 1 || token == null) {
                                break;
                            }
                            // A new client is built on every call from the token just received, so
                            // a refreshed token takes effect on the next request.
                            OSSClient oss = new OSSClient(appContext, token.getEndpoint(),
                                    new OSSStsTokenCredentialProvider(token.getDevice_access_key_id(),
                                            token.getDevice_access_key_secret(), token.getDevice_security_token()));
                            GetObjectRequest request = new GetObjectRequest(
                                    token.getDevice_bucket(), String.format(format, relativePath));
                            try {
                                GetObjectResult result = oss.getObject(request);
                                // A result that is not 200 but raises no exception falls through
                                // to -1 with an empty content string.
                                if (result != null && result.getStatusCode() == 200) {
                                    try (InputStreamReader inputStreamReader = new InputStreamReader(result.getObjectContent());
                                         BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                                        String line;
                                        while (!TextUtils.isEmpty(line = bufferedReader.readLine())) {
                                            content.append(line);
                                        }
                                    } catch (IOException ex) {
                                        if (callback != null) {
                                            // The -2 reply carries whatever text was read before
                                            // the error.
                                            callback.onResultBack(-2, content.toString(), ex);
                                        }
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.onResultBack(1, content.toString(), null);
                                    }
                                    return;
                                }
                            } catch (ClientException clientException) {
                                //本地异常如网络异常等
                            } catch (ServiceException serviceException) {
                                //服务异常
                                content.append(serviceException.getStatusCode());
                                // The -1 reply then carries the status code followed directly by
                                // the error code, so 403 and AccessDenied give "403AccessDenied".
                                content.append(serviceException.getErrorCode());
                            }
                        } while (false);
                        if (callback != null) {
                            // e is non-null only when the token request failed. OSS errors arrive
                            // here with e null, and a client exception leaves content empty.
                            callback.onResultBack(-1, content.toString(), e);
                        }
                    }
                });
    }

    /**
     * Uses the same token and key scheme as downloadText but writes content.getBytes(), which uses
     * the platform default charset. On success the original content is echoed back with 1.
     */
    public void uploadText(final String format, final String relativePath, final String content,
                           final ResultCallback<Integer, String> callback) {
        requestToken(1,
                new ResultCallback<Integer, MessageStsToken>() {
                    @Override
                    public void onResultBack(Integer state, MessageStsToken token,
                                             IOException e) {
                        do {
                            if (state != 1 || token == null) {
                                break;
                            }
                            OSSClient oss = new OSSClient(appContext, token.getEndpoint(),
                                    new OSSStsTokenCredentialProvider(token.getDevice_access_key_id(),
                                            token.getDevice_access_key_secret(), token.getDevice_security_token()));
                            PutObjectRequest request = new PutObjectRequest(
                                    token.getDevice_bucket(), String.format(format, relativePath), content.getBytes());
                            try {
                                OSSResult result = oss.putObject(request);
                                // A non-200 result and either OSS exception all end in -1 with
                                // null data.
                                if (result != null && result.getStatusCode() == 200) {
                                    if (callback != null) {
                                        callback.onResultBack(1, content, null);
                                    }
                                    return;
                                }
                            } catch (ClientException clientException) {
                                //本地异常如网络异常等
                            } catch (ServiceException serviceException) {
                                //服务异常
                            }
                        } while (false);
                        if (callback != null) {
                            callback.onResultBack(-1, null, e);
                        }
                    }
                });
    }
}
