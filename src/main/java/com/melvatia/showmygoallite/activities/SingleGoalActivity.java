/*
 * Shows one goal, passed in the intent as a parcel under GOAL, as plain text of four lines (name,
 * description, progress, start date). The name also becomes the title.
 */
package com.melvatia.showmygoallite.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvatia.showmygoallite.datastructures.Goal;

public class SingleGoalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Goal goal = getIntent().getParcelableExtra("GOAL");
        setTitle(goal.getName());
        TextView details = new TextView(this);
        details.setText(goal.getName() + "\n" + goal.getDescription() + "\n" + goal.getProgressText() + "\nStarted " + goal.getStartDate());
        setContentView(details);
    }
}
