/*
 * Fetches the high-score table or submits one score over HTTP on its own thread, chosen by the
 * action passed to the constructor. Action 0 downloads the whole response as text and hands it to
 * ScreenController.parseHallOfFame, or clears ScreenController's three score flags if anything
 * fails. Action 1 opens the submit URL, reads only the response code and ignores every error. The
 * static connection and input fields are shared by all instances and by closeConnection.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
* This class downloads (Threaded) the high scores from a web site,
* or submits a score to it.
***/
public final class ScoreTask extends Thread
{
	/**
	 * Action 0 fetches scores, action 1 submits one; any other value makes run do nothing.
	 */
	public ScoreTask(int action)
	{
		this.type = action;
	}	

	public final void run()
	{
		switch(type)
		{
			case 0:
				try
				{
					String scoreUrl=server() + "/wapsite/ShowScore.asp?game=TemplateNew&series=60&top=10";
					connection= (HttpConnection)Connector.open(scoreUrl);
					input = connection.openInputStream();
					connection.getType();
					// The length is -1 when the server sends none; that case is handled by the
					// unbounded read below.
					int length = (int)connection.getLength();
					int respCode = connection.getResponseCode();
					if (respCode != HttpConnection.HTTP_OK) 
					{
						throw new Exception("Cannot connect ... " + respCode);
					}
					
					//
					// Retrieve the content
					//
					String myContent = "";
					// With a known length, readFully waits for exactly that many bytes. Otherwise
					// bytes are read one at a time until end of stream. Either way each byte
					// becomes one char with no charset decoding.
					if (length > 0)
					{
						byte [] content = new byte[length];
						new DataInputStream(input).readFully(content);
						for (int i = 0; i < content.length; i++) 
						{
							myContent += (char)content[i];
						}
					} else 
					{
						int ch = 0;
						while ((ch = input.read()) != -1) 
						{
							myContent += (char)ch;
						}
					}
					
					if(myContent != null)
						ScreenController.parseHallOfFame(myContent);
				} catch (Exception err)
				{
					// Clearing all three flags returns the score screen to its not-requested state
					// after any failure, including a non-200 response.
					ScreenController.scoreRequested = false;
					ScreenController.scoreLoading = false;
					ScreenController.scoresLoaded = false;					
				} finally
				{
					try
					{
						// The shared fields are nulled after closing so that closeConnection does
						// not close them a second time.
						if (input != null)
						{
							input.close();
							input = null;
						}
						if (connection != null)
						{
							connection.close();
							connection = null;
						}
					} catch (Exception err)
						{}
				}
				break;
			case 1:
				HttpConnection submitConnection = null;
				try
				{
					// The name is escaped but the score parameter is the raw value of
					// ScreenController.selectedSlot.
					String submitUrl = server() + "/wapsite/SubmitScore.asp?game=TemplateNew&name=" + encodeParam(String.valueOf(ScreenController.playerName)) + "&score=" + ScreenController.selectedSlot + "&series=60";
					submitConnection = (HttpConnection)Connector.open(submitUrl);
					// Asking for the response code is what sends the request; the body is never
					// read.
					submitConnection.getResponseCode();
				} catch (Exception err)
				{
				} finally
				{
					try
					{
						if (submitConnection != null)
						{
							submitConnection.close();
						}
					} catch (Exception err)
						{}
				}
				break;
		}
	}
	
	/**
	* The score server's address: the system property score.server, else the game's own server.
	*/
	private static String server()
	{
		String server = System.getProperty("score.server");
		// The property overrides the built-in server, so another server can be set without a
		// rebuild.
		return server != null ? server : "http://203.0.113.10";
	}
	
	/**
	* Escapes a query parameter value so that it cannot add parameters of its own.
	*/
	private static String encodeParam(String value)
	{
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			// Characters at or above 128 pass through unchanged; every other non-alphanumeric
			// ASCII character becomes %XX. For a space (32), 32 >> 4 = 2 and 32 & 0xF = 0, giving
			// "%20".
			if (ch >= 128 || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9'))
			{
				encoded.append(ch);
			} else
			{
				encoded.append('%');
				encoded.append("0123456789ABCDEF".charAt(ch >> 4));
				encoded.append("0123456789ABCDEF".charAt(ch & 0xF));
			}
		}
		return encoded.toString();
	}
	
		static final void closeConnection()
		{
			try
			{
				input.close();
				input = null;
				connection.close();
				connection = null;
			} catch (Exception err)
				{}
		}
	
	int type = -1;
	static HttpConnection connection = null;
	static InputStream input = null;
}
