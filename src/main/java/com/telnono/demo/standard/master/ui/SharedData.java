package com.telnono.demo.standard.master.ui;

/**
 * Eagerly created singleton holding the header title and the interval label. Both are null until
 * set, and access is not synchronized.
 */
public class SharedData {
	
	private static SharedData ourInstance = new SharedData();

    String headerTitle;
	String intervalLabel;

	public String getIntervalLabel() {
        return intervalLabel;
    }

    public void setIntervalLabel(String intervalLabel) {
        this.intervalLabel = intervalLabel;
    }

	public static SharedData getInstance() {
        return ourInstance;
    }

    private SharedData() {
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }


    public String getHeaderTitle() {
        return headerTitle;
    }
}
