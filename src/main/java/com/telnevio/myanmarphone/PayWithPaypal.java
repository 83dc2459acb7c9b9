/*
 * Opens a web payment page in a WebView, putting the account number and amount from the launching
 * Intent into the query string.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayWithPaypal extends Activity {
	WebView payPaylWebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_with_paypal);
		Intent i = getIntent();
		String accountNumber = i.getStringExtra("accountNumber");
		String amount = i.getStringExtra("amount");
	
		// Uri.encode escapes characters such as & or spaces, so each value stays inside its own
		// parameter.
		String url = "https://topup.example/Home/LoginAccount?account="+Uri.encode(accountNumber)+"&amt="+Uri.encode(amount);
		
		
		payPaylWebview = (WebView)findViewById(R.id.payPaylWebview);
		payPaylWebview.setWebViewClient(new myWebClient());
		payPaylWebview.getSettings().setJavaScriptEnabled(true);
		payPaylWebview.requestFocus(View.FOCUS_DOWN);

		payPaylWebview.loadUrl(url);

		
	}
	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			

		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Loading every link into this view and returning true keeps all navigation inside the
			// WebView instead of passing it to another app.
			view.loadUrl(url);
			
			return true;
		}

	}

}
