/*
 * Serves as the single entry point to the VoIP engine: each command method passes its arguments
 * straight to a VaxThread and returns that object's result, if any, unchanged. The On... event
 * methods route each event to VaxStatus, DialCallTone, IncommingCallRing and IncommingCallSlider
 * in a fixed order that differs per event. All five helper fields are set by initialisers in
 * declaration order before the constructor body runs, so the VaxThread is handed a reference to
 * this object and is started only afterwards. Creating a VaxVoIP also creates a new VaxStatus,
 * which replaces the static VaxStatus.m_objVaxStatus reference.
 */
package com.lorrolio.dev.lib;

public class VaxVoIP
{
	/**
	 * Sizes the per-line array in VaxStatus, so line numbers handled by the status events must be
	 * 0 to 4.
	 */
	public static final int TOTAL_LINE_COUNT = 5;
	
	/**
	 * Codec numbers for SelectVoiceCodec, DeselectVoiceCodec and SetVoiceCodec; this class passes
	 * them on without checking their range.
	 */
	public static final int G711U_CodecNo = 0;
	public static final int G711A_CodecNo = 1;
	public static final int GSM_CodecNo = 2;
	public static final int iLBC_CodecNo = 3;
	public static final int Opus_CodecNo = 4;
	
	
	IncommingCallSlider m_objIncommingCallSlider = new IncommingCallSlider();
	IncommingCallRing m_objIncommingCallRing = new IncommingCallRing();	
	DialCallTone m_objDialCallTone = new DialCallTone(); 
	VaxStatus m_objVaxStatus = new VaxStatus();
	/**
	 * Declared last, so when this initialiser runs the four fields above already hold their
	 * objects; moving it higher would hand VaxThread a reference whose later fields are still
	 * null.
	 */
	VaxThread m_objVaxThread = new VaxThread(this);
	
	public VaxVoIP()
	{
		// Runs after every field initialiser, so Start is never called before the helper objects
		// exist.
		m_objVaxThread.Start();
	}
	
	public void VaxUnInit()
	{
		m_objVaxThread.VaxUnInit();
	}
	
	public boolean VaxInit(String sUserName, String sDisplayName, String sAuthLogin, String sAuthPass, String sDomian, String sSIPProxy, boolean bRegister, int nTotalLines)
	{
		return m_objVaxThread.VaxInit(sUserName, sDisplayName, sAuthLogin, sAuthPass, sDomian, sSIPProxy, bRegister, nTotalLines);
	}
	
	/**
	 * This command and those below add no checks of their own; a false return or a thrown
	 * exception comes from VaxThread.
	 */
	public boolean DialCall(int nLineNo, String sDialNo, int nInputDeviceId, int nOutputDeviceId)
	{
		return m_objVaxThread.DialCall(nLineNo, sDialNo, nInputDeviceId, nOutputDeviceId);
	}
	
	
	public boolean Connect(int nLineNo, String sToURI, int nInputDeviceId, int nOutputDeviceId)
	{
		return m_objVaxThread.Connect(nLineNo, sToURI, nInputDeviceId, nOutputDeviceId);
	}
	
	public boolean Disconnect(int nLineNo)
	{
		return m_objVaxThread.Disconnect(nLineNo);
	}
	
	
	
	
	public boolean AcceptCall(int nLineNo, String sCallId, int nInputDeviceId, int nOutputDeviceId)
	{
		return m_objVaxThread.AcceptCall(nLineNo, sCallId, nInputDeviceId, nOutputDeviceId);
	}
	
	/**
	 * Identifies the call by its id rather than by a line number, unlike AcceptCall, which takes
	 * both.
	 */
	public boolean RejectCall(String sCallId)
	{
		return m_objVaxThread.RejectCall(sCallId);
	}
	
	
	
	
	public boolean JoinTwoLine(int nLineNoA, int nLineNoB)
	{
		return m_objVaxThread.JoinTwoLine(nLineNoA, nLineNoB);
	}
	
	public boolean TransferCallEx(int nLineNo, String sToUserName) 
	{
		return m_objVaxThread.TransferCallEx(nLineNo, sToUserName);
	}

	public boolean TransferCall(int nLineNo, String sToURI) 
	{
		return m_objVaxThread.TransferCall(nLineNo, sToURI);
	}

	
	
	
	
	public boolean HoldLine(int nLineNo)
	{
		return m_objVaxThread.HoldLine(nLineNo);
	}
	
	public boolean UnHoldLine(int nLineNo)
	{
		return m_objVaxThread.UnHoldLine(nLineNo);
	}
	

	
	
	
	
	public boolean IsLineConnected(int nLineNo)
	{
		return m_objVaxThread.IsLineConnected(nLineNo);
	}
	
	public boolean IsLineOpen(int nLineNo)
	{
		return m_objVaxThread.IsLineOpen(nLineNo);
	}
	
	public boolean IsLineBusy(int nLineNo)
	{
		return m_objVaxThread.IsLineBusy(nLineNo);
	}
	
	public boolean IsLineHold(int nLineNo)
	{
		return m_objVaxThread.IsLineHold(nLineNo);
	}
	
	public boolean OpenLine(int nLineNo, boolean bBindToRTPRxIP, String sRTPRxIP, int nRTPRxPort)
	{
		return m_objVaxThread.OpenLine(nLineNo, bBindToRTPRxIP, sRTPRxIP, nRTPRxPort);
	}
	
	public boolean DigitDTMF(int nLineNo, int nDigit) 
	{
		return m_objVaxThread.DigitDTMF(nLineNo, nDigit);
	}
	
	
	
	
	
	public void DeselectAllVoiceCodec() 
	{
		m_objVaxThread.DeselectAllVoiceCodec();
	}
	
	public void SelectAllVoiceCodec() 
	{
		m_objVaxThread.SelectAllVoiceCodec();
	}

	public boolean DeselectVoiceCodec(int nCodecNo) 
	{
		return m_objVaxThread.DeselectVoiceCodec(nCodecNo);
	}

	public boolean SelectVoiceCodec(int nCodecNo) 
	{
		return m_objVaxThread.SelectVoiceCodec(nCodecNo);
	}
	
	public boolean EnableKeepAlive(int nSeconds) 
	{
		return m_objVaxThread.EnableKeepAlive(nSeconds);
	}

	public void DisableKeepAlive() 
	{
		m_objVaxThread.DisableKeepAlive();
	}

	
	
	
	
	public boolean SetLicenceKey(String sLicenceKey)
	{
		return m_objVaxThread.SetLicenceKey(sLicenceKey);
	}
	
	public int GetVaxObjectError()
	{
		return m_objVaxThread.GetVaxObjectError();
	}
	
	public boolean MuteLineMIC(int nLineNo, boolean bEnable)
	{
		return m_objVaxThread.MuteLineMIC(nLineNo, bEnable);
	}
	
	public boolean MuteLineSPK(int nLineNo, boolean bEnable)
	{
		return m_objVaxThread.MuteLineSPK(nLineNo, bEnable);		
	}
	
	public boolean MicSetSoftBoost(boolean bEnable)
	{
		return m_objVaxThread.MicSetSoftBoost(bEnable);		
	}
	
	public boolean MicGetSoftBoost()
	{
		return m_objVaxThread.MicGetSoftBoost();		
	}
	
	public boolean SpkSetSoftBoost(boolean bEnable)
	{
		return m_objVaxThread.SpkSetSoftBoost(bEnable);		
	}
	
	public boolean SpkGetSoftBoost()
	{
		return m_objVaxThread.SpkGetSoftBoost();		
	}
	
	public boolean MicSetAutoGain(int nValue)
	{
		return m_objVaxThread.MicSetAutoGain(nValue);		
	}
	
	public int MicGetAutoGain()
	{
		return m_objVaxThread.MicGetAutoGain();		
	}
	
	public boolean SpkSetAutoGain(int nValue)
	{
		return m_objVaxThread.SpkSetAutoGain(nValue);		
	}
	
	public int SpkGetAutoGain()
	{
		return m_objVaxThread.SpkGetAutoGain();		
	}
	
	public boolean VoiceChanger(int nPitch)
	{
		return m_objVaxThread.VoiceChanger(nPitch);		
	}
	
	public boolean SetEchoCancellation(boolean bEnable)
	{
		return m_objVaxThread.SetEchoCancellation(bEnable);		
	}
	
	public boolean GetEchoCancellation()
	{
		return m_objVaxThread.GetEchoCancellation();		
	}
	
	public boolean DonotDisturb(boolean bEnable)
	{
		return m_objVaxThread.DonotDisturb(bEnable);		
	}
	
	public boolean SpeakerPhone(boolean bEnable)
	{
		return m_objVaxThread.SpeakerPhone(bEnable);		
	}
	
	public boolean DiagnosticLog(boolean bEnable)
	{
		return m_objVaxThread.DiagnosticLog(bEnable);		
	}
	
	public boolean VaxIsOnline()
	{
		return m_objVaxThread.VaxIsOnline();
	}
	
	public void SetLocalPortSIP(int nPortSIP)
	{
		m_objVaxThread.SetLocalPortSIP(nPortSIP);
	}
	
	public void SetLocalPortRTP(int nPortRTP)
	{
		m_objVaxThread.SetLocalPortRTP(nPortRTP);
	}
	
	public void SetVoiceCodec(boolean bEnable, int nCodecNo)
	{
		m_objVaxThread.SetVoiceCodec(bEnable, nCodecNo);
	}
	
	public int GetFreeLine()
	{
		return m_objVaxThread.GetFreeLine();
	}
	
	public void SetSpeakerState(boolean bSpeakerState)
	{
		m_objVaxThread.SetSpeakerState(bSpeakerState);
	}
	
	public boolean IsSpeakerOn()
	{
		return m_objVaxThread.IsSpeakerOn();
	}
	
	public void MuteMic(boolean bMute)
	{
		m_objVaxThread.MuteMic(bMute);
	}
	
	public boolean IsMuteMic()
	{
		return m_objVaxThread.IsMuteMic();
	}
	
	public boolean IsDonotDisturb()
	{
		return m_objVaxThread.IsDonotDisturb();
	}
	
	public void MuteSpk(boolean bMute)
	{
		m_objVaxThread.MuteSpk(bMute);
	}
	
	public boolean IsMuteSpk()
	{
		return m_objVaxThread.IsMuteSpk();
	}
	
	public void IgnoreCall()
	{
		m_objVaxThread.IgnoreCall();
	}
	
	
	
	public boolean CryptCOMM(boolean bEnable, String sRemoteIP, int nRemotePort)
	{
		return m_objVaxThread.CryptCOMM(bEnable, sRemoteIP, nRemotePort);
	}
	
	/////########### STATUS EVENTS ####################################################### 
	/////########### STATUS EVENTS ####################################################### 
	/////########### STATUS EVENTS ####################################################### 
	/////########### STATUS EVENTS ####################################################### 
	
	public void OnSuccessToRegister()
	{
		// Registration events reach VaxStatus only, which updates the account text and notifies
		// the attached screens.
		m_objVaxStatus.OnSuccessToRegister();
	}
	
	public void OnSuccessToReRegister()
	{
		m_objVaxStatus.OnSuccessToReRegister();
	}
	
	public void OnSuccessToUnRegister()
	{
		m_objVaxStatus.OnSuccessToUnRegister();
	}
	
	public void OnTryingToRegister()
	{
		m_objVaxStatus.OnTryingToRegister();
	}
	
	public void OnTryingToReRegister()
	{
		m_objVaxStatus.OnTryingToReRegister();
	}
	
	public void OnTryingToUnRegister()
	{
		m_objVaxStatus.OnTryingToUnRegister();
	}
		
	public void OnFailToRegister(int nStatusCode, String sReasonPhrase)
	{
		m_objVaxStatus.OnFailToRegister(nStatusCode, sReasonPhrase);
	}
	
	public void OnFailToReRegister(int nStatusCode, String sReasonPhrase)
	{
		m_objVaxStatus.OnFailToReRegister(nStatusCode, sReasonPhrase);
	}
	
	public void OnFailToUnRegister(int nStatusCode, String sReasonPhrase)
	{
		m_objVaxStatus.OnFailToUnRegister(nStatusCode, sReasonPhrase);
	}
	
	/**
	 * OnDialing and OnAccepting are not forwarded, so the line text changes only with later events
	 * such as OnConnecting or OnConnected.
	 */
	public void OnDialing(int nLineNo)
	{		
	}
	
	public void OnAccepting(int nLineNo)
	{		
	}
	
	public void OnEndCall(int nLineNo)
	{
		// VaxStatus is updated before DialCallTone, so the line already reads "Ready To Use!" when
		// DialCallTone handles the end.
		m_objVaxStatus.OnEndCall(nLineNo);
		m_objDialCallTone.OnEndCall(nLineNo);
	}
	
	public void OnConnecting(int nLineNo)
	{
		m_objVaxStatus.OnConnecting(nLineNo);
	}
		
	
	public void OnTryingToHold(int nLineNo)
	{
		m_objVaxStatus.OnTryingToHold(nLineNo);
	}
	
	public void OnTryingToUnHold(int nLineNo)
	{
		m_objVaxStatus.OnTryingToUnHold(nLineNo);
	}
	
	public void OnFailToHold(int nLineNo)
	{
		m_objVaxStatus.OnFailToHold(nLineNo);
	}
	
	public void OnFailToUnHold(int nLineNo)
	{
		m_objVaxStatus.OnFailToUnHold(nLineNo);
	}
	
	public void OnSuccessToHold(int nLineNo)
	{
		m_objVaxStatus.OnSuccessToHold(nLineNo);
	}
	
	public void OnSuccessToUnHold(int nLineNo)
	{
		m_objVaxStatus.OnSuccessToUnHold(nLineNo);
	}
	
	public void OnFailToConnect(int nLineNo)
	{
		m_objVaxStatus.OnFailToConnect(nLineNo);
	}
	
	
	
	
	
	public void OnIncomingCall(String sCallId, String sDisplayName, String sUserName, String sFromURI, String sToURI) 
	{		
		// IncommingCallRing and IncommingCallSlider are told first; the VaxStatus handler for this
		// event does nothing.
		m_objIncommingCallRing.OnIncomingCall(sCallId, sDisplayName, sUserName, sFromURI, sToURI);
		m_objIncommingCallSlider.OnIncomingCall(sCallId, sDisplayName, sUserName, sFromURI, sToURI);
		m_objVaxStatus.OnIncomingCall(sCallId, sDisplayName, sUserName, sFromURI, sToURI);
		
		
	}

	public void OnIncomingCallRingingStart(String sCallId) 
	{
		// Ringing start reaches VaxStatus and IncommingCallRing only; IncommingCallSlider is not
		// told, while ringing stop below reaches all three.
		m_objVaxStatus.OnIncomingCallRingingStart(sCallId);
		m_objIncommingCallRing.OnIncomingCallRingingStart(sCallId);	
	}

	public void OnIncomingCallRingingStop(String sCallId) 
	{
		m_objIncommingCallRing.OnIncomingCallRingingStop(sCallId);
		m_objIncommingCallSlider.OnIncomingCallRingingStop(sCallId);
		m_objVaxStatus.OnIncomingCallRingingStop(sCallId);
	}
	
	
	public void OnConnected(int nLineNo, String sTxRTPIP, int nTxRTPPort, String sCallId) 
	{
		// Delivered to four objects in this order; VaxStatus uses only the line number and sets
		// the line to "Call Connected".
		m_objIncommingCallRing.OnConnected(nLineNo, sTxRTPIP, nTxRTPPort, sCallId);
		m_objDialCallTone.OnConnected(nLineNo, sTxRTPIP, nTxRTPPort, sCallId);
		m_objVaxStatus.OnConnected(nLineNo, sTxRTPIP, nTxRTPPort, sCallId);
		m_objIncommingCallSlider.OnConnected(nLineNo, sTxRTPIP, nTxRTPPort, sCallId);
	}
	
	public void OnDisconnectCall(int nLineNo)
	{
		// Reaches IncommingCallRing and VaxStatus only; unlike OnEndCall, DialCallTone does not
		// receive this event, and IncommingCallSlider does not either.
		m_objIncommingCallRing.OnDisconnectCall(nLineNo);
		m_objVaxStatus.OnDisconnectCall(nLineNo);
	}
	
	public void OnProvisionalResponse(int nLineNo, int nStatusCode, String sReasonPharase) 
	{
		// DialCallTone receives each provisional or failure response before VaxStatus overwrites
		// the line text with the reason phrase.
		m_objDialCallTone.OnProvisionalResponse(nLineNo, nStatusCode, sReasonPharase);
		m_objVaxStatus.OnProvisionalResponse(nLineNo, nStatusCode, sReasonPharase);
	}
		
	public void OnFailureResponse(int nLineNo, int nStatusCode, String sReasonPharase) 
	{
		m_objDialCallTone.OnFailureResponse(nLineNo, nStatusCode, sReasonPharase);
		m_objVaxStatus.OnFailureResponse(nLineNo, nStatusCode, sReasonPharase);
	}
	
	public void OnRedirectResponse(int nLineNo, int nStatusCode, String sReasonPharase, String sContact) 
	{
		// Redirects go only to VaxStatus, which shows the reason phrase and drops sContact.
		m_objVaxStatus.OnRedirectResponse(nLineNo, nStatusCode, sReasonPharase, sContact);
	}
	
	
	
	
	
	public void OnCallTransferAccepted(int nLineNo)
	{
		// Transfer outcomes are recorded only as line text by VaxStatus; no other helper is
		// notified.
		m_objVaxStatus.OnCallTransferAccepted(nLineNo);
	}
	
	public void OnFailToTransfer(int nLineNo, int nStatusCode, String sReasonPharase)
	{
		m_objVaxStatus.OnFailToTransfer(nLineNo, nStatusCode, sReasonPharase);
	}
	
	
	
	
	
	
	public void OnIncomingDiagnostic(String sMsgSIP, String sFromIP, int nFromPort)
	{		
		// Forwarded for both directions, but the VaxStatus handlers are empty, so the SIP message
		// text is neither stored nor shown.
		m_objVaxStatus.OnIncomingDiagnostic(sMsgSIP, sFromIP, nFromPort);
	}
	
	
	public void OnOutgoingDiagnostic(String sMsgSIP, String sToIP, int nToPort)
	{		
		m_objVaxStatus.OnOutgoingDiagnostic(sMsgSIP, sToIP, nToPort);
	}
}
