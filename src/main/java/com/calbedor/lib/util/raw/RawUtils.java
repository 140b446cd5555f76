package com.calbedor.lib.util.raw;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawUtils {

    public static final String RAW_PREFIX = "raw://";

    public static String readFile( Context context, String url ){
        String result = "";
        if( url.startsWith( RAW_PREFIX )){
            String rawName = url.substring(RAW_PREFIX.length(),url.length());
            Log.i("zgh",rawName);

            Resources r = context.getResources();
            int id = r.getIdentifier( rawName, "raw", context.getPackageName());

            Log.i("zgh","id="+id);

            if( id != 0 ){
                InputStream is = null;
                is = r.openRawResource(id);

                try {
                    ByteArrayOutputStream bao = null;
                    bao = new ByteArrayOutputStream();
                    byte[] buf = new byte[10240];
                    int len = 0;
                    // read returns -1 only at end of stream, so the loop copies 10 KB chunks until
                    // then.
                    while((len = is.read(buf)) >= 0){
                        bao.write(buf,0,len);
                    }
                    bao.close();
                    // result is assigned only after the whole stream is read, so a failure midway
                    // leaves it empty.
                    result = new String(bao.toByteArray(),"UTF-8");
                    Log.i("zgh","result="+result);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
