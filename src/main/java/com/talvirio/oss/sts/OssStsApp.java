/*
 * Holds only a public static, non-final Logger, created at class load.
 */
package com.talvirio.oss.sts;

import com.talvirio.logger.Logger;

public class OssStsApp  {
    public static Logger logger = Logger.getLogger("ArtOssStsComponent", "OssSts");

}
