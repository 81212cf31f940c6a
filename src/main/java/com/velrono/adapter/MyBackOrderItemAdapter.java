package com.velrono.adapter;

/**
 * 返利订单列表适配器（MyBackOrderActivity只声明了这个类型的字段，列表用的是VelronoOrderAdapter）
 */
public class MyBackOrderItemAdapter {
}
