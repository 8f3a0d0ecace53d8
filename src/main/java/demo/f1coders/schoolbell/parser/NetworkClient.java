/*
 * Performs blocking HTTP GET or POST requests with the Apache HttpClient, so it must run off the
 * main thread, and returns the body as a string. fetchUrl builds a new client for every call
 * through createHttpClient. That client registers plain sockets on port 80 and TlsSocketFactory
 * sockets on port 443. The body is read line by line and then passed through JSONObject. A JSON
 * object comes back re-serialized, other text comes back raw, and a request that fails with an I/O
 * error comes back as an empty string.
 */
package demo.f1coders.schoolbell.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
    public NetworkClient() {
    }

    /**
     * Loading the key store with nulls initializes it empty before it is handed to
     * TlsSocketFactory. If any step throws, a DefaultHttpClient with default settings is returned
     * instead.
     */
    public HttpClient createHttpClient() {//HttpClient with SSL
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);


            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * A flag of 2 sends a form-encoded POST with nvppairs as the body. A flag of 1 sends a GET
     * with the pairs appended as a UTF-8 query string; for example, pairs a=1 and b="x y" give
     * url?a=1&b=x+y. A null list sends no body or query.
     */
    public String fetchUrl(String url, int methodFlag_GET_OR_POST, List<? extends NameValuePair> nvppairs) {

        Log.e("TAG", "NVD URl == " + url);
        InputStream responseStream = null;
        String responseText = "";
        JSONObject responseJson = null;
        try {

            HttpClient httpClient = createHttpClient();

            // The device's http.agent system property becomes the User-Agent header.
            httpClient.getParams().setParameter("http.useragent",
                    System.getProperty("http.agent"));
            //Execute the request
            HttpResponse responseHttpResponse = null;

            if (methodFlag_GET_OR_POST == 2) {                                //POST METHOD
                //namevaluepair converting in httppost
                HttpPost httpPost = new HttpPost(url);
                if (nvppairs != null)
                    httpPost.setEntity(new UrlEncodedFormEntity(nvppairs));
                responseHttpResponse = httpClient.execute(httpPost);

            } else if (methodFlag_GET_OR_POST == 1) {                //GET METHOD
                //Complete url with namevaluepair types
                if (nvppairs != null) {
                    url = url + "?" + URLEncodedUtils.format(nvppairs, "utf-8");
                }

                HttpUriRequest request = new HttpGet(url);
                responseHttpResponse = httpClient.execute(request);
            }

            //Get the response from the server
            responseStream = responseHttpResponse.getEntity().getContent();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
        // When the request failed, responseStream is still null. This block then fails with its
        // error only logged, and responseText stays empty.
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, gets a newline appended, so raw text returned
                // below ends with a newline.
                sb.append(line + "\n");
            }
            responseStream.close();
            responseText = sb.toString();
            System.out.print("linenumbererroe 1>>>>>" + sb.toString());
        } catch (Exception e) {
            Log.e("Buffer Error", "Error: " + e.toString());
        }

        try {
            // A JSON array, plain text or an empty string throws here. The error is logged and the
            // raw text is kept.
            responseJson = new JSONObject(responseText);
            System.out.print("linenumbererroe 2>>>>>" + responseJson);

        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }


        return responseJson == null ? responseText : responseJson.toString();
    }
}
