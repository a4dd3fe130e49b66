package unnamed;

/**
 * Log tag helper; the message methods discard their messages.
 *
 */
public final class LogTags {
	
    public static String getTag(Class<?> clazz) {
        String simpleName = clazz.getSimpleName();

        // Truncate class name to 23 characters (system limit on logcat tags).
        return simpleName.length() > MAX_TAG_LENGTH - TAG_PREFIX_LENGTH
                ? TAG_PREFIX + simpleName.substring(0, MAX_TAG_LENGTH - TAG_PREFIX_LENGTH - 1)
                : TAG_PREFIX + simpleName;
    }
    
    //
    // Private constants
    //
    
    private static final String TAG_PREFIX = "iDi_";
    private static final int TAG_PREFIX_LENGTH = TAG_PREFIX.length();
    private static final int MAX_TAG_LENGTH = 23;

	/**
	 * Information message (discarded)
	 * 
	 * @param msg : String
	 */
	public static void logInfo(String msg) {
	}
	
	/**
	 * Error message (discarded)
	 * 
	 * @param msg : String
	 */
	public static void logError(String msg){
	}

	/**
	 * Debug message (discarded)
	 * 
	 * @param msg : String
	 */
	public static void logDebug(String msg) {
	}
	
	/**
	 * Warning message (discarded)
	 * 
	 * @param msg : String
	 */
	public static void logWarning(String msg){
	}
	
	/**
	 * Verbose message (discarded)
	 * 
	 * @param msg : String
	 */
	public static void logVerbose(String msg){
	}
	


}
