package com.velsavio.omniata;

import android.app.Activity;

import com.omniata.android.sdk.Omniata;

import org.json.JSONException;
import org.json.JSONObject;

public class OmniataManager {

	/**
	 * One static activity is shared by every call; a later Init replaces it.
	 */
	private static Activity mActivity;
	
	/*
	 * The Omniata Manager is statically wrapping Omniata calls
	 */
	
	// cache activity for later use 
	public static void Init( Activity act )
	{
		mActivity = act;
	}
	
	// initializes the SDK with an API key and user identifier
	public static void Initialize(String api_key, String user_identifier, boolean is_verbose )
	{
		// Uses the activity cached by Init, so Init must run first; otherwise this passes null.
		Omniata.initialize( mActivity, api_key, user_identifier, "Velsavio" );
		
		if ( is_verbose )
		{
			// Without the verbose flag the SDK log level is left unchanged.
			Omniata.setLogLevel( 1 );
		}
	}
	
	// set user API key
	public static void SetApiKey( String api_key )
	{
		Omniata.setApiKey( api_key );
	}
	
	// set user identifier
	public static void SetUserId( String user_id )
	{
		Omniata.setUserId( user_id );
	}
	
	// track a load event
	public static void TrackLoad( )
	{
		Omniata.trackLoad( );
	}
	
	// track a load event with additional information given as a JSON string
	public static void TrackLoad( String my_data )
	{
		JSONObject obj = stringToJSON( my_data );
		
		Omniata.trackLoad( obj );
	}
	
	// Event Tracking
	public static void TrackEvent( String event_name, String event_data )
	{
		// Malformed event data does not stop the call: the event is still tracked, with null in
		// place of its data.
		JSONObject obj = stringToJSON( event_data );
		
		Omniata.track( event_name, obj );
	}
	
	// Purchase event tracking, provide data on the purchase
	public static void TrackPurchaseEvent( double price, String currency, String event_data )
	{
		JSONObject obj = stringToJSON( event_data );
		
		Omniata.trackRevenue( price, currency, obj );
	}
	
	// Push Notification
	public static void EnablePushNotification( String sender_id )
	{
		Omniata.enablePushNotifications( sender_id );
	}
	
	// Push Notification
	public static void DisablePushNotification( )
	{
		Omniata.disablePushNotifications();
	}
	
	// returns null if the data is not valid JSON
	protected static JSONObject stringToJSON( String data )
	{
		JSONObject obj = null;
		
		try {
			obj = new JSONObject( data );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
}
