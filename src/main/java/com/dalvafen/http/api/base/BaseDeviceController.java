package com.dalvafen.http.api.base;

import android.content.Context;

import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.LocalDevice2XInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Declares the device, group, alert, private store, T bond and firmware operations that a concrete
 * controller must supply; each one takes the Type used to parse the response and a
 * JAResultListener, and returns a long id for the call; enableLocalAPI does nothing here unless a
 * subclass overrides it. In modifyDevice and modifyCamera the parameter t is the parse type, while
 * type carries a device type as an int or a channel type as a String.
 */
public abstract class BaseDeviceController extends BaseAPI {

    private static String TAG = "BaseDeviceController";

    // 本地开关
    public void enableLocalAPI(boolean isEnable) {

    }

    /**
     * 获取设备状态
     *
     * @param type     解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */

    public abstract <T extends BaseInfo> long getDeviceStatus(String id,
                                                              long time, Type type, JAResultListener<Integer, T> listener);


    /**
     * 添加设备
     *
     * @param name       名称
     * @param id         设备id
     * @param user       用户名
     * @param pwd        密码
     * @param port       端口
     * @param mac        MAC地址
     * @param deviceType 设备类型
     * @param groupId    分组id
     * @param ext1       扩展字段
     * @param ext2       扩展字段
     * @param type       解析类型
     * @param listener   返回监听
     * @param <T>        解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long addDevice(String name, String id, String user,
                                                        String pwd, String port, String mac, int deviceType, int groupId,
                                                        String ext1, String ext2, Type type, JAResultListener<Integer, T> listener);

    /**
     * 添加设备（带设备子型号）
     *
     * @param name        名称
     * @param id          设备id
     * @param user        用户名
     * @param pwd         密码
     * @param port        端口
     * @param mac         MAC地址
     * @param deviceType  设备类型
     * @param groupId     分组id
     * @param ext1        扩展字段
     * @param ext2        扩展字段
     * @param subType     设备子型号id
     * @param modelName   型号名称
     * @param type        解析类型
     * @param listener    返回监听
     * @param <T>         解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long addDeviceWithType(String name, String id, String user,
                                                                String pwd, String port, String mac, int deviceType, int groupId,
                                                                String ext1, String ext2, int subType,String modelName,Type type,
                                                                JAResultListener<Integer, T> listener);


    /**
     * 修改设备
     *
     * @param id       设备id
     * @param name     设备名称
     * @param user     用户名
     * @param pwd      密码
     * @param port     端口
     * @param type     类型
     * @param groupId  分组id
     * @param listener 返回监听
     */
    public abstract <T extends BaseInfo> long modifyDevice(String id, long time, String name, String user,
                                                           String pwd, String port, int type, int groupId, Type t,
                                                           JAResultListener<Integer, T> listener);

    /**
     * 修改设备
     *
     * @param id       设备id
     * @param name     设备名称
     * @param type     解析类型
     * @param listener 返回监听
     */
    public abstract <T extends BaseInfo> long modifyDeviceByEseeId(String id, String s, String name, Type type,
                                                                   JAResultListener<Integer, T> listener);


    /**
     * 删除设备
     *
     * @param id       设备id
     * @param type     解析类型
     * @param listener 返回监听
     */
    public abstract <T extends BaseInfo> long deleteDevice(String id, long time, Type type,
                                                           JAResultListener<Integer, T> listener);


    /**
     * 设备通道获取设备信息
     *
     * @param channelMask 通道Mask
     * @param type        解析类型
     * @param listener    返回监听
     * @param <T>         解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getDeviceInfo(String channelMask,
                                                            Type type, JAResultListener<Integer, T> listener);

    /**
     * 批量绑定设备
     *
     * @param devices  绑定设备信息
     * @param type     解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long addGroupDevices(List<LocalDevice2XInfo> devices,
                                                              Type type, JAResultListener<Integer, T> listener);

    /**
     * 获取设备列表
     *
     * @param groupId  组ID
     * @param type     返回解析类型
     * @param listener 返回监听
     * @param <T>      数据模型类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getDeviceList(String groupId, String userId, int timeS,
                                                            boolean isEnableFavorites, boolean isEnableTree, Type type, JAResultListener<Integer, T> listener);


    /**
     * 获取设备列表
     *
     * @param groupID  在线列表需要传入群组ID
     * @param type     返回解析类型
     * @param listener 返回监听
     * @param <T>      数据模型类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getDeviceListStatus(String groupID, List<String> usersID, Type type, JAResultListener<Integer, T> listener);

    /**
     * 根据云后台获取设备列表
     *
     * @param mainServer 服务器列表
     * @param type       返回解析类型
     * @param listener   返回监听
     * @param <T>        数据模型类型
     * @return 标识
     */

    public abstract <T extends BaseInfo> long getDeviceListServer(List<String> mainServer, Type type, JAResultListener<Integer, T> listener);

    /**
     * This overload has no group ID; a call with three arguments resolves here, and a call with
     * four resolves to the version that takes the group ID first.
     */
    public abstract <T extends BaseInfo> long getDeviceListStatus(List<String> usersID, Type type, JAResultListener<Integer, T> listener);


    /**
     * 获取报警信息
     *
     * @param id       设备id
     * @param page     页数
     * @param size     每页个数
     * @param types    报警类型
     * @param type     解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getAlertMessages(String id, int page, int size, String types ,
                                                               Type type, JAResultListener<Integer, T> listener);

    /**
     * 设置私有存储
     *
     * @param category 使用类型
     * @param message  存储的消息
     * @param type     返回解析类型
     * @param listener 返回监听
     * @param <T>      数据模型类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long setPrivateStore(String category,
                                                              String message, Type type, JAResultListener<Integer, T> listener);

    /**
     * 获取私有存储
     *
     * @param category 使用类型
     * @param type     返回解析类型
     * @param deletion 是否删除
     * @param listener 返回监听
     * @param <T>      数据模型类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getPrivateStore(String category, boolean deletion,
                                                              Type type, JAResultListener<Integer, T> listener);

    /**
     * 添加分组
     *
     * @param ext1     第一扩展字段
     * @param ext2     第二扩展字段
     * @param name     添加分组名称
     * @param fid      绑定父ID
     * @param type     返回解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long addGroup(String ext1, String ext2, String name, String fid,
                                                       Type type, JAResultListener<Integer, T> listener);

    /**
     * 删除分组
     *
     * @param id       分组ID
     * @param listener 分组监听
     * @param <T>      分组数据类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long deleteGroup(String id, String ext, Type type,
                                                          JAResultListener<Integer, T> listener);

    /**
     * 查询分组
     *
     * @param ext      第一扩展字段
     * @param type     返回解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getGroupList(String ext, Type type,
                                                           JAResultListener<Integer, T> listener);

    /**
     * 修改分组
     *
     * @param id       分组ID
     * @param name     新设置名称
     * @param pid      父ID
     * @param ext1     第一扩展
     * @param ext2     第二扩展
     * @param type     解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long modifyGroup(String id, String name, String pid,
                                                          String ext1, String ext2, Type type, JAResultListener<Integer, T> listener);


    /**
     * 添加设备至通道
     *
     * @param groupId  通道ID
     * @param deviceId 设备ID
     * @param no       通道号
     * @param type     解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long addGroupCamera(String groupId, String deviceId, String no,
                                                             Type type, JAResultListener<Integer, T> listener);

    /**
     * 从通道中删除多个设备
     *
     * @param groupId     通道ID
     * @param dataIDArray 设备ID数组
     * @param no          通道号数组
     * @param type        解析类型
     * @param listener    返回监听
     * @param <T>         解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long deleteGroupCamera(String groupId, String dataIDArray, String no,
                                                                Type type, JAResultListener<Integer, T> listener);

    /**
     * 获取修改通道
     *
     * @param channelMask 通道Mask
     * @param channelNo   通道号
     * @param name        通道新名称
     * @param type        通道类型
     * @param t           解析类型
     * @param listener    返回监听
     * @param <T>         解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long modifyCamera(String channelMask, int channelNo,
                                                           String name, String type, Type t, JAResultListener<Integer, T> listener);

    /**
     * 获取Demo列表
     *
     * @param page     页数
     * @param perSize  每页个数
     * @param type     解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getDemoList(int page, int perSize,
                                                          String appID, Type type, JAResultListener<Integer, T> listener);

    /**
     * 获取T认证信息
     *
     * @param id       设备ID
     * @param t        解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getSingleTutkBond(String id, Type t, JAResultListener<Integer, T> listener);


    /**
     * 获取T认证信息
     *
     * @param pids     PID数组
     * @param t        解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long getGroupTutkBond(List<String> pids, Type t, JAResultListener<Integer, T> listener);

    /**
     * 设置T认证信息
     *
     * @param list     需要更新的数组
     * @param t        解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long updateGroupTutkBond(List<DeviceInfo> list, Type t, JAResultListener<Integer, T> listener);
    /**
     * 检测固件更新
     *
     * @param context  上下文
     * @param deviceID 设备ID
     * @param version  版本号
     * @param subType  设备子型号
     * @param ext      扩展字段
     * @param t        解析类型
     * @param listener 返回监听
     * @param <T>      解析类型
     * @return 标识
     */
    public abstract <T extends BaseInfo> long checkFirmware(Context context, String deviceID,
                                                            String version, String subType, String ext, Type t, JAResultListener<Integer, T> listener);
}
