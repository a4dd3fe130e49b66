package unnamed;

import com.ixsavan.idi.entities.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * String Similarity
 */

public final class StringSimilarity implements Comparable<Object> {
	/**
	 * @inheritDoc
	 */
	@Override
	public int compareTo(Object o) {
		StringSimilarity other = (StringSimilarity) o;
		
		if(Math.abs(other.score - score) > tolerance){
			return other.score - score > 0 ? 1 : -1;
		}else{
			return text.compareTo(other.text);
		}
	}

	private String text;   // Text
	private double score;  // Score value

	double tolerance = 1e-9;
	private int substringBonus = 100000;
	private int commonPrefixWeight = 1000;
	private int exactMatchWeight = 800;
	private int oneCharDiffWeight = 500;
	private int transposeWeight = 500;
	private int lcsWeight = 500;
	private int prefixWeight = 400;
	private long maxLengthProduct = 100 * 400;
	private String lowerText;
	private String unaccentedText;
	private String[] words;
	private String[] unaccentedWords;
	private int rawScore = 0;

	public StringSimilarity(){
		rawScore = 0;
	}
	
	/**
	 * Create StringSimilarity instance
	 * 
	 * @param str : string input
	 */
	private StringSimilarity(String str){
		text = str;
		lowerText = str.toLowerCase();
		unaccentedText = DiacriticsStripper.removeVietnameseDiacritics(lowerText);
		words = lowerText.split(" ");
		unaccentedWords = unaccentedText.split(" ");
		rawScore = 0;
	}
	
	/**
	 * Compute scores
	 */
	private void computeScores(String lowerText, String unaccentedText, String[] words, String[] unaccentedWords){
		rawScore = 0;
		
		rawScore += (
				substringScore(this.lowerText, lowerText) +
				wordEditScore(words, this.words)
				) * 100;
		rawScore += (
				substringScore(this.unaccentedText, unaccentedText) +
				wordEditScore(unaccentedWords, this.unaccentedWords)
				) * 80;
		
		double sqrt = Math.sqrt(lowerText.length() * this.text.length() + 1);
		double score1 = rawScore / sqrt / maxLengthProduct;
		
		rawScore = 0;
		
		rawScore += (
				substringScore(lowerText, this.lowerText) +
				wordEditScore(words, this.words)
				) * 100;
		rawScore += (
				substringScore(unaccentedText, this.unaccentedText) +
				wordEditScore(this.unaccentedWords, unaccentedWords)
				) * 80;
		
		sqrt = Math.sqrt(lowerText.length() * this.text.length() + 1);
		double score2 = rawScore / sqrt / maxLengthProduct;
		
		score = (score1 + score2)/2;
	}
	
	/**
	 * Compute the longest common subsequence of a and b. The longest common
	 * subsequence is a set of letters that appear in the same order in both
	 * lengths, but not necessarily consecutively.
	 * 
	 * @param a
	 *            : first string
	 * @param b
	 *            : second string
	 * @param weight
	 *            : The returned value is a weight times the longest common
	 *            subsequence.
	 * @return The longest common subsequence length, normalized by the
	 *         string lengths and multiplied by the weight.
	 */
	private static int longestCommonSubsequence(String a, String b, int weight) {
		int m = a.length();
		int n = b.length();
		int[][] lengths = new int[m + 2][n + 2];
		for (int i = 0; i < m + 2; i++) {
			for (int j = 0; j < n + 2; j++) {
				lengths[i][j] = 0;
			}
		}

		{
			for (int x = 1; x <= m; x++) {
				for (int y = 1; y <= n; y++) {
					lengths[x][y] = Math
							.max(lengths[x - 1][y], lengths[x][y - 1]);
					if (a.charAt(x - 1) == b.charAt(y - 1))
						lengths[x][y] = Math
								.max(lengths[x][y], lengths[x - 1][y - 1] + 1);
				}
			}
			return (int) (1.0 * lengths[m][n] / Math.sqrt(m * n) * weight);
		}
	}
	
	private int prefixSuffixScore(String a, String b){
		String aCopy = a;
		String bCopy = b;

		if(a.length() <= b.length()){
			a = bCopy;
			b = aCopy;
		}
		
		int pref = 0;
		if(a.substring(0, b.length()).compareTo(b) == 0){
			pref += prefixWeight;
		}
		
		if(b.compareTo(a) == 0){
			pref += exactMatchWeight;
		}
		
		if(b.length() == a.length() - 1){
			for(int i = 0; i < a.length(); i++){
				try{
					String test = a.substring(0, i)+a.substring(i + 1, a.length());
					if(test.compareTo(b) == 0){
						pref += oneCharDiffWeight;
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		if(b.length() == a.length() && b.compareTo(a) != 0){
			for(int i = 0; i < a.length() - 1; i++){
				char chars[] = a.toCharArray();
				char c = chars[i];
				chars[i] = chars[i + 1];
				chars[i + 1] = c;
				if(new String(chars).compareTo(b) == 0){
					pref += transposeWeight;
					break;
				}
			}
		}
		
		pref += longestCommonSubsequence(b, a, lcsWeight);
		
		return pref;
	}
	
	private int wordEditScore(String[] words1, String[] words2) {
		String[] words1Copy = words1;
		String[] words2Copy = words2;
		if(words1.length <= words2.length){
			words1 = words2Copy;
			words2 = words1Copy;
		}
		
		// Best assignment of the shorter word list onto the longer one
		int n = words2.length, m = words1.length;
		HungarianAlgorithm hungarian = new HungarianAlgorithm();
		hungarian.setSize(n, m);
		for (int i = 1; i <= n; ++i)
			for (int j = 1; j <= m; ++j)
				hungarian.setCost(i, j, -prefixSuffixScore(words2[i - 1], words1[j - 1]));
		return -hungarian.solve();
	}
	
	private int substringScore(String a, String b){
		int sub = 0;
		if (b.length() >= a.length()
				&& b.substring(0, a.length()).compareTo(a) == 0) {
			sub += substringBonus;
		}
		sub += longestCommonSubsequence(a, b, commonPrefixWeight);
		return sub;
	}
	
	/**
	 * Compute the similarity score between the search string and each item
	 * in the target list. Returns a list of doubles, each one the
	 * similarity score between the search string and an item in the list.
	 * 
	 * @param searchStr
	 *            : input search string
	 * @param targets
	 *            : List<String>, target strings
	 * @return List<Double> as scores
	 */
	private static List<Double> scoreAll(String searchStr, List<String> targets){
		List<Double> scores = new ArrayList<Double>();
		List<StringSimilarity> targets2 = new ArrayList<StringSimilarity>();
		for(int i = 0; i < targets.size(); i++){
			targets2.add(new StringSimilarity(targets.get(i)));
		}
		
		String lowerText = searchStr.toLowerCase();
		String unaccentedText = DiacriticsStripper.removeVietnameseDiacritics(lowerText);
		String[] words = lowerText.split(" ");
		String[] unaccentedWords = unaccentedText.split(" ");
		
		for(int i = 0; i < targets2.size(); i++){
			targets2.get(i).computeScores(lowerText, unaccentedText, words, unaccentedWords);
		}
		
		for(int i = 0; i < targets2.size(); i++){
			scores.add(targets2.get(i).score);
		}
		
		return scores;
	}
	
	/**
	 * Find similar score from list of SearchResult
	 * 
	 * @param target : target string
	 * @param searchResults : List<SearchResult>, input
	 * @return List<Double>, Similarity scores list
	 */
	public static List<Double> similarityScores(String target, List<SearchResult> searchResults){
		List<String> searchResultStrings = new ArrayList<String>();
		for(int i = 0; i < searchResults.size(); i++){
			searchResultStrings.add(searchResults.get(i).name);
		}
		
		return scoreAll(target, searchResultStrings);
	}
}
