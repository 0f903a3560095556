// Stand-in for linphone's call parameters, handed from createCallParams to the accept call.
package org.linphone.core;

public class LinphoneCallParams {
}
