// Stand-in for the Flutter engine's StandardMessageCodec: values pass as plain Java values here.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
