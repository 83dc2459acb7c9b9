/*
 * Keeps the display text for the SIP account and for each call line, and pushes every change to
 * whichever screens are attached. Account events (register, re-register and unregister, with their
 * trying and failure forms) overwrite one shared account string and notify both the
 * Sip_Account_Settings and the Phone activity. Line events overwrite one slot of a per-line string
 * array and notify only the Phone activity. Activities are attached through the two setters, and a
 * null one is skipped, so events that arrive before attachment still update the stored text for
 * the getters to return later.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;

public class VaxStatus
{
	/**
	 * One status string per line, indexed from 0 to TOTAL_LINE_COUNT - 1 (five slots); each line
	 * handler writes its slot and then reports that same slot.
	 */
	String[] m_objLineStatus;
	/**
	 * Null until the first account event arrives, so GetPhoneAccountStatus returns null before
	 * then; failure events store the reason phrase here exactly as given.
	 */
	String m_objAccountStatus;
	/**
	 * The constructor assigns it, so it always refers to the most recently constructed instance;
	 * building a second VaxStatus replaces the first here.
	 */
	public static VaxStatus m_objVaxStatus;
	
	Sip_Account_Settings m_objAccountActivity;
	Phone m_objPhoneActivity;
	
	public VaxStatus()
	{
		// Sized by the constant, not by any line count given at initialisation, so exactly five
		// slots exist.
		m_objLineStatus = new String[VaxVoIP.TOTAL_LINE_COUNT];
		m_objVaxStatus = this;
		
		for (int LineNo = 0; LineNo < VaxVoIP.TOTAL_LINE_COUNT; LineNo ++)
		{
			// The same text OnEndCall and OnDisconnectCall restore, so an idle line reads the same
			// before its first call and after each call.
			m_objLineStatus[LineNo] = "Ready To Use!";
		}
	}
	
	public String GetLineStatus(int nLineNo)
	{
		// nLineNo must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException, and the
		// line handlers below have the same precondition.
		return m_objLineStatus[nLineNo];
	}
	
	public String GetPhoneAccountStatus()
	{
		return m_objAccountStatus;
	}
	
	public void SetPhoneActivity(Activity objPhoneActivity)
	{
		// The cast throws ClassCastException for an activity that is not a Phone; passing null
		// detaches the phone screen, and later notifications to it are skipped.
		m_objPhoneActivity = (Phone)objPhoneActivity;
	}
	
	public void SetAccountActivity(Activity objAccountActivity)
	{
		m_objAccountActivity = (Sip_Account_Settings)objAccountActivity;
	}
	
	/**
	 * Every account handler stores the text before notifying, so a screen that calls
	 * GetPhoneAccountStatus inside its callback already gets the new value.
	 */
	public void OnSuccessToRegister()
	{
		m_objAccountStatus = "Account Registered";
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}

	public void OnSuccessToReRegister()
	{
		m_objAccountStatus = "Account ReRegistered";
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}

	public void OnSuccessToUnRegister()
	{
		m_objAccountStatus = "Account UnRegistered";
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnTryingToRegister()
	{
		m_objAccountStatus = "Trying To Register";
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnTryingToReRegister()
	{
		m_objAccountStatus = "Trying To ReRegister";
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnTryingToUnRegister()
	{
		m_objAccountStatus = "Trying To UnRegister";
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnFailToRegister(int nStatusCode, String sReasonPhrase)
	{
		// The numeric status code is ignored and only sReasonPhrase is kept, so a null phrase
		// leaves the stored account status null.
		m_objAccountStatus = sReasonPhrase;
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}

		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnFailToReRegister(int nStatusCode, String sReasonPhrase)
	{
		m_objAccountStatus = sReasonPhrase;
		
		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnFailToUnRegister(int nStatusCode, String sReasonPhrase) 
	{
		m_objAccountStatus = sReasonPhrase;

		if (m_objAccountActivity != null)
		{
			m_objAccountActivity.OnStatusAccount(m_objAccountStatus);
		}
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusAccount(m_objAccountStatus);
		}
	}
	
	public void OnConnecting(int nLineNo)
	{
		// Line handlers notify only the phone activity; the account activity never hears about
		// line changes.
		m_objLineStatus[nLineNo] = "Connecting Call";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnTryingToHold(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Trying To Hold";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnTryingToUnHold(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Trying To UnHold";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnFailToHold(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Failed To Hold";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnFailToUnHold(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Fail To UnHold";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnSuccessToHold(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Call On Hold";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnSuccessToUnHold(int nLineNo)
	{
		// Leaving hold reports the same text as a fresh connection, so the two cannot be told
		// apart from this string alone.
		m_objLineStatus[nLineNo] = "Call Connected";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnFailToConnect(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Fail To Connect";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnConnected(int nLineNo, String sTxRTPIP, int nTxRTPPort, String sCallId) 
	{
		// Only nLineNo is used; the RTP address, port and call id are not kept.
		m_objLineStatus[nLineNo] = "Call Connected";

		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnDisconnectCall(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Ready To Use!";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}

	
	/**
	 * The incoming-call and ringing handlers leave both the line array and the account text
	 * untouched.
	 */
	public void OnIncomingCall(String sCallId, String sDisplayName, String sUserName, String sFromURI, String sToURI) 
	{
	}

	public void OnIncomingCallRingingStart(String sCallId) 
	{
	}

	public void OnIncomingCallRingingStop(String sCallId) 
	{
	}
	
	public void OnProvisionalResponse(int nLineNo, int nStatusCode, String sReasonPharase) 
	{
		// The phrase is shown verbatim and the code is not consulted; a response with code 180 and
		// phrase "Ringing" makes that line read "Ringing".
		m_objLineStatus[nLineNo] = sReasonPharase;

		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnFailureResponse(int nLineNo, int nStatusCode, String sReasonPharase) 
	{
		m_objLineStatus[nLineNo] = sReasonPharase;
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnRedirectResponse(int nLineNo, int nStatusCode, String sReasonPharase, String sContact) 
	{
		// sContact is neither stored nor passed to the screen.
		m_objLineStatus[nLineNo] = sReasonPharase;

		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}

	public void OnEndCall(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Ready To Use!";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnCallTransferAccepted(int nLineNo)
	{
		m_objLineStatus[nLineNo] = "Transfer Accepted";
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	public void OnFailToTransfer(int nLineNo, int nStatusCode, String sReasonPharase)
	{
		// A failed transfer replaces the line text with the server phrase, and it stays until the
		// next line event for that line.
		m_objLineStatus[nLineNo] = sReasonPharase;
		
		if (m_objPhoneActivity != null)
		{
			m_objPhoneActivity.OnStatusPhone(nLineNo, m_objLineStatus[nLineNo]);
		}
	}
	
	
	
	/**
	 * Diagnostic messages change no state and are not shown anywhere from this class.
	 */
	public void OnIncomingDiagnostic(String sMsgSIP, String sFromIP, int nFromPort)
	{						
	}
	
	
	public void OnOutgoingDiagnostic(String sMsgSIP, String sToIP, int nToPort)
	{		
	}
	
}
