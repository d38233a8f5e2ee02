/*
 * Serves two request kinds. A send request lists comma-separated mobiles; each gets a Snowflake
 * message id, and together they form one report batch offered to RptQueue. A template status query
 * reads the per-template status files that TplServiceImpl writes under the configured save path.
 * Both paths decode the body with the platform default charset and parse it with fastjson.
 */
package com.drarano.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.drarano.config.TplConfig;
import com.drarano.entity.QueryRequest;
import com.drarano.entity.Result;
import com.drarano.entity.RptQueueData;
import com.drarano.entity.SendRequest;
import com.drarano.entity.SendResult;
import com.drarano.entity.StatusResult;
import com.drarano.entity.TplStatus;
import com.drarano.entity.struct.BeanMapper;
import com.drarano.enums.ErrorCodeEnum;
import com.drarano.enums.RequestMethodEnum;
import com.drarano.exception.BadRequestException;
import com.drarano.queue.RptQueue;
import com.drarano.service.HandleService;
import com.drarano.utils.SnowflakeUtil;

import io.netty.handler.codec.http.FullHttpRequest;

import java.nio.charset.Charset;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * 处理请求服务类
 */
@Service
@AllArgsConstructor
public class HandleServiceImpl implements HandleService {

    private final RptQueue rptQueue;
    private final TplConfig tplConfig;
    private final BeanMapper beanMapper;

    /**
     * Dispatches on methodEnum: any other kind returns null, and a null methodEnum throws
     * NullPointerException at the first equals.
     */
    @Override
    public Result handle(FullHttpRequest httpRequest, RequestMethodEnum methodEnum){
        if (methodEnum.equals(RequestMethodEnum.TPL_SEND)){
            return sendHandle(httpRequest);
        } else if (methodEnum.equals(RequestMethodEnum.TPL_STATUS_QUERY)){
            return queryTplHandle(httpRequest);
        }
        return null;
    }

    private Result sendHandle(FullHttpRequest httpRequest){
        String data = httpRequest.content().toString(Charset.defaultCharset());
        SendRequest sendRequest = JSON.parseObject(data, SendRequest.class);
        // The batch is mapped before the mobile check, so a blank mobile still throws before
        // anything is queued.
        RptQueueData queueData = beanMapper.toRptQueueData(sendRequest);
        String mobile = sendRequest.getMobile();
        if (StrUtil.isBlank(mobile)){
            throw new BadRequestException(ErrorCodeEnum.MOBILE_ERROR);
        }
        // For example "13800000000,13900000000" yields two Rpt records and two SendDetail rows,
        // each with its own id.
        List<String> mobiles = StrUtil.split(mobile, ',');
        long firstMsgId = 0L;
        int index = 0;
        List<RptQueueData.Rpt> rptList = new LinkedList<>();
        List<SendResult.SendDetail> details = new LinkedList<>();
        for (String item : mobiles) {
            RptQueueData.Rpt rpt = beanMapper.toRpt(sendRequest);
            rpt.setMobile(item);
            long msgId = SnowflakeUtil.nextId();
            // index only marks the first pass, so firstMsgId holds the first mobile's id and stays
            // 0 only if the split list is empty.
            if (index++ == 0){
                firstMsgId = msgId;
            }
            rpt.setMsgId(msgId);
            rptList.add(rpt);
            details.add(new SendResult.SendDetail(rpt.getMobile(),rpt.getMsgId()));
        }
        queueData.setRptList(rptList);
        rptQueue.offer(queueData);
        return SendResult.success(firstMsgId,sendRequest.getCustId(),details);
    }

    private Result queryTplHandle(FullHttpRequest httpRequest){
        String data = httpRequest.content().toString(Charset.defaultCharset());
        QueryRequest queryRequest = JSON.parseObject(data, QueryRequest.class);
        String tplId = queryRequest.getTplId();
        if (StrUtil.isBlank(tplId)){
            throw new BadRequestException(ErrorCodeEnum.PARAMS_ERROR);
        }
        List<String> tplIds = StrUtil.split(tplId, ',');
        if (CollUtil.isEmpty(tplIds)){
            throw new BadRequestException(ErrorCodeEnum.PARAMS_ERROR);
        }
        StatusResult statusResult = new StatusResult();
        tplIds.forEach(item -> {
            // Each requested id maps to <savePath>/<id>/<id>_status.json; for example, id
            // 800012345 reads 800012345/800012345_status.json.
            String baseDir = tplConfig.getSavePath()+"/";
            String savePath = baseDir+item+"/"+item+"_status.json";
            TplStatus tplStatus = new TplStatus();
            // Ids whose normalized path leaves the save directory, such as ones containing "..",
            // and ids with no status file get the fixed fallback of size 0 and status 6.
            if (!isInsideDir(baseDir, savePath) || !FileUtil.exist(savePath)){
                tplStatus.setTplSize(0);
                tplStatus.setStatus(6);
                tplStatus.setDesc("数据库错误");
            } else {
                String tplData = FileUtil.readUtf8String(savePath);
                tplStatus = JSON.parseObject(tplData, TplStatus.class);
            }
            // Both id fields are overwritten with the requested id, whether the status came from
            // the file or from the fallback.
            tplStatus.setTplId(item);
            tplStatus.setTmplId(item);
            statusResult.getTplSts().add(tplStatus);
        });
        return statusResult;
    }

    /**
     * Normalizing both absolute paths folds "." and ".." before the prefix test, so base/a/../../x
     * lands outside base and returns false; an unparsable path also returns false.
     */
    private boolean isInsideDir(String baseDir, String filePath){
        try {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

}
