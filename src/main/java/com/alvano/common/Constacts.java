/*
 * Declares an empty class with no fields or methods.
 */
package com.alvano.common;

public class Constacts {

}
