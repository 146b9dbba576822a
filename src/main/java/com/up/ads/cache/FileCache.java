package com.up.ads.cache;

import com.up.ads.UPAdsSdk;
import com.up.ads.constants.Encoding;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The downloaded images, one file per url in the app's cache folder.
 */
public class FileCache {

    /**
     * The file of a url, named from the url's MD5; it exists only once the url is downloaded.
     */
    public static File getFile(String url) {
        try {
            // String.valueOf turns a null url into "null", so it still gets a name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(Encoding.CHARSET));
            // %032x pads with leading zeros, so every name is 32 hex digits.
            String name = String.format("%032x", new BigInteger(1, digest));
            return new File(UPAdsSdk.getContext().getCacheDir(), name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
