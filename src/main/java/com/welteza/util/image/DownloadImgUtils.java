/*
 * Downloads images over HttpURLConnection. One overload streams the response to a file and reports
 * success. The other decodes a Bitmap sized for an ImageView: it reads the bounds, rewinds, then
 * decodes again with a sample size from ImageSizeUtil. Both print and swallow exceptions and close
 * their streams in finally, ignoring close errors.
 */
package com.welteza.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *@功能描述:根据url获取网络图片 </br>
 */
public class DownloadImgUtils {
	
	/*下载完成后存储到手机指定路径*/
	public static boolean downloadImgByUrl(String urlStr,File file){  
	    FileOutputStream fos = null;  
	    InputStream is = null;
	    // Becomes true only after the copy and flush finish, so any exception returns false,
	    // possibly leaving a partly written file.
	    boolean flag = false;
	    try {  
	        URL url = new URL(urlStr);  
	        HttpURLConnection conn = 
	        		(HttpURLConnection)url.openConnection();  
	        is = conn.getInputStream();  
	        fos = new FileOutputStream(file);
	        byte[] buf = new byte[512];  
	        int len = 0;  
	        // read returns -1 at end of stream, and only len bytes are written, e.g. a 300-byte
	        // final chunk writes 300, not 512.
	        while ((len = is.read(buf)) != -1) {  
	            fos.write(buf, 0, len);  
	        }  
	        fos.flush();  
	        flag = true;
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }finally {  
	        try {  
	            if (is != null)  
	                is.close();  
	        } catch (IOException e) {  
	        }  
	        try {  
	            if (fos != null)  
	                fos.close();  
	        } catch (IOException e) {  
	        }   
	    }
		return flag;

	}
	
	/*下载完成直接返回bitmap图片 更新在imageview上*/
	public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView){
		InputStream is = null;  
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		boolean flag = false;
		try {  
		    URL url = new URL(urlStr);
		    HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
		    is = new BufferedInputStream(conn.getInputStream());
		    // The mark limit covers the whole stream, so the reset below still works however far
		    // the bounds pass reads.
		    is.mark(Integer.MAX_VALUE);
		    
		    //获取背景的大小
		    BitmapFactory.Options opts = new BitmapFactory.Options();
			// With this flag BitmapFactory fills in outWidth and outHeight without allocating
			// pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			//获取imageview获取大小
			ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			// An inSampleSize of 4, for example, decodes a 2000×1500 image as 500×375.
			opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width, imageSize.height);
			opts.inJustDecodeBounds = false;
			// Rewinds to the mark so the second decode reads from the first byte.
			is.reset();
			bitmap = BitmapFactory.decodeStream(is,null,opts);  
			conn.disconnect();
			flag = true;
		    
		} catch (Exception e) {  
		    e.printStackTrace();  
		}finally {  
		    try {  
		        if (is != null)  
		            is.close();  
		    } catch (IOException e) {  
		    }  
		    try {  
		        if (fos != null)  
		            fos.close();  
		    } catch (IOException e) {  
		    }  
		}
		// Null after any exception; a decode that fails without throwing also yields a null
		// bitmap.
		return !flag ? null : bitmap;  
	}
}
