/*
 * Plain holder for one account record. No field is checked, the strings start null, and time and
 * payType start 0.
 */
package com.sylarex.smartPartner.data;

/**
 * A recharge or an expense of the phone alarm account: when (seconds since the epoch), how much,
 * how it was paid, what it cost and the number it was for.
 */
public class RechargAndExpensesRecordData {
    private long time;
    /**
     * money and consume are text, so any arithmetic on them needs parsing first.
     */
    private String money;
    /**
     * payType is a bare int with no named values here.
     */
    private int payType;
    private String consume;
    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
