/*
 * Helpers over java.io.File that create directories, delete files or whole directory trees, read a
 * text file into a buffer, test for a regular file and list a folder. Each path taken as a string
 * is first checked with StringUtil.isBlank. Overwriting creation works by calling the recursive
 * delete and then mkdirs, so it clears anything already at the path.
 */
package com.veldania.souyue.im.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public static boolean createFolder(String path) {
        return createFolder(path, false);
    }

    /**
     * A blank path returns false. An existing path with isCoverd false counts as success even when
     * it is a plain file, not a directory.
     */
    public static boolean createFolder(String path, boolean isCoverd) {
        boolean isOk = false;
        if (!StringUtil.isBlank(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (isCoverd) {
                    // The delete result is ignored; if the path survives, mkdirs returns false
                    // because something still exists there.
                    deleteFile(path);
                    isOk = file.mkdirs();
                }
                else {
                    isOk = true;
                }
            }
            else {
                isOk = file.mkdirs();
            }
        }

        return isOk;
    }

    /**
     * A blank or nonexistent path returns true. A directory is emptied depth-first, then removed.
     */
    public static boolean deleteFile(String path) {
        boolean isOk = true;
        File file = null;
        if (!StringUtil.isBlank(path)) {
            file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    isOk = file.delete();
                }
                else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File subFile : files) {
                        if (subFile.isFile()) {
                            // Child delete results are ignored; a failure surfaces only when the
                            // parent delete below returns false.
                            subFile.delete();
                        }
                        else if (subFile.isDirectory()) {
                            deleteFile(subFile.getAbsolutePath());
                        }
                    }

                    isOk = file.delete();
                }
                else {
                    // The path exists but is neither a file nor a directory.
                    isOk = false;
                }
            }
        }
        return isOk;
    }

    /**
     * Every line, including the last, gets a trailing newline. Text is decoded with the platform
     * default charset. On any failure the lines read so far are returned and the streams are
     * closed.
     */
    public static StringBuffer readFile(String filePath) {
        StringBuffer sb = new StringBuffer();
        try (InputStream fs = new FileInputStream(filePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(fs))) {
            String line = br.readLine();
            while (line != null) {
                sb = sb.append(line);
                sb = sb.append("\n");
                line = br.readLine();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }
     
    
	/**
	 * 根据路径判断该文件是否存在
	 * @param path 文件路径 
	 * @return 该路径下文件存在返回true,否则返回false
	 */
	public static boolean isFileExist(String path){
		// A directory at the path gives false; only an existing regular file gives true.
		boolean isOK = false;
		if(!StringUtil.isBlank(path)){
			File file = new File(path);
			if(file.exists()){
				if(file.isFile())
					isOK = true;
			}
		}
		return isOK;
	}
	
	
	/**
	 * 获取该路径下的文件列表
	 * 
	 * @param folder 查询路径
	 * @return 文件名列表
	 */
	public static String[] list(File folder) {
		// Gives null, not an empty array, for a null folder or one that is not a directory.
		return (folder != null && folder.isDirectory()) ? folder.list() : null;
	}
}
