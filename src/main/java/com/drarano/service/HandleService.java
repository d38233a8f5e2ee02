/*
 * Contract for turning an HTTP request of a given method kind into a Result.
 */
package com.drarano.service;

import com.drarano.entity.Result;
import com.drarano.enums.RequestMethodEnum;

import io.netty.handler.codec.http.FullHttpRequest;

/**
 * 处理请求服务类
 */
public interface HandleService {

    Result handle(FullHttpRequest httpRequest,RequestMethodEnum methodEnum);

}
