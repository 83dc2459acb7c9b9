/*
 * A full-screen, non-cancellable dialog form of the in-call screen, built on the same
 * calling_screen layout; its constructor takes the line and phone number directly instead of from
 * an intent. Hang-up ends the call on lineNumber and dismisses the dialog. The speaker button
 * toggles the AudioManager route, and mute toggles the VoIP microphone. A worker thread and
 * UIHandler pass the messageHandle flag back and forth to alternate the label text for eleven
 * half-second ticks.
 */
package com.telnevio.myanmarphone;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myanmarphone.helper.FunctionHelper;
import com.lorrolio.dev.lib.VaxPhone;

public class CallingScreenDialog extends Dialog implements View.OnClickListener {

	Context activity;
	ImageView hangup, speaker, mute;
	TextView showCallingNumber;
	String phoneNumber;
	boolean threadFlag = true;
	Thread thread;
	public static int lineNumber;
	/**
	 * Created during field initialisation, so it binds to the looper of the thread running the
	 * constructor. handleMessage touches views, so that thread must be the UI thread.
	 */
	private Handler uiHandler = new UIHandler(); 
	boolean messageHandle;
	
	boolean isSpeakerOn;
	AudioManager m_AudioManager;
	public CallingScreenDialog(Context activity, int linenumber, String phonenumber) {
		super(activity);
		// requestWindowFeature has to run before setContentView; setLayout then makes the window
		// fill the screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.calling_screen);
		
		this.activity = activity;
		// Back presses and outside touches do not close it, so hang-up's dismiss is the way out
		// shown here.
		setCancelable(false);
		
		lineNumber = linenumber;
		
		hangup = (ImageView)findViewById(R.id.hangup);
		speaker = (ImageView)findViewById(R.id.speaker);
		mute = (ImageView)findViewById(R.id.mute);
		
		showCallingNumber = (TextView)findViewById(R.id.showCallingNumber);
		// The first label has no space after calling, while the thread-driven texts add one or two
		// spaces.
		showCallingNumber.setText(activity.getResources().getString(R.string.calling)+phonenumber);
		phoneNumber = phonenumber;
		
		hangup.setOnClickListener(this);
		speaker.setOnClickListener(this);
		mute.setOnClickListener(this);
		
		VaxPhone.m_objVaxVoIP.MuteMic(false);
		
		m_AudioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		m_AudioManager.setSpeakerphoneOn(false);
		isSpeakerOn=false;
		speaker.setImageResource(R.drawable.speakeroff);
		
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
							msg.obj = CallingScreenDialog.this.activity.getResources().getString(R.string.calling)+"  "+phoneNumber;
						else
							msg.obj = CallingScreenDialog.this.activity.getResources().getString(R.string.calling_column)+" "+phoneNumber;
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
			dismiss();
			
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
				// Turning the speaker on also unmutes speaker output in the VoIP object; turning
				// it off leaves that state alone.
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
