package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;
import java.util.List;

/**
 * Stand-in for TuSDK's TuSdkResult (not served): the pictures a component gives back.
 */
public class TuSdkResult {
    public List<ImageSqlInfo> images;
    public File imageFile;
}
