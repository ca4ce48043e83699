/*
 * Full-screen tutorial screen. It shows the tutorial layout with two blinking arrows and keeps the
 * three content views and the scroller for the OK button's TutorialClickListener. It broadcasts
 * the layout action on every resume.
 */
package com.valterio.ca.statusbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

public class tutorial extends Activity {
	private ImageView arrowTop;
	private ImageView arrowBottom;
	private Button okButton;
	View firstContent;
	View secondContent;
	View thirdContent;
	ScrollView scroller;
	
	int step = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   // requestWindowFeature must run before setContentView, or the platform throws.
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		   this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		   
		setContentView(R.layout.tutorial);
		arrowTop = (ImageView) findViewById(R.id.arrow);
		arrowBottom = (ImageView)findViewById(R.id.arrow2);
		firstContent = findViewById(R.id.content1);
		secondContent = findViewById(R.id.content2);
		thirdContent = findViewById(R.id.content3);
		scroller = (ScrollView) findViewById(R.id.scroller);
		
		// Starts at step 1; TutorialClickListener advances it.
		step = 1;
		
		// Implement the button
		okButton = (Button)findViewById(R.id.ok);
		
		// Implement the animation
		Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
		// One Animation instance drives both arrows, so they blink together.
		arrowTop.startAnimation(blink);
		arrowBottom.startAnimation(blink);
		
		okButton.setOnClickListener(new TutorialClickListener(this));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, including the first, so the service's receiver gets the layout
		// action each time this screen comes to the front.
		sendBroadcast(new Intent("com.valterio.ca.statusbar.layout"));
	}
}
