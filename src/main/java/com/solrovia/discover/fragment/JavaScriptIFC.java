/*
 * Holds the name under which the Java bridge object is exposed to page scripts.
 */
package com.solrovia.discover.fragment;

public interface JavaScriptIFC {
	/**
	 * js 调用java对象的名称，java对象的名称要和js中的该对象名称一致
	 */
	public static final String JS_INTERFACE_OBJECT = "moboandroid";
}
