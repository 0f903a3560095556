/*
 * Groups two callback interfaces: one reports an operation's result code and error, the other
 * reports call state changes.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.exception.DMException;

public class DMModelCallBack	{
	public interface DMCallback	{
		void setResult(int code, DMException error);
	}

    public interface DMCallStateListener {
        void callState(DMCallState state, String error);
    }
}
