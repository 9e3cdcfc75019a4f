package com.CyriDex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

//===================================================================//
//                                                                   //
// This class helps to                                               //
//                                                                   //
// Rate App for user                                                 //
//                                                                   //
//                                                                   //
// PARAMETER :  Decide what are the counts for show rate dialog      //
// that stored in to shared preference.                              //
//                                                                   //
//===================================================================//

public class AppRater
{
	 
  private final static String APP_TITLE = "Super Job Search";// App Name
  private final static String APP_PNAME = "com.CyriDex";// Package Name

  private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days
  private final static int LAUNCHES_UNTIL_PROMPT = 5;//Min number of launches
  private final static int REMIND_UNTIL_PROMPT = 5;//Remind me later
  private final static int NO_THANKS_PROMPT = 15;
 
  public static void app_launched(Context mContext) 
  {
    // The dialog buttons open the same "apprater" file, so the keys written here are read back there.
    SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    // Only the "Rate" button sets this flag. Once it is set, launches stop being counted and no
    // prompt is ever shown again.
    if (prefs.getBoolean("dontshowagain", false)) { return ; }
    
    Editor editor = prefs.edit();
    //Get Remind process
    long launch_count = prefs.getLong("launch_count", 0) + 1; // increment launch count
    // Every launch increments this count, so it keeps growing after the first prompt and the first
    // condition below stays true on its own.
    editor.putLong("launch_count", launch_count);    
    Log.d("Launch Count", "-->"+launch_count);

    //Get Remind Me Later process
    long remind_count = prefs.getLong("remind_count", 0); 
    long nothanks_count = prefs.getLong("no_thanks", 0);
    // Both counters stay at 0 until a dialog button sets them to 1. From then on each launch adds
    // one. For example, after "Remind me later" the count goes 1, 2, 3, 4, 5, so the fourth launch
    // after that prompts again.
    if(nothanks_count >= 1)
    nothanks_count = prefs.getLong("no_thanks", 0) + 1;
    if(remind_count >= 1)
    remind_count = prefs.getLong("remind_count", 0) + 1;
    editor.putLong("remind_count", remind_count); 
    editor.putLong("no_thanks", nothanks_count);
    Log.d("Remind Count", "-->"+remind_count);
    Log.d("No Thanks Count", "-->"+nothanks_count);
    
    //Get the date of first launch
    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
    // A stored value of 0 means no first-launch time has been stored yet.
    if (date_firstLaunch == 0) {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }
   
    //Wait for at least the number of launches or the number of days used until prompting
    if (launch_count >= LAUNCHES_UNTIL_PROMPT && remind_count==0 && nothanks_count == 0 )
    {
      // This product uses int arithmetic. 24 days is 2,073,600,000 ms and still fits, but 25 days
      // overflows. With DAYS_UNTIL_PROMPT at 0 this check always passes.
      if (System.currentTimeMillis() >= date_firstLaunch + 
        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
      {
        showRateDialog(mContext, editor);
      }
    }
    else if(remind_count >= REMIND_UNTIL_PROMPT && nothanks_count == 0)
    	{
    		showRateDialog(mContext, editor);
    	}
    else if(nothanks_count == NO_THANKS_PROMPT)
    {
    		showRateDialog(mContext, editor);
    }
    
    // Commits the counters after the dialog is shown. The dialog does not block, so button clicks
    // come later and read these committed values.
    editor.commit();
  }       
 
  //Function show pop up dialog alert for get user input
  //
  //Parameter:
  //
  //Context mContext : Activity context
  //Editor editor : To store values in shared preference
  
  public static void showRateDialog(final Context mContext, final Editor editor) 
  {
    final Dialog dialog = new Dialog(mContext,R.style.NewDialogTransperant);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   
    LinearLayout ll = new LinearLayout(mContext);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(0, 0, 0, 10);
    
    ll.setOrientation(LinearLayout.VERTICAL);
    ll.setBackgroundResource(R.drawable.new_btn);
   
    TextView tv = new TextView(mContext);
    tv.setText("Rate " + APP_TITLE);
    tv.setGravity(Gravity.CENTER_HORIZONTAL);
    tv.setTextSize(20);
    tv.setTextColor(Color.WHITE);
    ll.addView(tv,lp);
   
    TextView tv1 = new TextView(mContext);
    tv1.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
    tv1.setTextColor(Color.WHITE);
    ll.addView(tv1,lp);
   
    Button b1 = new Button(mContext);
    b1.setText("Rate " + APP_TITLE);
    b1.setTextColor(Color.WHITE);
    b1.setBackgroundResource(R.drawable.new_btn);
    b1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) 
      {
        if (editor != null)
        {
          // Committed before leaving for the store so the prompt never returns, even if the app is
          // killed while the user is away.
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        dialog.dismiss();
      }
    });
    
    ll.addView(b1,lp);
   
    Button b2 = new Button(mContext);
    b2.setText("Remind me later");
    b2.setTextColor(Color.WHITE);
    b2.setBackgroundResource(R.drawable.new_btn);
    b2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  
    	SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    	long remind_count = prefs.getLong("remind_count", 0);
    	long no_count = prefs.getLong("no_thanks", 0);
        // Re-arms the reminder only if none is pending (0) or the current one has run out (5 or
        // above). Once "No, thanks" has reached its single repeat prompt at 15, this button changes
        // nothing.
        if (editor != null && (remind_count == 0 || remind_count >= REMIND_UNTIL_PROMPT) && no_count != NO_THANKS_PROMPT)
        {
          editor.putLong("remind_count", 1);
          editor.commit();
        }
        dialog.dismiss();
      }
    });
    ll.addView(b2,lp);
   
    Button b3 = new Button(mContext);
    b3.setText("No, thanks");
    b3.setTextColor(Color.WHITE);
    b3.setBackgroundResource(R.drawable.new_btn);
    b3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        	long no_count = prefs.getLong("no_thanks", 0);
        	
        	// Pressing this again at the repeat prompt (count 15) leaves the count alone, so it
        	// moves past 15 and the prompt stays off.
        	if (editor != null && no_count != NO_THANKS_PROMPT)
	        {
	          editor.putLong("no_thanks", 1);
	          editor.commit();
	        }
	        dialog.dismiss();
  	     }
    });
    ll.addView(b3,lp);
   
    // The dialog width is a fixed 300 pixels.
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
    dialog.setContentView(ll,param);        
    dialog.show();        
  }
  
}
