/*
 * Shows the user's goals in a list loaded from a remote JSON endpoint, and lets the user log
 * progress, open a goal, or start adding one. onCreate builds the two click listeners and an
 * adapter that shares the fragment's own goals list, then starts the first load. onViewCreated
 * attaches that adapter and wires the empty-state button. getGoals posts the user id, rebuilds
 * goals and total_shared_count through getGoalFromJson, and toggles the empty-state views. A
 * progress entry runs from the popup to sendCheckin and then to a fresh getGoals; the archived
 * flag switches endpoint, title, menu and the empty-state add button.
 */
package com.melvatia.showmygoallite.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melvatia.showmygoallite.GoalsAdapter;
import com.melvatia.showmygoallite.Helper;
import com.melvatia.showmygoallite.R;
import com.melvatia.showmygoallite.activities.AddGoalActivity;
import com.melvatia.showmygoallite.activities.SingleGoalActivity;
import com.melvatia.showmygoallite.custom.views.AddProgressPopupWindow;
import com.melvatia.showmygoallite.datastructures.Goal;
import com.melvatia.showmygoallite.interfaces.OnAddProgressClickedListener;
import com.melvatia.showmygoallite.interfaces.OnSendProgressClickedListener;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalsFragment extends Fragment {

    // List of goals to display
    private List<Goal> goals = new ArrayList<>();

    // Adapter for the recycler view
    private GoalsAdapter adapter;

    // Listener for send progress bar clicked
    OnSendProgressClickedListener sendProgressClickedListener;

    // Listener for add progress button clicked
    OnAddProgressClickedListener addProgressClickedListener;

    // Button to add a goal if empty
    FancyButton noAddButton;

    // total shared count
    int total_shared_count = 0;

    // Views for the empty goal message
    TextView noEntry;
    View noView;

    // True in ArchivedGoalsFragment
    boolean archived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps goals, the adapter and the listeners across configuration
        // changes such as rotation, so onCreate and its initial load do not run again then.
        setRetainInstance(true);
        // The options menu, with the add and archive actions, is only offered while archived is
        // false.
        setHasOptionsMenu(!archived);

        // Call this when send is clicked
        sendProgressClickedListener = new OnSendProgressClickedListener() {
            @Override
            public void sendClicked(int position, String enteredDate, float enteredAmount, String comment, PopupWindow popupWindow) {
                // The popup reports a list position, which is resolved to the goal id here; the
                // float amount is sent in its string form, so 2.5f becomes "2.5". The popup is
                // dismissed right away, before the request has any result.
                sendCheckin(goals.get(position).getId(), enteredDate, enteredAmount + "", comment);
                popupWindow.dismiss();
            }
        };

        // Call this when on add or card clicked in recycler view
        addProgressClickedListener = new OnAddProgressClickedListener() {
            @Override
            public void addClicked(int position) {
                // Show the add progress popup
                AddProgressPopupWindow progressPopupWindow = new AddProgressPopupWindow(goals.get(position).getId(), getActivity(), sendProgressClickedListener, position);
                progressPopupWindow.show(getActivity().getWindow().getDecorView().getRootView());
            }

            @Override
            public void cardClicked(int position) {
                // Show information about this goal
                Intent intent = new Intent(getActivity(), SingleGoalActivity.class);
                // The whole Goal object goes in the GOAL extra, which requires Goal to be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("GOAL", goals.get(position));
                getActivity().startActivity(intent);
            }
        };

        // The adapter holds the same list instance that getGoals clears and refills before calling
        // notifyDataSetChanged; assigning a new list to goals would leave the adapter showing the
        // old one.
        adapter = new GoalsAdapter(getActivity(), addProgressClickedListener, archived, goals);
        getGoals();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(archived ? "Archived Goals" : "My Goals");

        // If a goal was added on the AddGoalActivity, refresh the goals
        if (Helper.ME_HABIT_ADDED) {
            getGoals();
            Helper.ME_HABIT_ADDED = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_habits, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The user clicked to add a goal
        if (itemId == R.id.show_add_habit) {
            // Adding is allowed only while the list is empty; with one or more goals,
            // Helper.showProAlert5 is shown instead of opening AddGoalActivity.
            if (goals.size() >= 1) {

                Helper.showProAlert5(getActivity());
            } else {
                Intent intent= new Intent(getActivity(), AddGoalActivity.class);
                // The count of shared goals, computed during the last load, is handed to
                // AddGoalActivity.
                intent.putExtra("total_shared_count", total_shared_count);
                startActivity(intent);
            }
            return true;
        }

        // The user clicked to view archived goals
        if (itemId == R.id.show_archived_habits) {
            // Swaps an ArchivedGoalsFragment into main_container and adds the transaction to the
            // back stack, so Back returns to this list.
            getFragmentManager().beginTransaction().replace(R.id.main_container, new ArchivedGoalsFragment(), "ArchivedGoals").addToBackStack(null).commit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the recycler view
        RecyclerView recyclerView = view.findViewById(R.id.goals_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter already exists from onCreate, so a recreated view reattaches to the retained
        // data without a new request.
        recyclerView.setAdapter(adapter);

        noEntry = view.findViewById(R.id.no_text_view);
        noView = view.findViewById(R.id.no_view);
        noAddButton = view.findViewById(R.id.add_no_view);
        noAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the same one-goal limit as the menu action, but this path starts
                // AddGoalActivity without the total_shared_count extra.
                if (goals.size() >= 1) {

                    Helper.showProAlert5(getActivity());
                } else {
                    Intent addGoalIntent = new Intent(getActivity(), AddGoalActivity.class);
                    startActivity(addGoalIntent);
                }
            }
        });

        // Set up ads
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Get the database entries for this user
    private void getGoals() {
        // With no connection, nothing is requested and the current list stays as it is.
        if (Helper.isConnected(getActivity())) {
            Helper.showProgressDialog(getActivity());
            // The endpoint depends on archived, the user id is sent as a form body parameter, and
            // the response is always taken from the network rather than a cache.
            AndroidNetworking.post("https://www.tracker.example/app/index.php/andapp/" + (archived ? "get_archived_goals" : "get_goals"))
                    .addBodyParameter("user_id", Helper.getUserId(getActivity()) + "")
                    .getResponseOnlyFromNetwork()
                    .setPriority(Priority.HIGH)
                    .setTag("GETGOALS")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is hidden first, so it closes for every delivered
                            // response, including one that later fails to parse.
                            Helper.hideProgressDialog();
                            Log.d("HELP", response.toString());
                            try {
                                // Only success == 1 replaces the data; any other value keeps the
                                // old list and shows a generic error.
                                if (response.getInt("success") == 1) {
                                    // Add each to the list
                                    goals.clear();
                                    // The reset is needed because getGoalFromJson adds to this
                                    // counter once per goal; without it, each reload would add
                                    // onto the previous total.
                                    total_shared_count = 0;
                                    JSONArray array = response.getJSONArray("goals");
                                    // If parsing throws partway through, the goals added so far
                                    // stay in the list, but the adapter is not notified and the
                                    // empty-state views are not updated.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        goals.add(getGoalFromJson(object));
                                    }
                                    adapter.notifyDataSetChanged();

                                    if (goals.size() == 0) {
                                        noEntry.setVisibility(View.VISIBLE);
                                        noView.setVisibility(View.VISIBLE);
                                        // An empty result shows the empty-state text and view; the
                                        // add button appears only outside the archive.
                                        noAddButton.setVisibility(archived ? View.GONE : View.VISIBLE);
                                    } else {
                                        noEntry.setVisibility(View.GONE);
                                        noView.setVisibility(View.GONE);
                                        noAddButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    Helper.showErrorAlertWithMessage("Unknown Error", getActivity());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Helper.hideProgressDialog();
                            // Network and HTTP failures show the library's error detail text.
                            Helper.showErrorAlertWithMessage(anError.getErrorDetail(), getActivity());
                        }
                    });
        } else {
            Helper.showInternetError(getActivity());
        }
    }

    /**
     * Builds one Goal from a JSON object whose numeric fields arrive as strings; a malformed
     * number throws NumberFormatException, which the caller does not catch, rather than
     * JSONException.
     */
    private Goal getGoalFromJson(JSONObject object) throws JSONException {
        String shared_with = object.getString("shared_with");
        // shared_with arrives bracketed, so its first and last characters are dropped: "[3, 7]"
        // becomes "3, 7". A value shorter than two characters makes substring throw.
        shared_with = shared_with.substring(1, shared_with.length() - 1);
        // Splitting "3, 7" gives "3" and " 7"; each is trimmed and kept only if it parses as an
        // int. For "[]", the split yields one empty string, which fails to parse, so the list ends
        // up empty.
        String[] shared_string_array = shared_with.split(",");
        List<String> shared_string_array_nonempty = new ArrayList<>();

        for (String s: shared_string_array) {
            // Make sure the string is integer and add to list
            try {
                Integer.parseInt(s.trim());
                shared_string_array_nonempty.add(s.trim());
            } catch (NumberFormatException e) {
            }
        }
        // This counts goals shared with at least one id, not the ids themselves: "[3, 7]" adds 1,
        // and "[]" adds nothing.
        if(shared_string_array_nonempty.size() > 0) {
            total_shared_count = total_shared_count + 1;
        }
        String goal_rem_days = object.getString("goal_rem_days");
        // Reminder days get the same bracket stripping and integer filtering as shared_with.
        goal_rem_days = goal_rem_days.substring(1, goal_rem_days.length() - 1);
        String[] goal_rem_days_array = goal_rem_days.split(",");
        List<String> goal_rem_days_nonempty = new ArrayList<>();
        for (String s: goal_rem_days_array) {
            // Make sure the string is integer and add to list
            try {
                Integer.parseInt(s.trim());
                goal_rem_days_nonempty.add(s.trim());
            } catch (NumberFormatException e) {
            }
        }

        // Numbers are read as strings and then parsed, so values such as "12" or "2.5" are
        // accepted.
        int goal_id = Integer.parseInt(object.getString("goal_id"));
        int goal_rem_state = Integer.parseInt(object.getString("goal_rem_state"));
        float goal_target = Float.parseFloat(object.getString("goal_target"));
        float current_progress = Float.parseFloat(object.getString("current_progress"));
        int goal_priority = Integer.parseInt(object.getString("goal_priority"));
        String entry_added_on_column = object.getString("entry_added_on_column");
        // Handle invalidly formatted dates
        if(entry_added_on_column == null || entry_added_on_column.contains("0000-")) {
            entry_added_on_column = "1889-10-10 00:00:00";
        }
        // The arguments follow the Goal constructor's positional order, with the two filtered
        // lists passed in place of the raw strings.
        return new Goal(goal_id, object.getString("goal_name"), object.getString("goal_desc"),
                object.getString("goal_category"), object.getString("goal_startdate"), object.getString("goal_enddate"),
                goal_target, current_progress, shared_string_array_nonempty, goal_rem_state, object.getString("goal_rem_time"),
                goal_rem_days_nonempty, goal_priority, entry_added_on_column);
    }

    // Send a check in to the database
    private void sendCheckin(int goal_id, String date, String amount, String comment) {
        if (Helper.isConnected(getActivity())) {
            Helper.showProgressDialog(getActivity());
            // Posts one check-in with the goal id, date, amount and comment, under the same
            // GETGOALS tag as the load request.
            AndroidNetworking.post("https://www.tracker.example/app/index.php/andapp/add_goal_checkin")
                    .addBodyParameter("goal_id", goal_id + "")
                    .addBodyParameter("goal_entry_date", date)
                    .addBodyParameter("goal_amount", amount)
                    .addBodyParameter("goal_comment", comment)
                    .getResponseOnlyFromNetwork()
                    .setPriority(Priority.HIGH)
                    .setTag("GETGOALS")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Helper.hideProgressDialog();
                            Log.d("HELP", response.toString());
                            try {
                                if (response.getInt("success") == 1) {
                                    // Refresh goals
                                    getGoals();

                                } else {
                                    Helper.showErrorAlertWithMessage("Unknown Error", getActivity());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Helper.hideProgressDialog();
                            Helper.showErrorAlertWithMessage(anError.getErrorDetail(), getActivity());
                        }
                    });
        } else {
            // With no connection, the entry is not sent and nothing is kept for a later retry.
            Helper.showInternetError(getActivity());
        }
    }
}
