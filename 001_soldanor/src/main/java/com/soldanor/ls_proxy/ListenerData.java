package com.soldanor.ls_proxy;

// wrapper class storing a reference to one listener and the number
// of its fields
class ListenerData {
  private UpdateListener listener;
  /**
   * Total number of fields over all schemas added for this listener. The listener counts as active
   * while this is positive.
   */
  private int fieldsCount;

  ListenerData(UpdateListener listener) {
    this.listener = listener;
  }

  void addSchema(String[] schema) {
    fieldsCount += schema.length;
  }

  void removeSchema(String[] schema) throws RequestException {
    // Removing more fields than were added is rejected before the count changes, so it never goes
    // negative.
    if (fieldsCount < schema.length) {
      throw new RequestException(RequestException.SCHEMA_ERROR);
    }
    fieldsCount -= schema.length;
  }

  boolean isActive() {
    return fieldsCount > 0;
  }

  UpdateListener getListener() {
    return listener;
  }
}
