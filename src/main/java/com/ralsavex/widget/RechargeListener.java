package com.ralsavex.widget;

public interface RechargeListener {

    /**
     * Called with the price of the recharge option that was tapped.
     */
    void recharge(int amount);
}
