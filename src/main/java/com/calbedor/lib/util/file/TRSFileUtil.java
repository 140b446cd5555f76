/*
 * Small file helpers for reading raw resource text, parsing it into key-value pairs, and writing
 * or reading whole files in a named charset.
 */
package com.calbedor.lib.util.file;

import android.content.Context;

import com.calbedor.lib.util.raw.RawUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 功能描述:文件读写
 */
public class TRSFileUtil {

    /**
     * raw://name 读取 res/raw/name 的文本
     */
    public static String getString(Context context, String url) {
        return RawUtils.readFile(context, url);
    }

    /**
     * "key=value" 每行一条，读成 map
     */
    public static HashMap<String, String> simpleProperty2HashMap(Context context, String path) {
        HashMap<String, String> map = new HashMap<>();
        // trim removes trailing carriage returns, and a later duplicate key overwrites an earlier
        // one.
        for (String line : getString(context, path).split("\n")) {
            int index = line.indexOf('=');
            // index > 0 skips lines with no '=' and lines that start with it. Only the first '='
            // splits, so "a = b=c" gives key a and value b=c.
            if (index > 0) {
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        }
        return map;
    }

    /**
     * Replaces the file's content with data; mkdirs makes the parent folders first.
     */
    public static void writeFile(String path, String data, String charset, boolean mkdirs) throws IOException {
        File file = new File(path);
        if (mkdirs) {
            // If the folders cannot be made, opening the stream below throws.
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            out.write(data.getBytes(charset));
        } finally {
            out.close();
        }
    }

    /**
     * Throws where there is no file.
     */
    public static String readFile(String path, String charset) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole file is held in memory and decoded once, so multi-byte characters split
            // across reads stay intact.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
