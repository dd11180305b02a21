/*
 * Declares the status callbacks that ad listeners share, each keyed by a tag and an id string. The
 * variants differ only in payload: none, a data object, a message, or a message plus a JSON
 * object.
 */
package app.listener;

import org.json.JSONObject;

/**
 * 基本就是提供 onReady Failed 之类的方法，所有的广告都可以实现这个接口
 */
public interface AdEventListener {

  void notifyStatus(com.ironsource.sdk.data.d_2.e_2 tag, String id);

  void notifyStatusWithData(com.ironsource.sdk.data.d_2.e_2 tag, String id, com.ironsource.sdk.data.a_2 data);


  void notifyStatusWithMessage(
          com.ironsource.sdk.data.d_2.e_2 tag, String id, String message);

  void notifyStatusWithJson(
          com.ironsource.sdk.data.d_2.e_2 tag, String id, String message, JSONObject jsonData);

  void notifyFailed(com.ironsource.sdk.data.d_2.e_2 tag, String id);

  void notifyReady(com.ironsource.sdk.data.d_2.e_2 tag, String id);
}
