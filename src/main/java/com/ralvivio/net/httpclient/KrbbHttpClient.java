package com.ralvivio.net.httpclient;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls to the server. The client honours the JVM proxy settings (useSystemProperties).
 * The InputStream methods read the whole body and return null on any failure or non-200 reply.
 */
public class KrbbHttpClient {

    /**
     * POSTs the params as a UTF-8 form.
     */
    public static InputStream doPost(Context context, String url, List<NameValuePair> params) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
        return execute(post);
    }

    public static InputStream doGetInputStream(Context context, String url) {
        return execute(new HttpGet(url));
    }

    public static InputStream doPostHttpEntity(Context context, String url, HttpEntity entity) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return execute(post);
    }

    /**
     * GETs url and returns the entity unread, for downloads with progress. Throws on failure or a
     * non-200 reply.
     */
    public static HttpEntity doGetHttpEntity(Context context, String url) throws IOException {
        HttpResponse response = createClient().execute(new HttpGet(url));
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            EntityUtils.consumeQuietly(response.getEntity());
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
        }
        return response.getEntity();
    }

    /**
     * The server URLs are plain http. Registering only http keeps HttpClient off its SSL socket
     * factory, which clashes with the older org.apache.http classes that Android itself carries.
     */
    private static CloseableHttpClient createClient() {
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .build();
        return HttpClientBuilder.create().useSystemProperties()
                .setConnectionManager(new BasicHttpClientConnectionManager(registry))
                .build();
    }

    private static InputStream execute(HttpUriRequest request) {
        CloseableHttpClient client = createClient();
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
