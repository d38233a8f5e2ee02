/*
 * Builds each new connection's pipeline in this order: idle detection, HTTP request decoding,
 * aggregation into one FullHttpRequest, response encoding, chunked writing, and finally
 * ServerHandler. The same ServerHandler instance is added to every channel, which its Sharable
 * marking permits.
 */
package com.drarano.netty;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpRequestDecoder;
import io.netty.handler.codec.http.HttpResponseEncoder;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.handler.timeout.IdleStateHandler;

import org.springframework.stereotype.Component;

/**
 * 服务初始化类
 */
@Component
public class ServerInitializer extends ChannelInitializer<SocketChannel> {
    
    private final ServerHandler serverHandler;
    
    public ServerInitializer(ServerHandler serverHandler) {
        this.serverHandler = serverHandler;
    }

    @Override
    protected void initChannel(SocketChannel socketChannel) {
        // HttpObjectAggregator caps the aggregated body at 655360 bytes, so a larger request never
        // reaches ServerHandler as a FullHttpRequest.
        ChannelPipeline pipeline = socketChannel.pipeline();
        // 60秒无读写触发空闲事件
        pipeline.addFirst(new IdleStateHandler(0, 0, 60))
                // 添加服务相关处理类
                .addLast  (new HttpRequestDecoder())
                .addLast  (new HttpObjectAggregator(655360))
                .addLast  (new HttpResponseEncoder())
                .addLast  (new ChunkedWriteHandler())
                .addLast  (serverHandler);

    }
    
}
