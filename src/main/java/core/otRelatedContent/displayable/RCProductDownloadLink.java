package core.otRelatedContent.displayable;

/**
 * A class that represents an app/dictionary download link.
 */
public class RCProductDownloadLink extends RCDisplayable
	{
	/** Product code of the resource represented in the link */
	protected int mProductCode=0;
	
	/**
	 * Sets the product code of the resource represented in the link 
	 * 
	 * @param productCode Product code
	 */
	public void SetProductCode(int productCode)
		{
		// The field defaults to zero until a code is set. No range check is made here.
		mProductCode = productCode;
		}
	
	/**
	 * Returns the product code of the resource represented in the link 
	 * @return Product code
	 */
	public int GetProductCode()
		{
		return mProductCode;
		}
	}
