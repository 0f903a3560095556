/*
 * Defines a fixed set of call states, each pairing an int code with a display name, and maps codes
 * received elsewhere back to the shared instance through fromInt. Each instance registers itself
 * in a static list as it is built.
 */
package com.veltebex.vphone.config;

import java.util.Vector;

public class DMCallState
{
	private final int mValue;
	private final String mStringValue;
	/**
	 * Must stay declared above the constants, because static fields initialise in source order;
	 * moved below them, it would still be null when the constructor calls addElement.
	 */
	private static Vector<DMCallState> values = new Vector<DMCallState>();
	public static final DMCallState Idle = new DMCallState(0,"Idle");
	public static final DMCallState IncomingReceived = new DMCallState(1,"IncomingReceived");
	public static final DMCallState OutgoingInit = new DMCallState(2,"OutgoingInit");
	public static final DMCallState OutgoingProgress = new DMCallState(3,"OutgoingProgress");
	public static final DMCallState OutgoingRinging = new DMCallState(4,"OutgoingRinging");
	public static final DMCallState OutgoingEarlyMedia = new DMCallState(5,"OutgoingEarlyMedia");
	public static final DMCallState Connected = new DMCallState(6,"Connected");
	public static final DMCallState StreamsRunning = new DMCallState(7,"StreamsRunning");
	public static final DMCallState Pausing = new DMCallState(8,"Pausing");
	public static final DMCallState Paused = new DMCallState(9,"Paused");
	public static final DMCallState Resuming = new DMCallState(10,"Resuming");
	public static final DMCallState Refered = new DMCallState(11,"Refered");
	public static final DMCallState Error = new DMCallState(12,"Error");
	public static final DMCallState CallEnd = new DMCallState(13,"CallEnd");
	private DMCallState(int value,String stringValue){
		mValue = value;
		values.addElement(this);
		mStringValue = stringValue;
	}

	/**
	 * Returns the DMCallState with the given int value.
	 **/
	public static DMCallState fromInt(int value){
		// Scans in declaration order and returns the first match, so fromInt(6) yields Connected,
		// while a code with no state, such as 14, reaches the throw.
		for (int i = 0; i < values.size(); i++)	{
			DMCallState state = values.elementAt(i);
			if (state.value() == value)	{
				return state;
			}
		}
		throw new RuntimeException("state not found ["+value+"]");
	}

	public String	toString(){
		return mStringValue;
	}
	
	public final int value(){
		return mValue;
	}
}
