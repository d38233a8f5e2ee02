/*
 * Starts the service once Spring has built the bean: it initializes Netty, then the queue pool at
 * the configured path, then the report and template callback workers. Each worker is a loop
 * submitted to its executor that calls the matching service step over and over while its config
 * flag reads true.
 */
package com.drarano.service.impl;

import com.drarano.config.GlobalConfig;
import com.drarano.config.MessageConfig;
import com.drarano.config.TplConfig;
import com.drarano.netty.NettyStart;
import com.drarano.queue.MfQueuePool;
import com.drarano.service.RptService;
import com.drarano.service.TplService;

import java.util.concurrent.Executor;

import javax.annotation.PostConstruct;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 *  主服务类
 */
@Service
@AllArgsConstructor
public class MainService {

    private static final Logger log = LoggerFactory.getLogger(MainService.class);

    private final TplConfig tplConfig;
    private final RptService rptService;
    private final TplService tplService;
    private final NettyStart nettyStart;
    private final Executor tplAsyncExecutor;
    private final GlobalConfig globalConfig;
    private final MessageConfig messageConfig;
    private final Executor messageAsyncExecutor;

    @PostConstruct
    public void init(){
        // 启动netty
        nettyStart.init();
        // 初始化消息队列
        MfQueuePool.init(globalConfig.getQueuePath());
        // 启动状态回调监听
        callbackRptTask();
        callbackTplTask();
    }

    /**
     *  状态回调任务
     */
    private void callbackRptTask(){
        // One looping task is started per configured thread, so a thread count of 0 starts none.
        for (int i = 0; i < messageConfig.getThreadNum(); i++) {
            messageAsyncExecutor.execute(()->{
                // The flag is read before every call, so a false value ends the loop, and a false
                // value at startup makes each task return at once.
                while (messageConfig.getIsRpt()){
                    rptService.callbackRpt();
                }
            });
        }
        log.info("富信模拟网关状态报告回调任务初始化完毕...");
    }

    /**
     *  模板状态回调任务
     */
    private void callbackTplTask(){
        for (int i = 0; i < tplConfig.getThreadNum(); i++) {
            tplAsyncExecutor.execute(()->{
                while (tplConfig.getIsTpl()){
                    tplService.callbackTpl();
                }
            });
        }
        log.info("富信模拟网关模板状态回调任务初始化完毕...");
    }

}
