package com.dalvafen.http.pojo.base;

/**
 * Response with a string ack and msg, mapped onto BaseInfo's error code and description.
 */
public class BaseNewApiResp<T> extends BaseInfo {

    private String ack;
    private String msg;
    private T data;

    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * ack is parsed as the error code, so "0" gives 0; "200" is the success ack that callers
     * check with a result of 1, and gives 0 too. A null, blank or non-numeric ack, such as "
     * 0", gives -1.
     */
    @Override
    public int getError() {
        if ("200".equals(ack)) {
            return 0;
        }
        int result = -1;
        try {
            result = Integer.parseInt(ack);
        } catch (NumberFormatException e) {
            // non-numeric ack is reported as -1
        }
        return result;
    }

    @Override
    public String getError_description() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseNewApiResp{" +
                "ack='" + ack + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
