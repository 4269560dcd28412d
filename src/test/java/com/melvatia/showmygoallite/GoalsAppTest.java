/*
 * Drives the app end to end under Robolectric against an in-memory tracker server. The server's
 * address goes into the server.url property, which the networking class puts in place of each
 * URL's scheme and host. Each request shows a progress dialog and answers on the main looper, so
 * awaitReply runs the looper until that dialog closes before anything is checked. Helpers seed
 * goals straight into the server, read list rows and read the latest alert. The tests cover load
 * errors, listing, the detail screen, adding progress, archiving, and the one-goal limit.
 */
package com.melvatia.showmygoallite;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvatia.showmygoallite.activities.AddGoalActivity;
import com.melvatia.showmygoallite.activities.MainActivity;
import com.melvatia.showmygoallite.activities.SingleGoalActivity;

import example.tracker.TrackerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalsAppTest {

    /**
     * JUnit builds one instance per test, so each test gets a fresh server and no goals carry over
     * between tests.
     */
    private final TrackerServer server = new TrackerServer();

    public GoalsAppTest() throws Exception {
        System.setProperty("server.url", server.url());
    }

    // Runs the main looper until the last request's progress dialog closes
    private static void awaitReply() throws InterruptedException {
        // Takes the latest dialog, so it must be called after the request that showed it. If that
        // dialog is already closed, the loop does not run.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of 10 ms, about five seconds, and it then returns without failing.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).runToEndOfTasks();
        }
    }

    private static ActivityController<MainActivity> startApp() throws InterruptedException {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        awaitReply();
        return app;
    }

    private static View row(MainActivity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.goals_recycler_view)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void addGoal(String target) {
        // Seeds a goal for user 0, the id a fresh install reads, named after its target: "5" gives
        // "Goal 5".
        server.answer("add_goal", "user_id=0&goal_name=Goal " + target + "&goal_target=" + target);
    }

    @Test
    public void loadErrorsShowAlerts() throws Exception {
        // The trailing ? turns the app's own path into a query string. The server then sees only
        // /unknown_endpoint, matches no endpoint and replies success 0.
        System.setProperty("server.url", server.url() + "/unknown_endpoint?");
        startApp();
        assertEquals("Unknown Error", alert());
        // Port 1 on loopback refuses the connection, so the request fails and the exception's text
        // reaches the alert.
        System.setProperty("server.url", "http://127.0.0.1:1");
        startApp();
        assertTrue(alert().contains("Connection refused"));
        // With no active network, isConnected fails before any request is sent.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startApp();
        assertEquals("Please check your internet connection.", alert());
    }

    @Test
    public void myGoalsListsTheGoalsShowsOneAndArchivesAReachedOne() throws Exception {
        // Both goals start at progress 0. Goal 5 reaches its target after a single entry of 5.
        addGoal("5");
        addGoal("20");
        MainActivity activity = startApp().get();
        assertEquals("Goal 5  0.0 / 5.0", text(row(activity, 0), R.id.goal_name));
        assertEquals("Goal 20  0.0 / 20.0", text(row(activity, 1), R.id.goal_name));
        row(activity, 1).performClick();
        SingleGoalActivity goal = Robolectric.buildActivity(SingleGoalActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) shadowOf(goal).getContentView()).getText().toString().startsWith("Goal 20\n\n0.0 / 20.0"));

        row(activity, 0).findViewById(R.id.add_progress).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.progress_amount)).setText("5");
        popup.findViewById(R.id.progress_send).performClick();
        assertFalse(popup.isShown());
        awaitReply();
        awaitReply();
        // After 5.0 of 5.0 the server counts the first goal as reached, so the active list now
        // starts with Goal 20.
        assertEquals("Goal 20  0.0 / 20.0", text(row(activity, 0), R.id.goal_name));
        shadowOf(activity).clickMenuItem(R.id.show_archived_habits);
        shadowOf(getMainLooper()).idle();
        awaitReply();
        assertEquals("Archived Goals", activity.getSupportActionBar().getTitle());
        assertEquals("Goal 5  5.0 / 5.0", text(row(activity, 0), R.id.goal_name));
        // findViewById returns the first row's button, which archived rows hide.
        assertFalse(activity.findViewById(R.id.add_progress).isShown());
    }

    // Also the README's start: it prints what My Goals shows
    @Test
    public void aNewUserAddsAGoalAndNoMore() throws Exception {
        // A new user has no goals, so the empty view with its add prompt is what shows.
        ActivityController<MainActivity> app = startApp();
        View screen = app.get().findViewById(R.id.main_container);
        assertTrue(screen.findViewById(R.id.add_no_view).isShown());
        System.out.println(app.get().getSupportActionBar().getTitle() + "\n" + text(screen, R.id.no_text_view));

        screen.findViewById(R.id.add_no_view).performClick();
        AddGoalActivity add = Robolectric.buildActivity(AddGoalActivity.class, shadowOf(app.get()).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.goal_name)).setText("Read 20 books");
        ((TextView) add.findViewById(R.id.goal_target)).setText("20");
        add.findViewById(R.id.save_goal).performClick();
        awaitReply();
        assertTrue(add.isFinishing());
        // Pausing and resuming lets the list reload, as the flag set by AddGoalActivity asks.
        app.pause().resume();
        awaitReply();
        assertEquals("Read 20 books  0.0 / 20.0", text(row(app.get(), 0), R.id.goal_name));
        // With one active goal, adding is refused: an alert shows and no activity starts.
        shadowOf(app.get()).clickMenuItem(R.id.show_add_habit);
        assertEquals("This Lite version holds one goal.", alert());
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        // 20 of 20 reaches the target, so the server moves the only goal out of the active list
        // and a new goal may be added again.
        server.answer("add_goal_checkin", "goal_id=1&goal_amount=20");
        // Set by hand, since no goal was added through the app here, to force the reload on
        // resume.
        Helper.ME_HABIT_ADDED = true;
        app.pause().resume();
        awaitReply();
        shadowOf(app.get()).clickMenuItem(R.id.show_add_habit);
        assertEquals(0, shadowOf(app.get()).getNextStartedActivity().getIntExtra("total_shared_count", -1));
    }
}
