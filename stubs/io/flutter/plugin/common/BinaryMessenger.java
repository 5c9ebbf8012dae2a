// A plain stand-in for the Flutter embedding (io.flutter.*), which no registry serves: one end of the pipe between
// the platform side and the Dart side. A call sent on a channel name goes to the handler the other end set on that
// name, and its reply comes back; without a handler the call answers not-implemented.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
