// A plain stand-in for the Flutter embedding (io.flutter.*), which no registry serves: a method call with its
// arguments, passed as objects (the stand-in has no message codec).
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // JSONObject arguments throw here; Flutter's reads their keys.
        return arguments == null ? null : (T) ((java.util.Map<?, ?>) arguments).get(key);
    }
}
