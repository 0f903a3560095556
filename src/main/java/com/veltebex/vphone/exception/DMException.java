/*
 * Checked exception that carries an int error code alongside the usual message and cause; toString
 * prints both.
 */
package com.veltebex.vphone.exception;

public class DMException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 for the constructors that do not set it, except the Throwable-only one, which sets
	 * it to 9015.
	 */
	private int errorCode;
	public DMException() {
		super();
	}
	
	public DMException(int errorCode,String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}
	
	public DMException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public DMException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public DMException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public DMException(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public DMException(String detailMessage) {
		super(detailMessage);
	}


	public DMException(Throwable throwable) {
		super(throwable);
		this.errorCode  = 9015;
	}


	public int getErrorCode() {
		return errorCode;
	}

    @Override
    public String toString() {
       // getMessage may be null here, which prints as the text null.
       return "errorCode:"+this.errorCode+",errorMsg:"+this.getMessage();
    }

}
