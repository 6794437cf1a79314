package com.brisato.qdao;

import android.os.Looper;

import com.brisato.qdao.apps.Url;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * The request layer (OkHttpUtils and its RequestCall) against the server stand-in, as the screens
 * use it for the register SMS request: a 2xx answer is parsed on a worker thread and handed to
 * onResponse on the main thread; a 400 answer skips both and reaches onError, on the main
 * thread, with the server's {"errors":[...]} body as the message.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void answersReachTheirCallbacksOnTheMainThread() throws Exception {
        String phone = Session.freshPhone();
        final Recorder sent = send("{\"mobileNum\":\"" + phone + "\"}");
        // Three events but only two threads: parse and response, then "end", which records no
        // thread.
        assertEquals(3, sent.events.size());
        assertEquals("parse 201", sent.events.get(0));
        assertEquals("response " + phone, sent.events.get(1));
        // Parsing happened off the main thread and the response was delivered on it.
        assertNotSame(Looper.getMainLooper().getThread(), sent.threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), sent.threads.get(1));

        Recorder refused = send("{\"mobileNum\":\"12345\"}");
        // Only "error …" and "end" arrive, so the one recorded thread belongs to onError.
        assertEquals(2, refused.events.size());
        assertSame(Looper.getMainLooper().getThread(), refused.threads.get(0));
        // The "error " prefix is removed so that the rest, the server's body, can be parsed as
        // JSON.
        JSONObject body = new JSONObject(refused.events.get(0).substring("error ".length()));
        assertEquals("请输入正确的手机号",
                body.getJSONArray("errors").getJSONObject(0).getString("message"));
    }

    /** Posts content to the register SMS path and records the callbacks until one of the ends. */
    private static Recorder send(String content) throws Exception {
        final Recorder r = new Recorder();
        OkHttpUtils.postString().url(Url.REGISTER_SEND_SMS).content(content).build()
                .execute(new Callback<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response) throws IOException {
                        r.add("parse " + response.code());
                        try {
                            return new JSONObject(response.body().string());
                        } catch (JSONException e) {
                            // parseNetworkResponse may throw only IOException, so a body that is
                            // not JSON is wrapped in one.
                            throw new IOException(e);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        r.add("error " + e.getMessage());
                        // "end" closes either path, and it is the only thing send waits for.
                        r.add("end");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        r.add("response " + response.optString("mobileNum"));
                        r.add("end");
                    }
                });
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test thread polls the list while the callbacks write to it from other
                // threads.
                return r.events.contains("end");
            }
        });
        return r;
    }

    private static class Recorder {
        /**
         * The lists are synchronized because the worker thread and the main thread add to them
         * while the test thread reads.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

        void add(String event) {
            // The marker records no thread, so threads.get(i) belongs to events.get(i) for every
            // event except the final "end".
            if (!event.equals("end")) {
                threads.add(Thread.currentThread());
            }
            events.add(event);
        }
    }
}
