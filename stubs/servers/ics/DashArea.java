// ICS stand-in, in-room dashboard area: the current weather, the guest's messages (read ones are
// marked in the data), the radio stations, and the room controls server (a room's switches, as
// JSON or as its own web page; a toggle flips one in the data).
package ics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import ics.IcsServer.Reply;
import ics.IcsServer.Request;

public class DashArea implements IcsServer.Area {
    @Override
    public void register(IcsServer server) {
        String ics = IcsServer.ICS;
        server.handle(ics + "IceService.asmx/GetCurrentWeather", DashArea::weather);
        server.handle(ics + "WSGuestService.asmx/GetGuestMessages", DashArea::messages);
        server.handle(ics + "IceService.asmx/GetRadioStations", r -> Reply.json(r.data.get("radioStations")));
        server.handle("/roomcontrols/", DashArea::roomControls);
    }

    /** The data's temperature, rounded to a tenth, in its scale. */
    static Reply weather(Request r) {
        JsonObject weather = r.data.getAsJsonObject("weather");
        JsonObject reply = new JsonObject();
        reply.addProperty("currentT", String.format(Locale.ROOT, "%.1f", weather.get("temperature").getAsDouble()));
        reply.addProperty("scale", weather.get("scale").getAsString());
        return Reply.json(reply);
    }

    /** The posted guest's messages, newest first; with "markRead" they are marked read. */
    static Reply messages(Request r) {
        JsonObject body = r.json();
        String guestId = CoreArea.text(body, "guestId");
        boolean markRead = "true".equals(CoreArea.text(body, "markRead"));
        JsonArray reply = new JsonArray();
        synchronized (r.data) {
            for (JsonElement element : r.data.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("guestUserId").getAsString().equals(guestId)) {
                    reply.add(message.deepCopy());
                    if (markRead) {
                        message.addProperty("read", true);
                    }
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = reply.size() - 1; i >= 0; i--) {
            newestFirst.add(reply.get(i));
        }
        return Reply.json(newestFirst);
    }

    /**
     * ?room=R lists room R's switches, as JSON with format=json, else as a web page whose links
     * toggle them; &toggle=ID flips switch ID first. An unknown room is a 404.
     */
    static Reply roomControls(Request r) {
        JsonArray controls = r.data.getAsJsonObject("roomControls").getAsJsonArray(r.query.getOrDefault("room", ""));
        if (controls == null) {
            return Reply.text(404, "text/plain", "no such room");
        }
        String toggle = r.query.get("toggle");
        StringBuilder page = new StringBuilder("<html><body><h1>Room " + r.query.get("room") + "</h1>");
        synchronized (r.data) {
            for (JsonElement element : controls) {
                JsonObject control = element.getAsJsonObject();
                if (control.get("id").getAsString().equals(toggle)) {
                    control.addProperty("on", !control.get("on").getAsBoolean());
                }
                page.append("<p><a href=\"?room=").append(r.query.get("room")).append("&toggle=").append(control.get("id").getAsString())
                        .append("\">").append(control.get("name").getAsString()).append(": ")
                        .append(control.get("on").getAsBoolean() ? "on" : "off").append("</a></p>");
            }
        }
        if ("json".equals(r.query.get("format"))) {
            return Reply.json(controls);
        }
        return Reply.text(200, "text/html", page.append("</body></html>").toString());
    }
}
