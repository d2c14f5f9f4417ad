/*
 * Relays each a(message, code) call, unchanged, to d.access$8200 together with the stored
 * instance.
 */
package com.iflytek.common.a;

/**
 * 事件传递类
 *
 */
final class g implements b {

  final d a;   //构建进行事件分发

  g(d dispatcher) {
    this.a = dispatcher;
  }

  //进行事件传递工作
  @Override public final void a(String message, int code) {
    d.access$8200(a, message, code);
  }

}
