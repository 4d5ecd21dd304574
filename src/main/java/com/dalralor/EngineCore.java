/*
 * Declares the native engine's entry points and supplies static platform helpers beside them. The
 * helpers find packaged assets (listing them and giving each one's byte offset and length), list
 * the app's private files, and report device model, OS version and a hardware address. They also
 * send blocking HTTP requests, decode images into power-of-two RGBA buffers, and pass text
 * measuring and rendering on to FontRenderer. Asset names are translated both ways: .saf and .txt
 * names are looked up as .aac and .3gp entries, and getResourceFileList maps those entries back.
 * No method here changes any field.
 */
package com.dalralor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class EngineCore {
	
	/**
	 * Extensions that getResourceFileList accepts, matched case-sensitively against the text from
	 * the last dot. The list includes .aac and .3gp, the forms that .saf and .txt assets take
	 * among the assets.
	 */
	private static String[] kNoCompressExt = { ".jpg", ".jpeg", ".png", ".gif",
	".wav", ".mp2", ".mp3", ".ogg", ".aac", ".mpg", ".mpeg", ".mid",
	".midi", ".smf", ".jet", ".rtttl", ".imy", ".xmf", ".mp4", ".m4a", 
	".m4v", ".3gp", ".3gpp", ".3g2", ".3gpp2", ".amr", ".awb" ,".wma", ".wmv"};
	
	/**
	 * A .saf asset is looked up as .aac and a .txt asset as .3gp. AssetManager.openFd only
	 * succeeds on assets stored uncompressed, and both substitute extensions appear in
	 * kNoCompressExt.
	 */
	private static final String SAF_FILE_EXTENSION = ".saf";
	private static final String SAF_FILE_EXTENSION_IN_APK = ".aac";
	private static final String TXT_FILE_EXTENSION = ".txt";
	private static final String TXT_FILE_EXTENSION_IN_APK = ".3gp";
	
	private static boolean USE_DESCENT_IN_CALCULATE_TEXT_SIZE = true;
	
	/**
	 * Returns the byte offset where the asset's data starts inside the file behind its descriptor,
	 * or -1 when the asset can't be opened as a descriptor. For example, "level.saf" is opened as
	 * "level.aac", and a name ending in neither extension is opened unchanged.
	 */
	public static long getAPKAssetOffset(String filename) {
		long offset = -1;
		// Only the extension at the end of the name is renamed.
		String assetName = filename.replaceFirst(Pattern.quote(SAF_FILE_EXTENSION) + "$", SAF_FILE_EXTENSION_IN_APK);
		// This runs after the .saf rename, which can never produce a .txt ending, so at most one
		// rename applies to a name.
		assetName = assetName.replaceFirst(Pattern.quote(TXT_FILE_EXTENSION) + "$", TXT_FILE_EXTENSION_IN_APK);
		try {
			Context context = MyApplication.getStaticApplicationContext();
			AssetManager assetManager = context.getAssets();
			AssetFileDescriptor assFD = assetManager.openFd(assetName);
			if (assFD != null) {
				offset = assFD.getStartOffset();
				// If close throws, the catch runs after offset was already set, so the offset is
				// still returned.
				assFD.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return offset;
	}

	/**
	 * Uses the same lookup as getAPKAssetOffset but returns the asset's length in bytes, or -1 on
	 * failure. Together the two give the asset's byte range inside the file behind the descriptor.
	 */
	public static long getAPKAssetFileSize(String filename) {
		long fileSize = -1;
		String assetName = filename.replaceFirst(Pattern.quote(SAF_FILE_EXTENSION) + "$", SAF_FILE_EXTENSION_IN_APK);
		assetName = assetName.replaceFirst(Pattern.quote(TXT_FILE_EXTENSION) + "$", TXT_FILE_EXTENSION_IN_APK);
		try {
			Context context = MyApplication.getStaticApplicationContext();
			AssetManager assetManager = context.getAssets();
			AssetFileDescriptor assFD = assetManager.openFd(assetName);
			if (assFD != null) {
				fileSize = assFD.getLength();
				assFD.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileSize;
	}
	
	
	/**
	 * Lists the top level of the assets folder and keeps names whose extension is accepted,
	 * showing .aac as .saf and .3gp as .txt so the names match what getAPKAssetOffset expects.
	 * Names with no dot, such as folders, are skipped, and other extensions are logged and
	 * dropped. Returns null if the folder can't be read.
	 */
	public static String[] getResourceFileList()
	  {
		HashSet<String>acceptableFileExtensions = new HashSet<String>(Arrays.asList(kNoCompressExt));
		
		String[] resourceList = null;
	    
		try
		{
			Context context = MyApplication.getStaticApplicationContext();
			String[] tempResourceList = context.getAssets().list("");
			
			List<String> acceptedResourceList = new ArrayList<String>();
			for (int i = 0; i < tempResourceList.length; ++i) {
				String filename = tempResourceList[i];
				int dotPos = filename.lastIndexOf('.');
				if (dotPos == -1) {
					// No File Extension! Skip.
				} else {
					// The substring keeps the dot, so "a.b.png" yields ".png" and matches a set
					// entry, while ".PNG" does not match.
					String extension = filename.substring(dotPos);
					if (!acceptableFileExtensions.contains(extension)) {
						Log.e("ResourceFile", "Illegal File extension: " + extension + ". Use a supported extension!");				
					} else {
						// Every accepted .aac asset is reported as .saf and every .3gp asset as
						// .txt, reversing the lookup rename; for example, "intro.aac" becomes
						// "intro.saf".
						if (filename.endsWith(".aac")) {
							filename = filename.replaceFirst("\\.aac$", ".saf");
						}
						if (filename.endsWith(".3gp")) {
							filename = filename.replaceFirst("\\.3gp$", ".txt");
						}
						acceptedResourceList.add(filename);
					}
				}
			}
			resourceList = acceptedResourceList.toArray(new String[0]);
		} 
		catch (IOException e) {
			Log.wtf("getResourceFileList", "Can't Read from Resource File", e);
		}

	    return resourceList;
	  }
	
	  /**
	   * Returns the names of the files in the app's private internal storage directory, as
	   * Context.fileList gives them.
	   */
	  public static String[] getDocumentFileList()
	  {
		  Context context = MyApplication.getStaticApplicationContext();
		  String[] documentFiles = context.fileList();
		  
		  return documentFiles;
	  }
	  
	  /**
	   * Native methods have no Java body; calling one before its implementation is linked throws
	   * UnsatisfiedLinkError.
	   */
	  public static native boolean canHandleTransactionNow();
	  
	  public static native void onCreateFinished(int width, int height);
	  public static native void onScreenRotation(int rotation);
	  public static native void onLowMemory();
	  
	  public static native void onActivityPause();
	  
	  public static native boolean pm(boolean storeIsLoading, String loginId, String loginKey, long userId, String productId, String encryptedReceipt);
	  
	  public static native void setAPKResourcePath(String apkPath);
	  public static native void setDocumentPath(String documentPath);
	  
	  public static native void setResumeFlag();
	  public static native void setSkipPauseResumeBackgroundCode();
	  public static native boolean isSkipPauseResumeBackgroundCode();
	  
	  public static native String[] getProductIDs();
	  public static native String[] getOneTimePurchaseProductIDs();
	  
	  public static native boolean kip(boolean storeIsLoading, String loginId, String loginKey, String encryptedAmazonReceipt);
	  public static native void setSU(String uid, String token);
	  
	  public static String getDeviceModel() {
		  return Build.MODEL;
	  }
	  
	  public static String getOSVersion() {
		  return Build.VERSION.RELEASE;
	  }
	  
	  /**
	   * Tries three sources in order, each used only while the result is still null: the eth0
	   * address from sysfs, the wlan0 hardware address, then the Wi-Fi connection info. If all
	   * three fail it returns "". Colons are removed at the end, so "AA:BB:CC:11:22:33" and the
	   * separator-free wlan0 form both come out as 12 hex digits.
	   */
	  public static String getEthernetAddress() {
		  String ethernetAddress = null;
		  
		  try {
			  // A colon-separated address is 17 characters, so substring drops anything after it,
			  // such as a trailing newline. A missing file, or content shorter than 17 characters,
			  // throws; the catch then leaves the value null so the next source is tried.
			  ethernetAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		  } catch (Throwable e) {

		  }		  
		  
		  
		  if (ethernetAddress == null) {
			  try
			  {
			      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
		
			      for (NetworkInterface nif : all)
		          {
			          // Only the interface named wlan0 is read; all others are skipped.
			          if (!nif.getName().equalsIgnoreCase("wlan0"))
			              continue;
		
		
			          byte[] macBytes = nif.getHardwareAddress();
			          // A null hardware address leaves the result null, so the WifiManager source
			          // is tried next.
			          if (macBytes == null)
			          {
			              // Inactive/disconnected
			          }
			          else
			          {            
			              StringBuilder hex = new StringBuilder();
			              // Each byte is written as two uppercase hex digits with no separators,
			              // so 0x0A becomes "0A", as in the eth0 form.
			              for (byte b : macBytes) hex.append(String.format("%02X", b));
		
			              ethernetAddress = hex.toString();
			          }
		          }
			  }
			  catch (Exception e)
			  {
			      // Error obtaining MAC address          
			  }
		  }
		  
		  if (ethernetAddress == null) {
			  WifiManager wm = (WifiManager)MyApplication.getStaticApplicationContext().getSystemService(Context.WIFI_SERVICE);
			   // getMacAddress may return null, which the next check turns into an empty string.
			   ethernetAddress = wm.getConnectionInfo().getMacAddress();
		  }
		  if (ethernetAddress == null) {
			  ethernetAddress = "";
		  }
		  
		  ethernetAddress = ethernetAddress.replaceAll(":", "");
		  
		  return ethernetAddress;
	  }
	  
	  /**
	   * Reads the whole file through FileReader, which uses the platform default charset, in
	   * 1024-character chunks. Any IOException propagates to the caller.
	   */
	  private static String loadFileAsString(String filePath) throws java.io.IOException{
		    StringBuffer fileData = new StringBuffer(1000);
		    BufferedReader reader = new BufferedReader(new FileReader(filePath));
		    char[] buf = new char[1024];
		    int numRead=0;
		    while((numRead=reader.read(buf)) != -1){
		        String readData = String.valueOf(buf, 0, numRead);
		        fileData.append(readData);
		    }
		    reader.close();
		    return fileData.toString();
	  }
	  
	  public static int renderTextToTexture(final String pString, final float pFontSize, final int pWidth, final float red, final float green, final float blue, final float alpha, final boolean bold, final boolean italic) {
		  return FontRenderer.renderTextToTexture(pString, pFontSize, pWidth, red, green, blue, alpha, bold, italic);
	  }
	  public static int[] getTextRenderSize(final String pString, final float pFontSize, final int pWidth, final boolean bold, final boolean italic) {
		  return FontRenderer.getTextRenderSize(pString, pFontSize, pWidth, bold, italic);
	  }
	  
	  
	  /**
	   * Sends a GET when data is null; otherwise sends a POST whose multipart body holds data as a
	   * single part named "a" with filename "a". The call blocks until a response arrives or a
	   * timeout fires. It returns null on protocol or I/O errors or when the response has no body,
	   * and any status code, error codes included, is returned with the body.
	   */
	  public static HTTPResponse synchronousHTTPRequest(String url, byte[] data) {
		  HttpUriRequest httpRequest;
		  
		  if (data == null) {
			  httpRequest = new HttpGet(url);
		  } else {
			  HttpPost httpPost = new HttpPost(url);
			  httpRequest = httpPost;
			  
			  MultipartEntity entity = new MultipartEntity();
			  entity.addPart("a", new ByteArrayBody(data, "a"));
			  httpPost.setEntity(entity);
		  }
		  
		  HTTPResponse response = null;
		  
		  try {
			  HttpParams httpParameters = new BasicHttpParams();
			  
			  // Set the timeout in milliseconds until a connection is established.
			  int timeoutConnection = 1200;
			  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT)
			  // in milliseconds which is the timeout for waiting for data.
			  int timeoutSocket = 2000;
			  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			  
			  DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			  
			  HttpResponse httpResponse = httpClient.execute(httpRequest);
			    
			    
			    HttpEntity resEntity = httpResponse.getEntity();
			    
			    if (resEntity != null) {
			    	// The body is read fully into memory before the status code is taken.
			    	byte[] responseData = EntityUtils.toByteArray(resEntity);
			    	int responseCode = httpResponse.getStatusLine().getStatusCode();
			    	response = new HTTPResponse(responseData, responseCode);
			    }
			    // A new client is built on every call, and shutting down its connection manager
			    // releases that client's connections.
			    httpClient.getConnectionManager().shutdown();
		  } catch (ClientProtocolException e) {
			  e.printStackTrace();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		  
		  return response;
	  }
	  
	  /**
	   * Decodes encoded image bytes with BitmapFactory and copies the pixels into an RGBA byte
	   * buffer whose width and height are rounded up to powers of two. Returns null if the bytes
	   * can't be decoded or if anything is thrown during the copy, OutOfMemoryError included. data
	   * must be non-null, because data.length is read outside the try.
	   */
	  @SuppressLint("NewApi")
	public static DecodedImage decodeImage(byte[] data) {
		  	Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		  
			    if (bitmap == null) {
			        return null;
			    } else {
			    	try {
			    		int imageWidth = bitmap.getWidth();
					    int imageHeight = bitmap.getHeight();
					    
					    // getPixels fills this row-major array with one ARGB int per pixel,
					    // imageWidth ints per row.
					    int[] imageInts = new int[imageWidth * imageHeight];
					    bitmap.getPixels(imageInts, 0, imageWidth, 0, 0, imageWidth, imageHeight);
					    
					    int powerOfTwoWidth = closestPowerOfTwo(imageWidth);
					    int powerOfTwoHeight = closestPowerOfTwo(imageHeight);
					    
					    int bytePerPixel = bitmap.getRowBytes()/bitmap.getWidth();
					    
					    // The buffer is sized for the padded dimensions: a 100x60 image gives
					    // 128x64, which is 32768 bytes at 4 bytes per pixel. Padding bytes stay 0,
					    // because Java zero-fills new arrays.
					    byte[] imageBytes = new byte[powerOfTwoWidth * powerOfTwoHeight * bytePerPixel];
					    
					    
					    for (int j = 0; j < imageHeight; ++j) {
					    	for (int i = 0; i < imageWidth; ++i) {
					    		int index = j * imageWidth + i; 
					    		int pixelColorInARGBOrder = imageInts[index];
					    	    
					    	    // Destination rows are powerOfTwoWidth pixels wide at 4 bytes
					    	    // each, so pixel (i=5, j=2) in a 128-wide buffer starts at
					    	    // (2*128+5)*4 = 1044.
					    	    int powerOfTwoIndex = ((j * powerOfTwoWidth + i) * 4);
					    	    
					    	    // Reorders the ARGB int into R, G, B, A bytes; each shift followed
					    	    // by the 0xFF mask isolates one 8-bit channel.
					    	    imageBytes[powerOfTwoIndex + 0] = (byte)((pixelColorInARGBOrder>>16) & 0xFF); // R
					    	    imageBytes[powerOfTwoIndex + 1] = (byte)((pixelColorInARGBOrder>>8) & 0xFF); // G
					    	    imageBytes[powerOfTwoIndex + 2] = (byte)((pixelColorInARGBOrder>>0) & 0xFF); // B
					    	    imageBytes[powerOfTwoIndex + 3] = (byte)((pixelColorInARGBOrder>>24) & 0xFF); // A
						    	
					    	}
					    }
					
					    // Passes both the decoded size and the padded size, so the used region of
					    // the buffer can be told apart from the padding.
					    DecodedImage image = new DecodedImage(imageBytes, imageBytes.length, imageWidth, imageHeight, powerOfTwoWidth, powerOfTwoHeight);
					    return image;
			    	} catch (Throwable e) {
			    		return null;
			    	}
			    }
	  }
	  
	  /**
	   * Returns the smallest power of two not below number: 100 gives 128 and 128 stays 128. 1, 0
	   * or a negative number gives 1.
	   */
	  private static int closestPowerOfTwo(int number) {
		  int width = 0;
		  
		  if (number == 1) {
			  width = 1;
		  } else {
			  for (width = 1; width < number; width *= 2)
		        ;
		  }
		  
		  return width;
	  }
}
