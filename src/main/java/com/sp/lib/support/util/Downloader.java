/*
 * Downloads a URL to local storage in three ways: by handing it to the system DownloadManager, by
 * streaming it whole to a file, or by resuming into a RandomAccessFile with an HTTP Range header.
 * When the stream variant has no name, it takes one from a header containing "filename", or else
 * from the URL's last path segment. Such names pass through baseName so they stay inside the
 * target folder. The stream variants print and swallow errors and return false instead of
 * throwing.
 */
package com.sp.lib.support.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Downloader {
	
	/**
	 * Returns the DownloadManager id of the queued request; the transfer itself runs in the system
	 * service, not on this thread.
	 */
	public long download (Context context, String url, String name, String title, String des) {
		
	    Uri uri = Uri.parse(url);
	    DownloadManager.Request request = new DownloadManager.Request(uri); 
	    request.setAllowedOverRoaming(true);
	    request.setVisibleInDownloadsUi(true);
	    request.allowScanningByMediaScanner();
	    request.setTitle(title);
	    request.setDescription(des);
	    
	    // 设置存放的位置
	    File sdcard = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	    
	    if(!sdcard.exists())
		    sdcard.mkdirs();
	    
	    // With an empty name no destination is set, so the file lands where DownloadManager puts
	    // it by default rather than in the app's downloads folder.
	    if (!TextUtils.isEmpty(name))
		    request.setDestinationUri(Uri.fromFile(
	    		new File( sdcard, name ))
    		);
	    
	    DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE); 
	    return downloadManager.enqueue(request); 
	}
	

	// 将文件保存到使用文件名
	public boolean download(File saveDir, String url) {
		// A null name makes the three-argument version derive the name from the response headers
		// or the URL.
		return download(saveDir, null, url);
    }
    
	// 将文件保存到文件夹
    // Returns false when the download failed: the file is then missing or partial.
    public boolean download(File dir, String name, String url) {
        FileOutputStream saveOut = null;
        InputStream in = null;
        try{
            // 创建URL
            URL resUrl = new URL(url);
            // 打开URL对应的URLConnection
            URLConnection conn = resUrl.openConnection();
            conn.setDoInput(true);
            // 打开URLConnection对应的输入流
            in = conn.getInputStream();
            
            // 如果名字为空讲尝试获取文件名
            if (TextUtils.isEmpty(name)) {
            	// Looked up only after the input stream is open, so the response headers are
            	// available.
            	name = getFileNameFromConn(conn);
            }
            if (TextUtils.isEmpty(name)) {
            	name = url;
            	// Example: a URL ending in /files/app.apk gives app.apk; a URL without any slash
            	// is used whole, since lastIndexOf gives -1.
            	name = baseName(name.substring(name.lastIndexOf("/") + 1));
            }
            
            File saveFile = new File(dir, name);
            // FileOutputStream truncates any existing file of that name before writing.
            saveOut = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024 * 10];
            int hasRead = 0;
            // Copies in 10 KB chunks until read returns -1 at end of stream.
            while ((hasRead = in.read(buffer)) != -1){
                saveOut.write(buffer, 0 , hasRead);
            }
            return true;
        }
        catch(IOException ex){
            ex.printStackTrace();
            return false;
        }
        finally{
            // Closing in finally releases the output file and the connection even when reading fails.
            try{
                if (in != null) {
                	in.close();
                }
                if (saveOut != null) {
	                saveOut.flush();
	                saveOut.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
    }
    
    //支持断点续传
    // Returns false when the download failed: the file is then missing or partial.
    public boolean download(File dir, String name, String url, boolean isContinue) {
        // Unlike the stream version, no name is derived here: name is used as given, and a null
        // name makes this File constructor throw a NullPointerException.
        File file = new File(dir, name);
        long localLength = 0;
        RandomAccessFile randomFile = null;
        InputStream in = null;
		try {
			// Opening in "rw" mode creates the file if it is absent, so the exists check below
			// then sees it with length 0.
			randomFile = new RandomAccessFile(file, "rw");
            
			// 创建URL
            URL resUrl = new URL(url);
            // 打开URL对应的URLConnection
            URLConnection conn = resUrl.openConnection();
            
            conn.setDoInput(true);
            
            // Without isContinue the file is emptied and the request asks for bytes=0-, which is
            // the whole file.
            if (!isContinue) {
	            // 不续传时清空已有内容
	            randomFile.setLength(0);
            } else {
            	if (file.exists()) {
	            	localLength = file.length();
            	}
            }
            
            // Resumes after the bytes already on disk; e.g. 4096 local bytes give seek(4096) and
            // the header RANGE: bytes=4096-.
            randomFile.seek(localLength);
            conn.setRequestProperty("RANGE", "bytes=" + localLength + "-");
            
            // 打开URLConnection对应的输入流
            in = conn.getInputStream();
            // A server that ignores the range sends the whole file without Content-Range: it is
            // then written from the start instead of after the local bytes.
            if (conn.getHeaderField("Content-Range") == null) {
            	randomFile.setLength(0);
            }
            
            byte[] buffer = new byte[1024 * 10];
            int hasRead = 0;
            
            while ((hasRead = in.read(buffer)) != -1){
                randomFile.write(buffer, 0 , hasRead);
            }
            
            return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (randomFile != null) {
					randomFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception, once the streams are closed.
		return false;
    }
    
	
    /**
     * Opens a connection just to read its headers; on an I/O error it still falls back to the name
     * taken from the URL.
     */
    public String getRemoteFileName(String url) {
    	String lastFileName = null;
        try{
            // 创建URL
            URL resUrl = new URL(url);
            // 打开URL对应的URLConnection
            URLConnection conn = resUrl.openConnection();
            conn.setDoInput(true);
            // 从响应头中获取文件名
            lastFileName = getFileNameFromConn(conn);
            
        } catch(IOException ex){
            ex.printStackTrace();
        }
        
        // 如果名字为空则从URL中截取文件名
        if (TextUtils.isEmpty(lastFileName)) {
        	lastFileName = url;
        	lastFileName = baseName(lastFileName.substring(lastFileName.lastIndexOf("/") + 1));
        }
        
        return lastFileName;
    }

	public String getFileNameFromConn(URLConnection conn) {
        // getHeaderFields connects if needed; a null map makes the method return null.
        Map<String, List<String>> headFields = conn.getHeaderFields();
        Set<String> keys;
        String fileName = null;
        if (headFields != null) {
	        keys = headFields.keySet();
	        
	        if ( keys != null ) {
	        	// Every header is scanned, not only Content-Disposition: the first value
	        	// containing "filename" that yields a non-empty name wins, and null is returned
	        	// when none does.
	        	for (String key : keys) {
	    	    	List<String> values = headFields.get(key);
	    	    	
	    	    	Iterator<String> it = values.iterator();
	    	    	String value = null;
	    	    	
	    	    	while (it.hasNext()) {
	    	    		value = it.next();
	    	    		value = value.trim();
	    	    		//Content-Disposition: attachment; filename=xxx.apk
	    				int index = value.indexOf("filename");
	    				
	    				if (index >= 0) {
	    					// index + 9 skips "filename" and the character after it, expected to
	    					// be "=". A quoted name is taken from inside its quotes. Example:
	    					// "attachment; filename=a.apk" or "attachment; filename=\"a.apk\"" gives "a.apk".
	    					fileName = baseName(value.substring(index + 9).trim().replaceAll("^\"([^\"]*)\".*", "$1"));
	    				}
	    				
	    				if (!TextUtils.isEmpty(fileName)) {
	    					return fileName;
	    				}
	    			}
	    	    }
    	    }
        }
        
        return fileName;
	}

	/**
	 * Keeps the part after the last / or \, and turns . or .. into an empty string; e.g.
	 * ../x/a.apk gives a.apk and dir/.. gives an empty string.
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (".".equals(base) || "..".equals(base)) {
			return "";
		}
		return base;
	}
}
