/*
 * Binds common.snowflake worker and datacenter IDs; these are boxed Longs, so they stay null when
 * the properties are unset.
 */
package com.drarano.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "common.snowflake")
public class SnowflakeConfig {

    /**
     * 机器 ID
     */
    private Long workId;

    /**
     * 机房 ID
     */
    private Long datacenterId;

}
