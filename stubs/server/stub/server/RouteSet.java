// Server stand-in (for the app's sport-api backend): one area's routes.
package stub.server;

/** A class named stub.server.XxxRoutes implementing this is found and registered by StubServer. */
public interface RouteSet {
    void register(StubServer server);
}
