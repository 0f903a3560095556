// Stand-in for the linphone fork's account preferences: the accounts are the core's proxy configs.
package org.linphone;

import android.text.TextUtils;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class LinphonePreference {

    private static final LinphonePreference instance = new LinphonePreference();

    public static LinphonePreference instance() {
        return instance;
    }

    public LinphoneCore getLc() {
        return LinphoneManager.getLc();
    }

    public int getAccountCount() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        return lc == null ? 0 : lc.getProxyConfigList().length;
    }

    public void deleteAccount(int n) {
        LinphoneCore lc = getLc();
        lc.removeProxyConfig(lc.getProxyConfigList()[n]);
    }

    public static class AccountBuilder {
        private final LinphoneCore lc;
        private String username;
        private String domain;
        private String password;
        private LinphoneAddress.TransportType transport;

        public AccountBuilder(LinphoneCore lc) {
            this.lc = lc;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        /** host:port */
        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            this.transport = transport;
            return this;
        }

        public void saveNewAccount() throws LinphoneCoreException {
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(domain)) {
                throw new LinphoneCoreException("Invalid identity sip:" + username + "@" + domain);
            }
            lc.addProxyConfig(new LinphoneProxyConfig(username, password, domain, transport));
        }
    }
}
