package com.drarano.config;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * HttpClient 请求连接池配置参数实体
 */
@Data
@Component
@ConfigurationProperties(prefix = "common.http-pool")
public class HttpClientPoolConfig {

    /**
     * 最大连接数
     */
    private int maxTotal;

    /**
     * 路由基数，默认同路由的并发数
     */
    private int defaultMaxPerRoute;

    /**
     * 链接超时时间
     */
    private int connectTimeout;

    /**
     * 读取超时时间
     */
    private int readTimeout;

    /**
     * 连接不够用的等待时间
     */
    private int connectionRequestTimeout;

    /**
     * 重试次数
     */
    private int retryTimes;

    /**
     * 设置字符
     */
    private String charset;

    /**
     * 长连接配置
     */
    private int keepAliveTime;

    /**
     * 长连接配置
     */
    private Map<String, Integer> keepAliveTargetHost;

    /**
     * 数据传输的最大逗留
     */
    private int socketTimeout;

    /**
     * 连接空闲多久后再校验
     */
    private int validateAfterInactivity;

}
