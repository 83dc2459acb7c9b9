/*
 * Runs a dedicated looper thread that owns a VaxSIPUserAgent and turns it into a blocking
 * call-and-return API, while passing events back to the main thread. Each command method packs its
 * arguments into a small Runnable. PostMsg queues that runnable on this thread's Handler and parks
 * the caller on the runnable's own monitor. The runnable then calls the agent, stores the result
 * in its own field and wakes the caller through RunnableNotify. Start() must come before any
 * command, because it launches run(), which prepares the looper and builds the agent and mHandler
 * before it lets Start() return. The On* methods go the other way: they copy their arguments into
 * a runnable and post it to mHandlerMain without waiting, so m_objVaxVoIP receives those events on
 * the main looper in posting order.
 */
package com.lorrolio.dev.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A Thread whose run() hosts its own Looper; callers must start it with Start(), not start(),
 * because only Start() waits until commands can be posted.
 */
public class VaxThread extends Thread{
	/**
	 * Target for every command post. It stays null until run() assigns it on this thread; Start()
	 * blocks on m_objPostMsgLocker until it is non-null.
	 */
	Handler mHandler;
	Thread m_objMsgThread = null;
	VaxVoIP m_objVaxVoIP = null;
	
	/**
	 * Monitor used only for the startup handshake between run() and Start(); run() notifies on it
	 * once mHandler has been assigned.
	 */
	Object m_objPostMsgLocker = new Object();
	Object m_objExecLocker = new Object();
	
	boolean m_bStopThread = true;
	
	/**
	 * Created inside run(), so it is built on this thread, and every command runnable calls it
	 * from here; it is null until the thread has started.
	 */
	VaxSIPUserAgent m_objVaxSIPUserAgent = null;
	
	/**
	 * Bound explicitly to the main looper, so it works no matter which thread constructs this
	 * object; every On* relay posts through it.
	 */
	Handler mHandlerMain = new Handler(Looper.getMainLooper());
	
	/**
	 * Self-reference set in the constructor; it points at this same object.
	 */
	VaxThread m_objVaxThread = null;
	
	/**
	 * Only stores references; the thread, its looper, the agent and mHandler are not created until
	 * Start() runs.
	 */
	public VaxThread(VaxVoIP objVaxVoIP){
		m_objVaxThread = this;
		m_objVaxVoIP = objVaxVoIP;
	}
	
	/**
	 * Thread body: prepares the looper, builds the agent and the command handler, releases
	 * Start(), then blocks in Looper.loop() serving posted commands.
	 */
	public void run(){

		// This must come first, because the Handler built below needs a Looper on the current
		// thread and throws a RuntimeException without one.
		Looper.prepare();

		if(m_objVaxSIPUserAgent == null){
			// Passing this gives the agent a back-reference to the thread that will run all of its
			// commands.
			m_objVaxSIPUserAgent = new VaxSIPUserAgent(this);
		}
		

		// The no-argument Handler binds to the looper of the thread that creates it. That is why
		// it is built here, after prepare(), and not in the constructor, where it would bind to
		// the caller's thread.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Log.i("size MIC", "4545");
			}
		};
		// Lets Start() return now that commands can be posted.
		synchronized(m_objPostMsgLocker){
			m_objPostMsgLocker.notifyAll();
		}
		
		// Does not return while the looper runs. Every command posted through PostMsg executes
		// inside this call, one after another in arrival order.
		Looper.loop();	
	}
	
	/**
	 * Blocks until the agent's DialCall has run on this thread, then returns its boolean. The line
	 * number, dial string and both device ids pass through unchanged.
	 */
	public boolean DialCall(int nLineNo,String sDialNo,int nInputDeviceId,int nOutputDeviceId){
		
		DialCallRunnable objRunable = new DialCallRunnable();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_sDialNo = sDialNo;
		objRunable.m_nInputDeviceId = nInputDeviceId;
		objRunable.m_nOutputDeviceId = nOutputDeviceId;
		PostMsg(objRunable);
	
		// Read only after PostMsg returns. The worker writes the field before its synchronized
		// notify, and the caller re-acquires the same monitor when wait() ends, so the write is
		// visible here.
		return objRunable.m_bResult;
	}
	
	/**
	 * Same blocking pattern as DialCall, but with a destination URI. If the caller is interrupted
	 * while waiting, it returns false, the field default, even though the agent may still run the
	 * command afterwards.
	 */
	public boolean Connect(int nLineNo, String sToURI, int nInputDeviceId, int nOutputDeviceId){
	
		ConnectRunnable objRunable = new ConnectRunnable();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_sToURI = sToURI;
		objRunable.m_nInputDeviceId = nInputDeviceId;
		objRunable.m_nOutputDeviceId = nOutputDeviceId;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Only the line number is needed; the agent's boolean result comes back synchronously.
	 */
	public boolean Disconnect(int nLineNo){
		
		DisconnectRunnable objRunable = new DisconnectRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Takes a call id plus a line, where DialCall takes a dial string. All four values reach the
	 * agent's AcceptCall in the same order.
	 */
	public boolean AcceptCall(int nLineNo, String sCallId, int nInputDeviceId,int nOutputDeviceId){
	
		AcceptCallRunnable objRunable = new AcceptCallRunnable();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_sCallId = sCallId;
		objRunable.m_nInputDeviceId = nInputDeviceId;
		objRunable.m_nOutputDeviceId = nOutputDeviceId;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Addresses the call by id alone, with no line number.
	 */
	public boolean RejectCall(String sCallId){
		
		RejectCallRunnable objRunable = new RejectCallRunnable();
		objRunable.m_sCallId = sCallId;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Both line numbers reach the agent in the order given, A then B.
	 */
	public boolean JoinTwoLine(int nLineNoA,int nLineNoB){
	
		JoinTwoLineRunnable objRunable = new JoinTwoLineRunnable();
		objRunable.m_nLineNoA = nLineNoA;
		objRunable.m_nLineNoB = nLineNoB;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Passes a user name where TransferCall passes a URI; the rest of the round trip is identical.
	 */
	public boolean TransferCallEx(int nLineNo, String sToUserName){
	
		TransferCallExRunnable objRunable = new TransferCallExRunnable();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_sToUserName = sToUserName;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	public boolean TransferCall(int nLineNo, String sToURI){

		TransferCallRunnable objRunable = new TransferCallRunnable();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_sToURI = sToURI;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Returns the agent's immediate answer. Anything the agent reports later reaches m_objVaxVoIP
	 * only through the asynchronous On* relays further down.
	 */
	public boolean HoldLine(int nLineNo){
	
		HoldLineRunnable objRunable = new HoldLineRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	
	public boolean UnHoldLine(int nLineNo){
	
		UnHoldLineRunnable objRunable = new UnHoldLineRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	

	/**
	 * Queries still go through the worker, so they see the agent's state only after every command
	 * posted before them has finished.
	 */
	public boolean IsLineConnected(int nLineNo){
	
		IsLineConnectedRunnable objRunable = new IsLineConnectedRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	

	public boolean IsLineOpen(int nLineNo){
	
		IsLineOpenRunnable objRunable = new IsLineOpenRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	public boolean IsLineBusy(int nLineNo){
	
		IsLineBusyRunnable objRunable = new IsLineBusyRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	public boolean IsLineHold(int nLineNo){
	
		IsLineHoldRunnable objRunable = new IsLineHoldRunnable();
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	/**
	 * The parameter names differ from the runnable's fields: bBindToRemoteIp, sRemoteRtpIPAddr and
	 * nRemoteRtpPort are stored as m_bBindToRTPRxIP, m_sRTPRxIP and m_nRTPRxPort, and reach the
	 * agent in that order.
	 */
	public boolean OpenLine(int nLine, boolean bBindToRemoteIp,	String sRemoteRtpIPAddr, int nRemoteRtpPort){
	
		OpenLineRunnable objRunable = new OpenLineRunnable();
		objRunable.m_nLineNo = nLine;
		objRunable.m_bBindToRTPRxIP = bBindToRemoteIp;
		objRunable.m_sRTPRxIP = sRemoteRtpIPAddr;
		objRunable.m_nRTPRxPort = nRemoteRtpPort;
		PostMsg(objRunable);

		return objRunable.m_bResult;
	}
	
	/**
	 * nDtmfId is stored as m_nDigit and passed to the agent together with the line.
	 */
	public boolean DigitDTMF(int nLineNo, int nDtmfId){
	
		DigitDTMFRunnable objRunable = new DigitDTMFRunnable();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_nDigit = nDtmfId;
		PostMsg(objRunable);
		
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Returns nothing, yet still blocks until the agent has finished. A following SelectVoiceCodec
	 * is therefore applied after the deselection, never before it.
	 */
	public void DeselectAllVoiceCodec(){
	
		DeselectAllVoiceCodecRunnable objRunable = new DeselectAllVoiceCodecRunnable();
		PostMsg(objRunable);
		
	
	}
	
	/**
	 * Blocks like the other void commands; no success or failure is reported back.
	 */
	public void SelectAllVoiceCodec(){
		
		SelectAllVoiceCodecRunnable objRunable = new SelectAllVoiceCodecRunnable();
		PostMsg(objRunable);
	
	}
	
	public boolean DeselectVoiceCodec(int nCodecNo){
		
		DeselectVoiceCodecRunnable objRunable = new DeselectVoiceCodecRunnable();
		objRunable.m_nCodecNo = nCodecNo;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	public boolean SelectVoiceCodec(int nCodecNo){
	
		SelectVoiceCodecRunnable objRunable = new SelectVoiceCodecRunnable();
		objRunable.m_nCodecNo = nCodecNo;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * nSeconds is handed over without any range check here; any limits are up to the agent.
	 */
	public boolean EnableKeepAlive(int nSeconds){
	
		EnableKeepAliveRunnable objRunable = new EnableKeepAliveRunnable();
		objRunable.m_nSeconds = nSeconds;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	public void DisableKeepAlive(){
	
		DisableKeepAliveRunnable objRunable = new DisableKeepAliveRunnable();
		PostMsg(objRunable);
	
	}
	
	/**
	 * The key string goes to the agent as given; this class neither checks it nor keeps it.
	 */
	public boolean SetLicenceKey(String sLicenceKey){

		SetLicenceKeyRunable objRunable = new SetLicenceKeyRunable();
		objRunable.m_sLicenceKey = sLicenceKey;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Returns the agent's int, or 0 if the wait is interrupted before the worker writes it.
	 */
	public int GetVaxObjectError(){
	
		GetVaxObjectErrorRunnable objRunable = new GetVaxObjectErrorRunnable();
		PostMsg(objRunable);
		
	
		return objRunable.m_nResult;
	}
	
	public boolean MuteLineMIC(int nLineNo, boolean bMuteMIC){
	
		MuteLineMICRunnable objRunable = new MuteLineMICRunnable();
		objRunable.m_bEnable = bMuteMIC;
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
		
	
		return objRunable.m_bResult;
	}
	
	public boolean MuteLineSPK(int nLineNo, boolean bMuteSPK){
		
		MuteLineSPKRunnable objRunable = new MuteLineSPKRunnable();
		objRunable.m_bEnable = bMuteSPK;
		objRunable.m_nLineNo = nLineNo;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Set and get are separate round trips. Each one costs at least the 50 ms sleep in
	 * RunnableNotify, so a set followed by MicGetSoftBoost takes at least 100 ms.
	 */
	public boolean MicSetSoftBoost(boolean bBoost){
	
		MicSetSoftBoostRunnable objRunable = new MicSetSoftBoostRunnable();
		objRunable.m_bEnable = bBoost;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	public boolean MicGetSoftBoost(){

		MicGetSoftBoostRunnable objRunable = new MicGetSoftBoostRunnable();
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}

	public boolean SpkSetSoftBoost(boolean bBoost){
	
		SpkSetSoftBoostRunnable objRunable = new SpkSetSoftBoostRunnable();
		objRunable.m_bEnable = bBoost;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	

	public boolean SpkGetSoftBoost(){
	
		SpkGetSoftBoostRunnable objRunable = new SpkGetSoftBoostRunnable();
		PostMsg(objRunable);
		
	
		return objRunable.m_bResult;
	}
	
	/**
	 * nMaxGainInDb is stored as m_nValue. The current setting comes back as an int only through a
	 * separate MicGetAutoGain round trip.
	 */
	public boolean MicSetAutoGain(int nMaxGainInDb){
	
		MicSetAutoGainRunnable objRunable = new MicSetAutoGainRunnable();
		objRunable.m_nValue = nMaxGainInDb;
		PostMsg(objRunable);
		
	
		return objRunable.m_bResult;
	}
	
	/**
	 * Returns 0, the field default, if the wait ends before the worker has written a value.
	 */
	public int MicGetAutoGain(){
		
		MicGetAutoGainRunnable objRunable = new MicGetAutoGainRunnable();
		PostMsg(objRunable);
		
	
		return objRunable.m_nResult;
	}
	
	public boolean SpkSetAutoGain(int nMaxGainInDb){
	
		SpkSetAutoGainRunnable objRunable = new SpkSetAutoGainRunnable();
		objRunable.m_nValue = nMaxGainInDb;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}

	public int SpkGetAutoGain(){
		
		SpkGetAutoGainRunnable objRunable = new SpkGetAutoGainRunnable();
		PostMsg(objRunable);
	
		return objRunable.m_nResult;
	}
	
	public boolean VoiceChanger(int nPitch){

		VoiceChangerRunnable objRunable = new VoiceChangerRunnable();
		objRunable.m_nPitch = nPitch;
		PostMsg(objRunable);
		
	
		return objRunable.m_bResult;
	}
	
	public boolean SetEchoCancellation(boolean bEnable){

		SetEchoCancellationRunnable objRunable = new SetEchoCancellationRunnable();
		objRunable.m_bEnable = bEnable;
		PostMsg(objRunable);
	
		return objRunable.m_bResult;
	}
	
	public boolean GetEchoCancellation(){
	
		GetEchoCancellationRunnable objRunable = new GetEchoCancellationRunnable();
		PostMsg(objRunable);
		
	
		return objRunable.m_bResult;
	}
	
	public boolean DonotDisturb(boolean bEnable){
	
		DonotDisturbRunnable objRunable = new DonotDisturbRunnable();
		objRunable.m_bEnable = bEnable;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	/**
	 * Returns the agent's boolean, whereas SetSpeakerState takes a flag and returns nothing.
	 */
	public boolean SpeakerPhone(boolean bEnable){
	
		SpeakerPhoneRunnable objRunable = new SpeakerPhoneRunnable();
		objRunable.m_bEnable = bEnable;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	public boolean DiagnosticLog(boolean bEnable){
	
		DiagnosticLogRunnable objRunable = new DiagnosticLogRunnable();
		objRunable.m_bEnable = bEnable;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	/**
	 * Blocks until the agent's VaxUnInit returns. The looper keeps running afterwards, so this
	 * thread still accepts later commands such as a new VaxInit.
	 */
	public  void VaxUnInit(){

		VaxUnInitRunnable objRunable = new VaxUnInitRunnable();
		PostMsg(objRunable);
		
	}
	
	/**
	 * All eight arguments are copied into the runnable and reach the agent's VaxInit in the same
	 * order; nTotalLines and bRegister are not checked here.
	 */
	public boolean VaxInit(String sUserName, String sDisplayName, String sAuthLogin, 
		String sAuthPass, String sDomian, String sSIPProxy, boolean bRegister, int nTotalLines){

		VaxInitRunnable objRunable = new VaxInitRunnable();
		objRunable.m_sUserName = sUserName;
		objRunable.m_sDisplayName = sDisplayName;
		objRunable.m_sAuthLogin = sAuthLogin;
		objRunable.m_sAuthPass = sAuthPass;
		objRunable.m_sDomian = sDomian;
		objRunable.m_sSIPProxy = sSIPProxy;
		objRunable.m_bRegister = bRegister;
		objRunable.m_nTotalLines = nTotalLines;
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	public boolean VaxIsOnline(){
	
		VaxIsOnlineRunnable objRunable = new VaxIsOnlineRunnable();
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	
	/**
	 * Void and blocking; the port number goes to the agent without a range check.
	 */
	public void SetLocalPortSIP(int nPortSIP) {
		SetLocalPortSIPRunnable objRunable = new SetLocalPortSIPRunnable();
		objRunable.m_nPortSIP = nPortSIP;
		PostMsg(objRunable);
	}
	
	public void SetLocalPortRTP(int nPortRTP) {
		SetLocalPortRTPRunnable objRunable = new SetLocalPortRTPRunnable();
		objRunable.m_nPortRTP = nPortRTP;
		PostMsg(objRunable);
	}
	
	/**
	 * One call covers both directions: bWillSelect is passed alongside the codec number, and
	 * nothing is returned.
	 */
	public void SetVoiceCodec(boolean bWillSelect, int nCodecNo){
		
		SetVoiceCodecRunnable objRunable = new SetVoiceCodecRunnable();
		objRunable.m_bEnable = bWillSelect;
		objRunable.m_nCodecNo = nCodecNo;
		PostMsg(objRunable);
		
	}
	
	/**
	 * Returns the agent's int unchanged; any special value for no free line is the agent's to
	 * define.
	 */
	public int GetFreeLine(){
	
		GetFreeLineRunnable objRunable = new GetFreeLineRunnable();
		PostMsg(objRunable);
		
		return objRunable.m_nResult;
	}
	
	/**
	 * Blocks until the agent has applied the state; IsSpeakerOn can read it back afterwards.
	 */
	public void SetSpeakerState(boolean bSpeakerState){
	
		SetSpeakerStateRunnable objRunable = new SetSpeakerStateRunnable();
		objRunable.m_bSpeakerState = bSpeakerState;
		PostMsg(objRunable);
		
	}
	
	public boolean IsSpeakerOn(){
	
		IsSpeakerOnRunnable objRunable = new IsSpeakerOnRunnable();
		
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	/**
	 * Sets the flag in one blocking round trip; IsMuteMic reads it back in another.
	 */
	public void MuteMic(boolean bMuteState){
	
		MuteMicRunnable objRunable = new MuteMicRunnable();
		objRunable.m_bEnable = bMuteState;
		
		PostMsg(objRunable);
	}
	
	public boolean IsMuteMic(){
	
		IsMuteMicRunnable objRunable = new IsMuteMicRunnable();
		
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	public boolean IsDonotDisturb(){
	
		IsDonotDisturbRunnable objRunable = new IsDonotDisturbRunnable();
		
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	/**
	 * Works the same way as MuteMic, but for the speaker; IsMuteSpk reads the state back.
	 */
	public void MuteSpk(boolean bMute){
	
		MuteSpkRunnable objRunable = new MuteSpkRunnable();
		objRunable.m_bEnable = bMute;
		
		PostMsg(objRunable);
		
	}
	
	public boolean IsMuteSpk(){
	
		IsMuteSpkRunnable objRunable = new IsMuteSpkRunnable();
		
		PostMsg(objRunable);
		
		return objRunable.m_bResult;
	}
	
	/**
	 * Takes no call id or line, so the agent decides which call it applies to.
	 */
	public void IgnoreCall() {
		IgnoreCallRunnable objRunable = new IgnoreCallRunnable();
		PostMsg(objRunable);
	}
	
	/**
	 * The enable flag, remote IP and port reach the agent together in one blocking call, and its
	 * boolean comes back.
	 */
	public boolean CryptCOMM(boolean bEnable, String sRemoteLinkIP, int nRemoteLinkPort) {
		
		CryptCOMMRunnable objRunable = new CryptCOMMRunnable();
		objRunable.m_bEnable = bEnable;
		objRunable.m_sRemoteIP = sRemoteLinkIP;
		objRunable.m_nRemotePort = nRemoteLinkPort;
		PostMsg(objRunable);

		return objRunable.m_bResult;
	}
	
	class CryptCOMMRunnable implements Runnable{
		boolean m_bEnable;
		String m_sRemoteIP;
		int m_nRemotePort;
		public boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.CryptCOMM(m_bEnable, m_sRemoteIP, m_nRemotePort);
			RunnableNotify(this);
		}
	}
	
	/**
	 * Posts to the main looper and returns at once. Unlike a command, the calling thread is never
	 * blocked and gets no result.
	 */
	public void OnSuccessToRegister()  {
		OnSuccessToRegister objRunable = new OnSuccessToRegister();
		mHandlerMain.post(objRunable);
	}
	/**
	 * Runs on the main thread and only forwards the event to m_objVaxVoIP.
	 */
	class OnSuccessToRegister implements Runnable{
		@Override
		public void run() {
			m_objVaxVoIP.OnSuccessToRegister();
		}
	}
	
	/**
	 * Each call allocates a fresh runnable, so two quick events become two separate posts, and
	 * both reach m_objVaxVoIP in call order.
	 */
	public void OnSuccessToReRegister()  {
		OnSuccessToReRegister objRunable = new OnSuccessToReRegister();
		mHandlerMain.post(objRunable);
	}
	class OnSuccessToReRegister implements Runnable{
		@Override
		public void run() {
			m_objVaxVoIP.OnSuccessToReRegister();
		}
	}
	
	public void OnSuccessToUnRegister() {
		OnSuccessToUnRegister objRunable = new OnSuccessToUnRegister();
		mHandlerMain.post(objRunable);
	}
	class OnSuccessToUnRegister implements Runnable{
		@Override
		public void run() {
			m_objVaxVoIP.OnSuccessToUnRegister();
		}
	}
	
	public  void OnTryingToRegister()  {
		OnTryingToRegister objRunable = new OnTryingToRegister();
		mHandlerMain.post(objRunable);
	}
	class OnTryingToRegister implements Runnable{
		@Override
		public void run() {
			m_objVaxVoIP.OnTryingToRegister();
		}
	}
	
	public void OnTryingToReRegister()  {
		OnTryingToReRegister objRunable = new OnTryingToReRegister();
		mHandlerMain.post(objRunable);
	}
	class OnTryingToReRegister implements Runnable{
		@Override
		public void run() {
			m_objVaxVoIP.OnTryingToReRegister();
		}
	}
	
	public void OnTryingToUnRegister() {
		OnTryingToUnRegister objRunable = new OnTryingToUnRegister();
		mHandlerMain.post(objRunable);
	}
	class OnTryingToUnRegister implements Runnable{
		@Override
		public void run() {
			m_objVaxVoIP.OnTryingToUnRegister();
		}
	}
	
	/**
	 * The status code and reason phrase are copied into the runnable before posting, so the main
	 * thread gets the values passed to this call even if the caller moves on.
	 */
	public void OnFailToRegister(int nStatusCode, String sReasonPhrase)  {
		OnFailToRegister objRunable = new  OnFailToRegister();
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPhrase = sReasonPhrase;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToRegister implements Runnable{
		
		int m_nStatusCode;
		String m_sReasonPhrase;
		
		@Override
		public void run() {
			m_objVaxVoIP.OnFailToRegister(m_nStatusCode, m_sReasonPhrase);
		}
	}
	
	public void OnFailToReRegister(int nStatusCode, String sReasonPhrase)  {
		OnFailToReRegister objRunable = new  OnFailToReRegister();
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPhrase = sReasonPhrase;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToReRegister implements Runnable{
		
		int m_nStatusCode;
		String m_sReasonPhrase;
		
		@Override
		public void run() {
			m_objVaxVoIP.OnFailToReRegister(m_nStatusCode, m_sReasonPhrase);
		}
	}
	
	public void OnFailToUnRegister(int nStatusCode, String sReasonPhrase) {
		OnFailToUnRegister objRunable = new  OnFailToUnRegister();
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPhrase = sReasonPhrase;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToUnRegister implements Runnable{
		
		int m_nStatusCode;
		String m_sReasonPhrase;
		
		@Override
		public void run() {
			m_objVaxVoIP.OnFailToUnRegister(m_nStatusCode, m_sReasonPhrase);
		}
	}
	
	/**
	 * Only the line number travels to the main thread.
	 */
	public void OnDialing(int nLineNo)  {
		OnDialing objRunable = new  OnDialing();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnDialing implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnDialing(m_nLineNo);
		}
	}
	
	public void OnAccepting(int nLineNo)  {
		OnAccepting objRunable = new  OnAccepting();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnAccepting implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnAccepting(m_nLineNo);
		}
	}
	
	public void OnEndCall(int nLineNo)  {
		OnEndCall objRunable = new  OnEndCall();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnEndCall implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnEndCall(m_nLineNo);
		}
	}
	
	public void OnConnecting(int nLineNo)  {
		OnConnecting objRunable = new  OnConnecting();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	/**
	 * The only line relay here that also touches UI directly, through DialPad, before notifying
	 * m_objVaxVoIP.
	 */
	class  OnConnecting implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			// Shows the call view first, then informs m_objVaxVoIP; both happen in one main-thread
			// step, in that order.
			DialPad.showCallView();
			m_objVaxVoIP.OnConnecting(m_nLineNo);
			
		}
	}
	
	public void OnTryingToHold(int nLineNo)  {
		OnTryingToHold objRunable = new  OnTryingToHold();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnTryingToHold implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnTryingToHold(m_nLineNo);
		}
	}
	
	public void OnTryingToUnHold(int nLineNo)  {
		OnTryingToUnHold objRunable = new  OnTryingToUnHold();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnTryingToUnHold implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnTryingToUnHold(m_nLineNo);
		}
	}
	
	public void OnFailToHold(int nLineNo)  {
		OnFailToHold objRunable = new  OnFailToHold();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToHold implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnFailToHold(m_nLineNo);
		}
	}
	
	public void OnFailToUnHold(int nLineNo)  {
		OnFailToUnHold objRunable = new  OnFailToUnHold();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToUnHold implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnFailToUnHold(m_nLineNo);
		}
	}
	
	public void OnSuccessToHold(int nLineNo)  {
		OnSuccessToHold objRunable = new  OnSuccessToHold();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnSuccessToHold implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnSuccessToHold(m_nLineNo);
		}
	}
	
	public void OnSuccessToUnHold(int nLineNo)  {
		OnSuccessToUnHold objRunable = new  OnSuccessToUnHold();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnSuccessToUnHold implements Runnable{
		
		int m_nLineNo;
		
		
		@Override
		public void run() {
			m_objVaxVoIP.OnSuccessToUnHold(m_nLineNo);
		}
	}
	
	public void OnFailToConnect(int nLineNo)  {
		OnFailToConnect objRunable = new  OnFailToConnect();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToConnect implements Runnable{
		
		int m_nLineNo;
				
		@Override
		public void run() {
			// Informs m_objVaxVoIP first, then dismisses the DialPad dialog only if it exists and
			// is still showing.
			m_objVaxVoIP.OnFailToConnect(m_nLineNo);
			if(DialPad.dialog != null && DialPad.dialog.isShowing())
			DialPad.dialog.dismiss();
		}
	}
	
	/**
	 * All five strings travel together in one runnable, so the main thread receives them as a
	 * single event.
	 */
	public void OnIncomingCall(String sCallId, String sDisplayName,
			String sUserName, String sFromURI, String sToURI)  {
		OnIncomingCall objRunable = new  OnIncomingCall();
		objRunable.m_sCallId = sCallId;
		objRunable.m_sDisplayName = sDisplayName;
		objRunable.m_sUserName = sUserName;
		objRunable.m_sFromURI = sFromURI;
		objRunable.m_sToURI = sToURI;
		mHandlerMain.post(objRunable);
	}
	class  OnIncomingCall implements Runnable{
		
		String m_sCallId;
		String m_sDisplayName;
		String m_sUserName;
		String m_sFromURI;
		String m_sToURI;

		
		@Override
		public void run() {
			m_objVaxVoIP.OnIncomingCall(m_sCallId, m_sDisplayName, m_sUserName, m_sFromURI, m_sToURI);
		}
	}
	

	public void OnIncomingCallRingingStart(String sCallId) {
		OnIncomingCallRingingStart objRunable = new  OnIncomingCallRingingStart();
		objRunable.m_sCallId = sCallId;
		mHandlerMain.post(objRunable);
	}
	class  OnIncomingCallRingingStart implements Runnable{
		
		String m_sCallId;

		@Override
		public void run() {
			m_objVaxVoIP.OnIncomingCallRingingStart(m_sCallId);
		}
	}
	
	public void OnIncomingCallRingingStop(String sCallId) {
		OnIncomingCallRingingStop objRunable = new  OnIncomingCallRingingStop();
		objRunable.m_sCallId = sCallId;
		mHandlerMain.post(objRunable);
	}
	class  OnIncomingCallRingingStop implements Runnable{
		
		String m_sCallId;

		@Override
		public void run() {
			m_objVaxVoIP.OnIncomingCallRingingStop(m_sCallId);
		}
	}
	

	/**
	 * sCallID becomes m_sCallId, and the transmit RTP address and port are passed on unchanged.
	 */
	public void OnConnected(int nLineNo, String sTxRTPIP, int nTxRTPPort, String sCallID) {
		OnConnected objRunable = new  OnConnected();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_sTxRTPIP = sTxRTPIP;
		objRunable.m_nTxRTPPort = nTxRTPPort;
		objRunable.m_sCallId = sCallID;
		mHandlerMain.post(objRunable);
	}
	class  OnConnected implements Runnable{
		
		int m_nLineNo;

		String m_sTxRTPIP;
		int m_nTxRTPPort;
		String m_sCallId;
		
		@Override
		public void run() {
			// Here the dialog is dismissed before m_objVaxVoIP hears of the connection, with only
			// a null check in front of it.
			if(DialPad.dialog != null)
				DialPad.dialog.dismiss();
			m_objVaxVoIP.OnConnected(m_nLineNo, m_sTxRTPIP, m_nTxRTPPort, m_sCallId);
		}
	}

	public void OnDisconnectCall(int nLineNo) {
		OnDisconnectCall objRunable = new  OnDisconnectCall();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnDisconnectCall implements Runnable{
		
		int m_nLineNo;

		@Override
		public void run() {
			m_objVaxVoIP.OnDisconnectCall(m_nLineNo);
		}
	}
	
	/**
	 * The status code and reason are forwarded untouched; this class does not sort responses by
	 * code, because each kind of response has its own relay.
	 */
	public void OnProvisionalResponse(int nLineNo,
			int nStatusCode, String sReasonPharase) {
		OnProvisionalResponse objRunable = new  OnProvisionalResponse();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPharase = sReasonPharase;
		mHandlerMain.post(objRunable);
	}
	class  OnProvisionalResponse implements Runnable{
		
		int m_nLineNo;
		int m_nStatusCode;
		String m_sReasonPharase;

		@Override
		public void run() {
			m_objVaxVoIP.OnProvisionalResponse(m_nLineNo, m_nStatusCode, m_sReasonPharase);
		}
	}
	
	public void OnFailureResponse(int nLineNo,
			int nStatusCode, String sReasonPharase) {
		OnFailureResponse objRunable = new  OnFailureResponse();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPharase = sReasonPharase;
		mHandlerMain.post(objRunable);
	}
	class  OnFailureResponse implements Runnable{
		
		int m_nLineNo;
		int m_nStatusCode;
		String m_sReasonPharase;

		@Override
		public void run() {
			m_objVaxVoIP.OnFailureResponse(m_nLineNo, m_nStatusCode, m_sReasonPharase);
		}
	}
	
	/**
	 * Carries a contact string in addition to the line, status code and reason.
	 */
	public void OnRedirectResponse(int nLineNo,
			int nStatusCode, String sReasonPharase, String sContact) {
		OnRedirectResponse objRunable = new  OnRedirectResponse();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPharase = sReasonPharase;
		objRunable.m_sContact = sContact;
		mHandlerMain.post(objRunable);
	}
	class  OnRedirectResponse implements Runnable{
		
		int m_nLineNo;
		int m_nStatusCode;
		String m_sReasonPharase;
		String m_sContact;

		@Override
		public void run() {
			m_objVaxVoIP.OnRedirectResponse(m_nLineNo, m_nStatusCode, m_sReasonPharase, m_sContact);
		}
	}

	public void OnCallTransferAccepted(int nLineNo) {
		OnCallTransferAccepted objRunable = new  OnCallTransferAccepted ();
		objRunable.m_nLineNo = nLineNo;
		mHandlerMain.post(objRunable);
	}
	class  OnCallTransferAccepted implements Runnable{
		
		int m_nLineNo;

		@Override
		public void run() {
			m_objVaxVoIP.OnCallTransferAccepted(m_nLineNo);
		}
	}
	
	/**
	 * Same shape as OnFailureResponse: a line, a status code and a reason phrase go to
	 * m_objVaxVoIP on the main thread.
	 */
	public void OnFailToTransfer(int nLineNo,
			int nStatusCode, String sReasonPharase) {
		OnFailToTransfer objRunable = new OnFailToTransfer();
		objRunable.m_nLineNo = nLineNo;
		objRunable.m_nStatusCode = nStatusCode;
		objRunable.m_sReasonPharase = sReasonPharase;
		mHandlerMain.post(objRunable);
	}
	class  OnFailToTransfer implements Runnable{
		
		int m_nLineNo;
		int m_nStatusCode;
		String m_sReasonPharase;

		@Override
		public void run() {
			m_objVaxVoIP.OnFailToTransfer(m_nLineNo, m_nStatusCode, m_sReasonPharase);
		}
	}
	
	/**
	 * Passes the SIP text with the sender's IP and port; OnOutgoingDiagnostic mirrors it with the
	 * destination.
	 */
	public void OnIncomingDiagnostic(String sMsgSIP, String sFromIP, int nFromPort) {
		OnIncomingDiagnostic objRunable = new OnIncomingDiagnostic();
		objRunable.m_sMsgSIP = sMsgSIP;
		objRunable.m_sFromIP = sFromIP;
		objRunable.m_nFromPort = nFromPort;
		mHandlerMain.post(objRunable);
	}
	class  OnIncomingDiagnostic implements Runnable{
		
		String m_sMsgSIP;
		String m_sFromIP;
		int m_nFromPort;

		@Override
		public void run() {
			m_objVaxVoIP.OnIncomingDiagnostic(m_sMsgSIP, m_sFromIP, m_nFromPort);
		}
	}
	
	public  void OnOutgoingDiagnostic(String sMsgSIP, String sToIP, int nToPort) {
		OnOutgoingDiagnostic objRunable = new OnOutgoingDiagnostic();
		objRunable.m_sMsgSIP = sMsgSIP;
		objRunable.m_sToIP = sToIP;
		objRunable.m_nToPort = nToPort;
		mHandlerMain.post(objRunable);
	}
	class  OnOutgoingDiagnostic implements Runnable{
		
		String m_sMsgSIP;
		String m_sToIP;
		int m_nToPort;

		@Override
		public void run() {
			m_objVaxVoIP.OnOutgoingDiagnostic(m_sMsgSIP, m_sToIP, m_nToPort);
		}
	}
	
	// Runs the runnable on this thread's looper and blocks the caller until it notifies.
	public void PostMsg(Runnable runnable){
		// Runnables skip handleMessage and run directly on this thread's looper, in the order they
		// were posted. mHandler is assigned only inside run(), after Looper.prepare(), and Start()
		// returns only once the thread has reached that point.
		// The runnable's monitor is held from the post until wait() releases it, so the worker's
		// notify cannot come before the wait.
		synchronized(runnable){
			mHandler.post(runnable);
			// This must be called from a thread other than this one. On this thread, the runnable
			// could only run after the caller's wait returned, so the wait would never end.
			// Callers on different threads each wait on their own runnable, so they never wake
			// each other.
			RunnableWait(runnable);
		}
	}
	
	/**
	 * Each command runnable calls this as its final step on this thread. The sleep also holds up
	 * the looper, so three queued commands take at least 150 ms in addition to their own work.
	 */
	void RunnableNotify(Runnable runnable){
		
		// Short delay before the notify. The caller holds the monitor until it waits, so the
		// notify below cannot come too early.
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// An interrupt only cuts the delay short; the notify below still happens.
			e.printStackTrace();
		}
		
		synchronized(runnable){
			// notify() is enough because only the one posting caller ever waits on this runnable's
			// monitor.
			runnable.notify();
		}
		 
	}
	
	/**
	 * PostMsg already holds the runnable's monitor when it calls this. The nested synchronized
	 * re-enters that monitor, and wait() releases it fully so the worker can enter
	 * RunnableNotify's block.
	 */
	void RunnableWait(Runnable runnable){
		try {
			synchronized(runnable){
				runnable.wait();
			}
		} catch (InterruptedException e) {
			// On interrupt the caller returns at once. The command may still run later, and its
			// result is then never read.
			e.printStackTrace();
		}
	}
	
	/**
	 * Must be called once, before any command; a second call throws IllegalThreadStateException
	 * from Thread.start().
	 */
	public void Start(){
		super.start();
		// Raised after the thread is already running; the new priority applies from this point on.
		super.setPriority(Thread.MAX_PRIORITY);
		// Waits until run() has built mHandler, so a command posted right after never finds it null.
		synchronized(m_objPostMsgLocker){
			// A loop instead of a single wait covers the case where run() has already set mHandler
			// and notified before this thread gets here; in that case it never waits at all.
			while(mHandler == null){
				try {
					m_objPostMsgLocker.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void Stop(){
		
	}
	
	class IgnoreCallRunnable implements Runnable{
		@Override
		public void run() {
			// If the agent call throws, RunnableNotify is never reached, and the posting caller
			// stays blocked in RunnableWait.
			m_objVaxSIPUserAgent.IgnoreCall();
			RunnableNotify(this);
		}
	}
	
	
	class IsMuteSpkRunnable implements Runnable{
		boolean m_bResult;
		@Override
		public void run() {
			// The agent's answer is written before RunnableNotify, so it is already in place when
			// the caller wakes.
			m_bResult = m_objVaxSIPUserAgent.IsMuteSpk();
			RunnableNotify(this);
		}
	}
	class MuteSpkRunnable implements Runnable{
		public boolean m_bEnable;
		@Override
		public void run() {
			m_objVaxSIPUserAgent.MuteSpk(m_bEnable);
			RunnableNotify(this);
		}
	}
	
	
	class IsDonotDisturbRunnable implements Runnable{
		boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsDonotDisturb();
			RunnableNotify(this);
		}
	}
	
	class IsMuteMicRunnable implements Runnable{
		boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsMuteMic();
			RunnableNotify(this);
		}
	}
	
	class MuteMicRunnable implements Runnable{
		public boolean m_bEnable;
		@Override
		public void run() {
			m_objVaxSIPUserAgent.MuteMic(m_bEnable);
			RunnableNotify(this);
		}
	}
	
	class IsSpeakerOnRunnable implements Runnable{
		boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsSpeakerOn();
			RunnableNotify(this);
		}
	}
	
	class SetSpeakerStateRunnable implements Runnable{
		boolean m_bSpeakerState;
		@Override
		public void run() {
			m_objVaxSIPUserAgent.SetSpeakerState(m_bSpeakerState);
			RunnableNotify(this);
		}
	}
	
	/**
	 * Holds an int result, unlike most runnables here; 0 is what the caller sees if its wait ends
	 * early.
	 */
	class GetFreeLineRunnable implements Runnable{
		int m_nResult;
		@Override
		public void run() {
			m_nResult = m_objVaxSIPUserAgent.GetFreeLine();
			RunnableNotify(this);
		}
	}
	
	class SetVoiceCodecRunnable implements Runnable{
		boolean m_bEnable;
		int m_nCodecNo;
		@Override
		public void run() {
			m_objVaxSIPUserAgent.SetVoiceCodec(m_bEnable, m_nCodecNo);
			RunnableNotify(this);
		}
	}

	class SetLocalPortRTPRunnable implements Runnable{
		public int m_nPortRTP;
		@Override
		public void run() {
			m_objVaxSIPUserAgent.SetLocalPortRTP(m_nPortRTP);
			RunnableNotify(this);
		}
	}
	
	class SetLocalPortSIPRunnable implements Runnable{
		public int m_nPortSIP;
		@Override
		public void run() {
			m_objVaxSIPUserAgent.SetLocalPortSIP(m_nPortSIP);
			RunnableNotify(this);
		}
	}
	
	class VaxIsOnlineRunnable implements Runnable{
		/**
		 * Starts explicitly false, which is what VaxIsOnline returns if the wait ends before the
		 * worker writes.
		 */
		public boolean m_bResult = false;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.VaxIsOnline();
			RunnableNotify(this);
		}
	}
	
	/**
	 * VaxInit fills these public fields before posting, and the caller does not touch them again
	 * until its wait ends.
	 */
	class VaxInitRunnable implements Runnable{
		public boolean m_bResult;
		public String m_sUserName;
		public String m_sDisplayName;
		public String m_sAuthLogin;
		public String m_sAuthPass;
		public String m_sDomian;
		public String m_sSIPProxy;
		public boolean m_bRegister;
		public int m_nTotalLines;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.VaxInit(m_sUserName,m_sDisplayName, m_sAuthLogin, m_sAuthPass, m_sDomian, m_sSIPProxy, m_bRegister, m_nTotalLines);
			RunnableNotify(this);
		}
	}
	
	/**
	 * Has no fields, because the command needs no input and returns nothing; it still notifies so
	 * that VaxUnInit can return.
	 */
	class VaxUnInitRunnable implements Runnable{
		
		@Override
		public void run() {
			m_objVaxSIPUserAgent.VaxUnInit();
			RunnableNotify(this);
		}
	}
	
	/**
	 * Its result field is a Boolean object rather than a primitive; it is assigned from the
	 * agent's return before the notify.
	 */
	class DiagnosticLogRunnable implements Runnable{
		public Boolean m_bResult;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.DiagnosticLog(m_bEnable);
			RunnableNotify(this);
		}
	}
	
	class  SpeakerPhoneRunnable implements Runnable{
		public boolean m_bResult;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SpeakerPhone(m_bEnable);
			RunnableNotify(this);
		}
	}
	class  DonotDisturbRunnable implements Runnable{
		public boolean m_bResult;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.DonotDisturb(m_bEnable);
			RunnableNotify(this);
		}
	}
	
	class GetEchoCancellationRunnable implements Runnable{
		public boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.GetEchoCancellation();
			RunnableNotify(this);
		}
	}
	class SetEchoCancellationRunnable implements Runnable{
		public boolean m_bResult;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SetEchoCancellation(m_bEnable);
			RunnableNotify(this);
		}
	}
	class VoiceChangerRunnable implements Runnable{
		public boolean m_bResult;
		public int m_nPitch;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.VoiceChanger(m_nPitch);
			RunnableNotify(this);
		}
	}
	
	class SpkGetAutoGainRunnable implements Runnable{
		public int m_nResult;
		@Override
		public void run() {
			m_nResult = m_objVaxSIPUserAgent.SpkGetAutoGain();
			RunnableNotify(this);
		}
	}
	class SpkSetAutoGainRunnable implements Runnable{
		public boolean m_bResult;
		public int m_nValue;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SpkSetAutoGain(m_nValue);
			RunnableNotify(this);
		}
	}
	
	class MicGetAutoGainRunnable implements Runnable{
		public int m_nResult;
		@Override
		public void run() {
			m_nResult = m_objVaxSIPUserAgent.MicGetAutoGain();
			RunnableNotify(this);
		}
	}
	
	class MicSetAutoGainRunnable implements Runnable{
		public boolean m_bResult;
		public int m_nValue;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.MicSetAutoGain(m_nValue);
			RunnableNotify(this);
		}
	}
	class SpkGetSoftBoostRunnable implements Runnable{
		public boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SpkGetSoftBoost();
			RunnableNotify(this);
		}
	}
	class SpkSetSoftBoostRunnable implements Runnable{
		public boolean m_bResult;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SpkSetSoftBoost(m_bEnable);
			RunnableNotify(this);
		}
	}
	
	class MicGetSoftBoostRunnable implements Runnable{
		public boolean m_bResult;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.MicGetSoftBoost();
			RunnableNotify(this);
		}
	}
	class MicSetSoftBoostRunnable implements Runnable{
		public boolean m_bResult;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.MicSetSoftBoost(m_bEnable);
			RunnableNotify(this);
		}
	}
	class MuteLineSPKRunnable implements Runnable{
		public boolean m_bResult;
		public int m_nLineNo;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.MuteLineSPK(m_nLineNo, m_bEnable);
			RunnableNotify(this);
		}
	}
	class MuteLineMICRunnable implements Runnable{
		public boolean m_bResult;
		public int m_nLineNo;
		public boolean m_bEnable;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.MuteLineMIC(m_nLineNo, m_bEnable);
			RunnableNotify(this);
		}
	}
	
	class GetVaxObjectErrorRunnable implements Runnable{
		public int m_nResult;
		@Override
		public void run() {
			m_nResult = m_objVaxSIPUserAgent.GetVaxObjectError();
			RunnableNotify(this);
		}
	}
	
	class SetLicenceKeyRunable implements Runnable{
		public boolean m_bResult;
		public String m_sLicenceKey;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SetLicenceKey(m_sLicenceKey);
			RunnableNotify(this);
		}
	}
	class DisableKeepAliveRunnable implements Runnable{
		@Override
		public void run() {
			m_objVaxSIPUserAgent.DisableKeepAlive();
			RunnableNotify(this);
		}
	}
	class EnableKeepAliveRunnable implements Runnable{
		public boolean m_bResult;
		int m_nSeconds;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.EnableKeepAlive(m_nSeconds);
			RunnableNotify(this);
		}
	}
	class SelectVoiceCodecRunnable implements Runnable{
		public boolean m_bResult;
		int m_nCodecNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.SelectVoiceCodec(m_nCodecNo);
			RunnableNotify(this);
		}
	}
	class DeselectVoiceCodecRunnable implements Runnable{
		public boolean m_bResult;
		int m_nCodecNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.DeselectVoiceCodec(m_nCodecNo);
			RunnableNotify(this);
		}
	}
	class SelectAllVoiceCodecRunnable implements Runnable{
		@Override
		public void run() {
			m_objVaxSIPUserAgent.SelectAllVoiceCodec();
			RunnableNotify(this);
		}
	}
	class DeselectAllVoiceCodecRunnable implements Runnable{
		@Override
		public void run() {
			m_objVaxSIPUserAgent.DeselectAllVoiceCodec();
			RunnableNotify(this);
		}
	}
	class DigitDTMFRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		int m_nDigit;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.DigitDTMF(m_nLineNo, m_nDigit);
			RunnableNotify(this);
		}
	}
	/**
	 * Field names follow the agent's parameter order, which the OpenLine wrapper fills from
	 * differently named arguments.
	 */
	class OpenLineRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		boolean m_bBindToRTPRxIP;
		String m_sRTPRxIP;
		int m_nRTPRxPort;
	
		@Override
		public void run() {
			// The agent call completes fully before the notify, so OpenLine never returns while
			// the line is still being set up on this thread.
			m_bResult = m_objVaxSIPUserAgent.OpenLine(m_nLineNo, m_bBindToRTPRxIP, m_sRTPRxIP, m_nRTPRxPort);
		
			RunnableNotify(this);
		}
	}
	class IsLineHoldRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsLineHold(m_nLineNo);
			RunnableNotify(this);
		}
	}
	class IsLineBusyRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsLineBusy(m_nLineNo);
			RunnableNotify(this);
		}
	}
	
	class IsLineOpenRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsLineOpen(m_nLineNo);
			RunnableNotify(this);
		}
	}
	
	class IsLineConnectedRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.IsLineConnected(m_nLineNo);
			RunnableNotify(this);
		}
	}

	class UnHoldLineRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.UnHoldLine(m_nLineNo);
			RunnableNotify(this);
		}
	}
	
	class HoldLineRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.HoldLine(m_nLineNo);
			RunnableNotify(this);
		}
	}

	class TransferCallRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		String m_sToURI;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.TransferCall(m_nLineNo, m_sToURI);
			RunnableNotify(this);
		}
	}
	
	class TransferCallExRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		String m_sToUserName;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.TransferCallEx(m_nLineNo, m_sToUserName);
			RunnableNotify(this);
		}
	}
	
	/**
	 * Both line fields are set before posting; the agent receives A first, then B.
	 */
	class JoinTwoLineRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNoA;
		int m_nLineNoB;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.JoinTwoLine(m_nLineNoA, m_nLineNoB);
			RunnableNotify(this);
		}
	}
	
	class RejectCallRunnable implements Runnable{
		public boolean m_bResult;
		String m_sCallId;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.RejectCall(m_sCallId);
			RunnableNotify(this);
		}
	}
	
	/**
	 * The call id and the line are used together; the device ids are passed through for the agent
	 * to use.
	 */
	class AcceptCallRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		String m_sCallId;
		int m_nInputDeviceId;
		int m_nOutputDeviceId;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.AcceptCall(m_nLineNo, m_sCallId,m_nInputDeviceId,m_nOutputDeviceId);
			RunnableNotify(this);
		}
	}
	
	class DisconnectRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.Disconnect(m_nLineNo);
			RunnableNotify(this);
		}
	}

	class ConnectRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		String m_sToURI;
		int m_nInputDeviceId;
		int m_nOutputDeviceId;
		
		@Override
		public void run() {
			m_bResult = m_objVaxSIPUserAgent.Connect(m_nLineNo, m_sToURI, m_nInputDeviceId, m_nOutputDeviceId);
			RunnableNotify(this);
		}
	}
	
	/**
	 * Runs last in the file, like every command runnable: it calls the agent on this thread,
	 * stores the boolean, then wakes the caller waiting in PostMsg.
	 */
	class DialCallRunnable implements Runnable{
		public boolean m_bResult;
		int m_nLineNo;
		String m_sDialNo;
		int m_nInputDeviceId;
		int m_nOutputDeviceId;
		@Override
		public void run() {
			// The result lands in m_bResult before the notify, so DialCall reads the agent's value
			// rather than the default false.
			m_bResult = m_objVaxSIPUserAgent.DialCall(m_nLineNo, m_sDialNo,m_nInputDeviceId,m_nOutputDeviceId);
			RunnableNotify(this);
		}
	}
}
