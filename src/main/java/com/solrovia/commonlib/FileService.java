/*
 * Stores and reads strings in the app's private files directory. Writes go through openFileOutput,
 * either replacing the file (saveFilePrivate) or appending to it (saveSearchHistory). Reads
 * concatenate the file's lines and return an empty string when the file is absent. load always
 * reads the fixed refresh-time file, and the other methods take a file name.
 */
package com.solrovia.commonlib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件存储
 */
public class FileService {

    private Context context;

    /**
     * 刷新时间存储文件名
     */
    public static final String fileName = "refreshtime.txt";
    public static final String searchHistoryFile = "searchHistory.txt";

    public FileService(Context context) {
        this.context = context;
    }

    /**
     * 将数据保存到指定文件内
     *
     * @param name 文件名
     * @param data 数据
     * @throws Exception
     */
    public void saveFilePrivate(String name, String data) throws Exception {

        // MODE_PRIVATE truncates, so any earlier content of the file is replaced.
        FileOutputStream outStream = context.openFileOutput(name, Context.MODE_PRIVATE);
        write(data, outStream);
    }

    /**
     * 写入文件
     *
     * @param data
     * @param outStream
     * @throws IOException
     */
    private void write(String data, FileOutputStream outStream) throws IOException {
        // getBytes() uses the platform default charset, and the stream is closed right after the
        // single write.
        outStream.write(data.getBytes());
        outStream.close();
    }


    /**
     * 从刷新时间存储文件内读取刷新时间数据
     *
     * @return
     * @throws IOException
     */
    public static String load(Context mContext) throws IOException {

        StringBuffer sb = new StringBuffer();
        /**判断文件是否存在**/
        File f = new File(mContext.getFilesDir(), fileName);
        // A missing file gives an empty string rather than an exception.
        if (f.exists()) {
            FileInputStream inStream = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            String line = null;
            // readLine strips line terminators, so lines are joined with nothing between them; a
            // file holding "12\n34" loads as "1234".
            while ((line = reader.readLine()) != null)
                sb.append(line);
            inStream.close();
            reader.close();
        }

        return sb.toString();

    }

    public void saveSearchHistory(String fileName, String data) throws Exception {
        FileOutputStream outStream = context.openFileOutput(fileName,
                Context.MODE_APPEND);
        write(data, outStream);
    }

    /**
     * 清空搜索历史
     *
     * @param fileName
     */
    public void clearSearchHistory(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            // The result of delete() is ignored, and a missing file is a no-op.
            file.delete();
        }

    }

    public static String loadSearchHistory(Context mContext, String fileName) throws IOException {
        // Works like load, but for any file name in the files directory.
        StringBuffer sb = new StringBuffer();
        /**判断文件是否存在**/
        File f = new File(mContext.getFilesDir(), fileName);
        if (f.exists()) {
            FileInputStream inStream = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inStream));
            String line = null;
            while ((line = reader.readLine()) != null)
                sb.append(line);
            inStream.close();
            reader.close();
        }
        return sb.toString();
    }

    /**
     * 是否存在搜索历史
     *
     * @return
     */
    public boolean isExistSearchHistory(String fileName) {
        File f = new File(context.getFilesDir(), fileName);
        // Checks only that the file exists, not whether it has any content.
        return f.exists();
    }
}
