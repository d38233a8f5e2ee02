/*
 * Sets the HTTP message converters in this order: a UTF-8 String converter, then a fastjson
 * converter that writes null fields as defaults, then Spring's defaults. Extending
 * WebMvcConfigurationSupport hands MVC setup to this class, so this list is the one in effect.
 */
package com.drarano.config;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

@Configuration
public class WebMvcConfig extends WebMvcConfigurationSupport {

	@Override
	public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		//fastjson配置
		FastJsonHttpMessageConverter fastJsonHttpMessageConverter = new FastJsonHttpMessageConverter();
		// With these features a null Boolean is written as false, a null Number as 0, a null List
		// as [] and a null String as "", and other null fields are still written as null.
		FastJsonConfig fastJsonConfig = new FastJsonConfig();
		//保留空的字段
		fastJsonConfig.setSerializerFeatures(SerializerFeature.WriteMapNullValue,
			//Boolean类型字段，若为null，输出false
			SerializerFeature.WriteNullBooleanAsFalse,
			//Number类型字段，若为null，输出0
			SerializerFeature.WriteNullNumberAsZero,
			//List类型字段，若为null，输出[]
			SerializerFeature.WriteNullListAsEmpty,
			//字符串类型字段，若为null，输出空字符串""
			SerializerFeature.WriteNullStringAsEmpty);
		fastJsonConfig.setCharset(StandardCharsets.UTF_8);
		fastJsonHttpMessageConverter.setFastJsonConfig(fastJsonConfig);
		//字符串返回值使用UTF-8编码
		StringHttpMessageConverter messageConverter = new StringHttpMessageConverter();
		messageConverter.setDefaultCharset(StandardCharsets.UTF_8);
		//converts指的是用哪种消息转换器，这里是按这顺序
		converters.add(messageConverter);
		converters.add(fastJsonHttpMessageConverter);
		// The defaults go after the two custom converters, so other body types still work while
		// String and object bodies use the converters above.
		super.addDefaultHttpMessageConverters(converters);
	}
}
