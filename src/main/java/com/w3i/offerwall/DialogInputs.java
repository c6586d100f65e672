/*
 * Plain holder read by W3iPublisher when it builds the store dialog. The title and message start
 * null, while the button texts default to OK and Cancel, so a caller can set only the title and
 * message.
 */
package com.w3i.offerwall;

/**
 * Texts of a rate-my-app or upgrade-my-app dialog.
 */
public class DialogInputs
{
	private String title;
	private String message;
	private String positiveButtonText = "OK";
	private String negativeButtonText = "Cancel";

	public String getTitle() { return title; }
	public void setTitle( String value ) { title = value; }

	public String getMessage() { return message; }
	public void setMessage( String value ) { message = value; }

	public String getPositiveButtonText() { return positiveButtonText; }
	public void setPositiveButtonText( String value ) { positiveButtonText = value; }

	public String getNegativeButtonText() { return negativeButtonText; }
	public void setNegativeButtonText( String value ) { negativeButtonText = value; }
}
