/*
 * Shows an in-call screen for one call line. It reads the line number and phone number from the
 * launching intent, and wires the hang-up, speaker and mute buttons to the AudioManager and the
 * VaxPhone VoIP object. A background thread posts a message every 500 ms to UIHandler, which sets
 * the label text and flips messageHandle. The thread reads that flag to pick the next text, so the
 * two label texts alternate. The static lineNumber and con fields expose the current line and this
 * activity to other code.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myanmarphone.helper.FunctionHelper;
import com.lorrolio.dev.lib.DialPad;
import com.lorrolio.dev.lib.VaxPhone;

public class CallingScreenActivity extends Activity implements View.OnClickListener {

	String phoneNumber;
	ImageView hangup, speaker, mute;
	TextView showCallingNumber;
	/**
	 * Loop condition for the label thread; the only place it becomes false is the thread itself,
	 * after its 11th tick.
	 */
	boolean threadFlag = true;
	Thread thread;
	public static int lineNumber;
	private Handler uiHandler = new UIHandler(); 
	/**
	 * The worker forces it false on the last tick, and UIHandler toggles it after every message.
	 * False picks the calling_column text; true picks the calling text with two spaces.
	 */
	boolean messageHandle;
	boolean isSpeakerOn;
	AudioManager m_AudioManager;
	public static ProgressDialog dialog;
	public static Context con;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.calling_screen);
		
		con = this;
		lineNumber = getIntent().getIntExtra("linenumber", 0);
		
		hangup = (ImageView)findViewById(R.id.hangup);
		speaker = (ImageView)findViewById(R.id.speaker);
		mute = (ImageView)findViewById(R.id.mute);
		
		showCallingNumber = (TextView)findViewById(R.id.showCallingNumber);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		showCallingNumber.setText(getResources().getString(R.string.calling)+phoneNumber);

		// The extra defaults to true, so the progress dialog is shown unless the caller passes
		// false.
		if(getIntent().getBooleanExtra("fromIncomming", true)){
			DialPad.dialog = ProgressDialog.show(this, "Dailing "+phoneNumber,
					"Please wait...", true, true);
		}
		
		hangup.setOnClickListener(this);
		speaker.setOnClickListener(this);
		mute.setOnClickListener(this);
		
		VaxPhone.m_objVaxVoIP.MuteMic(false);
		
		m_AudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		m_AudioManager.setSpeakerphoneOn(false);
		isSpeakerOn=false;
		speaker.setImageResource(R.drawable.speakeroff);
		
		// Worked run: messageHandle starts false, so tick 1 sends calling_column; the handler
		// flips the flag to true, so tick 2 sends calling. On tick 11 the count passes 10, the
		// flag is forced false and the loop ends after sending. That gives 11 messages over about
		// 5.5 seconds, ending on calling_column.
		thread = new Thread() {
			@Override
			public void run() {
				int rotationCount = 0;
				while (threadFlag) { 
					try {
						Thread.sleep(500);
						rotationCount = rotationCount + 1;
						if (rotationCount > 10) {
							threadFlag = false;
							messageHandle=false;
						} 
						Message msg = Message.obtain(uiHandler);
						if(messageHandle)
							msg.obj = getResources().getString(R.string.calling)+"  "+phoneNumber;
						else
							msg.obj = getResources().getString(R.string.calling_column)+" "+phoneNumber;
						uiHandler.sendMessage(msg);
						
					} catch (InterruptedException e) { Log.e("THREAD", "run in thread", e); }
				}
			}
		};
		thread.start();
		
	}
	
	@Override
	public void onClick(View v) {
		
		if(v==hangup){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			FunctionHelper.endCall(lineNumber);
			finish();
			
		}
		else if(v==speaker){
			if(isSpeakerOn){ //speaker output
				m_AudioManager.setSpeakerphoneOn(false);
				isSpeakerOn=false;
				speaker.setImageResource(R.drawable.speakeroff);
			}
			else{ //phone output
				isSpeakerOn = true;
				speaker.setImageResource(R.drawable.speakeron);
				m_AudioManager.setSpeakerphoneOn(true);
				VaxPhone.m_objVaxVoIP.MuteSpk(false);
			}
		}
		else if(v==mute){
			if(VaxPhone.m_objVaxVoIP.IsMuteMic()){
				mute.setImageResource(R.drawable.muteoff);
				VaxPhone.m_objVaxVoIP.MuteMic(false);
			}
			else{
				VaxPhone.m_objVaxVoIP.MuteMic(true);
				mute.setImageResource(R.drawable.muteon);
			}
		}
	}

	
	class UIHandler extends Handler{
		public void handleMessage(Message msg) {
			if(messageHandle)
				messageHandle=false;
			else
				messageHandle=true;
			showCallingNumber.setText(msg.obj.toString());                                               // setting the value of message 
			super.handleMessage(msg);
		} 
	}
}
