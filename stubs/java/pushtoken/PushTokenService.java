// Stand-in for the push messaging service's token API (not served here): it hands out one
// token per installation, kept in the app's preferences, on a background thread, as the real
// service does once the device is registered. Nothing is sent to any push server.
package pushtoken;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.function.Consumer;

public class PushTokenService {
    public static void getToken(Context context, Consumer<String> onToken) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            SharedPreferences prefs = app.getSharedPreferences("push_token", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
            }
            onToken.accept(token);
        }, "push-token").start();
    }
}
