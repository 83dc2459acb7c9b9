/*
 * Activity showing a keypad for one VoIP line chosen by the LineNo extra. It appends key presses
 * to an entry field, checks a stored balance before dialing, rewrites the number into a dial
 * string and hands it to VaxPhone.m_objVaxVoIP. Static fields (dialPad, m_nLineNo, phoneNumber and
 * the per-line m_objPhoneNum) carry state that showCallView and later instances read. Entry text
 * is saved per line in onStop and restored in onCreate. onResume auto-dials a number queued in
 * ContactFunctions after a delay, and onPause finishes the activity. Hold and a transfer dialog
 * with blind transfer and line-join buttons act on the same line.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myanmarphone.bean.RecentCallBean;
import com.android.myanmarphone.helper.FunctionHelper;
import com.android.myanmarphone.helper.RecentCallDatabaseHandler;
import com.telnevio.myanmarphone.CallingScreenActivity;
import com.telnevio.myanmarphone.ContactFunctions;
import com.telnevio.myanmarphone.MyanmarPhoneApplication;
import com.telnevio.myanmarphone.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The View.OnClickListener implementation serves only the reset image. Every other view gets an
 * anonymous listener or an OnClickListnerEx.
 */
public class DialPad extends Activity implements View.OnClickListener {

    Button m_objBtn1;
    Button m_objBtn2;
    Button m_objBtn3;
    Button m_objBtn4;
    Button m_objBtn5;
    Button m_objBtn6;
    Button m_objBtn7;
    Button m_objBtn8;
    Button m_objBtn9;
    Button m_objBtn0;
    Button m_objBtn_star;
    Button m_objBtn_hash;

    Button plusimageview;
    Button m_objBtnbackspace;
    private Button m_objBtnDial;
    Button m_objBtntransfer;
    Button m_objBtnhold;
    Button m_objBtnSlidingDrawerHandle;
    public static Phone m_objPhone;

    private TextView m_objStatus;
    EditText m_objEditDialscreen;

    Button m_objBtnBlindTransfer;
    EditText m_objBlindTransferEditText;

    Button m_ConsultTransferBtn1;
    Button m_ConsultTransferBtn2;
    Button m_ConsultTransferBtn3;
    Button m_ConsultTransferBtn4;

    TextView m_objline1;
    TextView m_objline2;
    TextView m_objline3;
    TextView m_objline4;
    TextView m_objline5;

    boolean m_objContactFlag;
    ImageView resetTextDImg;
    /**
     * Set in onCreate so that the static showCallView has an activity to start the calling screen
     * from.
     */
    public static DialPad dialPad;
    public static Intent it;
    public static ProgressDialog dialog;
    /**
     * phnNumber, lineNumber and phoneNumber are filled by callSip from the entry text and the
     * current line just before dialing. showCallView reads phoneNumber together with m_nLineNo.
     */
    public static String phnNumber;
    public static int lineNumber;
    public static String phoneNumber;
    /**
     * Stays -1 until onCreate copies the LineNo extra, which defaults to 1. Every VoIP call in
     * this class passes it as the line index.
     */
    public static int m_nLineNo = -1;
    /**
     * Static, so the unsent text for each line outlives the activity, which finishes on every
     * pause. It is indexed by the LineNo extra, which must be below VaxVoIP.TOTAL_LINE_COUNT.
     */
    private static String m_objPhoneNum[] = new String[VaxVoIP.TOTAL_LINE_COUNT];


    /**
     * Delay in milliseconds before dialAfterDelay runs its balance check.
     */
    private static final int AUTO_DIAL_DELAY = 1000;
    /**
     * Time of creation or of the last dial press. A press one whole minute or more after it
     * triggers a balance refresh.
     */
    Calendar calendar1;

    /**
     * Builds the keypad for the requested line, wires every listener, shows the line status and
     * restores the entry text. nOtherLineNos is filled before the transfer listener is created
     * because that listener captures it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.keypad_tab);
        calendar1 = Calendar.getInstance();
        FunctionHelper.loadBottom(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialPad = this;
        // Only the last setVolumeControlStream call takes effect, so the volume keys adjust the
        // voice-call stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        Phone.m_objDialPad = this;

        resetTextDImg = (ImageView) (findViewById(R.id.resetTextDImg));
        m_objStatus = (TextView) findViewById(R.id.DialerStatus);
        plusimageview = (Button) (findViewById(R.id.plusimageview));
        m_objBtn1 = (Button) findViewById(R.id.button1);
        m_objBtn2 = (Button) findViewById(R.id.button2);
        m_objBtn3 = (Button) findViewById(R.id.button3);
        m_objBtn4 = (Button) findViewById(R.id.button4);
        m_objBtn5 = (Button) findViewById(R.id.button5);
        m_objBtn6 = (Button) findViewById(R.id.button6);
        m_objBtn7 = (Button) findViewById(R.id.button7);
        m_objBtn8 = (Button) findViewById(R.id.button8);
        m_objBtn9 = (Button) findViewById(R.id.button9);
        // Layout ids follow keypad positions: button10 is *, button11 is 0 and button12 is #.
        m_objBtn0 = (Button) findViewById(R.id.button11);
        m_objBtn_star = (Button) findViewById(R.id.button10);
        m_objBtn_hash = (Button) findViewById(R.id.button12);

        m_objBtnDial = (Button) findViewById(R.id.dial_btn);
        m_objBtntransfer = (Button) findViewById(R.id.transfer_btn);
        m_objBtnhold = (Button) findViewById(R.id.hold_btn);
        m_objBtnbackspace = (Button) findViewById(R.id.backspace);
        m_objEditDialscreen = (EditText)findViewById(R.id.dial_input_edit_text);
        UpdateDialBtn();
        resetTextDImg.setOnClickListener(this);
        // Each key gets an OnClickListnerEx holding its character and a raw sound id. The + key
        // reuses the star sound id.
        m_objBtn1.setOnClickListener(new OnClickListnerEx("1",R.raw.one));
        m_objBtn2.setOnClickListener(new OnClickListnerEx("2",R.raw.two));
        m_objBtn3.setOnClickListener(new OnClickListnerEx("3",R.raw.three));
        m_objBtn4.setOnClickListener(new OnClickListnerEx("4",R.raw.four));
        m_objBtn5.setOnClickListener(new OnClickListnerEx("5",R.raw.five));
        m_objBtn6.setOnClickListener(new OnClickListnerEx("6",R.raw.six));
        m_objBtn7.setOnClickListener(new OnClickListnerEx("7",R.raw.seven));
        m_objBtn8.setOnClickListener(new OnClickListnerEx("8",R.raw.eight));
        m_objBtn9.setOnClickListener(new OnClickListnerEx("9",R.raw.nine));
        m_objBtn0.setOnClickListener(new OnClickListnerEx("0",R.raw.zero));
        m_objBtn_hash.setOnClickListener(new OnClickListnerEx("#",R.raw.number));
        m_objBtn_star.setOnClickListener(new OnClickListnerEx("*",R.raw.star));
        plusimageview.setOnClickListener(new OnClickListnerEx("+",R.raw.star));

        final Intent intent = getIntent();
        // The same value picks the m_objPhoneNum slot that is restored below and saved in onStop.
        int nIntentExtraLineNo = intent.getIntExtra("LineNo", 1);
        m_nLineNo = nIntentExtraLineNo;

        m_objBtnbackspace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Removes the last character, and one character or an empty field leaves it empty,
                // so "12" becomes "1" and "1" becomes "".
                String sDialText = m_objEditDialscreen.getText().toString();
                if(sDialText.length()>1){
                    sDialText = sDialText.substring(0, sDialText.length()-1);
                    m_objEditDialscreen.setText(sDialText);
                }
                else if(sDialText.length()<=1){
                    m_objEditDialscreen.setText("");
                }
            }
        });
        // Line numbers (1-based) of all lines except the current one
        final int nOtherLineNos[] = new int[4];
        int nIndex = 0;
        // m_nLineNo is compared as a 0-based index and each other index is stored plus one. With
        // m_nLineNo 1 and five lines, the array becomes 1, 3, 4, 5. The loop fills one slot per
        // other line, so the 4-slot array needs TOTAL_LINE_COUNT of at most five.
        for (int nLineNo = 0;nLineNo < VaxVoIP.TOTAL_LINE_COUNT; nLineNo++) {
            if (m_nLineNo != nLineNo) {

                nOtherLineNos[nIndex] = nLineNo + 1;
                nIndex++;
            }
        }
        m_objBtnDial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Calendar calendar2 = Calendar.getInstance();
                long milliseconds1 = calendar1.getTime().getTime();
                long milliseconds2 = calendar2.getTime().getTime();
                long diff = milliseconds2 - milliseconds1;
                // Integer division gives whole minutes, so 119 seconds since calendar1 gives 1 and
                // 59 seconds gives 0.
                long diffMinutes = diff / (60 * 1000);

                // Both branches reset calendar1 to now, so the refresh needs a minute between
                // consecutive presses, not since the last refresh.
                if(diffMinutes>=1){
                    // Call Refresh Balance Api
                    calendar1 = Calendar.getInstance();
                    FunctionHelper.refreshBalance(DialPad.this);
                }else{
                    calendar1 = Calendar.getInstance();
                }
                // Balance gate, repeated in dialAfterDelay. A missing balance or one of 0 or less
                // shows an alert and does not dial. A balance above 0 but below 1 warns and dials
                // when OK is pressed, and 1 or more dials directly. A non-numeric value makes
                // parseFloat throw NumberFormatException.
                if(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance",null)!=null){
                    if(Float.parseFloat(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance","0"))>0){
                        if(Float.parseFloat(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance","0"))<1){
                            // Alert Box

                            showLowBalanceAlert("Warning : You account balance is low, Please go to Add Credit Tab and add money to your account.");

                        }else {
                            callSip();
                        }
                    }else{
                        FunctionHelper.showAlert(DialPad.this,"You account balance is low, Please go to Add Credit Tab and add money to your account");
                    }
                }else{
                    FunctionHelper.showAlert(DialPad.this,"You account balance is low, Please go to Add Credit Tab and add money to your account");
                }
            }
        });
        m_objBtnhold.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ProcessHold();
            }
        });
        m_objBtntransfer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Every press builds a new dialog with new listeners. The m_objline and
                // m_ConsultTransferBtn fields then point at the views of the latest dialog.
                final Dialog transferdialog = new Dialog(DialPad.this);
                transferdialog.setContentView(R.layout.transfer);

                // Set dialog title
                transferdialog.setTitle("Transfer Call");
                transferdialog.show();
                m_objline2 = (TextView) transferdialog.findViewById(R.id.line2);
                m_objline3 = (TextView) transferdialog.findViewById(R.id.line3);
                m_objline4 = (TextView) transferdialog.findViewById(R.id.line4);
                m_objline5 = (TextView) transferdialog.findViewById(R.id.line5);

                m_objBlindTransferEditText = (EditText) transferdialog.findViewById(R.id.BlindTransferEditText);
                m_objBtnBlindTransfer = (Button) transferdialog.findViewById(R.id.BlindTransferBtn);

                m_ConsultTransferBtn1 = (Button) transferdialog.findViewById(R.id.TransferBtn1);
                m_ConsultTransferBtn2 = (Button) transferdialog.findViewById(R.id.TransferBtn2);
                m_ConsultTransferBtn3 = (Button) transferdialog.findViewById(R.id.TransferBtn3);
                m_ConsultTransferBtn4 = (Button) transferdialog.findViewById(R.id.TransferBtn4);
                // Labels show the 1-based numbers of the other lines, in the order computed in
                // onCreate.
                m_objline2.setText("Line | " + nOtherLineNos[0]);
                m_objline3.setText("Line | " + nOtherLineNos[1]);
                m_objline4.setText("Line | " + nOtherLineNos[2]);
                m_objline5.setText("Line | " + nOtherLineNos[3]);

                m_objBtnBlindTransfer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // An empty target is ignored. The transfer is requested only while the
                        // current line is connected, and the dialog closes only in that case.
                        if (m_objBlindTransferEditText.length() == 0)
                            return;

                        if (VaxPhone.m_objVaxVoIP.IsLineConnected(m_nLineNo)) {
                            String sToUserName = m_objBlindTransferEditText.getText().toString();
                            VaxPhone.m_objVaxVoIP.TransferCallEx(m_nLineNo, sToUserName);

                            transferdialog.cancel();

                        }
                    }
                });
                m_ConsultTransferBtn1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0){

                        if (VaxPhone.m_objVaxVoIP.IsLineConnected(m_nLineNo)) {

                            // nOtherLineNos holds 1-based numbers, so subtract 1 for the line
                            // index. For example, entry 3 joins line index 2 with the current line.
                            VaxPhone.m_objVaxVoIP.JoinTwoLine(nOtherLineNos[0] -1, m_nLineNo);
                        }
                    }
                });

                // Buttons 2 to 4 repeat the join with the next entries of nOtherLineNos, and the
                // dialog stays open after a join.
                m_ConsultTransferBtn2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if (VaxPhone.m_objVaxVoIP.IsLineConnected(m_nLineNo))
                            VaxPhone.m_objVaxVoIP.JoinTwoLine(nOtherLineNos[1] -1, m_nLineNo);
                    }
                });

                m_ConsultTransferBtn3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0){
                        if (VaxPhone.m_objVaxVoIP.IsLineConnected(m_nLineNo))
                            VaxPhone.m_objVaxVoIP.JoinTwoLine(nOtherLineNos[2] -1, m_nLineNo);
                    }
                });

                m_ConsultTransferBtn4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0){
                        if (VaxPhone.m_objVaxVoIP.IsLineConnected(m_nLineNo))
                            VaxPhone.m_objVaxVoIP.JoinTwoLine(nOtherLineNos[3] -1, m_nLineNo);
                    }
                });

            }
        });



        // Shows the current status of the line through OnStatusPhone, which also sets the hold
        // label.
        String sLineStatus = VaxStatus.m_objVaxStatus.GetLineStatus(m_nLineNo);

        OnStatusPhone(sLineStatus);
        // A PhoneNo extra overwrites the saved text for this line. Otherwise the text that an
        // earlier onStop stored for the line is shown.
        String sPhoneNo = intent.getStringExtra("PhoneNo");
        if (sPhoneNo != null) {
            m_objPhoneNum[nIntentExtraLineNo] = sPhoneNo ;
        }
        m_objEditDialscreen.setText(m_objPhoneNum[nIntentExtraLineNo]);	

    }
    @Override
    protected void onStart() {
        // Points the shared slider, ring and tone singletons at this activity before
        // super.onStart, so their sounds and views use this screen. The three static instances
        // must already exist.
        UpdateDialBtn();
        //Initialize rings
        IncommingCallSlider.m_objCallSlider.SetActiveActivity(this, R.id.keypadParent);
        IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
        DialCallTone.m_objDialCallTone.SetActiveActivity(this);

        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so the contact number is dialed only once, after
        // AUTO_DIAL_DELAY.
        if(ContactFunctions.isDialable){
            ContactFunctions.isDialable = false;
            m_objEditDialscreen.setText(ContactFunctions.numberToCall);
            dialAfterDelay();
        }

    }
    @Override
    protected void onStop() {
        // Stores the entry text under the LineNo extra, with the same default of 1, so it matches
        // the slot that onCreate restores.
        m_objPhoneNum[getIntent().getIntExtra("LineNo", 1)] = m_objEditDialscreen.getText().toString();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause ends the activity, so it is rebuilt from its intent next time. A pause during
        // AUTO_DIAL_DELAY also stops the auto-dial through the isFinishing check in
        // dialAfterDelay.
        finish();

    }
    private void UpdateDialBtn() {

        if (VaxPhone.m_objVaxVoIP.IsLineBusy(m_nLineNo)){
        }

    }

    /**
     * Toggles the line: a busy line is disconnected, and otherwise a non-empty entry is rewritten
     * into a dial string and dialed on m_nLineNo.
     */
    public void ProcessCall() {

        if (VaxPhone.m_objVaxVoIP.IsLineBusy(m_nLineNo)) {
            VaxPhone.m_objVaxVoIP.Disconnect(m_nLineNo);
        }
        else {
            if (m_objEditDialscreen.length() == 0)
                return;
            String numberToCallForSip = null;
            // Prefixes are tested in order. "90…" and "011…" are sent unchanged, "0014412" becomes
            // "0114412", and "+4412" becomes "0114412", with every "+" replaced. "0912" becomes
            // "01195912" because only the first 0 is replaced, and anything else gets "011959" in
            // front, so "912" becomes "011959912". "001" is tested before the bare "0" case, which
            // would otherwise catch it.
            if(m_objEditDialscreen.getText().toString().startsWith("90")){
                numberToCallForSip = m_objEditDialscreen.getText().toString();
            }else if(m_objEditDialscreen.getText().toString().startsWith("011")){
                numberToCallForSip = m_objEditDialscreen.getText().toString();
            }else if(m_objEditDialscreen.getText().toString().startsWith("001")){
                numberToCallForSip = m_objEditDialscreen.getText().toString().replaceFirst("001", "011");
            }else if(m_objEditDialscreen.getText().toString().startsWith("+")){
                numberToCallForSip = m_objEditDialscreen.getText().toString().replace("+", "011");
            }else if(m_objEditDialscreen.getText().toString().startsWith("0")){
                numberToCallForSip = m_objEditDialscreen.getText().toString().replaceFirst("0", "01195");
            }else{
                numberToCallForSip = "011959"+m_objEditDialscreen.getText().toString();
            }

            VaxPhone.m_objVaxVoIP.DialCall(m_nLineNo, numberToCallForSip, -1,-1);
        }
        UpdateDialBtn();
    }

    /**
     * The label reflects whether the VoIP layer reports the line as held.
     */
    private void UpdateHoldBtn() {
        if (VaxPhone.m_objVaxVoIP.IsLineHold(m_nLineNo)){
            m_objBtnhold.setText("UnHold");
        }
        else {
            m_objBtnhold.setText("Hold");
        }
    }

    /**
     * A held line is unheld. Otherwise only a connected line is put on hold, and a line that is
     * not connected returns early without relabeling.
     */
    private void ProcessHold() {
        if (VaxPhone.m_objVaxVoIP.IsLineHold(m_nLineNo)) {
            VaxPhone.m_objVaxVoIP.UnHoldLine(m_nLineNo);
        }
        else {
            if (VaxPhone.m_objVaxVoIP.IsLineConnected(m_nLineNo) == false)
                return;

            VaxPhone.m_objVaxVoIP.HoldLine(m_nLineNo); 
        }
        UpdateHoldBtn();
    }

    /**
     * Public, so code holding this instance can push status text. It also refreshes the hold label
     * from the current line state.
     */
    public void OnStatusPhone(final String sStatusMsg) {
        m_objStatus.setText(sStatusMsg);
        UpdateDialBtn();
        UpdateHoldBtn();
    }

    public void OnStatusAccount(final String sStatusMsg) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0 to 4 open screens or the contact picker and return true. Id 4 starts
        // Sip_Account_Settings with CLEAR_TOP and an EXIT extra and returns false, as do unknown
        // ids.
        boolean retVal = true;

        switch(item.getItemId()) {
            case 0:
            {
                //this if for showing setting tab
                Intent intent = new Intent(this, Sip_Account_Settings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }break;

            case 1:
            {
                //this if for showing phone tab
                Intent intent = new Intent(this, Phone.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);			
            }break;

            case 2:
            {
                //this if for showing contacts
                Intent Contacts = new Intent(Intent.ACTION_GET_CONTENT);
                Contacts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Contacts.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                startActivityForResult(Contacts, 1);
            }break;

            case 3:
            {
                Intent intent = new Intent(this, Settings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);			
            }break;

            case 4:
            {
                //Exit
                Intent exit = new Intent(this, Sip_Account_Settings.class);
                exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                exit.putExtra("EXIT", true);
                startActivity(exit);
                retVal = false;
            }break;

            default:
            {
                retVal = false;
            }break;
        }

        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the presence of data is checked, not requestCode or resultCode. The NUMBER column
        // of the first returned row goes to showSelectedNumber, and the cursor is closed in
        // finally even if the query or the read throws.
        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                Cursor c = null;
                try {
                    c = getContentResolver().query(uri, new String[]{ 
                            ContactsContract.CommonDataKinds.Phone.NUMBER 
                    }, null, null, null);

                    if (c != null && c.moveToFirst()) {
                        String number = c.getString(0);
                        showSelectedNumber(number);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }
    public void showSelectedNumber(String number) {
        // Passes the picked number to Phone's static handler rather than to this screen's entry
        // field.
        Phone.OnContactPhoneNo(number);
    }

    @Override
    public void onClick(final View objectView){

        // The reset image is the only view that uses this listener, and it clears the entry field.
        if( objectView==resetTextDImg ){
            m_objEditDialscreen.setText("");
        }
    }
    /**
     * Runs the same balance gate as the dial button, AUTO_DIAL_DELAY ms later, on the calling
     * thread's looper.
     */
    public void dialAfterDelay(){
        final Handler m_objhandler=new Handler();
        Runnable runnable=new Runnable(){
            @Override
            public void run() {
                // A screen finished within the delay dials nothing.
                if(isFinishing())
                    return;
                if(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance",null)!=null){
                    if(Float.parseFloat(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance","0"))>0){
                        if(Float.parseFloat(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance","0"))<1){
                            // Alert Box

                            showLowBalanceAlert("Warning : You account balance is low, Please go to Add Credit Tab and add money to your account.");

                        }else {
                            callSip();
                        }
                    }else{
                        FunctionHelper.showAlert(DialPad.this,"You account balance is low, Please go to Add Credit Tab and add money to your account");
                    }
                }else{
                    FunctionHelper.showAlert(DialPad.this,"You account balance is low, Please go to Add Credit Tab and add money to your account");
                }
            }
        };m_objhandler.postDelayed(runnable, AUTO_DIAL_DELAY);
    }
    /**
     * Publishes the line and number in statics for showCallView before dialing. A recent-call row
     * is written only when the text is non-empty and the line was not busy.
     */
    public void callSip(){

        lineNumber=m_nLineNo;
        phnNumber=	m_objEditDialscreen.getText().toString();
        phoneNumber=	m_objEditDialscreen.getText().toString();
        // Busy state is read before ProcessCall because ProcessCall disconnects a busy line. A
        // true value means this press hung up, so no recent-call row is written.
        boolean bHangUp = VaxPhone.m_objVaxVoIP.IsLineBusy(m_nLineNo);

        ProcessCall();

        if(!bHangUp && phnNumber.length()>0){
            Calendar c = Calendar.getInstance();

            // Two-digit day and month and four-digit year, separated by dashes.
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = df2.format(c.getTime());

            // HOUR_OF_DAY is the 24-hour field (0 to 23) and minutes are not padded, so 9:05 PM is
            // stored as "21:5".
            int hours = c.get(Calendar.HOUR_OF_DAY);
            int minuts = c.get(Calendar.MINUTE);

            RecentCallDatabaseHandler rDB = new RecentCallDatabaseHandler(DialPad.this);
            String callType = "";
            // The row stores the raw entry text, not the rewritten dial string that ProcessCall
            // sends, with an empty call type and the time built as hour:minute.
            rDB.addContact(new RecentCallBean(1, callType,m_objEditDialscreen.getText().toString(), hours+":"+minuts, currentDate));
        }

    }

    /**
     * Static, so it can be called without an instance. It starts the calling screen from the most
     * recently created DialPad with the line and number that callSip stored, so dialPad must have
     * been set by onCreate.
     */
    public static void showCallView() {


        it=new Intent(dialPad, CallingScreenActivity.class);
        it.putExtra("linenumber",m_nLineNo);
        it.putExtra("phoneNumber", phoneNumber);
        dialPad.startActivity(it);
    }
    /**
     * Pressing the neutral OK button dials through callSip. Closing the alert any other way dials
     * nothing.
     */
    public void showLowBalanceAlert(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callSip();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Inner class, so onClick can reach the enclosing activity's entry field. m_objId holds the
     * raw sound id given at construction.
     */
    class OnClickListnerEx implements View.OnClickListener {
        String m_objNumber;
        int m_objId;

        OnClickListnerEx(String sNumber, int nId)
        {
            m_objNumber = sNumber;
            m_objId = nId;
        }

        public void onClick(View arg0) {
            // append adds the key's character at the end of the text, wherever the cursor is.
            m_objEditDialscreen.append(m_objNumber);
        }
    }

}
