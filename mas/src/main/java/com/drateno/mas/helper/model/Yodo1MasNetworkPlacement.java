/*
 * Describes one placement by network code, price type, price and extra parameters; the price
 * starts at 0.0 and the strings start null.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkPlacement {

    /**
     * 广告网络类型
     */
    public String network_code;

    /**
     * 价格类型
     */
    public String price_type;

    /**
     * 价格
     */
    public double price;

    /**
     * 自定义数据
     */
    public String extra_params;

}
