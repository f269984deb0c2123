package com.app.vila.healthproblem;

import java.util.regex.Pattern;

public class MatchScorer {
	public static double maxScore = 10000;
	public static double threshold = 0.5;

	/**
	 * Returns 0 unless every space-separated word of b occurs in a. Each found word becomes "A",
	 * and a is lowercased first so that only replacements contain "A". Each clause ended by '.',
	 * ';', "<br>" or the end of a scores (matched tokens − 1) / sum of gaps between them. For
	 * example, matches at tokens 2, 3 and 5 give 2 / (1+2) ≈ 0.67. A clause with a single match,
	 * like a single match overall, scores 1.
	 */
	public static double matchScore(String a, String b) {

		double result = 0;

		while (b.contains("  ")) {
			b = b.replaceAll("  ", " "); // collapse double spaces into one
		}

		a = a.toLowerCase();
		String items[] = b.split(" ");

		// check if all items of b exist in a
		boolean flag = true;
		for (int i = 0; i < items.length; i++) {
			if (!a.contains(items[i])) {
				flag = false;
				break;
			}
			a = a.replaceAll(Pattern.quote(items[i]), "A"); // one char
		}

		// if existed
		if (flag) {
			a = a.replaceAll("[.]", " . ");
			a = a.replaceAll("[;]", " ; ");
			int aScore = 0;
			int aLength = -1;
			
			int sectionTokenCount = 0;
			int totalMatch = 0;
			
			String sections[] = (a + " .").split(" ");
			for (int i = 0; i < sections.length; i++) {
				if (sections[i].equals(".") || sections[i].equals(";") || sections[i].equals("<br>") ) {

					// if number of tokens is less than the query, adjust parameters
					if ( sectionTokenCount < items.length) {					
						aLength = -1;
						aScore = 0;
					} else {
						sectionTokenCount--;
						double score = aScore == 0 ? 1 : sectionTokenCount/((double)aScore);

						if (score >= result) {
							result = score;
							
						}
					}
					sectionTokenCount = 0;
					aLength = -1;
					continue;

				} else {

					if (sections[i].contains("A")) {
						sectionTokenCount++;		
						totalMatch++;
						
						if (aLength == -1) {
							aLength = i;
							aScore = 0;
						} else {
							aScore += Math.abs(i - aLength);

							aLength = i;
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
