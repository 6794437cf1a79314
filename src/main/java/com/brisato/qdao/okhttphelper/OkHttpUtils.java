/*
 * Holds one lazily made instance with the OkHttpClient that every RequestCall sends through, and a
 * Handler on the main looper that callbacks are posted to. Callers start from get() or
 * postString(), fill the builder, build a RequestCall and execute it. RequestCall reads the
 * client, the handler and the debug tag from getInstance() at that moment. Certificate pinning
 * replaces the client's SSLSocketFactory in place, so it applies to every request sent afterwards,
 * including the clones made later for custom timeouts.
 */
package com.brisato.qdao.okhttphelper;

import android.os.Handler;
import android.os.Looper;

import com.brisato.qdao.okhttphelper.okhttp.builder.GetBuilder;
import com.brisato.qdao.okhttphelper.okhttp.builder.PostStringBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Entry point of the request layer: one shared OkHttpClient, builders for GET and JSON POST
 * requests (get(), postString()), the main-thread handler that callbacks are delivered on, and
 * pinning of the server's certificate (the asset -.qiandaojr.cer) on this client or on a
 * screen's own client.
 */
public class OkHttpUtils {

    /**
     * Made on first use by getInstance and kept for the life of the process.
     */
    private static OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private String debugTag;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        // Bound to the main looper rather than the calling thread's, so getInstance may first be
        // called from any thread and posts still land on the main thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized, so two threads racing on the first call can't create two clients.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * A fresh builder on every call, so nothing set for an earlier request carries over.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** The main-thread handler that callbacks are posted to. */
    public Handler getDelivery() {
        return mDelivery;
    }

    /** From now on every request and its status code are logged under tag. */
    public OkHttpUtils debug(String tag) {
        debugTag = tag;
        return this;
    }

    /** The tag set by debug, or null while debug logging is off. */
    public String getDebugTag() {
        return debugTag;
    }

    /** Makes the shared client trust only the given certificates. */
    public void setCertificates(InputStream... certificates) {
        // Changes the shared client, so every later request made through this class is checked
        // against these certificates.
        setQiandaoCertificates(mOkHttpClient, certificates);
    }

    /**
     * Makes client trust only the given certificates (X.509, e.g. the asset -.qiandaojr.cer):
     * they go into a key store of their own, whose trust managers back the client's
     * SSLSocketFactory. The streams are closed. If the certificates can't be read the client is
     * left as it was.
     */
    public static void setQiandaoCertificates(OkHttpClient client, InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // An empty key store has to be loaded before entries can be added; null means no
            // source stream and no password.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // The aliases are just the positions 0, 1, 2 and so on, in argument order.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                try {
                    certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so the client presents no certificate of its own; only
            // the server is checked.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // This is the last step, so an exception in any earlier step leaves the client's
            // previous socket factory in place.
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
