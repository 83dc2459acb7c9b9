/*
 * Plays looping busy and dial tones from raw resources in response to call-signalling callbacks.
 * The constructor publishes the instance in the static m_objDialCallTone, and SetActiveActivity
 * must supply the activity used as the MediaPlayer context before any tone plays. A 486 failure
 * starts the busy tone. A 180 provisional response starts the dial tone, and a 183, a connect, any
 * failure or the end of a call stops it. The busy tone is stopped only by OnEndCall.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.media.MediaPlayer;

import com.telnevio.myanmarphone.R;

public class DialCallTone {

	Activity m_objActiveActivity;
	
	public static DialCallTone m_objDialCallTone;
	
    /**
     * Each player starts unprepared and is replaced by MediaPlayer.create on every play, so the
     * stop methods may see a player that is already released and swallow the IllegalStateException
     * that results.
     */
    MediaPlayer BusyTone = new MediaPlayer();
    MediaPlayer DialTone = new MediaPlayer();
    
    public DialCallTone() {
    	m_objDialCallTone = this;
    }
    
	public void SetActiveActivity(Activity ReferenceActivity) {
		m_objActiveActivity = ReferenceActivity;
	}	

    private void PlayBusyTone() {
    	BusyTone = MediaPlayer.create(m_objActiveActivity, R.raw.busysignal);
    	BusyTone.setLooping(true);
    	BusyTone.start(); 
    }
    
    private void StopBusyTone() {
		try{
    		if(BusyTone.isPlaying()){
    			BusyTone.stop();
    		}
    		// Release runs whether or not the tone was playing, so a second stop reaches a
    		// released player and ends in the catch.
    		BusyTone.release();
    	}catch(IllegalStateException e){
    		
    	}
    }


    private void PlayDialTone() {
    	// A tone still looping from an earlier 180 is stopped and released before it is replaced.
    	StopDialTone();
    	DialTone = MediaPlayer.create(m_objActiveActivity, R.raw.dialtone);
    	DialTone.setLooping(true);
    	DialTone.start();
    }
    
    private void StopDialTone() {
    	try{
    		if(DialTone.isPlaying()){
    			DialTone.stop();
            }
    		
			DialTone.release();
    	}catch(IllegalStateException e){
    		
    	}
    }
    
    /**
     * Only 486 starts the busy tone, but the dial tone is stopped for every failure code.
     */
    public void OnFailureResponse(final int nLineNo, final int nStatusCode, final String sReasonPharase) {
        if (nStatusCode == 486) {
        	PlayBusyTone();
        }	
        
        StopDialTone();
    }
    
    public void OnProvisionalResponse(final int nLineNo, final int nStatusCode, final String sReasonPharase) {
        if (nStatusCode == 180) {
            PlayDialTone();
        }	

        if (nStatusCode == 183) {
            StopDialTone();
        }	    	
    }
    
    public void OnConnected(
        final int nLineNo, 
        final String sTxRTPIP, 
        final int nTxRTPPort,
        final String sCallId
    ) {
        StopDialTone();
    }
    
    public void OnEndCall(final int nLineNo) {
        StopBusyTone();
        StopDialTone();    	
    }
    
    
    
}
