/*
 * Starts the Netty HTTP server on the port from netty.port: one boss thread accepts connections,
 * and the worker group, sized by Netty's default, runs ServerInitializer's pipeline for each
 * accepted channel. The port opens only when init is called; destroy stops both loops when the
 * Spring context closes.
 */
package com.drarano.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <p>Netty 服务启动类</p>
 */
@Component
public class NettyStart {

    private static final Logger log = LoggerFactory.getLogger(NettyStart.class);

    private final ServerInitializer serverInitializer;

    /**
     * Netty 监听端口
     */
    private final int port;

    private final EventLoopGroup bossGroup = new NioEventLoopGroup(1);

    private final EventLoopGroup workerGroup = new NioEventLoopGroup();

    public NettyStart(final ServerInitializer serverInitializer, @Value("${netty.port}") final int port) {
        this.serverInitializer = serverInitializer;
        this.port = port;
    }

    /**
     * Binds the port and returns, so that startup goes on while the event loops serve it.
     */
    public void init() {
        // syncUninterruptibly waits for the bind and rethrows its failure, so a taken port fails
        // startup instead of reaching the success log.
        new ServerBootstrap().group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(serverInitializer)
                .bind(port).syncUninterruptibly();
        log.info("富信模拟网关Netty服务启动成功，端口号{}", port);
    }

    @PreDestroy
    public void destroy() {
        // shutdownGracefully returns at once without waiting for the loops to end.
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
    }

}
