package quabevio.melvovio;

import java.util.Date;

public final class BuildConfig {
    public static final String APPLICATION_ID = "quabevio.melvovio";
    public static final String BUILD_TYPE = "release";
    public static final String DOWNLOAD_SERVICE_ACTION = "quabevio.melvovio.DOWNLOAD_SERVICE_ACTION";
    public static final String FLAVOR = "free";
    public static final String INSTALL_BUNDLED_PRODUCTS = "quabevio.melvovio.INSTALL_BUNDLED_PRODUCTS";
    public static final boolean IS_GABB = false;
    public static final Date buildTime;
    public static final String buildHash = "b744e8eafc";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "8.0.10.0." + BuildConfig.jenkinsNum;
    public static final String jenkinsNum = "2850";
    public static final int VERSION_CODE = 9007070;

    static {
        Date date = new Date();
        date.setTime(1779219168766l);
        buildTime = date;
    }
}
