/*
 * Copies one file to another byte for byte and reports whether the copy finished.
 */
package com.galsario.dragonball;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static final boolean CopyFile(File srcFile, File destFile) throws Exception{
        boolean result = false;
        try (InputStream in = new FileInputStream(srcFile);   //读入原文件
             OutputStream out = new FileOutputStream(destFile)) {

            byte[] buffer = new byte[1024];

            int length;

            // Reads 1024-byte chunks until read returns -1 at end of file, writing only length
            // bytes so a short last chunk adds no stale buffer data.
            while ((length = in.read(buffer)) != -1) {

                out.write(buffer, 0, length);

            }

            in.close();

            out.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
