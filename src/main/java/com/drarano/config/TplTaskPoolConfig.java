package com.drarano.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 模板业务线程池配置参数
 */
@Data
@Component
@ConfigurationProperties(prefix = "tpl.task-pool")
public class TplTaskPoolConfig {

    /** 核心线程池大小 */
    private int corePoolSize;

    /** 最大线程数 */
    private int maxPoolSize;

    /** 队列容量 */
    private int queueCapacity;

    /** 活跃时间，单位：秒 */
    private int keepAliveSeconds;

}
