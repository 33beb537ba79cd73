// Stand-in for the Flutter engine's MessageCodec: the type platform view factories are built with.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
