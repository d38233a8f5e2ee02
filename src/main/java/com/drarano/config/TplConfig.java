package com.drarano.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 模板相关配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "tpl")
public class TplConfig {

    /**
     * 文件保存路径
     */
    private String savePath;

    /**
     * 写入报告文件的线程数量，默认值：10
     */
    private Integer threadNum = 10;

    /**
     * 是否返回状态报告
     */
    private Boolean isTpl = true;

    /**
     * 每次取数据时，队列为空的间隔时间，单位：毫秒
     */
    private Long emptyDataTimeout = 1000L;

    /**
     * 状态报告回调超时时间
     */
    private Integer callbackTimeout = 10000;

    /**
     * 回执URL
     */
    private String tplCallbackUrl = "http://localhost:8080/rpt_callback";

}
