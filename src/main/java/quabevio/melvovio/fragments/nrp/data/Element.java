/*
 * Wraps one catalog item built from one of five sources: a plan, a plan with a parent tag, a
 * daily-reading template, a template record or a tag. Each constructor takes the title and id, and
 * all but the tag one take product_id from the JSON source. When the id is positive they prebuild
 * image URLs through ServiceUrls.getPlanImageUrl with a size code. iType comes from
 * ElementRoot.createType and decides which URL getImageURL() returns. getImageURL(int) instead
 * picks by an explicit IMAGE_TYPE constant.
 */
package quabevio.melvovio.fragments.nrp.data;

import unnamed.DailyReadingTemplates;
import unnamed.JsonObjectWrapper;
import unnamed.ObjectArray;
import unnamed.ServiceUrls;
import unnamed.TagEntry;
import unnamed.TemplateRecord;
import unnamed.TextSourceWrapper;

public class Element {
	private final long id;
	private final String title;
	/**
	 * These stay empty strings unless the DailyReadingTemplates constructor fills them, so their
	 * getters do not return null for other sources.
	 */
	private String description = "";
	private String author = "";
	private String publisher = "";
	private String copyright = "";
	/**
	 * A URL field stays null when the id is not positive, or when the constructor in use builds no
	 * URL of that size.
	 */
	private String grid_url;
	private String list_url;
	private String carousel_url;
	private String hero_url;
	private String portrat_url;
	private final long productId;
	private long parentTag;
	private final int type;
	/**
	 * Set through createType only by the plan and tag constructors. The two template constructors
	 * leave it 0, which getImageURL() treats like grid.
	 */
	private int iType;
	private int count;

	/**
	 * These values equal ElementRoot's TYPE_ constants, so a createType result maps directly. For
	 * example, TYPE_CAROUSEL (0x01000) selects the carousel URL, and TYPE_TEMPLATELIST (0x01002)
	 * selects the grid URL.
	 */
	final static public int IMAGE_TYPE_CAROUSEL = 0x01000;
	final static public int IMAGE_TYPE_LIST = 0x01001;
	final static public int IMAGE_TYPE_GRID = 0x01002;
	final static public int IMAGE_TYPE_HERO = 0x01003;
	final static public int IMAGE_TYPE_PORTRAIT = 0x01004;


	public Element(TextSourceWrapper plan, int type) {
		this.type = type;
		this.iType = ElementRoot.createType(type);

		title = plan.getString("title");
		this.id = plan.getId();

		JsonObjectWrapper productIdJson = (JsonObjectWrapper) plan.source;
		// A null source gives productId 0 and skips the JSON lookup.
		productId = productIdJson == null ? 0 : productIdJson.GetLong("product_id");

		// The first argument to getPlanImageUrl is the size code: 2 for grid, 1 for carousel, 3
		// for list and 4 for portrait. A non-positive id skips them all.
		if (id > 0) {
			grid_url = ServiceUrls.getPlanImageUrl(2, id);
			carousel_url = ServiceUrls.getPlanImageUrl(1, id);
			list_url = ServiceUrls.getPlanImageUrl(3, id);
			portrat_url = getUrlPortrait(id);
		}
	}

	private String getUrlPortrait(long id) {
		final int ImageSize_PORTRAIT = 4;
		return ServiceUrls.getPlanImageUrl(ImageSize_PORTRAIT, id);
	}

	/**
	 * Same as the two-argument constructor, except that parentTag is stored only when the id is
	 * positive; otherwise it stays 0.
	 */
	public Element(TextSourceWrapper plan, int type, long parentTag) {
		this.type = type;
		this.iType = ElementRoot.createType(type);

		title = plan.getString("title");
		this.id = plan.getId();

		JsonObjectWrapper productIdJson = (JsonObjectWrapper) plan.source;
		productId = productIdJson == null ? 0 : productIdJson.GetLong("product_id");

		if (id > 0) {
			grid_url = ServiceUrls.getPlanImageUrl(2, id);
			carousel_url = ServiceUrls.getPlanImageUrl(1, id);
			list_url = ServiceUrls.getPlanImageUrl(3, id);
			this.parentTag = parentTag;
			portrat_url = getUrlPortrait(id);
		}
	}

	/**
	 * Unlike the plan constructors, this one fills description, author and publisher and also
	 * builds a hero URL with size code 0. type is 0 and iType is never set.
	 */
	public Element(DailyReadingTemplates template) {
		title = template.getString("title");
		description = template.getString("description");
		author = template.getString("author");
		publisher = template.getString("publisher");
		copyright = "";
		this.id = template.getId();

		JsonObjectWrapper productIdJson = (JsonObjectWrapper) template.source;
		productId = productIdJson == null ? 0 : productIdJson.GetLong("product_id");

		type = 0;

		if (id > 0) {
			grid_url = ServiceUrls.getPlanImageUrl(2, id);
			list_url = ServiceUrls.getPlanImageUrl(3, id);
			hero_url = ServiceUrls.getPlanImageUrl(0, id);
			carousel_url = ServiceUrls.getPlanImageUrl(1, id);
			portrat_url = getUrlPortrait(id);
		}
	}

	/**
	 * Builds grid, list, hero and portrait URLs but no carousel URL, so
	 * getImageURL(IMAGE_TYPE_CAROUSEL) returns null for this source.
	 */
	public Element(TemplateRecord template) {
		title = template.getString("title");
		this.id = template.getId();

		JsonObjectWrapper productIdJson = (JsonObjectWrapper) template.source;
		productId = productIdJson == null ? 0 : productIdJson.GetLong("product_id");

		type = 0;

		if (id > 0) {
			grid_url = ServiceUrls.getPlanImageUrl(2, id);
			list_url = ServiceUrls.getPlanImageUrl(3, id);
			hero_url = ServiceUrls.getPlanImageUrl(0, id);
			portrat_url = getUrlPortrait(id);
		}
	}

	/**
	 * A category: a tag row of the daily-reading feed and the number of its templates.
	 */
	public Element(TagEntry tag, int type) {
		this.type = type;
		this.iType = ElementRoot.createType(type);
		title = tag.getString("title");
		this.id = tag.GetTagId();
		productId = 0;
		ObjectArray items = tag.getTemplateItems();
		// A null template list counts as zero. No image URLs are built for a tag, so both
		// getImageURL methods return null for one.
		count = items == null ? 0 : items.length;
	}

	public int getCount() {
		return count;
	}

	public String getAuthor() {
		return author;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	/**
	 * Falls back to grid_url for any iType other than carousel or list. For example, iType 0x01002
	 * from createType(1) returns grid_url.
	 */
	public String getImageURL() {
		String url = grid_url;
		switch (iType) {
			case IMAGE_TYPE_CAROUSEL:
				url = carousel_url;
				break;
			case IMAGE_TYPE_LIST:
				url = list_url;
				break;
			case IMAGE_TYPE_GRID:
			default:
				break;
		}
		return url;
	}

	/**
	 * image url size is ImageSize_PORTRAIT
	 *
	 * @return image url
	 */
	public String getImageURLPortrat() {
		return portrat_url;
	}

	public long getParentTag() {
		return parentTag;
	}

	public long getProductId() {
		return productId;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getiType() {
		return iType;
	}

	/**
	 * Unlike getImageURL(), an unrecognized type returns null here rather than the grid URL.
	 */
	public String getImageURL(int type) {
		String url = null;
		switch (type) {
			case IMAGE_TYPE_CAROUSEL:
				url = carousel_url;
				break;
			case IMAGE_TYPE_LIST:
				url = list_url;
				break;
			case IMAGE_TYPE_GRID:
				url = grid_url;
				break;
			case IMAGE_TYPE_HERO:
				url = hero_url;
				break;
			case IMAGE_TYPE_PORTRAIT:
				url = portrat_url;
				break;
		}

		return url;
	}
}
