package com.elratia.common.core.reporting;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.SystemNameUtil;

import org.apache.log4j.Logger;

/**
 * <p>Base class for implementing report definitions.</p>
 */
public abstract class AbstractReportDefinition {

    private final static Logger logger = Logger.getLogger(AbstractReportDefinition.class);

    /**
     * This method should be implemented to generate the report.
     */
    public abstract void run();

    /**
     * Instances of this method will return a writer that they want used.
     *
     * @return a report writer instance to use
     */
    public abstract AbstractReportWriter getWriter();

    /**
     * Returns an empty string, not null, both when bid is null and when the lookup fails.
     */
    public String getSystemName(BasicIdentifier bid) {
        if (bid != null) {
            try {
                return SystemNameUtil.getSystemName(bid);
            } catch (Exception e) {
                // The failure is logged only at debug level and is not passed on to the caller.
                logger.debug("Error retrieving system name.", e);
                return "";
            }
        }

        return "";
    }

}
