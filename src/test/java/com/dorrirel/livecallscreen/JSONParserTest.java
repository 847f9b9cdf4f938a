package com.dorrirel.livecallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrirel.livecallscreen.json.JSONParser;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, the query and the body it was sent, as JSON.
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            String json = "{\"method\":" + JSONObject.quote(exchange.getRequestMethod())
                    + ",\"query\":" + JSONObject.quote(String.valueOf(exchange.getRequestURI().getRawQuery()))
                    + ",\"body\":" + JSONObject.quote(body.toString("UTF-8")) + "}";
            byte[] answer = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.createContext("/text", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static List<NameValuePair> params() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", "123"));
        params.add(new BasicNameValuePair("name", "a b&c"));
        return params;
    }

    @Test
    public void sendsParamsInTheQueryOrTheBodyAndReadsTheAnswer() throws Exception {
        JSONObject get = new JSONParser().makeHttpRequest(base + "/echo", "GET", params());
        assertEquals("GET", get.getString("method"));
        assertEquals("phone=123&name=a+b%26c", get.getString("query"));

        JSONObject post = new JSONParser().makeHttpRequest(base + "/echo", "POST", params());
        assertEquals("POST", post.getString("method"));
        assertEquals("phone=123&name=a+b%26c", post.getString("body"));
        assertEquals("null", post.getString("query"));
    }

    @Test
    public void givesNullForAnAnswerThatIsNoJsonOrNoServer() {
        assertNull(new JSONParser().makeHttpRequest(base + "/text", "GET", params()));
        assertNull(new JSONParser().makeHttpRequest(base + "/missing", "GET", params()));
        // The hidden endpoint that SimpleCrypto hands back untouched is no URL at all.
        assertNull(new JSONParser().makeHttpRequest(SimpleCrypto.CTG4578(), "GET", params()));
    }
}
