/*
 * An order that the game asks the channel to pay.
 */
package com.oblelio.fusionsdk.entity;

/**
 * A plain mutable bean with no checks: fields left unset stay null or 0, and one instance can be
 * changed and paid again, as the example run does with its amount.
 */
public class FsOrderInfo {
    /**
     * A float, so fractional amounts such as 0.5 are kept, though a value like 0.1 can only be
     * stored approximately.
     */
    private float payMoney;
    private String fsBillNo;
    private String goodsName;
    private String goodsDesc;
    private String cpExt;
    private int exchangeGoldRate;

    public float getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public String getFsBillNo() {
        return fsBillNo;
    }

    public void setFsBillNo(String fsBillNo) {
        this.fsBillNo = fsBillNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }
}
