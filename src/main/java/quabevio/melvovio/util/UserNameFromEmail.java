/*
 * Looks up a user name for an email address by POSTing a form-encoded body on its own thread and
 * pulling the text between username tags out of the reply. The static UserNameFromEmail helper
 * starts the thread and joins it, so its caller blocks until the request finishes.
 */
package quabevio.melvovio.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.StackLogger;
import unnamed.RequestBodies;
import unnamed.StringHttpResponse;

public class UserNameFromEmail extends Thread {

	boolean logging = false;
	/**
	 * Stays null when there is no response, a tag is missing or the tag is empty.
	 */
	String result;
	String email;

    public UserNameFromEmail(String email) {
		this.email = email;
	}

    public String getResult() {
		return result;
	}

    @Override
	public void run() {

		String url = "https://www.bookstore.example/store/br5/app/in-app/xml/account_username";
	    String body = String.format("email=%s&token=YOUR_API_TOKEN", encode(email));

		if (logging) {
	        StackLogger.getInstance().logCallerMessage("url = " + url);
	        StackLogger.getInstance().logCallerMessage("body = " + body);
	    }

	    HttpResponse response = HttpClient.getInstance().request(url, null, null, "POST", RequestBodies.create(body));
	    if (response != null) {
	        result = getValueInTag(((StringHttpResponse) response).getBody());
	        if (logging) {
	            StackLogger.getInstance().logCallerMessage("result = " + result);
	        }
	    }
	}

	// Form-encodes the value so characters such as '&' or '+' survive in the request body
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			return value;
		}
	}

	private String getValueInTag(String str) {
		String startTagStr = String.format("<%s>", "username");
		String endTagStr = String.format("</%s>","username");

		// For "<username>bob</username>": startIndex is 0, startTag becomes 0 + 10 = 10, endTag is
		// 13, so substring(10, 13) yields "bob".
		int startIndex = str.indexOf(startTagStr);
		int endTag = str.indexOf(endTagStr);

		if (startIndex < 0 || endTag < 0) {
			return null;
		}

		int startTag = startIndex + startTagStr.length();

		// An empty element such as "<username></username>" makes the two indexes equal and returns
		// null instead of an empty string.
		if (startTag != endTag) {
			return str.substring(startTag, endTag);
		}

		return null;
	}

    /**
     * Blocks the calling thread until the worker finishes; join is what makes reading result
     * afterwards see the worker's write.
     */
    public static String UserNameFromEmail(String email) {
		UserNameFromEmail userNameFromEmail = new UserNameFromEmail(email);
		userNameFromEmail.start();

		String result = null;

		try {
			userNameFromEmail.join();
			result = userNameFromEmail.getResult();
		} catch (Throwable exception) {
			// On interruption the worker is interrupted too, the caller's interrupt flag is
			// restored, and null is returned.
			if (exception instanceof InterruptedException) {
				userNameFromEmail.interrupt();
				Thread.currentThread().interrupt();
			}
		}

		return result;
	}

}
