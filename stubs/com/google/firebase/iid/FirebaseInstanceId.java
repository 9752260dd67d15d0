// Stand-in for Firebase Instance ID, whose server can't be had here: this installation's id and its
// registration token are made here, once each.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
  private final String id = UUID.randomUUID().toString();
  private final String token = id + ":" + UUID.randomUUID();

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public String getId() {
    return id;
  }

  public String getToken() {
    return token;
  }
}
