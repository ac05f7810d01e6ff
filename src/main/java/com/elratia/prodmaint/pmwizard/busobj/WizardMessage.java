package com.elratia.prodmaint.pmwizard.busobj;

import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/*
 * This class is the Business Object representation of a WizardMessage
 * received from the IBM i.  It contains all of the information required
 * to display a message to the User, as well as to write it to the 
 * log.
 */
public class WizardMessage
{
	/**
	 * Messages are looked up by short key, such as "log_string_short", under this bundle name; the
	 * placeholders must match the argument order passed in getLogString and toString.
	 */
	private static ResourceBundleHandler	rbh			= ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.busobj.WizardMessage");

	private String							msgid		= null;
	private String							msgText		= null;
	private String							msgHelp		= null;
	private String							msgType		= null;
	/**
	 * Starts empty rather than null so callers can read it before getWmp has run.
	 */
	private String              			plaintext 	= "";

	public String getPlaintext() {
		return plaintext;
	}

	public void setPlaintext(String plaintext) {
		this.plaintext = plaintext;
	}

	/*
	 * This method returns the Message Text formatted as an HTML String
	 * and builds the plain text version of it as well.
	 */
	public String getWmp(String msgid, FTPProperties props, String error_message)
	{
		String	error_color	= "\"black\"";
		String	error_begin	= "<div WIDTH=580>";
		String	error_end	= "</div>";
		int		mt			= 0;

		String	text = "";
		this.plaintext = this.msgText;

		String	line_break_char = "\n";
		// replaceAll treats its first argument as a regex, so "\n" matches each newline. An
		// existing "\r" before it is left in place.
		String	textbr			= this.msgText.replaceAll(line_break_char, "<br>");

		String	textbr2 = error_message;
		textbr2 = textbr2.replaceAll(line_break_char, "<br>");

		try		{ mt = Integer.parseInt(this.getMsgType()); }
		catch	(NumberFormatException e)
		{
			// A non-numeric or missing type returns early with the text only and no msgid. In that
			// case plaintext keeps the raw msgText, and props is left unchanged.
			return error_begin + "<font size=\"3\" color=\"black\">" + textbr + "</font><br>" + error_end + "</html>";
		}		

		switch (mt) 
		{			
			case 20:
				text 		= error_begin+ "<font size=\"3\" color=" + error_color + ">" + msgid + textbr;
				// The message id is prepended with no separator. If setMsgid turned "*NONE" into
				// an empty string, the text stands alone.
				plaintext	= msgid + this.plaintext + "\r\n";
				break;
			case 30:
			case 99:
				text		= error_begin + "<font size=\"3\" color=" + error_color + ">" + msgid + textbr;
				plaintext	= msgid + this.plaintext + "\r\n";
				props.setErrorType(2);
				break;
			case 91:
				text		= error_begin + "<font size=\"3\" color=" + error_color + ">" + msgid + textbr;
				plaintext	= msgid + this.plaintext + "\r\n";
				break;
			default:
				text		= error_begin + "<font size=\"3\" color=\"black\">" + msgid + textbr;
				plaintext	= msgid + this.plaintext + "\r\n";					
		}
		
		// An empty error_message adds nothing to plaintext and leaves the font tag closed without
		// a break.
		if (error_message.length() > 0) 
		{
			// Only add a trailing CR/LF when the second level text has none:
			if (! error_message.endsWith("\r\n"))
			{
				plaintext += error_message + "\r\n";
			}
			else
			{
				plaintext += error_message;
			}
			
			text += "<br>" + textbr2 + "</font>" + error_end + "</html>";
		} 
		else
		{
			text += "</font>" + error_end + "</html>";
		}
		
		return text;		
	}
	
	/*
	 * This method returns a JLabel contains a default icon.
	 */
	public JLabel getWmpIcon()
	{
		String	warning_icon	= "images/attention.png";
		String	info_icon		= "images/information.png";
		String	debug_icon		= "images/sign_warning.png";
		int		mt				= 0;

		JLabel	lblIcon	= new JLabel();
		
		// A non-numeric type gives a null label rather than an empty one, so callers must check
		// for null.
		try { mt = Integer.parseInt(this.getMsgType()); }
		catch (NumberFormatException e)
		{ 			
			return null;
		}				

		switch (mt)
		{
			case 20:
				lblIcon.setIcon(ImageHandling.getIconFromClasspath(debug_icon));
				lblIcon.setOpaque(false);
				break;
			case 30:
			case 99:
				lblIcon.setIcon(ImageHandling.getIconFromClasspath(warning_icon));
				lblIcon.setOpaque(false);
				break;
			case 91:
				lblIcon.setIcon(ImageHandling.getIconFromClasspath(info_icon));
				lblIcon.setOpaque(false);
				break;
			// Unknown types still get a label, just with no icon, so layout stays the same.
			default:
				lblIcon.setIcon(null);
				lblIcon.setOpaque(false);
		}

		return lblIcon;
	}

	/*
	 * This is the getter method for the Message ID attribute.
	 */
	public String getMsgid() { return msgid; }

	/*
	 * This is the setter method for the Message ID attribute.
	 */
	public void setMsgid(String msgid)
	{
		if (msgid.equals("*NONE"))
		{
			this.msgid = "";
		}
		else
		{
			this.msgid = msgid;
		}
	}

	/*
	 * This is the getter method for the Message Text attribute.
	 */
	public String getMsgText() { return msgText; }

	/*
	 * This method replaces formatting variables with their real
	 * equivalents in a given String.  &N is replaced with a new
	 * line, etc.
	 */
	private String convertFormatCharacters(String in)
	{
		if (in == null)	return in;

		String out = in;

		// The order matters: each spaced form must run before its bare form. Otherwise "&N " would
		// become "\n\n " and keep the trailing space. For example, "a&N b" becomes "a\n\nb".
		if (out.contains("&"))
		{	
			// "&N " must be checked before "&N" because it contains "&N":
			// Found a &N_ so replace with new lines:
			out = out.replaceAll("&N ", "\n\n");

			// Found an &N so replace with new lines:
			out = out.replaceAll("&N", "\n\n");

			// Found a &P_ so replace with a new line: 
			out = out.replaceAll("&P ", "\n");

			// Found a &P so replace with a new line:
			out = out.replaceAll("&P", "\n");
						
			// Found a &B_ so replace with blank spaces:
			out = out.replaceAll("&B ", "    ");

			// Found a &B so replace with blank spaces:
			out = out.replaceAll("&B", "    ");
		}

		return out;
	}

	/*
	 * This is the setter method for the Message Text attribute.
	 */
	public void setMsgText(String msgText) { this.msgText = convertFormatCharacters(msgText); }

	/*
	 * This is the getter method for the Message Help attribute.
	 */
	public String getMsgHelp() { return convertFormatCharacters(msgHelp); }

	/*
	 * This is the setter method for the Message Help attribute.
	 */
	public void setMsgHelp(String msgHelp) { this.msgHelp = msgHelp; }

	/*
	 * This is the getter method for the Message Type attribute.
	 */
	public String getMsgType() { return msgType; }

	/*
	 * This is the setter method for the Message Type attribute.
	 */
	public void setMsgType(String msgType) { this.msgType = msgType; }

	/*
	 * This method returns a String which represents the messages contents
	 * as it is written to the log.
	 */
	public String getLogString()
	{
		// With help present this produces "(id): text\n(Help Text): help"; without it, "(id):
		// text".
		if ((msgHelp == null) || msgHelp.isEmpty())	return rbh.getMsg("log_string_short", msgid, msgText);

		return rbh.getMsg("log_string_long", msgid, msgText, msgHelp);
	}

	/*
	 * This method returns a String which represents this object.
	 */
	@Override
	public String toString()
	{
		if ((msgHelp == null) || msgHelp.isEmpty())	return msgText;
		
		return rbh.getMsg("to_string", msgText, msgHelp);
	}

	// For testing purposes:
	public static void main(String[] args) throws Exception
	{
		// Create a JScrollPane and JTextPane to test HTML formatting:
	    JTextPane	 	jTextPane1	= new JTextPane();
	    JScrollPane 	scPane		= new JScrollPane(jTextPane1);
	
	    jTextPane1.setEditorKit(new HTMLEditorKit());
	    jTextPane1.setContentType("text/html");

	    jTextPane1.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);

	    String text = "";

	    // Test inserting a base-64 encoded image here:
	    text = "<html><img style='margin-right: 10px;' src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAW5JREFUeNpiZMACrjuJGACpADThDZr73lxAV8uIReN8IDZgwA5ABiQiG8SEpDkBSJ3nUNYxYObhx9AJEgPJgdQcs+JPQDEAZjNQAYNc3wYwRjYExIaJf5dSZfj+5+/8vWY8BshOP38/1eH/388f/sPAjzuX/9/yUwZjEBsE3r9////x7Rv/j4ab/gcacB6klwVqu8Hvl48ZQJgdajM71DUw9ocPHxi+f//O8PvVUzAG6QG5ggkW2n+/fGR4VBTA8PPuFbjLQBqRNf+4f53hUU0sw9+vn2BKApiQAwqbIXg0o8YCNgDTjA8woUcVyN/IzoYBDkVNBrmWxQzM3HwYBmzApRnkbBDGY8gGJmiqusAqLssAwuh+BmFkQ1jFpMEYpMf51JcLMC8k/gAG3MVMT4Yvb16iBBgIwwxBZoP0oOQFUPIEpTCQM0HxjB7aIGeDbIZpBtq+ACMzQZMnwcwEcjrW3IhmEEZ2RtYIAwABBgCZfvk5BWijyQAAAABJRU5ErkJggg==' /> <span>My message content</span></html>";
	    jTextPane1.setText(text);

	    scPane.setVisible(true);
	}
}
