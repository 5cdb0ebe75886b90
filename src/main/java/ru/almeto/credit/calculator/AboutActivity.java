/*
 * Builds the About screen and holds a small character decoder used elsewhere. onCreate reads the
 * app name, a summary line, the body text and the installed package's version name, wraps them in
 * HTML headings and a paragraph, and shows the result in one TextView. If the package lookup
 * fails, only the stack trace is printed and the view keeps its layout text. Decode is static, so
 * other screens can call it without this activity.
 */
package ru.almeto.credit.calculator;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class AboutActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        
        TextView tView = (TextView)findViewById(R.id.tvAbout);
        
        try {
        	
        	String abCaption = getResources().getString(R.string.app_name);
        	String abVersion = getResources().getString(R.string.AboutSummary);
        	String abText = getResources().getString(R.string.AboutText);
        	
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        	String about = "<h1>" + abCaption + "</h1>" + "<h4>" + abVersion + "\t" + pInfo.versionName + 
        			"</h4><p align=\"justify\" style=\"font-size:8px\">" + abText + "</p>";
			tView.setText(Html.fromHtml(about));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        
    }
    
    /**
     * Shifts characters by position: each even index (0, 2, …) goes up by one code unit and each
     * odd index goes down by two. For example, "ab" becomes 'b' then '`'. The output always has
     * the same length as the input.
     */
    public static String Decode(String id) {
		char [] code = id.toCharArray();
		char [] decode = new char[code.length];
		
		boolean pos = false;
		
		for (int i = 0; i < code.length; i++) {
			if (pos) {
				pos = false;
				decode[i] = (char)(code[i] - 2);
			}
			else {
				pos = true;
				decode[i] = (char)(code[i] + 1);
			}
		}
		
		return new String(decode);
    }
    
    
    
}
