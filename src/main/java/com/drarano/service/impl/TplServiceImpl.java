/*
 * Stores an uploaded template as JSON under a new random nine-digit id and writes a matching
 * status file with one entry per carrier. When template callbacks are enabled, it also queues the
 * upload for delivery. The workers started by MainService call callbackTpl, which polls TplQueue,
 * posts each item to the template callback URL, and requeues it with offer(data, true) on any
 * failure. HandleServiceImpl reads the status file written here when it answers template status
 * queries.
 */
package com.drarano.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.drarano.config.TplConfig;
import com.drarano.constant.ExecuteName;
import com.drarano.entity.Result;
import com.drarano.entity.RptResult;
import com.drarano.entity.TplQueueData;
import com.drarano.entity.TplStatus;
import com.drarano.entity.TplStatusDetail;
import com.drarano.entity.UploadRequest;
import com.drarano.entity.UploadResult;
import com.drarano.entity.struct.BeanMapper;
import com.drarano.queue.TplQueue;
import com.drarano.service.TplService;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@AllArgsConstructor
public class TplServiceImpl implements TplService {

    private static final Logger log = LoggerFactory.getLogger(TplServiceImpl.class);

    private final TplQueue tplQueue;
    private final TplConfig tplConfig;
    private final BeanMapper beanMapper;
    private final RestTemplate restTemplate;

    @Override
    public Result tplUpload(UploadRequest uploadRequest) {
        // randomLong(99999999) draws from 0 to 99999998, so ids fall between 800000000 and
        // 899999998; for example, a draw of 12345 gives "800012345".
        String tplId = String.valueOf(800000000L + RandomUtil.randomLong(99999999L));
        // The upload and status files share the folder <savePath>/<tplId>/, for example
        // 800012345.json beside 800012345_status.json.
        String parent = tplConfig.getSavePath()+"/"+tplId+"/";
        FileUtil.writeUtf8String(JSON.toJSONString(uploadRequest),parent+tplId+".json");
        analogTplStatus(uploadRequest,tplId,parent);
        return UploadResult.success(uploadRequest.getCustId(),tplId);
    }

    /**
     *  模拟模板状态报告
     * @param uploadRequest 模板上传请求对象
     * @param tplId 模板id
     * @param parent 模板保存的路径上一级
     */
    private void analogTplStatus(UploadRequest uploadRequest,String tplId,String parent){
        TplStatus tplStatus = new TplStatus();
        tplStatus.setName(uploadRequest.getName());
        tplStatus.setCustId(uploadRequest.getCustId());
        TplStatusDetail cmcc = new TplStatusDetail();
        cmcc.setCarrier("cmcc");
        tplStatus.getStatusDetail().add(cmcc);
        TplStatusDetail cucc = new TplStatusDetail();
        cucc.setCarrier("cucc");
        tplStatus.getStatusDetail().add(cucc);
        TplStatusDetail ctcc = new TplStatusDetail();
        ctcc.setCarrier("ctcc");
        tplStatus.getStatusDetail().add(ctcc);
        tplStatus.setTmplId(tplId);
        tplStatus.setTplId(tplId);
        // The status file is written before the isTpl check, so status queries find it even when
        // callbacks are off.
        FileUtil.writeUtf8String(JSON.toJSONString(tplStatus),parent+tplId+"_status.json");
        // isTpl gates enqueueing here as well as the worker loops, so when it is false nothing is
        // queued.
        if (tplConfig.getIsTpl()){
            TplQueueData tplQueueData = beanMapper.toTplQueueData(uploadRequest);
            tplQueueData.getTplStatusList().add(tplStatus);
            tplQueue.offer(tplQueueData);
        }
    }

    @Override
    @Async(ExecuteName.TPL)
    public void callbackTpl() {
        // Follows the same flow as the report callback: an empty queue sleeps for the template
        // empty-data timeout, and any exception requeues the item.
        TplQueueData data = tplQueue.poll();
        try {
            if (null == data){
                ThreadUtil.sleep(tplConfig.getEmptyDataTimeout());
                return;
            }
            postCallback(data);
        } catch (Exception e) {
            log.error("模板状态回调异常,将数据重新放回队列,data:{}",data,e);
            tplQueue.offer(data,true);
        }
    }

    private void postCallback(TplQueueData tplQueueData){

        HttpHeaders headers = new HttpHeaders();
        // Unlike the report callback, no Accept header is set; only Content-Type and Connection:
        // close.
        headers.set("Connection", "close");
        headers.setContentType(MediaType.APPLICATION_JSON);
        String data = JSON.toJSONString(tplQueueData);
        HttpEntity<String> httpEntity = new HttpEntity<>(data, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(tplConfig.getTplCallbackUrl(), httpEntity, String.class);
        // A 200 or 204 counts as success only if the body parses to a result of 0; everything else
        // requeues the batch.
        if (response.getStatusCode().equals(HttpStatus.NO_CONTENT) || response.getStatusCode().equals(HttpStatus.OK)){
            RptResult rptResult = JSON.parseObject(response.getBody(), RptResult.class);
            if (null == rptResult || 0 != rptResult.getResult()){
                tplQueue.offer(tplQueueData,true);
                log.error("模板状态回调异常,响应数据不正确,将数据重新放回队列,data:{}",data);
            } else {
                log.info("模板状态回调成功");
            }
        } else {
            log.error("模板状态回调异常,将数据重新放回队列,data:{}",data);
            tplQueue.offer(tplQueueData,true);
        }

    }

}
