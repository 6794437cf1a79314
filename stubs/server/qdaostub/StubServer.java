// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (https://api.*.example/apiv3/...): an HTTPS server on
 * 127.0.0.1:443 with the certificate in stubs/server.jks. It reads its data file at start,
 * keeps every account, token and trade in memory ({@link State}) and hands each request to
 * the endpoint group that owns its first path segment.
 */
public class StubServer {

    public static void main(String[] args) throws Exception {
        String dataFile = args.length > 0 ? args[0] : "stubs/server-data.json";
        final State state = new State(dataFile);
        Accounts.loadCustomers(state);

        KeyStore ks = KeyStore.getInstance("JKS");
        FileInputStream in = new FileInputStream("stubs/server.jks");
        ks.load(in, "qdaostub".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "qdaostub".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(state, ex);
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("READY");
        System.out.flush();
    }

    static void serve(State state, HttpExchange ex) {
        Res res;
        try {
            Req req = read(ex);
            synchronized (state) {
                res = route(state, req);
            }
            if (res == null) {
                res = Res.error(404, "404000", "找不到该资源");
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, "500000", "服务器异常");
        }
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            byte[] body = res.bytes;
            if (res.code == 204 || body.length == 0) {
                ex.sendResponseHeaders(res.code, -1);
            } else {
                ex.sendResponseHeaders(res.code, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Res route(State state, Req req) {
        String[] seg = req.seg;
        if (seg.length == 0) {
            return null;
        }
        String first = seg[0];
        if (first.equals("img")) {
            return Config.image(state, req);
        }
        if (!first.equals("apiv3") || seg.length < 2) {
            return null;
        }
        String group = seg[1];
        if (group.equals("configs") || group.equals("banks") || group.equals("stocks")) {
            return Config.handle(state, req);
        }
        if (group.equals("accounts") || group.equals("avatars")) {
            return Accounts.handle(state, req);
        }
        if (group.equals("funds") || group.equals("favorites") || group.equals("groups")) {
            return Funds.handle(state, req);
        }
        if (group.equals("trades") || group.equals("details")) {
            return Trades.handle(state, req);
        }
        return null;
    }

    static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String[] parts = path.split("/+");
        java.util.ArrayList<String> segs = new java.util.ArrayList<String>();
        for (String p : parts) {
            if (p.length() > 0) {
                segs.add(URLDecoder.decode(p, "UTF-8"));
            }
        }
        r.seg = segs.toArray(new String[0]);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.length() == 0) {
                    continue;
                }
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        r.raw = buf.toByteArray();
        r.body = new String(r.raw, "UTF-8");
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : r.body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    r.form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                            URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return r;
    }
}
