package core.otRelatedContent.displayable;

/**This is a "fake result" to provide a useful error message to the user.
 */
public class RCErrorMessage extends RCDisplayable
{
	public int mErrorCode;
	
	public RCErrorMessage()
	{
		super();
		this.mErrorCode = 0; //none yet
	}
	public void SetErrorCode(int errorCode) {this.mErrorCode = errorCode;}
	public int GetErrorCode() {return mErrorCode;}
}
