/*
 * Obtains a push registration id for the device through Google Cloud Messaging and keeps it in
 * preferences through AvatarManager. getToken first checks for Play Services and reuses a stored
 * id if it was saved under the current app version. Otherwise it registers, posts the new id to
 * the registration address from resources and stores it. gcm.register blocks on the network, so
 * getToken belongs off the main thread.
 */
package com.LorraVio.PixelMe2.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.LorraVio.PixelMe2.AvatarManager;
import com.LorraVio.PixelMe2.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class RegistrationClient {
	GoogleCloudMessaging gcm;
	String senderId = "YOUR_GCM_SENDER_ID";
	AvatarManager avatarManager;
	/**
	 * Holds the last id read or obtained; getToken returns it.
	 */
	String registrationId;
	public Context context;

	public RegistrationClient(Context _context) {
		this.context = _context;
		avatarManager = new AvatarManager(context);
	}
	
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            // versionCode ties a stored id to an app build; an unknown package name becomes an
            // unchecked exception.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Stores the registration ID and the app versionCode.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistration(Context context, String regId) {
        final int appVersion = getAppVersion(context);
        // Both values go to the default preference group as strings, so the version is later
        // compared as text.
        avatarManager.setPrefString("default", "registration_id",regId);
        avatarManager.setPrefString("default", "appVersion", String.valueOf(appVersion));
    }
	
	/**
	 * Check if device is compatible with Google Play Services
	 */
	private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS returns false; errors the user could resolve are not
        // logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i("checkPlayServices", "This device is not supported.");
            }
            return false;
        }
        return true;
	}
	
	private String getRegistrationId() {
    	String registrationId = avatarManager.getPrefString("default", "registration_id");
        if (registrationId == null || registrationId.length() == 0) {
            Log.i("getRegistrationID", "Registration not found.");
            // An empty string rather than null means no usable id, which makes getToken register
            // again.
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is not used.
        String registeredVersion = avatarManager.getPrefString("default","appVersion");
        // An id stored under version 7, for example, is discarded once the app runs as version 8.
        if (!registeredVersion.equals(String.valueOf(getAppVersion(context)))) {
            Log.i("getRegistrationID", "App version changed.");
            return "";
        }
        return registrationId;		
	}
	
	private String register() {
		try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
			// Blocks while talking to Play Services and throws IOException on failure, which
			// returns null and stores nothing.
			registrationId = gcm.register(senderId);
			// Send the regID to the server and persist it locally.
			sendToServer(registrationId);
            // The id is stored even if sending it to the server failed, because sendToServer
            // catches its own errors.
            storeRegistration(context, registrationId);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
        return this.registrationId;
    }
	
	
	public String getToken(){
        if (checkPlayServices()) {
        	// gcm is replaced whenever Play Services is available, so register reuses this
        	// instance.
        	gcm = GoogleCloudMessaging.getInstance(context);
            registrationId = getRegistrationId();
            if (registrationId == null || registrationId.length()==0) {
                // A failed registration sets registrationId to null, and that null is returned.
                registrationId = register();
            }
        }
		
		// Without Play Services this returns whatever registrationId already held, which is null
		// on a fresh instance.
		return registrationId;
	}
	
	public void sendToServer(String _registrationId){
        try {
        	// Set timeout after 5 secs
        	BasicHttpParams params = new BasicHttpParams();        	
        	HttpConnectionParams.setConnectionTimeout(params, 5000);
        	HttpConnectionParams.setSoTimeout(params, 5000);
        	HttpClient httpClient = new DefaultHttpClient(params);
        	// Add reg_id parameter
        	HttpPost request = new HttpPost(context.getString(R.string.register_url));
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The id is sent form-encoded under the reg_id key.
            nameValuePairs.add(new BasicNameValuePair("reg_id",_registrationId));
            try{
            	request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            	// The response is never read; only exceptions are caught and printed.
            	httpClient.execute(request);
            }catch(ClientProtocolException err){
            	err.printStackTrace();
            }catch(IOException ex){
            	ex.printStackTrace();
            }catch(Exception exx){
            	exx.printStackTrace();
            }
            // Closes this one-off client after every attempt, whether it succeeded or failed.
            httpClient.getConnectionManager().shutdown();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
