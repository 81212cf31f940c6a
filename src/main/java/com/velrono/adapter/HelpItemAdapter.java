package com.velrono.adapter;

/**
 * 帮助列表适配器（MyHelpActivity只声明了这个类型的字段，帮助内容由网页显示）
 */
public class HelpItemAdapter {
}
