/*
 * Writes a Bitmap as a JPEG at quality 90 to external storage, then asks the media scanner to
 * index the file so it appears in the gallery. Both save methods first compress the whole image
 * into memory, then copy those bytes to the file in 1 KB chunks. They do nothing when the bitmap
 * is null or external storage is not mounted. Write errors are reported only by printing the stack
 * trace.
 */
package com.talbefen.snapwowforsnapchatphotofilters.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImageSaver {

	/**
	 * Returns the saved file's full path, or an empty string when nothing was written. The path is
	 * set only after the copy finishes without an exception.
	 */
	public static String saveToGallery(Bitmap image, Context mContext){
		String mediaFileUrl = "";
        if (image != null && isExternalStorageMounted()) {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, bOut);
            
            byte[] imageInBytes = bOut.toByteArray();
            ByteArrayInputStream bIn = new ByteArrayInputStream(imageInBytes);
            // The millisecond timestamp keeps names distinct for saves made in different
            // milliseconds, e.g. befilters1500000000000.jpeg.
            String imageName = "befilters"+ Calendar.getInstance().getTimeInMillis() +".jpeg";
            String imagePath = Environment.getExternalStorageDirectory() + File.separator + "BeFilters";
           // create folder if it doesn't exist
            File dir = new File(imagePath);
            // mkdirs also builds missing parents. Its result is not checked, so a failure shows up
            // as a FileNotFoundException below.
            if (!dir.exists()) 
            	dir.mkdirs();
			// create file and save bitmap to file
			try {
				File file = new File(imagePath, imageName);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				try {
				  while ((len = bIn.read(buffer)) > 0) {
					  fos.write(buffer, 0, len);
				   }
				} finally {
				   fos.close();
				}
				   bIn.close();
				   	mediaFileUrl = imagePath+"/"+imageName;
				   	//Add the image to Phone Gallery (or the pictures folder which can be accessed from phone)
				   	MediaScannerConnection.scanFile(mContext, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
				   	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return mediaFileUrl;
	}

    /**
     * Unlike saveToGallery, this always returns filePath as passed, even when the image is null,
     * storage is missing or the write fails. The return value therefore does not confirm a save.
     */
    public static String saveToFile(Bitmap image, Context mContext, String filePath){
        String mediaFileUrl = filePath;
        if (image != null && isExternalStorageMounted()) {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, bOut);

            byte[] imageInBytes = bOut.toByteArray();
            ByteArrayInputStream bIn = new ByteArrayInputStream(imageInBytes);
            // create file and save bitmap to file
            try {
                File file = new File(filePath);
                // An existing file is deleted and recreated. Creation errors are only printed, and
                // FileOutputStream then creates or truncates the file itself.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    file.delete();
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    while ((len = bIn.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
                bIn.close();
                //Add the image to Phone Gallery (or the pictures folder which can be accessed from phone)
                MediaScannerConnection.scanFile(mContext, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mediaFileUrl;
    }
	
	
	public static boolean isExternalStorageMounted(){
		// Any other state, including read-only media, counts as not mounted.
		if (Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() )) {
	        return true;
	    }
		return false;	        
	}
}
