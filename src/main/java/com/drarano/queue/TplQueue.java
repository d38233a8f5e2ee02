package com.drarano.queue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.drarano.config.TplConfig;
import com.drarano.entity.TplQueueData;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>模板提交队列</p>
 *
 */
@Component
public class TplQueue {

    private  static final Logger log = LoggerFactory.getLogger(TplQueue.class);

    /**
     * 配置类
     */
    private final TplConfig tplConfig;

    /**
     * 队列池名称
     */
    private final String TPL = "tplQueue";

    /**
     * 添加消息到定时队列
     * @param tplQueueData TplQueueData
     */
    public void offer(TplQueueData tplQueueData) {
        // The send time is always recalculated from now.
        offer(tplQueueData, true);
    }

    /**
     * 添加消息到模板队列
     * @param tplQueueData TplQueueData
     * @param updateTime Boolean 是否重新计算发送时间
     */
    public void offer(TplQueueData tplQueueData, Boolean updateTime) {
        if (null == tplQueueData) {
            log.error("模板队列添加数据失败,数据异常");
            return;
        }
        // Unboxed, so a null updateTime throws NullPointerException. When false, the existing
        // sendTime is kept, which poll relies on.
        if (updateTime) {
            log.info("模板队列添加数据,数据发送时间延迟:{}ms",tplConfig.getCallbackTimeout());
            // Example: with callbackTimeout 3000, sendTime becomes now plus 3 seconds.
            tplQueueData.setSendTime(DateUtil.offsetMillisecond(new Date(), tplConfig.getCallbackTimeout()));
        }
        MfQueuePool.MfQueue tplQueue = MfQueuePool.getMfQueue(TPL);
        // Uses JDK serialization, so TplQueueData and its fields must be Serializable.
        byte[] bytes = ObjectUtil.serialize(tplQueueData);
        // If the offer fails, it retries once after blocking the calling thread for one second. A
        // second failure drops the data after logging it.
        boolean offer = tplQueue.offer(bytes);
        if (!offer) {
            log.error("模板队列添加数据失败,休眠一秒后重试,再次失败记录日志后丢弃,data:{}", JSON.toJSONString(tplQueueData));
            ThreadUtil.sleep(1000);
            offer = tplQueue.offer(bytes);
            if (!offer) {
                log.error("模板队列添加数据失败,数据丢弃,data:{}", JSON.toJSONString(tplQueueData));
            }
        }
    }

    /**
     * 从消息队列中提取期望数据后放回队列
     * @return TplQueueData 未到发送时间时返回null
     */
    public TplQueueData poll() {
        MfQueuePool.MfQueue tplQueue = MfQueuePool.getMfQueue(TPL);
        byte[] cache = tplQueue.poll();
        if (null == cache) {
            return null;
        }
        // Null is returned both when the queue is empty and when the head item is not yet due, so
        // callers cannot tell these cases apart.
        TplQueueData tplQueueData = ObjectUtil.deserialize(cache);
        if (DateUtil.compare(new Date(), tplQueueData.getSendTime()) >= 0) {
            // 发送时间到达，可以下发指令
            return tplQueueData;
        } else {
            // Re-queued with updateTime false so the original send time holds and the delay does
            // not restart on each poll.
            offer(tplQueueData,false);
            return null;

        }
    }

    public TplQueue(final TplConfig tplConfig) {
        this.tplConfig = tplConfig;
    }
}
