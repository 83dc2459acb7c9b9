/*
 * Reacts to phone-state broadcasts by showing a long toast with the incoming number when the state
 * is RINGING, and keeps no state between broadcasts.
 */
package com.telnevio.myanmarphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class MyBroadcastReceiver extends BroadcastReceiver
	{
	  public MyBroadcastReceiver ()
	  {
	  }

	  @Override
	  public void onReceive (Context context, Intent intent)
	  {
	    // EXTRA_STATE is read again for each comparison; IDLE, OFFHOOK and any other state do
	    // nothing.
	    if (intent.getStringExtra (TelephonyManager.EXTRA_STATE).equals (TelephonyManager.EXTRA_STATE_RINGING))
	    {
	      String number = intent.getStringExtra (TelephonyManager.EXTRA_INCOMING_NUMBER);
	      Toast.makeText (context, "Myanmarphone incomming:" + number, Toast.LENGTH_LONG).show ();
	    }
	    else if (intent.getStringExtra (TelephonyManager.EXTRA_STATE).equals (TelephonyManager.EXTRA_STATE_IDLE))
	    {
	    }
	    else if (intent.getStringExtra (TelephonyManager.EXTRA_STATE).equals (TelephonyManager.EXTRA_STATE_OFFHOOK))
	    {
	    }
	  }
	}
