/*
 * Holds the seven strings of an image upload request and turns image files into Base64 text.
 * base64FileToString reads a file's bytes through compressImage and fileToBetyArray, then encodes
 * them with BASE64Encoder. isEnable checks that every field is filled.
 */
package com.mivenix.newyan.model;

import com.mivenix.newyan.tools.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import sun.misc.BASE64Encoder;

public class UploadImageModel {

    String mobile;
    String idno;
    String name;
    String iccid;
    String image1;
    String image2;
    String image3;



    private static byte[] compressImage(String path, int maxSize) {
        File file = new File(path);
        return fileToBetyArray(file);
    }


    /**
     * Allocates an array of file.length() bytes and fills it with a single read. On an exception
     * the stack trace is printed and the array is returned anyway. A missing file has length 0, so
     * it yields an empty array rather than null. The finally block closes the stream again, and a
     * second close on an already closed FileInputStream has no effect.
     */
    public static byte[] fileToBetyArray(File file) {
        byte[] bytes = null;
        FileInputStream fiStream = null;
        try {
            bytes = new byte[(int) file.length()];
            fiStream = new FileInputStream(file);
            fiStream.read(bytes);
            fiStream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fiStream != null) {
                    fiStream.close();
                }
                if (bytes != null) {
                    bytes.clone();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public static String base64FileToString(String file, int maxSize) {
        return (new BASE64Encoder()).encode(compressImage(file, maxSize));
    }


    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns true only when isAllEmpty finds all seven fields non-empty.
     */
    public boolean isEnable() {
        return isAllEmpty(mobile,idno,name,iccid,image1,image2,image3);
    }


    /**
     * Returns false at the first value that StringUtil.isEmpty reports as empty, and true for an
     * empty argument list.
     */
    public boolean isAllEmpty(String... values) {
        for (String value : values) {
            if (StringUtil.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

}
