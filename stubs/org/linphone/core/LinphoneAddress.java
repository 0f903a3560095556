// Stand-in for linphone's SIP address: sip:user@host[:port].
package org.linphone.core;

public class LinphoneAddress {

    public enum TransportType {
        LinphoneTransportTcp
    }

    private final String userName;
    private final String domain;

    private LinphoneAddress(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    /**
     * Any text is accepted, whereas linphone's address factory throws LinphoneCoreException for an
     * invalid SIP address.
     */
    static LinphoneAddress parse(String uri) {
        String rest = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = rest.indexOf('@');
        return at < 0 ? new LinphoneAddress(rest, "") : new LinphoneAddress(rest.substring(0, at), rest.substring(at + 1));
    }

    public String getUserName() {
        return userName;
    }

    public String asStringUriOnly() {
        return "sip:" + userName + (domain.isEmpty() ? "" : "@" + domain);
    }
}
