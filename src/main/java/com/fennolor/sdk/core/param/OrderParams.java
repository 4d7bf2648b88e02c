/*
 * Carries one order from the engine to doPayImpl, with each field set once in the constructor and
 * then only read. For example ("gem60", "order-1", 600, 12, ext) gives product gem60, order
 * order-1, price 600 and server 12.
 */
package com.fennolor.sdk.core.param;

/**
 * 一笔支付订单，由引擎填写
 */
public class OrderParams {
    private final String productId;
    private final String orderNum;
    private final int price;
    private final int serverId;
    private final String ext;

    /**
     * @param ext 扩展信息，JSON文本
     */
    public OrderParams(String productId, String orderNum, int price, int serverId, String ext) {
        this.productId = productId;
        this.orderNum = orderNum;
        this.price = price;
        this.serverId = serverId;
        this.ext = ext;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getPrice() {
        return price;
    }

    public int getServerId() {
        return serverId;
    }

    public String getExt() {
        return ext;
    }
}
