/*
 * Saves one object to a file with Java serialization and reads it back, reporting failure as null
 * or false instead of throwing.
 */
package com.quatemex.framework.tool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 将对象读或写到文件中
 */
public class ObjectFileUtils {
    /**
     * 读取对象，失败时返回null
     *
     * @param filePath
     * @param clazz
     * @return
     */
    public static <T> T readObject(String filePath, Class<T> clazz) {
        T dataObj = null;
        // 读取对象
        try (InputStream instream = new FileInputStream(filePath);
             ObjectInputStream in = new ObjectInputStream(instream)) {
            // Any exception while opening the file or deserialising the object returns null, so a
            // missing file, a corrupt one and one holding another class look the same to the caller.
            dataObj = clazz.cast(in.readObject());
            in.close();
        } catch (Exception e) {
            dataObj = null;
        }
        return dataObj;
    }

    /**
     * 写入对象
     *
     * @param filePath
     * @param obj
     */
    public static boolean writeObject(String filePath, Object obj) {
        boolean flag = false;
        try (OutputStream outstream = new FileOutputStream(FileUtil.createFile(filePath));
             ObjectOutputStream out = new ObjectOutputStream(outstream)) {
            // FileUtil.createFile supplies the target file; true is returned only after the object
            // is written and the stream closed without an exception.
            out.writeObject(obj);
            out.close();
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }
}
