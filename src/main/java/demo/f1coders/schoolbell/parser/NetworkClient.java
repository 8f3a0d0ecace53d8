package demo.f1coders.schoolbell.parser;

import android.util.Log;

import f.a.a.r;
import f.a.a.u;
import f.a.a.w;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.n.i;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
    static InputStream responseStream;
    static String responseText;
    static JSONObject responseJson = null;

    public NetworkClient() {
    }

    public HttpClient createHttpClient() {//HttpClient with SSL
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            f.a.a.h0.s.d_2 sf = new TlsSocketFactory(trustStore);
            sf.k(f.a.a.h0.s.d_2.d);


            f.a.a.n0.b_2 params = new f.a.a.n0.b_2();
            f.a.a.n0.e_2.f(params, u.g);
            f.a.a.n0.e_2.d(params, "UTF-8");
            f.a.a.h0.r.g_2 registry = new f.a.a.h0.r.g_2();
            registry.d(new f.a.a.h0.r.f_2("http", f.a.a.h0.r.e_2.h(), 80));

            registry.d(new f.a.a.h0.r.f_2("https", sf, 443));
            f.a.a.k0.i.p.g_2 ccm = new f.a.a.k0.i.p.g_2(params, registry);
            return new f.a.a.k0.h.h(ccm, params);
        } catch (Exception e) {
            return new f.a.a.k0.h.h();
        }
    }

    public String fetchUrl(String url, int methodFlag_GET_OR_POST, ArrayList<w> nvppairs) {

        Log.e("TAG", "NVD URl == " + url);
        try {

            HttpClient httpClient = createHttpClient();

            httpClient.getParams().c("http.useragent",
                    System.getProperty("http.agent"));
            //Execute the request
            r responseHttpResponse = null;

            if (methodFlag_GET_OR_POST == 2) {                                //POST METHOD
                //namevaluepair converting in httppost
                org.apache.http.client.n.g_2 httpPost = new org.apache.http.client.n.g_2(url);
                if (nvppairs != null)
                    httpPost.r(new org.apache.http.client.m.a_2(nvppairs));
                responseHttpResponse = httpClient.execute(httpPost);

            } else if (methodFlag_GET_OR_POST == 1) {                //GET METHOD
                //Complete url with namevaluepair types
                if (nvppairs != null) {
                    url = url + "?" + org.apache.http.client.q.c_2.b(nvppairs, "utf-8");
                }

                i request = new org.apache.http.client.n.d_2(url);
                responseHttpResponse = httpClient.execute(request);
            }

            //Get the response from the server
            responseStream = responseHttpResponse.c().q1();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (org.apache.http.client.d_2 e) {
            e.printStackTrace();
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responseStream.close();
            responseText = sb.toString();
            System.out.print("linenumbererroe 1>>>>>" + sb.toString());
        } catch (Exception e) {
            Log.e("Buffer Error", "Error: " + e.toString());
        }

        try {
            responseJson = new JSONObject(responseText);
            System.out.print("linenumbererroe 2>>>>>" + responseJson);

        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }


        return responseJson.toString();
    }
}
