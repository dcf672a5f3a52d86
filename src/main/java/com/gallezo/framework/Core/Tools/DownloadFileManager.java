/*
 * Downloads a URL into a new file and reports back to JavaScript through the Cocos2dx bridge,
 * which evaluates each callback string with its arguments appended as script text. The progress
 * callback receives the bytes written so far and the total after each chunk. The success callback
 * receives (undefined, info) when the copy ends, or a single error object for any failure,
 * including a target file that already exists. All of the work runs on the calling thread.
 */
package com.gallezo.framework.Core.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DownloadFileManager extends ToolBase {

    public static void downloadFile(String url, String path, String progressCallBack, String successCallBack) {
        try {
            File file = new File(path);
            if (file.exists()) {
                throw new Exception("File exists:" + path + ".");
            }

            URL link = new URL(url);
            URLConnection connection = link.openConnection();
            // getContentLength gives -1 when the server sends no length, so the progress total can
            // be -1.
            int total = connection.getContentLength();
            // Both streams are closed whatever happens, and a failed copy deletes its partial file,
            // so a retry can write it again.
            try (InputStream stream = link.openStream();
                 FileOutputStream fos = openFileOutput(path)) {
                int current = 0;
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while((bufferLength = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                    current += bufferLength;
                    // For a 2500-byte file whose reads fill the buffer, this evaluates cb(1024,
                    // 2500), then cb(2048, 2500), then cb(2500, 2500).
                    Cocos2dxJavascriptJavaBridge.evalString(progressCallBack + "(" + current + ", " + total + ")");
                }
            } catch (Exception e) {
                file.delete();
                throw e;
            }
            String info = "{url: '" + escapeJs(url) + "', storeFile: '" + escapeJs(path) + "', file: '" + escapeJs(path) + "'}";
            Cocos2dxJavascriptJavaBridge.evalString(successCallBack + "(undefined, " + info + ")");
        } catch(Exception e) {
            String info = "{errMsg: '" + escapeJs(e.getMessage()) + "', url: '" + escapeJs(url) + "'}";
            Cocos2dxJavascriptJavaBridge.evalString(successCallBack + "(" + info + ")");
        }
    }

    // 转义后再放入JS单引号字符串中
    private static String escapeJs(String text) {
        // String.valueOf turns a null exception message into the text "null", so the error object
        // always holds a string.
        return String.valueOf(text)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Creates any missing parent directories before the file, so a path in a new folder can be
     * written.
     */
    private static FileOutputStream openFileOutput(String path) throws Exception {
        File file = new File(path);
        if(!file.exists()) {
            File parent = new File(file.getParent());
            parent.mkdirs();
            file.createNewFile();
        }
        return new FileOutputStream(file);
    }
}
