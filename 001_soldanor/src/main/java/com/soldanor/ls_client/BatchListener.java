package com.soldanor.ls_client;

/**
 * Hears that a message request joined the current batch.
 */
interface BatchListener {

    void onMessageBatched();
}
