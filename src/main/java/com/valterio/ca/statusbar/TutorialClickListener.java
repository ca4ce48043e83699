/*
 * Moves a three-page tutorial forward on each click by changing which content view is visible,
 * tracking the page in tutorial.step.
 */
package com.valterio.ca.statusbar;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ScrollView;

final class TutorialClickListener implements android.view.View.OnClickListener {
    private tutorial tutorial;

    TutorialClickListener(tutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public final void onClick(View v) {
        if (tutorial.step == 1) {
            tutorial.firstContent.setVisibility(View.GONE);
            tutorial.thirdContent.setVisibility(View.GONE);
            tutorial.secondContent.setVisibility(View.VISIBLE);
            // Scrolls back to the top so each new page starts at its beginning rather than at the
            // previous page's scroll offset.
            tutorial.scroller.fullScroll(ScrollView.FOCUS_UP);
            tutorial.step = 2;
        } else if (tutorial.step == 2){
            tutorial.firstContent.setVisibility(View.GONE);
            tutorial.thirdContent.setVisibility(View.VISIBLE);
            tutorial.secondContent.setVisibility(View.GONE);    
            tutorial.scroller.fullScroll(ScrollView.FOCUS_UP);
            tutorial.thirdContent.scrollTo(0, 0);
            tutorial.step = 3;
        } else if (tutorial.step == 3){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.tutorial);
            Editor editor = preferences.edit();
            // Storing firstboot as true is what stops main.onResume from opening the tutorial
            // again; commit writes it synchronously before the activity finishes.
            editor.putBoolean("firstboot", true);
            editor.commit();
            tutorial.finish();
        }
    }

}
