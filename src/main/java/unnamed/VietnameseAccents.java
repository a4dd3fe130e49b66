/*
 * Folds Vietnamese text to plain lowercase letters, mapping each accented vowel and đ to its base
 * letter. Accented characters are grouped by base letter into one lookup string, and removeAccents
 * finds each non-ASCII character's position there and picks the replacement from the range that
 * position falls in.
 */
package unnamed;

public final class VietnameseAccents {

    /**
     * Concatenated in this order into accentedChars: 17 a forms at 0–16, 11 e forms at 17–27, 5 i
     * at 28–32, 17 o at 33–49, 11 u at 50–60, 5 y at 61–65, đ at 66 and space at 67; changing any
     * array shifts the ranges used in removeAccents.
     */
    private static char[] aAccents = {'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ', 'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ'};
    private static char[] eAccents = {'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ', 'è', 'é', 'ẹ', 'ẻ', 'ẽ'};
    private static char[] iAccents = {'ì', 'í', 'ị', 'ỉ', 'ĩ'};
    private static char[] oAccents = {'ò', 'ó', 'ọ', 'ỏ', 'õ', 'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ', 'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ'};
    private static char[] uAccents = {'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ'};
    private static char[] yAccents = {'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ'};
    private static char[] dStrokeAndSpace = {'đ',' '};

    //create the list of all chars
    static String accentedChars = new StringBuilder(String.valueOf(aAccents))
            .append(String.valueOf(eAccents))
            .append(String.valueOf(iAccents))
            .append(String.valueOf(oAccents))
            .append(String.valueOf(uAccents))
            .append(String.valueOf(yAccents))
            .append(String.valueOf(dStrokeAndSpace)).toString();


    /**
     * Lowercases first, in the default locale, so uppercase accented letters such as Đ are matched
     * too; a null source throws. Each character outside a to z is looked up, and when it maps to a
     * base letter every occurrence in the string is replaced at once, which keeps the length
     * unchanged so index i stays valid. Example: "Đà" becomes "đà", then đ at 66 gives "dà", then
     * à at 0 gives "da".
     */
    public static String removeAccents(String sourceString){
        int index;

        sourceString = sourceString.toLowerCase();

        char replaceChar = ' ';

        for (int i = 0; i < sourceString.length(); i++) {

            char sChar = sourceString.charAt(i);

            if ((sChar < 'a'||sChar > 'z')){

                // position of the char in the accent list, or its length if absent
                for (index = 0; index < accentedChars.length() && accentedChars.charAt(index) != sChar; index++) {
                }

                // Index 68 means not found, so such characters, like digits and punctuation, stay
                // as they are.
                if (index >= 0 && index <= 67) {
                    replaceChar = sChar;
                    // đ maps to d.
                    if (index == 66) {

                        replaceChar = 'd';
                    }
                    else {

                        if (index >= 0 && index <= 16) {
                            replaceChar = 'a';
                        }
                        else {
                            if (index >= 17 && index <= 27) {
                                replaceChar = 'e';
                            }
                            else {
                                if (index >= 28 && index <= 32) {
                                    replaceChar = 'i';
                                }
                                else {
                                    if (index >= 33 && index <= 49) {
                                        replaceChar = 'o';
                                    }
                                    else {
                                        if (index >= 50 && index <= 60) {
                                            replaceChar = 'u';
                                        }
                                        else {
                                            if (index >= 61 && index <= 65) {
                                                replaceChar = 'y';
                                            } else{
                                                // Only index 67, the space, reaches here; it maps to
                                                // itself.
                                                replaceChar = sChar;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    // Spaces map to themselves, so no replacement is made for them.
                    if(sChar!=' '){
                        sourceString = sourceString.replace(sChar, replaceChar);
                    }

                }

            }
        }

        return sourceString;
    }//end removeAccents
}
