package com.tallebex.json;

/**
 * json处理工厂
 */
public class JSONFactory {

	/**
	 * 工厂方法
	 * 
	 * @param witch
	 *            0:返还对象 1:返还对象集合 2:返还字符串
	 * @param cls
	 *            返还对象集合时 根据String.class判断其元素的类型
	 * @param key
	 *            json数据的根节点名，为null时取类的名称
	 * */
	public static JSONParentHandler getDataHandlehelper(int witch, Class<?> cls,
			String key) {
		// 0 builds one object, 1 a list; 2 and any other value return the body as a JSON string.
		switch (witch) {
		case 0:
			return new JSONClassHandler(cls, key);
		case 1:
			return new JSONListHandler(cls, key);
		case 2:
			return new JSONObjectHandler();
		default:
			return new JSONObjectHandler();
		}
	}

}
