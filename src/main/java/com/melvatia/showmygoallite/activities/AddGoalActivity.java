/*
 * Screen that posts a new goal's name and target to the add_goal endpoint, along with the stored
 * user id. It closes itself only when the reply has success 1, and it sets Helper.ME_HABIT_ADDED
 * before finishing. Any other reply, or a failed request, shows an alert and keeps the screen open
 * for another try. With no network an alert shows and nothing is sent. Both callbacks hide the
 * progress dialog that the request opened.
 */
package com.melvatia.showmygoallite.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.melvatia.showmygoallite.Helper;
import com.melvatia.showmygoallite.R;

import org.json.JSONObject;

public class AddGoalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goal);

        TextView name = findViewById(R.id.goal_name);
        TextView target = findViewById(R.id.goal_target);
        findViewById(R.id.save_goal).setOnClickListener(v -> {
            // Only the name is checked, so an empty target is still sent as an empty string.
            if (name.length() > 0) {
                addGoal(name.getText().toString(), target.getText().toString());
            }
        });
    }

    private void addGoal(String name, String target) {
        if (Helper.isConnected(this)) {
            Helper.showProgressDialog(this);
            AndroidNetworking.post("https://www.tracker.example/app/index.php/andapp/add_goal")
                    .addBodyParameter("user_id", Helper.getUserId(this) + "")
                    .addBodyParameter("goal_name", name)
                    .addBodyParameter("goal_target", target)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Helper.hideProgressDialog();
                            // optInt gives 0 when success is missing or is not a number, so such a
                            // reply counts as a failure.
                            if (response.optInt("success") == 1) {
                                Helper.ME_HABIT_ADDED = true;
                                finish();
                            } else {
                                Helper.showErrorAlertWithMessage("Unknown Error", AddGoalActivity.this);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Helper.hideProgressDialog();
                            Helper.showErrorAlertWithMessage(anError.getErrorDetail(), AddGoalActivity.this);
                        }
                    });
        } else {
            Helper.showInternetError(this);
        }
    }
}
