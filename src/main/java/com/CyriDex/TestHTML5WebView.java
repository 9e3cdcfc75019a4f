/*
 * Hosts a web app inside a WebView-based activity, or, when no active network is reported, a "No
 * Internet Connection" screen whose Retry button rebuilds the content. reloadView builds either
 * screen; on the web path it adds a splash layout and a spinner dialog, and a WebViewClient shows
 * the dialog when a page starts and hides the dialog and splash when it finishes. Links ending in
 * ".pdf" are saved to download.pdf in the app files directory by DownloadFile and opened in
 * MuPDFActivity. prevURL is shared by the client and DownloadFile to decide whether a saved file
 * can be reused. The options menu and the back key move through the web history.
 */
package com.CyriDex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

public class TestHTML5WebView extends Activity 
{
    /**
     * Stays null while the offline screen is shown, which is why every handler checks it before
     * use.
     */
    HTML5WebView mWebView;
    Context mContext = this;
    MenuItem back;
    MenuItem home;
    MenuItem forward;
    /**
     * Spinner shown while a page loads or a PDF downloads; each web-path reloadView replaces it
     * after dismissing the previous one.
     */
    Dialog dialog;
    String webaddress = "https://webapp.example/index.php";
    /**
     * Starts empty, so the first PDF link always downloads; DownloadFile clears it on failure.
     */
    String prevURL ="";
    LinearLayout parentLayout;
    /**
     * Covers the web view until the first page finishes loading.
     */
    LinearLayout splashImageLayout;
    
    RelativeLayout relative = null;
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
         
        // Null on the offline screen, so only the web path swaps the splash image to the new
        // orientation.
        if(splashImageLayout!=null){
	        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// In portrait
	        	splashImageLayout.setBackgroundResource(R.drawable.splash_page);
			} else {
				// In Landscape
				splashImageLayout.setBackgroundResource(R.drawable.splash_landscape);
	        }	
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // The bundle is only passed on to the Retry handler; reloadView does not restore the web
        // view from it.
        reloadView(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);

        if (mWebView != null)
        {
        	mWebView.saveState(outState);
        	
        }
        

    }
    @Override
    public void onStop() 
    {
        super.onStop();

        if (mWebView != null)
        {
        	// Halts any page load in progress once the activity is no longer visible; the offline
        	// screen has no web view to stop.
        	mWebView.stopLoading();

        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (mWebView != null)
        {
        	mWebView.stopLoading();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
   {
        boolean ret = true;
        // While a custom view is showing, back closes it and the event is consumed, so
        // onBackPressed is not reached; any other key gets default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.inCustomView()) 
        {
            mWebView.hideCustomView();
        } 
        else 
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
    
    // ============================================================
    // Defining and create the Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    { 
    	getMenuInflater().inflate(R.menu.context_menu, menu);
    	
    	// Items are taken by position, so the menu resource must list back, home and forward in
    	// that order.
    	back = menu.getItem(0);
		home = menu.getItem(1);
		forward = menu.getItem(2);
		
		return super.onCreateOptionsMenu(menu);  
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.back:
            {
            	// Does nothing on the offline screen or when there is no earlier page.
            	if(mWebView!=null){
            		if(mWebView.canGoBack()){
	            		mWebView.goBack();
            		}
            	}
            }
            break;
            case R.id.home:
            {
            	if(mWebView!=null){
            		// Home reloads the start address rather than stepping back through history.
            		mWebView.loadUrl(webaddress);
            	}
            }
            break;
            case R.id.forward:
            {
            	if(mWebView!=null){
            		if(mWebView.canGoForward()){
            			mWebView.goForward();
            		}
            	}
            }
            break;
            default:
            {
            	result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }
	
   @Override
   public void onBackPressed() {
	   // Steps back through web history first; the activity is closed only when there is no
	   // earlier page or no web view.
	   if(mWebView!=null){
	   		if(mWebView.canGoBack()){
	      		mWebView.goBack();
	   		}
	   		else{
	   			super.onBackPressed();
	   		}
   		} else {   
   			super.onBackPressed();
   		}
   }
    
    
    private void reloadView(final Bundle savedInstanceState) {
    	// Removes the dialog from an earlier attempt so a Retry does not leave it on screen.
    	if(null!=dialog)
    		dialog.dismiss();
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	// Checked once per call; the offline screen does not refresh by itself, and Retry calls
    	// this method again to rebuild the whole content view.
    	if(!isNetworkAvailable()){
    		relative = new RelativeLayout(mContext);
    		TextView tv = new TextView(mContext);
    		tv.setText("No Internet Connection");
    		Button btn = new Button(mContext);
    		btn.setText("Retry");
    		// The id lets the text view be placed with RelativeLayout.ABOVE, so the message sits
    		// directly above the centred button.
    		btn.setId(R.id.backBtn);
    		btn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				reloadView(savedInstanceState);
    			}
    		});
    		
    		RelativeLayout.LayoutParams relativeLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		relative.setLayoutParams(relativeLP);
    		
    		RelativeLayout.LayoutParams btnLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		btnLP.addRule(RelativeLayout.CENTER_IN_PARENT);
    		
    		RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		tvLP.addRule(RelativeLayout.ABOVE, R.id.backBtn);
    		tvLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		
    		relative.addView(tv, tvLP);
    		relative.addView(btn, btnLP);
    		
    		setContentView(relative);
    	} else {
			
		      Log.d("android.os.Build.VERSION.SDK_INT", Build.VERSION.SDK_INT+"");
		      splashImageLayout = new LinearLayout(mContext);
		      splashImageLayout.setId(1234);
		      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		      splashImageLayout.setLayoutParams(lp);
		      int orientation = getResources().getConfiguration().orientation;
		      // Orientations other than portrait or landscape leave no background here, while
		      // onConfigurationChanged treats every non-portrait value as landscape.
		      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// In portrait
		    	  splashImageLayout.setBackgroundResource(R.drawable.splash_page);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
					// In Landscape
		    	  splashImageLayout.setBackgroundResource(R.drawable.splash_landscape);
		        }
		      
		      // The hardware acceleration flag is requested only from API 11 on.
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		    	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		    	  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		      }
		     
		        // Holds only a spinner; it is dismissed in onPageFinished and in
		        // DownloadFile.onPostExecute.
		        dialog = new Dialog(mContext, R.style.NewDialog);
		        
		        ProgressBar pb = new ProgressBar(mContext);
		        dialog.addContentView(pb, new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		      
			AppRater.app_launched(mContext);
	        mWebView = new HTML5WebView(this);
	        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	            // Returning true means the WebView never navigates on its own, so each branch
	            // chooses: download, open the saved file, load explicitly or drop. For example
	            // "newtab:" followed by a page address loads that address with the prefix removed,
	            // and URLs ending in "logout.php" are only logged, so that navigation does not
	            // happen.
	            mWebView.setWebViewClient(new WebViewClient() {
	            	   @Override   
	                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            		 Log.e("URL", url);
	            		 if(url.endsWith(".pdf")){
	            			 // Download each PDF only once in a row, then open it in the PDF viewer
	            			 if(!prevURL.equals(url)){
		            			 new DownloadFile().execute(url);
		            			 Log.e("PDF URL", url);
	            			 } else {
	            				 // Opens MuPDFActivity directly with the saved file path as data,
	            				 // without downloading again.
	            				 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getFilesDir()+"/download.pdf"),
	            						 mContext, MuPDFActivity.class));
	            			 }
	            			 // Recorded before the download finishes, so a second tap during a
	            			 // download opens whatever file is already saved.
	            			 prevURL = url;
	            		 } else if (url.endsWith("logout.php")){
	            			 Log.e("Log Out URL", url);
	            		} else if(url.startsWith("newtab:")){
	            			
	            			 Log.e("NON-PDF URL", url.substring("newtab:".length()));
	            			 view.loadUrl(url.substring("newtab:".length()));
	            		 } else {
	            			 Log.e("HTML URL", url);
	            			 view.loadUrl(url);
	            		 }
	                      return true;
	                        
	                    }

	            	@Override
	            	public void onPageStarted(WebView view, String url,
	            			Bitmap favicon) {
	            		// Also fires for loads started by loadUrl inside shouldOverrideUrlLoading,
	            		// so the spinner covers those too.
	            		dialog.show();
	            		Log.e("onPageStarted URL", url);
	            		super.onPageStarted(view, url, favicon);
	            	}

	            	@Override
	            	public void onPageFinished(WebView view, String url) {
	            		dialog.dismiss();
	            		// The first finished page reveals the web view; later pages set the same
	            		// values again.
	            		splashImageLayout.setVisibility(View.GONE);
	            		mWebView.setVisibility(View.VISIBLE);
	            		Log.e("onPageFinished URL", url);
	            		if(url.endsWith(".pdf")){
	            		}
	            		super.onPageFinished(view, url);
	            	}
	            	
					@Override
					public void onReceivedHttpAuthRequest(WebView view,
							HttpAuthHandler handler, String host, String realm) {
						
						// Credentials go only to webaddress's host; any other host gets the default handling.
						if (isHomeHost(host)) {
							handler.proceed("YOUR_USERNAME","YOUR_PASSWORD");
						} else {
							super.onReceivedHttpAuthRequest(view, handler, host, realm);
						}
					}
	                      
	             });
	             // Loading is asynchronous, so the splash added below is already attached when
	             // onPageFinished hides it.
	             mWebView.loadUrl(webaddress);   
	        
	        // The splash is a child of the web view, and the activity shows the view returned by
	        // getLayout rather than the web view itself.
	        mWebView.addView(splashImageLayout);
	        setContentView(mWebView.getLayout());
    	}

    }
    private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Any non-null active network counts, whether or not it reports being connected.
	    return activeNetworkInfo != null;
	}

    private boolean isHomeHost(String host) {
    	// Case-insensitive host match; scheme and port are not compared, and a null host gives
    	// false.
    	return Uri.parse(webaddress).getHost().equalsIgnoreCase(host);
    }
    
    
    /**
     * Fetches one PDF URL into download.pdf in the files directory, replacing any earlier file,
     * and returns the URL on success or null on any exception.
     */
    class DownloadFile extends AsyncTask<String, String, String>{

    	   @Override
    	   protected String doInBackground(String... sUrl) {
    	        try {
    	            URL url = new URL(sUrl[0]);
    	            // Replaces the process-wide default authenticator, which HttpURLConnection
    	            // asks when a server demands credentials; it answers only for the home host.
    	            Authenticator.setDefault(new Authenticator() {
                        protected PasswordAuthentication getPasswordAuthentication() {
                            if (!isHomeHost(getRequestingHost())) {
                                return null;
                            }
                            return new PasswordAuthentication(
                                  "YOUR_USERNAME", "YOUR_PASSWORD".toCharArray());
                        }
                    });
    	            // This first request only reads Content-Length and is closed; the file itself
    	            // comes from a second request through url.openStream().
    	            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
    	            urlConnection.connect();

    	            //this will be useful so that you can show a typical 0-100% progress bar
    	            int fileLength = urlConnection.getContentLength();
    	            Log.i("Length", fileLength+"");

    	            urlConnection.disconnect();

    	            // download the file
    	            try (InputStream input = new BufferedInputStream(url.openStream());
    	                    OutputStream output = new FileOutputStream(mContext.getFilesDir()+"/download.pdf")) {

    	                byte data[] = new byte[1024];
    	                long total = 0;
    	                int count;
    	                // Copies 1024-byte chunks; progress is total*100/fileLength, so 512000 of
    	                // 1024000 bytes gives "50", and total is a long so the product does not
    	                // overflow an int.
    	                while ((count = input.read(data)) != -1) {
    	                    total += count;
    	                    // publishing the progress....
    	                    publishProgress(""+(int)((total*100)/fileLength));
    	                    output.write(data, 0, count);
    	                }

    	                output.flush();
    	            }
    	            // Try-with-resources has closed both streams here, so the file is complete
    	            // before onPostExecute opens it.
    	            return sUrl[0];
    	        } catch (Exception e) {}
    	        // null tells onPostExecute that the download failed
    	        return null;

    	   }
    	    
    	    @Override
    	    protected void onPreExecute() {
    	    	dialog.show();
    	    	super.onPreExecute();
    	    	
    	    }
    	    @Override
    	    protected void onPostExecute(String pdf) {
    	       if (pdf != null) {
    	           // Same path as the reuse branch in shouldOverrideUrlLoading.
    	           Uri path = Uri.parse(mContext.getFilesDir()+"/download.pdf");
    		       Intent pdfIntent = new Intent(mContext, MuPDFActivity.class);
    		       pdfIntent.setAction(Intent.ACTION_VIEW);
    		       pdfIntent.setData(path);
    		       mContext.startActivity(pdfIntent);
    	       } else {
    	           // The download failed: the next tap on the same link downloads it again.
    	           prevURL = "";
    	       }
    		   // Dismissed whether the download succeeded or not.
    		   dialog.dismiss();
    	     
    	    }

    	}

}
