/*
 * Sends form fields as a UTF-8 URL-encoded POST with gzip headers, then parses the XML reply into
 * an XmlDataObject through XMLPaser.xml2hash. The short overload supplies default timeouts of 10 s
 * to connect and 15 s to read. Each call builds its own DefaultHttpClient and shuts down that
 * client's connection manager in finally, so no connection is kept between calls. A null response
 * or a status other than 200 returns null instead of throwing, while network, decoding and parsing
 * errors propagate to the caller. A gzip Content-Encoding on the reply switches reading to a
 * GZIPInputStream.
 */
package com.dradevia.transferhouse.util;

import android.content.ContentValues;

import com.dradevia.transferhouse.bean.XmlDataObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class HttpPostUtil {
    /**
     * 默认10s链接超时
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    /**
     * 默认15s传输超时
     */
    private static final int SOCKET_TIMEOUT = 15000;

    public static XmlDataObject doPost(String urlString, ContentValues cv) throws Exception{
        return doPost(urlString,cv,CONNECTION_TIMEOUT,SOCKET_TIMEOUT);
    }

    /**
     * 执行网络连接操作，目前使用UTF-8格式传值
     * @param cv
     * @param urlString
     * @return  	解析后的返回数据
     */
    public static XmlDataObject doPost(String urlString, ContentValues cv,int connectionTimeOut,int socketTimeOut) throws Exception{
        // The client is created outside the try so finally can always reach it.
        HttpClient httpClient = new DefaultHttpClient();
        XmlDataObject responseObject = null;
        try {
            // 读取超时时间
            httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, socketTimeOut);
            // 连接超时时间
            httpClient.getParams().setParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT, connectionTimeOut);

            // 创建一个httpPost连接对象
            org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(urlString);
            //设置压缩传输
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.addHeader("Content-Encoding", "gzip");

            //拼装参数
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // A null cv sends an empty form body.
            if(cv != null){
                Set<Map.Entry<String, Object>> datas = cv.valueSet();
                Iterator<Map.Entry<String, Object>> iterator = datas.iterator();
                while(iterator.hasNext()){
                    Map.Entry<String, Object> entry = iterator.next();
                    // Entries with a null key or value are skipped, and the others are sent as
                    // toString(), so Integer 5 goes as "5".
                    if(entry.getValue() == null || entry.getKey() == null)
                    {
                        continue;
                    }
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue().toString()));
                }
            }

            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost); //执行发送

            //exception
            if(response == null){
                return null;
            }

            //httpError
            int errorCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, such as 204 or a redirect, returns null here, so callers
            // must handle null.
            if (errorCode != 200) {
                return null;
            }

            //do response
            HttpEntity entityResponse = response.getEntity();
            boolean isGzip = false;
            if (response.getHeaders("Content-Encoding") != null) {
                Header[] headers = response.getHeaders("Content-Encoding");
                for (int index = 0; index < headers.length; index++) {
                    // The match is case-insensitive and accepts any header value that contains
                    // "gzip".
                    if (headers[index].getValue().toLowerCase().indexOf("gzip") > -1) {
                        isGzip = true;
                        break;
                    }
                }
            }

            InputStream is = null;
            if (isGzip) {
                is = new GZIPInputStream(entityResponse.getContent());
            } else {
                is = entityResponse.getContent();
            }
            // The parser consumes the whole stream before it is closed.
            responseObject = XMLPaser.xml2hash(is);
            is.close();
            httpClient.getConnectionManager().shutdown();
        } finally {
            // Runs on the early null returns and on exceptions too.
            httpClient.getConnectionManager().shutdown();
        }
        return responseObject;
    }
}
