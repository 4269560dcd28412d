// Stand-in for the tracker back end: its four endpoints on a free local port, data in memory.
package example.tracker;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TrackerServer {

    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final List<JSONObject> goals = new ArrayList<>();

    public TrackerServer() throws Exception {
        server.createContext("/", exchange -> {
            byte[] reply = answer(exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // The reply to a form posted to an endpoint
    public synchronized String answer(String endpoint, String form) {
        try {
            String today = LocalDate.now().toString();
            JSONObject fields = new JSONObject("{goal_desc:'',goal_category:'',goal_enddate:'',current_progress:'0',shared_with:'[]',"
                    + "goal_rem_state:'0',goal_rem_time:'',goal_rem_days:'[]',goal_priority:'0'}")
                    .put("goal_id", goals.size() + 1 + "").put("goal_startdate", today).put("entry_added_on_column", today + " 00:00:00");
            for (String field : form.split("&")) {
                String[] pair = URLDecoder.decode(field, UTF_8).split("=", 2);
                fields.put(pair[0], pair[1]);
            }
            if (endpoint.endsWith("goals")) {
                JSONArray list = new JSONArray();
                for (JSONObject goal : goals) {
                    // A goal whose progress has reached its target is archived
                    boolean archived = goal.getDouble("current_progress") >= goal.getDouble("goal_target");
                    if (goal.get("user_id").equals(fields.get("user_id")) && archived == endpoint.endsWith("archived_goals")) {
                        list.put(goal);
                    }
                }
                return new JSONObject().put("success", 1).put("goals", list).toString();
            }
            if (endpoint.endsWith("add_goal") && !fields.getString("goal_name").isEmpty() && !Double.isNaN(fields.getDouble("goal_target"))) {
                goals.add(fields);
                return "{\"success\":1}";
            }
            if (endpoint.endsWith("add_goal_checkin")) {
                JSONObject goal = goals.get(fields.getInt("goal_id") - 1);
                goal.put("current_progress", goal.getDouble("current_progress") + fields.getDouble("goal_amount") + "");
                return "{\"success\":1}";
            }
        } catch (Exception e) {
            // A missing or wrong field, or an unknown goal
        }
        return "{\"success\":0}";
    }
}
