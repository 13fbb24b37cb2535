package com.bravora.commonutils.prefs;

import java.io.File;

/**
 * 缓存文件的描述
 */

public interface CacheSource<T, V> {

    /**
     * 打开缓存文件
     *
     * @return 缓存文件
     */
    File open();

    /**
     * 获取当前文件的长度
     *
     * @return 文件的长度，以byte为单位
     */
    long length();

    void close();

    /**
     * 缓存记录保存成功后将会回调该方法
     */
    void onSuccess();

    /**
     * 缓存失败后将会回调该方法
     *
     * @param code 错误码
     */
    void onError(int code);

    void cancel();

    /**
     * 转化器，将输入转化为指定的值
     *
     * @return v
     */
    V transform(T t);
}
