// ICS stand-in, launcher and session area: the remote settings, the version check, the
// property's languages, texts, hotel and home data, the guest lookup, push-token registration,
// and the placeholder images (one solid colour each, from the data).
package ics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import ics.IcsServer.Reply;
import ics.IcsServer.Request;

public class CoreArea implements IcsServer.Area {
    @Override
    public void register(IcsServer server) {
        String ics = IcsServer.ICS;
        server.handle(IcsServer.REMOTE_SETTINGS, r -> Reply.json(r.data.get("property")));
        server.handle(ics + "IceService.asmx/CheckDeviceVersion", CoreArea::checkVersion);
        server.handle(ics + "IceService.asmx/GetLanguages", r -> Reply.json(r.data.get("languages")));
        server.handle(ics + "IceService.asmx/GetDescriptions", CoreArea::descriptions);
        server.handle(ics + "IceService.asmx/GetHotelInformation", r -> Reply.json(r.data.get("hotel")));
        server.handle(ics + "IceService.asmx/GetHomeInfo", r -> Reply.json(r.data.get("home")));
        server.handle(ics + "WSGuestService.asmx/GetGuestUser", CoreArea::guestUser);
        server.handle(ics + "WSGuestService.asmx/RegisterDevice", CoreArea::registerDevice);
        server.handle("/images/", CoreArea::image);
    }

    /** Valid when the posted version is at least the data's minimum version. */
    static Reply checkVersion(Request r) {
        JsonObject body = r.json();
        JsonObject versions = r.data.getAsJsonObject("versions");
        String[] posted = body.get("version").getAsString().split("\\.");
        String[] minimum = versions.get("minimum").getAsString().split("\\.");
        int order = 0;
        for (int i = 0; order == 0 && i < Math.max(posted.length, minimum.length); i++) {
            order = Integer.compare(i < posted.length ? Integer.parseInt(posted[i]) : 0,
                    i < minimum.length ? Integer.parseInt(minimum[i]) : 0);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("valid", order >= 0);
        if (order < 0) {
            reply.addProperty("message", versions.get("message").getAsString());
        }
        return Reply.json(reply);
    }

    /** The texts of the asked language over those of the first language. */
    static Reply descriptions(Request r) {
        JsonObject all = r.data.getAsJsonObject("descriptions");
        String first = r.data.getAsJsonArray("languages").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject texts = all.getAsJsonObject(first).deepCopy();
        JsonObject asked = all.getAsJsonObject(r.query.getOrDefault("languageId", first));
        if (asked != null) {
            for (Map.Entry<String, JsonElement> group : asked.entrySet()) {
                if (!texts.has(group.getKey())) {
                    texts.add(group.getKey(), new JsonObject());
                }
                group.getValue().getAsJsonObject().entrySet()
                        .forEach(e -> texts.getAsJsonObject(group.getKey()).add(e.getKey(), e.getValue()));
            }
        }
        return Reply.json(texts);
    }

    /**
     * The guest of the posted reservation, else the guest staying in the room of the posted SID,
     * with the count of the guest's unread messages.
     */
    static Reply guestUser(Request r) {
        JsonObject body = r.json();
        JsonObject reply = new JsonObject();
        String room = null;
        String sidId = text(body, "sid");
        if (sidId != null && r.data.getAsJsonObject("sids").has(sidId)) {
            room = r.data.getAsJsonObject("sids").get(sidId).getAsString();
            JsonObject sid = new JsonObject();
            sid.addProperty("roomNo", room);
            reply.add("sid", sid);
        }
        String reservationId = text(body, "reservationId");
        for (JsonElement element : r.data.getAsJsonArray("guests")) {
            JsonObject guest = element.getAsJsonObject();
            boolean found = reservationId != null
                    ? reservationId.equals(guest.get("reservationId").getAsString())
                    : room != null && room.equals(guest.get("roomNo").getAsString())
                    && "INHOUSE".equals(guest.get("reservationStatus").getAsString());
            if (found) {
                guest = guest.deepCopy();
                guest.addProperty("unreadMessages", unread(r.data, guest.get("guestUserId").getAsString()));
                reply.add("guest", guest);
                break;
            }
        }
        return Reply.json(reply);
    }

    /** A string field of a request; null when absent or null. */
    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int unread(JsonObject data, String guestUserId) {
        int count = 0;
        JsonArray messages = data.getAsJsonArray("messages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JsonObject message = messages.get(i).getAsJsonObject();
            if (guestUserId.equals(message.get("guestUserId").getAsString())
                    && !(message.has("read") && message.get("read").getAsBoolean())) {
                count++;
            }
        }
        return count;
    }

    /** Keeps the device's token with its guest, in the server's state "devices". */
    @SuppressWarnings("unchecked")
    static Reply registerDevice(Request r) {
        JsonObject body = r.json();
        Map<String, JsonObject> devices = (Map<String, JsonObject>) r.state.computeIfAbsent("devices", k -> new ConcurrentHashMap<>());
        devices.put(body.get("token").getAsString(), body);
        JsonObject reply = new JsonObject();
        reply.addProperty("registered", true);
        return Reply.json(reply);
    }

    /** /images/NAME.png: a 96 px square of the colour the data give NAME. */
    static Reply image(Request r) throws Exception {
        String name = r.path.substring("/images/".length()).replace(".png", "");
        JsonElement color = r.data.getAsJsonObject("images").get(name);
        if (color == null) {
            return Reply.text(404, "text/plain", "no such image");
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(color.getAsString()));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
