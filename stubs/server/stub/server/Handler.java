// Server stand-in (for the app's sport-api backend): one path's handler.
package stub.server;

import com.google.gson.JsonElement;

/** Answers one call: the returned element is the whole reply body (use Call.ok/okResult/err). */
public interface Handler {
    JsonElement handle(Call call) throws Exception;
}
