/*
 * Copies one chunk of a file: it reads up to byteSize bytes starting at offset and writes them to
 * a file with the source file's name inside filePath, replacing any file already there. It returns
 * that chunk file, or null when offset is at or past the end of the source or an IOException
 * occurs.
 */
package com.edu.pub.teacher.utils.upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 *	文件分割类
 */
public class FileSplit
{
	/**
	 * 获取分割文件
	 *
	 * @param byteSize 分割大小
	 * @param offset 分割原文件开始位置
	 * @param filePath 分割文件存放路径
	 * @param originFile 原文件
	 * @return 大小为byteSize的分割后的File
	 */
	public static File getSplitFile(int byteSize,long offset,String filePath,File originFile)
	{
		// If offset equals the file length there is nothing left to read, so no chunk file is
		// written and null is returned.
		if(offset < originFile.length())
		{
			String partFileNames;
			try {
				RandomAccessFile rFile= new RandomAccessFile(originFile, "r");
				byte [] buffer =new byte[byteSize];  
				rFile.seek(offset);  
				// Near the end of the file, read returns fewer than byteSize bytes. For example,
				// with 10,485,760 bytes, offset 8,388,608 and byteSize 4,194,304, length is
				// 2,097,152.
				int length=rFile.read(buffer);    
				String name=originFile.getName();  
				partFileNames=filePath+"/"+name;
				File partFile=new File(partFileNames);
				// Every chunk gets the source file's name, so each call overwrites the previous
				// chunk in the same directory.
				if(partFile.exists()){
					partFile.delete();
				}
				OutputStream os=new FileOutputStream(partFileNames);
				// Only the bytes actually read are written, so a short last chunk is not padded
				// with the unused part of the buffer.
				os.write(buffer, 0,length);  
				os.flush();
				os.close();
				rFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			File file=new File(partFileNames);
			return file.isFile() ? file : null;
		}
		return null;
	}
}
