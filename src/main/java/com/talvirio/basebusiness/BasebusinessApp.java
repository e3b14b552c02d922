/*
 * Holds one static Logger for this component. BaseMainActivity uses it to log errors.
 */
package com.talvirio.basebusiness;

import com.talvirio.logger.Logger;

public class BasebusinessApp{
    public static Logger logger = Logger.getLogger("basebusinessComponent", "basebusiness");
}
