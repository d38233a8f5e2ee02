/*
 * Runs the application as a user would, through main with command-line options, and passes only if
 * a TCP connect succeeds on the Netty port the test chose, which needs --netty.port to reach
 * NettyStart and the port to be bound when main returns. The admin option registers the
 * SpringApplication MBean that the finally block invokes to shut the context down.
 */
package com.drarano;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * The start as a user runs it: options given on the command line reach the application.
 */
class CommandLineStartTest {

    @Test
    void commandLineOptionsMoveTheNettyPort() throws Exception {
        Path dataDir = Files.createTempDirectory("start");
        int nettyPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            nettyPort = socket.getLocalPort();
        }
        RmsAnalogGatewayApplication.main(new String[] {"--server.port=0", "--netty.port=" + nettyPort,
                "--common.biz.queue-path=" + dataDir.resolve("queue"), "--tpl.save-path=" + dataDir.resolve("tpl"),
                "--spring.application.admin.enabled=true"});
        try (Socket socket = new Socket("localhost", nettyPort)) {
            assertTrue(socket.isConnected());
        } finally {
            ManagementFactory.getPlatformMBeanServer().invoke(
                    new ObjectName("org.springframework.boot:type=Admin,name=SpringApplication"), "shutdown", null, null);
        }
    }

}
