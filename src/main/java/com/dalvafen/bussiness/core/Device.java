package com.dalvafen.bussiness.core;

/**
 * <p>
 * 操控设备对象
 * </p>
 */

public interface Device {

}
