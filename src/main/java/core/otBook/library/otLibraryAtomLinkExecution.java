package core.otBook.library;

import android.os.Handler;
import android.os.Looper;

import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.atom.otAtomEntryPool;
import core.otFoundation.atom.otAtomFeed;
import core.otFoundation.atom.otAtomLink;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMelvoVioUrlManager;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

import quabevio.melvovio.QuabeVioApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadManager2;

/**
 * The old store's browser: loads the store's Atom pages (off the main thread) and follows their
 * entries and links: pages open in the listener, purchase and web links go to the listener,
 * download links are fetched into the app's files folder with progress reports. Each page shown is
 * kept in a history for GoBack. Every listener call is made on the main thread.
 */
public class otLibraryAtomLinkExecution extends otObject
{
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** URLs of the pages shown, the current one last. */
	private final List<String> mHistory = new ArrayList<String>();
	private String mCommandURL;
	/** The page that answered "log in first", asked again by ButtonSelected(1). */
	private String mPendingURL;
	private otLibraryAtomLinkExecutionListener mPendingListener;
	private volatile boolean mCancelDownloads;

	public static char[] ClassName() { return "otLibraryAtomLinkExecution\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	/** The page ExecuteCommand loads next. */
	public void CreateCommandToGetInitialCatalogPageFromURL(otString url)
	{
		mCommandURL = url == null ? null : url.toString();
	}

	/** The store's first catalog page (Browse). */
	public void CreateCommandToGetInitialCatalogPage()
	{
		mCommandURL = StoreCommandURL("GetInitialCatalogPage");
	}

	/** The store's bundle feed (Featured on Nook). */
	public void CreateCommandToGetBundleFeed()
	{
		mCommandURL = StoreCommandURL("GetBundleFeed");
	}

	/** The store's featured products category (Featured). */
	public void CreateCommandToGetFeaturedProductsCategory()
	{
		mCommandURL = StoreCommandURL("GetFeaturedProductsCategory");
	}

	/** The updates available for the books in the library (Updates). */
	public void CreateCommandToGetLibraryUpdatePage()
	{
		mCommandURL = StoreCommandURL("GetLibraryUpdatePage");
	}

	/** The store's search page (StoreSearch); PerformSearch runs the search itself. */
	public void CreateCommandToGetSearchFeed()
	{
		mCommandURL = StoreCommandURL("GetSearchFeed");
	}

	/** The purchased items for these product ids, joined by commas (Purchased). */
	public void CreateCommandToGetPurchasedItemsFromProductIds(otString productIds)
	{
		String ids = productIds == null ? "" : productIds.toString();
		try
		{
			ids = URLEncoder.encode(ids, "UTF-8");
		}
		catch (Exception e)
		{
		}
		mCommandURL = StoreCommandURL("GetPurchasedItems") + "&productids=" + ids;
	}

	private static String StoreCommandURL(String command)
	{
		return otMelvoVioUrlManager.GetServerAtomStoreBaseAsString().toString() + "?command=" + command;
	}

	public void ExecuteCommand(otLibraryAtomLinkExecutionListener listener)
	{
		if (mCommandURL != null)
			LoadPage(mCommandURL, listener);
	}

	/** Searches the store for the text (a trailing NUL is dropped) and shows the result page. */
	public void PerformSearch(char[] searchText, otLibraryAtomLinkExecutionListener listener)
	{
		String text = new otString(searchText).toString();
		String url = StoreCommandURL("Search") + "&searchstring=";
		try
		{
			url += URLEncoder.encode(text, "UTF-8");
		}
		catch (Exception e)
		{
			url += text;
		}
		LoadPage(url, listener);
	}

	/** Stops the file downloads under way; the current file is left unfinished. */
	public void CancelDownloadingFiles()
	{
		mCancelDownloads = true;
	}

	/** Cover thumbnails are loaded by the entries themselves; this command has none under way. */
	public void CancelDownloadingCoverImages()
	{
	}

	/**
	 * Opens an entry: its first download link asks to download its documents, its first other link
	 * is followed; an entry with no link shows its own content.
	 */
	public void FollowEntry(otAtomEntry entry, otAtomFeed fromFeed, otLibraryAtomLinkExecutionListener listener)
	{
		otArray<otAtomLink> links = entry.GetLinks();
		for (int i = 0; i < links.Length(); i++)
		{
			if (links.GetAt(i).GetRelationship() == otAtomEntryPool.RELATIONSHIP_DOWNLOAD)
			{
				listener.AskToDownloadDocumentsFromEntry(entry);
				return;
			}
		}
		if (links.Length() == 0)
		{
			listener.DisplayAtomEntryContent(entry, fromFeed);
			if (entry.GetContent() != null)
				listener.DisplayEntryHTMLContent(new otString(entry.GetContent()));
			return;
		}
		FollowLink(links.GetAt(0), entry, fromFeed, listener);
	}

	/**
	 * Follows a link by its relationship: a page link opens a new page (an HTML page shows as the
	 * entry's content), a purchase link the platform's purchase, a download link its file, a web
	 * link the browser.
	 */
	public void FollowLink(otAtomLink link, otAtomEntry entry, otAtomFeed fromFeed, otLibraryAtomLinkExecutionListener listener)
	{
		switch (link.GetRelationship())
		{
			case otAtomEntryPool.RELATIONSHIP_PURCHASE:
				listener.OpenPlatformSpecificLink(link, entry, fromFeed);
				break;
			case otAtomEntryPool.RELATIONSHIP_DOWNLOAD:
				DownloadFilesFromLinks(link, entry, listener);
				break;
			case otAtomEntryPool.RELATIONSHIP_WEB:
				listener.OpenLinkInWebBrowser(link, true);
				break;
			default:
				if (link.GetType() == otAtomEntryPool.LINK_TYPE_HTML && entry != null)
				{
					listener.DisplayAtomEntryContent(entry, fromFeed);
					LoadHTML(link.GetFullURL().toString(), listener);
				}
				else if (link.GetType() == otAtomEntryPool.LINK_TYPE_ATOM)
					listener.ExecuteLinkInNewPage(link, fromFeed);
				else
					listener.OpenLinkInWebBrowser(link, false);
				break;
		}
	}

	/** Loads the page of the link and shows it. */
	public void ExecuteLink(otAtomLink link, otAtomFeed fromFeed, otLibraryAtomLinkExecutionListener listener)
	{
		LoadPage(link.GetFullURL().toString(), listener);
	}

	/** Shows the page before the current one, or leaves the screen from the first page. */
	public void GoBack(final otLibraryAtomLinkExecutionListener listener)
	{
		if (!mHistory.isEmpty())
			mHistory.remove(mHistory.size() - 1);
		if (mHistory.isEmpty())
		{
			listener.CloseScreen();
			return;
		}
		String url = mHistory.remove(mHistory.size() - 1);
		LoadPage(url, listener);
	}

	/** The answer to a login prompt: 1 asks again for the page that wanted the account. */
	public void ButtonSelected(int button)
	{
		if (button == 1 && mPendingURL != null && mPendingListener != null)
		{
			String url = mPendingURL;
			mPendingURL = null;
			LoadPage(url, mPendingListener);
		}
	}

	/** Downloads the file of one link. */
	public void DownloadFilesFromLinks(otAtomLink link, otAtomEntry entry, otLibraryAtomLinkExecutionListener listener)
	{
		List<otAtomLink> links = new ArrayList<otAtomLink>();
		links.add(link);
		Download(links, entry, listener);
	}

	/** Downloads every file the entry links to, showing the download screen. */
	public void StartDownloadOfDocumentsFromEntry(otAtomEntry entry, otLibraryAtomLinkExecutionListener listener)
	{
		List<otAtomLink> links = new ArrayList<otAtomLink>();
		otArray<otAtomLink> all = entry.GetLinks();
		for (int i = 0; i < all.Length(); i++)
			if (all.GetAt(i).GetRelationship() == otAtomEntryPool.RELATIONSHIP_DOWNLOAD)
				links.add(all.GetAt(i));
		listener.OpenDownloadScreen(this);
		Download(links, entry, listener);
	}

	/** Downloads a purchased product's files through the library's download manager. */
	public void DownloadFilesFromProductId(int productId, otLibraryAtomLinkExecutionListener listener)
	{
		listener.OpenDownloadScreen(this);
		DownloadManager2.getInstance().downloadProduct(productId, true);
	}

	private void LoadPage(final String url, final otLibraryAtomLinkExecutionListener listener)
	{
		mHistory.add(url);
		otAtomFeed cached = otAtomEntryPool.Instance().GetFeedForURL(url);
		if (cached != null)
		{
			listener.OpenAtomFeed(cached);
			return;
		}
		listener.StartActivityIndicator();
		new Thread(new Runnable()
		{
			public void run()
			{
				HttpURLConnection connection = null;
				otAtomFeed feed = null;
				int status = -1;
				String error = null;
				try
				{
					connection = (HttpURLConnection) new URL(url).openConnection();
					status = connection.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK)
					{
						InputStream in = connection.getInputStream();
						try
						{
							feed = otAtomEntryPool.Instance().ParseFeed(in);
						}
						finally
						{
							in.close();
						}
						otAtomEntryPool.Instance().AddFeedForURL(url, feed);
					}
				}
				catch (Exception e)
				{
					error = e.getMessage();
				}
				finally
				{
					if (connection != null)
						connection.disconnect();
				}
				final otAtomFeed result = feed;
				final int code = status;
				final String message = error != null ? error : "HTTP " + status;
				mMainHandler.post(new Runnable()
				{
					public void run()
					{
						listener.EndActivityIndicator();
						if (result != null)
							listener.OpenAtomFeed(result);
						else if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
						{
							mHistory.remove(url);
							mPendingURL = url;
							mPendingListener = listener;
							listener.PromptForOTLogin();
						}
						else
						{
							mHistory.remove(url);
							listener.ShowErrorMessage(code, (message + "\0").toCharArray());
						}
					}
				});
			}
		}).start();
	}

	private void LoadHTML(final String url, final otLibraryAtomLinkExecutionListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				String text = null;
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try
					{
						InputStream in = connection.getInputStream();
						java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0)
							bytes.write(buffer, 0, n);
						in.close();
						text = bytes.toString("UTF-8");
					}
					finally
					{
						connection.disconnect();
					}
				}
				catch (Exception e)
				{
					text = null;
				}
				final String html = text;
				mMainHandler.post(new Runnable()
				{
					public void run()
					{
						if (html != null)
							listener.DisplayEntryHTMLContent(new otString(html));
						else
							listener.ShowErrorMessage(-1, ("Can't load " + url + "\0").toCharArray());
					}
				});
			}
		}).start();
	}

	/** Fetches the links' files one after another into the app's files folder. */
	private void Download(final List<otAtomLink> links, final otAtomEntry entry, final otLibraryAtomLinkExecutionListener listener)
	{
		mCancelDownloads = false;
		final otString title = entry != null ? new otString(entry.GetTitle()) : new otString("");
		new Thread(new Runnable()
		{
			public void run()
			{
				File folder = QuabeVioApplication.getInstance().getFilesDir();
				for (int i = 0; i < links.size() && !mCancelDownloads; i++)
				{
					final int fileNum = i + 1;
					String url = links.get(i).GetFullURL().toString();
					String name = url.substring(url.lastIndexOf('/') + 1);
					int query = name.indexOf('?');
					if (query >= 0)
						name = name.substring(0, query);
					if (name.length() == 0)
						name = "download" + fileNum;
					final File file = new File(folder, name);
					try
					{
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						try
						{
							final int total = connection.getContentLength();
							InputStream in = connection.getInputStream();
							OutputStream out = new FileOutputStream(file);
							byte[] buffer = new byte[16384];
							int read = 0;
							int n;
							Progress(listener, title, 0, total, fileNum, links.size());
							while (!mCancelDownloads && (n = in.read(buffer)) > 0)
							{
								out.write(buffer, 0, n);
								read += n;
								Progress(listener, title, read, total, fileNum, links.size());
							}
							out.close();
							in.close();
						}
						finally
						{
							connection.disconnect();
						}
						if (!mCancelDownloads)
						{
							mMainHandler.post(new Runnable()
							{
								public void run()
								{
									listener.DownloadFinished(title, fileNum, links.size(), new otURL(file.getAbsolutePath()));
								}
							});
						}
					}
					catch (final Exception e)
					{
						mMainHandler.post(new Runnable()
						{
							public void run()
							{
								listener.ShowErrorMessage(-1, (String.valueOf(e.getMessage()) + "\0").toCharArray());
							}
						});
						return;
					}
				}
			}
		}).start();
	}

	private void Progress(final otLibraryAtomLinkExecutionListener listener, final otString title, final int read,
			final int total, final int fileNum, final int totalFiles)
	{
		mMainHandler.post(new Runnable()
		{
			public void run()
			{
				listener.DownloadProgress(title, read, total, fileNum, totalFiles);
			}
		});
	}
}
