/*
 * Holds one illness row. The three-argument constructor keeps the loaded sections for search, and
 * the four-argument one builds display rows with detail and score.
 */
package com.app.vila.healthproblem;

import java.util.ArrayList;

public class Illness {
	public int id;
	public String name = "";
	public String detail = "";
	public ArrayList<Section> items;
	public double score = 0;

	public Illness(int id, String name, String detail, double score) {
		this.id = id;
		this.name = name;
		this.detail = detail;
		this.score = score;
	}

	public Illness(int id, String name, ArrayList<Section> items) {
		this.id = id;
		this.name = name;
		this.items = items;
	}
}
