package com.drarano.queue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.drarano.config.MessageConfig;
import com.drarano.entity.RptQueueData;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>模板状态回调及短信回执回调广播队列</p>
 *
 */
@Component
public class RptQueue {

    private  static final Logger log = LoggerFactory.getLogger(RptQueue.class);

    /**
     * 队列池名称
     */
    private final String RPT = "rptQueue";

    /**
     * 监控配置
     */
    private final MessageConfig messageConfig;

    /**
     * 添加消息到定时队列
     * @param rptQueueData RptQueueData
     */
    public void offer(RptQueueData rptQueueData) {
        // The send time is always recalculated from now.
        offer(rptQueueData, true);
    }

    /**
     * 添加消息到回执队列
     * @param rptQueueData RptQueueData
     * @param updateTime Boolean 是否重新计算发送时间
     */
    public void offer(RptQueueData rptQueueData, Boolean updateTime) {
        if (null == rptQueueData) {
            log.error("状态报告队列添加数据失败,数据异常");
            return;
        }
        // Unboxed, so a null updateTime throws NullPointerException. When false, the existing
        // sendTime is kept, which poll relies on.
        if (updateTime) {
            log.info("状态报告队列添加数据,数据发送时间延迟:{}ms",messageConfig.getCallbackTimeout());
            // Example: with callbackTimeout 3000, sendTime becomes now plus 3 seconds.
            rptQueueData.setSendTime(DateUtil.offsetMillisecond(new Date(), messageConfig.getCallbackTimeout()));
        }
        MfQueuePool.MfQueue rptQueue = MfQueuePool.getMfQueue(RPT);
        // Uses JDK serialization, so RptQueueData and its fields must be Serializable.
        byte[] bytes = ObjectUtil.serialize(rptQueueData);
        // If the offer fails, it retries once after blocking the calling thread for one second. A
        // second failure drops the data after logging it.
        boolean offer = rptQueue.offer(bytes);
        if (!offer) {
            log.error("状态报告队列添加数据失败,休眠一秒后重试,再次失败记录日志后丢弃,data:{}",JSON.toJSONString(rptQueueData));
            ThreadUtil.sleep(1000);
            offer = rptQueue.offer(bytes);
            if (!offer) {
                log.error("状态报告队列添加数据失败,数据丢弃,data:{}",JSON.toJSONString(rptQueueData));
            }
        }
    }

    /**
     *
     * 从消息队列中提取期望数据后放回队列
     * @return RptQueueData 未到发送时间时返回null
     */
    public RptQueueData poll() {
        MfQueuePool.MfQueue rptQueue = MfQueuePool.getMfQueue(RPT);
        byte[] cache = rptQueue.poll();
        if (null == cache) {
            return null;
        }
        // Null is returned both when the queue is empty and when the head item is not yet due, so
        // callers cannot tell these cases apart.
        RptQueueData rptQueueData = ObjectUtil.deserialize(cache);
        if (DateUtil.compare(new Date(), rptQueueData.getSendTime()) >= 0) {
            // 发送时间到达，可以下发指令
            return rptQueueData;
        } else {
            // Re-queued with updateTime false so the original send time holds and the delay does
            // not restart on each poll.
            offer(rptQueueData,false);
            return null;

        }
    }

    public RptQueue(final MessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }
}
