/*
 * Binds common.biz properties, such as queue-path, into a bean that holds the global queue routing
 * prefix.
 */
package com.drarano.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "common.biz")
public class GlobalConfig {

    /**
     * 全局队列路由前缀
     */
    private String queuePath;

}
