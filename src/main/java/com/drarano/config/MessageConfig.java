package com.drarano.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 消息相关配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "message")
public class MessageConfig {

    /**
     * 写入文件的线程数量，默认值：10
     */
    private Integer threadNum = 10;

    /**
     * 是否返回状态报告
     */
    private Boolean isRpt = true;

    /**
     * 每次取数据时，队列为空的间隔时间，单位：毫秒
     */
    private Long emptyDataTimeout = 1000L;

    /**
     * 状态报告回调超时时间
     */
    private Integer callbackTimeout = 100;

    /**
     * 回执URL
     */
    private String rptCallbackUrl = "http://localhost:8080/rpt_callback";

}
