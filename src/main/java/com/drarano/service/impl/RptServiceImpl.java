/*
 * Delivers queued status-report batches to the configured report callback URL. Each callbackRpt
 * call takes one item from RptQueue. If none is waiting, it sleeps for the configured empty-data
 * timeout; otherwise it posts the batch as JSON. Any failed delivery puts the item back with
 * offer(data, true). The bean is created only when a bean named restTemplateConfig exists.
 */
package com.drarano.service.impl;

import cn.hutool.core.thread.ThreadUtil;

import com.alibaba.fastjson.JSON;
import com.drarano.config.MessageConfig;
import com.drarano.constant.ExecuteName;
import com.drarano.entity.RptQueueData;
import com.drarano.entity.RptResult;
import com.drarano.queue.RptQueue;
import com.drarano.service.RptService;

import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@ConditionalOnBean(name = "restTemplateConfig")
@AllArgsConstructor
public class RptServiceImpl implements RptService {

    private static final Logger log = LoggerFactory.getLogger(RptServiceImpl.class);

    private final RptQueue rptQueue;
    private final RestTemplate restTemplate;
    private final MessageConfig messageConfig;

    @Override
    @Async(ExecuteName.MESSAGE)
    public void callbackRpt() {
        // The item is polled outside the try, so the catch re-offers the same item taken in this
        // call.
        RptQueueData data = rptQueue.poll();
        try {
            if (null == data){
                ThreadUtil.sleep(messageConfig.getEmptyDataTimeout());
                return;
            }
            postCallback(data);
        } catch (Exception e) {
            log.error("状态报告回调异常,将数据重新放回队列,data:{}",data,e);
            rptQueue.offer(data,true);
        }
    }

    private void postCallback(RptQueueData rptQueueData){

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Connection: close asks the server to end the connection after each callback.
        headers.set("Connection", "close");
        List<MediaType> mediaTypeList = new LinkedList<>();
        mediaTypeList.add(MediaType.APPLICATION_JSON);
        headers.setAccept(mediaTypeList);

        String data = JSON.toJSONString(rptQueueData);
        HttpEntity<String> httpEntity = new HttpEntity<>(data, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(messageConfig.getRptCallbackUrl(), httpEntity, String.class);
        // Only a 200 or 204 status can count as success; any other status that returns without an
        // exception requeues the batch.
        if (response.getStatusCode().equals(HttpStatus.NO_CONTENT) || response.getStatusCode().equals(HttpStatus.OK)){
            String body = response.getBody();
            if (null == body){
                log.error("状态报告回调异常,响应数据为空,将数据重新放回队列,data:{}",data);
                rptQueue.offer(rptQueueData,true);
                return;
            }
            RptResult rptResult = JSON.parseObject(body, RptResult.class);
            // Success also needs a parsed body whose result field is 0; for example, a body with
            // result 1 requeues the batch.
            if (null == rptResult || 0 != rptResult.getResult()){
                rptQueue.offer(rptQueueData,true);
                log.error("状态报告回调异常,响应数据不正确,将数据重新放回队列,data:{}",data);
            } else {
                log.info("状态报告回调成功");
            }
        } else {
            log.error("状态报告回调异常,将数据重新放回队列,data:{}",data);
            rptQueue.offer(rptQueueData,true);
        }

    }

}
