// A plain stand-in for the Flutter embedding (io.flutter.*), which no registry serves: holds the route the Dart
// page starts on.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private String initialRoute = "/";

    public void setInitialRoute(String initialRoute) {
        // Only stored here; Flutter's sends it to the Dart side.
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }
}
