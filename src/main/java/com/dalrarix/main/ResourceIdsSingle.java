/*
 * Exposes one mutable static int resource identifier, held as a fixed literal.
 */
package com.dalrarix.main;

public final class ResourceIdsSingle {
	public static int resourceIdLowerA = 2131951619;
}
