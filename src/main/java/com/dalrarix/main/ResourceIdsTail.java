/*
 * Holds a single reassignable static int resource identifier as a fixed literal.
 */
package com.dalrarix.main;

public final class ResourceIdsTail {
	public static int resourceIdLowerA = 2132083087;
}
