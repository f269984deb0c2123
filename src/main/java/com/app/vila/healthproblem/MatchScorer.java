package com.app.vila.healthproblem;

import java.util.regex.Pattern;

public class MatchScorer {
	public static double maxScore = 10000;
	public static double threshold = 0.5;

	/**
	 * Returns 0 unless every space-separated word of query occurs in text. Each found word becomes
	 * "A", and text is lowercased first so that only replacements contain "A". Each clause ended by
	 * '.', ';', "<br>" or the end of text scores (matched tokens − 1) / sum of gaps between them. For
	 * example, matches at tokens 2, 3 and 5 give 2 / (1+2) ≈ 0.67. A clause with a single match,
	 * like a single match overall, scores 1.
	 */
	public static double matchScore(String text, String query) {

		double result = 0;

		while (query.contains("  ")) {
			query = query.replaceAll("  ", " "); // collapse double spaces into one
		}

		text = text.toLowerCase();
		String words[] = query.split(" ");

		// check if all words of query exist in text
		boolean allFound = true;
		for (int i = 0; i < words.length; i++) {
			if (!text.contains(words[i])) {
				allFound = false;
				break;
			}
			text = text.replaceAll(Pattern.quote(words[i]), "A"); // one char
		}

		// if existed
		if (allFound) {
			text = text.replaceAll("[.]", " . ");
			text = text.replaceAll("[;]", " ; ");
			int gapSum = 0;
			int lastMatch = -1;
			
			int clauseMatches = 0;
			int totalMatch = 0;
			
			String tokens[] = (text + " .").split(" ");
			for (int i = 0; i < tokens.length; i++) {
				if (tokens[i].equals(".") || tokens[i].equals(";") || tokens[i].equals("<br>") ) {

					// a clause with fewer matches than the query has words does not score
					if ( clauseMatches < words.length) {					
						lastMatch = -1;
						gapSum = 0;
					} else {
						clauseMatches--;
						double score = gapSum == 0 ? 1 : clauseMatches/((double)gapSum);

						if (score >= result) {
							result = score;
							
						}
					}
					clauseMatches = 0;
					lastMatch = -1;
					continue;

				} else {

					if (tokens[i].contains("A")) {
						clauseMatches++;		
						totalMatch++;
						
						if (lastMatch == -1) {
							lastMatch = i;
							gapSum = 0;
						} else {
							gapSum += Math.abs(i - lastMatch);

							lastMatch = i;
						}
					}
				}
			}
		
			if ( totalMatch == 1 ) {
				result = 1;
			}
		}

		return result;
	}

}
