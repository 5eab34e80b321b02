/*
 * Holds shared constant values: HTML templates for about pages, Bundle key strings, pane type
 * codes, messaging registration property names, and URI schemes and hosts. The nested interfaces
 * only group names, and their fields are implicitly public static final. Every value here is a
 * compile-time constant, so it is inlined into the classes that read it.
 */
package quabevio.melvovio;

public class Constants {
    private static final String splashPrefix = "file://%s/";

    public interface Services {
        /**
         * The stored text is "SERVICE_LAST_ON_CREATE", not the constant's own name, so any lookup
         * by this key must match that value.
         */
        String CRASH_KEY_LAST_ON_CREATE = "SERVICE_LAST_ON_CREATE";
    }

    public static final String ITEM_INDEX = "item-index";

    /**
     * Because this is a compile-time false, code guarded by an if on it can be dropped by the
     * compiler.
     */
    public static final boolean TRANSPARENCY_FIX = false;

    /**
     * This is the golden ratio (1+√5)/2, rounded to float precision.
     */
    public static final float GOLDEN_RATIO = 1.618034f;

    public static final double MAGIC_TABLET_SIZE = 6.0;

    /**
     * Both templates take positional %s arguments through String.format, and each embedded
     * splashPrefix adds one. This template has four, filled in order: the stylesheet directory,
     * the background directory, the logo directory, and then text inserted right after "free" in
     * the download sentence. Passing fewer than four arguments throws
     * MissingFormatArgumentException. The markup stops after opening the footer div, which leaves
     * that div, the content div, body and html unclosed.
     */
    public static final String ABOUT_GENERIC = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html>" +
            "  <head>" + "      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1;\">" +
            "      <link rel=\"stylesheet\" href=\""+splashPrefix+"aboutCSS.css\" type=\"text/css\" />" +
            "      <link href='http://fonts.googleapis.com/css?family=Bitter:400,700,400italic' rel='stylesheet' type='text/css'> </head>" +
            "  <body background=\""+splashPrefix+"background.png\">" +
            "    <div class=\"content\">" +
            "      <div class=\"header\">" +
            "         <div class=\"logo\">          <img src=\""+splashPrefix+"logo.png\" />          <h3 id=\"title\" class=\"logo-text\">Bible+&trade;</h3>        </div>" +
            "         <div class=\"header\"></div>" +
            "      </div>" +
            "      <div class=\"verse-container\">" +
            "        <p>We at Lanternbrook passionately believe that lives are changed by the love of God as we study and engage with His Word. We are committed to providing excellent Bible software and resources that enrich and encourage the study of the Bible.</p>" +
            "        <p>Bible+ app for your daily reading and Bible study. Bible+ is available across all major platforms. Download the full app for free%s. <a href=\"http://lanternbrook.example/bible-study-apps/\">The Bible Study App at Lanternbrook.</a>" +
            "        <p>The Bible+ Store has some of the world's best Bible study resources. Find the resources that are right for you in the Bible+ Store in this app or at our Web Store.</p>" +
            "        <p>Join us in the Bible+ Community on <a href=\"http://www.facebook.com/LanternbrookBible\">Facebook</a>, <a href=\"http://twitter.com/LanternbrookBible\">Twitter</a> and <a href=\"https://plus.google.com/000000000000000000000/\">Google+</a> !</p>" +
            "        <p>For help in solving any issues you can visit our <a href=\"https://lanternbrook.example/help/\">Support page</a> and/or send us an email with the problem and the information below.</p>" +
            "        <div class=\"clear\"></div>" +
            "      </div>" +
            "      <div class=\"footer\">";

    /**
     * This template has only two placeholders, the stylesheet directory and then the background
     * directory, and it shows no logo image. String.format ignores extra arguments, so a call
     * built for four arguments still fills these two with its first two. Like the generic
     * template, it ends with the footer div open.
     */
    public static final String ABOUT_LIFEWAY = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html>" +
            "  <head>" + "      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1;\">" +
            "      <link rel=\"stylesheet\" href=\""+splashPrefix+"aboutCSS.css\" type=\"text/css\" />" +
            "      <link href='http://fonts.googleapis.com/css?family=Bitter:400,700,400italic' rel='stylesheet' type='text/css'> </head>" +
            "  <body background=\""+splashPrefix+"background.png\">" +
            "    <div class=\"content\">" +
            "      <div class=\"header\">" +
            "         <div class=\"logo\">          <h3 id=\"title\" class=\"logo-text\">Bible+&trade;</h3>        </div>" +
            "         <div class=\"header\"></div>" +
            "      </div>" +
            "      <div class=\"verse-container\">" +
            "        <p>Published by Harborlight Digital Powered by Lanternbrook Bible+. </p> <p>Copyright (c) 1999, 2000, 2002,2003, 2009 by Fairhaven Bible Publishers. Fairhaven Christian Standard Bible(R) and FCSB(R) are federally registered trademarks of Fairhaven Bible Publishers.</p>" +
            " <p>The text of the Fairhaven Christian Standard Bible may be quoted in any form (written, visual, electronic, or audio) up to and inclusive of two hundred fifty (250) verses without the written permission of the publisher, provided that the verses quoted do not account for more than 20 percent of the work in which they are quoted, and provided that a complete book of the Bible is not quoted.</p>" +
            "        <p> For additional inquiries or permissions please visit <a href=\"http://www.harborlight.example/permissions\">http://www.harborlight.example/permissions</a>.</p>" +
            "        <div class=\"clear\"></div>" +
            "      </div>" +
            "      <div class=\"footer\">";

    /**
     * These are key strings for Bundle entries. The value, not the field name, is the actual key.
     * The values mix camelCase, hyphenated, snake_case and capitalised forms, so a reader and a
     * writer must share the exact text.
     */
    public interface BundleKeys {
        String VERSE_CHOOSER_STYLE = "verseChooserStyle";
        String VERSE_CHOOSER_SHADING = "verseChooserShading";

        String TITLE = "Title";
        String POPUP = "popup";
        String ARROW_DIRECTION = "arrow-direction";
        String DOCUMENT_ID = "document-id";

        String BOOK = "book";
        String CHAPTER = "chapter";
        String VERSE = "verse";
        String SCROLL_POSITION = "scroll-position";
        String READING_TEMPLATE_ID = "reading-template-id";
        String READING_DAY_NUM = "reading-day-number";

        String UID = "UID";
        String WINDOW_ID = "WindowID";
        String SOURCE_WINDOW_ID = "SourceWindowID";

        /**
         * The kill, rescan and reboot keys are all distinct strings, so setting one flag never
         * matches another flag's key.
         */
        String GENERIC_KILL = "generic-kill";
        String LIBRARY_RESCAN = "library-rescan";
        String READING_PLAN_RESCAN = "reading-plan-rescan";
        String READING_TEMPLATE_RESCAN = "reading-template-rescan";

        String GENERIC_REBOOT = "generic-reboot";
        String RE_INIT_ANNOTATIONS_REBOOT = "reinit-annotations-reboot";
        String SYNC_FORCE_MANUAL = "sync-force-manual";

        String MANAGED_DATA_INDEX = "managed_data_index";
        String RESOURCE_GUIDE_VISIBLE = "resource-guide-visible";
        String EXECUTE_HELP_COMMAND = "execute_help_command";
        String HELP_COMMAND = "help_command";
    }

    /**
     * These are integer codes stored under KEY. Known panes use 0 through 3 and -1 marks an
     * unknown type, so reading the key with a default of -1 lands a missing entry on UNKOWN.
     */
    public interface SecondPaneType {
        String KEY = "second-pane-type";
        int SEARCH = 0;
        int MY_STUFF = 1;
        int LIBRARY = 2;
        int RESOURCE_GUIDE = 3;
        int UNKOWN = -1;
    }

    /**
     * These are property names for messaging registration state. The expiry is multiplied in int
     * arithmetic: 1000*3600*24*7 = 604,800,000, which is below Integer.MAX_VALUE (2,147,483,647),
     * so it does not overflow before widening to long. A span of four weeks (2,419,200,000) would
     * overflow unless one factor were written as a long.
     */
    public interface GCM {
        String PROPERTY_REG_ID = "registration-id";
        String PROPERTY_APP_VERSION = "app-version";
        String PROPERTY_ON_SERVER_EXPIRATION_TIME = "on-server-expiration-time";
        // set expiration time to 1 week
        long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
        String SENDER_ID = "YOUR_GCM_SENDER_ID";
    }

    public interface URI {
        interface SCHEME {
            String OT = "ot";
            String MELVOVIO = "melvovio";
        }
        interface HOST {
            String DOWNLOAD_PLAN_TEMPLATE = "download-plan-template";
            String LOGIN_DOWNLOAD_PLAN_TEMPLATE = "login-download-plan-template";

            String STORE = "store";
            String MYSTUFF = "mystuff";

            String NOTIFICATIONS = "notifications";

            String BIBLE = "bible";

            String DISPLAYED_TEMPLATES = "displayedTemplates";
            String MESSAGES = "messages";
            String LOGIN = "login";
        }
    }

}
