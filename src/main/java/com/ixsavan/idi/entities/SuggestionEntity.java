package com.ixsavan.idi.entities;

/**
 * One suggested value in a suggestion list, and whether it is the one chosen.
 */
public class SuggestionEntity {
	private String suggestion;
	private boolean checked;

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
