/*
 * Mutable long counter tagged with a short result type; it starts at 0 unless a value is given,
 * moves by one or by a given amount through increment and decrement, and prints as the bare
 * number.
 */
package com.zenrano.xcommon.type;

public class CResultNumber {

    private long resultNumber;
    private short resultType;

    public CResultNumber(short resultType) {
        this(resultType, 0L);
    }

    public CResultNumber(short resultType, long resultNumber) {
        this.resultType = resultType;
        this.resultNumber = resultNumber;
    }

    public String toString() {
        return resultNumber + "";
    }

    /**
     * A negative argument lowers the count; no bound is checked, so the value can go below zero or
     * wrap past the long limits.
     */
    public void increment(long number) {
        this.resultNumber += number;
    }

    public void increment() {
        this.resultNumber++;
    }

    public void decrement(long number) {
        this.resultNumber -= number;
    }

    public void decrement() {
        this.resultNumber--;
    }

    public short getResultType() {
        return resultType;
    }

    public long getResultNumber() {
        return resultNumber;
    }

    public void setResultType(short resultType) {
        this.resultType = resultType;
    }

    public void setResultNumber(long resultNumber) {
        this.resultNumber = resultNumber;
    }
}
