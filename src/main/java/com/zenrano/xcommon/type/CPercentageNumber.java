package com.zenrano.xcommon.type;

/**
 * A ratio (0.25 stands for 25 %) held in a table cell.
 */
public class CPercentageNumber {

    private double percentageNumber;

    public CPercentageNumber() {
        this(0d);
    }

    public CPercentageNumber(double percentageNumber) {
        this.percentageNumber = percentageNumber;
    }

    /**
     * Parses the ratio from its text, e.g. "0.25".
     */
    public CPercentageNumber(String percentageNumber) {
        this(Double.parseDouble(percentageNumber));
    }

    public double getPercentageNumber() {
        return percentageNumber;
    }

    public void setPercentageNumber(double percentageNumber) {
        this.percentageNumber = percentageNumber;
    }

    public String toString() {
        return String.valueOf(percentageNumber);
    }
}
