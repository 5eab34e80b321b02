package core.otFoundation.util;

import core.otFoundation.device.otDevice;
import core.otFoundation.network.otHTTPURL;

/**
 * The addresses of the app's web service pages (store feed, device management, DRM interaction,
 * new sync account, external sync services) and the standard parameters each request carries.
 * Stand-in for the server: the service is not part of this project, so the addresses point at a
 * placeholder domain.
 */
public class otMelvoVioUrlManager
{
	private static final String Domain = "service.example";

	private static boolean mUseSecureUrl = true;

	public static void SetUseSecureUrl(boolean secure)
	{
		mUseSecureUrl = secure;
	}

	private static otString Page(String path)
	{
		return new otString((mUseSecureUrl ? "https://" : "http://") + Domain + path);
	}

	public static otString GetServerAtomStoreBaseAsString() { return Page("/store/atom/"); }

	public static otString GetServerDeviceManagementPageAsString() { return Page("/account/devices"); }

	public static otString GetServerDRMInteractionPageAsString() { return Page("/drm/interaction"); }

	public static otString GetServerSyncNewAccountUrlAsString() { return Page("/account/new"); }

	public static otString GetServerExternalSyncServicesUrlAsString() { return Page("/account/sync"); }

	/** Adds the device id and platform as query parameters. */
	public static void AppendStandardURLParameters(otString url)
	{
		otDevice device = otDevice.Instance();
		url.Append(url.IndexOf(0, '?') >= 0 ? "&" : "?");
		url.Append("device_id=" + device.GetDeviceId() + "&platform=" + device.GetPlatformId());
	}

	public static void AppendStandardURLParameters(otHTTPURL url)
	{
		otDevice device = otDevice.Instance();
		url.SetParameter(new otString(device.GetDeviceId()), "device_id\0".toCharArray());
		url.SetParameter(new otString(device.GetPlatformId()), "platform\0".toCharArray());
	}
}
