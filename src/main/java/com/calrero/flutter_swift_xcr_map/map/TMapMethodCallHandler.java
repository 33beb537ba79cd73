package com.calrero.flutter_swift_xcr_map.map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 腾讯地图MethodCall处理接口类
 */
public interface TMapMethodCallHandler {
  /**
   * 获取注册得MethodIds字符串数组
   *
   * @return string array
   */
  String[] getRegisterMethodIdArray();

  /**
   * onMethodCall对应Method处理方法
   *
   * @param call 调用实例
   * @param result 返回结果
   */
  void doMethodCall(MethodCall call, MethodChannel.Result result);
}
