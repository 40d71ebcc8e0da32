/*
 * TIMESTAMP is a long; GenChatService skips rows not newer than its stored time.
 */
package com.solrinix.genesis_core.model;

public class genchat_CHATS {

    public String CODE = "";
    public String FROM = "";
    public String MSG_TEXT = "";
    public String TICKET = "";
    public long TIMESTAMP = 0;

    public genchat_CHATS() {
    }
}
