/*
 * Shared preference file names and the key names stored in them, kept in one place.
 * ComplaintDetailActivity reads PREF_TOKEN from PREF_TILE, and
 * UseFullFunction.EditSharePreferences writes into PREF_TILE.
 */
package comm.ani.aninetwork.util;

public class Parameters {
    // Preference files: the session (cleared on logout) and the package state kept across logout.
    public static final String PREF_TILE = "aninetwork_session";
    public static final String PREF_TILE_PACKEAGE = "aninetwork_package";

    /**
     * The keys below name values inside those files; writer and reader must use the same constant.
     */
    public static final String PREF_USERID = "user_id";
    public static final String PREF_NAME = "name";
    public static final String PREF_CLIENTID = "client_id";
    public static final String PREF_Email = "email";
    public static final String PREF_MOBILE = "mobile";
    public static final String PREF_TOKEN = "token";
    public static final String PREF_ADDRESS = "address";
    public static final String PREF_OTHER_STATUS = "other_status";
    public static final String PREF_PACKAGENAME = "package_name";
    public static final String PREF_EXPIRYDATE = "expiry_date";
}
