/*
 * Shows an incoming-call sliding drawer inside a host activity's layout, wires its accept, reject
 * and cancel buttons to VaxPhone.m_objVaxVoIP, and removes the drawer again. SetActiveActivity
 * must run first, because every view lookup and system service goes through that activity.
 * OnIncomingCall stores the call id and display name, then inflates and attaches the drawer before
 * hooking the reject and cancel buttons. Accepting takes a free line, accepts the call on it and
 * opens CallingScreenActivity. Reject, ignore, ringing stop and connect each cancel notification
 * id 0 when a NotificationManager has been obtained.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.telnevio.myanmarphone.CallingScreenActivity;
import com.telnevio.myanmarphone.R;

public class IncommingCallSlider extends Activity
{
	/**
	 * Set by the constructor, so it holds the most recently built instance.
	 */
	static public IncommingCallSlider m_objCallSlider = null; 
	
	Button m_objBtnAcceptCall;
	Button m_objBtnRejectCall;
	Button m_objBtnIgnoreCall;
	Button m_objBtnSlidingDrawerHandle;

	boolean m_bStatusFlag = false;
	
	/**
	 * Filled by OnIncomingCall and read by the click handlers when they reject or accept, so it
	 * names the most recent incoming call.
	 */
	private String m_sIncomingCallId;
	
	SlidingDrawer m_objSlidingDrawer;
	RelativeLayout m_objMyLayout;
	LayoutInflater m_objInflater;
	ViewGroup m_objParent;
	int m_nLayoutId;
	String CallerId;
	/**
	 * Only IncommingCallPushNotify assigns this, which is why every cancel(0) is guarded by a null
	 * check.
	 */
	NotificationManager IncommingCall;
	
	String m_DisplayName;
    TextView m_displayNameTV;
	Activity m_objActiveActivity = null;

	public IncommingCallSlider()
	{
		m_objCallSlider = this;
		
		m_objBtnSlidingDrawerHandle = null;
		
	}
	
	/**
	 * nLayoutId must name a RelativeLayout in ReferenceActivity; ShowSlider casts the view with
	 * that id and adds the drawer to it.
	 */
	public void SetActiveActivity(Activity ReferenceActivity, int nLayoutId)
	{
		m_objActiveActivity = ReferenceActivity;
		m_nLayoutId = nLayoutId;
	}
	
	private void RejectCall()
	{
		// findViewById searches the whole view tree of the active activity, and OnIncomingCall
		// calls this only after ShowSlider has attached the drawer.
		m_objBtnRejectCall = (Button)m_objActiveActivity.findViewById(R.id.RejectCallButton); 

		m_objBtnRejectCall.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				Log.e("Reject Call", m_sIncomingCallId);
				
				// The call is rejected by its id first, then the engine's IgnoreCall runs, then
				// the drawer is removed.
				VaxPhone.m_objVaxVoIP.RejectCall(m_sIncomingCallId);
				VaxPhone.m_objVaxVoIP.IgnoreCall();
				HideSlider();
				
				// Id 0 matches the id IncommingCallPushNotify posts with.
				if (IncommingCall != null) 
                    IncommingCall.cancel(0);
			}
		});
	}
	
	private void IgnoreCall()
	{
		m_objBtnIgnoreCall = (Button)m_objActiveActivity.findViewById(R.id.CancelButton); 

		m_objBtnIgnoreCall.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				VaxPhone.m_objVaxVoIP.IgnoreCall();
				HideSlider();
				if (IncommingCall != null) 
                    IncommingCall.cancel(0);
			}
		});
	}
	
	private void ShowSlider()
	{
		// If no view has this id the cast yields null and addView below throws; a
		// non-RelativeLayout view throws ClassCastException.
		m_objMyLayout = (RelativeLayout)m_objActiveActivity.findViewById(m_nLayoutId);

		m_objInflater = (LayoutInflater) m_objActiveActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot false, inflate returns the drawer itself, using the parent only for
		// layout params, so addView can attach it explicitly.
		m_objSlidingDrawer = (SlidingDrawer) m_objInflater.inflate(R.layout.call_slider, m_objMyLayout, false);

		m_objMyLayout.addView(m_objSlidingDrawer);
        
		m_objBtnAcceptCall = (Button)m_objActiveActivity.findViewById(R.id.AcptCallButton); 
		m_displayNameTV = (TextView)m_objActiveActivity.findViewById(R.id.displayName);
		// m_DisplayName must be set before this runs, which OnIncomingCall does.
		m_displayNameTV.setText(m_DisplayName);
		m_objBtnAcceptCall.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
                // The free line is chosen at tap time, and the same number goes to the calling
                // screen as "linenumber".
                int nFreeLine = VaxPhone.m_objVaxVoIP.GetFreeLine();
				
        		VaxPhone.m_objVaxVoIP.AcceptCall(nFreeLine, m_sIncomingCallId, -1, -1);

        		HideSlider();
                Intent it = new Intent(m_objActiveActivity, CallingScreenActivity.class);
                it.putExtra("linenumber", nFreeLine);
                it.putExtra("phoneNumber",m_DisplayName);
                   it.putExtra("fromIncomming",false);
        		
        		// Opens the calling screen for the accepted call
                m_objActiveActivity.startActivity(it);
			}
		});

		m_objBtnSlidingDrawerHandle   = (Button)m_objActiveActivity.findViewById(R.id.handle);
		
		// A simulated tap on the handle toggles the drawer, opening it without the user dragging
		// it.
		m_objBtnSlidingDrawerHandle.performClick();
	}
	
	private void HideSlider()
	{
		// The drawer removed below is found in the whole activity, not under this layout, so
		// removal does not depend on which layout holds it.
		m_objMyLayout = (RelativeLayout)m_objActiveActivity.findViewById(R.id.dialpad);

		m_objInflater = (LayoutInflater) m_objActiveActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_objSlidingDrawer = (SlidingDrawer) m_objInflater.inflate(R.layout.call_slider, m_objMyLayout, false);

		// If no drawer is attached, for example when hide runs twice, findViewById returns null
		// and getParent throws; the catch prints the trace, so hiding becomes a no-op.
		try
		{
			View myView = m_objActiveActivity.findViewById(R.id.callslidingDrawer);
			m_objParent = (ViewGroup)myView.getParent(); 
			m_objParent.removeView(myView);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void IncommingCallPushNotify() 
	{
        // Posts notification id 0; tapping it opens Sip_Account_Settings with
        // FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the task is reused.
        IncommingCall = (NotificationManager) m_objActiveActivity.getSystemService(Context.NOTIFICATION_SERVICE);        
        int icon = android.R.drawable.stat_sys_phone_call;
        CharSequence tickerText = "Incomming Call";
        long when = System.currentTimeMillis();        
        Notification notify = new Notification(icon, tickerText, when);
        
        Context context = m_objActiveActivity.getApplicationContext();      
        CharSequence contentTitle = "INCOMMING CALL";
        CharSequence contentText = "Please click to go to VaxPhone";      
        Intent info = new Intent(m_objActiveActivity, Sip_Account_Settings.class);
        info.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, info, 0);
        notify.setLatestEventInfo(context, contentTitle, contentText, intent);
        // Posting again with id 0 replaces the earlier notification instead of adding a second
        // one.
        IncommingCall.notify(0, notify);
    }

	public void OnIncomingCall(String sCallId, String sDisplayName, String sUserName, String sFromURI, String sToURI)
	{
        m_bStatusFlag = true;

		m_sIncomingCallId = sCallId;
		m_DisplayName = sDisplayName;
        CallerId = sFromURI;

		// ShowSlider must come first, since RejectCall and IgnoreCall look up buttons after the
		// drawer is attached.
		ShowSlider();
		RejectCall();
		IgnoreCall();
	}
	
	/**
	 * If the drawer was already removed by a button handler, HideSlider's catch absorbs the
	 * missing view.
	 */
	public void OnIncomingCallRingingStop(String sCallId)
	{
		if (IncommingCall != null) 
            IncommingCall.cancel(0);
		HideSlider();
	}

	 /**
	  * Only the notification is cleared here; the drawer is left to the accept handler, which
	  * hides it itself.
	  */
	 public void OnConnected(int nLineNo, String sTxRTPIP, int nTxRTPPort, String sCallId)
	 {
		if (IncommingCall != null) 
	            IncommingCall.cancel(0);
	 }
}
