/*
 * Plays the device's default ringtone while an incoming call rings and stops it when ringing
 * stops, the call connects or disconnects, or the call is ignored. The constructor publishes each
 * new instance through the static m_objIncommingCallRing, and the single Ringtone field r is all
 * the playback state.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class IncommingCallRing 
{
	/**
	 * Overwritten by every constructor call, so it refers to the most recently built instance and
	 * stays null until one exists.
	 */
	static public IncommingCallRing m_objIncommingCallRing = null; 

	Activity m_objActiveActivity;

	Ringtone r;
	
	public IncommingCallRing()
	{
		m_objIncommingCallRing = this;
	}
	
	public void SetActiveActivity(Activity ReferenceActivity )
	{
		m_objActiveActivity = ReferenceActivity;
	}
	
	///////////// plays ringtone ////////////////////////////
	private void StartRingtone()
	{
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	    // SetActiveActivity must have run first. A ringtone from an earlier start is stopped before
	    // r is replaced.
	    StopRingtone();
	    r = RingtoneManager.getRingtone(m_objActiveActivity.getApplicationContext(), notification); 
	    r.play();
	}
	
	private void StopRingtone()
	{
		// r stays null until the first start, so each stop callback does nothing before any
		// ringing has begun.
		if(r != null && r.isPlaying())
			r.stop();
	}
	
	public void OnIncomingCall(String sCallId, String sDisplayName, String sUserName, String sFromURI, String sToURI)
	{
	}
	
	public void OnIncomingCallRingingStart(String sCallId)
	{
		StartRingtone();
	}

	public void OnIncomingCallRingingStop(String sCallId)
	{
		StopRingtone();
	}

	public void OnConnected(int nLineNo, String sTxRTPIP, int nTxRTPPort, String sCallId)
	{
		StopRingtone();
	}
	
	public void OnDisconnectCall(int nLineNo)
	{
		StopRingtone();
	}

	public void IgnoreCall()
	{
		StopRingtone();
	}
}
