/*
 * Receives each aggregated HTTP request from the pipeline, finds the operation from its URI,
 * passes it to HandleService, and writes the Result back as JSON through NettyService. A fresh
 * random id is generated for each request and tags its log lines, so one request can be followed
 * through the log. Exceptions from the business call are turned into error Results, so
 * NettyService.errorResult is used only for a non-HTTP message or a null Result. One instance
 * serves every channel, so the handler holds only its two injected services.
 */
package com.drarano.netty;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.drarano.entity.Result;
import com.drarano.enums.RequestMethodEnum;
import com.drarano.exception.BadRequestException;
import com.drarano.netty.service.NettyService;
import com.drarano.service.HandleService;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>服务端请求接收处理类</p>
 *
 */
@Component
@ChannelHandler.Sharable
public class ServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger log = LoggerFactory.getLogger(ServerHandler.class);

    /**
     * Netty服务类
     */
    private final NettyService nettyService;

    /**
     * 业务接口
     */
    private final HandleService handleService;

    /**
     * The finally block releases msg on every path, including the early return, because this
     * handler never passes the message further down the pipeline.
     */
    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg){
        try {
            // Only an aggregated request carries headers and the full body together; any other
            // message object is answered with an error.
            if (!(msg instanceof FullHttpRequest)) {
                // 消息在finally中释放
                nettyService.errorResult(ctx,null);
                return;
            }
            String reqNum = IdUtil.fastUUID();
            FullHttpRequest httpRequest = (FullHttpRequest) msg;
            log.info("[REQUEST-{}]-请求头信息:{}",reqNum, httpRequest.headers());
            // 获取请求报文体
            String  data = httpRequest.content().toString(Charset.defaultCharset());
            // 处理并返回请求结果
            Result  result  = controlRequest(reqNum, httpRequest, data);
            log.info("[REQUEST-{}]-服务响应信息:{}",reqNum, JSON.toJSON(result));
            // controlRequest catches exceptions and returns error Results instead, so this branch
            // covers a null returned by handleService.handle.
            if (null == result) {
                // 请求处理异常
                nettyService.errorResult(ctx,null);
            } else {
                // 正常返回请求结果
                nettyService.successResult(ctx, JSON.toJSONString(result),null);
            }
            // 处理完成
        }  finally {
            ReferenceCountUtil.release(msg);
        }
    }

    /**
     * <p>分发并处理请求</p>
     * @param reqNum String 请求流水信息，贯穿所有日志信息
     * @param httpRequest FullHttpRequest
     * @param data String
     * @return Result
     */
    private Result controlRequest(String reqNum, FullHttpRequest httpRequest, String data)  {
        try {
            String uri = httpRequest.uri();
            // When no operation matches, this throws BadRequestException with code -1, which the
            // first catch turns into an error Result.
            RequestMethodEnum methodEnum = RequestMethodEnum.getMethod(uri);
            return handleService.handle(httpRequest, methodEnum);
        }catch (BadRequestException e){
            // The cause is logged only when one was attached through the three-argument
            // constructor.
            if (null == e.getThrowable()){
                log.error("[REQUEST-{}]-接收服务异常:ServerHandler.controlRequest,data:{},resultCode:{},resultMsg:{}",reqNum,data,e.getCode(),e.getMsg());
            }else {
                log.error("[REQUEST-{}]-接收服务异常:ServerHandler.controlRequest,data:{},resultCode:{},resultMsg:{},error:{}",reqNum,data,e.getCode(),e.getMsg(),e.getThrowable());
            }
            return Result.error(e.getCode(),e.getMsg());
        } catch (Exception e) {
            log.error("[REQUEST-{}]-接收服务异常:ServerHandler.controlRequest,data:{}",reqNum,data, e);
            return Result.error(-100998,"服务处理业务错误，请联系管理员");
        }
    }

    /**
     * Both services are supplied by Spring through constructor injection.
     */
    public ServerHandler(final NettyService nettyService,
                         final HandleService handleService) {
        this.nettyService = nettyService;
        this.handleService = handleService;
    }

}
