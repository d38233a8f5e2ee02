/*
 * Stores the ApplicationContext in a static field when Spring creates this bean, so static code
 * can fetch beans by type; until then the field is null and getBean throws NullPointerException.
 */
package com.drarano.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * <p>Spring 上下文工具类, gives classes outside the context, such as SnowflakeUtil, its beans</p>
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        SpringContextUtil.applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

}
