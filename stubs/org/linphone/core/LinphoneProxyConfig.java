// Stand-in for linphone's proxy config: one SIP account the core registers (the transport is not modelled).
package org.linphone.core;

public class LinphoneProxyConfig {
    private final String userName;
    private final String password;
    private final String domain;

    public LinphoneProxyConfig(String userName, String password, String domain, LinphoneAddress.TransportType transport) {
        this.userName = userName;
        this.password = password;
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
