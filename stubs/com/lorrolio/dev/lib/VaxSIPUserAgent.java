/*
 * STAND-IN for the outside SIP/voice engine (VaxSIPUserAgent), which can't be had here. The real
 * engine signals to the provider's SIP server and drives the phone's microphone and speaker; this
 * one talks to no server and no audio device. It keeps the engine's account, line and audio state
 * and raises the engine's events back through the VaxThread it was given, by VaxThread's public
 * On... methods, so that the app's own code runs. Every answer comes from its inputs and state.
 */
package com.lorrolio.dev.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Imitates the voice engine's agent in memory. Each line moves through idle, ringing out,
 * connected and held in m_nLineState, and m_sLineCallId tags the call on it. Every method that
 * changes a line's call state calls the matching VaxThread On... methods before it returns. A
 * refused call returns false and leaves its reason in m_nError for GetVaxObjectError. Only Connect
 * defers work: it posts the answer to the looper of the thread that built the agent. The posted
 * task checks the call id, so a call that is ended and redialled on the same line within
 * RING_MILLIS is not answered by the old task. The audio, codec, port and gain setters only store
 * values, which nothing reads except their getters and OnConnected's use of m_nPortRTP.
 */
public class VaxSIPUserAgent {
	static final int LINE_IDLE = 0;
	static final int LINE_RINGING_OUT = 1;
	static final int LINE_CONNECTED = 2;
	static final int LINE_HELD = 3;

	/** Error codes that GetVaxObjectError reports for the last refused call. */
	static final int ERROR_NOT_ONLINE = 1;
	static final int ERROR_INVALID_LINE = 2;
	static final int ERROR_LINE_BUSY = 3;
	static final int ERROR_INVALID_ARGUMENT = 4;
	static final int ERROR_LINE_NOT_CONNECTED = 5;
	static final int ERROR_LICENCE = 6;

	/** How long the far end rings before it answers an outgoing call. */
	static final long RING_MILLIS = 1500;

	final VaxThread m_objEvents;
	/** Bound to the engine's own looper, since VaxThread creates the agent on that thread. */
	final Handler m_objHandler = new Handler(Looper.myLooper());

	boolean m_bOnline, m_bRegistered;
	String m_sUserName, m_sDomain;
	int m_nError;
	int m_nCallCount;

	final int[] m_nLineState = new int[VaxVoIP.TOTAL_LINE_COUNT];
	final String[] m_sLineCallId = new String[VaxVoIP.TOTAL_LINE_COUNT];
	final boolean[] m_bLineOpen = new boolean[VaxVoIP.TOTAL_LINE_COUNT];
	final boolean[] m_bLineMuteMic = new boolean[VaxVoIP.TOTAL_LINE_COUNT];
	final boolean[] m_bLineMuteSpk = new boolean[VaxVoIP.TOTAL_LINE_COUNT];
	final boolean[] m_bCodec = { true, true, true, true, true };

	boolean m_bMuteMic, m_bMuteSpk, m_bDonotDisturb, m_bSpeakerOn, m_bEchoCancellation;
	boolean m_bMicSoftBoost, m_bSpkSoftBoost, m_bDiagnosticLog, m_bCryptComm;
	int m_nMicAutoGain, m_nSpkAutoGain, m_nPitch, m_nKeepAliveSeconds;
	int m_nPortSIP = 5060, m_nPortRTP = 7000;
	String m_sCryptRemoteIP;
	int m_nCryptRemotePort;

	public VaxSIPUserAgent(VaxThread objEvents) {
		m_objEvents = objEvents;
	}

	private boolean refuse(int nError) {
		m_nError = nError;
		return false;
	}

	private boolean isLine(int nLineNo) {
		return nLineNo >= 0 && nLineNo < VaxVoIP.TOTAL_LINE_COUNT;
	}

	private boolean isEstablished(int nLineNo) {
		return isLine(nLineNo) && (m_nLineState[nLineNo] == LINE_CONNECTED || m_nLineState[nLineNo] == LINE_HELD);
	}

	public boolean VaxInit(String sUserName, String sDisplayName, String sAuthLogin, String sAuthPass,
			String sDomain, String sSIPProxy, boolean bRegister, int nTotalLines) {
		if (sUserName == null || sUserName.length() == 0 || sDomain == null || sDomain.length() == 0)
			return refuse(ERROR_INVALID_ARGUMENT);
		m_sUserName = sUserName;
		m_sDomain = sDomain;
		m_bOnline = true;
		for (int nLineNo = 0; nLineNo < VaxVoIP.TOTAL_LINE_COUNT; nLineNo++)
			m_bLineOpen[nLineNo] = nLineNo < nTotalLines;
		if (bRegister) {
			m_objEvents.OnTryingToRegister();
			m_bRegistered = true;
			m_objEvents.OnSuccessToRegister();
		}
		return true;
	}

	public void VaxUnInit() {
		for (int nLineNo = 0; nLineNo < VaxVoIP.TOTAL_LINE_COUNT; nLineNo++) {
			if (m_nLineState[nLineNo] != LINE_IDLE)
				Disconnect(nLineNo);
			m_bLineOpen[nLineNo] = false;
		}
		if (m_bRegistered) {
			m_objEvents.OnTryingToUnRegister();
			m_bRegistered = false;
			m_objEvents.OnSuccessToUnRegister();
		}
		m_bOnline = false;
	}

	public boolean VaxIsOnline() {
		return m_bOnline;
	}

	public boolean DialCall(int nLineNo, String sDialNo, int nInputDeviceId, int nOutputDeviceId) {
		return Connect(nLineNo, sDialNo, nInputDeviceId, nOutputDeviceId);
	}

	/**
	 * The line rings out at once; the far end answers RING_MILLIS later on the engine's looper,
	 * unless the call has ended by then.
	 */
	public boolean Connect(final int nLineNo, String sToURI, int nInputDeviceId, int nOutputDeviceId) {
		if (!m_bOnline)
			return refuse(ERROR_NOT_ONLINE);
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		if (m_nLineState[nLineNo] != LINE_IDLE)
			return refuse(ERROR_LINE_BUSY);
		if (sToURI == null || sToURI.length() == 0)
			return refuse(ERROR_INVALID_ARGUMENT);

		final String sCallId = (++m_nCallCount) + "-" + sToURI + "@" + m_sDomain;
		m_nLineState[nLineNo] = LINE_RINGING_OUT;
		m_sLineCallId[nLineNo] = sCallId;
		m_objEvents.OnDialing(nLineNo);
		m_objEvents.OnConnecting(nLineNo);
		m_objEvents.OnProvisionalResponse(nLineNo, 180, "Ringing");
		m_objHandler.postDelayed(new Runnable() {
			public void run() {
				if (m_nLineState[nLineNo] == LINE_RINGING_OUT && sCallId.equals(m_sLineCallId[nLineNo])) {
					m_nLineState[nLineNo] = LINE_CONNECTED;
					m_objEvents.OnConnected(nLineNo, "127.0.0.1", m_nPortRTP, sCallId);
				}
			}
		}, RING_MILLIS);
		return true;
	}

	public boolean Disconnect(int nLineNo) {
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		if (m_nLineState[nLineNo] == LINE_IDLE)
			return refuse(ERROR_LINE_NOT_CONNECTED);
		m_nLineState[nLineNo] = LINE_IDLE;
		m_sLineCallId[nLineNo] = null;
		m_objEvents.OnDisconnectCall(nLineNo);
		m_objEvents.OnEndCall(nLineNo);
		return true;
	}

	public boolean AcceptCall(int nLineNo, String sCallId, int nInputDeviceId, int nOutputDeviceId) {
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		if (m_nLineState[nLineNo] != LINE_IDLE)
			return refuse(ERROR_LINE_BUSY);
		if (sCallId == null || sCallId.length() == 0)
			return refuse(ERROR_INVALID_ARGUMENT);
		m_nLineState[nLineNo] = LINE_CONNECTED;
		m_sLineCallId[nLineNo] = sCallId;
		m_objEvents.OnConnected(nLineNo, "127.0.0.1", m_nPortRTP, sCallId);
		return true;
	}

	public boolean RejectCall(String sCallId) {
		if (sCallId == null || sCallId.length() == 0)
			return refuse(ERROR_INVALID_ARGUMENT);
		m_objEvents.OnIncomingCallRingingStop(sCallId);
		return true;
	}

	/** The incoming call is let ring out unanswered: the ringing stops here. */
	public void IgnoreCall() {
		m_objEvents.OnIncomingCallRingingStop(null);
	}

	public boolean HoldLine(int nLineNo) {
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		if (m_nLineState[nLineNo] != LINE_CONNECTED) {
			m_objEvents.OnFailToHold(nLineNo);
			return refuse(ERROR_LINE_NOT_CONNECTED);
		}
		m_objEvents.OnTryingToHold(nLineNo);
		m_nLineState[nLineNo] = LINE_HELD;
		m_objEvents.OnSuccessToHold(nLineNo);
		return true;
	}

	public boolean UnHoldLine(int nLineNo) {
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		if (m_nLineState[nLineNo] != LINE_HELD) {
			m_objEvents.OnFailToUnHold(nLineNo);
			return refuse(ERROR_LINE_NOT_CONNECTED);
		}
		m_objEvents.OnTryingToUnHold(nLineNo);
		m_nLineState[nLineNo] = LINE_CONNECTED;
		m_objEvents.OnSuccessToUnHold(nLineNo);
		return true;
	}

	public boolean IsLineConnected(int nLineNo) {
		return isEstablished(nLineNo);
	}

	public boolean IsLineBusy(int nLineNo) {
		return isLine(nLineNo) && m_nLineState[nLineNo] != LINE_IDLE;
	}

	public boolean IsLineHold(int nLineNo) {
		return isLine(nLineNo) && m_nLineState[nLineNo] == LINE_HELD;
	}

	public boolean IsLineOpen(int nLineNo) {
		return isLine(nLineNo) && m_bLineOpen[nLineNo];
	}

	public boolean OpenLine(int nLineNo, boolean bBindToRTPRxIP, String sRTPRxIP, int nRTPRxPort) {
		if (!m_bOnline)
			return refuse(ERROR_NOT_ONLINE);
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		m_bLineOpen[nLineNo] = true;
		return true;
	}

	public int GetFreeLine() {
		for (int nLineNo = 0; nLineNo < VaxVoIP.TOTAL_LINE_COUNT; nLineNo++) {
			if (m_nLineState[nLineNo] == LINE_IDLE)
				return nLineNo;
		}
		return -1;
	}

	public boolean TransferCall(int nLineNo, String sToURI) {
		if (!isEstablished(nLineNo))
			return refuse(ERROR_LINE_NOT_CONNECTED);
		if (sToURI == null || sToURI.length() == 0)
			return refuse(ERROR_INVALID_ARGUMENT);
		m_objEvents.OnCallTransferAccepted(nLineNo);
		return Disconnect(nLineNo);
	}

	public boolean TransferCallEx(int nLineNo, String sToUserName) {
		return TransferCall(nLineNo, sToUserName);
	}

	public boolean JoinTwoLine(int nLineNoA, int nLineNoB) {
		if (!isEstablished(nLineNoA) || !isEstablished(nLineNoB))
			return refuse(ERROR_LINE_NOT_CONNECTED);
		return true;
	}

	public boolean DigitDTMF(int nLineNo, int nDigit) {
		if (!isEstablished(nLineNo))
			return refuse(ERROR_LINE_NOT_CONNECTED);
		if (nDigit < 0 || nDigit > 15)
			return refuse(ERROR_INVALID_ARGUMENT);
		return true;
	}

	public boolean SelectVoiceCodec(int nCodecNo) {
		return setCodec(true, nCodecNo);
	}

	public boolean DeselectVoiceCodec(int nCodecNo) {
		return setCodec(false, nCodecNo);
	}

	public void SetVoiceCodec(boolean bEnable, int nCodecNo) {
		setCodec(bEnable, nCodecNo);
	}

	private boolean setCodec(boolean bEnable, int nCodecNo) {
		if (nCodecNo < 0 || nCodecNo >= m_bCodec.length)
			return refuse(ERROR_INVALID_ARGUMENT);
		m_bCodec[nCodecNo] = bEnable;
		return true;
	}

	public void SelectAllVoiceCodec() {
		java.util.Arrays.fill(m_bCodec, true);
	}

	public void DeselectAllVoiceCodec() {
		java.util.Arrays.fill(m_bCodec, false);
	}

	public boolean EnableKeepAlive(int nSeconds) {
		if (nSeconds <= 0)
			return refuse(ERROR_INVALID_ARGUMENT);
		m_nKeepAliveSeconds = nSeconds;
		return true;
	}

	public void DisableKeepAlive() {
		m_nKeepAliveSeconds = 0;
	}

	/** A licence check: the stand-in has no licence to give and refuses every key. */
	public boolean SetLicenceKey(String sLicenceKey) {
		return refuse(ERROR_LICENCE);
	}

	public int GetVaxObjectError() {
		return m_nError;
	}

	public boolean MuteLineMIC(int nLineNo, boolean bEnable) {
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		m_bLineMuteMic[nLineNo] = bEnable;
		return true;
	}

	public boolean MuteLineSPK(int nLineNo, boolean bEnable) {
		if (!isLine(nLineNo))
			return refuse(ERROR_INVALID_LINE);
		m_bLineMuteSpk[nLineNo] = bEnable;
		return true;
	}

	public boolean MicSetSoftBoost(boolean bEnable) {
		m_bMicSoftBoost = bEnable;
		return true;
	}

	public boolean MicGetSoftBoost() {
		return m_bMicSoftBoost;
	}

	public boolean SpkSetSoftBoost(boolean bEnable) {
		m_bSpkSoftBoost = bEnable;
		return true;
	}

	public boolean SpkGetSoftBoost() {
		return m_bSpkSoftBoost;
	}

	public boolean MicSetAutoGain(int nValue) {
		m_nMicAutoGain = nValue;
		return true;
	}

	public int MicGetAutoGain() {
		return m_nMicAutoGain;
	}

	public boolean SpkSetAutoGain(int nValue) {
		m_nSpkAutoGain = nValue;
		return true;
	}

	public int SpkGetAutoGain() {
		return m_nSpkAutoGain;
	}

	public boolean VoiceChanger(int nPitch) {
		m_nPitch = nPitch;
		return true;
	}

	public boolean SetEchoCancellation(boolean bEnable) {
		m_bEchoCancellation = bEnable;
		return true;
	}

	public boolean GetEchoCancellation() {
		return m_bEchoCancellation;
	}

	public boolean DonotDisturb(boolean bEnable) {
		m_bDonotDisturb = bEnable;
		return true;
	}

	public boolean IsDonotDisturb() {
		return m_bDonotDisturb;
	}

	public boolean SpeakerPhone(boolean bEnable) {
		m_bSpeakerOn = bEnable;
		return true;
	}

	public void SetSpeakerState(boolean bSpeakerState) {
		m_bSpeakerOn = bSpeakerState;
	}

	public boolean IsSpeakerOn() {
		return m_bSpeakerOn;
	}

	public boolean DiagnosticLog(boolean bEnable) {
		m_bDiagnosticLog = bEnable;
		return true;
	}

	public void MuteMic(boolean bMute) {
		m_bMuteMic = bMute;
	}

	public boolean IsMuteMic() {
		return m_bMuteMic;
	}

	public void MuteSpk(boolean bMute) {
		m_bMuteSpk = bMute;
	}

	public boolean IsMuteSpk() {
		return m_bMuteSpk;
	}

	public void SetLocalPortSIP(int nPortSIP) {
		m_nPortSIP = nPortSIP;
	}

	public void SetLocalPortRTP(int nPortRTP) {
		m_nPortRTP = nPortRTP;
	}

	public boolean CryptCOMM(boolean bEnable, String sRemoteIP, int nRemotePort) {
		m_bCryptComm = bEnable;
		m_sCryptRemoteIP = sRemoteIP;
		m_nCryptRemotePort = nRemotePort;
		return true;
	}
}
