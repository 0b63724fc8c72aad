package com.garlavel.privacy;

/**
 * The four pages that the consent dialog links to.
 */
public enum URLType
{
    USERPROTOCOL, PRIVACY, KIDS_USERPROTOCOL, KIDS_PRIVACY
}
