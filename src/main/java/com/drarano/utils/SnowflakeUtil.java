/*
 * Hands out unique long IDs from one shared Hutool Snowflake generator, built once at class load
 * from the worker and datacenter IDs of a Spring-managed SnowflakeConfig bean.
 */
package com.drarano.utils;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

import com.drarano.config.SnowflakeConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>分布式雪花算法工具类</p>
 */
public class SnowflakeUtil {

  private static final Logger log = LoggerFactory.getLogger(SnowflakeUtil.class);

  private static final Snowflake SNOWFLAKE;

  static {
    // Runs on first use of the class, so the Spring context must already hold this bean; if the
    // lookup throws, class initialization fails.
    SnowflakeConfig config = SpringContextUtil.getBean(SnowflakeConfig.class);
    // An unset ID falls back to 1, so an unset workId with datacenterId 3 yields generator (1, 3).
    Long workId = config.getWorkId() == null ? 1L : config.getWorkId();
    Long datacenterId = config.getDatacenterId() == null ? 1L : config.getDatacenterId();
    log.info("----> ==分布式雪花算法 workId = {}, datacenterId = {} 初始化完毕== <----", workId, datacenterId);
    SNOWFLAKE = IdUtil.getSnowflake(workId, datacenterId);
  }

  public static long nextId() {
    return SNOWFLAKE.nextId();
  }

}
