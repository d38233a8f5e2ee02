/*
 * Keeps one tape2 QueueFile per queue name in the directory given to init, and returns the same
 * MfQueue for the same name from a static map. offer appends raw bytes at the tail and poll takes
 * the head, each locked on its queue so a peek and its remove are never split by another thread.
 * I/O errors are logged and turned into false or null rather than thrown.
 */
package com.drarano.queue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;

import com.squareup.tape2.QueueFile;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>文件队列池</p>
 * One file queue per name under the path given to init, so entries still waiting survive a
 * restart.
 */
public class MfQueuePool {

    private static final Logger log = LoggerFactory.getLogger(MfQueuePool.class);

    private static final Map<String, MfQueue> QUEUES = new ConcurrentHashMap<>();

    private static String queuePath;

    /**
     * 初始化队列目录
     * @param path String 队列文件所在目录
     */
    public static void init(String path) {
        FileUtil.mkdir(path);
        queuePath = path;
    }

    /**
     * 获取队列，不存在时创建
     * @param name String 队列名称，即文件名
     * @return MfQueue
     */
    public static MfQueue getMfQueue(String name) {
        // init must run first: with queuePath still null, File places the queue relative to the
        // working directory. computeIfAbsent builds each queue once per name even under concurrent
        // calls; a constructor that throws stores nothing, so the next call tries again.
        return QUEUES.computeIfAbsent(name, key -> new MfQueue(new File(queuePath, key)));
    }

    /**
     * First in first out; safe from many threads.
     */
    public static class MfQueue {

        private final QueueFile queueFile;

        MfQueue(File file) {
            try {
                queueFile = new QueueFile.Builder(file).build();
            } catch (IOException e) {
                throw new IORuntimeException(e);
            }
        }

        public synchronized boolean offer(byte[] data) {
            try {
                queueFile.add(data);
                return true;
            } catch (IOException e) {
                log.error("队列写入失败,file:{}", queueFile.file(), e);
                return false;
            }
        }

        /**
         * @return byte[] 队首数据，队列为空时返回null
         */
        public synchronized byte[] poll() {
            try {
                // Reading before removing means a failed read leaves the head in place; a null
                // return means either an empty queue or an I/O error.
                byte[] data = queueFile.peek();
                if (null != data) {
                    queueFile.remove();
                }
                return data;
            } catch (IOException e) {
                log.error("队列读取失败,file:{}", queueFile.file(), e);
                return null;
            }
        }

    }

}
