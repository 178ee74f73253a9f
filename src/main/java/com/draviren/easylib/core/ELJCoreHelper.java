/*
 * Static helper for an Android app that lays out a private writeable folder tree, copies, moves
 * and deletes files inside it, and shows exit, alert and loading dialogs. init must run first: it
 * stores the Context that every other method uses, passes the base path to native code, and
 * creates the document, temp, cache, cache/fb and assets folders. The dialog methods cast the
 * stored Context to Activity and post their work to its UI thread. The assets folder holds copies
 * of packaged assets made by moveAssetsFileToExternalAssets and is wiped whenever the app version
 * changes.
 */
package com.draviren.easylib.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Sets up the internal writeable storage folders, handles file operations there and shows simple dialogs.
 */
public class ELJCoreHelper {
	
	/**
	 * Shared by every static method and null until init, so a call such as
	 * getInternalWriteablePath before init throws NullPointerException.
	 */
	static Context context;
	/**
	 * One progress dialog reused by all loading-dialog calls; it is created on the first show and
	 * after that is only shown or dismissed.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Keeps exit dialogs from stacking; it is set when one is requested and cleared only by No or
	 * by cancelling.
	 */
	static boolean isQuitButtonPressed = false;
	
	public static void init (Context inContext){
		
		context = inContext;
		
		File temp = new File(getInternalWriteablePath());
		// A plain file sitting at the base path is removed so the folder tree below can be created
		// under that path.
		if (temp.exists() && !temp.isDirectory()){
			temp.delete();
		}
		// Native code receives the same base path, ending in "/", that the Java side uses.
		setNativeExternalWriteablePath(getInternalWriteablePath());
		
		temp = new File(getInternalWriteablePath() + "document/");
		if (!temp.exists()){
			temp.mkdirs();
		}
		
		temp = new File(getInternalWriteablePath() + "temp/");
		if (!temp.exists()){
			temp.mkdirs();
		}
		
		temp = new File(getInternalWriteablePath() + "cache/");
		if (!temp.exists()){
			temp.mkdirs();
		}
		
		// cache/fb/ is emptied on every init call, so nothing in it survives from one init to the
		// next.
		temp = new File(getInternalWriteablePath() + "cache/fb/");
		if (temp.exists()){
			//delete all file 
			
			temp = new File(getInternalWriteablePath() + "cache/fb/");
			deleteFolderHierarchy(temp);
		}
		// temp points at cache/fb/ on both branches, so the folder is recreated whether or not it
		// was just deleted.
		temp.mkdirs();
		
		temp = new File(getInternalWriteablePath() + "assets/");
		if (!temp.exists()){
			temp.mkdirs();
		}
		
		try{
			
			PackageInfo pInfo;
		    // The cast requires an Activity; any other Context throws ClassCastException, the
		    // catch below swallows it, and the version check is skipped.
		    pInfo = ((Activity)inContext).getPackageManager().getPackageInfo(((Activity)inContext).getPackageName(), 0);
			
		     // An empty file named after versionName marks which app version filled assets/. If it
		     // is missing, for example after an update from "1.0" to "1.1" where only assets/1.0
		     // exists, the whole assets/ folder and its copied files are deleted and recreated
		     // with the new marker, so the copies are extracted again.
		     temp = new File(getInternalWriteablePath() + "assets/"+pInfo.versionName); 
		if (!temp.exists()){
			temp = new File(getInternalWriteablePath() + "assets/");
			deleteFolderHierarchy(temp);
			
			temp.mkdir();
			
			temp = new File(getInternalWriteablePath() + "assets/"+pInfo.versionName);	
				temp.createNewFile();
			
	
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	//Shows the exit confirmation dialog once until it is answered No or cancelled
	public static void showExitDialog(){
		
		// The check and set run on the calling thread before the dialog is posted, so a second
		// call that arrives while the first dialog is pending is ignored.
		if(!isQuitButtonPressed){
			isQuitButtonPressed = true;
			
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context) 
    				.setTitle("Alert").setMessage("Do you want to exit?")
    				
    				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    						
    						@SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int which) {
    							 // finishAffinity, available from API 11, closes this activity and
    							 // the ones below it in the same task; older versions only finish
    							 // the current activity.
    							 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    								    ((Activity) context).finishAffinity();
    								} else {
    									((Activity) context).finish();
    								    
    								}
    						}
    				})
    				.setNegativeButton("No", new DialogInterface.OnClickListener() {
    						
    						public void onClick(DialogInterface dialog, int whichButton) {
    							isQuitButtonPressed = false;
    							} 
    				})
    				.setOnCancelListener(new DialogInterface.OnCancelListener() {
    						
    						public void onCancel(DialogInterface dialog) {
    							isQuitButtonPressed = false;
    							} 
    				});
    				alertDialog.create().show();
				}
			});			
		}
	}
	/**
	 * Private app folder from getDir. The path always ends in "/", so callers append names directly.
	 */
	public static String getInternalWriteablePath(){
		
		 // getDir creates the private folder if it does not exist yet.
		 File sdLoc = context.getDir("files", Context.MODE_PRIVATE);
		 String tPath = sdLoc.getAbsolutePath();
		 
		 return tPath + "/";
	}
	
	/**
	 * Returns true when something exists at the path afterwards, whether it was just created or
	 * was already there.
	 */
	public static boolean createDirectoryStructure(String aPath){
		
        boolean success = true;
        
		File dir = new File(aPath);
		
		if (!dir.exists()){
			dir.mkdirs();
		}
		
		success = dir.exists();
		
		return success;
	}
	
	/**
	 * Copies one packaged asset to the same relative path under assets/ in the writeable folder.
	 * It returns true if the copy already exists or was written, and false for names ending in
	 * "/", for missing assets and for write errors.
	 */
	public static boolean moveAssetsFileToExternalAssets (String aFileName){
		
		boolean success = false;
		InputStream is = null;
		
		if (aFileName.endsWith("/")){
			return success;
		}
		else{
			File fTemp = new File(getInternalWriteablePath() + "assets/" + aFileName);
			if (fTemp.exists()){
				success = true;
			}
			else{
				try{
					is = ((Activity)context).getAssets().open(aFileName);
					if(is!=null){
						
						// Example: "img/ui/a.png" gives the last segment "a.png", and the text
						// before its last occurrence gives fPath "img/ui/", whose folders are
						// created before the file is written. A name without "/" leaves fPath
						// empty.
						String fName = aFileName.split("/")[aFileName.split("/").length-1];
						
						String fPath = "";
						if (!fName.trim().equals(aFileName.trim())){
							fPath = aFileName.substring(0, aFileName.lastIndexOf(fName));
						}
						
						File path = new File(getInternalWriteablePath() + "assets/" + fPath);
						
						if (!path.exists()){
							path.mkdirs();
						}
							
						try{
							fTemp.createNewFile();	
						}
						catch (IOException e){
							e.printStackTrace();
							return false;
						}
					
						FileOutputStream fos = new FileOutputStream(fTemp);
						
						byte[] buffer = new byte[1024];
						int read;
						while ((read = is.read(buffer))!=-1){
							fos.write(buffer, 0, read);
						}
						
						is.close();
			
						fos.flush();
						fos.close();
						
						return true;
					}
				}catch (Exception e){
					e.printStackTrace();	
					// The partial file is removed because the existence check above would
					// otherwise treat it as a finished copy on the next call.
					fTemp.delete();
				}
			}
		}
		return success;
	}
	
	/**
	 * Copies the source and then deletes it on success. It refuses and returns false when the
	 * source is missing, the destination already exists, or either path is a directory.
	 */
	public static boolean copyFile (String aSrcName, String aDesName){
		
		boolean success = false;
        
		File srcFile = new File(aSrcName);
        File desFile = new File(aDesName);
        
        if (srcFile.exists() && !desFile.exists()){
        	if (!srcFile.isDirectory() && !desFile.isDirectory()){
	        	
        		FileChannel inChannel = null;
        		FileChannel outChannel = null;

        		// The parent folder is derived from the last path segment, so "a/b/c.txt" gives
        		// "a/b/", which is created if it is missing.
        		String fName = aDesName.split("/")[aDesName.split("/").length-1];
        		File fPath = new File(aDesName.substring(0, aDesName.lastIndexOf(fName)));
        		
        		if (!fPath.exists()){
        			fPath.mkdirs();
        		}
        		
        		try {
		            
					inChannel = new FileInputStream(aSrcName).getChannel();
					outChannel = new FileOutputStream(aDesName).getChannel();
					
		            // One transferTo call copies the source from offset 0 for its full size.
		            inChannel.transferTo(0, inChannel.size(), outChannel);
		            srcFile.delete();
		            success = true;
        		}
        		catch (Exception e){
        			e.printStackTrace();        			
        		}
        		finally {
					
					
					// A failing close returns false from finally, which overrides a true result
					// from the copy.
					if (inChannel != null){
						try {
							inChannel.close();
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}
					}
					if (outChannel != null){
						try{
						outChannel.close();
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}
					}
        		}
        	}
        }
		return success;
	}
	
	public static boolean moveFile (String aSrcName, String aDesName){
		
		// A refused copy, for example because the destination already exists, keeps the source.
		if (!ELJCoreHelper.copyFile(aSrcName, aDesName))
			return false;
		
		// copyFile already deletes the source when it succeeds, so this delete only acts if that
		// earlier delete left the file behind.
		File srcFile = new File(aSrcName);
		if (srcFile.exists()){
			srcFile.delete();
		}
		
		return true;
	}
	
	public static Context getContext(){
		return context;
	}
	
	public static boolean doFileExist (String aFilePath) {
		File file = new File(aFilePath);
		
		return file.exists();
		
	}
	
	/**
	 * A missing file counts as already deleted, so repeated calls keep returning true.
	 */
	public static boolean deleteFileAtPath (String aFilePath){
		
		File file = new File(aFilePath);
		
		if (!file.exists()){
			
			return true;
		}
		
		return file.delete();
	}
	
	/**
	 * Works depth first: files are deleted, subfolders are handled by recursion, then the emptied
	 * folder itself is deleted. It returns true whenever aFile was an existing directory, even if
	 * some deletes failed, and false for a file or a missing path.
	 */
	public static boolean deleteFolderHierarchy (File aFile){
		
		boolean success = false;
		
		if (aFile.exists() && !aFile.isFile()){
			
			int i = 0;
			
			File[] lowerLayerHierarchy = aFile.listFiles();
			
			for (i = 0; i < lowerLayerHierarchy.length; i++){
				if (lowerLayerHierarchy[i].isFile()){
					lowerLayerHierarchy[i].delete();
				}
				else if (lowerLayerHierarchy[i].isDirectory()){
					
					deleteFolderHierarchy(lowerLayerHierarchy[i]);
				}
			}	
			
			aFile.delete();
			
			success = true;
			
		}
		
		
		return success;
	}
	public static void showAlertDialog  (String title, String message){
		 
		// The builder is made on the calling thread and only create and show are posted; the empty
		// Ok listener means the button just closes the dialog.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
		.setTitle(title).setMessage(message).setPositiveButton("Ok",new DialogInterface.OnClickListener(){
			@Override	
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				alertDialogBuilder.create().show();
		    }
		});
	
	}

	/**
	 * Title and message take effect only when the shared dialog is first created; later calls show
	 * it again with its original text. The dialog is indeterminate.
	 */
	public static void showLoadingDialog (final String title, final String message ){
		
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(progressDialog == null){					
					progressDialog = ProgressDialog.show(context, title, message, true);
				}  
				else if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		});
	}
	
	/**
	 * The dismiss is posted to the UI thread, and the dialog object is kept so it can be shown
	 * again.
	 */
	public static void hideLoadingDialog (){
		
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				} 
			}
		});
	}

	/**
	 * Reads the state directly on the caller's thread. Because show and hide are posted, a call
	 * from another thread right after showLoadingDialog can still see false.
	 */
	public static boolean isLoadingDialogShowing(){
		
		if (progressDialog!= null && progressDialog.isShowing()){
			return true;
		}
		return false;
	}
	
	/**
	 * Implemented in native code.
	 */
	public native static void setNativeExternalWriteablePath(String path);
}
