package com.velrono.imp;

/**
 * 首页跳转到商品分类页面时调用的接口
 */
public interface MainImp {

	/**
	 * 选中某个分类并加载它的商品
	 * 
	 * @param id
	 */
	void selectCategory(String id);

	/**
	 * 去精品：显示全部商品
	 * 
	 * @param name
	 */
	void goToJingpin(String name);
}
