package com.quanevan.xiaoshifu.bean;

/**
 * Has no fields or methods; it carries no data.
 */
public class YsUpdateBean {
}
