/*
 * Static helpers for clock-style durations, Base64-to-UTF-8 decoding and MD5 hex digests. The
 * decoding and digest helpers return "" instead of throwing.
 */
package com.torlarex.johnhageessermons;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MiscUtils {
    /**
     * Example: 3,725,000 ms gives dh=1, dm=2, ds=5, so "1:02:05". 65,000 ms gives "1:05", with no
     * hour part and unpadded minutes.
     */
    public static String formatDuration(long millis) {
        int dh = (int)(millis/(60*60*1000));
        int dm = (int)(millis%(60*60*1000)/(60*1000));
        int ds = (int)(millis%(60*60*1000)%(60*1000)/1000);
        String t="";
        if(dh>0) t+=dh+":"+(dm<10?"0":"");
        t+=dm+":";
        if(ds<10){
            t+="0"+ds;
        }else{
            t+=ds;
        }
        return t;
    }

    public static String decodeBase64(String base64Value) {
        String decodedValue = "";
        try {
            // Malformed input throws inside this try, so the method returns "".
            byte[] data = Base64.decode(base64Value, Base64.DEFAULT);
            decodedValue = new String(data, "UTF-8");
        } catch (Exception e) {
        }
        return decodedValue;
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<hash.length;i++) {
                // ORing with 0x100 makes three hex digits, and substring(1,3) keeps the last two.
                // So 0x0A becomes "0a", and every byte yields exactly two characters.
                hexString.append(Integer.toHexString(0xFF & hash[i]|0x100).substring(1,3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
