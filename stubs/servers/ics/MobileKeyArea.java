// ICS stand-in, mobile key and pre-arrival upsell area: the upsell store's settings and its
// items (in the asked language), orders posted as ResRequest XML (checked against the items and
// kept in the server's state), and the status notes of the kept orders of the asked reservations.
// An order starts "new"; the hotel's staff (a test, here) changes its "status" in the state.
package ics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ics.IcsServer.Reply;
import ics.IcsServer.Request;

public class MobileKeyArea implements IcsServer.Area {
    /** The kept orders, in the server's state under this key. */
    public static final String ORDERS = "upsellOrders";

    @Override
    public void register(IcsServer server) {
        String guest = IcsServer.ICS + "WSGuestService.asmx/";
        server.state.put(ORDERS, new ArrayList<JsonObject>());
        server.handle(guest + "GetUpsellStoreMenus", MobileKeyArea::items);
        server.handle(guest + "GetUpsellStore", r -> Reply.json(r.data.getAsJsonObject("upsell").get("store")));
        server.handle(guest + "SaveUpsellRequest", MobileKeyArea::saveOrder);
        server.handle(guest + "GetUpsellRequestStatus", MobileKeyArea::status);
    }

    /** The items in ItemOrder, each with its texts in the asked language where it has them. */
    static Reply items(Request r) {
        String language = r.query.getOrDefault("languageId", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : r.data.getAsJsonObject("upsell").getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonObject translations = (JsonObject) item.remove("translations");
            if (translations != null && translations.has(language)) {
                translations.getAsJsonObject(language).entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
            }
            items.add(item);
        }
        items.sort((a, b) -> Integer.compare(a.get("ItemOrder").getAsInt(), b.get("ItemOrder").getAsInt()));
        JsonArray reply = new JsonArray();
        items.forEach(reply::add);
        return Reply.json(reply);
    }

    /**
     * Keeps a ResRequest whose reservation is named and whose items all exist with a quantity
     * above zero; replies true when kept, false otherwise.
     */
    @SuppressWarnings("unchecked")
    static Reply saveOrder(Request r) throws Exception {
        Document xml;
        try {
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception notXml) {
            return answer(false);
        }
        Element root = xml.getDocumentElement();
        String reservationId = text(root, "ReservationId");
        NodeList lines = root.getElementsByTagName("selectedItemData");
        if (reservationId.isEmpty() || lines.getLength() == 0) {
            return answer(false);
        }
        JsonArray orderItems = new JsonArray();
        for (int i = 0; i < lines.getLength(); i++) {
            Element line = (Element) lines.item(i);
            JsonObject item = catalogueItem(r.data, text(line, "ItemId"));
            int quantity = Integer.parseInt(text(line, "ItemQty"));
            if (item == null || quantity <= 0) {
                return answer(false);
            }
            JsonObject details = new JsonObject();
            details.addProperty("name", item.get("ItemName").getAsString());
            details.addProperty("qty", String.valueOf(quantity));
            details.addProperty("total", "$" + new BigDecimal(item.get("Price").getAsString()).multiply(BigDecimal.valueOf(quantity)).toPlainString());
            details.addProperty("description", item.get("ItemDescription").getAsString());
            details.addProperty("image", item.get("ItemImage").getAsString());
            orderItems.add(details);
        }
        List<JsonObject> orders = (List<JsonObject>) r.state.get(ORDERS);
        synchronized (orders) {
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(orders.size() + 1));
            order.addProperty("reservationId", reservationId);
            order.addProperty("room", text(root, "RoomID"));
            order.addProperty("guestName", text(root, "GuestName"));
            order.addProperty("total", text(root, "TotalPrice"));
            order.addProperty("status", "new");
            order.add("items", orderItems);
            orders.add(order);
        }
        return answer(true);
    }

    /** The notes of the kept orders of the posted (dashless) reservation ids, one an order. */
    @SuppressWarnings("unchecked")
    static Reply status(Request r) {
        List<String> asked = new ArrayList<>();
        JsonParser.parseString(r.body).getAsJsonArray().forEach(id -> asked.add(id.getAsString()));
        JsonArray notes = new JsonArray();
        List<JsonObject> orders = (List<JsonObject>) r.state.get(ORDERS);
        synchronized (orders) {
            for (JsonObject order : orders) {
                if (!asked.contains(order.get("reservationId").getAsString())) {
                    continue;
                }
                JsonObject note = new JsonObject();
                note.addProperty("id", order.get("id").getAsString());
                note.addProperty("reservationId", order.get("reservationId").getAsString());
                note.addProperty("room", order.get("room").getAsString());
                note.addProperty("status", order.get("status").getAsString());
                JsonArray metadata = new JsonArray();
                for (JsonElement item : order.getAsJsonArray("items")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("key", "ItemDetails");
                    entry.addProperty("value", item.toString());
                    metadata.add(entry);
                }
                note.add("external_metadata", metadata);
                notes.add(note);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("notes", notes);
        return Reply.json(reply);
    }

    private static JsonObject catalogueItem(JsonObject data, String itemId) {
        for (JsonElement item : data.getAsJsonObject("upsell").getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("ItemId").getAsString().equals(itemId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static Reply answer(boolean result) {
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><boolean>" + result + "</boolean>");
    }
}
