/*
 * Builds the application's RestTemplate on an Apache HttpClient whose pool limits, timeouts,
 * retries, keep-alive and string charset all come from the injected HttpClientPoolConfig. Each
 * call through the template borrows a connection from the pooling manager, and keepAliveMillis
 * decides how long the connection may then stay idle in the pool.
 */
package com.drarano.config;

import java.nio.charset.Charset;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate 配置, on a pooled HttpClient. RptServiceImpl exists only beside this bean.
 */
@Configuration
@AllArgsConstructor
public class RestTemplateConfig {

    private final HttpClientPoolConfig poolConfig;

    @Bean
    public RestTemplate restTemplate() {
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
        // maxTotal caps open connections across all hosts and defaultMaxPerRoute caps them per
        // target host; a request beyond either limit waits for a free connection, up to
        // connectionRequestTimeout.
        manager.setMaxTotal(poolConfig.getMaxTotal());
        manager.setDefaultMaxPerRoute(poolConfig.getDefaultMaxPerRoute());
        manager.setValidateAfterInactivity(poolConfig.getValidateAfterInactivity());
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(poolConfig.getConnectTimeout())
                .setSocketTimeout(poolConfig.getSocketTimeout())
                .setConnectionRequestTimeout(poolConfig.getConnectionRequestTimeout())
                .build();
        CloseableHttpClient httpClient = HttpClients.custom()
                .setConnectionManager(manager)
                .setDefaultRequestConfig(requestConfig)
                .setRetryHandler(new DefaultHttpRequestRetryHandler(poolConfig.getRetryTimes(), false))
                .setKeepAliveStrategy(this::keepAliveMillis)
                .build();
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(httpClient);
        // Spring merges this read timeout over the client's default RequestConfig, so for calls
        // through this template it takes the place of socketTimeout.
        factory.setReadTimeout(poolConfig.getReadTimeout());
        RestTemplate restTemplate = new RestTemplate(factory);
        // 字符串请求体按配置字符集编码，排在默认的 ISO-8859-1 转换器之前
        restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName(poolConfig.getCharset())));
        return restTemplate;
    }

    /**
     * Per-host keep-alive from keepAliveTargetHost, else keepAliveTime, in milliseconds.
     */
    private long keepAliveMillis(HttpResponse response, HttpContext context) {
        HttpHost host = HttpClientContext.adapt(context).getTargetHost();
        Map<String, Integer> targetHosts = poolConfig.getKeepAliveTargetHost();
        // Hosts are matched by name alone, without the port, and a null map or target host falls
        // back to keepAliveTime. Example: with host a mapped to 5000, a connection to host a stays
        // 5000 ms, any other host gets keepAliveTime. The response's own Keep-Alive header is not
        // consulted.
        Integer millis = null == targetHosts || null == host ? null : targetHosts.get(host.getHostName());
        return null == millis ? poolConfig.getKeepAliveTime() : millis;
    }

}
