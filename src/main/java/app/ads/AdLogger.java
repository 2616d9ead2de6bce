/*
 * Writes tagged Android log lines prefixed with the calling file, line number and method, but only
 * while the static enabled flag is true. The wrapper methods pass a fixed level and, except
 * logErrorWithTag, the shared tag field into logWithLevel, which builds the message and hands it
 * to printLog; messages longer than 4000 characters are instead written as consecutive pieces.
 */
package app.ads;

import android.util.Log;

public class AdLogger {
    public static String tag = "applog";
    public static boolean enabled = false;

    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error; any other level logs nothing.
     * This method does not check enabled.
     */
    public static void printLog(int level, String tag, String msg) {
        switch (level) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
        }
    }

    public static void logWithLevel(int level, String tag, Object info) {
        if (enabled) {
            String fileName;
            String methodName;
            int lineNumber;
            String infoStr;
            // Index 4 is taken as the frame of the code that called one of the wrappers; calling
            // logWithLevel directly reports the frame one level further up.
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            fileName = sts[4].getFileName();
            methodName = sts[4].getMethodName();
            lineNumber = sts[4].getLineNumber();
            // A null tag falls back to the caller's file name.
            if (tag == null) {
                tag = fileName;
            }
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            StringBuilder logInfo = new StringBuilder();
            logInfo.append("[ (").append(fileName).append(":").append(lineNumber).append(")#").append(methodName).append(" ] ");

            if (info == null) {
                infoStr = "Log with null Object";
            } else {
                infoStr = info.toString();
            }

            // Guards against a toString() that returns null.
            if (infoStr != null) {
                logInfo.append(infoStr);
            }

            String msg=logInfo.toString().trim();
            if(msg.length()<= 4000){
                printLog(level, tag, msg);
            }else{
                // Each 4000-character piece goes to Log.e whatever the level; e.g. 9000 characters
                // give two pieces and then a 1000-character remainder.
                while (msg.length() >4000){
                    String logFragment=msg.substring(0,4000);
                    Log.e(tag,"==========》分段"+logFragment);
                    msg=msg.substring(4000);
                }
                Log.e(tag,"==========》打印剩余"+msg);
            }
        }

    }


    public static void logError(Object info) {
        logWithLevel(5, tag, info);
    }

    public static void logInfo(Object info) {
        logWithLevel(3, tag, info);
    }

    public static void logErrorWithTag(String tag, Object info) {
        logWithLevel(5, tag, info);
    }
}
