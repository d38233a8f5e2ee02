/*
 * Starts the Spring Boot gateway with asynchronous and scheduled task support switched on. Once
 * the context is ready, it logs the server port, platform version and active profiles, all read
 * from configuration, as a startup confirmation.
 */
package com.drarano;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 富信模拟网关服务, 项目启动入口
 */
@EnableAsync
@EnableScheduling
@SpringBootApplication
public class RmsAnalogGatewayApplication implements CommandLineRunner {

	private static final Logger log = LoggerFactory.getLogger(RmsAnalogGatewayApplication.class);

	/**
	 * None of these placeholders has a default, so startup fails if server.port, platform.version
	 * or spring.profiles.active cannot be resolved.
	 */
	@Value("${server.port}")
	private String port;

	@Value("${platform.version}")
	private String platformVersion;

	@Value("${spring.profiles.active}")
	private String profilesActive;

	public static void main(final String[] args) {
		SpringApplication.run(RmsAnalogGatewayApplication.class, args);
	}

	/**
	 * Spring Boot calls this once after the context has fully started, so the log line appears
	 * only after startup succeeds.
	 */
	@Override
	public void run(String... args) {
		log.info("RCOS 富信模拟网关服务启动成功，应用程序端口号{}，当前程序版本号: {}，监听配置概要：{}", port, platformVersion, profilesActive);
	}

}
