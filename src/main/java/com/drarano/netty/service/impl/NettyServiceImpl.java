/*
 * Turns a result string into a complete HTTP/1.1 response on the given channel; the public methods
 * differ only in status, 200 for success and 500 for errors, and all go through write. The
 * Content-Length header lets a client on a kept-alive connection tell where this response ends.
 */
package com.drarano.netty.service.impl;

import com.drarano.netty.service.NettyService;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Service;

/**
 * Writes JSON responses; the connection is closed unless isKeepAlive is true.
 */
@Service
public class NettyServiceImpl implements NettyService {

    @Override
    public void errorResult(ChannelHandlerContext channel, Boolean isKeepAlive) {
        // Sends a 500 with an empty body, so Content-Length is 0.
        errorResult(channel, "", isKeepAlive);
    }

    @Override
    public void errorResult(ChannelHandlerContext channel, String content, Boolean isKeepAlive) {
        write(channel, HttpResponseStatus.INTERNAL_SERVER_ERROR, content, isKeepAlive);
    }

    @Override
    public void successResult(ChannelHandlerContext channel, String result, Boolean isKeepAlive) {
        write(channel, HttpResponseStatus.OK, result, isKeepAlive);
    }

    private void write(ChannelHandlerContext channel, HttpResponseStatus status, String content, Boolean isKeepAlive) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer(content, StandardCharsets.UTF_8));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json;charset=UTF-8");
        // Counts encoded bytes, not characters: the body 操作成功 is four characters but twelve UTF-8
        // bytes.
        response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        // A null isKeepAlive is treated as false; Boolean.TRUE.equals avoids the
        // NullPointerException that unboxing null would throw.
        if (Boolean.TRUE.equals(isKeepAlive)) {
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
            channel.writeAndFlush(response);
        } else {
            // Tells the client not to reuse the connection that is closed here
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
            // The CLOSE listener closes the channel once the write finishes, whether or not it
            // succeeded.
            channel.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

}
