/*
 * Shows an ad request and the ad the server returns for it. onCreate builds a request and prints
 * its text form. A worker thread then posts the request's protobuf bytes with sendPost. The parsed
 * reply, or null on any failure, is handed to mHandler, which updates the text and image two
 * seconds later on the main thread. sendPost reads the whole reply through inputStreamTOByte
 * before parsing it.
 */
package com.mivenix.newyan;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.base.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zmeng.rinascimento.erasmus.common.basic.AdRequestUtil;
import com.zmeng.rinascimento.erasmus.common.basic.ZmtAPIV3;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ADActivity extends BaseActivity {

    /**
     * Created along with the activity on the main thread, so runnables posted to it from the
     * worker thread run on the main thread, where views may be changed.
     */
    Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        final ZmtAPIV3.ZmAdRequest zmAdRequest = AdRequestUtil.buildAdRequst();
        final TextView textView = (TextView) findViewById(R.id.tv_show);
        final ImageView iv_show = (ImageView) findViewById(R.id.iv_show);
        textView.setText(zmAdRequest.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because sendPost blocks on network I/O until the whole
                // reply is read or an exception ends it.
                final ZmtAPIV3.ZmAdResponse response = sendPost(getString(R.string.ad_server_url), zmAdRequest.toByteArray());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 请求失败时没有响应
                        if (response == null) {
                            return;
                        }
                        // String concatenation binds tighter than ?:, so the duration is appended
                        // only in the video branch; creative type 1 shows the image label alone,
                        // and any other type shows the video label followed by the duration.
                        textView.setText(response.getCreativeType() == 1?"图片":"视频"+response.getDuration());
                        ImageLoader.getInstance().displayImage(response.getMaterialSrc(),iv_show);
                    }
                },2000);
            }
        }).start();
    }
    /**
     * 向指定URL发送POST方法的请求
     *
     * @param url
     *            发送请求的URL
     *
     * @return URL 所代表远程资源的响应
     */
    public static ZmtAPIV3.ZmAdResponse sendPost(String url, byte[] bytes) {
        boolean s = false;
        ZmtAPIV3.ZmAdResponse response = null;
        BufferedOutputStream out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            // No request method is set, so setDoOutput(true) makes HttpURLConnection send the body
            // as a POST.
            conn.setDoOutput(true);
            conn.setDoInput(true);


            // 获取URLConnection对象对应的输出流
            out = new BufferedOutputStream(conn.getOutputStream());
            // 发送请求参数
            out.write(bytes);
            // flush输出流的缓冲
            out.flush();

            // For error statuses getInputStream throws, which lands in the catch below and leaves
            // response null.
            InputStream is = conn.getInputStream();
            System.out.println(conn.getResponseCode());
            byte[] data = inputStreamTOByte(is);
            // An empty body leaves response null, the same result as a failed request, so the
            // caller cannot tell the two apart.
            if (data.length>0) {
                response = ZmtAPIV3.ZmAdResponse.parseFrom(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally{
            try{
                if(s){
                    in.close();
                }
                if(out!=null){
                    out.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1; a 2500-byte body
     * takes reads of 1024, 1024 and 452. An empty stream gives a zero-length array, and the stream
     * is left open for the caller.
     */
    public static byte[] inputStreamTOByte(InputStream in) throws IOException{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while((count = in.read(data,0,1024)) != -1)
            outStream.write(data, 0, count);
        return outStream.toByteArray();
    }
}
