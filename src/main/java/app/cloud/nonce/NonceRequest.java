package app.cloud.nonce;

import app.cloud.Urls;
import app.device.api.HttpRequestBase;

import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.nonce.NonceInfo;

import java.io.IOException;

/**
 * First step of a signed call: fetches a nonce and its request id from the account server, then
 * hands them to onNonceResult, which builds and sends the signed request. A failed fetch gives a
 * null nonce with the exception.
 */
public abstract class NonceRequest extends HttpRequestBase {

    private final JAHttpManager.ClientTag clientTag;

    public NonceRequest(JAHttpManager.ClientTag clientTag) {
        this.clientTag = clientTag;
    }

    /**
     * @param nonceInfo   the nonce, or null when none could be had
     * @param requestTime time the nonce arrived, which the signed request carries as its id
     */
    protected abstract void onNonceResult(NonceInfo nonceInfo, long requestTime, IOException e);

    /**
     * Sends the nonce request; returns its id, which cancels it through JAHttpManager.
     */
    public long execute() {
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(Urls.getBaseUrl() + "/nonce/nonce?method=get");
        return requestAsync(clientTag, builder.build(), NonceInfo.class, new ResultCallback<Integer, NonceInfo>() {
            @Override
            public void onResultBack(Integer code, NonceInfo info, IOException e) {
                boolean ok = code == 1 && info != null && info.getNonce() != null && info.getRequest_id() != null;
                onNonceResult(ok ? info : null, System.currentTimeMillis(), ok ? null : e != null ? e : new IOException("no nonce"));
            }
        });
    }
}
