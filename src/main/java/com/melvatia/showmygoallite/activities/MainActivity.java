/*
 * Hosts the goals list. On a first start it adds a GoalsFragment to main_container; on re-creation
 * the savedInstanceState check keeps the restored fragment from getting a second copy.
 */
package com.melvatia.showmygoallite.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvatia.showmygoallite.R;
import com.melvatia.showmygoallite.fragments.GoalsFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new GoalsFragment()).commit();
        }
    }
}
