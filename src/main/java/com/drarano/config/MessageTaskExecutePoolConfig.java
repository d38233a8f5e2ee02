/*
 * Builds the dedicated executor for message tasks, sized from the injected MessageTaskPoolConfig.
 * It also exposes a handler that logs uncaught exceptions from asynchronous methods. The executor
 * bean needs the pool settings to be injected before it is created.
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

/**
 * 消息业务线程池配置
 */
@Configuration
public class MessageTaskExecutePoolConfig {

	private static final Logger log = LoggerFactory.getLogger(MessageTaskExecutePoolConfig.class);

	@Resource
	private MessageTaskPoolConfig poolConfig;

	/**
	 * 消息业务专属任务执行器
	 *
	 * @return 执行器
	 */
	@Bean
	public Executor messageAsyncExecutor() {
		// Example with core 5, queue 100 and max 10: tasks beyond 5 running wait in the queue, up
		// to 100 of them. Only then does the pool grow toward 10 threads, and past that the caller
		// runs the task itself.
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// 核心线程池大小
		executor.setCorePoolSize(poolConfig.getCorePoolSize());
		// 最大线程数
		executor.setMaxPoolSize(poolConfig.getMaxPoolSize());
		// 队列容量
		executor.setQueueCapacity(poolConfig.getQueueCapacity());
		// 活跃时间
		executor.setKeepAliveSeconds(poolConfig.getKeepAliveSeconds());
		// 线程名字前缀
		executor.setThreadNamePrefix("MESSAGE-BIZ-");

		// setRejectedExecutionHandler：当pool已经达到max size的时候，如何处理新任务
		// CALLER_RUNS：不在新线程中执行任务，而是由调用者所在的线程来执行
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		// Creates the underlying ThreadPoolExecutor; submitting tasks before this step fails.
		executor.initialize();
		log.info("------>== 消息业务处理线程配置成功，核心线程池：[{}]，最大线程池：[{}]，队列容量：[{}] ==<------",
				poolConfig.getCorePoolSize(), poolConfig.getMaxPoolSize(), poolConfig.getQueueCapacity());
		return executor;
	}

	/**
	 * 异步任务异常处理器
	 */
	@Bean
	public AsyncUncaughtExceptionHandler getMessageAsyncUncaughtExceptionHandler() {
		// Receives the thrown exception, the failing method and its call arguments; the arguments
		// are not logged.
		return (throwable, method, objects) -> {
			log.error("消息业务 ----> 异常精简信息：[{}]，异常Throwable：{}", throwable.getMessage(), throwable);
			log.error("消息业务 ----> 触发异常的方法名称：{}", method.getName());
		};
	}

}
