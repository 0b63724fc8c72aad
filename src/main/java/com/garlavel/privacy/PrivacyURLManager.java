/*
 * Process-wide holder of the four policy page addresses, created lazily on the first getInstance
 * call.
 */
package com.garlavel.privacy;

/**
 * Holds the addresses of the four policy pages, which the game hands in before it shows the
 * consent dialog.
 */
public class PrivacyURLManager
{
    protected static PrivacyURLManager instance = null;
    
    /**
     * Each starts as "" until setURLs runs, so a lookup before that gives an empty address.
     */
    private String userProtocol = "";
    private String privacy = "";
    private String kidsUserProtocol = "";
    private String kidsPrivacy = "";
    
    public static synchronized PrivacyURLManager getInstance()
    {
        if (instance == null)
        {
            instance = new PrivacyURLManager();
        }
        return instance;
    }
    
    /**
     * Replaces all four at once and stores the arguments as given, null included.
     */
    public void setURLs(String userProtocol, String privacy, String kidsUserProtocol, String kidsPrivacy)
    {
        this.userProtocol = userProtocol;
        this.privacy = privacy;
        this.kidsUserProtocol = kidsUserProtocol;
        this.kidsPrivacy = kidsPrivacy;
    }
    
    public String getURLByType(URLType type)
    {
        switch (type)
        {
            case USERPROTOCOL:
                return userProtocol;
            case PRIVACY:
                return privacy;
            case KIDS_USERPROTOCOL:
                return kidsUserProtocol;
            // The default branch covers KIDS_PRIVACY, the only remaining URLType. A null type
            // makes the switch throw NullPointerException.
            default:
                return kidsPrivacy;
        }
    }
}
