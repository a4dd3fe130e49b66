/*
 * Applies one bit operation to an integer flag set, chosen by a request code: each handled code
 * sets or clears particular bits, and any other code leaves the flags as they are.
 */
package unnamed;

public abstract class FlagMapper {
    /**
     * Applies the request to the flag bits; an empty result becomes 32.
     */
    public static Integer adjustFlags(final Integer request,
                                      Integer flags) {
        // Switching on the boxed request unboxes it, so a null request throws a
        // NullPointerException; codes 3 and anything above 6 go to default.
        switch (request) {
            case 0:
                flags = flags | 4;
                break;
            case 1:
                // Because & binds tighter than |, bit 8 is cleared first and then bits 1 and 2 are
                // set; for example, flags 8 becomes 0 and then 3.
                flags = flags & ~8 | 1 | 2;
                break;
            case 2:
                flags = flags & ~8;
                break;
            case 4:
                flags = flags & ~1;
                break;
            case 5:
                flags = flags | 2;
                break;
            case 6:
                flags = flags & ~2;
                break;
            default:
                break;
        }

        UserProfileManager.getInstance();
        request.intValue();

        if (flags == 0) {
            flags = 32;
        }

        return flags;
    }
}
