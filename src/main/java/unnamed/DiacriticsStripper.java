package unnamed;

/**
 * Remove Vietnamese diacritics character
 *
 */

public final class DiacriticsStripper {
	
	/**
	 * Remove Vietnamese Diacritics character
	 * 
	 * @param str : String
	 * @return the string with lower-case diacritics replaced by plain letters
	 */
	public static String removeVietnameseDiacritics(String str) { 
	    str = str.replaceAll("[áàảãạâấầẩẫậăắằẳẵặ]", "a"); 
	    str = str.replaceAll("[éèẻẽẹêếềểễệ]", "e"); 
	    str = str.replaceAll("[óòỏõọôốồổỗộơớờởỡợ]", "o"); 
	    str = str.replaceAll("[úùủũụưứừửữự]", "u"); 
	    str = str.replaceAll("[íìỉĩị]", "i"); 
	    str = str.replaceAll("[ýỳỷỹỵ]", "y"); 
	    str = str.replaceAll("[đ]", "d"); 
	    return str; 
	} 
}
