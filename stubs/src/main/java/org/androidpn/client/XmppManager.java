/*
 * Stand-in for the XmppManager of the Androidpn push client (the XMPP connection to a push
 * server), which no registry serves. Push is not rebuilt: connect() does nothing, so the
 * keep-alive service can run without a push server.
 */
package org.androidpn.client;

public class XmppManager {

    public void connect() {
    }
}
