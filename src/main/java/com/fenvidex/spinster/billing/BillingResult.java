package com.fenvidex.spinster.billing;

/**
 * The store's answer to a billing request: a response code (0 is success) and a message.
 */
public class BillingResult
{
	static final int OK = 0;
	static final int ITEM_UNAVAILABLE = 4;
	static final int ITEM_NOT_OWNED = 8;
	static final int USER_CANCELLED = -1005;

	final int response;
	final String message;

	BillingResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public int getResponse()
	{
		return response;
	}

	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return message + " (response " + response + ")";
	}
}
