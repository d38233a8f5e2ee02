/*
 * Boots the whole application on random ports and drives it over real HTTP: uploads go to the MVC
 * port, sends and status queries to the Netty port, and every callback lands in an in-process JDK
 * HttpServer that records its body in CALLBACKS. Callbacks arrive asynchronously, so tests poll
 * through awaitCallbacks and pick out their own bodies by a template or message ID unique to the
 * test, since all tests share one receiver and one list.
 */
package com.drarano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The jobs through the started application: upload on the MVC port, send and query on the Netty
 * port, and the callbacks reaching a receiver run here, which refuses a custid starting with
 * "again" first with result 1, then with an empty body, and accepts it the third time.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class GatewayJobsTest {

    /**
     * Appended on the receiver's thread while test threads stream over it; CopyOnWriteArrayList
     * gives each stream a consistent snapshot without locking.
     */
    private static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();

    /**
     * group() is the whole match including the key, for example "custid":"again-tpl", so counting
     * by it keeps the two again customers apart.
     */
    private static final Pattern AGAIN = Pattern.compile("\"custid\":\"(again[^\"]*)\"");

    /**
     * Started during class initialisation, so its port is known when properties registers the
     * callback URLs.
     */
    private static final HttpServer RECEIVER = startReceiver();

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static Path dataDir;

    private static int nettyPort;

    @LocalServerPort
    private int serverPort;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) throws IOException {
        dataDir = Files.createTempDirectory("gateway");
        // Port 0 makes the OS pick a free port; the socket is closed so Netty can bind it, though
        // another process could take it in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            nettyPort = socket.getLocalPort();
        }
        String receiver = "http://localhost:" + RECEIVER.getAddress().getPort();
        registry.add("netty.port", () -> nettyPort);
        registry.add("common.biz.queue-path", () -> dataDir.resolve("queue").toString());
        registry.add("tpl.save-path", () -> dataDir.resolve("tpl").toString());
        registry.add("tpl.callback-timeout", () -> 200);
        registry.add("message.callback-timeout", () -> 200);
        registry.add("tpl.tpl-callback-url", () -> receiver + "/tpl_callback");
        registry.add("message.rpt-callback-url", () -> receiver + "/rpt_callback");
    }

    @Test
    void uploadOnV3AndV2WritesTheTemplateAndAnswersNewIds() {
        String v3 = upload("/rms/v3/std/tpl/tpl_upload", "c1");
        String v2 = upload("/rms/v2/std/tpl/tpl_upload", "c1");
        // Each upload, v3 or v2, must answer a new template ID and store <id>.json and
        // <id>_status.json under tpl/<id>.
        assertNotEquals(v3, v2);
        for (String id : List.of(v3, v2)) {
            assertTrue(Files.exists(dataDir.resolve("tpl/" + id + "/" + id + ".json")));
            assertTrue(Files.exists(dataDir.resolve("tpl/" + id + "/" + id + "_status.json")));
        }
    }

    @Test
    void templateStatusReachesTheReceiver() {
        String id = upload("/rms/v3/std/tpl/tpl_upload", "c2");
        JSONObject callback = JSON.parseObject(awaitCallbacks(body -> body.contains(id), 1).get(0));
        assertEquals("VFYSTS_REQ", callback.getString("cmd"));
        JSONObject status = callback.getJSONArray("tplsts").getJSONObject(0);
        assertEquals(id, status.getString("tplid"));
        assertEquals("c2", status.getString("custid"));
        // One statusdetail entry per carrier, three in all, and sendTime must not appear in the
        // posted JSON.
        assertEquals(3, status.getJSONArray("statusdetail").size());
        assertFalse(callback.containsKey("sendTime"));
    }

    @Test
    void refusedTemplateStatusIsSentAgain() {
        String id = upload("/rms/v3/std/tpl/tpl_upload", "again-tpl");
        // Trace for custid again-tpl: the receiver answers the first post with result 1 and the
        // second with an empty body, and accepts the third, so three bodies carry this ID.
        // awaitCallbacks returns as soon as it sees three, so a fourth arriving later goes
        // unnoticed.
        assertEquals(3, awaitCallbacks(body -> body.contains(id), 3).size());
    }

    @Test
    void queryAnswersStoredStatusesAndStatusSixForOthers() {
        String id = upload("/rms/v2/std/tpl/tpl_upload", "c3");
        // tplid holds a comma-separated list, here the uploaded ID, 404 and .., answered in that
        // order.
        JSONArray statuses = netty("/sms/v2/std/tplsts_query", "{\"tplid\":\"" + id + ",404,..\"}").getJSONArray("tplsts");
        assertEquals(3, statuses.size());
        assertEquals(0, statuses.getJSONObject(0).getIntValue("status"));
        assertEquals("c3", statuses.getJSONObject(0).getString("custid"));
        for (int i = 1; i < 3; i++) {
            // IDs with no stored template come back with status 6 and tplsize 0, and .. is echoed
            // unchanged as its ID.
            assertEquals(6, statuses.getJSONObject(i).getIntValue("status"));
            assertEquals(0, statuses.getJSONObject(i).getIntValue("tplsize"));
        }
        assertEquals("..", statuses.getJSONObject(2).getString("tplid"));
        // The tmplid key is accepted as well, and the answer then names the ID tmplid too.
        JSONObject compatible = netty("/sms/v2/std/tplsts_query", "{\"tmplid\":\"" + id + "\"}");
        assertEquals(id, compatible.getJSONArray("tplsts").getJSONObject(0).getString("tmplid"));
        assertEquals(-100005, netty("/sms/v2/std/tplsts_query", "{\"tplid\":\" \"}").getIntValue("result"));
    }

    @Test
    void sendAnswersAMsgIdPerMobileAndOneReportCarriesThemAll() {
        // Two comma-separated mobiles give two details in request order, each with its own msgid;
        // the top-level msgid repeats the first.
        JSONObject sent = netty("/sms/v2/std/tpl_send", "{\"userid\":\"u1\",\"pwd\":\"p\",\"tplid\":\"1\","
                + "\"mobile\":\"13800000001,13800000002\",\"custid\":\"c9\",\"exno\":\"01\",\"exdata\":\"x\"}");
        assertEquals(0, sent.getIntValue("result"));
        JSONArray details = sent.getJSONArray("details");
        assertEquals(2, details.size());
        long first = details.getJSONObject(0).getLongValue("msgid");
        long second = details.getJSONObject(1).getLongValue("msgid");
        assertNotEquals(first, second);
        assertEquals(first, sent.getLongValue("msgid"));

        // Both mobiles travel in one RPT_REQ found by the first msgid; rpts keeps request order,
        // reports DELIVRD and echoes exno.
        String body = awaitCallbacks(b -> b.contains(String.valueOf(first)), 1).get(0);
        JSONObject report = JSON.parseObject(body);
        assertEquals("RPT_REQ", report.getString("cmd"));
        assertFalse(report.containsKey("sendTime"));
        JSONArray rpts = report.getJSONArray("rpts");
        assertEquals("13800000002", rpts.getJSONObject(1).getString("mobile"));
        assertEquals(second, rpts.getJSONObject(1).getLongValue("msgid"));
        assertEquals("DELIVRD", rpts.getJSONObject(0).getString("errcode"));
        assertEquals("01", rpts.getJSONObject(0).getString("exno"));
    }

    @Test
    void refusedReportIsSentAgain() {
        // Only mobile and custid are given, so sending needs no userid or pwd; again-rpt triggers
        // the same refuse, empty, accept sequence as templates.
        long msgId = netty("/sms/v2/std/tpl_send", "{\"mobile\":\"13800000003\",\"custid\":\"again-rpt\"}").getLongValue("msgid");
        assertEquals(3, awaitCallbacks(body -> body.contains(String.valueOf(msgId)), 3).size());
    }

    @Test
    void nettyPortAnswersMistakesWithTheirCodes() {
        // Codes by cause: empty mobile -100012, unknown path -1, a body that is not JSON -100998,
        // each still answered as JSON.
        assertEquals(-100012, netty("/sms/v2/std/tpl_send", "{\"mobile\":\"\"}").getIntValue("result"));
        assertEquals(-1, netty("/sms/v2/std/unknown", "{}").getIntValue("result"));
        assertEquals(-100998, netty("/sms/v2/std/tpl_send", "not json").getIntValue("result"));
    }

    private String upload(String path, String custId) {
        // The answer must echo custid and carry the same new ID under tplid and tmplid; that ID is
        // returned for the caller's checks.
        JSONObject answer = JSON.parseObject(post("http://localhost:" + serverPort + path,
                "{\"userid\":\"u1\",\"pwd\":\"p\",\"timestamp\":\"0303140215\",\"custid\":\"" + custId + "\",\"name\":\"Spring promo\"}"));
        assertEquals(0, answer.getIntValue("result"));
        assertEquals(custId, answer.getString("custid"));
        assertEquals(answer.getString("tplid"), answer.getString("tmplid"));
        return answer.getString("tplid");
    }

    private JSONObject netty(String path, String body) {
        return JSON.parseObject(post("http://localhost:" + nettyPort + path, body));
    }

    /**
     * Returns the body whatever the HTTP status, so tests judge results by its JSON alone; checked
     * exceptions become IllegalStateException so callers need no throws clause.
     */
    private static String post(String url, String body) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        try {
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls every 100 ms for up to 30 s and returns every match, possibly more than count; the
     * do-while checks at least once, and on timeout the error lists the bodies that did match.
     */
    private static List<String> awaitCallbacks(Predicate<String> match, int count) {
        long deadline = System.currentTimeMillis() + 30000;
        List<String> found;
        do {
            found = CALLBACKS.stream().filter(match).collect(Collectors.toList());
            if (found.size() >= count) {
                return found;
            }
            sleep();
        } while (System.currentTimeMillis() < deadline);
        throw new AssertionError("expected " + count + " callbacks, received " + found);
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static HttpServer startReceiver() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Recorded before the answer is chosen, so the count below includes this very
                // post.
                CALLBACKS.add(body);
                String answer = "{\"result\":0}";
                Matcher again = AGAIN.matcher(body);
                if (again.find()) {
                    long seen = CALLBACKS.stream().filter(b -> b.contains(again.group())).count();
                    // seen 1 gives result 1, seen 2 an empty body, seen 3 or more the normal
                    // result 0.
                    answer = seen == 1 ? "{\"result\":1}" : seen == 2 ? "" : answer;
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // For the JDK server, length -1 means no body at all, while 0 would mean a chunked
                // body of unknown length, so the empty answer goes out as a bare 200.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
