package com.wellebex.mobile.dom;

/**
 * 本类主要来装饰一些自带的xml和html标签，没有节点的获取和解析
 */
public class SimpleElement extends Element{

}
