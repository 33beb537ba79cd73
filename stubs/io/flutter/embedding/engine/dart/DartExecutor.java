// Stand-in for the Flutter engine's DartExecutor. It plays the Dart side too: Dart's calls on a
// channel reach the registered handler and their replies are kept; Android's calls to Dart are
// recorded in order.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Call> callsFromAndroid = Collections.synchronizedList(new ArrayList<>());
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        entrypoint = dartEntrypoint;
    }

    /** The entry point this engine runs, or null before it runs one. */
    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        callsFromAndroid.add(new Call(channel, new MethodCall(method, arguments)));
    }

    /**
     * Dart side: a method call on a channel; with no handler on it, the reply is not implemented. A
     * handler that throws answers an error, code "error" with the exception's message, as Flutter's.
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** Dart side: the calls Android made to Dart, in order. */
    public List<Call> getCallsFromAndroid() {
        return callsFromAndroid;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    /** A call Android made to Dart. */
    public static class Call {
        public final String channel;
        public final MethodCall call;

        Call(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @Override
        public String toString() {
            return channel + " " + call.method + " " + call.arguments;
        }
    }

    /** Dart's view of a reply: empty until Android answers. */
    public static class Reply implements MethodChannel.Result {
        public volatile boolean answered;
        public volatile Object result;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile boolean notImplemented;

        @Override
        public void success(Object result) {
            this.result = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }

        @Override
        public String toString() {
            if (!answered) return "no reply";
            if (notImplemented) return "not implemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
            return "success " + result;
        }
    }
}
