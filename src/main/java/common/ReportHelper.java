package common;

import logging.Logger;

/** Marks the end of a user operation in the log (the operation itself is reported by the caller). */
public final class ReportHelper {

    private ReportHelper() {
    }

    public static void endOperation() {
        Logger.logEvent("ReportHelper", "endOperation");
    }
}
