/*
 * Shares one static string-to-integer map, null until assigned.
 */
package unnamed;

import java.util.HashMap;

public final class CodeMap {

    public static HashMap<String, Integer> codes;

}
