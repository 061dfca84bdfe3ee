package org.lasque.tusdk.core.utils.sqllite;

/**
 * Stand-in for TuSDK's ImageSqlInfo (not served): one picked picture.
 */
public class ImageSqlInfo {
    public String path;
}
