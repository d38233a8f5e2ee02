/*
 * Builds the thread pool that template work runs on, sized from the injected TplTaskPoolConfig,
 * and a handler that logs errors thrown by async methods. The pool's bean name is
 * tplAsyncExecutor, the same string as ExecuteName.TPL, so code can select this executor by that
 * name.
 */
package com.drarano.config;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class TplTaskExecutePoolConfig {

	private static final Logger log = LoggerFactory.getLogger(TplTaskExecutePoolConfig.class);

	@Resource
	private TplTaskPoolConfig poolConfig;

	@Bean
	public Executor tplAsyncExecutor() {
		ThreadPoolTaskExecutor pool = new ThreadPoolTaskExecutor();
		pool.setCorePoolSize(poolConfig.getCorePoolSize());
		pool.setMaxPoolSize(poolConfig.getMaxPoolSize());
		pool.setQueueCapacity(poolConfig.getQueueCapacity());
		pool.setKeepAliveSeconds(poolConfig.getKeepAliveSeconds());
		pool.setThreadNamePrefix("TPL-BIZ-");
		// When every thread is busy and the queue is full, the submitting thread runs the task
		// itself, so tasks are not dropped but the caller slows down.
		pool.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		// Creates the underlying executor before the bean is handed out, so tasks can be submitted
		// at once.
		pool.initialize();
		log.info("------>== 模板业务处理线程配置成功，核心线程池：[{}]，最大线程池：[{}]，队列容量：[{}] ==<------", poolConfig.getCorePoolSize(), poolConfig.getMaxPoolSize(), poolConfig.getQueueCapacity());
		return pool;
	}

	@Bean
	public AsyncUncaughtExceptionHandler getTplAsyncUncaughtExceptionHandler() {
		return (throwable, method, objects) -> {
			log.error("模板业务 ----> 异常精简信息：[{}]，异常Throwable：{}", throwable.getMessage(), throwable);
			log.error("模板业务 ----> 触发异常的方法名称：{}", method.getName());
		};
	}
}
