/*
 * Declares an empty class with no fields or methods.
 */
package com.quanevan.xiaoshifu.commom.location;

public class PushImp {
}
