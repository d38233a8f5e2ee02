package com.drarano.netty.service;

import io.netty.channel.ChannelHandlerContext;

/**
 * ServerHandler passes null for isKeepAlive. Implementations decide how a null value affects the
 * connection.
 */
public interface NettyService {

    /**
     * 返回错误
     * @param channel ChannelHandlerContext
     * @param isKeepAlive Boolean
     */
    void errorResult(ChannelHandlerContext channel,Boolean isKeepAlive);

    /**
     * 返回错误
     * @param channel ChannelHandlerContext
     * @param content String
     * @param isKeepAlive Boolean
     */
    void errorResult(ChannelHandlerContext channel,String content,Boolean isKeepAlive);

    /**
     * 返回正常结果
     * @param channel ChannelHandlerContext
     * @param result String
     * @param isKeepAlive Boolean
     */
    void successResult(ChannelHandlerContext channel,String result,Boolean isKeepAlive);

}
